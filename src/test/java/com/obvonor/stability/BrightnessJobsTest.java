/*
 * Drives the screens that set screen brightness through the menus, checking each level the app
 * hands the power service as read back from PowerService.brightness, which HostRunner resets to -1
 * before each test. Each test opens its screen with AppStart.open, moves the main looper's clock
 * with passSeconds so the screen's timed steps run, then checks that leaving restores the system
 * brightness of 77 put in the settings before each test. The light-sensor test also writes
 * readings to Device files and reads a switch back, on a device directory emptied before each
 * test.
 */
package com.obvonor.stability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvonor.stability.AppStart.passSeconds;
import static com.obvonor.stability.AppStart.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(HostRunner.class)
public class BrightnessJobsTest {
    /**
     * The sandbox's application, from which the tests take the settings resolver and the audio and
     * sensor services that they prepare before a screen opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setBrightness() {
        // 77 is none of the levels the screens are made to set in these tests, so reading 77 after
        // leaving a screen shows that the screen put the system setting back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        // Empties the device directory so that switches and readings written by an earlier test
        // are gone.
        Device.clear();
    }

    @Test
    public void backlightSetsLevelsCyclesByItsTimesAndRestoresOnBack() throws Exception {
        // The labels are clicked in turn: the aging-test row on the main menu, then the backlight
        // row on the menu that row opens.
        backlightActivity screen = AppStart.open(backlightActivity.class,
                R.string.componet_aging_test, R.string.backlight).get();
        // Each pair is a button id and the level that button must set at once: min gives 20, half
        // 128 and max 255.
        int[][] buttons = {{R.id.backlight_test_min, 20}, {R.id.backlight_test_half, 128},
                {R.id.backlight_test_max, 255}};
        for (int[] button : buttons) {
            screen.findViewById(button[0]).performClick();
            assertEquals(button[1], PowerService.brightness);
        }

        // With the time fields as the screen opens them, the cycle moves one step each two
        // seconds: 20 after 2 s, 128 after 4 s and 255 after 6 s.
        screen.findViewById(R.id.cycle_btn).performClick();
        passSeconds(2);
        assertEquals(20, PowerService.brightness);
        passSeconds(2);
        assertEquals(128, PowerService.brightness);
        passSeconds(2);
        assertEquals(255, PowerService.brightness);
        // A second press restarts the one cycle, a level button ends it, and an empty time
        // starts none.
        screen.findViewById(R.id.cycle_btn).performClick();
        screen.findViewById(R.id.backlight_test_min).performClick();
        ((EditText) screen.findViewById(R.id.Backlight_On_Edit)).setText("");
        // This press comes with Backlight_On_Edit empty, after the min button has set 20.
        screen.findViewById(R.id.cycle_btn).performClick();
        // Ten seconds pass and the level is still the 20 from the min button, so neither the
        // restarted cycle nor the press with an empty time moved it.
        passSeconds(10);
        assertEquals(20, PowerService.brightness);

        // Back puts the 77 from the settings back and finishes the screen.
        screen.findViewById(R.id.backlight_test_back).performClick();
        assertEquals(77, PowerService.brightness);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backlightScreenRadioTakesAndReleasesTheAppWakeLock() throws Exception {
        backlightActivity screen = AppStart.open(backlightActivity.class,
                R.string.componet_aging_test, R.string.backlight).get();
        GlobalVariableApp global = (GlobalVariableApp) screen.getApplication();
        // The screen opens with the screen-off radio checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.radioScreenOff)).isChecked());

        ((RadioButton) screen.findViewById(R.id.radioScreenOn)).performClick();
        assertTrue(global.getWakeLock().isHeld());
        assertTrue(global.isScreen_keep_flag());
        ((RadioButton) screen.findViewById(R.id.radioScreenOff)).performClick();
        assertFalse(global.getWakeLock().isHeld());
        assertFalse(global.isScreen_keep_flag());
    }

    @Test
    public void lcdLevelsStepEveryTwoSecondsOnAWhiteScreen() throws Exception {
        // The screen-test row is on the main menu, so one label reaches it.
        ActivityController<EnvirLightThresholdTestItemsActivity> controller =
                AppStart.open(EnvirLightThresholdTestItemsActivity.class, R.string.screen_test);
        EnvirLightThresholdTestItemsActivity screen = controller.get();
        // The page behind the levels is opaque white, 0xFFFFFFFF in ARGB.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) screen.findViewById(R.id.layout_id).getBackground()).getColor());
        TextView level = screen.findViewById(R.id.viewlcd_text);
        // The expected levels and labels per two-second step: 0, 64, 128 and 255 with levels 1 to
        // 4, then 0 and level 1 again, so the fifth step starts the round over.
        int[] brightness = {0, 64, 128, 255, 0};
        int[] labels = {R.string.brightness_level_1, R.string.brightness_level_2,
                R.string.brightness_level_3, R.string.brightness_level_4, R.string.brightness_level_1};
        for (int i = 0; i < brightness.length; i++) {
            assertEquals(brightness[i], PowerService.brightness);
            assertEquals(screen.getString(labels[i]), level.getText().toString());
            passSeconds(2);
        }
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        // The level was 0 at the last check, so the -1 read after the screen is destroyed has to
        // be what the screen hands the power service on leaving.
        controller.pause().stop().destroy();
        assertEquals(-1, PowerService.brightness);
    }

    @Test
    public void speakerLoopsAtFullVolumeDimsWhenIdleAndRestoresOnLeaving() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 and in-call mode are what the screen must change while playing and put back on
        // leaving.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        audio.setMode(AudioManager.MODE_IN_CALL);
        // Gives every media source a 500,000 ms duration and no preparation delay, so playback
        // cannot end during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500_000, 0));
        // A one-element array lets the listener lambda keep the player that the screen creates.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        ActivityController<SpeakerActivity> controller = AppStart.open(SpeakerActivity.class,
                R.string.componet_aging_test, R.string.Speaker_test);
        SpeakerActivity screen = controller.get();
        // Once open, the sound loops at the stream's maximum volume in normal mode.
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // After ten idle seconds the screen dims to 20.
        passSeconds(10);
        assertEquals(20, PowerService.brightness);
        // Stop brings the brightness back to 77, stops the player and shows the receiver_stop
        // text.
        screen.findViewById(R.id.speaker_stop).performClick();
        assertEquals(77, PowerService.brightness);
        assertFalse(player[0].isPlaying());
        assertEquals(screen.getString(R.string.receiver_stop),
                ((TextView) screen.findViewById(R.id.speaker_note)).getText().toString());

        // With nothing playing, ten more idle seconds dim the screen to 20 again.
        passSeconds(10);
        assertEquals(20, PowerService.brightness);
        screen.findViewById(R.id.speaker_back_button).performClick();
        assertTrue(screen.isFinishing());
        // Destroying the screen restores the brightness, the volume of 3 and in-call mode.
        controller.pause().stop().destroy();
        assertEquals(77, PowerService.brightness);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
    }

    @Test
    public void lightSensorShowsReadingsAndAutoCheckStepsBrightness() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers a light sensor with the sensor service and puts 42 in cdata and 7 in irdata
        // before the screen opens.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        Device.set("cdata", "42");
        Device.set("irdata", "7");
        ActivityController<OpticalActivity> controller = AppStart.open(OpticalActivity.class,
                R.string.sensor_test, R.string.light_sensors);
        OpticalActivity screen = controller.get();
        // Opening the screen writes 1 to the alsps switch.
        assertEquals("1", Device.read("alsps"));

        // A light event of 100 makes the screen show the cdata value, the lux and the irdata value
        // 7 on both the IR and the proximity lines.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {100f}).build());
        assertEquals("Cdata: 42", text(screen, R.id.env_light_level));
        assertEquals("Lux: 100.0", text(screen, R.id.env_lux_level));
        assertEquals("IR data: 7", text(screen, R.id.infrared_level));
        assertEquals("Proximity data: 7", text(screen, R.id.nearly_light_level));

        // Auto check takes the app's wake lock and shows its own layout.
        screen.findViewById(R.id.auto_check_btn).performClick();
        assertTrue(((GlobalVariableApp) screen.getApplication()).getWakeLock().isHeld());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_auto_check_layout).getVisibility());
        // Zero seconds runs the tasks already due without moving the clock, so the first level,
        // 255, is in place before the loop checks it.
        passSeconds(0);
        // The check steps every three seconds through 255, 0, 85, 170 and 255, where 85 and 170
        // are thirds of 255.
        for (int brightness : new int[] {255, 0, 85, 170, 255}) {
            assertEquals(brightness, PowerService.brightness);
            passSeconds(3);
        }
        // During the check a light event shows the cdata value 42 in light_data.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {5f}).build());
        assertEquals("42", text(screen, R.id.light_data));

        // The back key ends the check: brightness 77, the base layout shown again and the wake
        // lock released.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(77, PowerService.brightness);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_base_layout).getVisibility());
        assertFalse(((GlobalVariableApp) screen.getApplication()).getWakeLock().isHeld());
        // Nine more seconds, three step lengths, pass without any step setting a level.
        passSeconds(9);
        assertEquals(77, PowerService.brightness);

        // Leaving the screen during the check ends it as back does.
        screen.findViewById(R.id.auto_check_btn).performClick();
        passSeconds(3);
        controller.pause();
        assertEquals("0", Device.read("alsps"));
        controller.stop().destroy();
        assertEquals(77, PowerService.brightness);
        assertFalse(((GlobalVariableApp) screen.getApplication()).getWakeLock().isHeld());
        passSeconds(9);
        assertEquals(77, PowerService.brightness);
    }
}
