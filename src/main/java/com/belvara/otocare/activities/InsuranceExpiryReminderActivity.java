/*
 * Shows an expiry notice for the insurance reminder whose id arrives in the "insurance_id" extra,
 * and lets the user detach that insurance from its vehicle. MAIN inflates the layout and then runs
 * loadDataAndSetupView, which first checks that an active reminder exists, then reloads the
 * reminder into the insuranceReminder field and fills the vehicle label. The done handler reads
 * that field to update the Vehicle row and to delete the reminder in the background. Back presses
 * are ignored, so the user leaves through the done button.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

public class InsuranceExpiryReminderActivity extends YActivity
{
	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvVehicle;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iTextView tvInsuranceReminder;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iTextView tvInsuranceOverdue;
	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvInsuranceNotice;
	@UI(font = "VAGRoundedStd-Light.otf")
	private iButton btnDone;
	private InsuranceReminder insuranceReminder;

	@Override
	protected void MAIN(boolean savedState, int contentView)
	{
		super.MAIN(false, R.layout.activity_insurance_reminder_expired);
		loadDataAndSetupView();
	}

	@Override
	public void onBackPressed()
	{
		// back navigation is disabled on this screen
	}

	private void loadDataAndSetupView()
	{
		String insuranceId = getIntent().getStringExtra("insurance_id");
		String StringIntent = String.format("SELECT * FROM InsuranceReminder WHERE InsuranceID = %s", DBUtil.parseString(insuranceId));
		try
		{
			InsuranceReminder targetReminder = db().getData(InsuranceReminder.class,"SELECT * FROM InsuranceReminder WHERE InsuranceID="+Util.sqlEscapeString(insuranceId)+" AND IsActive = 1");
			// When no active reminder matches the id, the screen hands over to Main2Activity with
			// the "timeline" extra set to "1" and closes itself.
			if(targetReminder==null)
			{
				util().startActivity(Main2Activity.class, "timeline","1");
				finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// This reload has no IsActive filter. If any lookup here throws, the error is logged
			// and insuranceReminder may stay null, in which case the done button only closes.
			this.insuranceReminder = db().getData(InsuranceReminder.class, StringIntent);
			// The vehicle label comes from a DisplayVehicle row found by the reminder's VehicleID
			// and is shown as brand, type and police number separated by spaces.
			DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(insuranceReminder.VehicleID));
			tvVehicle.setText(String.format("%s %s %s", displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber));
		}
		catch (Exception e)
		{
			LOG(e);
		}
	}

	@Click(viewID = 2131296372)
	private void onBtnDoneClicked()
	{
		if(insuranceReminder != null)
		{
			// detach the expired insurance from the vehicle
			String query;

			// The doubled %% signs survive String.format as single % signs in the STRFTIME
			// pattern. The update empties InsuranceID, stamps the local time into DateTimeUpdated,
			// and sets IsSync and IsCustomer to 0.
			query = String.format("UPDATE Vehicle SET InsuranceID = '', DateTimeUpdated = (STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')), IsSync = 0, IsCustomer = 0 WHERE VehicleID = %s", DBUtil.parseString(insuranceReminder.VehicleID));
			try
			{
				db().execute(query);
			}
			catch (Exception e)
			{
				LOG(e);
			}

			// The reminder is deleted off the UI thread after the vehicle update, and finish()
			// below does not wait for the deletion to complete.
			OnBackground(()-> Util.deleteInsuranceReminder(db(), InsuranceExpiryReminderActivity.this, insuranceReminder.InsuranceID));

			finish();
		}
		else
			finish();
	}
}
