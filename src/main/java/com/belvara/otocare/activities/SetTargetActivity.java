/*
 * Screen where the user either picks a trip leader or sets a destination for a meetup, with the
 * meetup and account ids taken from the intent extras "id" and "accountMobileID". Both choices
 * need a location provider. When the GPS and network providers are both off, a prompt offers the
 * system location settings, and pendingDestination records which flow to resume on return. Each
 * flow shows a loading dialog, replaces location request 191 and, when a location callback
 * arrives, starts the next screen with the coordinates as string extras. Every child screen is
 * started with SET_TRIP_REQ_CODE. Request 191 is also removed on pause and destroy.
 */
package com.belvara.otocare.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.google.android.gms.maps.model.LatLng;

public class SetTargetActivity extends BaseMeetUpActivity {

    /**
     * Request code shared by all three child screens: the member picker, SetTripLeaderActivity and
     * SetDestinationActivity. onActivityResult therefore handles their results in the same way.
     */
    private static final int SET_TRIP_REQ_CODE = 263;

    @UI
    iButton btnSetTripLeader, btnSetDestination;

    /**
     * Both fields stay empty strings when the extras are missing or empty, so the later putExtra
     * calls never pass null for them.
     */
    private String meetupID = "", accountMobileID = "";
    /**
     * Starts at (0,0) and is replaced inside each location callback before it is read for the
     * extras.
     */
    private LatLng currentLoc;
    private LocationManager locationManager;
    /**
     * The destination button sets this to true and the trip-leader "yes" button sets it to false,
     * in each case only when both providers are off. onActivityResult reads it after the settings
     * screen to choose which flow to resume.
     */
    private boolean pendingDestination = false;

    @Override
    protected void MAIN(boolean onlyLayout, int idLayout) {
        // Always passes false and activity_set_target to the superclass, whatever arguments this
        // method received.
        super.MAIN(false, R.layout.activity_set_target);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle("", "VAGRoundedStd-Bold.ttf");
        actionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The null-or-empty check keeps the "" default when the extra is absent, for example when
        // a caller omits "id".
        if (!util().isNullOrEmpty(getIntent().getStringExtra("id"))) {
            meetupID = getIntent().getStringExtra("id");
        }

        if (!util().isNullOrEmpty(getIntent().getStringExtra("accountMobileID"))) {
            accountMobileID = getIntent().getStringExtra("accountMobileID");
        }

        // Used for the provider checks in both click handlers and in onActivityResult.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        currentLoc = new LatLng(0,0);

        btnSetTripLeader.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        btnSetDestination.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // Opens a cancelable popup whose row view supplies the title, the description and the two
        // buttons wired below.
        btnSetTripLeader.setOnClickListener(() -> {
            popup().listView(R.layout.dialog_set_trip_leader).runOnUI().setCancelable(true)
                    .setItem(null, (view, item, position, obj) -> {
                        iTextView tvTitle = ((iTextView) ui().iFind(R.id.tvTitle, view));
                        iTextView tvDesc = ((iTextView) ui().iFind(R.id.tvDesc, view));
                        iButton btnNo = ((iButton) ui().iFind(R.id.btnNo, view));
                        iButton btnYes = ((iButton) ui().iFind(R.id.btnYes, view));

                        tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                        tvDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                        btnNo.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                        btnYes.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                        // "No" opens the member picker with only the meetup id, and it makes no
                        // location check.
                        btnNo.setOnClickListener(() -> {
                            Intent intent = new Intent(SetTargetActivity.this, ChooseTripLeaderOtherMemberActivity.class);
                            intent.putExtra("id", meetupID);
                            startActivityForResult(intent, SET_TRIP_REQ_CODE);
                        });
                        // At least one provider must be enabled. For example, with GPS off but
                        // network on, the flow goes straight to goToSetTripLeader.
                        btnYes.setOnClickListener(() -> {
                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                pendingDestination = false;
                                showDialogGPSOption();
                            } else {
                                goToSetTripLeader();
                            }
                        });
                    })
                    .show();
        });

        // Same provider check as the "yes" button, but it marks and resumes the destination flow
        // instead.
        btnSetDestination.setOnClickListener(() -> {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                pendingDestination = true;
                showDialogGPSOption();
            } else {
                goToSetDestination();
            }
        });

    }

    /**
     * Index 0 is the first button passed to setButton (yes), which opens the system location
     * settings under request code 226. The other button only closes the prompt.
     */
    private void showDialogGPSOption(){
        msg().msgParams(res().getString(R.string.gps_option)).setGravity(Gravity.CENTER).runOnUI().setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked(selected -> {
                    if (selected == 0) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 226);
                    }
                }).show();
    }

    private void goToSetTripLeader() {
        // The loading dialog's listener runs the work inside OnBackground. The dialog is dismissed
        // only from the location callback or from the permission-denied branch.
        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dlgLoading -> OnBackground(() -> {
            // Clears any earlier request 191 so that the registration below is the only one with
            // that id.
            if (util().idRequestCurrentLocationIsExist(191))
                util().removeRequestCurrentLocation(191);

            util().sleep(1000);
            // If permission is denied, nothing is registered: the loading dialog is dismissed and
            // error_permission is shown.
            util().addRequestCurrentLocation_checkPermission(permGranted -> {
                if (permGranted) {
                    util().addRequestCurrentLocation(191, 5,
                            (lat, lng) -> {
                                // Stores the delivered coordinates, then switches to the UI thread
                                // to build the intent from them.
                                currentLoc = new LatLng(lat, lng);
                                OnUI(() -> {
                                    Intent intent = new Intent(SetTargetActivity.this, SetTripLeaderActivity.class);
                                    // "isAdmin" is sent as the string "1". The coordinates become
                                    // strings by concatenation, so a latitude of -6.2 is sent as
                                    // "-6.2".
                                    intent.putExtra("isAdmin", "1");
                                    intent.putExtra("id", meetupID);
                                    intent.putExtra("accountMobileID", accountMobileID);
                                    intent.putExtra("lat", "" + currentLoc.latitude);
                                    intent.putExtra("long", "" + currentLoc.longitude);
                                    startActivityForResult(intent, SET_TRIP_REQ_CODE);

                                    // The dialog is dismissed after the child screen has been
                                    // started.
                                    dlgLoading.dismiss();
                                });
                                // Drops request 191, if it is still registered, once a location
                                // has been delivered.
                                if (util().idRequestCurrentLocationIsExist(191))
                                    util().removeRequestCurrentLocation(191);
                            });
                } else {
                    OnUI(() -> dlgLoading.dismiss());
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI()
                            .show();
                }
            });
        })).show();
    }

    /**
     * Follows the same sequence as goToSetTripLeader, but opens SetDestinationActivity and does
     * not send the "isAdmin" extra.
     */
    private void goToSetDestination() {

        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dlgLoading -> OnBackground(() -> {
            if (util().idRequestCurrentLocationIsExist(191))
                util().removeRequestCurrentLocation(191);

            util().sleep(1000);
            util().addRequestCurrentLocation_checkPermission(permGranted -> {
                if (permGranted) {
                    util().addRequestCurrentLocation(191, 5,
                            (lat, lng) -> {
                                currentLoc = new LatLng(lat, lng);
                                OnUI(() -> {
                                    Intent intent = new Intent(SetTargetActivity.this, SetDestinationActivity.class);
                                    intent.putExtra("id", meetupID);
                                    intent.putExtra("accountMobileID", accountMobileID);
                                    intent.putExtra("lat", "" + currentLoc.latitude);
                                    intent.putExtra("long", "" + currentLoc.longitude);
                                    startActivityForResult(intent, SET_TRIP_REQ_CODE);

                                    dlgLoading.dismiss();
                                });
                                if (util().idRequestCurrentLocationIsExist(191))
                                    util().removeRequestCurrentLocation(191);
                            });
                } else {
                    OnUI(() -> dlgLoading.dismiss());
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI()
                            .show();
                }
            });
        })).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning from the location settings screen, check the providers again. While both are still
     * off the prompt repeats; once either is on, the flow that asked for the prompt continues.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 226: back from the location settings screen
        if(requestCode == 226) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showDialogGPSOption();
            } else if (pendingDestination) {
                goToSetDestination();
            } else {
                goToSetTripLeader();
            }
        }else if (requestCode == SET_TRIP_REQ_CODE) {
            // When any child started with SET_TRIP_REQ_CODE returns RESULT_OK, this screen closes
            // as well. Any other result leaves it open.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Removes request 191 whenever the screen leaves the foreground, including while a loading
        // dialog is still waiting for a location.
        if (util().idRequestCurrentLocationIsExist(191))
            util().removeRequestCurrentLocation(191);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The existence check means nothing is called if onPause has already removed the request.
        if (util().idRequestCurrentLocationIsExist(191))
            util().removeRequestCurrentLocation(191);
    }
}
