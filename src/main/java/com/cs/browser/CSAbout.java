/*
 * Activity whose only job is to show the about layout as its whole screen once the superclass has
 * run onCreate.
 */
package com.cs.browser;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the About screen, opened by the action com.cs.browser.ABOUT
 *
 */
public class CSAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
