package com.cs.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
		CSSplashScreen splash = Robolectric.buildActivity(CSSplashScreen.class).setup().get();
		assertEquals("CS Browser", ((TextView) shadowOf(splash).getContentView()).getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		for (int i = 0; i < 100 && !splash.isFinishing(); i++)
			Thread.sleep(50);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CSBrowserMain.class.getName(), next.getComponent().getClassName());
	}
}
