/*
 * Hosts the main screen: a navigation drawer built from resource arrays, a row of bottom tabs, and
 * two toolbars, a normal one and a transparent one, swapped to suit the shown fragment. MAIN reads
 * the guest flag, loads the first CustomerProfile row, builds the drawer and then wires the tabs
 * and header. Drawer items and tabs replace the fragment in the default container and set the
 * custom toolbar title. Drawer selections also store that title in the fragment's arguments, so
 * onResume can restore it. Result 8 refreshes the drawer header, and result 1000 is passed on to
 * the friends fragment.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.AddFriendFragment;
import com.belvara.otocare.fragments.EventFragment;
import com.belvara.otocare.fragments.FriendsFragment;
import com.belvara.otocare.fragments.GardaOtoCustomerFragment;
import com.belvara.otocare.fragments.InboxFragment;
import com.belvara.otocare.fragments.KnowledgeFragment;
import com.belvara.otocare.fragments.ListReminderFragment;
import com.belvara.otocare.fragments.ManageProfileFragment;
import com.belvara.otocare.fragments.NearMeFragment;
import com.belvara.otocare.fragments.RateCalculatorFragment;
import com.belvara.otocare.fragments.TellAFriendFragment;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.otocare.models.internal.NavigationMenu;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;

public class MainActivity extends BaseYActivity {

  /**
   * Argument key for a fragment's toolbar title: selectItem writes it and onResume reads it.
   */
  public static final String FRAGMENT_TITLE = "fragment_title";

  @UI
  private DrawerLayout drawer_layout;
  @UI
  private FloatingActionButton fab_add;
  @UI
  private NavigationView nav_view;
  @UI
  private Toolbar transparent_toolbar;
  @UI
  private iListView lv_nav_menu;
  @UI(font = "VAGRoundedStd-Bold.ttf")
  private iTextView tv_active_user_name;
  @UI(font = "VAGRoundedStd-Light.otf")
  private iTextView tv_active_user_email;
  @UI
  private RelativeLayout wrapper_active_user_profile;

  /**
   * Created lazily in setupToolbar, like toggle; only one of the two toggles is registered with
   * the drawer at a time.
   */
  private ActionBarDrawerToggle toggle_transparent;

  @UI
  private Toolbar toolbar;
  @UI(font = "VAGRoundedStd-Bold.ttf")
  private iTextView tv_toolbar_title;
  private ActionBarDrawerToggle toggle;

  @UI(font = "VAGRoundedStd-Bold.ttf")
  private iTextView tv_tab_menu_nearme, tv_tab_menu_garda_oto, tv_tab_menu_event, tv_tab_menu_inbox,tv_tab_menu_timeline;
  @UI
  private iLinearLayout tab_menu_nearme, tab_menu_garda_oto, tab_menu_event, tab_menu_inbox,tab_menu_timeline;
  @UI
  private iImageView iv_tab_nearme_icon, iv_tab_garda_oto_icon, iv_tab_event_icon, iv_tab_inbox_icon,iv_tab_timeline_icon;

  @UI(font = "VAGRoundedStd-Light.otf")
  private iTextView tvTellFriend;
  @UI(font = "VAGRoundedStd-Light.otf")
  private iTextView tvLogOut;

  private CustomerProfile activeCustomerProfile;
  /**
   * Position of the drawer row whose icon is tinted; -1 means no row has been selected yet.
   */
  private int prevMenuIdx = -1;
  private int colorPrimaryInt, colorGray;
  /**
   * Set by changeToAddFriendFragment so that back from AddFriendFragment returns to the friends
   * list instead of leaving the activity.
   */
  private boolean isAddFriendFragmentActive = false;
  /**
   * Read from the "isGuest" intent extra; a guest who taps the inbox tab is sent to LoginActivity.
   */
  private boolean isGuest = false;


  @Override
  protected void MAIN(boolean noTitleBar, int layout) {
    // The arguments are ignored. loadData must run before setupView, because the header reads
    // activeCustomerProfile.
    super.MAIN(false, R.layout.activity_main);
    isGuest = getIntent().getBooleanExtra("isGuest", false);
    setSupportActionBar(toolbar);
    loadData();
    setupNavigation();
    setupView();
  }

  private void testingStnkReminder() {
    // Any exception ends the loop, so the remaining vehicles get no reminder.
    try {
      for (Vehicle v : db().getDataList(Vehicle.class, "SELECT * FROM Vehicle WHERE IsActive=1")) {
        Util.insertStnkReminder(this, v.VehicleID);
        Util.saveStnkReminder(this, v.VehicleID, db());
        util().sleep(10000);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadData() {
    try {
      // Only the first row is read; on failure the profile stays null and updateUserInfoHeader
      // leaves the header untouched.
      activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile LIMIT 1");
    } catch (Exception ex) {
      ex.printStackTrace();
      msg().msgParams("Fatal Error", "Unable to read data from database!").show();
    }
  }

  private void setupView() {
    this.updateUserInfoHeader();

    // The profile screen uses the transparent toolbar and sets no toolbar title.
    this.wrapper_active_user_profile.setOnClickListener(view -> {
      this.ui().changeFragment(ManageProfileFragment.newInstance());
      this.setupToolbar(true);
      this.drawer_layout.closeDrawer(this.nav_view);
    });

    this.iv_tab_nearme_icon.setOnClickListener(() -> {
      this.ui().changeFragment(NearMeFragment.newInstance());
      this.setupToolbar(false);
      this.setToolbarTitle(res().getString(R.string.near_me));
    });
    this.iv_tab_garda_oto_icon.setOnClickListener(() -> {
      this.ui().changeFragment(GardaOtoCustomerFragment.newInstance());
      this.setupToolbar(false);
      this.setToolbarTitle("Garda Oto");
    });
    this.iv_tab_event_icon.setOnClickListener(() -> {
      this.ui().changeFragment(EventFragment.newInstance("",""));
      this.setupToolbar(false);
      this.setToolbarTitle("Event");
    });
    // For a guest, LoginActivity is started with isFromMain and the fragment is not changed, but
    // the toolbar and the inbox title are still applied.
    this.iv_tab_inbox_icon.setOnClickListener(() -> {
      if (isGuest) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        intentLogin.putExtra("isFromMain", true);
        startActivity(intentLogin);
      } else
        this.ui().changeFragment(InboxFragment.newInstance(false,""));
      this.setupToolbar(false);
      this.setToolbarTitle(res().getString(R.string.inbox_action_bar_title));
    });
  }

  private void setupNavigation() {
    this.setupToolbar(false);

    XCCFont boldFont = new XCCFont("VAGRoundedStd-Bold.ttf");
    colorPrimaryInt = res().getColor(R.color.colorPrimary);
    colorGray = res().getColor(R.color.nav_menu_default_color);

    // Titles and icons are parallel arrays, and the loop stops at the shorter one, so 6 titles and
    // 5 icons give 5 items. Each item's id is the title's resource id, which selectItem switches
    // on.
    TypedArray menuTitles = res().obtainTypedArray(R.array.menu_title);
    TypedArray menuIcons = res().obtainTypedArray(R.array.menu_icons);
    ArrayList menus = new ArrayList(menuTitles.length());
    for (int i = 0; i < menuTitles.length() && i < menuIcons.length(); i++)
      menus.add(new NavigationMenu().setId(menuTitles.getResourceId(i, 0)).setTitle(menuTitles.getString(i)).setIconResId(menuIcons.getResourceId(i, 0)));
    menuTitles.recycle();
    menuIcons.recycle();

    // Binds each row's icon and title and applies the bold font to the title.
    lv_nav_menu.setAdapter(menus, R.layout.list_nav_menu_item, (view, item, i) -> {
      ImageView iconView = ui().find(R.id.iv_menu_icon, view, ImageView.class);
      iTextView titleText = (iTextView) ui().iFind(R.id.tv_menu_title, view);
      NavigationMenu menu = (NavigationMenu) item;
      iconView.setImageResource(menu.getIconResId());
      titleText.setText(menu.getTitle()).setFont(boldFont);
    });

    this.lv_nav_menu.setOnItemClickListener((view, iModel, i) -> selectItem(view, (NavigationMenu) iModel, i));
  }

  private void selectItem(View v, NavigationMenu menu, int position) {
    YFragment fragment = null;


    // Ids without a case leave fragment null. Call Garda only shows a confirm dialog whose buttons
    // are ordered cancel then ok, so index 1 is ok and dials the number.
    switch (menu.getId()) {


      case R.string.nav_menu_friends:
        fragment = FriendsFragment.newInstance("", "");
        break;

      case R.string.nav_menu_knowledge:
        fragment = KnowledgeFragment.newInstance();
        break;

      case R.string.nav_menu_reminder:
        fragment = ListReminderFragment.newInstance("","");
        break;

      case R.string.nav_menu_calculator:
        fragment = RateCalculatorFragment.newInstance(false, null);
        break;

      case R.string.nav_menu_call_garda:
        msg().msgParams(res().getString(R.string.call_garda_akses_msg))
            .setTheme(XTypes.Theme.HOLO_LIGHT)
            .setButton(res().getString(R.string.cancel), res().getString(R.string.ok))
            .onClicked(btnIdx -> {
              if (btnIdx == 1) {
                util().call("021-5550123");
              }
            })
            .show();
        break;
    }

    // Pops every back-stack entry once, so the new drawer screen starts at the root; this also
    // runs when no fragment is chosen.
    int backStackCount=fragmentManager().getBackStackEntryCount();
    while (backStackCount>0){
      fragmentManager().popBackStack();
      backStackCount--;
    }

    if (fragment != null) {
      // A fresh instance may have no arguments, so a bundle is created before the title is stored.
      if (fragment.getArguments() == null)
        fragment.setArguments(new Bundle());
      fragment.getArguments().putString(FRAGMENT_TITLE, menu.getTitle());
      this.ui().changeFragment(fragment);
      this.setToolbarTitle(menu.getTitle());
    }

    drawer_layout.closeDrawer(nav_view);
    fab_add.setVisibility(View.GONE);

    // Greys the icon of the previously tinted row, then tints the tapped row's icon with the
    // primary color.
    if (prevMenuIdx >= 0)
      this.ui().find(R.id.iv_menu_icon, lv_nav_menu.getChildAt(prevMenuIdx), ImageView.class).setColorFilter(colorGray);
    this.ui().find(R.id.iv_menu_icon, v, ImageView.class).setColorFilter(colorPrimaryInt);
    // Switches back to the normal toolbar in case the profile screen had left the transparent one
    // showing.
    setupToolbar(false);
    prevMenuIdx = position;
  }

  /**
   * Does nothing when no action bar is installed; otherwise the text goes to tv_toolbar_title, not
   * to the built-in title.
   */
  private void setToolbarTitle(String title) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      this.tv_toolbar_title.setText(title);
    }
  }

  /**
   * Shows one toolbar, hides the other, and leaves only the matching drawer toggle registered.
   */
  private void setupToolbar(boolean isTransparent) {

    if (isTransparent) {
      if (this.toggle_transparent == null) {
        this.toggle_transparent = new ActionBarDrawerToggle(this, this.drawer_layout, this.transparent_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
      }
      toolbar.setVisibility(View.GONE);
      transparent_toolbar.setVisibility(View.VISIBLE);
      if (this.toggle != null)
        this.drawer_layout.removeDrawerListener(this.toggle);
      // The toggle is removed before it is added, so repeated calls don't register the same
      // listener twice.
      this.drawer_layout.removeDrawerListener(toggle_transparent);
      this.drawer_layout.addDrawerListener(toggle_transparent);
      this.toggle_transparent.syncState();
    } else {
      if (this.toggle == null) {
        this.toggle = new ActionBarDrawerToggle(this, this.drawer_layout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
      }
      toolbar.setVisibility(View.VISIBLE);
      transparent_toolbar.setVisibility(View.GONE);
      if (this.toggle_transparent != null)
        this.drawer_layout.removeDrawerListener(this.toggle_transparent);
      this.drawer_layout.removeDrawerListener(this.toggle);
      this.drawer_layout.addDrawerListener(this.toggle);
      // syncState brings the toggle's icon in line with the drawer's current open or closed state.
      this.toggle.syncState();
    }
  }

  /**
   * Does nothing when the profile is null; otherwise it also pushes the profile to
   * ManageProfileFragment when that fragment is showing.
   */
  private void updateUserInfoHeader() {
    if (activeCustomerProfile != null) {
      tv_active_user_name.setText(activeCustomerProfile.Name);
      tv_active_user_email.setText(activeCustomerProfile.Email);

      YFragment currFragment = (YFragment) ui().findFragmentById(XConfig.DefaultFragmentContainer);
      if (currFragment instanceof ManageProfileFragment) {
        ((ManageProfileFragment) currFragment).updateProfileInfo(activeCustomerProfile);
      }
    }
  }

  /**
   * Tell a Friend sets its title but stores none in the arguments, so onResume keeps whatever
   * title is current.
   */
  @Click(viewID = R.id.tellFriend)
  private void tellFriendClicked() {
    fab_add.setVisibility(View.GONE);
    this.ui().changeFragment(TellAFriendFragment.newInstance("",""));
    this.setToolbarTitle("Tell a Friend");

    drawer_layout.closeDrawer(nav_view);
  }

  /**
   * An open drawer is closed first; next comes the add-friend case, and only after that the
   * default back behaviour.
   */
  @Override
  public void onBackPressed() {
    if (drawer_layout.isDrawerOpen(nav_view)) {
      drawer_layout.closeDrawer(nav_view);
    } else {
      if (isAddFriendFragmentActive && ui().findFragmentById(XConfig.DefaultFragmentContainer) instanceof AddFriendFragment) {
        this.ui().changeFragment(FriendsFragment.newInstance("",""));
        this.setToolbarTitle("Friends");
        isAddFriendFragmentActive = false;
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    YFragment fragment = (YFragment) ui().findFragmentById(XConfig.DefaultFragmentContainer);
    // Keeps the current title when no fragment or no stored title exists.
    String title = (fragment != null && fragment.getArguments() != null) ? fragment.getArguments().getString(FRAGMENT_TITLE) : null;
    if (title != null)
      this.setToolbarTitle(title);

  }

  /**
   * Sets the flag that onBackPressed checks to return to FriendsFragment.
   */
  public void changeToAddFriendFragment() {
    this.ui().changeFragment(AddFriendFragment.newInstance("",""));
    this.setToolbarTitle("Add Friend");
    isAddFriendFragmentActive = true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are dropped entirely, so they never reach super either.
    if (resultCode == RESULT_OK) {
      if (requestCode == 8) {
        // Request 8 returns the updated profile as a Parcelable; if it is null, the old profile
        // and header stay.
        CustomerProfile profile = data.getParcelableExtra("active_customer_profile");
        if (profile != null) {
          activeCustomerProfile = profile;
          updateUserInfoHeader();
        }
      } else if (requestCode == 1000) {
        // The shown fragment must be the friend list (FriendsFragment), or this cast throws.
        FriendsFragment f = (FriendsFragment) fragmentManager().findFragmentById(com.belvara.xoom.XConfig.DefaultFragmentContainer);
        f.onActivityResult(requestCode, resultCode, data);
      } else {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }


}
