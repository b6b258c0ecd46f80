/*
 * Shows a screen that has only a title bar: the title text comes from a string resource, and the
 * back button is shown and finishes the activity when tapped.
 */
package com.dornemex.neighbour.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornemex.neighbour.R;

public class UserTouchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_touch);
		initTitleBar();
		initOptions();
	}

	private void initOptions() {
	}

	/**
	 * Expects the layout to contain tv_title and btn_back; the back button is made visible here
	 * whatever the layout's default.
	 */
	private void initTitleBar() {
		final TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.user_safe_center_touch_hint);
		final ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
