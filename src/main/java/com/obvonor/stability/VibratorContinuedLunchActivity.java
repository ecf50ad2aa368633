/*
 * Runs one uninterrupted vibration for the number of minutes passed in the "setTime" extra, then
 * checks once a second whether that span has passed since START_TIME. Each check either shows the
 * elapsed seconds and queues the next check, or, once the span is reached, shows the success text
 * and stops the vibrator. A partial wake lock is held from creation. Back or destroy stops the
 * vibrator, drops the queued check and releases the lock, and isstart keeps the two paths from
 * both doing so.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class VibratorContinuedLunchActivity extends Activity implements OnClickListener {
	
	public static final String TAG = "Vibrator_Continued_Launch_Activity";	
	public static Long START_TIME;
	public static  int DURING_TIME = 0;
	/**
	 * CHECK_TIME is used only as the message code, so every check is a message with what equal to
	 * 0.
	 */
	public static int CHECK_TIME = 0;
	private Button vibrator_back_button = null;
	private Vibrator mVibrator = null;
	private TextView tv = null;
	private int isstart; //是否持续震动
	protected WakeLock mWakeLock;

    public void onCreate(Bundle savedInstanceState) {
    	START_TIME = System.currentTimeMillis();
    	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG); 
        mWakeLock.acquire();
        Log.i(TAG,"mWakeLock ");
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibrator_continue_layout);
        
        tv = (TextView) findViewById(R.id.vibrator_note);
        vibrator_back_button = (Button) findViewById(R.id.vibrator_back_button);
        vibrator_back_button.setOnClickListener(this);
        Bundle bundle = this.getIntent().getExtras(); 
        // The value is in minutes; a missing key reads as 0, which makes the first check end the
        // test at once.
        DURING_TIME = bundle.getInt("setTime");
        
        Log.i(TAG, "mVibrator");
        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The single vibration request lasts the whole test span, so the motor runs until the
        // check ends.
        mVibrator.vibrate(DURING_TIME * 60 * 1000L);
        isstart=1;      
        mHandler.sendEmptyMessageDelayed(CHECK_TIME, 1000);
    }
    
    
    
	public void onClick(View v) {		
		if (v.equals(vibrator_back_button)) {
			vstop();
			isstart = 0;
			mHandler.removeMessages(CHECK_TIME);
			mWakeLock.release();
			finish();
		} 
		
	}
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Left without the back button: stop as back does.
		if (isstart == 1) {
			vstop();
			isstart = 0;
			mHandler.removeMessages(CHECK_TIME);
			mWakeLock.release();
		}
		super.onDestroy();
	}

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isstart != 0) {
                if (msg.what == CHECK_TIME) {
                    // Whole elapsed seconds are compared with minutes times 60: with setTime 20,
                    // the test ends on the first check where at least 1200 whole seconds have
                    // passed.
                    if(((System.currentTimeMillis() - START_TIME  ) /1000 ) >=( DURING_TIME * 60)){
                    	updateView();
                    	// No further check is queued, so polling ends here while the wake lock
                    	// stays held until back is pressed or the screen is destroyed.
                    	vstop();
                    	
                    }else{
	                    	updateViewOther();
	                    	mHandler.sendEmptyMessageDelayed(CHECK_TIME, 1000);
                    }
                }
            }
        };        
    };



	/**
	 * Requests a fixed-length vibration and cancels it at once, so the motor ends up stopped.
	 */
	protected void vstop() {
		mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(46064L);
        mVibrator.cancel();
	}
	public void updateView()
	{
		tv.setText(R.string.vibrator_continue_test_success);	
	}
	
	public void updateViewOther()
	{
		
		// Shows, for example, "37 during time1200seconds" after 37 s of a 20 minute span.
		tv.setText((System.currentTimeMillis() - START_TIME  )/1000 +" during time" + DURING_TIME * 60 + "seconds");	
	}
	
}
