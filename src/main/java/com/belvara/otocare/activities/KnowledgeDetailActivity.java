/*
 * Renders the Knowledge article held in the static knowledge field as HTML in a WebView, under a
 * custom toolbar with back and share actions. MAIN sets up the toolbar first and closes the screen
 * when no article has been assigned. Otherwise loadData picks the title and body for the app
 * language and builds the page. Share sends the article's ShareLink as plain text when a
 * connection is available, and shows the offline dialog when it is not.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.ObservableWebView;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Knowledge;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;

public class KnowledgeDetailActivity extends BaseYActivity
{
	/**
	 * Must be assigned before this activity starts. Nothing here sets it; when it is null (a
	 * screen recreated after the process died) the screen closes.
	 */
	public static  Knowledge knowledge;

	@UI
	private Toolbar toolbar;
	@UI
	private ObservableWebView webView;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iTextView tv_toolbar_title;

	@Override
	protected void MAIN(boolean savedState, int contentView)
	{
		super.MAIN(false, R.layout.activity_knowledge_detail);

		setSupportActionBar(toolbar);
		tv_toolbar_title.setText(res().getString(R.string.knowledge_title));

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
		}

		if (knowledge == null)
		{
			finish();
			return;
		}

		loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_share:
				if (Util.checkInternetConnection(util()))
				{
					// The share link is handed to a chooser so the user picks the target app.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, knowledge.ShareLink);
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, getString(R.string.share) + "..."));
				}
				else
					Util.showOfflineDialog(this);

				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void loadData()
	{
		// A local language of "eng", in any case, selects the En fields, and any other value
		// selects the default fields.
		String knowledgeTitle = Util.getLocalLanguange(this).equalsIgnoreCase("eng") ? knowledge.TitleEn : knowledge.Title;
		String knowledgeDetail = Util.getLocalLanguange(this).equalsIgnoreCase("eng") ? knowledge.DetailEn : knowledge.Detail;
		knowledgeDetail = Util.detectHyperLink(knowledgeDetail);

		// The title and the image source are HTML-encoded, so quotes and angle brackets cannot
		// close the tags they sit in, and String.valueOf turns a null into the text "null". The
		// body is inserted as detectHyperLink returns it.
		knowledgeTitle = TextUtils.htmlEncode(String.valueOf(knowledgeTitle));

		String imageInfo = "\t<img  src = '" + TextUtils.htmlEncode(String.valueOf(knowledge.Image)) + "' >\n";
		// The inline style loads the light font from the app's asset folder and stretches images
		// to full width. It uses pre-wrap so the body keeps its line breaks while still wrapping.
		// The date comes from StartPeriodInt in the "dd MMM yyyy" pattern.
		String html_string =
				"<body>\n" +
				"<div class='vag-bold'>\n" +
				"<style>@font-face {" +
				"font-family: 'VAGRoundedStd-Light';" +
				"src: url('file:///android_asset/fonts/VAGRoundedStd-Light.otf');" +
				"}" +
				"body {" +
				"font-family: 'VAGRoundedStd-Light'; max-width: 100%; } " +
				"pre {font-family: 'VAGRoundedStd-Light';" +
				" white-space: pre-wrap;} " +
				"img {width: 100%;}</style>" +
				"\t<h2 style=\"font-size:18px; color:#2d3534;\">" + knowledgeTitle + "</h2>\n" +
				"</div>\n" +
				"<div class='vag-light'>\n" +
				"\t<span style=\"font-size:13px; color:#607D8B;\">" + to()._string(knowledge.StartPeriodInt, "dd MMM yyyy") + "</span>\n" +
				"</div>\n" +
				"<div style='min-height:5px;'></div>\n" +
				"<div>\n" +
				imageInfo +
				"</div>\n" +
				"<div class='vag-light'>\n" +
				"<pre style=\"font-size:14px; color:#455a64;\">" + knowledgeDetail + "</pre>\n" +
				"</div>\n" +
				"<div style='min-height:20px;'></div>\n" +
				"</body>\n" +
				"</html>";

		// The page is loaded as UTF-8 text/html with an empty base URL and an empty history URL.
		webView.loadDataWithBaseURL("", html_string, "text/html", "utf-8", "");
	}
}
