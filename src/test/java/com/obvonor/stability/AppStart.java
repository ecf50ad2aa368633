package com.obvonor.stability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.robolectric.Robolectric;

/** Opens a screen as a person does: from the launcher, through the menu rows with these labels. */
final class AppStart {
    private AppStart() {
    }

    static <T extends Activity> T open(Class<T> screen, int... labels) throws ClassNotFoundException {
        Activity current = Robolectric.setupActivity(StabilityActivity.class);
        for (int label : labels) {
            ListView list = current.findViewById(R.id.list_view);
            int position = 0;
            while (!current.getString(label).equals(list.getItemAtPosition(position))) {
                position++;
            }
            shadowOf(list).performItemClick(position);
            Intent intent = shadowOf(current).getNextStartedActivity();
            current = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        }
        return screen.cast(current);
    }
}
