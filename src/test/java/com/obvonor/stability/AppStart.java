package com.obvonor.stability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Opens a screen as a person does: from the launcher, through the menu rows with these labels. */
final class AppStart {
    private AppStart() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int... labels)
            throws ClassNotFoundException {
        // Every path starts at the launcher screen, so the labels must name the menu rows in order
        // from there.
        Activity current = Robolectric.setupActivity(StabilityActivity.class);
        ActivityController<? extends Activity> controller = null;
        for (int label : labels) {
            Intent intent = click(current, label);
            // The next screen is built from the intent that the click started, so it gets that
            // intent's extras.
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            current = controller.get();
            // As the device's ActivityThread does: the activity's context is the activity outside.
            ReflectionHelpers.callInstanceMethod(current.getBaseContext(), "setOuterContext",
                    ClassParameter.from(Context.class, current));
            controller.setup();
        }
        // Throws ClassCastException if the labels lead to a screen other than the one asked for.
        screen.cast(current);
        // With no labels this returns null.
        return (ActivityController<T>) controller;
    }

    /** Lets this many seconds of the device's time pass on the main looper. */
    static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The text that a screen shows in the view with this id. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the row with this label in a menu and returns the intent it started. */
    static Intent click(Activity menu, int label) {
        ListView list = menu.findViewById(R.id.list_view);
        int position = 0;
        // There is no end check, so the label must match a row in the list.
        while (!menu.getString(label).equals(list.getItemAtPosition(position))) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        // Null if the click started no activity; open then fails on getComponent.
        return shadowOf(menu).getNextStartedActivity();
    }
}
