/*
 * Shows live magnetic field readings on screen. onCreate looks up the default magnetic field
 * sensor and fills the text view with zeros or a no-sensor message. onResume registers this
 * activity as listener and onPause unregisters it. Each sensor event rewrites the three axis
 * values, and the back button closes the activity.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Magnetic_Activity extends Activity implements View.OnClickListener,
		SensorEventListener {
	private static final String TAG = "Magnetic_Activity";
	private Button magnetic_back = null;
	private TextView magnetic_data = null;
	private SensorManager magnetic_Manager = null;
	private Sensor magnetic = null;
	private String dataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magnetic_layout);
		magnetic_back = (Button) findViewById(R.id.magnetic_back);
		magnetic_data = (TextView) findViewById(R.id.magnetic_data);
		magnetic_back.setOnClickListener(this);
		magnetic_Manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		magnetic = magnetic_Manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (magnetic == null) {
			dataText = getString(R.string.no_sensor).toString();
		} else {
			// The zeros stay until the first sensor event arrives after onResume registers the
			// listener.
			dataText = "x: 0" + "\n\ny: 0" + "\n\nz: 0";
		}
		magnetic_data.setText(dataText);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so readings stop while the activity is not in
		// the foreground.
		magnetic_Manager.unregisterListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		magnetic_Manager.registerListener(this, magnetic,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0], [1] and [2] are the x, y and z field components; the blank lines put each
		// axis on its own spaced row.
		dataText = "x: " + event.values[0] + "\n\ny: " + event.values[1]
				+ "\n\nz: " + event.values[2];
		magnetic_data.setText(dataText);
	}


	@Override
	public void onClick(View v) {
		if (v.equals(magnetic_back)) {	
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

}
