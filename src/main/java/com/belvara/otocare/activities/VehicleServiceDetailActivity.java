/*
 * Lets the user add or edit a service record for one vehicle and store it in the local Service
 * table. MAIN runs loadData first, which reads the vehicle id, an optional service being edited
 * and an optional reminder id from the intent. It then runs initView, which fills the form and
 * wires the spinner and date picker. Tapping done calls save, which runs isValid to copy the form
 * into the Service model and check it against existing Service and Fuel rows, then writes it and
 * recomputes reminder alarms in the background.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.db.ServiceReminder;
import com.belvara.otocare.models.db.ServiceType;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class VehicleServiceDetailActivity extends YActivity {

	@UI
	Toolbar toolbar;

	@UI(font = "VAGRoundedStd-Bold.ttf")
	iTextView tv_toolbar_title;

	/**
	 * Greater than zero when the screen is opened for a reminder; the type spinner is then fixed,
	 * a skip option appears, and save reads the reminder back for its success message.
	 */
	private int serviceReminderID;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvSelectedVehicle;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvSkipThis;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText etServiceDate;

	@UI(R.id.etServiceDate)
	iDatePickerDialog etServiceDatePicker;

	@UI()
	private iSpinner<ServiceType> spServiceType;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText etServiceName;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText etServiceCost;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText etVehicleOdometer;

	private DisplayVehicle selectedVehicle;

	private Service vehicleService;

	private ServiceType[] serviceTypes;

	/**
	 * Largest active odometer reading for the vehicle across Fuel and Service rows, used only to
	 * prefill a new record; it stays null if loading fails or no vehicle id was passed.
	 */
	private Double highestOdometer;

	@Override
	protected void MAIN(boolean hasCallBroadcastReceiver, int resAct) {
		super.MAIN(false, R.layout.activity_vehicle_service_detail);

		loadData();
		initView();

		Util.sendFirebaseParam("AddService", SplashActivity.emailAddress);
	}

	private void loadData() {
		String selectedVehicleID = getIntent().getStringExtra("selected_vehicle_id");
		if (!util().isNullOrEmpty(selectedVehicleID)) {
			try {
				serviceReminderID = getIntent().getIntExtra("service_reminder_id", 0);
				// for editing purpose
				vehicleService = getIntent().getParcelableExtra("selected_vehicle_service");

				String sql = DisplayVehicle.getDisplayVehicleById(selectedVehicleID);
				selectedVehicle = db().getData(DisplayVehicle.class, sql);
				// Each inner MAX is wrapped in IFNULL so a table with no rows for the vehicle
				// counts as 0; for example fuel 12000 and no services gives MAX(12000, 0) = 12000.
				sql = String.format(
					"SELECT MAX(IFNULL((SELECT MAX(Odometer) FROM Fuel WHERE VehicleID = %1$s AND IsActive = 1), 0), IFNULL((SELECT MAX(Odometer) FROM Service WHERE VehicleID = %1$s AND IsActive = 1), 0))",
					DBUtil.parseString(selectedVehicleID)
				);

				highestOdometer = db().getOneValue(sql, Double.class, 0);
			} catch (Exception ex) {
				msg().msgParams(getString(R.string.error_while_get_data)).show();
			}
		}
	}

	/**
	 * The two types are built in memory with ids 1 and 2, and the service_type string is passed as
	 * the title entry, so spinner position 1 is the periodic type and position 2 the other type.
	 */
	private void loadSpServiceType() {
		serviceTypes = new ServiceType[2];
		ServiceType periodicServiceType = new ServiceType(1, res().getString(R.string.periodic_service), null, null, 0, 0);
		ServiceType otherServiceType = new ServiceType(2, res().getString(R.string.other_service), null, null, 0, 0);
		serviceTypes[0] = periodicServiceType;
		serviceTypes[1] = otherServiceType;
		String[] items = Util.extractModelTitle(serviceTypes, "Name", ServiceType.class, getString(R.string.service_type));
		spServiceType.setItems(serviceTypes, items);
	}

	private void initView() {
		loadSpServiceType();
		setSupportActionBar(toolbar);
		tv_toolbar_title.setText(getString(R.string.title_activity_service));
		if (actionBar() != null) {
			actionBar().setDisplayShowTitleEnabled(false);
			actionBar().setDisplayHomeAsUpEnabled(true);
			actionBar().setHomeButtonEnabled(true);
		}
		if (selectedVehicle != null) {
			tvSelectedVehicle.setText(String.format("%s %s %s", selectedVehicle.VehicleBrand, selectedVehicle.VehicleType, selectedVehicle.VehicleYear));
		}

		if (vehicleService != null) {
			// A negative position is treated as no match, which leaves the spinner and the custom
			// name untouched.
			int serviceTypesPosition = Util.searchInArrayById(serviceTypes, "ServiceTypeID", vehicleService.ServiceTypeID);
			if (serviceTypesPosition >= 0) {
				// spinner positions are offset by one for the title item
				spServiceType.setSelection((serviceTypesPosition + 1));
				// A saved name that differs from the type's own name was typed by the user, so it
				// goes back into the name field.
				if (!serviceTypes[serviceTypesPosition].Name.equals(vehicleService.ServiceName)) {
					etServiceName.setText(vehicleService.ServiceName);
				}
			}

			etServiceDate.setText(to()._string(vehicleService.ServiceDate, "dd MMM yyyy"));
			etServiceCost.setText(to()._money(vehicleService.Cost.doubleValue()));
			etVehicleOdometer.setText(to()._string((int) vehicleService.Odometer));
		} else {
			// A reminder preselects position 1, the periodic type, and locks it; skip closes with
			// RESULT_OK without saving anything.
			if (serviceReminderID > 0) {
				spServiceType.setSelection(1);
				spServiceType.setEnable(false);
				tvSkipThis.setVisibility(View.VISIBLE);
				tvSkipThis.setOnTouchListener(() -> {
					setResult(RESULT_OK);
					VehicleServiceDetailActivity.this.finish();
				});
			}

			// A zero reading means the vehicle has no earlier records, so the field is left empty.
			if (highestOdometer != null && highestOdometer > 0) {
				etVehicleOdometer.setText(to()._string(highestOdometer.intValue()));
			}
		}

		etServiceDatePicker.setMaxDate(new Date());
		etServiceDatePicker.setListener((y,m,d) -> onServiceDateClicked(y, m, d));

		// Only position 2 shows the free-text name field; the title and periodic positions hide
		// it.
		spServiceType.setOnItemSelected((position) -> {
			if (position == 2) {
				etServiceName.setVisibility(View.VISIBLE);
			}
			else {
				etServiceName.setVisibility(View.GONE);
			}

		});
	}

	private void onServiceDateClicked(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// The code treats m as 1-based and subtracts one for Calendar's 0-based months, so m = 1
		// sets January.
		c.set (y,m - 1,d);
		etServiceDate.setText(to()._string(c.getTime(), "dd MMM yyyy"));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_done:
				save();
				return true;
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true only when date, cost and odometer parse and are positive, a type is chosen,
	 * position 2 has a typed name, and neither the duplicate nor the odometer-order query finds a
	 * row. Each failing path shows its own message.
	 */
	private boolean isValid() {
		boolean isAllValuesFilled;
		try {
			// getVehicleService runs first so the direct uses of vehicleService below work on a
			// new record; any parse exception in this block counts as unfilled.
			getVehicleService().ServiceDate = to()._date(etServiceDate.getText(), "dd MMM yyyy");
			vehicleService.Cost = to()._double(etServiceCost.getText().trim());
			vehicleService.Odometer = to()._double(etVehicleOdometer.getText().trim());

			isAllValuesFilled = (vehicleService.ServiceDate != null) &&
								(vehicleService.Cost > 0) &&
								(vehicleService.Odometer > 0);

		} catch (Exception e) {
			isAllValuesFilled = false;
		}

		if ((spServiceType.getSelectedItemPosition() >= 1 &&
				(spServiceType.getSelectedItemPosition() != 2 || !this.util().isNullOrEmpty(etServiceName.getText())) &&
				isAllValuesFilled)
		) {
			try {
				vehicleService.ServiceName = getServiceName();
				// Excluding the current ServiceID keeps an edited record from matching itself when
				// saved unchanged.
				String sql = String.format("SELECT COUNT(*) FROM Service WHERE ServiceID != %s AND VehicleID = %s AND ServiceName = %s AND Odometer = %s AND IsActive = 1 LIMIT 1",
										   DBUtil.parseString(vehicleService.ServiceID),
										   DBUtil.parseString(selectedVehicle.VehicleID),
										   DBUtil.parseString(vehicleService.ServiceName),
										   vehicleService.Odometer
				);

				if (db().count(sql) > 0) {
					msg().msgParams(getString(R.string.error_same_odometer)).show();
					return false;
				}

				int validationCount = 0;

				// Finds a conflict when an earlier service has an equal or higher odometer or a
				// later one an equal or lower one; a 15000 reading dated between 10000 and 20000
				// services passes, while 25000 fails against the later 20000.
				sql = String.format(
					"SELECT COUNT(*) FROM Service s " +
					"WHERE s.[ServiceID] != %4$s AND s.[VehicleID] = %1$s AND ((DATETIME(s.[ServiceDate]) < DATETIME(%2$s) AND s.[Odometer] >= %3$s) OR (DATETIME(s.[ServiceDate]) > DATETIME(%2$s) AND s.[Odometer] <= %3$s)) AND s.[IsActive] = 1 LIMIT 1",
					DBUtil.parseString(selectedVehicle.VehicleID),
					DBUtil.parseString(to()._string(vehicleService.ServiceDate)),
					vehicleService.Odometer,
					DBUtil.parseString(vehicleService.ServiceID)
				);

				validationCount += db().count(sql);

				// Fuel rows are checked only when no service row conflicts, since one hit is
				// enough to reject.
				if (validationCount < 1) {
					sql = String.format(
						"SELECT COUNT(*) FROM Fuel WHERE [VehicleID] = %1$s AND ((DATETIME([FuelingDate]) < DATETIME(%2$s) AND [Odometer] >= %3$s) OR (DATETIME([FuelingDate]) > DATETIME(%2$s) AND [Odometer] <= %3$s)) AND [IsActive] = 1 LIMIT 1",
						DBUtil.parseString(selectedVehicle.VehicleID),
						DBUtil.parseString(to()._string(vehicleService.ServiceDate)),
						vehicleService.Odometer

					);

					validationCount += db().count(sql);

				}

				if (validationCount > 0) {
					msg().msgParams(getString(R.string.error_invalid_odometer)).show();
					return false;
				} else {
					return true;
				}
			} catch (Exception ex) {
				msg().msgParams(getString(R.string.error_while_get_data)).show();
				return false;
			}

		}
		msg().msgParams(getString(R.string.please_fill_required_field)).show();
		return false;
	}

	/**
	 * isValid has already filled vehicleService, and the spinner position minus one indexes
	 * serviceTypes past the title entry.
	 */
	private void save() {
		if (isValid()) {
			ServiceType selectedServiceType = spServiceType.getModel(spServiceType.getSelectedItemPosition() - 1);
			vehicleService.ServiceTypeID = selectedServiceType.ServiceTypeID;
			vehicleService.VehicleID = selectedVehicle.VehicleID;
			vehicleService.ServiceName = getServiceName();
			vehicleService.Odometer = to()._double(etVehicleOdometer.getText());
			vehicleService.ServiceDate = to()._date(etServiceDate.getText(), "dd MMM yyyy");
			String cost = etServiceCost.getText().trim();
			
			// Only one kind of separator is removed: dots if any are present, otherwise commas, so
			// both 150.000 and 150,000 become 150000.
			if (cost.trim().contains(".")){
				cost = cost.trim().replace(".","");
			} else if (cost.trim().contains(",")){
				cost = cost.trim().replace(",","");
			}
			
			vehicleService.Cost = to()._double(cost);
			vehicleService.DateTimeUpdated = null;
			vehicleService.IsSync = 0;

			try {
				db().execute(Util.generateInsertOrReplaceQuery(vehicleService));

				// Alarms are recomputed only after the write has returned, so they include the new
				// row.
				OnBackground(() -> {
					Util.manageServiceReminderAlarm(db(), context());
				});

				// For a reminder, the ServiceReminder row with this ServiceID fills the
				// need_to_be_serviced_again message with its next date and odometer limit.
				// RESULT_OK is set only when that message is clicked.
				if (this.serviceReminderID > 0) {
					String successMessage = res().getString(R.string.need_to_be_serviced_again);
					String sql = "SELECT * FROM ServiceReminder WHERE ServiceID = " + DBUtil.parseString(vehicleService.ServiceID);
					ServiceReminder currentReminder = db().getData(ServiceReminder.class, sql);
					successMessage = String.format(
						successMessage,
						to()._string(currentReminder.NextServiceDate, "dd MMM yyyy"),
						to()._string((int) currentReminder.OdometerLimit)
					);
					msg().msgParams(successMessage).onClicked(result -> {
						setResult(RESULT_OK);
						VehicleServiceDetailActivity.this.finish();
					}).show();
				} else {
					this.finish();
				}
			} catch (Exception ex) {
				msg().msgParams("An error occurred while saving the data.").show();
			}
		}
	}

	/**
	 * Lazily creates the model for a new record with a random UUID id and IsActive 1; an edited
	 * record keeps the instance from the intent.
	 */
	private Service getVehicleService() {
		if (vehicleService == null) {
			vehicleService = new Service();
			vehicleService.ServiceID = UUID.randomUUID().toString();
			vehicleService.IsActive = 1;
		}
		return vehicleService;
	}

	/**
	 * Position 2 uses the typed name, and any other position uses the chosen type's Name.
	 */
	private String getServiceName() {
		String serviceName;
		if (spServiceType.getSelectedItemPosition() == 2) {
			serviceName = etServiceName.getText();
		}
		else {
			serviceName = spServiceType.getModel(spServiceType.getSelectedItemPosition() - 1).Name;
		}

		return serviceName;
	}
}
