/*
 * Checks the phone-info, emergency-number, battery and vibrator screens against what the host
 * services give them. Tests set telephony, system properties, wifi and battery state before
 * opening a screen with AppStart.open, then read the screen's text or the shadow vibrator and wake
 * lock. Timed repeats run by moving the main looper's clock with passSeconds.
 */
package com.obvonor.stability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvonor.stability.AppStart.passSeconds;
import static com.obvonor.stability.AppStart.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(HostRunner.class)
public class PhoneAndVibratorJobsTest {
    /**
     * The sandbox's application, whose services the tests prepare before opening a screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneInfoShowsVersionImeisSerialsMacAndHardware() throws Exception {
        // Only slot 0 gets an IMEI, so the second IMEI line shows no_test_report.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(0, "867530900000011");
        // The barcode line shows this system property.
        ShadowSystemProperties.override("persist.radio.factory_sn", "BC0042");
        // The MAC line shows the address of this connection info.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("00:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);

        phoneInfos screen = AppStart.open(phoneInfos.class, R.string.phone_info).get();
        // The software version is the fixed text the screen shows.
        assertEquals("SW_S88047A1_V060_M22_MP_XM", text(screen, R.id.soft_version_str));
        assertEquals("867530900000011", text(screen, R.id.imei_str));
        assertEquals(screen.getString(R.string.no_test_report), text(screen, R.id.imei2_str));
        assertEquals("BC0042", text(screen, R.id.barcode_str));
        // With no serial given, the serial line shows "unknow".
        assertEquals("unknow", text(screen, R.id.phonesn_str));
        assertEquals("00:11:22:33:44:55", text(screen, R.id.macadr_str));
        assertEquals("M22", text(screen, R.id.hardwareInfo_str));
        screen.findViewById(R.id.test_report_back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emergencyNumbersListsTheTenNumbersInOrder() throws Exception {
        // The count is checked first, so an extra or a missing row fails before the numbers are
        // compared in order.
        emergencyNumList screen = AppStart.open(emergencyNumList.class, R.string.emergencyNum).get();
        ListView list = screen.findViewById(R.id.listNum);
        String[] numbers = {"999", "911", "110", "112", "122", "120", "118", "119", "000", "08"};
        assertEquals(numbers.length, list.getCount());
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], list.getItemAtPosition(i));
        }
    }

    /**
     * Builds a battery-changed intent with level 80 of scale 100, 4200 mV, good health and
     * temperature 253 in tenths of a degree, varying only status, plug and technology.
     */
    private static Intent battery(int status, int plugged, String technology) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253);
    }

    @Test
    public void batteryShowsTheReadingsAndPassesOnlyWhileChargingWithAllPresent() throws Exception {
        // Sent sticky before the screen opens, so the screen's registration hands it this state at
        // once.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB, "Li-ion"));
        ActivityController<Battery_Activity> controller = AppStart.open(Battery_Activity.class,
                R.string.accessories_test, R.string.battery_voltage_test);
        Battery_Activity screen = controller.get();
        assertEquals("USB connectting", text(screen, R.id.battery_status_param));
        assertEquals("good", text(screen, R.id.battery_health_param));
        // Level 80 and scale 100 show as 80% and 100%.
        assertEquals("80%", text(screen, R.id.battery_lever_param));
        assertEquals("100%", text(screen, R.id.battery_scale_param));
        assertEquals("4200mV", text(screen, R.id.battery_voltage_param));
        assertEquals("Li-ion", text(screen, R.id.battery_technology_param));
        // 253 tenths show as 25.3 C.
        assertEquals("25.3 C", text(screen, R.id.battery_temperature_param));
        // Charging on USB with a technology given passes.
        assertEquals(screen.getString(R.string.status_success), text(screen, R.id.test_result_value));
        assertEquals(screen.getString(R.string.battery_usb_is_linked), text(screen, R.id.battery_plug_usb_prompt));

        // The battery's state as the screen finds it when it is shown again.
        controller.pause();
        // Charging with nothing plugged and no technology fails.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 0, null));
        // After resume the screen shows the newer sticky state.
        controller.resume();
        assertEquals("charging", text(screen, R.id.battery_status_param));
        assertEquals(screen.getString(R.string.status_fail), text(screen, R.id.test_result_value));

        controller.pause();
        // Discharging leaves the result empty and asks for the USB plug.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, "Li-ion"));
        controller.resume();
        assertEquals("battery using", text(screen, R.id.battery_status_param));
        assertEquals("", text(screen, R.id.test_result_value));
        assertEquals(screen.getString(R.string.battery_plug_usb_line), text(screen, R.id.battery_plug_usb_prompt));
    }

    @Test
    public void vibratorVibratesPausesAndRepeatsUntilStopped() throws Exception {
        VibratorActivity screen = AppStart.open(VibratorActivity.class,
                R.string.accessories_test, R.string.Vibrator_test).get();
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Start vibrates for 3000 ms and shows the testing note; the vibration is cancelled after
        // 3 s and starts again 2 s later.
        screen.findViewById(R.id.vibrator_start_button).performClick();
        assertTrue(vibrator.isVibrating());
        assertEquals(3000, vibrator.getMilliseconds());
        assertEquals(screen.getString(R.string.vibrator_testting), text(screen, R.id.vibrator_note));
        passSeconds(3);
        assertTrue(vibrator.isCancelled());
        passSeconds(2);
        assertTrue(vibrator.isVibrating());

        ((EditText) screen.findViewById(R.id.Vibrator_DurTime_Edit)).setText("");
        // Stop, pressed with the duration field empty, cancels the vibration and shows the stop
        // note, and ten more seconds bring no new vibration.
        screen.findViewById(R.id.vibrator_stop_button).performClick();
        assertTrue(vibrator.isCancelled());
        assertEquals(screen.getString(R.string.vibrator_stop_testing), text(screen, R.id.vibrator_note));
        passSeconds(10);
        assertFalse(vibrator.isVibrating());

        // Back releases the lock and finishes the screen.
        screen.findViewById(R.id.vibrator_back_button).performClick();
        assertFalse(wakeLock.isHeld());
        assertTrue(screen.isFinishing());

        // Left with the device's back key, the screen lets its lock go too.
        ActivityController<VibratorActivity> left = AppStart.open(VibratorActivity.class,
                R.string.accessories_test, R.string.Vibrator_test);
        // The device's back key during a run also leads to a released lock and no vibration.
        left.get().findViewById(R.id.vibrator_start_button).performClick();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void continuousVibrationRunsForTheChosenMinutes() throws Exception {
        // Choosing 20 minutes starts the run screen with setTime 20.
        VibratorContinuedSettingActivity setting = AppStart.open(VibratorContinuedSettingActivity.class,
                R.string.componet_aging_test, R.string.vibrateorContinue_test).get();
        ((RadioButton) setting.findViewById(R.id.time_set_20min)).performClick();
        Intent launch = shadowOf(setting).getNextStartedActivity();
        assertEquals(20, launch.getIntExtra("setTime", 0));

        // Built from that launch intent, the run screen starts vibrating at once.
        VibratorContinuedLunchActivity screen =
                Robolectric.buildActivity(VibratorContinuedLunchActivity.class, launch).setup().get();
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        // The screen counts the device's own clock; move its start back as time would pass.
        VibratorContinuedLunchActivity.START_TIME -= 5000;
        // One tick after moving the start back 5000 ms, the note shows 5 or 6 elapsed seconds,
        // depending on the milliseconds already passed, of 1200, which is 20 times 60.
        passSeconds(1);
        assertTrue(text(screen, R.id.vibrator_note), text(screen, R.id.vibrator_note).matches("[56] during time1200seconds"));
        // About 66 seconds in, the vibration still runs.
        passSeconds(60);
        assertTrue(vibrator.isVibrating());
        // Moving the start back 20 minutes puts the elapsed time past 1200 seconds, so the next
        // tick shows success and cancels the vibration.
        VibratorContinuedLunchActivity.START_TIME -= 20 * 60 * 1000;
        passSeconds(1);
        assertEquals(screen.getString(R.string.vibrator_continue_test_success), text(screen, R.id.vibrator_note));
        assertTrue(vibrator.isCancelled());

        // A run left with the back key also ends with the lock released and no vibration.
        ActivityController<VibratorContinuedLunchActivity> left =
                Robolectric.buildActivity(VibratorContinuedLunchActivity.class, launch).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(vibrator.isVibrating());
    }
}
