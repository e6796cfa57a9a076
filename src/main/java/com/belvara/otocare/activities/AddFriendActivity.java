/*
 * Shows pending incoming friend requests from the local Friend table and a member search. It also
 * offers four entry points that open other screens once a connectivity check passes. Row buttons
 * on both lists call respondFriendRequest or addFriend, which send asynchronous HTTP requests
 * through service(). They then update the Friend table and the in-memory lists and push those
 * lists back into the list views on the UI thread. Network and database work runs inside
 * OnBackground, and view changes are posted with OnUI or runOnUI. The fields listFriendRequest,
 * listSearch, result, isBusy and guidSearch are shared by the click handlers, the service
 * listeners and the search callback. Notification payloads are rebuilt in onNewIntent and checked
 * by ProcessNotifAction before the screen acts on them.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.interfaces.OnTaskCompletedCallback;
import com.belvara.otocare.models.api.friend.AddFriendRequest;
import com.belvara.otocare.models.api.friend.AddFriendResponse;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.api.friend.SearchMemberRequest;
import com.belvara.otocare.models.api.friend.SearchMemberResponse;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * MAIN does all view setup and listener wiring; the private methods below do the network calls and
 * the local Friend table writes.
 */
public class AddFriendActivity extends BaseFriendActivity {
    /**
     * Its text drives the switch between the search view and the default add-friend view, set up
     * through onTextChanged at the end of MAIN.
     */
    @UI
    iEditText etSearch;
    /**
     * Visible only while the search text is non-empty; clicking it clears the text, which runs the
     * empty-text branch of the search listener.
     */
    @UI
    iImageView btnCancel;
    /**
     * tvNoFriendRequest and tvNoData are empty-state labels, always shown opposite lvFriendRequest
     * and lvSearch respectively.
     */
    @UI
    iTextView tvContact, tvContactDesc, tvFacebook,
            tvFacebookDesc, tvTwitter, tvTwitterDesc,
            tvQRCode, tvQRCodeDesc, tvFriendRequest,
            tvNoFriendRequest, tvNoData;
    /**
     * wrapperAddFriend is hidden while a search is active and shown again when the text is
     * cleared; the other four are the entry-point click targets.
     */
    @UI
    iLinearLayout wrapperContacts, wrapperFacebook, wrapperTwitter, wrapperQRCode, wrapperAddFriend;
    /**
     * lvFriendRequest renders listFriendRequest and lvSearch renders listSearch; each receives the
     * current list object through update after every change.
     */
    @UI
    iListView lvFriendRequest, lvSearch;
    /**
     * Replaced wholesale by database queries in refreshFriendRequestList and addFriend; the
     * position captured by a row's click handler indexes into whatever list this field holds when
     * the response arrives.
     */
    private List<Friend> listFriendRequest;
    /**
     * Replaced by a freshly deserialized list in searchMember, or cleared in place;
     * respondFriendRequest and addFriend read and remove entries by the position captured at bind
     * time.
     */
    private ArrayList<SearchMemberResponse> listSearch;
    /**
     * Reassigned for every row the adapter binds, so lambdas that run later must capture a local
     * copy rather than read this field.
     */
    private ViewHolder.HolderFriendRequestList holder;
    /**
     * Same reuse as holder, but for the search rows; rowHolderSearch is the per-row copy the image
     * callback uses.
     */
    private ViewHolder.AddFriendResultList holderSearch;
    /**
     * Raw response body written by each service listener just before it is read; searchMember,
     * respondFriendRequest, addFriend and getFriendList all share this one field.
     */
    private String result = "";
    /**
     * Guards the decline button on request rows so that only one confirmation and decline flow
     * runs at a time; every exit path (no connection, Cancel, completion callback) resets it to
     * false.
     */
    private boolean isBusy = false;
    /**
     * Id of the most recent search; a new random UUID per non-empty text change, and null once the
     * text is cleared. searchMember and its callback drop any response whose id no longer matches.
     */
    public String guidSearch;


    /**
     * Routes the action-bar home arrow to onBackPressed, so it also opens Main2Activity instead of
     * using default up navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only when XNotificationData is set. Category "1" with a stored Account is accepted;
     * every other case sends the user to SplashActivity and finishes. MAIN passes false and
     * onNewIntent passes true for DoFetchProcess.
     */
    private void ProcessNotifAction(boolean DoFetchProcess){
        if(XNotificationData != null){
            NotificationData data = (NotificationData)XNotificationData;
            // A null or empty category counts as unreadable and falls to the last else branch.
            if(!util().isNullOrEmpty(data.Category)) {
                String category = data.Category;
                if (category.equals("1")) {
                    Account a = null;
                    try {
                        // Takes the first Account row; if the query throws, a stays null and the
                        // user is treated as not logged in.
                        a = db().getData(Account.class, "SELECT * FROM [Account]", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no account the user is sent to SplashActivity; the return skips the
                    // fetch below.
                    if (a == null) {
                        msg().toast(res().getString(R.string.please_login_first));
                        util().startActivity(SplashActivity.class);
                        finish();
                        return;
                    }
                    // The reload runs in the background because refreshFriendRequestList queries
                    // the database; it posts its own view updates.
                    if(DoFetchProcess) {
                        OnBackground(() -> {

                            refreshFriendRequestList();
                        });
                    }
                } else {
                    // Any category other than "1" is rejected the same way as a missing account,
                    // apart from the toast text.
                    msg().toast("Wrong push notif category");
                    util().startActivity(SplashActivity.class);
                    finish();
                }
            }
            else {
                msg().toast("Can't get push notif category");
                util().startActivity(SplashActivity.class);
                finish();
            }
        }
    }

    /**
     * Reloads the pending requests from the database each time the activity resumes. This keeps
     * the list current after the screens it launches return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OnBackground(()->{
            refreshFriendRequestList();
        });
    }

    /**
     * Rebuilds XNotificationData from the "XOOMDataJson" and "XOOMDataClassName" extras. This
     * happens only when the JSON is non-empty and the class name is exactly NotificationData's. A
     * deserialization exception is swallowed, leaving the previous value in place.
     * ProcessNotifAction(true) then runs either way, so an intent without a payload re-checks the
     * old notification data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String DataJson = intent.getStringExtra("XOOMDataJson");
        String DataClassName = intent.getStringExtra("XOOMDataClassName");
        if(DataJson != null && DataClassName != null) {
            if (!DataJson.equals("") && NotificationData.class.getName().equals(DataClassName)) {
                try {
                    Class<?> dataClass = NotificationData.class;
                    XNotificationData  = json().deserialize(DataJson,dataClass);
                } catch (Exception e) {
                }
            }
        }

        ProcessNotifAction(true);
    }

    /**
     * Ignores both parameters and always passes false and the add-friend layout to super. Every
     * view reference below is used only after that call.
     */
    @Override
    protected void MAIN(boolean internal, int contentViewId) {
        super.MAIN(false, R.layout.activity_add_friend);
        // Runs before any views are configured, with no fetch, because the first reload is left to
        // onResume.
        ProcessNotifAction(false);
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        // Applies the bold typeface over the full title string, from 0 to length, so the whole
        // action-bar title uses it.
        SpannableString sString = new SpannableString(res().getString(R.string.add_friend));
        sString.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0,
                sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(sString);
        // Sets the fallback image for img() loads, which matches the placeholder passed explicitly
        // for each row photo below.
        img().setDefaultImageId(R.drawable.profile_placeholder);

        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        tvContact.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvFacebook.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvTwitter.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvQRCode.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvFriendRequest.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        tvContactDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvFacebookDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvTwitterDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvQRCodeDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        tvFriendRequest.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // Each entry point follows the same pattern. It shows a loading ring, checks connectivity
        // in the background from the ring's listener, then opens the target screen on the UI
        // thread. Each branch dismisses the ring so it never stays on screen.
        wrapperContacts.setOnClickListener(()->{
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener((dialog)-> {
                        OnBackground(()->{
                            if(Util.checkInternetConnection(util())){
                                OnUI(()->{
                                    // The mode extra is 1 here; the two linked-account handlers
                                    // below open the same activity with 2 and 3.
                                    Intent intent = new Intent(this, AddFriendResultActivity.class);
                                    intent.putExtra("mode", 1);
                                    startActivity(intent);
                                    dialog.dismiss();
                                });
                            }else{
                                // runOnUI lets this message be shown from the background thread;
                                // the dismiss is posted separately.
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setGravity(Gravity.CENTER)
                                        .runOnUI()
                                        .show();
                                OnUI(()->{
                                    dialog.dismiss();
                                });
                            }
                        });
                    })
                    .show();
        });

        // Besides connectivity, this handler needs access().fb().isConnected(); when that is false
        // it opens LinkedAccountActivity instead of the results screen.
        wrapperFacebook.setOnClickListener(()->{
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener((dialog)->{
                        OnBackground(()->{
                            if(Util.checkInternetConnection(util())) {
                                if (access().fb().isConnected()) {
                                    OnUI(()->{
                                        Intent intent = new Intent(this, AddFriendResultActivity.class);
                                        intent.putExtra("mode", 2);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    });
                                } else {
                                    OnUI(()->{
                                        util().startActivity(LinkedAccountActivity.class);
                                        dialog.dismiss();
                                    });
                                }
                            }else{
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setGravity(Gravity.CENTER)
                                        .runOnUI()
                                        .show();
                                OnUI(()->{
                                    dialog.dismiss();
                                });
                            }
                        });
                    })
                    .show();
        });

        // Same flow as the handler above, but it checks access().twitter() and opens the results
        // screen with mode 3.
        wrapperTwitter.setOnClickListener(()->{
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener((dialog)->{
                        OnBackground(()->{
                            if(Util.checkInternetConnection(util())) {
                                if (access().twitter().isConnected()) {
                                    OnUI(()->{
                                        Intent intent = new Intent(this, AddFriendResultActivity.class);
                                        intent.putExtra("mode", 3);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    });
                                } else {
                                    OnUI(()->{
                                        util().startActivity(LinkedAccountActivity.class);
                                        dialog.dismiss();
                                    });
                                }
                            }else{
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setGravity(Gravity.CENTER)
                                        .runOnUI()
                                        .show();
                                OnUI(()->{
                                    dialog.dismiss();
                                });
                            }
                        });
                    })
                    .show();
        });

        // Opens QRCodeActivity; the error message is built inside OnUI here, so it needs no
        // runOnUI.
        wrapperQRCode.setOnClickListener(()->{
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener((dialog)->{
                        OnBackground(()->{
                            if(Util.checkInternetConnection(util())){
                                OnUI(()->{
                                    util().startActivity(QRCodeActivity.class);
                                    dialog.dismiss();
                                });
                            }
                            else {
                                OnUI(()->{
                                    msg().msgParams(res().getString(R.string.error_internet_connection)).setGravity(Gravity.CENTER).show();
                                    dialog.dismiss();
                                });
                            }
                        });
                    })
                    .show();
        });

        // The lists are created before the adapters are bound, so each adapter starts from these
        // instances. Later code hands it replacement lists through update.
        listFriendRequest = new ArrayList<>();
        listSearch = new ArrayList<>();

        // An existing adapter is reused with the new empty list; otherwise one is created with the
        // row layout and the binder below.
        if (lvFriendRequest.isAdapterExist) {
            lvFriendRequest.update(listFriendRequest);
        } else {
            // The binder uses the view-holder pattern. The first bind of a convertView looks up
            // its child views once and stores the holder in the tag, and recycled views read it
            // back.
            lvFriendRequest.setAdapter(listFriendRequest, R.layout.item_friend_request_list, (convertView, item, position) -> {
                if (convertView.getTag() == null) {
                    holder = new ViewHolder.HolderFriendRequestList();
                    holder.ivPhoto = ui().find(R.id.ivPhoto, convertView);
                    holder.tvName = ui().find(R.id.tvName, convertView, iTextView.class);
                    holder.btnAccept = ui().find(R.id.btnAccept, convertView, iImageView.class);
                    holder.btnDecline = ui().find(R.id.btnDecline, convertView, iImageView.class);

                    holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder.HolderFriendRequestList) convertView.getTag();
                }

                // urlPhoto records which image this row should show, so that the asynchronous load
                // callback can tell whether the view was recycled. For example, a row bound to URL
                // A and then reused for URL B has urlPhoto B, so the late callback for A fails
                // isCorrectRow and sets nothing.
                holder.urlPhoto = ((Friend) item).ImageURL;
                // Local copy captured by the image callback, because the holder field is
                // overwritten as soon as the next row is bound.
                ViewHolder.HolderFriendRequestList rowHolder = holder;
                img().setImage(holder.ivPhoto,
                        ((Friend) item).ImageURL,
                        R.drawable.profile_placeholder,
                        position,
                        (img) -> {
                            if (img.isCorrectRow(rowHolder.urlPhoto))
                                img.setImage(rowHolder.ivPhoto);
                        });

                holder.tvName.setText(((Friend) item).Name);

                // Accept sends respondFriendRequest with isFromRequestList true, so position
                // indexes listFriendRequest. respondFriendRequest reports true on every path that
                // reaches its end, so the ring closes once the response has been handled.
                holder.btnAccept.setOnClickListener(() -> {
                    msg().ringParams(res().getString(R.string.loading_message))
                            .runOnUI()
                            .setListener((dialog) -> {
                                OnBackground(() -> {
                                    if (Util.checkInternetConnection(util())) {
                                        respondFriendRequest(true,
                                                ((Friend) item).AccountMobileFriendID,
                                                true,
                                                position,
                                                ((Friend) item).Name + "",
                                                (success) -> {
                                                    if (success)
                                                        OnUI(() -> {
                                                            dialog.dismiss();
                                                        });
                                                });
                                    } else {
                                        OnUI(() -> {
                                            // Without a connection the ring is dismissed right
                                            // away and no request is sent.
                                            msg().msgParams(res().getString(R.string.no_internet_connection)).setGravity(Gravity.CENTER).show();
                                            dialog.dismiss();
                                        });
                                    }
                                });
                            })
                            .show();
                });

                // Unlike accept, decline checks connectivity on the click thread before asking for
                // confirmation. isBusy drops repeated taps until the flow ends.
                holder.btnDecline.setOnClickListener(() -> {
                    if (isBusy) return;
                    isBusy = true;
                    if (!Util.checkInternetConnection(util())) {
                        msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                        isBusy = false;
                    } else {
                        msg().msgParams(res().getString(R.string.reject_friend_confirmation))
                                .runOnUI()
                                .setGravity(Gravity.CENTER)
                                .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                                .onClicked((index) -> {
                                    // Index 0 is the first button passed to setButton, the OK
                                    // label; any other index counts as cancel and only clears
                                    // isBusy.
                                    if (index == 0) {
                                        msg().ringParams(res().getString(R.string.loading_message))
                                                .runOnUI()
                                                .setListener((dialog) -> {
                                                    respondFriendRequest(false,
                                                            ((Friend) item).AccountMobileFriendID,
                                                            true,
                                                            position,
                                                            ((Friend) item).Name + "",
                                                            (success) -> {
                                                                // This callback runs whatever the outcome, so the
                                                                // ring is always dismissed and isBusy always reset
                                                                // once the request finishes.
                                                                OnUI(() -> {
                                                                    dialog.dismiss();
                                                                });
                                                                isBusy = false;
                                                            });
                                                })
                                                .show();
                                    } else {
                                        isBusy = false;
                                    }
                                })
                                .show();
                    }
                });
            });
        }

        if (lvSearch.isAdapterExist) {
            lvSearch.update(listSearch);
        } else {
            // Same view-holder and image-row checks as the request list, plus an ivPending icon
            // that takes the place of the buttons.
            lvSearch.setAdapter(listSearch, R.layout.item_add_friend_result_list, (convertView, item, position) -> {
                if (convertView.getTag() == null) {
                    holderSearch = new ViewHolder.AddFriendResultList();
                    holderSearch.ivPhoto = ui().find(R.id.ivPhoto, convertView);
                    holderSearch.tvName = ui().find(R.id.tvName, convertView, iTextView.class);
                    holderSearch.btnAdd = ui().find(R.id.btnAdd, convertView, iImageView.class);
                    holderSearch.btnDecline = ui().find(R.id.btnDecline, convertView, iImageView.class);
                    holderSearch.ivPending = ui().find(R.id.ivPending, convertView, iImageView.class);

                    holderSearch.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

                    convertView.setTag(holderSearch);
                } else {
                    holderSearch = (ViewHolder.AddFriendResultList) convertView.getTag();
                }

                holderSearch.urlPhoto = ((SearchMemberResponse) item).getImageURL();
                ViewHolder.AddFriendResultList rowHolderSearch = holderSearch;
                img().setImage(holderSearch.ivPhoto,
                        ((SearchMemberResponse) item).getImageURL(),
                        R.drawable.profile_placeholder,
                        position,
                        (img) -> {
                            if (img.isCorrectRow(rowHolderSearch.urlPhoto))
                                img.setImage(rowHolderSearch.ivPhoto);
                        });
                holderSearch.tvName.setText(((SearchMemberResponse) item).getName());

                // Button visibility depends on the row's status. FriendStatusID 1 with IsRequester
                // 1 shows only ivPending. FriendStatusID 1 with IsRequester 0 shows add and
                // decline. Anything else shows add alone. A successful addFriend (code 200) sets
                // the row to 1 and 1, so the next bind shows the pending icon.
                if (((SearchMemberResponse) item).getFriendStatusID() == 1 &&
                        ((SearchMemberResponse) item).getIsRequester() == 1) {
                    holderSearch.btnAdd.setVisibility(View.GONE);
                    holderSearch.btnDecline.setVisibility(View.GONE);
                    holderSearch.ivPending.setVisibility(View.VISIBLE);
                } else if (((SearchMemberResponse) item).getFriendStatusID() == 1 &&
                        ((SearchMemberResponse) item).getIsRequester() == 0) {
                    holderSearch.btnAdd.setVisibility(View.VISIBLE);
                    holderSearch.btnDecline.setVisibility(View.VISIBLE);
                    holderSearch.ivPending.setVisibility(View.GONE);
                } else {
                    holderSearch.btnAdd.setVisibility(View.VISIBLE);
                    holderSearch.btnDecline.setVisibility(View.GONE);
                    holderSearch.ivPending.setVisibility(View.GONE);
                }

                // The add button does two things. For a 1/0 row it accepts through
                // respondFriendRequest with isFromRequestList false, so position indexes
                // listSearch; for any other row it sends a new request through addFriend.
                holderSearch.btnAdd.setOnClickListener(() -> {
                    if (((SearchMemberResponse) item).getFriendStatusID() == 1 &&
                            ((SearchMemberResponse) item).getIsRequester() == 0) {

                        msg().ringParams(res().getString(R.string.loading_message))
                                .runOnUI()
                                .setListener((dialog) -> {
                                    OnBackground(() -> {
                                        if (Util.checkInternetConnection(util())) {
                                            respondFriendRequest(true,
                                                    ((SearchMemberResponse) item).getAccountMobileFriendID() + "",
                                                    false,
                                                    position,
                                                    ((SearchMemberResponse) item).getName() + "",
                                                    (success) -> {
                                                        if (success)
                                                            OnUI(() -> {
                                                                dialog.dismiss();
                                                            });
                                                    });
                                        } else {
                                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                            OnUI(() -> {
                                                dialog.dismiss();
                                            });
                                        }
                                    });
                                })
                                .show();
                    } else {
                        msg().ringParams(res().getString(R.string.loading_message))
                                .runOnUI()
                                .setListener((dialog) -> {
                                    OnBackground(() -> {
                                        // addFriend gets the member's AccountMobileID, not the
                                        // friend-link id. It completes only after its follow-up
                                        // getFriendList call, which always reports true, so the
                                        // ring closes after that sync.
                                        addFriend(((SearchMemberResponse) item).getAccountMobileID() + "",
                                                position,
                                                (success) -> {
                                                    if (success)
                                                        OnUI(() -> {
                                                            dialog.dismiss();
                                                        });
                                                });
                                    });
                                })
                                .show();
                    }
                });

                // Visible only for 1/0 rows. It confirms first, then declines through
                // respondFriendRequest with isFromRequestList false, so position indexes
                // listSearch.
                holderSearch.btnDecline.setOnClickListener(() -> {
                    msg().msgParams(res().getString(R.string.reject_friend_confirmation))
                            .runOnUI()
                            .setGravity(Gravity.CENTER)
                            .setButton(res().getString(R.string.ok), res().getString(R.string.cancel))
                            .onClicked((index) -> {
                                if (index == 0) {
                                    msg().ringParams(res().getString(R.string.loading_message))
                                            .runOnUI()
                                            .setListener((dialog) -> {
                                                OnBackground(() -> {
                                                    if (Util.checkInternetConnection(util())) {
                                                        respondFriendRequest(false,
                                                                ((SearchMemberResponse) item).getAccountMobileFriendID() + "",
                                                                false,
                                                                position,
                                                                ((SearchMemberResponse) item).getName() + "",
                                                                (success) -> {
                                                                    if (success)
                                                                        OnUI(() -> {
                                                                            dialog.dismiss();
                                                                        });
                                                                });
                                                    } else {
                                                        msg().msgParams(res().getString(R.string.no_internet_connection))
                                                                .runOnUI()
                                                                .setGravity(Gravity.CENTER)
                                                                .show();
                                                        OnUI(() -> {
                                                            dialog.dismiss();
                                                        });
                                                    }
                                                });
                                            })
                                            .show();
                                }
                            })
                            .show();
                });
            });
        }

        // A non-empty text swaps the add-friend panel for the search list and starts a search
        // tagged with a new id. An empty text resets the screen to the pending-request view and
        // empties the search list.
        etSearch.onTextChanged((text) -> {
            if (text.length() > 0) {
                wrapperAddFriend.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                lvSearch.setVisibility(View.VISIBLE);

                OnBackground(() -> {
                    // guidSearch is assigned inside the background task just as the search starts,
                    // so the newest started search owns the field.
                    searchMember(text, guidSearch = UUID.randomUUID().toString(),
                            (searchTerm) -> {
                                // only the latest search may update the list
                                if (searchTerm.equalsIgnoreCase(guidSearch)) {
                                    OnUI(() -> {
                                        // The list is updated in both branches so the adapter
                                        // drops rows from the previous query even when the new
                                        // result is empty.
                                        if (listSearch.size() > 0) {
                                            lvSearch.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            lvSearch.update(listSearch);
                                        } else {
                                            lvSearch.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            lvSearch.update(listSearch);
                                        }
                                    });
                                }
                            });
                });
            } else {
                // Clearing the id makes any response still in flight fail the equalsIgnoreCase
                // check in searchMember, because comparing against null returns false.
                guidSearch = null;
                refreshFriendRequestList();

                lvSearch.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                tvNoData.setVisibility(View.GONE);
                listSearch.clear();
                lvSearch.update(listSearch);
                wrapperAddFriend.setVisibility(View.VISIBLE);
            }
        }, 200);

        // Clearing the text is enough to reset the screen, because it triggers the empty-text
        // branch of the listener above.
        btnCancel.setOnClickListener(() -> {
            etSearch.setText("");
        });
    }

    /**
     * Posts a SearchMemberRequest asynchronously. A non-empty, current response replaces
     * listSearch, or clears it for "[]", then calls completeSearch with searchId. An empty body
     * only shows a toast and never calls completeSearch, so the list and its views stay as they
     * were.
     */
    private void searchMember(String search, String searchId, OnTaskCompletedCallback completeSearch) {
        String url = Constants.API_SEARCH_MEMBER_URL;

        Account a = null;
        try {
            a = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        SearchMemberRequest request = new SearchMemberRequest();
        // With no Account row, or a failed lookup, the request is sent with account id 0.
        request.setAccountMobileID(a == null ? 0L : a.AccountMobileID);
        request.setApplicationID(2);
        request.setQuery(search);

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((json, pdl) -> {
                    result = json;

                    if (!util().isNullOrEmpty(result)) {
                        // The stale check runs before listSearch is touched, so an older response
                        // cannot overwrite a newer one. For example, typing "ab" then "abc" gives
                        // ids g1 then g2; guidSearch is g2, so g1's response returns here.
                        if (!searchId.equalsIgnoreCase(guidSearch)) return;
                        if (!result.equalsIgnoreCase("[]")) {
                            // Assigns a new list object rather than filling the old one. The
                            // adapter sees it only when the completion callback passes listSearch
                            // to lvSearch.update.
                            listSearch = json().deserialize(result, new JsonModel<ArrayList<SearchMemberResponse>>() {
                            });
                        } else {
                            listSearch.clear();
                        }
                        if (completeSearch != null)
                            completeSearch.run(searchId);
                    } else {
                        OnUI(() -> {
                            msg().toast(res().getString(R.string.no_internet_connection));
                        });
                    }
                }).execute();
    }

    /**
     * Loads Friend rows with IsRequester 0, FriendStatusID 1 and Status 1, newest LastModified
     * first. A null or empty result shows tvNoFriendRequest instead of the list. The view changes
     * are posted with OnUI, so callers on any thread can use it. If the query throws, the
     * exception is logged and the previous list and views are kept.
     */
    private void refreshFriendRequestList() {
        try {
            listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1 AND Status=1 ORDER BY DATETIME([LastModified]) DESC");
            OnUI(() -> {
                if (listFriendRequest != null) {
                    if (listFriendRequest.size() > 0) {
                        lvFriendRequest.setVisibility(View.VISIBLE);
                        tvNoFriendRequest.setVisibility(View.GONE);
                    } else {
                        lvFriendRequest.setVisibility(View.GONE);
                        tvNoFriendRequest.setVisibility(View.VISIBLE);
                    }
                } else {
                    lvFriendRequest.setVisibility(View.GONE);
                    tvNoFriendRequest.setVisibility(View.VISIBLE);
                }
                lvFriendRequest.update(listFriendRequest);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the accept or decline as GET query parameters. If the response status is true, it
     * updates the local Friend row and removes the item at position from listFriendRequest or
     * listSearch, chosen by isFromRequestList. It then reloads the request list and refreshes both
     * views. complete.run(true) is reached after every branch, including a false status, an empty
     * body and a caught exception.
     */
    private void respondFriendRequest(boolean accept, String accountMobileFriendID, boolean isFromRequestList, int position, String name, OnTaskCompleted complete) {
        String url = Constants.API_RESPOND_REQUEST_URL;

        String[][] params = {
                {"accept", accept ? "true" : "false"},
                {"applicationID", "2"},
                {"accountMobileFriendID", accountMobileFriendID}
        };

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((json, pdl) -> {
                    result = json;
                    // The listener moves processing into the background so that the database
                    // writes and list edits below stay off the UI thread.
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                StatusResponse model = json().deserialize(result, new JsonModel<StatusResponse>() {
                                });
                                if (model.isStatus()) {
                                    if (accept) {
                                        // An accept sets FriendStatusID 4 on every local row with
                                        // this AccountMobileFriendID; a decline below sets 3
                                        // instead.
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE AccountMobileFriendID='" + accountMobileFriendID + "'");
                                        // position is the adapter position captured when the row
                                        // was bound, so it must still point at the same entry in
                                        // the chosen list.
                                        if (isFromRequestList) {
                                            listFriendRequest.get(position).FriendStatusID = 4;
                                            listFriendRequest.remove(position);
                                        } else {
                                            listSearch.get(position).setFriendStatusID(4);
                                            listSearch.remove(position);
                                        }

                                        // The reload replaces listFriendRequest from the database.
                                        // Since the row is no longer FriendStatusID 1, it stays
                                        // out even when it came from the search list. The removal
                                        // from listSearch is not undone.
                                        refreshFriendRequestList();
                                        OnUI(() -> {
                                            msg().msgParams(name + " " + res().getString(R.string.friend_accepted))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();

                                            lvFriendRequest.update(listFriendRequest);
                                            lvSearch.update(listSearch);
                                        });
                                    } else {
                                        db().execute("UPDATE Friend SET FriendStatusID=3 WHERE AccountMobileFriendID='" + accountMobileFriendID + "'");
                                        if (isFromRequestList) {
                                            // The in-memory status set here is 0, while the
                                            // database row was set to 3; the item is removed right
                                            // after either way.
                                            listFriendRequest.get(position).FriendStatusID = 0;
                                            listFriendRequest.remove(position);
                                        } else {
                                            listSearch.get(position).setFriendStatusID(0);
                                            listSearch.remove(position);
                                        }

                                        refreshFriendRequestList();
                                        OnUI(() -> {
                                            lvFriendRequest.update(listFriendRequest);
                                            lvSearch.update(listSearch);
                                        });
                                    }
                                } else {
                                    OnUI(() -> {
                                        // A false status changes nothing locally; only this toast
                                        // is shown, and the completion call still follows.
                                        msg().toast("Failed");
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty body is treated as a connection failure; runOnUI lets the
                            // message be shown from this background thread.
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        }
                        // Always true, so callers that dismiss only on success still dismiss after
                        // any handled response.
                        complete.run(true);
                    });
                }).execute();
    }

    /**
     * Posts an AddFriendRequest built from fixed mode and application values, the local account id
     * (empty when there is no Account row) and the given member id. It then branches on the
     * response code. Each parsed response, including an unmatched code, is followed by a
     * getFriendList sync before complete runs. Exceptions and empty bodies complete with true
     * straight away.
     */
    private void addFriend(String imageOfAccountMobileID, int position, OnTaskCompleted complete) {
        String url = Constants.API_ADD_FRIEND_URL;

        Account a = null;
        try {
            a = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AddFriendRequest request = new AddFriendRequest();
        request.setMode(6);
        request.setApplicationID(2);
        request.setAccountMobileID(a != null ? a.AccountMobileID + "" : "");
        request.setID(imageOfAccountMobileID);

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((json, pdl) -> {
                    result = json;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                AddFriendResponse mod = json().deserialize(result, new JsonModel<AddFriendResponse>() {
                                });
                                if (mod != null) {
                                    // Codes "200" and "903" mark the search row as FriendStatusID
                                    // 1 and IsRequester 1, which the binder shows as the pending
                                    // icon; they differ only in the message.
                                    if (mod.getCode().equalsIgnoreCase("200")) {
                                        listSearch.get(position).setFriendStatusID(1);
                                        listSearch.get(position).setIsRequester(1);

                                        OnUI(() -> {
                                            lvSearch.update(listSearch);
                                            msg().msgParams(res().getString(R.string.request_sent))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                    } else if (mod.getCode().equalsIgnoreCase("201")) {
                                        // Codes "201" and "901" update local rows by
                                        // ImageOfAccountMobileID to status 4 and remove the member
                                        // from the search list. They differ only in the message
                                        // text.
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + imageOfAccountMobileID + "'");

                                        // This reload omits the Status filter and the LastModified
                                        // ordering used by refreshFriendRequestList, so the
                                        // request list can differ until the next refresh.
                                        listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1");
                                        listSearch.get(position).setFriendStatusID(4);
                                        listSearch.remove(position);

                                        OnUI(() -> {
                                            lvFriendRequest.update(listFriendRequest);
                                            lvSearch.update(listSearch);
                                            msg().msgParams(mod.getMessage() + " " + res().getString(R.string.friend_accepted))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                    } else if (mod.getCode().equalsIgnoreCase("901")) {
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + imageOfAccountMobileID + "'");

                                        listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1");
                                        listSearch.get(position).setFriendStatusID(4);
                                        listSearch.remove(position);

                                        OnUI(() -> {
                                            lvFriendRequest.update(listFriendRequest);
                                            lvSearch.update(listSearch);
                                            msg().msgParams(res().getString(R.string.already_friend))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                    } else if (mod.getCode().equalsIgnoreCase("902")) {
                                        // Code "902" changes no state and shows the server's own
                                        // message.
                                        OnUI(() -> {
                                            msg().msgParams(mod.getMessage() + "")
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                    } else if (mod.getCode().equalsIgnoreCase("903")) {
                                        listSearch.get(position).setFriendStatusID(1);
                                        listSearch.get(position).setIsRequester(1);

                                        OnUI(() -> {
                                            lvSearch.update(listSearch);
                                            msg().msgParams(res().getString(R.string.friend_request_already_sent))
                                                    .runOnUI()
                                                    .setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                    }
                                } else {
                                    // A null model shows the API error toast, and the friend-list
                                    // sync below still runs.
                                    OnUI(() -> {
                                        msg().toast(res().getString(R.string.error_api));
                                    });
                                }

                                // The sync runs after the list and view updates are queued.
                                // complete receives getFriendList's result, so the caller's ring
                                // stays up until that sync finishes.
                                OnBackground(() -> {
                                    getFriendList((success) -> {
                                        complete.run(success);
                                    });
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a parse or database exception the sync is skipped and the
                                // caller is released at once.
                                complete.run(true);
                            }
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                            complete.run(true);
                        }
                    });
                }).execute();
    }

    /**
     * Requests an incremental friend list using the newest local LastModified and the account id.
     * Each returned item is mapped to a Friend row, with null strings replaced by "" and booleans
     * stored as 1 or 0. The rows are written back with insert-or-replace queries.
     * complete.run(true) always follows, whether the result was written, empty or failed.
     */
    private void getFriendList(OnTaskCompleted complete) {
        String url = Constants.API_FRIEND_LIST_URL;
        Friend f = null;
        try {
            f = db().getData(Friend.class, "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the table is empty or the query throws, a fixed early timestamp string is sent as
        // lastModified instead.
        String lastModified = f == null ? "1990-01-01 00:00:00.000" : f.LastModified;
        Account a = null;
        try {
            a = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] params = {
                {"applicationID", "2"},
                {"accountMobileID", a != null ? a.AccountMobileID + "" : ""},
                {"lastModified", lastModified}
        };

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((json, pdl) -> {
                    result = json;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            // A "[]" body skips parsing and writing but still reaches the
                            // completion call.
                            if (!result.equalsIgnoreCase("[]")) {
                                try {

                                    ArrayList<FriendListResponse> modelList = json().deserialize(result, new JsonModel<ArrayList<FriendListResponse>>() {
                                    });
                                    if (modelList != null) {
                                        if (modelList.size() > 0) {
                                            ArrayList<Friend> frList = new ArrayList<>();
                                            for (FriendListResponse model : modelList) {
                                                Friend newFr = new Friend();
                                                newFr.AccountMobileFriendID = model.getAccountMobileFriendID() + "";
                                                newFr.AccountMobileID = model.getAccountMobileID() + "";
                                                newFr.FriendAccountMobileID = model.getFriendAccountMobileID() + "";
                                                newFr.IsRequester = model.getIsRequester();
                                                newFr.FriendStatusID = model.getFriendStatusID();
                                                newFr.ImageOfAccountMobileID = model.getImageOfAccountMobileID() + "";
                                                newFr.ImageURL = model.getImageURL() == null ? "" : model.getImageURL();
                                                newFr.Name = model.getName() == null ? "": model.getName();
                                                newFr.PhoneNumber = model.getPhoneNumber() == null ? "" : model.getPhoneNumber();
                                                newFr.Lat = model.getLat() == null ? "" : model.getLat();
                                                newFr.Long = model.getLong() == null ? "" : model.getLong();
                                                newFr.Location = model.getLocation() == null ? "" : model.getLocation();
                                                newFr.Status = model.isStatus() ? 1 : 0;
                                                newFr.IsLogin = model.isLogin() ? 1 : 0;
                                                newFr.IsShowLocation = model.isShowLocation() ? 1 : 0;
                                                newFr.LastModified = model.getLastModified() == null ? "" : model.getLastModified();

                                                frList.add(newFr);
                                            }
                                            // frList is passed to Util.sliceArrayListAndDoTheJob
                                            // together with 400; each chunk of items it hands to
                                            // the callback becomes one insert-or-replace query. An
                                            // exception from one chunk is caught inside the
                                            // callback.
                                            Util.sliceArrayListAndDoTheJob(frList, 400, (items) -> {
                                                try {
                                                    String q = Util.generateInsertOrReplaceQuery(items);
                                                    db().execute(q);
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
                        } else {
                            // An empty body shows the connection message and writes nothing.
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        }
                        complete.run(true);
                    });
                }).execute();
    }

    /**
     * Always opens Main2Activity and finishes this screen instead of returning to the previous
     * activity; the action-bar home arrow also comes here.
     */
    @Override
    public void onBackPressed() {
        util().startActivity(Main2Activity.class);
        finish();
    }

}
