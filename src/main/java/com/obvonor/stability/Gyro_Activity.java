/*
 * Shows live gyroscope readings on a screen that stays on. onCreate finds the default gyroscope
 * and shows either a zero placeholder or the no_sensor text. The listener is registered in
 * onResume and removed in onPause, so the text updates only while the activity is in the
 * foreground. Each event shows the three axis values plus running totals of the x and y values.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Gyro_Activity extends Activity implements View.OnClickListener,
		SensorEventListener {

	private static final String TAG = "Gyro_Activity";
	private Button gyro_back = null;
	private TextView gyro_data = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;

	private String string = null;
	float roll;
	float patch;
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gyro_test);

		gyro_back = (Button) findViewById(R.id.gyro_back);
		gyro_data = (TextView) findViewById(R.id.gyro_data);
		gyro_back.setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (mSensor == null) {
			string = getString(R.string.no_sensor).toString();
		} else {
			string = "x: 0\n\ny: 0\n\nz: 0";
		}
		gyro_data.setText(string);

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
		// These totals add raw samples without weighting by the time between events, so their size
		// depends on the delivery rate. They are never reset, so they keep growing across pause
		// and resume.
		roll += event.values[0];
		patch += event.values[1];

		// Counts events modulo 3: 0, 1, 2, then back to 0.
		index++;
		if (index >= 3) {
			index = 0;
		}

		// Axis values are shown unrounded, in the sensor's own units. Lines are separated by
		// single newlines, unlike the placeholder set in onCreate.
		string = "x: " + (event.values[0]) + "\n" + "y: "
				+ (event.values[1]) + "\n" + "z: " + (event.values[2]) + "\n" + "Roll: "
				+ roll + "\n" + "Patch: " + patch;
		gyro_data.setText(string);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(gyro_back)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
