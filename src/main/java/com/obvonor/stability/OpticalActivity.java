/*
 * Tests the ambient light sensor and, on request, cycles the screen brightness. onResume calls the
 * native ALSPSOn and registers for light events; onPause undoes both. Each event shows native
 * getCdata and getIRdata counts beside the lux value and tints the background by the lux level.
 * The auto check button saves the current brightness, takes the application-wide wake lock, swaps
 * layouts and starts a timer that steps the brightness override every three seconds. Back, destroy
 * or cancelAutoCheck restore the saved brightness, release the lock and stop the timer.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OpticalActivity extends Activity implements View.OnClickListener,
		SensorEventListener {
	
	private static final String TAG = "Optical_Activity";
	private Button mBackBtn = null;
	private Button mAutoCheckBtn = null;
	private RelativeLayout mRlout = null;
	private LinearLayout mLcdCheck = null;
	private TextView mLightData = null;
	private TextView mLightLevelTv = null;
	private TextView mLUXLightLv = null;
	private TextView mNearlyLightLv = null;
	private TextView mInfraredLightLv = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	/**
	 * Follows the light reading, updated only when it moves by more than 1e-6; mIsFirstTime seeds
	 * it from the first event.
	 */
	private float mLastLightLevel = 0;
	private boolean mIsFirstTime = true;
	/**
	 * Brightness restored when the auto check ends; 102 is also the fallback when the system
	 * setting cannot be read.
	 */
	private int mOldBrightness = 102;
	/**
	 * True while the brightness cycle runs; it selects the compact readout in onSensorChanged and
	 * makes back cancel the check instead of leaving.
	 */
	private boolean mIsLcdAutoCheck = false;
	private CountDownTimer mtimer = null;
	private int mBrightness;
	private IPowerManager mpower = null;
	/**
	 * Step index into the brightness cycle, advanced on each tick and reset to 0 on cancel, on
	 * finish or after step 3.
	 */
	private int countTime = 0;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.optical);
		mRlout = (RelativeLayout) findViewById(R.id.light_base_layout);
		mLcdCheck = (LinearLayout) findViewById(R.id.light_auto_check_layout);
		mLightData = (TextView) findViewById(R.id.light_data);
		mLightData.setText(R.string.environment_light_data);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mAutoCheckBtn = (Button) findViewById(R.id.auto_check_btn);
		mLightLevelTv = (TextView) findViewById(R.id.env_light_level);
		mLUXLightLv = (TextView) findViewById(R.id.env_lux_level);
		mNearlyLightLv = (TextView) findViewById(R.id.nearly_light_level);
		mInfraredLightLv = (TextView) findViewById(R.id.infrared_level);
		mBackBtn.setOnClickListener(this);
		mAutoCheckBtn.setOnClickListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// Every brightness call checks this for null before using it.
		mpower = IPowerManager.Stub.asInterface(ServiceManager.getService(Context.POWER_SERVICE));
		if (mSensor == null) {
			String noSensorMsg = getString(R.string.no_sensor).toString();
			mLightLevelTv.setText(noSensorMsg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ALSPSOff();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ALSPSOn();
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lightLevel = event.values[0];
		if (mIsFirstTime) {
			mLastLightLevel = lightLevel;
			mIsFirstTime = false;
		}
		Log.d(TAG, "lightLevel is " + lightLevel + " last is " + mLastLightLevel);
		// Small float jitter below 1e-6 is ignored, so the stored level only changes on a real
		// difference.
		float changedValue = mLastLightLevel - lightLevel;
		if (Math.abs(changedValue) > 0.000001) {
			mLastLightLevel = lightLevel;
		}
		String lightLevelText = Float.toString(lightLevel);
		// In auto check mode only the raw count goes to the single text view on the white panel;
		// otherwise all four readout rows are filled.
		if (mIsLcdAutoCheck) {
			mLightData.setText("" + getCdata());
		} else {
			mLightLevelTv.setText(getString(R.string.cdata) + getCdata());
			mLUXLightLv.setText(getString(R.string.luxdata) + lightLevelText);
			mInfraredLightLv.setText(getString(R.string.irdata) + getIRdata());
			mNearlyLightLv.setText(getString(R.string.pdata) + getIRdata());
		}
		int intValue = (int) lightLevel;
		// Keeps alpha opaque and shifts the lux value into the green byte: lux 100 gives
		// 0xFF006400, dark green. Values above 255 spill into red, so 300 (0x12C) gives
		// 0xFF012C00.
		mRlout.setBackgroundColor(0xFF000000 | (intValue << 8));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBackBtn)) {
			ALSPSOff();
			finish();
		} else if (v.equals(mAutoCheckBtn)) {
			dealWithLcdlightbtn();
		}
	}

	/**
	 * Enters auto check mode: saves the brightness, makes sure the shared wake lock is held, swaps
	 * the layouts and starts the cycle timer.
	 */
	private void dealWithLcdlightbtn() {
		mIsLcdAutoCheck = true;
		mLcdCheck.setBackgroundColor(Color.WHITE);
		try {
			// Saved before cycling so cancelAutoCheck and the timer's onFinish can put it back.
			mOldBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			mOldBrightness = 102;
		}

		// The wake lock lives in the application object so it is shared across activities. When
		// none exists yet, it is created and acquired.
		if (((GlobalVariableApp) this.getApplication()).getWakeLock() == null) {
			PowerManager powerManager = (PowerManager) getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			((GlobalVariableApp) this.getApplication())
					.setPowerManager(powerManager);
			((GlobalVariableApp) this.getApplication())
					.setWakeLock(powerManager.newWakeLock(
							PowerManager.SCREEN_DIM_WAKE_LOCK, "screen"));
			((GlobalVariableApp) this.getApplication()).getWakeLock().acquire();

		} else {
			// The lock already exists: it is acquired only if not yet held, and the screen-keep
			// flag is set in both cases.
			if (((GlobalVariableApp) this.getApplication()).getWakeLock() != null
					&& !((GlobalVariableApp) this.getApplication()).getWakeLock()
							.isHeld()) {
				((GlobalVariableApp) this.getApplication()).getWakeLock()
						.acquire();
				((GlobalVariableApp) this.getApplication()).setScreen_keep_flag(true);
			} else {
				((GlobalVariableApp) this.getApplication()).setScreen_keep_flag(true);
			}
		}
		// Hides the sensor readout and shows the white test panel.
		mRlout.setVisibility(View.INVISIBLE);
		mLcdCheck.setVisibility(View.VISIBLE);
		cycleStart();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen during the auto check ends it as back does.
		if (mIsLcdAutoCheck) {
			cancelAutoCheck();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		switch (keyCode) {
		// Back during the auto check only cancels it and returns false. With no break otherwise,
		// back when idle falls through to default and gets the usual Activity handling.
		case KeyEvent.KEYCODE_BACK:
			if (mIsLcdAutoCheck) {
				cancelAutoCheck();
				break;
			}
		default:
			keyDown = super.onKeyDown(keyCode, event);

		}
		return keyDown;
	}
	 /**
	  * Undoes dealWithLcdlightbtn: releases the wake lock if held, clears the screen-keep flag,
	  * resets step and mode, restores layouts and brightness, and stops the timer.
	  */
	 private void cancelAutoCheck() {
	        if (((GlobalVariableApp)this.getApplication()).getWakeLock() != null
	                && ((GlobalVariableApp)this.getApplication()).getWakeLock().isHeld()) {
	            ((GlobalVariableApp)this.getApplication()).getWakeLock().release();
	            ((GlobalVariableApp) this.getApplication()).
	        		setScreen_keep_flag(false);
	        } else {
	        	((GlobalVariableApp) this.getApplication()).
	        		setScreen_keep_flag(false);
	        }

	        countTime = 0;
	        mIsLcdAutoCheck = false;
	        mRlout.setVisibility(View.VISIBLE);
	        mLcdCheck.setVisibility(View.INVISIBLE);
	        if(mpower != null){
				try {
					mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (mtimer != null) {
				mtimer.cancel();
			}
	    }
	public void cycleStart() {

		// The duration of 889032704 ms is about ten days at one tick per 3000 ms, so in practice
		// the cycle runs until cancelled.
		mtimer = new CountDownTimer(889032704L, 3000) { // tick every 3s
			public void onTick(long millisUntilFinished) {
				
				if(mpower != null){
					// Steps go 255, 0, 85, 170 and repeat. After step 3, countTime becomes 4, so
					// the next tick takes default, resets to 0 and sets 255. The increment then
					// makes it 1, and the tick after gives 0.
					switch (countTime) {
					case 0:
						mBrightness = 255;
						break;
				
					case 1:
						mBrightness = 0;
						break;
					
					case 2:
						mBrightness = 85;
						break;
					
					case 3:
						mBrightness = 170;
						break;

					default:
						countTime = 0;
						mBrightness = 255;
						break;
					}		
					try {
						mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Advances even when mpower is null, so the step index moves regardless of whether
				// the override was applied.
				countTime++;
			}

			// Restores the saved brightness if the timer ever runs to the end.
			public void onFinish() {
				
				if(mpower != null){
					try {
						mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				countTime = 0;
			}
		};
		mtimer.start();
	}

	/**
	 * Native functions from the stabilityjni library: ALSPSOn and ALSPSOff bracket the foreground
	 * period, and getCdata and getIRdata return the integer readings shown on screen.
	 */
	public static native int ALSPSOn();

	public static native int ALSPSOff();

	public static native int getCdata();

	public static native int getIRdata();

	static {
		// A load failure is only logged; any later call to these natives then throws
		// UnsatisfiedLinkError.
		try {
			Log.i("JNI", "Trying to load libOptical.so");
			System.loadLibrary("stabilityjni");
		} catch (UnsatisfiedLinkError ule) {
			Log.e("JNI", "Led  jni load fail");
		}
	}
}
