/*
 * Shows the splash layout while a background thread waits 800 ms, then starts CSBrowserMain and
 * closes itself.
 */
package com.cs.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Creates the CS Browser Splash Screen
 *
 */
public class CSSplashScreen extends Activity {

	private Thread splash_run;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		splash_run = new Thread() {
			
			@Override
			public void run() {
				try {
					sleep(800);
					Intent browser_intent = new Intent(getBaseContext(),CSBrowserMain.class);
					startActivity(browser_intent);
					finish();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		splash_run.start();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An interrupt during the sleep throws, is caught, and skips launching the browser.
		splash_run.interrupt();
	}

}
