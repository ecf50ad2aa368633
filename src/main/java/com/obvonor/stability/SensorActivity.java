/*
 * Shows live accelerometer readings and two tilt angles worked out from them. onCreate looks up
 * the default accelerometer and shows either zero placeholders or a no-sensor message. onResume
 * registers this activity as the listener and onPause unregisters it, so events arrive only while
 * the screen is in front. onSensorChanged buffers three samples per axis, averages them, turns the
 * averages into angles with asin(value / 9.81), and redraws the text on every event.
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
import android.widget.Button;
import android.widget.TextView;

public class SensorActivity extends Activity implements  View.OnClickListener, SensorEventListener{

	private Button sensorBack = null;
	private TextView sensorText = null;
	
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;

	private String string = null;
    int  x_degree;
    int  y_degree; 
    static final int pi = 180 ;
	/**
	 * Count of samples buffered in the three arrays below; it runs 0..2 and is reset to 0 once it
	 * reaches 3.
	 */
	int index=0;
	/**
	 * roll, pitch and azimuth hold the last three values of event.values[0], [1] and [2].
	 */
	float[] roll = new float[3];
	float[] pitch = new float[3];
	float[] azimuth = new float[3];

    float SensorValuesRoll;
    float SensorValuesPitch;

    float SensorValuesAzimuth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor);
		
		sensorBack = (Button)findViewById(R.id.sensor_back);
		sensorText = (TextView)findViewById(R.id.sensor_data);
		
		sensorBack.setOnClickListener(this);
		
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        if(mSensor == null){
        	string = getString(R.string.no_sensor).toString();
        }else{
        	string = "x: 0\n\ny: 0\n\nz: 0";
        }
        	
        sensorText.setText(string);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
 	        // The sample is stored before index is incremented, so the third event fills slot 2
 	        // and triggers the averaging.
 	        roll[index]= event.values[0];
		pitch[index] = event.values[1];
		azimuth[index] = event.values[2];
		
 	        index++;
 	        if(index>=3){
					SensorValuesRoll =AverageSensorValues(roll,index) ;
					SensorValuesPitch =AverageSensorValues(pitch,index);
					SensorValuesAzimuth= AverageSensorValues(azimuth,index);
					index = 0;
		
			// Sign of the averaged third axis; dividing by Sig * 9.81 flips the ratio when that
			// axis is negative, e.g. Roll 4.905 with azimuth -9 gives a ratio of -0.5 and asin
			// gives -30.
			int Sig = SensorValuesAzimuth >= 0 ? 1 : -1;
								
			// 根据各轴的g值分量，用 asin(分量g值/9.81) 求倾斜角度，再按符号修正到对应象限
								
					if(Math.abs(SensorValuesRoll) > 9.81 ){
						// Clamping to ±9.81 keeps the later ratio within [-1, 1], and the angle is
						// set straight to 90, e.g. 12.0 becomes 9.81.
						SensorValuesRoll = (float) (SensorValuesRoll /Math.abs(SensorValuesRoll)  * 9.81);
	    					x_degree = 90;
					}
				else x_degree = (int) (  Math.asin( SensorValuesRoll/( Sig * 9.81)  ) / Math.PI * 180  );
					
					if( Math.abs(SensorValuesPitch) > 9.81 ){
    					SensorValuesPitch = (float) (SensorValuesPitch /Math.abs(SensorValuesPitch) * 9.81) ;
    					y_degree=90;
    				}
    				else  y_degree = (int) (Math.asin( SensorValuesPitch/( Sig * 9.81)) / Math.PI  * 180);
    				
        			// Together with the next check this shifts the angle by quadrant: Roll -4.905
        			// with Sig 1 gives -30, then 150 here, then 330 below; Roll 4.905 with Sig -1
        			// gives -30, then 150, and stays 150.
        			if((   SensorValuesRoll/( Sig * 9.81)  ) <= 0.00001){
	    					x_degree = pi + x_degree;
        			}
	
    				if((  SensorValuesRoll) < 0 ){
	    					x_degree = pi + x_degree;
    				}

    			if((  SensorValuesPitch  / (Sig * 9.81) <= 0))   // y轴的加速度，表示沿x轴倾斜
    					y_degree = pi + y_degree;
    
    			if((  SensorValuesPitch  ) < 0 )   // y轴的加速度，表示沿x轴倾斜
    					y_degree = pi + y_degree;
       	}
       // Rebuilt on every event from this event's raw values, while the angles change only on
       // every third event.
       string = "x: " + event.values[0]+"\n"
            		+ "y: "+ event.values[1] +"\n"
            		+"z: "	+ event.values[2]+"\n\n"			
            		+ "Pitch: "	+ (x_degree)+"  o\n"
            		+ "Roll: " +  (y_degree)+"  o";
		
			sensorText.setText(string);
	}  
	
	/**
	 * Sums the first index entries (the field, not num) and divides by num; it is called with num
	 * equal to index, i.e. 3, so 1, 2, 3 average to 2.0.
	 */
	float AverageSensorValues( float[] SensorValues,int num){
		float sum=0;
		for(int i=0;i<index;i++){
			sum = sum + SensorValues[i];
		}
		  return  sum/num;
	}
		
	@Override
	public void onClick(View v) {
		if(v.equals(sensorBack)){
			finish();
		}
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy(); 
    } 
}
