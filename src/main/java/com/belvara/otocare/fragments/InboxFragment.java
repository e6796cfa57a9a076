/*
 * Displays the inbox stored in the local Message table and keeps it in step with a pull-message
 * web service. On open, unless started as a deep link, a loading dialog runs pullMessageByDate in
 * the background. That method builds its query from the newest ScheduleDate and LastModified
 * already stored, calls the service asynchronously, and hands the parsed messages to
 * saveAllMessage. On the UI thread it then switches between the list and the no-data view and
 * fills the list with loadData. Pull-to-refresh repeats the pull, and onResume reloads from the
 * database once the first pull has finished. A long press deletes a message locally and starts
 * ForceSyncService.
 */
package com.belvara.otocare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.InboxDetail2Activity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.ForceSyncService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InboxFragment extends YFragment {
    /**
     * Argument key for the deep-link flag; ARG_PARAM2 holds the deep-link message title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays true until the first pull finishes, so onResume does not build the list before that
     * sync.
     */
    private boolean isFirstLoaded = true;

    @UI
    iLinearLayout wrapperInboxList;

    @UI
    iLinearLayout wrapperNoData;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvNoData;

    @UI
    private iListView listViewInbox;

    @UI
    private iRefreshFrame refreshFrame;

    @UI
    private iRefreshFrame refreshFrame2;


    /**
     * Raw body of the last pull response.
     */
    private String result;


    /**
     * When true, MAIN skips the loading dialog and the initial pull.
     */
    boolean isDeepLink = false;
    String deepLinkMessageTitle;

    public InboxFragment() {
        // Required empty public constructor
    }

    @Override
    public void MAIN(boolean logError, int layoutId) {
        super.MAIN(false, R.layout.fragment_inbox2);

        // Firebase Analytics
        Util.sendFirebaseParam("Inbox", SplashActivity.emailAddress);

        img().setDefaultImageId(R.drawable.loading);

        // Needs the arguments set by newInstance; without them getArguments() is null.
        isDeepLink = getArguments().getBoolean(ARG_PARAM1, false);
        deepLinkMessageTitle = getArguments().getString(ARG_PARAM2, "");

        // if success and after that reload the view
        refreshFrame.setOnRefresh(() -> OnBackground(() -> pullMessageByDate(updated -> OnUI(() -> {
            if (updated) {
                refreshFrame.complete();
            }
        }))));

        refreshFrame2.setOnRefresh(() -> OnBackground(() -> pullMessageByDate(updated -> OnUI(() -> {
            if (updated) {
                refreshFrame2.complete();
            }
        }))));

        if (!isDeepLink) {
            // The dialog is dismissed once the pull has finished, whatever the response was.
            msg().ringParams(res().getString(R.string.loading_message))
                    .setListener(dialog -> OnBackground(() -> pullMessageByDate(updated -> OnUI(() -> dialog.dismiss())))).runOnUI()
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database only, without a network pull, so read flags changed on the
        // detail screen show on return.
        if (!isFirstLoaded) {
            loadData();
        }
    }


    /**
     * Sends the newest stored schedule time, the account id and the newest LastModified as query
     * parameters. It completes after the response is stored and the view is refreshed.
     */
    private void pullMessageByDate(OnTaskCompleted complete) {

        HashMap<String, String> header = Util.getAuthenticationHeader(((BaseYActivity) getActivity()));
        // latest message by schedule date
        Message message = null;
        try {
            // If the table is empty or the query fails, ScheduleDate is sent as an empty string.
            message = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([ScheduleDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateTime = "";
        if (message != null) {
            // Drops the separators from the stored timestamp, turning year, month, day, hours,
            // minutes, seconds and milliseconds into one 17-digit string.
            Date date = to()._date(message.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
            dateTime = to()._string(date, "yyyyMMddHHmmssSSS");
        }

        String accountID = "";
        try {
            // Uses the first Account row; if the lookup throws, an empty account id is sent.
            accountID = db().getData(Account.class, "SELECT * FROM Account", 0).AccountMobileID + "";
        } catch (Exception e) {
            e.printStackTrace();
        }


        // request message got last modified
        message = null;
        try {
            message = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fixed 17-digit default in the same yyyyMMddHHmmssSSS layout, used when no message is
        // stored.
        String lastModifiedDate = "19900101000000000";

        // get date message.lastmodified
        if (message != null) {
            Date date = to()._date(message.LastModified, "yyyy-MM-dd HH:mm:ss.SSS");
            lastModifiedDate = to()._string(date, "yyyyMMddHHmmssSSS");
        }

        String[][] param = new String[][]{
                {"ApplicationID", "2"},
                {"ScheduleDate", dateTime},
                {"AccountMobileID", accountID},
                {"LastModified", lastModifiedDate}
        };

        //Call pull message service

        service()
                .setURL(Constants.API_PULL_MESSAGE_URL)
                .setHeader(header)
                .setHttp(XTypes.HTTP.GET)
                .setParameter(param)
                .setType(XTypes.Service.Asynchronous)
                .setListener((result, dialog) -> {
                    this.result = result;
                    OnBackground(() -> {
                        // not empty?
                        if (!util().isNullOrEmpty(result)) {
                            if (!result.equalsIgnoreCase("[]")) {
                                ArrayList<PullMessageResponse> list = json().deserialize(result, new JsonModel<ArrayList<PullMessageResponse>>() {
                                });
                                if (list != null) {
                                    saveAllMessage(list);
                                }
                            }
                        }
                        // If result null
                        else {
                            OnUI(() ->
                                    msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show()
                            );

                        }
                        OnUI(() -> {
                            // Refreshes the host's unread badge only when the host is
                            // Main2Activity.
                            if (getActivity() instanceof Main2Activity) ((Main2Activity) getActivity()).initBadge();

                            // Validate inbox data
                            if (isInboxEmpty()) {
                                wrapperInboxList.setVisibility(View.GONE);
                                wrapperNoData.setVisibility(View.VISIBLE);
                            } else {
                                wrapperNoData.setVisibility(View.GONE);
                                wrapperInboxList.setVisibility(View.VISIBLE);

                                // load data inbox from db
                                loadData();
                            }

                        });

                        // Runs on the background thread after the UI work is posted, then marks
                        // the first load as done.
                        complete.run(true);
                        isFirstLoaded = false;
                    });
                })
                .execute();


    }

    // save all message will replace on duplicate key
    private void saveAllMessage(ArrayList<PullMessageResponse> list) {
        // Boolean flags become 1/0 columns. IsSync is set to 1 because these rows now match the
        // server.
        ArrayList<Message> listMessage = new ArrayList<>();
        for (PullMessageResponse data : list) {
            Message message = new Message();
            message.MessageID = data.getMessageID() + "";
            message.MessageHeader = data.getMessageHeader();
            message.MessageBody = data.getMessageBody();

            // The server's schedule date is parsed and written back in the same pattern, so it
            // matches what pullMessageByDate and buildView parse.
            Date date = to()._date(data.getScheduleDate(), "yyyy-MM-dd HH:mm:ss.SSS");
            message.ScheduleDate = to()._string(date, "yyyy-MM-dd HH:mm:ss.SSS");

            message.IsActive = data.isActive() ? 1 : 0;
            message.MediaURL = data.getMediaURL();
            message.ApplicationID = data.getApplicationID();
            message.MediaType = data.isMediaType() ? 1 : 0;
            message.ProgramID = data.getProgramID();
            message.IsRedeemable = data.isRedeemable() ? 1 : 0;
            message.IsSync = 1;
            message.ProgramTypeID = data.getProgramTypeID();
            message.IsSwipe = data.getIsSwipe();
            message.StartPeriod = data.getStartPeriod();
            message.EndPeriod = data.getEndPeriod();
            message.IsRead = data.getIsRead();
            message.IsUsed = data.getIsUsed();
            message.LastModified = data.getLastModified();
            message.ShareLink = data.getShareLink();

            listMessage.add(message);
        }

        if (listMessage.size() > 0) {


            // Writes in batches of up to 400 rows, one insert-or-replace statement each. For
            // example, 1000 messages give batches of 400, 400 and 200. A failed batch is only
            // logged.
            Util.sliceArrayListAndDoTheJob(listMessage, 400, list1 -> {
                try {
                    db().execute(Util.generateInsertOrReplaceQuery(list1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }

    }

    /**
     * Counts only active messages. If the count query throws, the result stays true and the
     * no-data view is shown.
     */
    private boolean isInboxEmpty() {
        boolean isInboxEmpty = true;
        try {
            isInboxEmpty = db().count("SELECT COUNT(*) FROM Message WHERE IsActive = 1") == 0;
        } catch (Exception e) {
            LOG(e);
        }

        return isInboxEmpty;
    }

    // load data from db
    private void loadData() {
        try {
            // Active messages, newest schedule first. The first call builds the adapter and its
            // click handlers, and later calls only swap the data.
            List<Object> list = new ArrayList<>(db().getDataList(Message.class, "SELECT * FROM Message WHERE IsActive = 1 ORDER BY DATETIME([ScheduleDate]) DESC"));
            if (!listViewInbox.isAdapterExist) {
                listViewInbox.setAdapter(list, R.layout.list_item_inbox, (v, data, position) -> buildView(v, (Message) data))
                        .setOnItemClickListener((v, data, position) -> onClick((Message) data))
                        .setOnItemLongClickListener((v, data, position) -> {
                            popup().listString()
                                    .setFont("VAGRoundedStd-Light.otf")
                                    .setItems(new String[]{res().getString(R.string.delete), res().getString(R.string.cancel)})
                                    .setCancelable(false)
                                    .onClicked(v2 -> {
                                        // Index 0 is the delete item; choosing cancel only closes
                                        // the popup.
                                        if (v2 == 0) {
                                            try {
                                                // Deletes without removing the row: IsActive=0 hides
                                                // it and IsSync=0 marks it for the sync service.
                                                // Single quotes in the id are doubled to keep it
                                                // inside the SQL literal, so O'1 becomes O''1.
                                                String query = "UPDATE Message SET IsActive=0,IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE MessageID='" + ((Message) data).MessageID.replace("'", "''") + "'";
                                                db().execute(query);

                                                //FORCE SYNC SERVICE
                                                util().startService(ForceSyncService.class);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Validate inbox data
                                            if (isInboxEmpty()) {
                                                wrapperInboxList.setVisibility(View.GONE);
                                                wrapperNoData.setVisibility(View.VISIBLE);
                                            } else {
                                                wrapperNoData.setVisibility(View.GONE);
                                                wrapperInboxList.setVisibility(View.VISIBLE);

                                                // load data inbox from db
                                                loadData();
                                            }

                                            if (activity() instanceof Main2Activity) {
                                                ((Main2Activity) activity()).initBadge();
                                            }


                                        }
                                    })
                                    .show();
                        });
            } else {
                listViewInbox.update(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen with the MessageID under the "ID" extra.
     */
    private void onClick(Message message) {
        Intent i = new Intent(getActivity(), InboxDetail2Activity.class);
        i.putExtra("ID", message.MessageID);
        getActivity().startActivity(i);
    }

    /**
     * Caches the row's child views and fonts in the view tag, so a recycled row skips the lookups
     * and font setup.
     */
    ViewHolder.Inbox getInboxViewHolder(View item) {
        ViewHolder.Inbox viewHolder;
        Object tag = item.getTag();

        if (tag == null) {
            viewHolder = new ViewHolder.Inbox();
            viewHolder.ivInbox = (ImageView) ui().find(R.id.ivInbox, item);
            viewHolder.textViewDate = ui().find(R.id.textViewDate, item, iTextView.class);
            viewHolder.textViewTitle = (TextView) ui().find(R.id.textViewTitle, item);
            viewHolder.textViewTitle.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));
            viewHolder.textViewDate.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
            item.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder.Inbox) tag;
        }
        return viewHolder;
    }

    private void buildView(View item, Message message) {
        ViewHolder.Inbox viewHolder = getInboxViewHolder(item);

        // Cancels any image load still pending for this recycled row, so the previous message's
        // image cannot land in it.
        Picasso.with(context()).cancelRequest(viewHolder.ivInbox);
        // MessageID "-1" is the built-in welcome entry: it always shows the loading drawable and
        // the localized welcome title. Other messages load MediaURL only when MediaType is nonzero
        // and the URL is not empty.
        if (!message.MessageID.equalsIgnoreCase("-1") && (message.MediaType != 0)) {
            if (!util().isNullOrEmpty(message.MediaURL))
                Picasso.with(context())
                        .load(message.MediaURL)
                        .error(R.drawable.loading)
                        .into(viewHolder.ivInbox);
            else
                viewHolder.ivInbox.setImageResource(R.drawable.loading);
        } else {

            viewHolder.ivInbox.setImageResource(R.drawable.loading);
        }


        if (message.MessageID.equalsIgnoreCase("-1")) {
            viewHolder.textViewTitle.setText(res().getString(R.string.inbox_welcome_title));
        } else {
            viewHolder.textViewTitle.setText(message.MessageHeader);
        }


        // Only IsRead == 1 counts as read; any other value uses the unread title color.
        if (message.IsRead == 1) {
            viewHolder.textViewTitle.setTextColor(res().getColor(R.color.normal_text_color));
        } else {

            viewHolder.textViewTitle.setTextColor(res().getColor(R.color.title_unread));
        }

        // The stored ScheduleDate is shown as day, month and year joined by spaces, using the Util
        // helpers.
        Date date = to()._date(message.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
        String day = Util.getDayFromDate(date);
        String month = Util.formattedMonth(date);
        String year = Util.getYearFromDate(date);
        String dateFormatted = day + " " + month + " " + year;

        viewHolder.textViewDate.setText(dateFormatted);
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InboxFragment.
     */
    public static InboxFragment newInstance(boolean param1, String param2) {
        // Also stores a fragment_title of "Inbox", which this class does not read itself.
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Inbox");

        args.putBoolean(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


}
