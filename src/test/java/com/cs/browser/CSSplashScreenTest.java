/*
 * Checks that CSSplashScreen shows its title text and then, after waiting at least 800 ms,
 * finishes and launches CSBrowserMain.
 */
package com.cs.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSSplashScreenTest {

	@Test
	public void opensTheBrowserAfterItsDelayAndFinishes() throws Exception {
		long start = System.currentTimeMillis();
		CSSplashScreen splash = Robolectric.buildActivity(CSSplashScreen.class).setup().get();
		assertEquals("CS Browser", ((TextView) shadowOf(splash).getContentView()).getText().toString());

		// Polls every 50 ms, up to 100 times (5 s), because finishing only happens after real time
		// passes; the 800 ms bound then confirms the wait.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++)
			Thread.sleep(50);
		assertTrue(splash.isFinishing());
		assertTrue(System.currentTimeMillis() - start >= 800);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CSBrowserMain.class.getName(), next.getComponent().getClassName());
	}
}
