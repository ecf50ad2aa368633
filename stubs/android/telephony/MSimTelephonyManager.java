/*
 * Stand-in for the vendor's multi-SIM telephony class, which the SDK lacks. Each slot's query is
 * handed on to the platform TelephonyManager of the running application.
 */
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager sInstance = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return sInstance;
    }

    public String getDeviceId(int slot) {
        TelephonyManager telephony = (TelephonyManager) ActivityThread.currentApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getDeviceId(slot);
    }
}
