/*
 * Shows ten fixed number strings in a list while keeping the display on; tapping an entry does
 * nothing.
 */
package com.obvonor.stability;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class emergencyNumList extends Activity {
	ListView mlistNum = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergencylist);
		// The flag keeps the display on only while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mlistNum = (ListView) findViewById(R.id.listNum);
	        
		// Entries appear in the list in the order they are added.
		List<String> listNum = new ArrayList<String>();
		listNum.add("999");
		listNum.add("911");
		listNum.add("110");
		listNum.add("112");
		listNum.add("122");
		listNum.add("120");
		listNum.add("118");
		listNum.add("119");
		listNum.add("000");
		listNum.add("08");
		
	        // simple_list_item_1 shows each string as a single line of text.
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>
	                (this, android.R.layout.simple_list_item_1, listNum);
	 
	        // set the adapter
	        mlistNum.setAdapter(adapter);
	 
	        // item clicks are ignored
	        mlistNum.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, final View view,
	                    int position, long id) {
	            }
	        });
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
