/*
 * Robolectric tests for the sensor screens, the continuous-reboot job and the menus whose rows
 * start other apps. The sensor tests register shadow sensors, open each screen through AppStart by
 * its menu labels, push events and read the shown text. The reboot test drives the job through
 * radio broadcasts, a reboot broadcast, a simulated boot and a stop, watching its shared
 * preferences and its worker threads. rebootWorkers and hurryRebootWorkers find and nudge those
 * background threads so the test does not wait on real time. The menu tests compare the component
 * of the intent that each row click starts.
 */
package com.obvonor.stability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvonor.stability.AppStart.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(HostRunner.class)
public class SensorAndRebootJobsTest {
    /**
     * The Robolectric application, used here for system services, broadcasts, shared preferences
     * and the record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * LABELS, TYPES, VIEWS and SHOWN are read in parallel by index: a screen's menu label, the
     * sensor type it listens to, its {data text, back button} view ids, and the prefix its text
     * must start with after an event with values 1, 2, 3.
     */
    private static final int[] LABELS = {R.string.gyroscope, R.string.Gsensor,
            R.string.magnetic_field_sensor, R.string.orientation_field_sensor};
    private static final int[] TYPES = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION};
    private static final int[][] VIEWS = {{R.id.gyro_data, R.id.gyro_back},
            {R.id.sensor_data, R.id.sensor_back}, {R.id.magnetic_data, R.id.magnetic_back},
            {R.id.orientation_data, R.id.orientation_back}};
    /**
     * Each entry is only a prefix checked with startsWith, so any text after it passes; e.g. the
     * orientation screen need only begin with "Azimuth: 1.0\n".
     */
    private static final String[] SHOWN = {"x: 1.0\ny: 2.0\nz: 3.0\nRoll: 1.0\nPatch: 2.0",
            "x: 1.0\ny: 2.0\nz: 3.0\n\n", "x: 1.0\n\ny: 2.0\n\nz: 3.0", "Azimuth: 1.0\n"};

    @Test
    public void sensorScreensShowTheirValuesAsTheyComeAndLeaveOnBack() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < LABELS.length; i++) {
            // A fresh sensor of this type is added before its screen opens, so the screen can find
            // it and register the listener that the event below reaches.
            Sensor sensor = ShadowSensor.newInstance(TYPES[i]);
            shadowOf(sensors).addSensor(sensor);
            // AppStart.open walks the menus by these label ids and returns a controller; the
            // static type is Activity because the screen class differs per sensor.
            Activity screen = AppStart.open(Activity.class, R.string.sensor_test, LABELS[i]).get();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[] {1f, 2f, 3f}).build());
            // The actual text is passed as the failure message, so a mismatch shows what the
            // screen printed.
            assertTrue(text(screen, VIEWS[i][0]), text(screen, VIEWS[i][0]).startsWith(SHOWN[i]));
            screen.findViewById(VIEWS[i][1]).performClick();
            // The back button must finish the screen.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void sensorScreensSayWhenTheDeviceHasNoSuchSensor() throws Exception {
        // No sensor is added in this test, so each screen must fall back to the no_sensor message
        // in its data view.
        for (int i = 0; i < LABELS.length; i++) {
            Activity screen = AppStart.open(Activity.class, R.string.sensor_test, LABELS[i]).get();
            assertEquals(screen.getString(R.string.no_sensor), text(screen, VIEWS[i][0]));
        }
        // The proximity screen is checked on its own because it has its own class and text view.
        Activity proximity = AppStart.open(Proximity_Activity.class, R.string.sensor_test,
                R.string.distance_sensor).get();
        assertEquals(proximity.getString(R.string.no_sensor), text(proximity, R.id.distance_tv));
    }

    @Test
    public void distanceSensorShowsNearOrFar() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(sensor);
        Proximity_Activity screen = AppStart.open(Proximity_Activity.class, R.string.sensor_test,
                R.string.distance_sensor).get();
        // Read in parallel: distance 0 must show distance_near on a yellow background, and
        // distance 5 must show distance_far on black.
        float[] distances = {0f, 5f};
        int[] labels = {R.string.distance_near, R.string.distance_far};
        int[] colors = {Color.YELLOW, Color.BLACK};
        for (int i = 0; i < distances.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[] {distances[i]}).build());
            assertEquals(screen.getString(labels[i]), text(screen, R.id.distance_tv));
            // The cast to ColorDrawable requires the screen to set a plain color on base_layout.
            assertEquals(colors[i], ((ColorDrawable) screen.findViewById(R.id.base_layout).getBackground()).getColor());
        }
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Collects live threads whose current stack holds a frame of RebootContinuouslyActivity or a
     * nested class of it, since startsWith also matches names with a "$" suffix; the break adds
     * each thread at most once.
     */
    private static List<Thread> rebootWorkers() {
        List<Thread> workers = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(RebootContinuouslyActivity.class.getName())) {
                    workers.add(thread.getKey());
                    break;
                }
            }
        }
        return workers;
    }

    /** Lets the reboot test's workers past their waits for the radios, as time would. */
    private static void hurryRebootWorkers(BooleanSupplier done) throws InterruptedException {
        // Runs up to 2000 rounds, each interrupting the workers, sleeping 10 ms and running
        // pending main-looper work, so it ends once done holds or after about 20 seconds of
        // sleeps; callers assert done afterwards.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            rebootWorkers().forEach(Thread::interrupt);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rebootTestTogglesTheRadiosRebootsAndResumesAfterEachBoot() throws Exception {
        // Counts reboot broadcasts, so the job's reboot request shows up here instead of
        // restarting the host.
        AtomicInteger reboots = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reboots.incrementAndGet();
            }
        }, new IntentFilter(Intent.ACTION_REBOOT));
        ActivityController<RebootContinuouslyActivity> controller = AppStart.open(
                RebootContinuouslyActivity.class, R.string.reboot_hardware_turn_on_list);
        RebootContinuouslyActivity screen = controller.get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on and both radio broadcasts are sent; once the main looper is idled,
        // the screen's Wi-Fi and Bluetooth lines must read on.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wi-Fi: on", text(screen, R.id.rebootHardwareWifiTextView));
        assertEquals("Bluetooth: on", text(screen, R.id.rebootHardwareBluetoothTextView));
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each GPS status listener the screen registered is called directly with a started event,
        // and the GPS line is checked without idling, so it must update inside the callback.
        for (GpsStatus.Listener listener : shadowOf(location).getGpsStatusListeners()) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        }
        assertEquals("GPS: on", text(screen, R.id.rebootHardwareGPSTextView));
        // In this setup the FM line must show the need-earphone message.
        assertEquals(screen.getString(R.string.reboot_hardware_item_fm_need_earphone),
                text(screen, R.id.rebootHardwareFMTextView));

        ((EditText) screen.findViewById(R.id.repeat_times)).setText("");
        // With an empty repeat count the start click must be ignored: the button stays enabled and
        // no worker thread exists.
        screen.findViewById(R.id.rebootBackButton).performClick();
        assertTrue(screen.findViewById(R.id.rebootBackButton).isEnabled());
        assertTrue(rebootWorkers().isEmpty());
        ((EditText) screen.findViewById(R.id.repeat_times)).setText("3");
        // With 3 runs the click starts the job: the button is disabled and the preferences hold a
        // total of 3 and reboot_enable 2.
        screen.findViewById(R.id.rebootBackButton).performClick();
        assertFalse(screen.findViewById(R.id.rebootBackButton).isEnabled());
        SharedPreferences prefs = app.getSharedPreferences("reboot_pref", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("reboot_total_times", 0));
        assertEquals(2, prefs.getInt("reboot_enable", 0));
        // The workers are hurried until the reboot broadcast arrives, and by then the job must
        // have switched Wi-Fi off.
        hurryRebootWorkers(() -> reboots.get() > 0);
        assertTrue(reboots.get() > 0);
        assertFalse(wifi.isWifiEnabled());
        // The first screen is torn down, as a reboot would end it.
        controller.pause().stop().destroy();

        // The device reboots; after the boot the receiver reopens the test with one run less.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver, which must start the reboot screen again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(RebootContinuouslyActivity.class.getName(), reopen.getComponent().getClassName());
        // The reopened screen is built from the same intent the receiver started; after one run
        // reboot_enable drops from 2 to 1 and the hint reports 1 done and 2 remaining of 3.
        RebootContinuouslyActivity resumed =
                Robolectric.buildActivity(RebootContinuouslyActivity.class, reopen).setup().get();
        assertEquals(1, prefs.getInt("reboot_enable", 0));
        assertEquals("Runs done: 1 / remaining: 2 / total: 3",
                ((EditText) resumed.findViewById(R.id.repeat_times)).getHint().toString());

        // The stop button must finish the screen and reset both preferences to 0; the -1 defaults
        // make a missing key fail the check.
        resumed.findViewById(R.id.stoprebootBackButton).performClick();
        assertTrue(resumed.isFinishing());
        assertEquals(0, prefs.getInt("reboot_enable", -1));
        assertEquals(0, prefs.getInt("reboot_total_times", -1));
        // A later boot must then start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Stopping must also let the worker threads end, so they are hurried until none remain.
        hurryRebootWorkers(() -> rebootWorkers().isEmpty());
        assertTrue(rebootWorkers().isEmpty());
    }

    @Test
    public void agingMenuOpensEachTestAndTheOtherApps() throws Exception {
        // The targets array pairs by index with labels; two entries are classes in other packages,
        // given as strings.
        singleItemsActivity menu = AppStart.open(singleItemsActivity.class, R.string.componet_aging_test).get();
        int[] labels = {R.string.backlight, R.string.LCD_test, R.string.Speaker_test,
                R.string.Camera_test, R.string.Vibrator_test, R.string.vibrateorContinue_test,
                R.string.vedio, R.string.reboot_hardware_turn_on_list, R.string.led_keeponSetting};
        String[] targets = {backlightActivity.class.getName(),
                EnvirLightThresholdTestItemsActivity.class.getName(), SpeakerActivity.class.getName(),
                "com.stability.camerastability.CameraStabilityActivity", VibratorActivity.class.getName(),
                VibratorContinuedSettingActivity.class.getName(), "com.cooliris.media.VideoActivity",
                RebootContinuouslyActivity.class.getName(), ledKeepOnSetting.class.getName()};
        for (int i = 0; i < labels.length; i++) {
            // AppStart.click clicks the row with that label and returns the intent it started.
            assertEquals(targets[i], AppStart.click(menu, labels[i]).getComponent().getClassName());
        }
    }

    @Test
    public void cameraAndFlashEntriesOpenTheCameraApp() throws Exception {
        Intent camera = AppStart.click(
                AppStart.open(SensorTestItemsActivity.class, R.string.sensor_test).get(), R.string.Camera_test);
        assertEquals(new ComponentName("com.stability.camerastability",
                "com.stability.camerastability.CameraStabilityActivity"), camera.getComponent());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that flag, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, camera.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent flash = AppStart.click(AppStart.open(AccessoryTestItemsActivity.class,
                R.string.accessories_test).get(), R.string.flash_test);
        assertEquals(new ComponentName("com.stability.camerastability",
                "com.stability.camerastability.FlashTestActivity"), flash.getComponent());
    }

    @Test
    public void rowsOfOtherAppsThatAreNotInstalledDoNothing() throws Exception {
        // With activity checks on, starting an intent that no installed activity matches fails, so
        // these other-app rows must start nothing and AppStart.click returns null.
        shadowOf(app).checkActivities(true);
        assertNull(AppStart.click(
                AppStart.open(SensorTestItemsActivity.class, R.string.sensor_test).get(), R.string.Camera_test));
        assertNull(AppStart.click(AppStart.open(AccessoryTestItemsActivity.class,
                R.string.accessories_test).get(), R.string.flash_test));
        singleItemsActivity aging = AppStart.open(singleItemsActivity.class, R.string.componet_aging_test).get();
        assertNull(AppStart.click(aging, R.string.Camera_test));
        assertNull(AppStart.click(aging, R.string.vedio));
    }
}
