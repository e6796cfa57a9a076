/*
 * Shows two people on one map, the current user and another member, using a name, four coordinates
 * and an image address passed in as intent extras. MAIN reads those extras, titles the action bar,
 * then builds the map with location services off and runs setMap once the build finishes. setMap
 * loads the user's profile from the local database, adds one marker per person, wires two buttons
 * that move the camera to each marker, and frames both points when the map is ready. While the
 * screen is in the foreground, a local broadcast receiver stores an incoming last-active value in
 * the Parameter table.
 */
package com.belvara.otocare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapActivity;
import com.belvara.xoom.controls.iImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class DetailMemberLocationActivity extends YMapActivity
{
    private CustomerProfile myProfile;
    private String myName = "";
    private String name = "";
    private double myLat;
    private double myLong;
    private double friendLat;
    private double friendLong;
    private String friendImageURL;
    private ArrayList<Marker> listmarker;

    /**
     * Tapping these moves the camera to one of the two markers; their click listeners are attached
     * in setMap, after the map has been built.
     */
    @UI iImageView ibMyLocation, ibFriendLocation;

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // activity is in the foreground, so broadcasts sent while it is paused are not stored by
        // this screen.
        IntentFilter intentFilter = new IntentFilter("RefreshListMeetUp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Handles the "RefreshListMeetUp" action; a broadcast without a "lastActiveMine" extra is
     * ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getStringExtra("lastActiveMine") != null)
            {
                Parameter param = new Parameter();
                param.ParameterType = "LastActiveMine";
                param.Value = intent.getStringExtra("lastActiveMine");

                try
                {
                    // The row is written with an insert-or-replace query, so a later broadcast can
                    // overwrite an earlier row with the same key; a failed write is only printed,
                    // and the value is still logged below.
                    db().execute(Util.generateInsertOrReplaceQuery(param));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    @Override
    protected void MAIN(boolean bCreated, int iLayoutID)
    {
        super.MAIN(false, R.layout.activity_detail_member_location);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);

        name = getIntent().getStringExtra("Name");
        // Double.parseDouble throws on a missing (null) or non-numeric extra, so callers must
        // supply all four coordinates; only Name and FriendImageURL may be absent.
        myLat = Double.parseDouble(getIntent().getStringExtra("MyLat"));
        myLong = Double.parseDouble(getIntent().getStringExtra("MyLong"));
        friendLat = Double.parseDouble(getIntent().getStringExtra("FriendLat"));
        friendLong = Double.parseDouble(getIntent().getStringExtra("FriendLong"));
        friendImageURL = getIntent().getStringExtra("FriendImageURL");

        if(!util().isNullOrEmpty(name))
            actionBar().setTitle(name, "VAGRoundedStd-Bold.ttf");
        else
            actionBar().setTitle("", "VAGRoundedStd-Bold.ttf");

        // setMap is deferred to this callback so that markers and click listeners are attached
        // only after the map builder has run.
        mapBuild.setMyLocationEnabled(false).setLocationServiceEnabled(false).execute(() -> setMap());




    }

    private void setMap()
    {
        myName = "";
        try
        {
            // Takes the first CustomerProfile row; if the read fails or the name is blank, myName
            // stays "" and the user's marker has an empty title.
            myProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
            if (myProfile != null && !util().isNullOrEmpty(myProfile.Name))
                myName = myProfile.Name;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        listmarker = new ArrayList<>();

        map.addMarker(model ->
        {
            model.markerId = "markerMyLocation";
            model.markerType = XTypes.XMarkerType.V1;
            model.latitude = myLat;
            model.longitude = myLong;
            // With no profile row, the image address ends with an empty file name.
            model.imageUrl = "https://cms.example/api/profile/" + (myProfile != null ? myProfile.ProfileImageFile : "");
            model.markerTitle = myName;
            model.isMarkerTarget = false;
        });

        map.addMarker(model ->
        {
            model.markerId = "markerFriendLocation";
            model.markerType = XTypes.XMarkerType.V1;
            model.latitude = friendLat;
            model.longitude = friendLong;
            model.imageUrl = friendImageURL;
            // Concatenating with "" turns a missing Name extra into the text "null" rather than a
            // null title.
            model.markerTitle = "" + name;
            model.isMarkerTarget = false;
        });

        ibMyLocation.setOnClickListener(() -> {
            map.animateCamera(myLat, myLong).fullRadius(XConfig.GoogleMapCircleRadius);
        });

        ibFriendLocation.setOnClickListener(() -> {
            map.animateCamera(friendLat, friendLong).fullRadius(XConfig.GoogleMapCircleRadius);
        });

        // Once the map is ready, the camera aims at the centre of the two points, with a range
        // scaled from the distance between them; a distance of 1000 gives bounds of 750 and 1500.
        map.setOnMapReady(() -> {
            LatLng result = util().getCenterLatLngs()
                    .addLatLng(myLat, myLong)
                    .addLatLng(friendLat, friendLong)
                    .getCenter();

            float distance = util().getDistance(myLat, myLong, friendLat, friendLong);
            map.animateCamera(result.latitude, result.longitude).distanceLatLng(distance* 0.75, distance* 1.5);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        // After finish(), the item is still passed to the superclass, so any handling it has for
        // the item also runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Overridden to close the screen directly, without calling the superclass.
        finish();
    }

}
