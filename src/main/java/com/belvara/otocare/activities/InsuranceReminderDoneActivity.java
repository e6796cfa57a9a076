/*
 * A form that records new insurance for the vehicle of the reminder named by the "insurance_id"
 * extra. The spinner picks the path. Position 1 expects a chassis number that is checked against
 * local vehicles and then verified remotely. Position 2 expects an insurance name and an expiry
 * date. The done menu checks connectivity and isValid, then goes to customerVerification for
 * position 1 or straight to onSave. The verification callback stores its response in
 * verificationResponse before it calls onSave. onSave writes the Insurance, coverage and Vehicle
 * rows, retires the old reminder and sets a new one in the background, and returns RESULT_OK once
 * the confirmation is clicked.
 */
package com.belvara.otocare.activities;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.vehicle.ChassisVerificationResponse;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.InsuranceCoverage;
import com.belvara.otocare.models.db.InsuranceReminder;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public class InsuranceReminderDoneActivity extends YActivity
{
	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText etInsuranceName;
	@UI
	private iSpinner<String> spInsuranceType;
	@UI
	private iDatePickerDialog etVehicleInsuranceExpiry;
	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvSkipThis;
	/**
	 * Set only from a 200 verification reply, just before onSave runs. onSave reads it only on the
	 * position 1 path.
	 */
	private ChassisVerificationResponse verificationResponse;

	@Override
	protected void MAIN(boolean savedState, int contentView)
	{
		super.MAIN(false, R.layout.activity_insurance_reminder_done);
		setupView();
	}

	private void setupView()
	{
		SpannableString vString = new SpannableString(getString(R.string.insurance_title));
		vString.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, vString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar().setTitle(vString);
		actionBar().setDisplayHomeAsUpEnabled(true);
		loadSpInsuranceTypeData();
		// Positions 1 and 2 show the text field, with the chassis hint or the name hint. Any other
		// position hides the field.
		spInsuranceType.setOnItemSelected((i) ->{
			if(i==1||i==2){
				EditText etInsuranceName =  ui().find(R.id.etInsuranceName, EditText.class);
				int insuranceTextId = i == 1 ? R.string.insurance_chassis_hint_mandatory : R.string.insurance_name_hint_mandatory;
				etInsuranceName.setHint((CharSequence) res().getText(insuranceTextId));
				this.etInsuranceName.setVisibility(View.VISIBLE);
			}else{
				this.etInsuranceName.setVisibility(View.GONE);
			}
		});

		etVehicleInsuranceExpiry.setMinDate(new Date())	// no past date
				.setObjectType(XTypes.DateTimeObjectType.EditText)
				.setListener((year, month, dayOfMonth) ->{
					onInsuranceExpiryDateChanged(year, month, dayOfMonth);
				})
				.setListenerType(XTypes.DateTimeListenerType.Touch);

		ui().changeFont("VAGRoundedStd-Light.otf", R.id.etVehicleInsuranceExpiry);
	}

	private void loadSpInsuranceTypeData()
	{
		String[] insuranceTypesString = res().getStringArray(R.array.vehicle_insurance_options);
		// Only indexes 0 and 1 of the array resource are read, so the resource needs at least two
		// entries.
		String[] insuranceTypeHints = new String[] { getString(R.string.insurance_name_hint_mandatory), insuranceTypesString[0], insuranceTypesString[1] };

		OnUI(()-> spInsuranceType.setItems(insuranceTypesString,insuranceTypeHints));
	}


	private void onInsuranceExpiryDateChanged(int year, int month, int dayOfMonth)
	{
		// GregorianCalendar months are 0-based, so a month value of 3 from the listener becomes
		// index 2, which is March.
		Calendar calendar = new GregorianCalendar(year, month - 1, dayOfMonth);
		etVehicleInsuranceExpiry.setText(to()._string(calendar.getTime(), "dd MMM yyyy"));
	}

	private boolean isValid()
	{
		// The text field must be non-empty in every case. Position 1 then passes at once, while
		// position 2 also needs an expiry date. For example, position 2 with a name but no date
		// fails, and position 0 never passes.
		return !util().isNullOrEmpty(etInsuranceName.getText()) &&
				(spInsuranceType.getSelectedItemPosition()==1 ||
				(spInsuranceType.getSelectedItemPosition()== 2 &&
				!util().isNullOrEmpty(etVehicleInsuranceExpiry.getText())));
	}

	private void customerVerification()
	{
		boolean chassisIsAlreadyRegistered = false;
		try
		{
			// Both sides are trimmed and compared without case among active vehicles. If the count
			// throws, the error is swallowed and the chassis is treated as not yet registered.
			String query = "SELECT COUNT(*) FROM Vehicle WHERE [IsActive] = 1 AND trim([ChassisNumber]) = " + DBUtil.parseString(etInsuranceName.getText().trim()) + " COLLATE NOCASE ";
			int count = db().count(query).intValue();

			if(count > 0)
				chassisIsAlreadyRegistered = true;
		}
		catch (Exception ignored) {}

		if(chassisIsAlreadyRegistered)
		{
			msg().msgParams(getString(R.string.error_chassis_already_registered)).show();
		}
		else
		{
			// The wait dialog's listener starts the remote check. Every reply branch dismisses the
			// dialog: 200 saves, 107 shows the not-found message, and any other code shows the
			// generic API error.
			msg().ringParams(getString(R.string.pleasewait))
					.setListener((dialog)->
							{
								Util.verifyChassisNumber(service(),service(), json(), etInsuranceName.getText(), null,
										(statusCode,response) ->
										{
											if(statusCode == 200)
											{
												verificationResponse = response;
												onSave();
												dialog.dismiss();
											}
											else if(statusCode == 107)
											{
												dialog.dismiss();
												msg().msgParams(getString(R.string.error_chassis_not_found))
														.runOnUI().show();
											}
											else
											{
												dialog.dismiss();
												msg().msgParams(getString(R.string.error_api))
														.runOnUI().show();
											}
										});
							})
					.show();
		}
	}

	private void onSave()
	{
		try
		{
			String insuranceId = getIntent().getStringExtra("insurance_id");

			// The customer comes from the first row of an unfiltered CustomerProfile query. A
			// missing reminder, vehicle or profile throws here and ends in the save-error message.
			InsuranceReminder insuranceReminder = db().getData(InsuranceReminder.class,"SELECT * FROM InsuranceReminder WHERE InsuranceID = " + DBUtil.parseString(insuranceId));
			Vehicle vehicle = db().getData(Vehicle.class,"SELECT * FROM Vehicle WHERE VehicleID = " + DBUtil.parseString(insuranceReminder.VehicleID));
			CustomerProfile customerProfile = db().getData(CustomerProfile.class,"SELECT * FROM CustomerProfile");
			List<InsuranceCoverage> coverages = null;
			Insurance insurance;

			// The chassis path copies the verified identity fields onto the local vehicle while
			// keeping its VehicleID. It takes the returned insurance under a fresh UUID and points
			// every coverage at that id and at the customer.
			if (spInsuranceType.getSelectedItemPosition() == 1)
			{
				Vehicle verifiedVehicle = verificationResponse.Vehicle;
				vehicle.VehicleBrandID = verifiedVehicle.VehicleBrandID;
				vehicle.VehicleYearID = verifiedVehicle.VehicleYearID;
				vehicle.VehicleTypeID = verifiedVehicle.VehicleTypeID;
				vehicle.VehicleSeriesID = verifiedVehicle.VehicleSeriesID;
				vehicle.ChassisNumber = verifiedVehicle.ChassisNumber;
				vehicle.EngineNumber = verifiedVehicle.EngineNumber;
				vehicle.PoliceNumber = verifiedVehicle.PoliceNumber;
				vehicle.StnkExpiredDate = verifiedVehicle.StnkExpiredDate;
				vehicle.IsCustomer = 1;

				insurance = verificationResponse.Insurance;
				insurance.InsuranceID = UUID.randomUUID().toString();
				insurance.InsuredName = insurance.InsuredName.trim();
				coverages = verificationResponse.Insurance.InsuranceCoverage;
				for (InsuranceCoverage coverage : coverages)
				{
					coverage.CustomerID = customerProfile.CustomerID;
					coverage.InsuranceID = insurance.InsuranceID;
					coverage.IsSync = 0;
				}
			}
			else
			{
				// The manual path builds a new insurance record from the profile name, the typed
				// name and the expiry date. The date is parsed in the same "dd MMM yyyy" pattern
				// that onInsuranceExpiryDateChanged writes it in.
				vehicle.IsCustomer = 0;

				insurance = new Insurance();
				insurance.InsuranceID = UUID.randomUUID().toString();
				insurance.InsuredName = customerProfile.Name;
				insurance.InsuranceName = etInsuranceName.getText().trim();
				insurance.PolicyPeriodTo = to()._date(etVehicleInsuranceExpiry.getText(), "dd MMM yyyy");
			}

			// Both paths link the vehicle to the new insurance id, clear DateTimeUpdated and set
			// IsSync to 0.
			vehicle.InsuranceID = insurance.InsuranceID;
			vehicle.DateTimeUpdated = null;
			vehicle.IsSync = 0;

			insurance.CustomerID = customerProfile.CustomerID;
			insurance.IsSync = 0;

			// The rows are written in this order: insurance, then coverages, then vehicle. If one
			// write throws, the later writes are skipped, and nothing here rolls back the earlier
			// ones.
			db().execute(Util.generateInsertOrReplaceQuery(insurance));

			if (coverages != null)
				db().execute(Util.generateInsertOrReplaceQuery(coverages));

			db().execute(Util.generateInsertOrReplaceQuery(vehicle));

			// The old reminder is set inactive with its alarm flag cleared. If that write fails,
			// the error is logged and the new reminder is still set up for the new insurance and
			// vehicle.
			OnBackground(()->
			{
				insuranceReminder.setIsActive(0).setIsAlarmSet(0);
				try
				{
					db().execute(Util.generateInsertOrReplaceQuery(insuranceReminder));
				}
				catch (Exception e)
				{
					LOG(e);
				}
				Util.setupInsuranceReminder(db(),context(),insurance,vehicle);
			});

			DisplayVehicle displayVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(vehicle.VehicleID));
			// The message is filled with brand, type, police number and the new policy end date.
			// The caller gets RESULT_OK only after the user clicks it.
			String msg = String.format(res().getString(R.string.insurance_expiry_extended_msg), displayVehicle.VehicleBrand, displayVehicle.VehicleType, displayVehicle.PoliceNumber, to()._string(insurance.PolicyPeriodTo, "dd MMM yyyy"));

			msg().msgParams(msg).onClicked((btn)->{
				setResult(RESULT_OK);
				finish();
			}).runOnUI().show();
		}
		catch (Exception e)
		{
			LOG(e);
			msg().msgParams(res().getString(R.string.error_saving_data)).runOnUI().show();
		}
	}

	@Click(viewID = 2131297424)
	private void onSkipThisClicked()
	{
		// Skipping returns the same RESULT_OK as a finished save.
		setResult(RESULT_OK);
		finish();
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
			case R.id.action_done:
				// The item is hidden and disabled while the checks run, then restored before this
				// returns. On the chassis path the remote reply arrives later, after the item is
				// already back.
				item.setEnabled(false).setVisible(false);
				if (!Util.checkInternetConnection(util()))
					msg().msgParams(res().getString(R.string.error_connection_failed)).show();
				else if (!isValid())
					msg().msgParams(res().getString(R.string.please_fill_required_field)).show();
				else
				{
					if(spInsuranceType.getSelectedItemPosition() == 1)
						customerVerification();
					else
						onSave();
				}
				item.setEnabled(true).setVisible(true);
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
