/*
 * Hosts InsuranceReminderFragment for the reminder id in the "insurance_id" extra and passes it
 * the "im_from_vehicle_reminder_list" flag, which defaults to false. It handles results from
 * screens started with request codes 18 and 20. A cancelled 18 swaps in a RateCalculatorFragment
 * for the reminder's vehicle. Back pops the fragment back stack before it leaves the activity.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.fragments.InsuranceReminderFragment;
import com.belvara.otocare.fragments.RateCalculatorFragment;
import com.belvara.otocare.models.db.InsuranceReminder;

public class InsuranceReminderActivity extends BaseYActivity
{
	@Override
	protected void MAIN(boolean savedState, int contentView)
	{
		super.MAIN(false, R.layout.activity_insurance_reminder);

		InsuranceReminderFragment insuranceReminderFragment = InsuranceReminderFragment.newInstance(getIntent().getStringExtra("insurance_id"), getIntent().getBooleanExtra("im_from_vehicle_reminder_list", false));
		ui().changeFragment(insuranceReminderFragment);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 18:
				if (resultCode == RESULT_OK)
					finish();
				else if (resultCode == RESULT_CANCELED)
				{
					String insuranceId = getIntent().getStringExtra("insurance_id");
					try
					{
						// This looks the reminder up by the launching id only to get its
						// VehicleID. If the lookup or the swap throws, the error is printed and
						// the current fragment stays.
						InsuranceReminder insuranceReminder = db().getData(InsuranceReminder.class, "SELECT * FROM InsuranceReminder WHERE InsuranceID = " + DBUtil.parseString(insuranceId));
						RateCalculatorFragment rateCalculatorFragment =  RateCalculatorFragment.newInstance(true,insuranceReminder.VehicleID);

						ui().changeFragment(rateCalculatorFragment);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 20:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
		}

		// Only requests 18 and 20 reach this point, because other codes return above. An OK result
		// for either of them closes this screen.
		if(resultCode == RESULT_OK)
			finish();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// When fragments are on the back stack, back removes one of them instead of closing the
		// activity.
		if (fragmentManager().getBackStackEntryCount() > 0)
			fragmentManager().popBackStack();
		else
			super.onBackPressed();
	}
}
