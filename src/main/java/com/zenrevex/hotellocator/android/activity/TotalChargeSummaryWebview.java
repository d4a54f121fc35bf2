/*
 * Loads a total charge summary page into a WebView from the URL given in the url intent extra. The
 * email menu item opens an address dialog, prefilled from the stored address or the signed-in
 * user's email. A valid address is saved and combined with the stored page URL by
 * TotalChangeSummaryRequest, and the result is loaded in a large-text WebView inside a second
 * dialog. Both WebViews are set up by configureWebView, and each hides its progress view once
 * loading reaches 100.
 */
package com.zenrevex.hotellocator.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.common.database.DataManager;
import com.dynatrace.android.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TotalChargeSummaryWebview extends BaseActivity {
	WebView browser;
	View progressIndicator;
	ProgressBar progressBar;

	/**
	 * The base page URL from the intent, reused by showWebViewInDialog to build the
	 * address-specific URL.
	 */
	String urlWithoutEmail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		setTitle(getString(R.string.tcs));
		browser = findViewById(R.id.my_browser);
		progressIndicator = findViewById(R.id.progressPart);
		progressBar = findViewById(R.id.progressBar);
		browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// false keeps the default text size for the full-screen page; the dialog passes true.
		configureWebView(browser,false);
		browser.setWebChromeClient(new InnerWebChromeClient());
		urlWithoutEmail=getIntent().getStringExtra("url");
		browser.loadUrl(urlWithoutEmail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.email_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Callback.onOptionsItemSelected_ENTER(item);
		try {
			int id = item.getItemId();
			// Only the email item is handled here; every other item goes to the superclass.
			if (id == R.id.email) {
				showEmail();
				return true;
			}
			return super.onOptionsItemSelected(item);
		} finally {
			Callback.onOptionsItemSelected_EXIT();
		}
	}
	
	void showEmail(){
		final View   dialogContentView = getLayoutInflater().inflate(R.layout.email_input, null);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setView(dialogContentView);
		setDlg( b.show());
		String email=DataManager.getInstance().getString("KEY_EMAIL_ADDR");
		// A previously saved address takes priority; the authenticated user's email is used only
		// when none is stored.
		if(email==null){
			email=ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getEmail();
		}
		final EditText addressInput=dialogContentView.findViewById(R.id.addr);
		addressInput.setText(email);
		dialogContentView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					String email=addressInput.getText().toString().trim();
					// A valid address is stored under KEY_EMAIL_ADDR so the next dialog opens with
					// it; an invalid one shakes the dialog and leaves it open for correction.
					if(isEmail(email)){
						DataManager.getInstance().putString("KEY_EMAIL_ADDR",email);
						showWebViewInDialog(email);
					}else{
						final Animation shakeAnimation = AnimationUtils.loadAnimation(TotalChargeSummaryWebview.this, R.anim.shake);
						dialogContentView.startAnimation(shakeAnimation);
					}
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
	}
	
	/**
	 * isDlg changes only the text size; all the other settings apply to both WebViews.
	 */
	private void configureWebView(WebView browser,boolean isDlg) {
		WebSettings webSettings = browser.getSettings();
		if(isDlg){
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// A plain WebViewClient makes links load inside this WebView instead of being handed to
		// another app.
		browser.setWebViewClient(new WebViewClient());
		browser.setInitialScale(100);
	}
	/**
	 * Shows the progress area whenever loading is below 100 and the area is hidden, updates the
	 * bar on every change, and hides the area at 100, so a new page load shows it again.
	 */
	private class InnerWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress < 100 && progressIndicator.getVisibility() == ProgressBar.GONE) {
				progressIndicator.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * matches() requires the whole string to fit: word runs joined by -, + or ., then an @, then a
	 * domain that must contain a dot followed by word characters. "a.b@x-y.com" passes, while
	 * "a@b" fails because no dot follows the domain.
	 */
	public static boolean isEmail(String str_Email) {
		Pattern pt = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher mt = pt.matcher(str_Email);
		return mt.matches();
	}

	void showWebViewInDialog(final String email){
		try {
			final View   dialogContentView = getLayoutInflater().inflate(R.layout.webviewdlg, null);
			WebView browser = dialogContentView.findViewById(R.id.my_browser);
			configureWebView(browser,true); 
			// The browser stays hidden behind the progress view until loading reaches 100.
			dialogContentView.findViewById(R.id.my_browser).setVisibility(View.GONE);
			browser.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						try{
							dialogContentView.findViewById(R.id.progressPart).setVisibility(View.GONE);
							dialogContentView.findViewById(R.id.my_browser).setVisibility(View.VISIBLE);
						}catch (Exception e) {
							showError("error2:"+"Failed");
						}
					}
				}
			});
			// Loads the URL that TotalChangeSummaryRequest builds from the base URL and the
			// entered address; the dialog is shown after the load starts.
			browser.loadUrl(TotalChangeSummaryRequest.getUrl(urlWithoutEmail,email));
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setView(dialogContentView);
			setDlg( b.show());
		} catch (Exception e) {
			showError("error:"+"Failed");
		}
	}

	/**
	 * Each lifecycle override below calls its matching Callback hook first and then the superclass
	 * method.
	 */
	@Override
	protected void onDestroy() {
		Callback.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Callback.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		Callback.onPostCreate(this);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Callback.onPostResume(this);
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		Callback.onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Callback.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		Callback.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Callback.onStop(this);
		super.onStop();
	}
}
