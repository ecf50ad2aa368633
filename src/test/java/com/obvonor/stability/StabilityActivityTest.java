/*
 * Checks the main list: it must hold exactly the nine labels in order, and clicking each row must
 * start its paired screen.
 */
package com.obvonor.stability;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class StabilityActivityTest {
    /**
     * LABELS and SCREENS pair by index, so row i must show LABELS[i] and start SCREENS[i].
     */
    private static final int[] LABELS = {R.string.phone_info, R.string.screen_test,
            R.string.accessories_test, R.string.sensor_test, R.string.reboot_hardware_turn_on_list,
            R.string.temp_over_protect_test, R.string.devices_info, R.string.componet_aging_test,
            R.string.emergencyNum};
    private static final Class<?>[] SCREENS = {phoneInfos.class,
            EnvirLightThresholdTestItemsActivity.class, AccessoryTestItemsActivity.class,
            SensorTestItemsActivity.class, RebootContinuouslyActivity.class,
            TempOverProtectActivity.class, DeviceInfo.class, singleItemsActivity.class,
            emergencyNumList.class};

    @Test
    public void listsItsNineEntriesAndEachOpensItsScreen() {
        StabilityActivity activity = Robolectric.setupActivity(StabilityActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(LABELS.length, list.getCount());
        for (int i = 0; i < LABELS.length; i++) {
            assertEquals(activity.getString(LABELS[i]), list.getItemAtPosition(i));
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent from this row's click.
            shadowOf(list).performItemClick(i);
            assertEquals(SCREENS[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Prints each row as a numbered line, 1 to 9, to the test output.
            System.out.println((i + 1) + ". " + list.getItemAtPosition(i));
        }
    }
}
