/*
 * Drives CSBrowserMain under Robolectric; each test builds a fresh activity with start() and then
 * works it through view clicks, the options menu, WebViewClient callbacks and alert dialogs. The
 * checks read Robolectric shadows: the shadow WebView records loaded URLs, history and navigation
 * calls, while shadow toasts, logs, dialogs and the started-activity queue record everything else.
 * Wifi state lives in the application's WifiManager and is shared, so tests that toggle it depend
 * on the order of setWifiEnabled and start() calls.
 */
package com.cs.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CSBrowserMainTest {

	/**
	 * setup() takes the activity through create, start and resume, so the default page load and
	 * any network dialog have already happened when this returns.
	 */
	private static CSBrowserMain start() {
		return Robolectric.buildActivity(CSBrowserMain.class).setup().get();
	}

	private static WebView web(CSBrowserMain main) {
		return main.findViewById(R.id.main_web_view);
	}

	private static ShadowWebView shadowWeb(CSBrowserMain main) {
		return shadowOf(web(main));
	}

	/**
	 * Two entries move the shadow history past its first page, which makes goBack reachable.
	 */
	private static void visitTwoPages(CSBrowserMain main) {
		shadowWeb(main).pushEntryToHistory("http://www.google.com/en");
		shadowWeb(main).pushEntryToHistory("http://www.x.com");
	}

	private static void click(CSBrowserMain main, int id) {
		main.findViewById(id).performClick();
	}

	private static String status(CSBrowserMain main) {
		return ((TextView) main.findViewById(R.id.status_bar)).getText().toString();
	}

	/**
	 * The activity's own onCreateOptionsMenu fills the RoboMenu, so findItem sees the real item
	 * ids before the selection is dispatched.
	 */
	private static void menu(CSBrowserMain main, int id) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(id));
	}

	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Ticks the dialog's first list item when toggleWifi is set and clicks the given button. It
	 * then idles the main looper so that work posted by the click has run before the caller
	 * asserts.
	 */
	private static void answer(boolean toggleWifi, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (toggleWifi)
			shadowOf(dialog).clickOnItem(0);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browserScreenLoadsTheDefaultAddressAndRegistersHtmlOut() {
		CSBrowserMain main = start();
		assertEquals("http://www.google.com/en", shadowWeb(main).getLastLoadedUrl());
		assertNotNull(shadowWeb(main).getJavascriptInterface("HTMLOUT"));
		assertNotNull(main.findViewById(R.id.ad_buttom));
		// Robolectric starts with a connected network, so no offline dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void goTurnsTheTypedTextIntoAnAddress() {
		CSBrowserMain main = start();
		String[][] cases = {
				{"http://www.x.com", "http://www.x.com"},
				{"www.x.com", "http://www.x.com"},
				{"x.com", "http://www.x.com"},
				{"www.x", "http://www.x.com"},
				{"http://www.x.com/a", "http://www.x.com/a"},
				{"https://x.org", "https://x.org"},
				{"http://x.com", "http://x.com"},
				{"http://x", "http://www.google.com/search?q=http%3A%2F%2Fx"},
				{"plain words", "http://www.google.com/search?q=plain%20words"},
				{"", "http://www.google.com/search?q="}};
		for (String[] c : cases) {
			((EditText) main.findViewById(R.id.address_bar)).setText(c[0]);
			click(main, R.id.go_button);
			// The input doubles as the failure message, so a failure names the case that broke.
			assertEquals(c[0], c[1], shadowWeb(main).getLastLoadedUrl());
		}
	}

	@Test
	public void backForwardAndReloadReachTheWebView() {
		CSBrowserMain main = start();
		visitTwoPages(main);
		click(main, R.id.back_button);
		click(main, R.id.forward_button);
		click(main, R.id.reload_button);
		assertEquals(1, shadowWeb(main).getGoBackInvocations());
		assertEquals(1, shadowWeb(main).getGoForwardInvocations());
		assertEquals(1, shadowWeb(main).getReloadInvocations());
	}

	@Test
	public void stopCancelStopsALoadingPageElseExits() {
		CSBrowserMain main = start();
		// Firing onPageStarted marks a page as loading. The first press therefore only stops the
		// load, and the second press, with nothing loading, finishes the activity.
		shadowWeb(main).getWebViewClient().onPageStarted(web(main), "http://www.x.com", null);
		click(main, R.id.stop_cancel_button);
		assertFalse(main.isFinishing());
		click(main, R.id.stop_cancel_button);
		assertTrue(main.isFinishing());
	}

	@Test
	public void clearHistoryClearsItAndSaysSo() {
		CSBrowserMain main = start();
		click(main, R.id.clear_history_button);
		assertTrue(shadowWeb(main).wasClearHistoryCalled());
		assertEquals("History Deleted", status(main));
	}

	@Test
	public void aboutButtonAndMenuOpenTheAboutScreen() {
		CSBrowserMain main = start();
		click(main, R.id.about_button);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals("com.cs.browser.ABOUT", about.getAction());
		// Resolving the intent through the package manager shows that the manifest maps the ABOUT
		// action to CSAbout; the built screen must show the infoText string exactly once.
		String handler = main.getPackageManager().resolveActivity(about, 0).activityInfo.name;
		assertEquals(CSAbout.class.getName(), handler);
		CSAbout screen = Robolectric.buildActivity(CSAbout.class, about).setup().get();
		ArrayList<View> shown = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(shown, screen.getString(R.string.infoText),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());

		menu(main, R.id.about_cs);
		assertEquals("com.cs.browser.ABOUT", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void menuExitFinishes() {
		CSBrowserMain main = start();
		menu(main, R.id.exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageStatusAndBackForwardFollowTheWebView() {
		CSBrowserMain main = start();
		WebViewClient client = shadowWeb(main).getWebViewClient();
		visitTwoPages(main);
		client.onPageStarted(web(main), "http://www.x.com", null);
		assertEquals("Loading page...", status(main));
		client.onPageFinished(web(main), "http://www.x.com");
		assertEquals("Ready", status(main));
		// The pushed history enables back; forward stays disabled because the current entry is the
		// last one.
		assertTrue(main.findViewById(R.id.back_button).isEnabled());
		assertFalse(main.findViewById(R.id.forward_button).isEnabled());
	}

	@Test
	public void backKeyGoesBackElseExits() {
		CSBrowserMain main = start();
		visitTwoPages(main);
		main.onBackPressed();
		assertEquals(1, shadowWeb(main).getGoBackInvocations());
		assertEquals("Loading Previous Page....", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// With two entries, a single goBack reaches the first page, so the second press finds no
		// history and exits.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkAtStartAsksToEnableIt() {
		// Order matters here. With wifi off, the first start and the same answer leave wifi off
		// and show the offline toast, while the second start turns wifi on. Pressing the negative
		// button without ticking the item finishes the activity.
		wifi().setWifiEnabled(false);
		start();
		answer(true, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Opening CS Browser in Offline Mode....", ShadowToast.getTextOfLatestToast());
		assertFalse(wifi().isWifiEnabled());

		start();
		answer(true, DialogInterface.BUTTON_POSITIVE);
		assertTrue(wifi().isWifiEnabled());

		wifi().setWifiEnabled(false);
		CSBrowserMain main = start();
		answer(false, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitRestoresTheWifiStateFoundAtStart() {
		CSBrowserMain main = start();
		// Wifi was on when the activity started, so finishing after it is switched off turns it
		// back on.
		wifi().setWifiEnabled(false);
		main.finish();
		assertTrue(wifi().isWifiEnabled());
	}

	@Test
	public void showHtmlLogsTheHtmlAndItsSize() throws Exception {
		Object htmlOut = shadowWeb(start()).getJavascriptInterface("HTMLOUT");
		Method showHtml = htmlOut.getClass().getMethod("showHTML", String.class);
		// setAccessible lets the reflective call through even if the interface class itself is not
		// public.
		showHtml.setAccessible(true);
		showHtml.invoke(htmlOut, "<p>hi</p>");
		showHtml.invoke(htmlOut, (Object) null);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CSBrowserMain.TAG);
		// The null call adds no log entry under TAG, so the last entry still belongs to
		// "<p>hi</p>", whose 9 ASCII characters give Size:9.
		assertEquals("HTML content is: <p>hi</p>\nSize:9 bytes", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void connectionChecksFollowTheNetwork() {
		CSBrowserMain main = start();
		assertTrue(main.isConnectingToInternet());
		assertTrue(main.isOnline());
		ShadowConnectivityManager network =
				shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// Both checks start out true on the default network; swapping the mobile entry and the
		// active network for a DISCONNECTED info turns both of them false.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
		network.setActiveNetworkInfo(down);
		assertFalse(main.isConnectingToInternet());
		assertFalse(main.isOnline());
	}
}
