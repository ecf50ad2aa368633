/*
 * Top-level menu of the stability tool. onCreate lists nine localized titles, and onItemClick
 * compares the clicked text with a chain of string resources to choose the activity to start. The
 * chain checks more resources than the list shows, and a branch runs only when its text equals the
 * clicked title, with the first match winning. The reboot row also writes preferences before
 * launching its activity.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class StabilityActivity extends Activity  implements AdapterView.OnItemClickListener{
	ListView mList = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
        mList = (ListView) findViewById(R.id.list_view);
        
        // Display order only; which screen opens depends on the branch whose resource text
        // matches, not on position.
        List<String> mItems = new ArrayList<String>();
        mItems.add(getString(R.string.phone_info).toString());
        mItems.add(getString(R.string.screen_test).toString());
        mItems.add(getString(R.string.accessories_test).toString());
        mItems.add(getString(R.string.sensor_test).toString());
        mItems.add(getString(R.string.reboot_hardware_turn_on_list).toString());
        mItems.add(getString(R.string.temp_over_protect_test).toString());
        mItems.add(getString(R.string.devices_info).toString());
        mItems.add(getString(R.string.componet_aging_test).toString());
        mItems.add(getString(R.string.emergencyNum).toString());
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,mItems);
        
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Each comparison refetches the resource, so the text matches the titles added in onCreate
		// under the current locale.
		String str = parent.getItemAtPosition(position).toString();
		if(getString(R.string.phone_info).toString().equals(str)){
		  Intent iPhoneInfo = new Intent();
		  // phone_info rows open phoneInfos, and devices_info rows open DeviceInfo.
		  iPhoneInfo.setClass(StabilityActivity.this, phoneInfos.class);
		  startActivity(iPhoneInfo);
		}else if(getString(R.string.devices_info).toString().equals(str)){
		  Intent ideviceInfo = new Intent();
		  ideviceInfo.setClass(StabilityActivity.this, DeviceInfo.class);
		  startActivity(ideviceInfo);
		}else if(getString(R.string.single_item_test).toString().equals(str)){
		  Intent iSingleItems= new Intent();
		  iSingleItems.setClass(StabilityActivity.this, singleItemsActivity.class);
		  startActivity(iSingleItems);
		}else if(getString(R.string.emergencyNum).toString().equals(str)){
		  Intent iEmergencyNumItems= new Intent();
		  // The emergency-number row opens emergencyNumList.
		  iEmergencyNumItems.setClass(StabilityActivity.this, emergencyNumList.class);
		  startActivity(iEmergencyNumItems);
		}else if(getString(R.string.screen_test).toString().equals(str)){
		  Intent iScreenTestItems= new Intent();
		  // The screen_test row opens the environment-light threshold screen, the same class as
		  // the environment_light_threshold_autodetect branch further down.
		  iScreenTestItems.setClass(StabilityActivity.this, EnvirLightThresholdTestItemsActivity.class);
		  startActivity(iScreenTestItems);
		}else if(getString(R.string.Vibrator_test).toString().equals(str)){
		  Intent iVibratorTestItems= new Intent();
		  iVibratorTestItems.setClass(StabilityActivity.this, VibratorActivity.class);
		  startActivity(iVibratorTestItems);
		}else if(getString(R.string.accessories_test).toString().equals(str)){
		  Intent iAccessoryTestItems= new Intent();
		  iAccessoryTestItems.setClass(StabilityActivity.this, AccessoryTestItemsActivity.class);
		  startActivity(iAccessoryTestItems);
		}else if(getString(R.string.sensor_test).toString().equals(str)){
		  Intent iSensorTestItems= new Intent();
		  // The sensor_test row opens SensorTestItemsActivity, the second-level menu of sensor
		  // screens.
		  iSensorTestItems.setClass(StabilityActivity.this, SensorTestItemsActivity.class);
		  startActivity(iSensorTestItems);
		}
		else if(getString(R.string.wireless_connection_test).toString().equals(str)){
		Intent  iWirelessTestItems=new Intent();
		iWirelessTestItems.setClass(StabilityActivity.this, RebootContinuouslyActivity.class);
		 startActivity(iWirelessTestItems);
		}else if(getString(R.string.reboot_hardware_turn_on_list).toString().equals(str)){     
		      // Stores reboot_enable as RebootContinuouslyActivity.DefaultTestTimes and first_in
		      // as true in the private "reboot_pref" file; commit writes synchronously, so both
		      // values are saved before the activity is started.
		      SharedPreferences mPrefs = getSharedPreferences("reboot_pref", MODE_PRIVATE);
		      SharedPreferences.Editor ed = mPrefs.edit();  
	          ed.putInt("reboot_enable", RebootContinuouslyActivity.DefaultTestTimes); 
			  ed.putBoolean("first_in", true);		  
              ed.commit(); 
		      Intent iReboot = new Intent( StabilityActivity.this,RebootContinuouslyActivity.class);  
		      // FLAG_ACTIVITY_NEW_TASK runs the reboot screen in its own task instead of stacking
		      // it on this menu.
		      iReboot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	          startActivity(iReboot);  
		 }else if(getString(R.string.temp_over_protect_test).toString().equals(str)){
		  Intent iTempOverProtectItems= new Intent();
		  // The over-temperature row opens the native-backed on/off switch screen.
		  iTempOverProtectItems.setClass(StabilityActivity.this, TempOverProtectActivity.class);
		  startActivity(iTempOverProtectItems);
		}else if(getString(R.string.componet_aging_test).toString().equals(str)){
		  Intent iComponentAgingTestItems= new Intent();
		  // The component-aging row opens singleItemsActivity, the same class used by the
		  // single_item_test branch.
		  iComponentAgingTestItems.setClass(StabilityActivity.this, singleItemsActivity.class);
		  startActivity(iComponentAgingTestItems);
		}else if(getString(R.string.camera_preview_calling).toString().equals(str)){
		  Intent iCameraPreviewCallingTestItems= new Intent();  		  
		  startActivity(iCameraPreviewCallingTestItems);
		}else if(getString(R.string.statistic_thirdparty_key_data).toString().equals(str)){
		  Intent iStatisticThirdpartyKeyDataTestItems= new Intent();
		  startActivity(iStatisticThirdpartyKeyDataTestItems);
		}else if(getString(R.string.environment_light_threshold_autodetect).toString().equals(str)){
		  Intent iEnvirLightThresholdTestItems= new Intent();
		  iEnvirLightThresholdTestItems.setClass(StabilityActivity.this, EnvirLightThresholdTestItemsActivity.class);
		  startActivity(iEnvirLightThresholdTestItems);
		}else if(getString(R.string.network_info).toString().equals(str)){
		  Intent iNetworkInfoItems= new Intent();

		  startActivity(iNetworkInfoItems);
		}else if(getString(R.string.statistic_flow_boundary_value).toString().equals(str)){
		  Intent iStatisticFlowBoundaryItems= new Intent();


		  startActivity(iStatisticFlowBoundaryItems);
		}else if(getString(R.string.optical_detect_info_display).toString().equals(str)){
		  Intent iOpticalDetectInfoItems= new Intent();



		  startActivity(iOpticalDetectInfoItems);
		}
		else if(getString(R.string.self_statistic_times_key_operation).toString().equals(str)){
		}
		    
	}

}
