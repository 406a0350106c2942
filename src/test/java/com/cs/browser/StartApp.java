/*
 * Starts the app the way a launcher would. It resolves the package's MAIN/LAUNCHER activity,
 * builds it, waits for it to finish, then builds the activity it started, using that same intent.
 * It prints the browser's first loaded URL, types the address property into the address bar,
 * presses Go and prints the resulting URL.
 */
package com.cs.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part with Robolectric as the host, and no more. The plain test
 * run leaves it out; the README's start command runs it with -Daddress=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
				.setup().get();
		// Up to 100 waits of 50 ms give the splash 5 seconds to finish and start the next
		// activity.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++)
			Thread.sleep(50);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		WebView web = browser.findViewById(R.id.main_web_view);
		System.out.println(shadowOf(web).getLastLoadedUrl());
		((EditText) browser.findViewById(R.id.address_bar)).setText(System.getProperty("address", ""));
		browser.findViewById(R.id.go_button).performClick();
		System.out.println(shadowOf(web).getLastLoadedUrl());
	}
}
