/*
 * Turns each battery-changed broadcast into text and colours on the Battery_Activity screen. It
 * reads the battery extras, copies them raw into the activity's fields, and then sets the charging
 * prompt, the pass/fail result and a readable string for each reading. The context is cast
 * straight to Battery_Activity, so registering this receiver from any other context throws
 * ClassCastException.
 */
package com.obvonor.stability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.Log;

class BattryBroadcast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent paramIntent) {
		Battery_Activity p_Battery = (Battery_Activity) context;

		String strAct = paramIntent.getAction();
		if (strAct.equals(Intent.ACTION_BATTERY_CHANGED)) {
			
			int status = paramIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int plugged = paramIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			int health = paramIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int level = paramIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = paramIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			int voltage = paramIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			String technology = paramIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			// 1000 is the default here rather than 0 because 0 is a real temperature reading. The
			// check below treats 1000 as meaning the extra is missing.
			int temperature = paramIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 1000);
			
			p_Battery.batStatus = status;
			p_Battery.batPlugged = plugged;
			p_Battery.batHealth = health;
			p_Battery.batLevel = level;
			p_Battery.batScale = scale;
			p_Battery.batVoltage = voltage;
			p_Battery.batTechnology = technology;
			p_Battery.batTemperature = temperature;
			
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				p_Battery.pPlugUsbPrompt.setTextColor(Color.GREEN);
				p_Battery.pPlugUsbPrompt.setText(R.string.battery_usb_is_linked);
			} else {
				p_Battery.pPlugUsbPrompt.setText(R.string.battery_plug_usb_line);
				p_Battery.pPlugUsbPrompt.setTextColor(Color.RED);
			}
			
			// The result is fail, in red, when any reading equals its default, so a genuine level
			// of 0 also fails. When all readings are present, it is success, in green, only while
			// charging or full. Otherwise the result is blanked. For example, health good, level
			// 80, scale 100, 4000 mV and a discharging status show an empty result.
			if (health != 0 && level != 0 &&
					scale != 0 && voltage != 0 &&
					technology != null && temperature != 1000) {
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					p_Battery.pTestResult.setText(R.string.status_success);
					p_Battery.pTestResult.setTextColor(Color.GREEN);
				} else {
					 Log.d("Battery_Activity", "result 0");
						p_Battery.pTestResult.setText("");
				}
			} else {
				p_Battery.pTestResult.setText(R.string.status_fail);
				p_Battery.pTestResult.setTextColor(Color.RED);
			}

			String r_Status;
			String r_Health;
			String r_Level;
			String r_Scale;
			String r_Voltage;
			String r_pTechnology;
			String r_pTemperatur;

			// Any status other than charging or full is reported as running on battery, including
			// not-charging and unknown.
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				r_Status = "charging";
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				r_Status = "charging full";
				break;
			default:
				r_Status = "battery using";
				break;
			}
			
			// The plug type replaces the text chosen above. With USB or AC plugged in, the status
			// reads as a connection instead of "charging" or "charging full". Any other plug
			// value, including 0, keeps the switch result.
			if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				r_Status = "USB connectting";
			} else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				r_Status = "charger connectting";
			}

			switch (health) {
			case BatteryManager.BATTERY_HEALTH_GOOD:
				r_Health = "good";
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				r_Health = "overheat";
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				r_Health = "dead";
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				r_Health = "over voltage";
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				r_Health = "failure";
				break;
			default:
				r_Health = "unknown";
				break;
			}

			r_Level = level + "%";
			// Scale is the maximum level value, but it is shown with a percent sign as it arrives.
			// The level is likewise shown raw, so it is a true percentage only when scale is 100.
			r_Scale = scale + "%";
			r_Voltage = voltage + "mV";
			r_pTechnology = technology;
			// Temperature arrives in tenths of a degree: 253 gives "25.3 C" and -15 gives "-1.5 C".
			r_pTemperatur = (temperature < 0 ? "-" : "") + Math.abs(temperature / 10) + "."
					+ Math.abs(temperature % 10) + " C";

			p_Battery.pStatus.setText(r_Status);
			p_Battery.pHealth.setText(r_Health);
			p_Battery.pLevel.setText(r_Level);
			p_Battery.pScale.setText(r_Scale);
			p_Battery.pVoltage.setText(r_Voltage);
			p_Battery.pTechnoligy.setText(r_pTechnology);
			p_Battery.pTemperatur.setText(r_pTemperatur);
			
		}
	}
	
}
