/*
 * Compile stand-in for the Android 4.x power service interface, with only the members the app
 * calls. At run time the host's android.os.IPowerManager is used; the host's test runner supplies
 * the brightness call there.
 */
package android.os;

public interface IPowerManager extends IInterface {
    void setTemporaryScreenBrightnessSettingOverride(int brightness) throws RemoteException;

    abstract class Stub {
        public static IPowerManager asInterface(IBinder obj) {
            // A remote binder gives null here; the platform's Stub would wrap it in a proxy.
            return obj == null ? null : (IPowerManager) obj.queryLocalInterface("android.os.IPowerManager");
        }
    }
}
