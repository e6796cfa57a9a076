/*
 * Shows the confirmed survey schedule for a claim report. It joins the survey date with the time
 * passed in the arguments, and looks up the location in the local database. The claim data comes
 * from the host activity, which onAttach requires to implement ClaimReportInterface and which
 * setupView reads from. The Done menu item hands control back to the host through onSubmit.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.interfaces.ClaimReportInterface;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.otocare.models.db.LocationSurveyGODigital;
import com.belvara.otocare.models.db.SurveyZipCode;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iTextView;

public class ScheduleSurveyConfirmedFragment extends YFragment {
	@UI(font = "VAGRoundedStd-Light.otf") iTextView tvTimeLabel;
	@UI(font = "VAGRoundedStd-Light.otf") iTextView tvLocationLabel;

	@UI(font = "VAGRoundedStd-Light.otf") iTextView tvTimeValue;
	@UI(font = "VAGRoundedStd-Light.otf") iTextView tvLocationValue;

	@UI(font = "VAGRoundedStd-Light.otf") iTextView tvSurveyAdvise;
	@UI(font = "VAGRoundedStd-Bold.ttf") iTextView tvScheduleConfirmedLabel;

	private ClaimReportInterface mClaimReportListener;

	private String mTimeSurvey;

	public static ScheduleSurveyConfirmedFragment newInstance(String timeSurvey) {

		Bundle args = new Bundle();
		// Read back under the same key in MAIN.
		args.putString("SURVEY_TIME", timeSurvey);

		ScheduleSurveyConfirmedFragment fragment = new ScheduleSurveyConfirmedFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void MAIN(boolean forceToHighestRes, int layoutId) {
		// Uses this fixed layout and passes false, whatever arguments MAIN receives.
		super.MAIN(false, R.layout.fragment_schedule_survey_confirmed);
		// Needed so that onCreateOptionsMenu is called to add the Done item.
		setHasOptionsMenu(true);

		mTimeSurvey = getArguments().getString("SURVEY_TIME");

		setupView();
	}

	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// The title is set on every resume, with the bold typeface spanning its whole length.
		SpannableString s = new SpannableString(getString(R.string.title_schedule_confirm));
		s.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar().setTitle(s );
	}

	private void setupView() {
		// Uses the listener stored by onAttach.
		ReportClaimRequest data = mClaimReportListener.getClaimReportRequest();

		String location = "";
		String time = "";

		// The time is the request's SurveyDate, a space, then the time from the arguments.
		time = data.SurveyDate + " " + mTimeSurvey;

		// With a postal code, the location is built from the zip code row and the city it maps to.
		// Without one, it is the name from the survey location row matched by LocationCode.
		if(!util().isNullOrEmpty(data.PostalCodeID))
		{
			try {
				SurveyZipCode zipCode = db().getData(SurveyZipCode.class,"SELECT * FROM SurveyZipCode WHERE ZipCode = " + DBUtil.parseString(data.PostalCodeID),0);
				LocationSurveyGODigital tempLocationSurvey = db().getData(LocationSurveyGODigital.class,"SELECT * FROM LocationSurveyGODigital WHERE CityCode = " + DBUtil.parseString(String.valueOf(zipCode.CityCode)),0);
				// Built as district, zip description, two spaces, zip code, a comma, then the
				// city.
				location = data.District + " " + zipCode.ZipCodeDescription + "  " + zipCode.ZipCode + ", " + tempLocationSurvey.SurveyCity;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				LocationSurveyGODigital surveyGODigital = db().getData(LocationSurveyGODigital.class,"SELECT * FROM LocationSurveyGODigital WHERE LocationCode = " + DBUtil.parseString(data.SurveyLocation),0);
				location = surveyGODigital.LocationSurvey;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		tvLocationValue.setText(location);
		tvTimeValue.setText(time);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the host is no longer referenced after destroy; onOptionsItemSelected checks
		// for null.
		mClaimReportListener = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host activity must implement ClaimReportInterface, or attaching fails at once.
		if (!(context instanceof ClaimReportInterface)) {
			throw new IllegalStateException(
					"Unrecognized attached activity");
		}

		mClaimReportListener = (ClaimReportInterface) context;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_done) {
			if(mClaimReportListener != null) {
				mClaimReportListener.onSubmit();
			}
			// The Done item is reported as handled even when no listener is attached.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
