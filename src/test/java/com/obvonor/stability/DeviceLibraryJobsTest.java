/*
 * Checks the screens that reach the device through stabilityjni by writing Device files before a
 * screen opens and reading switch files back after its buttons are pressed. Each test starts from
 * an emptied device directory.
 */
package com.obvonor.stability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceActivity;
import android.widget.RadioButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(HostRunner.class)
public class DeviceLibraryJobsTest {
    @Before
    public void clearDevice() {
        // Removes files left by earlier tests so each missing file means no data.
        Device.clear();
    }

    @Test
    public void deviceInfoShowsEachComponentsTextOrTheDefault() throws Exception {
        // LCD and back camera get text, wifi an empty file, and the other components no file at
        // all.
        Device.set("lcd", "LCD panel 720x1280");
        Device.set("camera_back", "Back camera 8M");
        Device.set("wifi", "");
        PreferenceActivity info = AppStart.open(DeviceInfo.class, R.string.devices_info).get();
        // Components with text show it as their summary; the empty and the missing ones show
        // dev_default, with the key as the assertion message naming any that fails.
        assertEquals("LCD panel 720x1280", info.findPreference("device_lcd").getSummary());
        assertEquals("Back camera 8M", info.findPreference("device_camera_back").getSummary());
        String unknown = info.getString(R.string.dev_default);
        for (String key : new String[] {"device_tp", "device_camera_front", "device_bt", "device_wifi", "device_fm"}) {
            assertEquals(key, unknown, info.findPreference(key).getSummary());
        }
    }

    @Test
    public void tempOverProtectionOpensOnTheDevicesStatusAndSwitchesIt() throws Exception {
        // A 0 before opening makes the screen start with the off radio checked.
        Device.set("temp_over", "0");
        TempOverProtectActivity screen =
                AppStart.open(TempOverProtectActivity.class, R.string.temp_over_protect_test).get();
        RadioButton on = screen.findViewById(R.id.temp_over_on);
        RadioButton off = screen.findViewById(R.id.temp_over_off);
        assertTrue(off.isChecked());
        assertFalse(on.isChecked());
        // Opening the screen leaves the switch at 0.
        assertEquals("0", Device.read("temp_over"));

        // The on radio writes 1 and the off radio writes 0 to the same file.
        on.performClick();
        assertEquals("1", Device.read("temp_over"));
        off.performClick();
        assertEquals("0", Device.read("temp_over"));
    }

    @Test
    public void ledKeepOnTurnsTheLedOnAndOffTurnsItOff() throws Exception {
        // The LED screen sits on the accessories menu.
        ledKeepOnSetting screen = AppStart.open(ledKeepOnSetting.class,
                R.string.accessories_test, R.string.led_keeponSetting).get();
        ((RadioButton) screen.findViewById(R.id.led_keepon)).performClick();
        assertEquals("1", Device.read("led"));
        ((RadioButton) screen.findViewById(R.id.led_off)).performClick();
        assertEquals("0", Device.read("led"));
    }

    @Test
    public void continuousVibrationVibratesAndStopsInTurnUntilBack() throws Exception {
        // Built from no intent, so the screen runs with none of the menu's extras.
        ActivityController<VibratorContinuedActivity> controller =
                Robolectric.buildActivity(VibratorContinuedActivity.class).setup();
        // The lock the screen took while it was set up.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The screen writes 1 to the vibrator switch as soon as it opens.
        assertEquals("1", Device.read("vibrator"));

        // runOneTask runs only the next queued task without moving the clock, and the switch
        // toggles with each one: 0, then 1.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("0", Device.read("vibrator"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("1", Device.read("vibrator"));

        // Back writes 0, releases the lock and finishes the screen; ten seconds later the switch
        // is still 0, so no toggle is left queued.
        controller.get().findViewById(R.id.vibrator_back_button).performClick();
        assertEquals("0", Device.read("vibrator"));
        assertFalse(wakeLock.isHeld());
        assertTrue(controller.get().isFinishing());
        AppStart.passSeconds(10);
        assertEquals("0", Device.read("vibrator"));

        // Leaving through the lifecycle also releases the lock and leaves the switch at 0.
        ActivityController<VibratorContinuedActivity> left =
                Robolectric.buildActivity(VibratorContinuedActivity.class).setup();
        left.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        AppStart.passSeconds(10);
        assertEquals("0", Device.read("vibrator"));
    }
}
