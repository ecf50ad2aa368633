/*
 * Menu of single stability tests. onCreate builds nine labels from string resources and shows them
 * in a list view. onItemClick reads the clicked label and compares it against the same resources
 * to choose what to launch. Most rows start activities in this app. The camera and video rows name
 * activities in other packages explicitly and catch ActivityNotFoundException. The reboot row
 * first resets stored preferences.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class singleItemsActivity extends Activity implements AdapterView.OnItemClickListener{
	ListView  mSingleList= null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mSingleList = (ListView) findViewById(R.id.list_view);
		
		// This order only sets what the list shows; onItemClick matches by text, not by position,
		// so reordering rows needs no change there.
		List<String> list = new ArrayList<String>();
		list.add(this.getString(R.string.backlight).toString());
		list.add(this.getString(R.string.LCD_test).toString());
		list.add(this.getString(R.string.Speaker_test).toString());
		list.add(this.getString(R.string.Camera_test).toString());
		list.add(this.getString(R.string.Vibrator_test).toString());
		list.add(this.getString(R.string.vibrateorContinue_test).toString());
		list.add(this.getString(R.string.vedio).toString());
		list.add(this.getString(R.string.reboot_hardware_turn_on_list).toString());
		list.add(this.getString(R.string.led_keeponSetting).toString());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list);
		mSingleList.setAdapter(adapter);
		mSingleList.setOnItemClickListener(this);
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds the label strings, so this is the tapped row's text.
		String str = parent.getItemAtPosition(position).toString();
		// Branches are tried top to bottom and the first label that matches wins, so two resources
		// with identical text would both open the first target.
		if(this.getString(R.string.backlight).toString().equals(str))
		{			
			Intent ibacklight = new Intent();
			ibacklight.setClass(this, backlightActivity.class);			
			startActivity(ibacklight);
		}
		else if(this.getString(R.string.LCD_test).toString().equals(str))
		{			
			Intent ilcd = new Intent();
			ilcd.setClass(this, EnvirLightThresholdTestItemsActivity.class);			
			startActivity(ilcd);
		}
		else if(this.getString(R.string.Speaker_test).toString().equals(str))
		{			
			Intent ireceiver = new Intent();
			ireceiver.setClass(this, SpeakerActivity.class);			
			startActivity(ireceiver);
		}
		else if(this.getString(R.string.Camera_test).toString().equals(str))
		{
			// ACTION_MAIN with an explicit component launches that package's activity directly;
			// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(new ComponentName("com.stability.camerastability", "com.stability.camerastability.CameraStabilityActivity"));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if(this.getString(R.string.Vibrator_test).toString().equals(str))
		{
			Intent ivibrate = new Intent();
			ivibrate.setClass(this, VibratorActivity.class);			
			startActivity(ivibrate);
		}
		else if(this.getString(R.string.vibrateorContinue_test).toString().equals(str))
		{
			Intent ivibrateContinue = new Intent();
			ivibrateContinue.setClass(this, VibratorContinuedSettingActivity.class);			
			startActivity(ivibrateContinue);
		}
		else if(this.getString(R.string.vedio).toString().equals(str))
		{
			Intent iVedio = new Intent();
			// This targets an activity in a separate package by class name, so that package must
			// be installed for the launch to resolve; without it the row does nothing.
			iVedio.setClassName("com.cooliris.media", "com.cooliris.media.VideoActivity");
			try {
				startActivity(iVedio);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if(this.getString(R.string.reboot_hardware_turn_on_list).toString().equals(str))
		{
			// Before the launch, reboot_enable is set to
			// RebootContinuouslyActivity.DefaultTestTimes and first_in to true in private prefs.
			// commit writes synchronously, so the values are stored before the activity is
			// started.
			SharedPreferences mPrefs = getSharedPreferences("reboot_pref",Context.MODE_PRIVATE); 
			SharedPreferences.Editor ed = mPrefs.edit();  
			ed.putInt("reboot_enable", RebootContinuouslyActivity.DefaultTestTimes);
			ed.putBoolean("first_in", true);
			ed.commit();
			Intent iReboot = new Intent(this,RebootContinuouslyActivity.class);		
			// Starts the reboot screen in a new task, as with the camera row.
			iReboot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(iReboot);
		}
		else if(this.getString(R.string.led_keeponSetting).toString().equals(str))
		{			
			Intent iledSetting = new Intent();
			iledSetting.setClass(this, ledKeepOnSetting.class);			
			startActivity(iledSetting);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
