/*
 * Sensor-test menu. onCreate fills a ListView with seven localized titles, and onItemClick
 * compares the clicked row's text with the same string resources to pick the screen to start.
 * Because matching goes by title text rather than position, reordering the rows does not change
 * which screen a row opens. If two resources had the same text, the earlier branch in the chain
 * would always win. A row whose text matches no branch does nothing.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SensorTestItemsActivity extends Activity  implements AdapterView.OnItemClickListener{
	ListView mSingleList = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
        mSingleList = (ListView) findViewById(R.id.list_view);
        
        // The order of these adds is only the display order; the branch order in onItemClick is
        // independent of it.
        List<String> mSingleItems = new ArrayList<String>();
        mSingleItems.add(getString(R.string.Camera_test).toString());
        mSingleItems.add(getString(R.string.gyroscope).toString());
        mSingleItems.add(getString(R.string.Gsensor).toString());
        mSingleItems.add(getString(R.string.distance_sensor).toString());
        mSingleItems.add(getString(R.string.light_sensors).toString());
        mSingleItems.add(getString(R.string.magnetic_field_sensor).toString());
        mSingleItems.add(getString(R.string.orientation_field_sensor).toString());
        
        // simple_list_item_1 shows each string in a single-text row, and getItemAtPosition later
        // returns that same string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,mSingleItems);
  
        mSingleList.setAdapter(adapter);
        mSingleList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row text is compared against freshly fetched resource strings, so it always uses the
		// same locale as the titles built in onCreate.
		String str = parent.getItemAtPosition(position).toString();
        if(getString(R.string.Camera_test).toString().equals(str))
        {
		   Intent i = new Intent(Intent.ACTION_MAIN);
		   // Launches an activity in another package by explicit component; if that package is
		   // absent the row does nothing.
		   i.setComponent(new ComponentName("com.stability.camerastability", "com.stability.camerastability.CameraStabilityActivity"));
		   // FLAG_ACTIVITY_NEW_TASK starts the camera test in its own task rather than on top of
		   // this menu.
		   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   try {
			   startActivity(i);
		   } catch (ActivityNotFoundException e) {
			   e.printStackTrace();
		   }
        }
        else if(getString(R.string.gyroscope).toString().equals(str))
        {
		  // The remaining rows use explicit in-app class intents without flags, so each screen
		  // stacks on this menu and Back returns here.
		  Intent iGyroTest= new Intent();
		  iGyroTest.setClass(SensorTestItemsActivity.this, Gyro_Activity.class);
		  startActivity(iGyroTest);
        }
        else if(getString(R.string.Gsensor).toString().equals(str))
        {
		  Intent iGsensorTest= new Intent();
		  iGsensorTest.setClass(SensorTestItemsActivity.this, SensorActivity.class);
		  startActivity(iGsensorTest);
        }
        else if(getString(R.string.light_sensors).toString().equals(str))
        {
		  Intent iOpticalTest= new Intent();
		  iOpticalTest.setClass(SensorTestItemsActivity.this, OpticalActivity.class);
		  startActivity(iOpticalTest);
        }
        else if(getString(R.string.distance_sensor).toString().equals(str))
        {
		  Intent iProximityTest= new Intent();
		  iProximityTest.setClass(SensorTestItemsActivity.this, Proximity_Activity.class);
		  startActivity(iProximityTest);
        }
        else if(getString(R.string.magnetic_field_sensor).toString().equals(str))
        {
		  Intent iMagneticTest= new Intent();
		  iMagneticTest.setClass(SensorTestItemsActivity.this, Magnetic_Activity.class);
		  startActivity(iMagneticTest);
        }
         else if(getString(R.string.orientation_field_sensor).toString().equals(str))
        {
		  Intent iOrientationTest= new Intent();
		  iOrientationTest.setClass(SensorTestItemsActivity.this, orientation_Activity.class);
		  startActivity(iOrientationTest);
        }
	}

    /**
     * Adds nothing beyond the default teardown.
     */
    @Override  
    protected void onDestroy() {  
        super.onDestroy(); 
    } 
}
