package com.obvonor.stability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a screen as a person does: from the launcher, through the menu rows with these labels. */
final class AppStart {
    private AppStart() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int... labels)
            throws ClassNotFoundException {
        Activity current = Robolectric.setupActivity(StabilityActivity.class);
        ActivityController<? extends Activity> controller = null;
        for (int label : labels) {
            Intent intent = click(current, label);
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
            current = controller.get();
        }
        screen.cast(current);
        return (ActivityController<T>) controller;
    }

    /** Clicks the row with this label in a menu and returns the intent it started. */
    static Intent click(Activity menu, int label) {
        ListView list = menu.findViewById(R.id.list_view);
        int position = 0;
        while (!menu.getString(label).equals(list.getItemAtPosition(position))) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        return shadowOf(menu).getNextStartedActivity();
    }
}
