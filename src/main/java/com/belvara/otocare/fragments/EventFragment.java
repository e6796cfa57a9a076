/*
 * Shows upcoming events from a local Event table, ordered by distance from the device and then by
 * time until each event starts; the table is kept in sync with a remote API. onActivityCreated
 * binds the list adapter and two pull-to-refresh frames, requests the current location under
 * request id 111, and calls loadEvent. loadEvent either shows cached rows and syncs in the
 * background, or waits behind a loading dialog until the first sync finishes. getEvent fetches
 * only rows changed since the newest stored LastModified and upserts them. refreshList recomputes
 * each row's Distance and TimeDiff columns, writes them back and reloads the sorted list into the
 * UI. currentPos and listEvent are shared between background work and the UI thread.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.EventDetailActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.EventResponse;
import com.belvara.otocare.models.db.Event;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventFragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * One holder field is shared by every row bind; each bind reassigns it before use, so
     * afterwards it only refers to the last bound row's views.
     */
    private ViewHolder.HolderEventList holder;
    /**
     * Raw response body from the most recent event request.
     */
    private String result;

    @UI
    iListView lvEvent;

    @UI
    iLinearLayout wrapperNoData,wrapperEventList;

    @UI
    iTextView tvNoData;

    @UI
    iRefreshFrame refreshFrame, refreshFrame2;

    /**
     * refreshList replaces this list as a whole. The photo click handler reads from it by
     * position, so it must match the data last passed to lvEvent.update.
     */
    private List<Event> listEvent;
    /**
     * Stays null until the first location callback; while it is null, every row's Distance is
     * Float.MAX_VALUE.
     */
    private LatLng currentPos;

    public EventFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param param1 Unused.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EventFragment.
     */
    public static EventFragment newInstance(String param1, String param2) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        // Stores the header title under fragment_title.
        args.putString("fragment_title", "Event");//judul header fragment
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance never stores anything under ARG_PARAM1, so mParam1 comes out null for
            // fragments built that way.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels location request 111 if it is still pending, so its callback does not run after
        // the fragment is destroyed.
        if (util().idRequestCurrentLocationIsExist(111)){
            util().removeRequestCurrentLocation(111);
        }
    }

    @Override
    protected void MAIN(boolean isREFRESH, int LayoutID) {
        // Ignores the passed parameters and always inflates fragment_event with refresh off.
        super.MAIN(false, R.layout.fragment_event);

        SpannableString typefaceTitleBar = new SpannableString(getString(R.string.event));
        typefaceTitleBar.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, typefaceTitleBar.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(typefaceTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with an empty list; refreshList later swaps in query results and
        // pushes them with lvEvent.update.
        listEvent = new ArrayList<>();
        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        lvEvent.setAdapter(listEvent,R.layout.item_event_list, (view, item, position) -> {
            // A view without a tag is new: its child views are looked up and given fonts once,
            // then cached on the tag so reused views skip the lookups.
            if(view.getTag() == null) {
                holder = new ViewHolder.HolderEventList();

                holder.ivEventPhoto = ui().find(R.id.ivEventPhoto,view,iImageView.class);
                holder.tvDay = ui().find(R.id.tvDay,view, iTextView.class);
                holder.tvMonth = ui().find(R.id.tvMonth,view, iTextView.class);
                holder.tvEventName = ui().find(R.id.tvEventName,view, iTextView.class);
                holder.tvEventPlace = ui().find(R.id.tvEventPlace,view, iTextView.class);

                holder.tvDay.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holder.tvMonth.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                holder.tvEventName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                holder.tvEventPlace.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder.HolderEventList) view.getTag();
            }

            // Sets a white drawable when there is no image URL, so a reused row does not keep the
            // previous event's photo.
            if(!util().isNullOrEmpty(((Event)item).ImageURL))
                img().load(((Event)item).ImageURL, holder.ivEventPhoto.getObject());
            else
                holder.ivEventPhoto.getObject().setImageDrawable(new ColorDrawable(Color.WHITE));

            // StartDate is parsed with the same pattern used to store it, and the day and month
            // labels come from that date.
            Date date = to()._date(((Event)item).StartDate,"yyyy-MM-dd HH:mm:ss.SSS");

            holder.tvDay.setText(Util.getDayFromDate(date));
            holder.tvMonth.setText(Util.formattedMonth(date));
            // Uses TitleId when the local language equals "ind", ignoring case, and TitleEn
            // otherwise.
            holder.tvEventName.setText(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("ind")?((Event)item).TitleId:((Event)item).TitleEn);
            holder.tvEventPlace.setText((((Event)item).Location));

            // Looks up the EventID through listEvent at the clicked position, not through the
            // bound item.
            holder.ivEventPhoto.setOnClickListener(()->{
                Intent i = new Intent(getActivity(), EventDetailActivity.class);
                i.putExtra("id",listEvent.get(position).EventID);
                getActivity().startActivity(i);
            });

        });

        // complete() is only called when success is true, and getEvent passes true in both
        // branches once its response arrives.
        refreshFrame.setOnRefresh(()->{
            OnBackground(()->{
                getEvent((success)->{
                    OnUI(()->{
                        if(success){
                            refreshFrame.complete();
                        }
                    });
                });
            });
        });

        // Same sync as the first frame, wired to the second refresh frame.
        refreshFrame2.setOnRefresh(()->{
            OnBackground(()->{
                getEvent((success)->{
                    OnUI(()->{
                        if(success){
                            refreshFrame2.complete();
                        }
                    });
                });
            });
        });

        // From Marshmallow the location permission is checked first; a denial shows an error and
        // leaves currentPos null, so the list stays ordered by time alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            util().addRequestCurrentLocation_checkPermission(b -> {
                if(b){
                    OnBackground(()->{
                        // Removes any existing request 111 before adding a new one, so only one
                        // request with that id is registered.
                        if (util().idRequestCurrentLocationIsExist(111)){
                            util().removeRequestCurrentLocation(111);
                        }

                        // The callback stores the position, re-sorts the list using real
                        // distances, then removes request 111.
                        util().addRequestCurrentLocation(111, 15, (lat,lng)->{
                            OnBackground(()->{
                                currentPos = new LatLng(lat,lng);
                                refreshList();
                                if (util().idRequestCurrentLocationIsExist(111))
                                    util().removeRequestCurrentLocation(111);
                            });
                        });

                    });
                }
                else {
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                }
            });
        }
        else{
            // Before Marshmallow the same one-off location request is made without a permission
            // check.
            OnBackground(()->{
                if (util().idRequestCurrentLocationIsExist(111)){
                    util().removeRequestCurrentLocation(111);
                }
                util().addRequestCurrentLocation(111, 15, (lat,lng)->{
                    OnBackground(()->{
                        currentPos = new LatLng(lat,lng);
                        refreshList();
                        if (util().idRequestCurrentLocationIsExist(111))
                            util().removeRequestCurrentLocation(111);
                    });
                });
            });
        }

        // Runs at once without waiting for a location, so the first list has Float.MAX_VALUE
        // distances and is ordered by TimeDiff.
        loadEvent();
    }

    private boolean isEventDataExist() {
        boolean result = false;
        try {
            // Counts active rows whose EndDate is now or later in local time. Any query error
            // leaves result false, which sends loadEvent down the loading-dialog path.
            int data = db().count("SELECT COUNT(*) FROM Event WHERE RowStatus = 1 AND DATETIME([EndDate]) >= " +
                    "(strftime('%Y-%m-%d %H:%M:%f','now','localtime'))").intValue();
            if (data > 0) {
                result = true;
            }

        } catch (Exception e) {
            LOG(e);
        }

        return result;
    }

    private void loadEvent() {
        // With cached rows the list is shown immediately; the background sync's completion
        // callback does nothing, because getEvent refreshes the list itself.
        if(isEventDataExist()){
            refreshList();
            OnBackground(()->{
                getEvent((success)->{

                });
            });
        }
        else {
            // Without cached rows, a loading dialog blocks the screen and is dismissed once the
            // sync reports success.
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(dialog -> {
                        OnBackground(()->{
                            getEvent((success)->{
                                OnUI(()->{
                                    if(success){
                                        dialog.dismiss();
                                    }
                                });
                            });
                        });
                    }).runOnUI().show();
        }
    }

    private void getEvent(OnTaskCompleted completed) {

        HashMap<String, String> header = Util.getAuthenticationHeader((BaseYActivity) getActivity());

        Event dataEvent  = null;
        try {
            // Picks the row with the latest LastModified; an empty table or a query error leaves
            // lastModified as "", and an empty value is what gets sent.
            dataEvent = db().getData(Event.class,
                    "SELECT * FROM Event ORDER BY DATETIME([LastModified]) DESC LIMIT 1",0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // applicationID is sent as the fixed string "2".
        String lastModified = "",applicationID = "2";
        if (dataEvent != null)
            lastModified = dataEvent.LastModified;


        final String[][] parameterProgram = {{"applicationID", applicationID}, {"lastModified", lastModified }};

        String apiURL = Constants.API_EVENT_GET_URL;

        service()
                .setURL(apiURL)
                .setHeader(header)
                .setHttp(XTypes.HTTP.GET)
                .setParameter(parameterProgram)
                .setType(XTypes.Service.Asynchronous)
                .setListener((result, identity) -> {
                    // Keeps the raw body in the field; the local parameter shadows that field
                    // inside this lambda.
                    this.result = result;

                    OnBackground(()->{
                        // An empty body and a "[]" body both skip saving. In every case the list
                        // is rebuilt and completed receives true, and a deserialize error is
                        // logged but still refreshes the list.
                        if(!util().isNullOrEmpty(result)){
                            if(!result.equalsIgnoreCase("[]")){
                                try {
                                    ArrayList<EventResponse> eventResponse = json().deserialize(result,new JsonModel<ArrayList<EventResponse>>(){});
                                    if(eventResponse != null){
                                        saveAllEvent(eventResponse);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            refreshList();
                            completed.run(true);
                        }
                        else {
                            refreshList();
                            completed.run(true);
                        }
                    });

                }).execute();

    }

    private void refreshList(){
        // Formats the current time in the stored date pattern, so SQLite's DATETIME can compare it
        // with EndDate.
        Date date = new Date(System.currentTimeMillis());
        String datetimeDb = to()._string(date,"yyyy-MM-dd HH:mm:ss.SSS");
        String sql = "SELECT * FROM Event WHERE RowStatus=1 AND DATETIME([EndDate]) >= DATETIME('"+datetimeDb+"') " +
                "ORDER BY Distance ASC, TimeDiff ASC";

        // Must run before the select, so that ORDER BY Distance, TimeDiff sees values computed for
        // this moment and position.
        setDistanceAndTimeDiffEvent(date,datetimeDb);

        try {
            // If the query throws, listEvent keeps its previous contents.
            listEvent = db().getDataList(Event.class,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OnUI(()->{
            // An empty result shows the no-data wrapper and leaves the adapter untouched;
            // otherwise the list view is shown and updated.
            if(listEvent.size() == 0){
                wrapperEventList.setVisibility(View.GONE);
                wrapperNoData.setVisibility(View.VISIBLE);
            }
            else {
                wrapperNoData.setVisibility(View.GONE);
                wrapperEventList.setVisibility(View.VISIBLE);
                lvEvent.update(listEvent);
            }
        });
    }

    /**
     * Converts API responses to Event rows and upserts them in batches.
     */
    private void saveAllEvent(ArrayList<EventResponse> eventResponse) {
        try {
            ArrayList<Event> event = new ArrayList<>();
            for (EventResponse er:eventResponse) {
                Event e = new Event();
                e.EventID = ""+er.getEventID();
                e.ApplicationID = ""+er.getApplicationID();
                e.TitleId = er.getTitleId();
                e.TitleEn = er.getTitleEn();
                e.ContentID = er.getContentID();
                e.ContentEn = er.getContentEn();
                e.Location = er.getLocation();
                e.Lat = er.getLat();
                e.Long = er.getLong();
                e.ImageURL = er.getImageURL();
                e.WebURL = er.getWebURL();
                e.StartDate = er.getStartDate();
                e.EndDate = er.getEndDate();
                e.CreatedBy = er.getCreatedBy();
                e.CreatedDate = er.getCreatedDate();
                e.ModifiedBy = er.getModifiedBy();
                // The boolean becomes 1 or 0 so that the RowStatus = 1 filters in the queries
                // match.
                e.RowStatus = er.isRowStatus()?1:0;
                e.LastModified = er.getLastModified();
                e.Telephone = er.getTelephone();
                // Both sort columns are zeroed here; refreshList recomputes them before it sorts.
                e.Distance = 0; e.TimeDiff = 0;
                event.add(e);
            }
            // Sends at most 400 rows per insert-or-replace statement. A failing batch is logged
            // inside the callback, so that exception does not reach the outer catch.
            Util.sliceArrayListAndDoTheJob(event,400,itemList -> {
                try {
                    db().execute(Event.getInsertOrReplaceQuery(itemList));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the sort keys for every active, unexpired row and writes them back, using the
     * caller's date so the filter and the time differences share one instant.
     */
    private void setDistanceAndTimeDiffEvent(Date date,String datetimeDb) {
        try {
            List<Event> eventResponse = db().getDataList(Event.class,"SELECT * FROM Event WHERE RowStatus=1 AND " +
                    "DATETIME([EndDate]) >= DATETIME('"+datetimeDb+"') ");
            if(eventResponse != null){
                ArrayList<Event> temp = new ArrayList<>();

                for (int i = 0; i<eventResponse.size();i++){
                    // Stays at Long.MAX_VALUE if reading the start date throws, so that row sorts
                    // after all other rows with the same distance.
                    long timeDiff = Long.MAX_VALUE;

                    try {
                        long  eventDateTime = to()._date(eventResponse.get(i).StartDate,"yyyy-MM-dd HH:mm:ss.SSS").getTime();
                        long  currentTime = date.getTime();
                        // Measured in milliseconds. For example, an event starting two hours from
                        // now gets 7,200,000, while an event already under way gets a negative
                        // value and sorts ahead of future ones.
                        timeDiff = eventDateTime - currentTime;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Stays at Float.MAX_VALUE when there is no position yet or either coordinate
                    // is empty.
                    float distance = Float.MAX_VALUE;

                    if(currentPos != null){
                        // A non-numeric Lat or Long leaves that row's distance at Float.MAX_VALUE.
                        try {
                            if(!util().isNullOrEmpty(eventResponse.get(i).Lat) && !util().isNullOrEmpty(eventResponse.get(i).Long))
                                distance = util().getDistance(currentPos.latitude,currentPos.longitude,Double.parseDouble(eventResponse.get(i).Lat),Double.parseDouble(eventResponse.get(i).Long));
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                    // Both columns are assigned on every row, defaults included, so no row keeps
                    // values from an earlier run.
                    eventResponse.get(i).Distance = distance;
                    eventResponse.get(i).TimeDiff = timeDiff;
                    temp.add(eventResponse.get(i));
                }

                if(temp.size() > 0){
                    // Writes the updated rows back in batches of 400, using the same
                    // insert-or-replace query as saveAllEvent.
                    Util.sliceArrayListAndDoTheJob(temp,400, itemList -> {
                        try {
                            db().execute(Event.getInsertOrReplaceQuery(itemList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the host's listener only when one was attached in onAttach; otherwise the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host context implements the interface; otherwise
        // mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host, so no callbacks reach it after detach.
        mListener = null;
    }

    /**
     * Optional callback for a hosting context that wants to receive
     * interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
