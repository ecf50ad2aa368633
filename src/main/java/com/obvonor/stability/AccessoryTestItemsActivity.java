/*
 * Shows four accessory tests as a list and opens the matching test screen when a row is tapped.
 * onCreate builds the rows from string resources, and onItemClick compares the tapped row's text
 * against those same resources to choose a target. The labels must therefore stay distinct. Three
 * targets are activities in this package, started by class. The flash test is started by component
 * name in a new task.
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

public class AccessoryTestItemsActivity extends Activity implements
		AdapterView.OnItemClickListener {
	ListView mSingleList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mSingleList = (ListView) findViewById(R.id.list_view);

		// Rows appear in the order they are added here. Each label must be one of the four
		// resources that onItemClick checks, or tapping it does nothing.
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.battery_voltage_test).toString());
		list.add(getString(R.string.led_keeponSetting).toString());
		list.add(getString(R.string.Vibrator_test).toString());
		list.add(getString(R.string.flash_test).toString());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		mSingleList.setAdapter(adapter);
		mSingleList.setOnItemClickListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is matched by its displayed text, not by position, so reordering the rows
		// needs no change below. If two resources had the same text, both rows would open the
		// first matching branch.
		String str = parent.getItemAtPosition(position).toString();
		if (getString(R.string.battery_voltage_test).toString().equals(str)) {
			Intent i = new Intent();
			i.setClass(AccessoryTestItemsActivity.this, Battery_Activity.class);
			startActivity(i);
		} else if (getString(R.string.led_keeponSetting).toString().equals(str)) {
			Intent iledSetting = new Intent();
			iledSetting.setClass(AccessoryTestItemsActivity.this,
					ledKeepOnSetting.class);
			startActivity(iledSetting);

		} else if (getString(R.string.Vibrator_test).toString().equals(str)) {
			Intent iVibratorTestItems = new Intent();
			iVibratorTestItems.setClass(AccessoryTestItemsActivity.this,
					VibratorActivity.class);
			startActivity(iVibratorTestItems);
		}else if (getString(R.string.flash_test).toString().equals(str)) {
			Intent iflashtest = new Intent();
			// Flash test lives in another package, so it is addressed by explicit component name;
			// if that package is not installed, the row does nothing.
			iflashtest.setComponent(new ComponentName(
					"com.stability.camerastability",
					"com.stability.camerastability.FlashTestActivity"));

			iflashtest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A missing flash-test package raises ActivityNotFoundException. It is only logged, so
			// the tap has no visible effect.
			try {
				startActivity(iflashtest);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
