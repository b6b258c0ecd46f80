/*
 * Shows the activity_mtsdk_main layout as a plain Activity with no further startup logic.
 */
package com.mt.mtsdk;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.neighbour.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mtsdk_main);
	}

}
