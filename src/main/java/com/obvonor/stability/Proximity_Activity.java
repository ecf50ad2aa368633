/*
 * Shows whether something is near the proximity sensor. The default proximity sensor is looked up
 * in onCreate, registered in onResume and unregistered in onPause. Each event compares the
 * distance against a 0.5 threshold and sets a near or far label on a yellow or black background.
 * The screen stays on while the activity is shown, and the back button finishes it.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Proximity_Activity extends Activity implements View.OnClickListener,
		SensorEventListener {
	private static final String TAG = "Proximity_Activity";
	/**
	 * Readings strictly below this count as near: 0.0 is near, while 0.5 or more is far.
	 */
	private static final float DISTANCE_PROXIMITY = 0.5f;

	private Button mBackBtn = null;

	private RelativeLayout mRlout = null;
	private TextView mDistanceTv = null;

	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.proximity);
		mRlout = (RelativeLayout) findViewById(R.id.base_layout);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mDistanceTv = (TextView) findViewById(R.id.distance_tv);
		mBackBtn.setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Without a sensor, the distance text shows the no-sensor message instead of a near or far
		// label.
		if (mSensor == null) {
			String noSensorMsg = getString(R.string.no_sensor).toString();
			mDistanceTv.setText(noSensorMsg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the measured distance, in centimetres for Android proximity sensors.
		float distance = event.values[0];
		Log.d(TAG, "distance is " + distance);
		// Each event replaces both the label and the background, so the display always reflects
		// the latest reading only.
		if (distance < DISTANCE_PROXIMITY) {
			mDistanceTv.setText(R.string.distance_near);
			mRlout.setBackgroundColor(Color.YELLOW);
		} else {
			mDistanceTv.setText(R.string.distance_far);
			mRlout.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mBackBtn)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
