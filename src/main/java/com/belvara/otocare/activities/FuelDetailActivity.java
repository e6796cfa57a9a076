/*
 * Adds or edits one fuel record for a vehicle, keeps price per liter, liters and total cost
 * consistent with each other, checks the odometer against the vehicle's other records and writes
 * the row. MAIN reads the vehicle id and an optional FuelID from the intent; with a FuelID it
 * loads that record, otherwise it gives the new record a random UUID. initView then sets up the
 * date picker, prefills odometer and price from earlier records and installs the text listeners,
 * after which loadEditedData fills the fields of an edited record. The done menu item calls
 * saveFuel, which runs validate and, if it passes, inserts or replaces the row and closes the
 * screen.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Fuel;
import com.belvara.otocare.models.db.Service;
import com.belvara.otocare.models.internal.db.DisplayVehicle;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class FuelDetailActivity extends BaseYActivity
{
	@UI(R.id.etDate)
	iDatePickerDialog etFuelDatePicker;

	@UI()
	iEditText etDate;

	@UI()
	EditText etOdometer;

	@UI()
	iEditText etPricePerLiter;

	@UI()
	iEditText etLiter;

	@UI()
	iEditText etTotalPrice;

	@UI()
	iTextView tvSelectedVehicle;

	private Calendar cal;

	@UI
	Toolbar toolbar;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	iTextView tv_toolbar_title;

	private DecimalFormat df;
	private String vehicleId;

	private DisplayVehicle selectedVehicle;

	private Fuel fuel;

	private boolean isEdit = false;
	private boolean isTotalPriceEdited = false;

	private boolean isLitreEdited = false;

	@Override
	protected void MAIN(boolean savedInstanceState, int layoutId)
	{
		super.MAIN(false, R.layout.activity_fuel_detail);

		Intent intent = getIntent();
		vehicleId = intent.getStringExtra("selected_vehicle_id");

		fuel = new Fuel();
		fuel.VehicleID = vehicleId;

		if(getIntent().getStringExtra("FuelID") != null)
		{
			isEdit = true;

			fuel.FuelID = getIntent().getStringExtra("FuelID");

			try
			{
				// If the query throws, fuel keeps the id and vehicle set above, so a later save
				// still targets the same FuelID.
				fuel = db().getData(Fuel.class, "SELECT * FROM Fuel WHERE FuelID =" + Util.sqlEscapeString(fuel.FuelID) + " AND IsActive=1");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			fuel.FuelID = UUID.randomUUID().toString();
		}

		setSupportActionBar(toolbar);
		tv_toolbar_title.setText(getString(R.string.fuel));
		if (actionBar() != null)
		{
			actionBar().setDisplayHomeAsUpEnabled(true);
			actionBar().setHomeButtonEnabled(true);
		}

		cal = Calendar.getInstance();

		// Liters are shown with at most two decimals rounded up, e.g. 100000 / 13000 = 7.6923… is
		// shown as 7.7.
		df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.CEILING);

		tvSelectedVehicle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
		etDate.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
		etPricePerLiter.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
		etLiter.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
		etTotalPrice.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

		initView();

		if(isEdit)
			loadEditedData();

		Util.sendFirebaseParam("AddFuel",SplashActivity.emailAddress);

	}

	private void initView()
	{
		try
		{
			selectedVehicle = db().getData(DisplayVehicle.class, DisplayVehicle.getDisplayVehicleById(vehicleId));

			if (selectedVehicle != null)
			{
				String vehicleTitle = String.format("%s %s %s", selectedVehicle.VehicleBrand, selectedVehicle.VehicleType, selectedVehicle.VehicleYear);
				tvSelectedVehicle.setText(vehicleTitle);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Capping the picker at the current time keeps fueling dates from being set in the future.
		etFuelDatePicker.setMaxDate(new Date(System.currentTimeMillis()));
		etFuelDatePicker.setListener((y, m, d) ->
		{
			// Calendar months start at 0, so the picker's month is shifted down by one; the time
			// fields are then cleared so the stored date is midnight of that day.
			cal.set(y, m - 1, d);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			fuel.FuelingDate = cal.getTime();
			etDate.setText(to()._string(cal.getTime(), "dd MMM yyyy"));
		});

		// Prefill the odometer with the highest value recorded for this vehicle
		Fuel lastFuel = null;
		Service lastService = null;
		double odometer = 0;
		try
		{
			lastFuel = db().getData(Fuel.class, "SELECT * FROM Fuel WHERE VehicleID="+Util.sqlEscapeString(vehicleId)+" AND IsActive=1 ORDER BY Odometer DESC LIMIT 1", 0);
			lastService = db().getData(Service.class, "SELECT * FROM Service WHERE VehicleID="+Util.sqlEscapeString(vehicleId)+" AND IsActive=1 ORDER BY Odometer DESC LIMIT 1", 0);

			// The larger of the two odometers wins, e.g. fuel at 52000 and service at 51500
			// prefills 52000.
			if (lastFuel != null && lastService != null)
				odometer = lastFuel.Odometer >= lastService.Odometer ? lastFuel.Odometer : lastService.Odometer;
			else if (lastFuel != null)
				odometer = lastFuel.Odometer;
			else if (lastService != null)
				odometer = lastService.Odometer;

			if (odometer > 0)
				etOdometer.setText(Util.convertThousand(odometer));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The price per liter is suggested from the fuel record with the highest odometer, shown
		// as a whole number.
		if (lastFuel != null && lastFuel.CostPerLitre != null && lastFuel.CostPerLitre > 0)
			etPricePerLiter.setText(""+to()._long(lastFuel.CostPerLitre));

		etOdometer.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The watcher removes itself before rewriting the text, since setText would
				// otherwise call afterTextChanged again and loop.
				etOdometer.removeTextChangedListener(this);
				if(etOdometer.getText().toString().length() > 0)
				{
					// Dots are treated as grouping separators and removed before parsing, so the
					// value can be regrouped and the cursor put back at the end.
					String unformatted = etOdometer.getText().toString().replace(".", "");
					etOdometer.setText(Util.convertThousand(Double.parseDouble(unformatted)));
					etOdometer.setSelection(etOdometer.getText().length());
				}
				etOdometer.addTextChangedListener(this);
			}
		});
		// When the price changes: with no total it computes total = price × liters (10000 × 5 =
		// 50000); with no liters it computes liters = total / price; with both it rewrites the
		// total only when its whole-number value differs.
		etPricePerLiter.onTextChanged((s) ->
		{
			if (s.trim().length() > 0 && !s.trim().equalsIgnoreCase("0"))
			{
				String liter = etLiter.getText().trim().replace(".", ",");
				double litreD = to()._double(liter);
				double totalCost = 0;

				if (etTotalPrice.getText().trim().equalsIgnoreCase("") || etTotalPrice.getText().trim().equalsIgnoreCase("0"))
				{
					if ((etLiter.getText().trim().length() > 0 && litreD > 0 ))
					{
						totalCost = to()._double(etPricePerLiter.getText().trim()) * litreD;
						etTotalPrice.setText("" + to()._long(totalCost));
					}
				}
				else if (etLiter.getText().trim().equalsIgnoreCase("") || litreD <= 0)
				{
					if (etTotalPrice.getText().trim().length() > 0 && !etTotalPrice.getText().trim().equalsIgnoreCase("0"))
					{
						double liters = to()._double(etTotalPrice.getText().trim()) / to()._double(etPricePerLiter.getText().trim());
						etLiter.setText(df.format(liters));
					}
				}
				else if (!etLiter.getText().trim().equalsIgnoreCase("") || litreD > 0)
				{
					totalCost = to()._double(etPricePerLiter.getText().trim()) * litreD;

					if (to()._long(etTotalPrice.getText().trim()) != to()._long(totalCost))
						etTotalPrice.setText("" + to()._long(totalCost));
				}
			}
		});

		// The two flags stop the liters and total listeners from endlessly recomputing each other:
		// isLitreEdited marks a total written from here, and isTotalPriceEdited marks liters
		// written by the total listener.
		etLiter.onTextChanged((s) ->
		{
			String liter = etLiter.getText().trim().replace(".", ",");
			double litreD = liter.trim().length() > 0 ? to()._double(liter) : 0;
			double totalCost = 0;

			if (s.trim().length() > 0 && litreD > 0)
			{
				if (etTotalPrice.getText().trim().equalsIgnoreCase("") || etTotalPrice.getText().trim().equalsIgnoreCase("0"))
				{
					if ((etPricePerLiter.getText().trim().length() > 0 && !etPricePerLiter.getText().trim().equalsIgnoreCase("0")))
					{
						totalCost = to()._double(etPricePerLiter.getText().trim()) * litreD;
						isLitreEdited = true;

						etTotalPrice.setText("" + to()._long(totalCost));
					}
				}
				else if (etPricePerLiter.getText().trim().equalsIgnoreCase("") || etPricePerLiter.getText().trim().equalsIgnoreCase("0"))
				{
					if (etTotalPrice.getText().trim().length() > 0 && !etTotalPrice.getText().trim().equalsIgnoreCase("0"))
					{
						// With no price, price per liter is derived as total / liters and kept as
						// a whole number, e.g. 125000 / 12.5 = 10000.
						double pricePerLitter = to()._double(etTotalPrice.getText().trim()) / litreD;
						etPricePerLiter.setText("" + to()._long(pricePerLitter));
					}
				}
				else if (!etPricePerLiter.getText().trim().equalsIgnoreCase("") && !etPricePerLiter.getText().trim().equalsIgnoreCase("0"))
				{
					// If the total listener just wrote these liters, the total is left as the user
					// typed it.
					if (!isTotalPriceEdited)
					{
						totalCost = to()._double(etPricePerLiter.getText().trim()) * litreD;

						//only change total price if still not equal
						if (to()._long(etTotalPrice.getText().trim()) != to()._long(totalCost))
						{
							isLitreEdited = true;
							etTotalPrice.setText("" + to()._long(totalCost));
						}
					}
				}
			}
			// Reset after each run so the marker applies only to the single change that set it.
			isTotalPriceEdited = false;
		});

		// Mirrors the liters listener: a changed total yields liters = total / price or price =
		// total / liters, depending on which field is missing.
		etTotalPrice.onTextChanged((s) ->
		{
			if (s.trim().length() > 0 && !s.trim().equalsIgnoreCase("0"))
			{
				String liter = etLiter.getText().trim().replace(".", ",");

				double litreD = to()._double(liter);
				double totalLiter = 0;

				if (etLiter.getText().trim().equalsIgnoreCase("") || litreD <= 0)
				{
					if ((etPricePerLiter.getText().trim().length() > 0 && !etPricePerLiter.getText().trim().equalsIgnoreCase("0")))
					{
						totalLiter = to()._double(etTotalPrice.getText().trim()) / to()._double(etPricePerLiter.getText().trim());

						isTotalPriceEdited = true;
						etLiter.setText(df.format(totalLiter));
					}
				}
				else if (etPricePerLiter.getText().trim().equalsIgnoreCase("") || etPricePerLiter.getText().trim().equalsIgnoreCase("0"))
				{
					if (etLiter.getText().trim().length() > 0 && litreD > 0)
					{
						double pricePerLitter = to()._double(etTotalPrice.getText().trim()) / litreD;
						etPricePerLiter.setText("" + to()._long(pricePerLitter));
					}
				}
				else if (!etPricePerLiter.getText().trim().equalsIgnoreCase("") && !etPricePerLiter.getText().trim().equalsIgnoreCase("0"))
				{
					// Skipped when the liters listener just wrote this total, so a computed total
					// does not rewrite the liters it came from.
					if (!isLitreEdited)
					{
						totalLiter = to()._double(etTotalPrice.getText().trim()) / to()._double(etPricePerLiter.getText().trim());

						// Comparing the two-decimal strings avoids rewriting liters when the
						// values only differ beyond the shown precision.
						if (!df.format(litreD).equalsIgnoreCase(df.format(totalLiter)))
						{
							isTotalPriceEdited = true;
							etLiter.setText(df.format(totalLiter));
						}
					}
				}
			}
			isLitreEdited = false;
		});

	}

	private void loadEditedData()
	{
		try
		{
			// Runs after initView, so these values replace the odometer and price prefills; each
			// setText can also fire the listeners above.
			Fuel data =db().getData(Fuel.class,"SELECT * FROM Fuel WHERE FuelID="+Util.sqlEscapeString(fuel.FuelID)+" AND IsActive=1",0);

			if(data != null)
			{
				Date fuelDate = data.FuelingDate;

				etFuelDatePicker.setDefDate(fuelDate);
				cal.setTime(fuelDate);
				fuel.FuelingDate = cal.getTime();
				String date = to()._string(fuelDate, "dd MMM yyyy");
				etDate.setText(date);

				if(data.Odometer > 0)
					etOdometer.setText(""+to()._long(data.Odometer));

				if(data.CostPerLitre != null && data.CostPerLitre > 0)
					etPricePerLiter.setText(""+to()._long(data.CostPerLitre));
				if(data.Litre != null && data.Litre > 0)
					etLiter.setText(df.format(data.Litre));
				if(data.Cost != null && data.Cost > 0)
					etTotalPrice.setText(""+to()._long(data.Cost));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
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
		int id = item.getItemId();

		if (item.getItemId() == android.R.id.home)
		{
			super.onBackPressed();
			return true;
		}

		if (id == R.id.action_done)
		{
			saveFuel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The date comes from the displayed text, so it is parsed back at day precision; liters turn
	 * commas into dots because Double.parseDouble accepts only a dot.
	 */
	private void saveFuel(){
		if(validate())
		{
			fuel.FuelingDate 	= to()._date(etDate.getText(), "dd MMM yyyy");
			fuel.Odometer 		= to()._double(etOdometer.getText().toString().trim());
			fuel.CostPerLitre 	= to()._double(etPricePerLiter.getText().trim());
			fuel.Litre 			= Double.parseDouble(etLiter.getText().replace(",",".").trim());
			fuel.Cost 			= to()._double(etTotalPrice.getText().trim());

			// An edited record keeps its original creation time; only a new one gets the current
			// time.
			if(fuel.DateTimeCreated == null)
				fuel.DateTimeCreated = new Date(System.currentTimeMillis());
			fuel.DateTimeUpdated = new Date(System.currentTimeMillis());
			fuel.IsSync 	= 0;
			fuel.IsActive 	= 1;

			try
			{
				db().execute(Util.generateInsertOrReplaceQuery(fuel));
				Util.manageServiceReminderAlarm(db(), context());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// finish runs in finally, so the screen closes even when the write or alarm update
				// throws.
				finish();
			}
		}
	}

	/**
	 * Rejects empty or zero fields first, then an odometer reading that repeats or contradicts the
	 * vehicle's other active records, showing a message for each case.
	 */
	private boolean validate(){
		String liter = etLiter.getText().trim().replace(".", ",");
		double litreD = liter.trim().length() > 0 ? to()._double(liter) : 0;

		if(
			etOdometer.getText().toString().trim().equalsIgnoreCase("")
			|| etOdometer.getText().toString().trim().equalsIgnoreCase("0")
			|| etDate.getText().trim().equalsIgnoreCase("")
			|| etPricePerLiter.getText().trim().equalsIgnoreCase("")
			|| etPricePerLiter.getText().trim().equalsIgnoreCase("0")
			|| etLiter.getText().trim().equalsIgnoreCase("")
			|| litreD <= 0
			|| etTotalPrice.getText().trim().equalsIgnoreCase("")
			|| etTotalPrice.getText().trim().equalsIgnoreCase("0")
			)
		{
			msg().msgParams(res().getString(R.string.please_fill_required_field))
					.setGravity(Gravity.CENTER)
					.runOnUI()
					.show();

			return false;
		}

		try{

			// Excluding the record's own FuelID lets an edit keep its unchanged odometer. If
			// selectedVehicle was not found it is null here, and the catch below rejects the save
			// without a message.
			String queryCheckVehicle = String.format("SELECT COUNT(*) FROM Fuel WHERE FuelID != %s AND VehicleID = %s AND Odometer = %s AND IsActive = 1 LIMIT 1"
					,(DBUtil.parseString(fuel.FuelID))
					,DBUtil.parseString(selectedVehicle.VehicleID)
					,etOdometer.getText().toString().replace(".",""));

			int countFuelSameOdometer = db().count(queryCheckVehicle);

			if(countFuelSameOdometer > 0)
			{
				msg().msgParams(getString(R.string.error_same_odometer)).show();
				return false;
			}

			// The odometer must not contradict earlier or later service/fuel records
			queryCheckVehicle =
					String.format("SELECT COUNT(*) FROM Service s WHERE s.[VehicleID] = %1$s AND ((DATETIME(s.[ServiceDate]) < DATETIME(%2$s) AND s.[Odometer] >= %3$s) OR (DATETIME(s.[ServiceDate]) > DATETIME(%2$s) AND s.[Odometer] <= %3$s)) AND s.[IsActive] = 1 LIMIT 1"
							, DBUtil.parseString(selectedVehicle.VehicleID)
							, DBUtil.parseString(to()._string(fuel.FuelingDate))
							, etOdometer.getText().toString().replace(".",""));

			// A service dated earlier with an odometer at or above the entry, or dated later with
			// one at or below it, counts as a contradiction, e.g. an earlier service at 50000
			// rejects a fuel entry at 49000.
			int countFuelWrongInput = db().count(queryCheckVehicle);

			// The fuel check runs only when no service contradicts the entry, since one conflict
			// is enough to reject it.
			if (countFuelWrongInput < 1)
			{
				String fuelQueryCheck =
						String.format("SELECT COUNT(*) FROM Fuel WHERE [FuelID] != %4$s AND [VehicleID] = %1$s AND ((DATETIME([FuelingDate]) < DATETIME(%2$s) AND [Odometer] >= %3$s) OR (DATETIME([FuelingDate]) > DATETIME(%2$s) AND [Odometer] <= %3$s)) AND [IsActive] = 1 LIMIT 1"
								, DBUtil.parseString(selectedVehicle.VehicleID)
								, DBUtil.parseString(to()._string(fuel.FuelingDate))
								, etOdometer.getText().toString().replace(".","")
								, DBUtil.parseString(fuel.FuelID));

				countFuelWrongInput += db().count(fuelQueryCheck);
			}

			if (countFuelWrongInput > 0)
			{
				msg().msgParams(getString(R.string.error_invalid_odometer)).show();
				return false;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
