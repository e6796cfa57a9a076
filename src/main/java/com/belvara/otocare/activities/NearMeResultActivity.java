/*
 * Lists the active near-me places of one category from the local database, nearest first from a
 * given location, with live search and pull-to-refresh. Callers set the static category and latLng
 * before launch; without a category the screen closes at once. Each query string goes to loadList,
 * which reads Nearme rows, computes distances, sorts ascending, switches the empty-state views and
 * builds or refreshes the list adapter. Tapping a row or its image hands that place to
 * MapsActivity through initParam.
 */
package com.belvara.otocare.activities;

import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Category;
import com.belvara.otocare.models.db.Nearme;
import com.belvara.otocare.models.internal.NearMeItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.NearMeService;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearMeResultActivity extends BaseYActivity {
    /**
     * Static handoff set by the caller: category is required and latLng is the origin for every
     * distance.
     */
    public static Category category;
    public static String googlePlacesType;
    public static LatLng latLng;
    public String name;
    /**
     * Refreshed from latLng at the start of each loadList call.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Shared scratch holder written by bindViewHolder; buildView keeps its own local reference to
     * the result.
     */
    private ViewHolder.NearMeList viewHolder;
    private List<Nearme> nearMes;
    private String defaultQuery;
    private String query;

    @UI Toolbar toolbar;
    @UI(font = "VAGRoundedStd-Light.otf") private iEditText etSearch;
    @UI private iImageView bClear;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvRefresh;
    @UI(font = "VAGRoundedStd-Light.otf") private iTextView tvNoPlaceData;
    @UI private iLinearLayout llNoData;
    @UI private iLinearLayout llNearMe;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tv_toolbar_title;
    @UI private iListView lvLocation;
    @UI private iRefreshFrame refreshFrameNoData;
    @UI private iRefreshFrame refreshFrame;
    private Typeface fontLight;

    @Override
    protected void MAIN(boolean isParent, int layout) {
        super.MAIN(false, R.layout.activity_near_me_result);

        // Without a category there is no title or query to build, so the screen closes before any
        // view setup.
        if (category == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled( false );

        String title = "";
        // An "eng" locale picks TitleEn, any other picks Title; a null or empty result becomes "".
        if (Util.getLocalLanguange(this).equals("eng")) {
            title = this.category.TitleEn;
        } else {
            title = this.category.Title;
        }
        if (util().isNullOrEmpty(title)) title = "";
        tv_toolbar_title.setText(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Base query limited to this category and active rows; a search appends its LIKE clause to
        // it, so both filters apply together.
        defaultQuery = "SELECT * FROM Nearme"
                + " WHERE category=" + this.category.ID
                + " AND IsActive = 1";

        // Empty until the first search, which is why the refresh handler checks etSearch rather
        // than query.
        query = "";

        // Pull-to-refresh repeats the current search when text is present, else the unfiltered
        // list; loadList runs synchronously, so complete() follows the reload.
        refreshFrame.setOnRefresh(() -> {
            if (etSearch.isEmpty()) {
                loadList(defaultQuery);
            } else {
                loadList(query);
            }
            refreshFrame.complete();
        });

        // The empty-state frame always reloads the unfiltered list, whatever the search box holds.
        refreshFrameNoData.setOnRefresh(() -> {
            loadList(defaultQuery);
            refreshFrameNoData.complete();
        });

        // Starts NearMeService off the UI thread; the list below is read from whatever is already
        // in the database.
        OnBackground(() -> util().startService(NearMeService.class));

        loadControl();
        loadList(defaultQuery);

        // Logs a Firebase event tagged "NearMeDetail" with SplashActivity.emailAddress.
        Util.sendFirebaseParam("NearMeDetail", SplashActivity.emailAddress);
    }

    private void loadControl() {
        // Empty text restores the unfiltered list and hides the clear button; otherwise it shows
        // the button and runs the filtered query.
        etSearch.onTextChanged((text) -> {
            if (util().isNullOrEmpty(text)) {
                loadList(defaultQuery);
                bClear.setVisibility(View.GONE);
            } else {
                bClear.setVisibility(View.VISIBLE);
                // The listener is set again on each change; clearing sets the text to null, which
                // leads back into the empty branch above.
                bClear.setOnClickListener(() -> {
                    etSearch.setText(null);
                });
                // escape single quotes so the search text stays inside the SQL string literal
                String escapedText = String.valueOf(text).replace("'", "''");
                // Example: text "Bob's" becomes "Bob''s", giving "... AND (Title LIKE '%Bob''s%'
                // OR Detail LIKE '%Bob''s%')".
                query = defaultQuery + " AND (Title LIKE '%" + escapedText + "%' OR Detail LIKE '%" + escapedText + "%')";
                loadList(query);
            }
        }, 200);
    }

    /**
     * Any exception, for example a null latLng, is logged and leaves the list as it was.
     */
    public void loadList(String query) {
        try {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            nearMes = db().getDataList(Nearme.class, query);

            // With no rows the list is hidden, and the search-miss text shows when a search is
            // active, otherwise the no-data layout.
            if (nearMes.size() == 0) {
                llNearMe.setVisibility(View.GONE);
                if (!etSearch.isEmpty()) {
                    tvNoPlaceData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            } else {
                llNearMe.setVisibility(View.VISIBLE);
                tvNoPlaceData.setVisibility(View.GONE);
                llNoData.setVisibility(View.GONE);
            }

            List<NearMeItem> nearMeItems = new ArrayList<>();
            Float distance;

            for (int i = 0; i < nearMes.size(); i++) {
                // Distance from latLng to the row; convertDistance treats it as metres.
                distance = util().getDistance(latitude, longitude, nearMes.get(i).Lat, nearMes.get(i).lon);

                Nearme nearme = nearMes.get(i);
                NearMeItem nearMeItem = new NearMeItem();

                nearMeItem.setTitle(nearme.Title);
                nearMeItem.setDetail(nearme.Detail);
                nearMeItem.setImage(nearme.Image);
                nearMeItem.setLat(nearme.Lat);
                nearMeItem.setLon(nearme.lon);
                nearMeItem.setTelephone(nearme.Telephone);
                nearMeItem.setCategory(nearme.category);
                nearMeItem.setDistance(distance);

                nearMeItems.add(nearMeItem);
            }

            // Ascending by distance, so the nearest place is first.
            Collections.sort(
                    nearMeItems,
                    (o1, o2) -> o1.getDistance().compareTo(o2.getDistance())
            );

            // The adapter and click listener are created once; later calls only swap in the new
            // items.
            if (!lvLocation.isAdapterExist) {
                lvLocation.setAdapter(
                        nearMeItems,
                        R.layout.list_item_near_me,
                        (view, item, position) -> buildView(view, (NearMeItem) item, position)
                ).setOnItemClickListener((view, item, integer) -> {
                    onClick((NearMeItem) item);
                });
            } else {
                lvLocation.update(nearMeItems);
            }
        } catch (Exception ex) {
            LOG(ex);
        }
    }

    /**
     * Rounds to one decimal, then formats: under 100 m keeps a decimal with a comma unless it is
     * .0 (42.0 gives "42", 42.5 gives "42,5"); 100 to 999 m drops the decimal (250.7 gives "250");
     * otherwise it switches to kilometres. Each split expects the number text to contain one '.'.
     */
    private String convertDistance(Float rawDistance) {
        String distance;
        rawDistance = util().round(rawDistance, 1);

        if (rawDistance < 100) {
            distance = to()._string(rawDistance);
            String[] splitDistanceString = distance.split("\\.");
            if (splitDistanceString[1].equals("0")) {
                distance = splitDistanceString[0];
            } else {
                distance = distance.replace(".", ",");
            }
            distance += res().getString(R.string.meter);
        } else if (rawDistance >= 100 && rawDistance < 1000) {
            distance = to()._string(rawDistance);
            String[] splitDistanceString = distance.split("\\.");
            distance = splitDistanceString[0];
            distance += res().getString(R.string.meter);
        } else {
            // Example: 12345 m becomes 12.345, rounds to 12.3 and shows "12,3" with the kilometre
            // suffix; up to 500 km only the whole part is kept, and anything larger shows the
            // plus_km text.
            rawDistance = rawDistance / 1000;
            rawDistance = util().round(rawDistance, 1);
            if (rawDistance <= 100) {
                distance = String.valueOf(rawDistance);
                String[] splitDistanceString = distance.split("\\.");
                if (splitDistanceString[1].equals("0")) {
                    distance = splitDistanceString[0];
                } else {
                    distance = distance.replace(".", ",");
                }
                distance += res().getString(R.string.kilometer);
            } else if (rawDistance <= 500) {
                distance = String.valueOf(rawDistance);
                String[] splitDistanceString = distance.split("\\.");
                distance = splitDistanceString[0];
                distance += res().getString(R.string.kilometer);
            } else {
                distance = res().getString(R.string.plus_km);
            }
        }

        return distance;
    }

    /**
     * The title serves as both page and marker title, the detail as the address, and the
     * category's GooglePlacesType picks the nearby-place search on the map.
     */
    private void onClick(NearMeItem nearMeItem) {
        MapsActivity.initParam(
                nearMeItem.getTitle(),
                nearMeItem.getTitle(),
                nearMeItem.getDetail(),
                new LatLng(nearMeItem.getLat(), nearMeItem.getLon()),
                nearMeItem.getTelephone(),
                this.category.GooglePlacesType
        );
        util().startActivity(MapsActivity.class);
    }

    /**
     * The holder is cached in the view's tag, so finding views runs only the first time a row view
     * is bound.
     */
    ViewHolder.NearMeList bindViewHolder(View view) {
        Object obj = view.getTag();
        if (obj == null) {
            viewHolder = new ViewHolder.NearMeList();
            viewHolder.ivPlace = ui().find(R.id.ivPlace, view);
            viewHolder.tvDistance = ui().find(R.id.tvDistance, view, iTextView.class);
            viewHolder.tvPlaceName = ui().find(R.id.tvPlaceName, view, iTextView.class);
            viewHolder.tvAddress = ui().find(R.id.tvAddress, view, iTextView.class);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder.NearMeList) obj;
        }
        return viewHolder;
    }

    private void buildView(View view, NearMeItem item, int position) {
        ViewHolder.NearMeList viewHolder = bindViewHolder(view);
        // Fonts are applied on every bind, including reused row views.
        viewHolder.tvPlaceName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        viewHolder.tvAddress.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        viewHolder.tvDistance.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        // urlPhoto records which image this row expects, so the async callback sets the image only
        // when isCorrectRow matches it for a reused row.
        viewHolder.urlPhoto = item.getImage();

        final Integer defaultImage = R.drawable.ic_nearme_branch;
        img().setImage(viewHolder.ivPlace, item.getImage(), defaultImage, position, (ximage) -> {
            if (ximage.isCorrectRow(viewHolder.urlPhoto)) {
                ximage.setImage(viewHolder.ivPlace);
            }
        });

        viewHolder.tvPlaceName.setText(item.getTitle());
        viewHolder.tvAddress.setText(item.getDetail());
        viewHolder.tvDistance.setText(convertDistance(item.getDistance()));

        // Tapping the image opens the map just as tapping the row does.
        viewHolder.ivPlace.setOnClickListener((view1) -> onClick(item) );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen; every item returns true, so each selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
