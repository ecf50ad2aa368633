/*
 * Offers a radio group of test lengths from 20 to 90 minutes in steps of 10. Checking one at once
 * starts VibratorContinuedLunchActivity with that number of minutes in the "setTime" extra, and
 * the back button just closes this screen.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

public class VibratorContinuedSettingActivity extends Activity implements OnClickListener {
	private Button vibrator_continued_back_button = null;
	private RadioGroup radioGroup = null;



	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrator_continue_setting);
        vibrator_continued_back_button = (Button) findViewById(R.id.vibrator_continued_back_button);    	
        vibrator_continued_back_button.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
    		// The value is kept between calls: an id not listed below leaves the previous choice
    		// (0 before any choice) and still triggers a launch.
    		int setMinutes;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.time_set_20min:
					setMinutes = 20;
					break;

				case R.id.time_set_30min:
					setMinutes = 30;
					break;
					
				case R.id.time_set_40min:
					setMinutes = 40;
					break;
					
				case R.id.time_set_50min:
					setMinutes = 50;
					break;
					
				case R.id.time_set_60min:
					setMinutes = 60;
					break;
					
				case R.id.time_set_70min:
					setMinutes = 70;
					break;
					
				case R.id.time_set_80min:
					setMinutes = 80;
					break;
					
				case R.id.time_set_90min:
					setMinutes = 90;
					break;
					
				default:
					break;
				}
				// Each change of selection starts a new test screen on top of this one.
				launchContinueVibrate(setMinutes);
			}
        });
	}
	
	public void onClick(View v) {		
		if (v.equals(vibrator_continued_back_button)) {
			this.finish();
		}
	}
    
    public void launchContinueVibrate(int duringTime)
    {
		Intent ivibrateContinue = new Intent(); 
		// The key must match the one VibratorContinuedLunchActivity reads, and the value is in
		// minutes.
		ivibrateContinue.putExtra("setTime", duringTime);
		ivibrateContinue.setClass(this,VibratorContinuedLunchActivity.class);
		startActivity(ivibrateContinue);
    }
}
