/*
 * Shows live readings from the orientation sensor in a text view. onCreate looks up the sensor and
 * shows either a zeroed placeholder or a no-sensor message. The activity registers itself as
 * listener in onResume and unregisters in onPause, so readings arrive only while it is in front.
 * Each sensor event rewrites the whole text.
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

public class orientation_Activity extends Activity implements View.OnClickListener, SensorEventListener{
    private static final String TAG = "orientation_Activity";

    private Button orientation_back = null;
    private TextView orientation_data = null;
    private SensorManager orientation_Manager = null;
    private Sensor orientation = null;
    /**
     * Holds the last text put on screen and is rebuilt on every event.
     */
    private String string;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orientation_layout);
        orientation_back = (Button)findViewById(R.id.orientation_back);
        orientation_data = (TextView)findViewById(R.id.orientation_data);
        orientation_back.setOnClickListener(this);
        
        orientation_Manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        orientation = orientation_Manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // getDefaultSensor returns null when the device has no sensor of this type.
        if (orientation == null) {
            string = getString(R.string.no_sensor).toString();
        }
        else{
        	string = "x: 0" + "\n\ny: 0" + "\n\nz: 0";
        }
        orientation_data.setText(string);     
	}
    protected void onPause() {
        super.onPause();
        orientation_Manager.unregisterListener(this);
    }
    
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; SENSOR_DELAY_NORMAL is the slowest standard
        // update rate.
        orientation_Manager.registerListener(this, orientation, 
        		SensorManager.SENSOR_DELAY_NORMAL);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * For this sensor type, values holds azimuth, pitch and roll in degrees; e.g. values[0] = 90
	 * shows "Azimuth: 90.0", which the hint line reads as east.
	 */
	public void onSensorChanged(SensorEvent event) {
		string = "Azimuth: " + event.values[0] + 
        "\n(0=N,90=E,180=S,270=W)\n" + "\n" +
        "Pitch: " + event.values[1] + "\n" + "\n" + 
        "Roll: " + event.values[2] ;
        orientation_data.setText(string);
	}
	public void onClick(View v) {
		// Views compare by identity here, so only the back button closes the screen.
		if(v.equals(orientation_back))
		{
			finish();
		}
	}
}
