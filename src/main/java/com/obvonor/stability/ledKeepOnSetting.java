/*
 * Switches an LED between kept-on and off through two native functions loaded from a JNI library
 * in a static initializer. The radio group's change listener is the only caller of those
 * functions, and a boolean field remembers which state was last applied, so only a change to the
 * opposite button calls native code.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ledKeepOnSetting extends Activity implements View.OnClickListener {
	
	private static String TAG ="ledKeepOnSetting";
	private RadioButton btn_on_check = null;
	private RadioButton btn_off_check = null;
    private RadioGroup mradioGroup = null;
	/**
	 * True after keep-on has been applied; the listener ignores the keep-on button while this is
	 * true and the off button while it is false.
	 */
	private boolean mled_keepOn_checked = false;
	static {
		try{
		    System.loadLibrary("stabilityjni");
		    Log.d(TAG,"loadLibrary");
		}
		catch(UnsatisfiedLinkError e)
		{
			e.printStackTrace();
			Log.d(TAG,"System_loadlib_fialed");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_layout);
		// Keeps the display awake while this screen is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mradioGroup = (RadioGroup)this.findViewById(R.id.ledsettingGroup);
		btn_on_check = (RadioButton)this.findViewById(R.id.led_keepon);
		btn_off_check = (RadioButton)this.findViewById(R.id.led_off);
		mradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
        	public void onCheckedChanged(RadioGroup channelGroup,int checkId)
	   		{
        		// Example: starting false, checking keep-on sets true and calls native code;
        		// checking keep-on again changes nothing until off is checked.
        		if(!mled_keepOn_checked)
				{
					if(checkId == btn_on_check.getId())
					{
						mled_keepOn_checked = true;
						Led_keepOn();
						Log.d(TAG,"onCheckedChanged_led_on_check");
					}		
				}
				else
				{
					if(checkId == btn_off_check.getId())
					{
						mled_keepOn_checked = false;
						ledOff();
						Log.d(TAG,"onCheckedChanged_led_off_check");
					}
				}
        	}
		});
	}
	public static native int ledkeepOn();
	public static native int ledOff();
	/**
	 * Calls the native keep-on twice and returns the two results added, e.g. 0 and 0 give 0.
	 */
	private int Led_keepOn()
	{
		int retValue = ledkeepOn();		
		int retValueEx = ledkeepOn();
	    return retValue + retValueEx;
	}
	public void onClick(View v) {
		
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
}
