package com.belvara.otocare.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.ViewPagerAdapter;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.MeetUpLocationFragment;
import com.belvara.otocare.fragments.MeetUpMemberFragment;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;

/**
 * One meet-up (extra "id", its MeetUpID, or the ID of the notice that opens it): the members tab and the location tab, in the tab layout
 * of the vehicle screen. The menu edits the meet-up (EditMeetUpActivity), chooses a new admin
 * (NewAdminActivity) or sets the target (SetTargetActivity).
 */
public class MeetUpDetailActivity extends BaseMeetUpActivity {
    private static final int MENU_EDIT = 1, MENU_ADMIN = 2, MENU_TARGET = 3;

    @UI private Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI TabLayout tab_layout;
    @UI ViewPager viewPager;

    private String meetUpID;
    private MeetUp meetUp;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(false, R.layout.activity_vehicle);
        meetUpID = getIntent().getStringExtra("id");
        // A notice of the meet-up (push categories 3 and 4, arrival notices) names it in its data.
        if (meetUpID == null && XNotificationData instanceof NotificationData)
            meetUpID = ((NotificationData) XNotificationData).ID;
        setSupportActionBar(toolbar);
        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
        }
        validateMenuItem();

        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager());
        adapter.addFragment(MeetUpMemberFragment.newInstance("", meetUpID), res().getString(R.string.members).toUpperCase());
        adapter.addFragment(MeetUpLocationFragment.newInstance("", meetUpID), res().getString(R.string.location).toUpperCase());
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
    }

    /** Reloads the meet-up (the member tab calls this after each refresh) and rebuilds the menu. */
    public void validateMenuItem() {
        try {
            meetUp = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString(meetUpID));
        } catch (Exception e) {
            LOG(e);
        }
        if (meetUp != null && tv_toolbar_title != null) tv_toolbar_title.setText(meetUp.Name);
        invalidateOptionsMenu();
    }

    /** Shows the tab at the position (0 members, 1 location). */
    public void moveTabPosition(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (meetUp != null) {
            menu.add(0, MENU_EDIT, 0, R.string.edit);
            menu.add(0, MENU_ADMIN, 0, R.string.new_admin);
            menu.add(0, MENU_TARGET, 0, R.string.set_target);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case MENU_EDIT:
                util().startActivity(EditMeetUpActivity.class, "meetupID", meetUpID);
                return true;
            case MENU_ADMIN:
                util().startActivity(NewAdminActivity.class, "id", meetUpID);
                return true;
            case MENU_TARGET:
                Account account = null;
                try {
                    account = db().getData(Account.class, "SELECT * FROM Account", 0);
                } catch (Exception e) {
                    LOG(e);
                }
                util().startActivity(SetTargetActivity.class, "id", meetUpID, "accountMobileID", account == null ? "" : "" + account.AccountMobileID);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
