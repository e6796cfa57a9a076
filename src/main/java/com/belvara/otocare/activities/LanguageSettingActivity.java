/*
 * Lets the user choose between the "en" and "id" language values. The current choice comes from
 * the "default_language" parameter, and an empty value falls back to "id". Tapping a row moves the
 * check mark and updates selectedLanguage in memory only. Done saves the choice and calls
 * Util.triggerRebirth, while back leaves without saving.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;

public class LanguageSettingActivity extends BaseYActivity
{
	@UI
	private ImageView iv_check_en;
	@UI
	private ImageView iv_check_id;
	@UI
	private RelativeLayout wrapper_language_en;
	@UI
	private RelativeLayout wrapper_language_id;
	@UI
	private Toolbar toolbar;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iTextView tv_toolbar_title;
	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvLanguageEN;
	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvLanguageID;
	/**
	 * A stored value other than "en" or "id" leaves both checks hidden until the user taps a row.
	 */
	String selectedLanguage;

	@Override
	protected void MAIN(boolean savedState, int contentView)
	{
		super.MAIN(false, R.layout.activity_language_setting);

		setSupportActionBar(toolbar);
		tv_toolbar_title.setText(res().getString(R.string.language_setting));

		if (actionBar() != null)
		{
			actionBar().setDisplayShowTitleEnabled(false);
			actionBar().setDisplayHomeAsUpEnabled(true);
			actionBar().setDisplayShowHomeEnabled(true);
		}

		selectedLanguage = Util.getParameterValue(this, "default_language");
		if(util().isNullOrEmpty(selectedLanguage))
			selectedLanguage = "id";

		iv_check_en.setVisibility(selectedLanguage.equals("en") ? View.VISIBLE : View.INVISIBLE);
		iv_check_id.setVisibility(selectedLanguage.equals("id") ? View.VISIBLE : View.INVISIBLE);

		wrapper_language_en.setOnClickListener(v -> {
			iv_check_en.setVisibility(View.VISIBLE);
			iv_check_id.setVisibility(View.INVISIBLE);
			selectedLanguage = "en";
		});
		wrapper_language_id.setOnClickListener(v -> {
			iv_check_en.setVisibility(View.INVISIBLE);
			iv_check_id.setVisibility(View.VISIBLE);
			selectedLanguage = "id";
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_done:
				// The choice is saved before triggerRebirth is called.
				Util.saveParameter(db(), "default_language", selectedLanguage);
				Util.triggerRebirth(context());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
