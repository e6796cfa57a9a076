/*
 * Shows the page whose URL is the intent's data string in a WebView, with an address bar that
 * displays the current host. setupView enables JavaScript, loads the URL and installs a client
 * that logs load errors and updates the address bar when each page starts. Back and the Up button
 * walk the WebView's history before leaving the activity.
 */
package com.belvara.otocare.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;

public class WebBrowserActivity extends YActivity {

	@UI
	private WebView webViewBrowser;

	@UI
	private EditText etAddressBar;

	@Override
	protected void MAIN(boolean hasCallBroadcastReceiver, int resAct) {
		super.MAIN(false, R.layout.activity_web_browser);
		setupView();
	}

	protected void setupView() {
		String urlLink = getIntent().getDataString();
		webViewBrowser.getSettings().setJavaScriptEnabled(true);
		webViewBrowser.loadUrl(urlLink);
		webViewBrowser.setWebViewClient(new WebViewClient() {


			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Log.e("WebBrowserActivity", "onReceivedError errorCode => " + error + "  failingUrl => " + request);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Uri myUri = Uri.parse(url);
				// Only the authority (host and optional port) is shown, not the path or query.
				etAddressBar.setText(myUri.getAuthority());
			}

		});

		// The address bar font and its long-press copy are set only when an action bar exists.
		if (actionBar() != null) {
			actionBar().setDisplayShowTitleEnabled(false);
			actionBar().setDisplayHomeAsUpEnabled(true);
			etAddressBar.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
			// Copies the WebView's full current URL rather than the shortened host shown;
			// returning true consumes the long press.
			etAddressBar.setOnLongClickListener((v) -> {
				ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("URL Address", webViewBrowser.getUrl());
				clipboard.setPrimaryClip(clip);
				this.msg().toast(getString(R.string.copied));

				return true;
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		if (webViewBrowser.canGoBack()) {
			webViewBrowser.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
