/*
 * Lets the user enter a GOXC number for a vehicle and activate it through a POST call. The vehicle
 * details arrive in an intent extra as an ActivateGoxcRequest. Pressing the validate action shows
 * a loading dialog, checks the network, then runs validateGOXC and activateGOXC in that order. A
 * successful activation stores the returned record locally and finishes the activity with the
 * entered number as its result.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.goxc.ActivateGoxcRequest;
import com.belvara.otocare.models.api.goxc.ActivateGoxcResponse;
import com.belvara.otocare.models.db.GOXC;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.models.JsonModel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GoxcValidationActivity extends BaseYActivity {
	@UI(font = "VAGRoundedStd-Light.otf") private iEditText etGoxcNumber;

	private ActivateGoxcRequest activateGoxcRequest;
	private String GOXCNumber;

	/**
	 * Both parameters are ignored; the base class always receives false and this screen's layout.
	 * When an existing number arrives in an extra, the field is filled and locked. The menu is
	 * rebuilt afterwards so onCreateOptionsMenu sees the assigned GOXCNumber and hides the
	 * validate action.
	 */
	@Override protected void MAIN(boolean bInitComponentOnly, int nViewID) {
		super.MAIN(false, R.layout.activity_goxc_validation);

		SpannableString s = new SpannableString(getString(R.string.goxc));
		s.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar().setTitle(s);
		actionBar().setDisplayHomeAsUpEnabled(true);

		activateGoxcRequest = getIntent().getParcelableExtra("validate_goxc_extra_data");
		GOXCNumber = getIntent().getStringExtra("goxc_number_existing_extra_data");

		if(!util().isNullOrEmpty(GOXCNumber)){
			etGoxcNumber.setText(GOXCNumber).setEnabled(false);
		}

		invalidateOptionsMenu();

		Util.sendFirebaseParam("GOXC", SplashActivity.emailAddress);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_validate, menu);
		if(!util().isNullOrEmpty(GOXCNumber)){
			menu.findItem(R.id.action_validate).setVisible(false);
		}
		else {
			menu.findItem(R.id.action_validate).setVisible(true);
		}

		return true;
	}

	/**
	 * Returns false and shows one message on the first failed check: empty number, then any
	 * missing vehicle field, then vehicle age. The activateGoxcRequest extra must be non-null,
	 * since it is read without a check.
	 */
	private boolean validateGOXC(){
		Date date 		= new Date(System.currentTimeMillis());
		// Stays 0 when the year is empty or fails to parse. A non-numeric year therefore passes
		// the empty-field check but fails the age check, because the current year minus 0 is above
		// 9.
		int vehicleYear = 0;

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		if(!util().isNullOrEmpty(activateGoxcRequest.getVehicleYear()))
			try{
				vehicleYear = Integer.parseInt(activateGoxcRequest.getVehicleYear().trim());

			}
			catch (Exception e){
				e.printStackTrace();
			}

		if(etGoxcNumber.getText().trim().equalsIgnoreCase("")){
			msg().msgParams(getString(R.string.error_empty_goxc_number)).runOnUI().setGravity(Gravity.CENTER).show();
			return false;
		}

		if(util().isNullOrEmpty(activateGoxcRequest.getVehicleBrandID()) ||
		   util().isNullOrEmpty(activateGoxcRequest.getVehicleYear()) ||
		   util().isNullOrEmpty(activateGoxcRequest.getVehicleTypeID()) ||
		   util().isNullOrEmpty(activateGoxcRequest.getVehicleSeriesID()) ||
		   util().isNullOrEmpty(activateGoxcRequest.getPoliceNumber())){
			msg().msgParams(getString(R.string.error_empty_vehicle)).runOnUI().setGravity(Gravity.CENTER).show();
			return false;
		}
		else{
			// The age is the difference between calendar years only, so a vehicle 9 years older
			// passes (9 > 9 is false) and one 10 years older fails.
			if(cal.get(Calendar.YEAR) - vehicleYear > 9){
				msg().msgParams(getString(R.string.error_vehicle_9_years)).runOnUI().setGravity(Gravity.CENTER).show();
				return false;
			}
			else{
				return true;
			}
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		// The dialog listener does the work, so the dialog stays open while validation and the
		// request run. It is closed on failed validation, on a missing connection, or when
		// activateGOXC reports completion.
		if(id == R.id.action_validate){
			util().hideKeyboard();
			msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> {
				if(Util.checkInternetConnection(util())){
					if(validateGOXC()){
						activateGOXC(success -> {
								if(success){
									dialog.dismiss();
								}
						});
					}
					else {
						dialog.dismiss();
					}
				}
				else {
					msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show();
					dialog.dismiss();
				}
			}).show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The request object is updated with the trimmed entered number before it is sent, so the
	 * stored request carries it afterwards. The response is handled off the UI thread, and each
	 * message or navigation step is posted back with OnUI.
	 */
	private void activateGOXC(OnTaskCompleted onTaskCompleted) {
		HashMap<String, String> mapHeader = Util.getAuthenticationHeader(this);

		String url 	= Constants.API_GOXC_ACTIVATE_URL;

		activateGoxcRequest.setGOXCNumber(etGoxcNumber.getText().trim());
		service()
				.setURL(url)
				.setHeader(mapHeader)
				.setHttp(XTypes.HTTP.POST)
				.setType(XTypes.Service.Asynchronous)
				.setComplexParameter(activateGoxcRequest)
				.setListener((resultString, pd) -> {

					OnBackground(() -> {
						// An empty result is reported as a connection failure rather than an API
						// error. Parse failures and null fields met inside the try block fall to
						// the catch and show the generic API error.
						if(!util().isNullOrEmpty(resultString)){
							try {
								ActivateGoxcResponse activateGoxcResponse = json().deserialize(resultString, new JsonModel<ActivateGoxcResponse>() { });
								if(activateGoxcResponse.getResponse() != null){
									if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("200")){ //BERHASIL
										if(activateGoxcResponse.getResponse().getGoxc() != null){
											String vehicleID = activateGoxcResponse.getResponse().getGoxc().getVehicleID();
											// A null vehicle ID from the server is treated as
											// empty. The record is saved only when the trimmed ID
											// matches the request's vehicle ID, ignoring case. On
											// a mismatch nothing is saved and no message appears.
											if((vehicleID == null ? "" : vehicleID).trim().equalsIgnoreCase(activateGoxcRequest.getVehicleID())){
												GOXC goxc = new GOXC();
												goxc.GOXCNumber = activateGoxcResponse.getResponse().getGoxc().getGOXCNumber();
												goxc.VehicleID = activateGoxcResponse.getResponse().getGoxc().getVehicleID();
												goxc.ProgramID = activateGoxcResponse.getResponse().getGoxc().getProgramID();
												goxc.IsActive = activateGoxcResponse.getResponse().getGoxc().getIsActive();
												// Marked 0 for the sync flag, and written with
												// insert-or-replace, so activating the same number
												// again overwrites the earlier row instead of adding
												// a duplicate.
												goxc.IsSync = 0;
												goxc.ExpiredDate = activateGoxcResponse.getResponse().getGoxc().getExpiredDate();
												goxc.RowStatus = activateGoxcResponse.getResponse().getGoxc().getRowStatus();

												db().execute(goxc.getQueryInsertOrReplace());

												// Finishing must happen on the UI thread after the
												// database write, so the caller gets RESULT_OK only
												// once the row exists.
												OnUI(()->{
													Intent intent = new Intent();
													intent.putExtra("goxc_number_extra_data", etGoxcNumber.getText().trim());
													setResult(RESULT_OK, intent);
													finish();
												});
											}
										}
										else {
											OnUI(()->{
												if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("200")){
													msg().msgParams(res().getString(R.string.goxc_activated) + " " + activateGoxcResponse.getResponse().getStatus().getVehicle()).setGravity(Gravity.CENTER).show();
												}
												else {
													msg().msgParams(res().getString(R.string.goxc_activated) + " " + activateGoxcResponse.getResponse().getStatus().getVehicle()).setGravity(Gravity.CENTER).show();
												}
											});
										}
									}
									else if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("902")){ //UDAH DIAKTIVASI
										OnUI(()->{
											if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("200")){
												msg().msgParams(res().getString(R.string.goxc_activated) + " " + activateGoxcResponse.getResponse().getStatus().getVehicle()).setGravity(Gravity.CENTER).show();
											}
											else {
												msg().msgParams(res().getString(R.string.goxc_activated) + " " + activateGoxcResponse.getResponse().getStatus().getVehicle()).setGravity(Gravity.CENTER).show();
											}
										});
									}
									else if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("901")){ //NOMOR GOXC GGAK TERDAFTAR
										OnUI(()->{
											msg().msgParams(res().getString(R.string.error_goxc_not_registered)).setGravity(Gravity.CENTER).show();
										});
									}
									else if(activateGoxcResponse.getResponse().getStatus().getCode().equalsIgnoreCase("903")){ //NOMOR POLICE SUDAH DIKETAHUI OTOCARE
										OnUI(()->{
											msg().msgParams(res().getString(R.string.error_goxc_already_registered)).setGravity(Gravity.CENTER).runOnUI().show();
										});
									}
								}
								else {
									OnUI(()-> {
										msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show();
									});
								}
							}
							catch (Exception e){
								e.printStackTrace();
								OnUI(()-> {
									msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show();
								});
							}
						}
						else{
							OnUI(()-> {
								msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show();
							});
						}
						// Called with true after every branch, caught exceptions included, which
						// lets the listener in onOptionsItemSelected close the loading dialog
						// whatever the outcome. Status codes other than those handled above show
						// no message.
						onTaskCompleted.run(true);
					});
		}).execute();
	}

}
