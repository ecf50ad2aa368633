package com.obvonor.stability;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's LocationManager as the device has it: GpsStatus listeners are refused only to apps
 * that target above Android 11, where Robolectric refuses them on any SDK above it.
 */
@Implements(LocationManager.class)
public class DeviceLocationManager extends ShadowLocationManager {
    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Apps targeting Android 11 or lower keep their listener in the shadow's own set instead
        // of being refused.
        return refusesGpsStatus() ? super.addGpsStatusListener(listener) : gpsStatusListeners().add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (refusesGpsStatus()) {
            super.removeGpsStatusListener(listener);
        } else {
            gpsStatusListeners().remove(listener);
        }
    }

    private static boolean refusesGpsStatus() {
        // R is Android 11, API 30. The target is read from the app under test.
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R;
    }

    private Set<GpsStatus.Listener> gpsStatusListeners() {
        // Reaches ShadowLocationManager's private listener set by its field name.
        return ReflectionHelpers.getField(this, "gpsStatusListeners");
    }
}
