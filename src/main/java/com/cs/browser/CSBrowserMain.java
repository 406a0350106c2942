/*
 * Runs a single-screen browser built on a WebView. onCreate wires the widgets and applies the
 * WebView settings. If neither WiFi nor mobile data is on, it shows a dialog whose checkboxes
 * switch those radios, then loads the start page without waiting for the dialog. All button clicks
 * arrive in onClick, which turns address-bar text into a URL or a search query and drives
 * navigation. MyWebViewClient and the Stop button share the static isCancelEnabled flag. The radio
 * states captured at first creation survive recreation through the Bundle and are written back in
 * finish.
 */
package com.cs.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The main browser Activity: address bar, navigation buttons, web view,
 * status bar and the bottom ad banner.
 */

@SuppressLint("JavascriptInterface")
public class CSBrowserMain extends Activity implements OnClickListener {
	
	
	private EditText address_bar;
	private ImageButton go_button, stop_cancel_button ,back_button,
	                    forward_button, reload_button, clear_history_button,about_button;
	private WebView main_web_view;
	/**
	 * Static, so it keeps the last URL built by Go across instances; within one click a later
	 * matching branch overwrites an earlier one.
	 */
	private static String final_url = "";
	/**
	 * Holds the start page for onCreate, but Go overwrites it with the raw address-bar text rather
	 * than the normalized URL.
	 */
	private String default_url = "http://www.google.com/en";
	private TextView status_bar;
	/**
	 * Written only by showHTML when a page script calls the bridge.
	 */
	private int HTML_size = 0;
	private AdView ad_view_buttom = null;
	/**
	 * Radio states as they were when the browser first started; finish writes them back so the
	 * user's original setup returns on exit.
	 */
	private static boolean was_wifi_enabled = false,was_mobile_data_enabled = false;
	private final static CharSequence[] dialog_box_options = {"Enable WiFi",
															  "Enable Mobile Data"};
	/**
	 * Index 0 is WiFi and index 1 is mobile data, matching dialog_box_options. The dialog edits
	 * this static array in place, so choices persist to any later dialog in the same process.
	 */
	private static boolean[] checking_values = {true,false};
	/**
	 * True from onPageStarted until onPageFinished or a Stop click; it decides whether Stop halts
	 * a load or closes the activity.
	 */
	private static boolean isCancelEnabled = false;
	
	static final String TAG = "CSB_LOG";

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.csbrowser_main);
		// A fresh start samples the live radios. A recreation reads the first sample back from the
		// Bundle, so radios switched on by the dialog are not mistaken for the user's original
		// state.
		was_wifi_enabled = savedInstanceState == null ? wifi_state() : savedInstanceState.getBoolean("was_wifi_enabled");
		was_mobile_data_enabled = savedInstanceState == null ? mobile_data_state() : savedInstanceState.getBoolean("was_mobile_data_enabled");
		address_bar = findViewById(R.id.address_bar);
		go_button = findViewById(R.id.go_button);
		stop_cancel_button = findViewById(R.id.stop_cancel_button);
		back_button = findViewById(R.id.back_button);
		forward_button = findViewById(R.id.forward_button);
		status_bar = findViewById(R.id.status_bar);
		reload_button = findViewById(R.id.reload_button);
		clear_history_button = findViewById(R.id.clear_history_button);
		about_button = findViewById(R.id.about_button);
		main_web_view = findViewById(R.id.main_web_view);
		
		//enable system functionality and features.
		main_web_view.getSettings().setJavaScriptEnabled(true);                         //Enable Java-Script
		main_web_view.getSettings().setAllowContentAccess(true);                        //Enable content access
		main_web_view.getSettings().setAllowFileAccess(true);                           //Enable File access
		main_web_view.getSettings().setAppCacheEnabled(true);                           //Enable appcache
		main_web_view.getSettings().setBuiltInZoomControls(true);                       //Enable built-in zoom controls
		main_web_view.getSettings().setDisplayZoomControls(true);                       //Enable display zoom controls
		main_web_view.getSettings().setEnableSmoothTransition(true);                    //Enable smooth transition
		main_web_view.getSettings().enableSmoothTransition();                           //Enable smooth transition
		main_web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);     //Enable JS to launch new windows
		main_web_view.getSettings().setLightTouchEnabled(true);                         //Enable Light touch
		main_web_view.getSettings().setLoadsImagesAutomatically(true);                  //Enable loading of images automatically.
		main_web_view.getSettings().setLoadWithOverviewMode(true);                      //Enable loading with overview mode
		main_web_view.getSettings().setSaveFormData(true);                              //Save Form data
		main_web_view.getSettings().setSavePassword(true);                              //Save password
		main_web_view.getSettings().setSupportMultipleWindows(true);                    //Enable multiple windows
		main_web_view.getSettings().setSupportZoom(true);   
		main_web_view.getSettings().setUseWideViewPort(true);
		main_web_view.setWebViewClient(new MyWebViewClient());                          //For keeping my web-browser.
		// The "HTMLOUT" bridge is added only on API 17 and later; on older versions page scripts
		// see no such object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		main_web_view.addJavascriptInterface(new JavaScriptInterface(), 
	    "HTMLOUT");                                                                     //Custom interface
		
		
		
		go_button.setOnClickListener(this);
		back_button.setOnClickListener(this);
		forward_button.setOnClickListener(this);
		stop_cancel_button.setOnClickListener(this);
		clear_history_button.setOnClickListener(this);
		reload_button.setOnClickListener(this);
		about_button.setOnClickListener(this);
		
		
	    // show() returns at once, so the start page load further down is issued whether or not the
	    // user has answered yet.
	    if (!wifi_state() && !mobile_data_state()) {
			
			AlertDialog.Builder alert_dialog_box = new AlertDialog.Builder(this);
			alert_dialog_box.setTitle("Enable WiFi and/or Mobile Data");
			alert_dialog_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Mobile data is set before WiFi, and an unchecked box actively switches that
					// radio off rather than leaving it alone.
					if (checking_values[1]) {
						Toast.makeText(getBaseContext(), "Enabling Mobile Data....", Toast.LENGTH_SHORT).show();
						set_mobile_data_state(true);
					}
					else
						set_mobile_data_state(false);
					if(checking_values[0]) {
						Toast.makeText(getBaseContext(), "Enabling WiFi....", Toast.LENGTH_SHORT).show();
						set_wifi_state(true);
					}
					else
						set_wifi_state(false);
					// With both boxes unchecked, both radios were just set off, so only this toast
					// follows.
					if (!checking_values[1] && !checking_values[0])
						Toast.makeText(getBaseContext(), "Opening CS Browser in Offline Mode....", Toast.LENGTH_SHORT).show();							
				}
			});
		
			// Exit goes through the overridden finish, so the radios are restored to their
			// captured states.
			alert_dialog_box.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			
			
			alert_dialog_box.setMultiChoiceItems(dialog_box_options, checking_values,new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int selected_option,boolean isChecked) {
				     // selected_option indexes both dialog_box_options and checking_values.
				     checking_values[selected_option] = isChecked;							
				}
			});
			alert_dialog_box.show();
		
		}
	    if (default_url != null)
		main_web_view.loadUrl(default_url);
	    
	    // MyAdListener's callbacks are all empty, so the banner loads and fails without any effect
	    // on the browser.
	    ad_view_buttom = findViewById(R.id.ad_buttom);
	    ad_view_buttom.setAdListener(new MyAdListener());
	    // Initiate a generic request to load it with an ad
	    AdRequest ad_request_buttom = new AdRequest();
	    ad_view_buttom.loadAd(ad_request_buttom);
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and closes the screen only when there is nothing to
		// go back to.
		if (main_web_view.canGoBack()) {
			main_web_view.goBack();
			Toast.makeText(getBaseContext(), "Loading Previous Page....", Toast.LENGTH_SHORT).show();
		}
    	else {
	    	// finish here also restores the captured radio states.
	    	finish();
	    	super.onBackPressed();
    	}
	}
	private boolean wifi_state() {
		 WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		 return wifi.isWifiEnabled();
	    }
	    
	    private void set_wifi_state(boolean state) {
	    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    wifi.setWifiEnabled(state);
		
	}
    /**
     * Calls getMobileDataEnabled by reflection on the runtime class of the ConnectivityManager.
     * Any lookup or invoke failure prints a stack trace and leaves the preset false as the result.
     */
    private Boolean mobile_data_state() {
    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	Boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
           e.printStackTrace();
        }
        return mobileDataEnabled;
     }
    
    /**
     * Reflective counterpart of mobile_data_state. Each failure is printed and otherwise ignored,
     * so the radio simply stays as it was.
     */
    private void set_mobile_data_state(boolean state) {
    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	Class<?> cmClass;
    	
		try {
			cmClass = Class.forName(cm.getClass().getName());
			 Method setMobileDataEnabledMethod = cmClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);

		     setMobileDataEnabledMethod.setAccessible(true);
		     setMobileDataEnabledMethod.invoke(cm, state);			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
    }
   
	private class MyAdListener implements AdListener {
		
		@Override
		public void onDismissScreen(Ad ad) {
			
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
			
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			
		}

		@Override
		public void onPresentScreen(Ad ad) {
			
		}

		@Override
		public void onReceiveAd(Ad ad) {
			
		}
		
	}
	
	
	/**
	 * Setting any WebViewClient keeps clicked links inside this WebView. This one also updates the
	 * status bar and the Stop flag around each load.
	 */
	private class MyWebViewClient extends WebViewClient {
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG,"onPageStarted");
			status_bar.setText("Loading page...");
			isCancelEnabled = true;
        	}
		
        public void onPageFinished(WebView view, String url) {
        	Log.d(TAG,"onPageFinished");
        	status_bar.setText("Ready");
        	// Back and forward are re-enabled only when a load finishes, so during a load they
        	// still reflect the previous page.
        	back_button.setEnabled(main_web_view.canGoBack());
    		forward_button.setEnabled(main_web_view.canGoForward());
    		isCancelEnabled = false;
        	
        }
     }
	
	/**
	 * Exposed to page scripts as "HTMLOUT"; a script must call showHTML with the page markup for
	 * HTML_size to change.
	 */
	private class JavaScriptInterface
	{
		@JavascriptInterface
		public void showHTML(String html)
		{
			// Reset first so a null argument records 0 instead of the previous page's size;
			// length() counts UTF-16 chars.
			HTML_size = 0;
			 if (html != null) {
				HTML_size = html.length();
				Log.d(TAG,"HTML content is: " + html + "\nSize:" + HTML_size + " bytes");
			}
		}
	}

	/**
	 * Every check below is a separate if on the clicked view's id, so exactly one branch matches
	 * per click.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.go_button) {
			default_url = address_bar.getText().toString();
			if (default_url.startsWith("http://www.")) {
				final_url = default_url;
			}
			if (default_url.startsWith("www") && !default_url.startsWith("http") && (default_url.endsWith(".com") || default_url.endsWith(".net") || default_url.endsWith(".org"))) {
				final_url = "http://" + default_url;
			}
			if((default_url.startsWith("http://") || default_url.startsWith("https://")) && !default_url.startsWith("http://www.") && (default_url.endsWith(".com") || default_url.endsWith(".net") || default_url.endsWith(".org"))) {
				final_url = default_url;
			}
			if(default_url.startsWith("http://") && !default_url.startsWith("http://www.") && !default_url.endsWith(".com") && !default_url.endsWith(".net") && !default_url.endsWith(".org")) {
				final_url = "http://www.google.com/search?q=" + Uri.encode(default_url);
			}
			if (default_url.startsWith("www") && !default_url.startsWith("http") && !default_url.endsWith(".com") && !default_url.endsWith(".net") && !default_url.endsWith(".org")) {
				final_url = "http://" + default_url + ".com";
			}
			if(!default_url.startsWith("http://") && !default_url.startsWith("https://") && !default_url.startsWith("www.") && !default_url.startsWith("http://www.") && (default_url.endsWith(".com") || default_url.endsWith(".net") || default_url.endsWith(".org"))) {
				final_url = "http://www." + default_url;
			}
			if(!default_url.startsWith("http://www.") && !default_url.startsWith("www") && !default_url.endsWith(".com") && !default_url.endsWith(".net") && !default_url.endsWith(".org")) {
				final_url = "http://www.google.com/search?q=" + Uri.encode(default_url);
			}
			main_web_view.loadUrl(final_url);
		}
		if(id == R.id.back_button) {
			Log.d(TAG,"Go back");
			main_web_view.goBack();
		}
		if(id == R.id.forward_button) {
			Log.d(TAG,"Go forward");
			main_web_view.goForward();
			
		}
		if(id == R.id.reload_button) {
			Log.d(TAG,"Reload page");
			main_web_view.reload();
		}
		if(id == R.id.stop_cancel_button) {
			// The same button cancels a load in progress or, when idle, closes the browser and
			// restores the radios.
			if (isCancelEnabled) {
				Log.d(TAG,"Stop loading page");
				main_web_view.stopLoading();
				isCancelEnabled = false;
		    }
			else
			finish();
		}
		if(id == R.id.clear_history_button) {
			Log.d(TAG,"Deleting history...");
			// Only the WebView's back/forward list is cleared; the buttons keep their enabled
			// state until the next onPageFinished.
			main_web_view.clearHistory();
			status_bar.setText("History Deleted");
		}
		if(id == R.id.about_button) {
			Log.d(TAG,"Entering About The Example Devs....");
			// This is an implicit intent by action string; startActivity throws
			// ActivityNotFoundException if no activity declares that action.
			Intent about_intent = new Intent("com.cs.browser.ABOUT");
			startActivity(about_intent);
			status_bar.setText("");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// About and Exit are handled here and the method then returns false; any other item goes
		// to the superclass.
		switch (item.getItemId()) {
		case R.id.about_cs:
			Intent i = new Intent("com.cs.browser.ABOUT");
			startActivity(i);
			break;
		case R.id.exit:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}

		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back on recreation.
		outState.putBoolean("was_wifi_enabled", was_wifi_enabled);
		outState.putBoolean("was_mobile_data_enabled", was_mobile_data_enabled);
	}
	
	/**
	 * Every close path that calls finish (Exit, idle Stop, Back with no history, menu Exit)
	 * restores the captured radio states. Destruction by the system does not call finish, so it
	 * skips this.
	 */
	@Override
	public void finish() {
		super.finish();
		set_mobile_data_state(was_mobile_data_enabled);
		set_wifi_state(was_wifi_enabled);
	}
	
	/**
	 * Returns true when any network reports CONNECTED; a null manager or a null network list gives
	 * false.
	 */
	public boolean isConnectingToInternet(){
	        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	          if (connectivity != null)
	          {
	              NetworkInfo[] info = connectivity.getAllNetworkInfo();
	              if (info != null)
	                  for (int i = 0; i < info.length; i++)
	                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                      {
	                          return true;
	                      }
	  
	          }
	          return false;
	}
	
	
	/**
	 * When the active network is connected, it blocks the calling thread for one second before
	 * returning true; with no active network it returns false at once.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = 
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	    	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	return true;
		}
	    return false;
	}
}
