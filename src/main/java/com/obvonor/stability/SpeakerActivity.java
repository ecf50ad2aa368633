/*
 * Speaker test: plays a raw clip on loop at maximum music volume, keeps the screen on, and dims it
 * after ten seconds without interaction. onCreate saves the audio mode, music volume and screen
 * brightness, then forces normal mode and maximum volume and starts the countdown. Each touch-down
 * or button click restores the saved brightness and restarts the countdown. onResume creates and
 * starts the player unless the stop button was used. onDestroy puts back the volume, mode and
 * brightness.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class SpeakerActivity extends Activity  implements View.OnClickListener{

	//log信息输出的TAG
	public static final String TAG = "receiverActivity";
	
	private Button   speaker_stop_button = null;
	private Button   speaker_back_button = null;
	private MediaPlayer player = null;
	private TextView my_textview = null;
	//声明audiomanager类
	private AudioManager localAudioManager = null;	
	/**
	 * Audio mode read in onCreate, written back in onPause and onDestroy.
	 */
	private int audio_mode = 0;	
	//定义修改亮度的变量
	private int mOldBrightness = 0;
	/**
	 * Overwritten with 20 in the timer's onFinish before it is used.
	 */
	private int mBrightness = 10;

	private CountDownTimer cTimer = null;
	private IPowerManager mpower = null;
	private int  mOldVolume = 0;
	/**
	 * Set by the stop button so onResume does not restart playback; cleared in onDestroy.
	 */
	private boolean isPlayerStoped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakerlayout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
		speaker_stop_button = (Button)findViewById(R.id.speaker_stop);
		speaker_back_button = (Button)findViewById(R.id.speaker_back_button);
        speaker_stop_button.setOnClickListener(this);
        speaker_back_button.setOnClickListener(this);
        
        localAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if(localAudioManager.isSpeakerphoneOn()){
        	localAudioManager.setSpeakerphoneOn(true);
        }

		// Saved so onPause and onDestroy can put the caller's mode back after forcing the normal
		// mode.
		this.audio_mode = localAudioManager.getMode();
        localAudioManager.setMode(AudioManager.MODE_NORMAL);

        // Volume captured before it is raised to the maximum, and written back in onDestroy.
        mOldVolume = localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //设置音量最大
        int maxVolume = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		//获取屏幕亮度的值
		try {
			// If the setting cannot be read, 102 is used as the brightness to restore.
			mOldBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e1) {
			mOldBrightness = 102;
		}
		    
        // Obtained through the platform's internal ServiceManager binder lookup; every use checks
        // it for null.
        mpower = IPowerManager.Stub.asInterface(ServiceManager.getService(Context.POWER_SERVICE));
		/**设置定时器，10S后调低屏幕亮度，注意5S的间隔**/
		cTimer = new CountDownTimer(10000,5000) {  
            public void onTick(long millisUntilFinished) {  
                
            }  
            public void onFinish() {  
            	
				if (mpower != null)
				{
					//将屏幕亮度调低到20
					mBrightness = 20;
					try {
						mpower.setTemporaryScreenBrightnessSettingOverride(mBrightness);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
            }  
        }.start(); 

	}

	@Override
	protected void onResume() {
		super.onResume();
		localAudioManager.setMode(AudioManager.MODE_NORMAL);
		if(!isPlayerStoped){
	        // player is null on the first resume, or after onPause released a playing one;
	        // otherwise the old player is stopped, released and replaced, so playback always
	        // starts from a fresh instance.
	        if(player == null){
	        	player = MediaPlayer.create(this, R.raw.bootaudio);
	        }
	        else{
				player.stop();
				player.release();
				player = null;
				player = MediaPlayer.create(this, R.raw.bootaudio);
	        }
			// Looping keeps the clip going until the stop button, the back button or a pause.
			player.setLooping(true);
			player.start();
		}
	}	

	@Override
	public void onClick(View v) {
		//恢复原来的屏幕亮度
		if (mpower != null)
		{
			try {
				mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
        //开始计时
        cTimer.start();
        
		if(v.equals(speaker_stop_button)){
			if(player.isPlaying()){
				// pause rather than stop keeps the player alive, and disabling the button prevents
				// a second press from redoing the note text.
				player.pause();
			}
			isPlayerStoped = true;
            my_textview =(TextView) findViewById(R.id.speaker_note);
            String str = getString(R.string.receiver_stop).toString();
            my_textview.setText(str);
			speaker_stop_button.setEnabled(false);
		}else if(v.equals(speaker_back_button)){
			if (player.isPlaying())
			{
				player.stop();
			}
			// Only finishes; volume, mode and brightness are put back in onDestroy.
			speaker_exit();
		}     
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//按下时恢复原来的屏幕亮度并重新计时
		if (event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if (mpower != null)
			{
				try {
					mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			cTimer.start();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 返回首页面 
	 */
	private void speaker_exit(){
		finish();
	}

	@Override  
	public void onPause(){
		super.onPause();
		// After this branch player is null, which makes onResume create a new one.
		if(player.isPlaying()){
			player.stop();
			player.release();
			player = null;
		}
		// The audio mode is restored on every pause and forced back to normal in onResume.
		this.localAudioManager.setMode(this.audio_mode);
	}
	
	@Override  
    public void onDestroy() {  
        // The timer is cancelled before brightness is restored so a pending onFinish cannot dim
        // the screen again.
        if (cTimer != null) {
	        cTimer.cancel();  
		}
		if (mpower != null)
        {
			try {
				mpower.setTemporaryScreenBrightnessSettingOverride(mOldBrightness);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }
		if(localAudioManager != null){
			localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOldVolume, 0);
			localAudioManager.setMode(this.audio_mode);
		}
		isPlayerStoped = false;
		// A player left paused or stopped by the buttons is released here.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy(); 
    } 
}
