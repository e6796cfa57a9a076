/*
 * Shows the signed-in account's QR code and lets the user scan another code to send a friend
 * request. The scan button checks connectivity on a background thread. It then opens the QR
 * reader, checking the reader's permission first on Android 6.0 and later, and passes a non-empty
 * scan result to addFriend under a loading dialog. addFriend posts the request, shows a message
 * for the returned code and sometimes updates a local Friend row, then chains into getFriendList.
 * getFriendList copies the server's friend rows into the local Friend table and reports completion
 * so the dialog can close. Both requests keep their response body in the shared result field.
 */
package com.belvara.otocare.activities;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.AddFriendRequest;
import com.belvara.otocare.models.api.friend.AddFriendResponse;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Friend;
import com.belvara.xbarcode.QRCodeViewEncoder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

public class QRCodeActivity extends BaseFriendActivity {
    @UI
    QRCodeViewEncoder qrEncoder;
    @UI
    iButton btnScan;
    /**
     * Holds the body of whichever request answered last. Each listener in addFriend and
     * getFriendList writes it and then reads it back inside its own background block, so the two
     * requests share this one slot.
     */
    private String result = "";
    @UI
    iTextView tvTitle;

    @Override
    protected void MAIN(boolean isSaveInstaceState, int layout) {
        // The passed arguments are ignored; the base is always called with false and this screen's
        // layout.
        super.MAIN(false, R.layout.activity_qrcode);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        SpannableString title = new SpannableString(res().getString(R.string.qr_code));
        // The span runs from 0 to the title's length, so every character of the action bar title
        // uses the bold font.
        title.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(title);
        tvTitle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        btnScan.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        Account account = null;
        try {
            // A failed query is only logged, which leaves account null so no code is drawn.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The code is drawn only when an account exists and its QRCode is neither null nor empty;
        // otherwise the encoder is left untouched.
        if (account != null) {
            if (!util().isNullOrEmpty(account.QRCode)) {
                qrEncoder.encode(account.QRCode);
            }
        }

        // The loading dialog's listener receives the dialog and moves the connectivity check off
        // the UI thread. The reader and any messages are then started back on the UI thread.
        btnScan.setOnClickListener(() -> msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> OnBackground(() -> {
            if (Util.checkInternetConnection(util())) {
                OnUI(() -> {
                    // Runtime permissions exist from API 23, so on those versions the reader's
                    // permission is checked first. Older versions open the reader directly with
                    // the same title and bottom message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        access().qrbarcodeReader_checkPermission(status -> {
                            if (status) {
                                access().qrbarcodeReader(request -> {
                                            request.actionBarTitle = res().getString(R.string.qr_code);
                                            request.bottomMessage = res().getString(R.string.qrcode_title);
                                        },
                                        result -> {
                                            // Null or empty scan results are ignored without a
                                            // message. Otherwise a second loading dialog stays
                                            // open until addFriend reports true.
                                            if (!util().isNullOrEmpty(result)) {
                                                msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                                                        .setListener(loadingDialog -> OnBackground(() -> addFriend(result, status1 -> {
                                                                    if (status1) {
                                                                        // Only a true status closes this dialog; every path
                                                                        // in addFriend and getFriendList ends by reporting
                                                                        // true.
                                                                        OnUI(() -> loadingDialog.dismiss());
                                                                    }
                                                                })
                                                        )).show();
                                            }
                                        });
                            } else {
                                // A denied permission only shows an error; the first loading
                                // dialog is still dismissed below.
                                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                            }
                        });
                    } else {
                        access().qrbarcodeReader(request -> {
                                    request.actionBarTitle = res().getString(R.string.qr_code);
                                    request.bottomMessage = res().getString(R.string.qrcode_title);
                                },
                                result -> {
                                    if (!util().isNullOrEmpty(result)) {
                                        msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                                                .setListener(loadingDialog -> OnBackground(() -> addFriend(result, status -> {
                                                            if (status) {
                                                                OnUI(loadingDialog::dismiss);
                                                            }
                                                        })
                                                )).show();
                                    }
                                });
                    }
                    // Runs right after the reader is launched or the permission check starts, so
                    // this first dialog closes before any scan result arrives through the
                    // callbacks.
                    dialog.dismiss();
                });
            } else {
                // Without a connection the error is shown centered and the dialog is closed; the
                // reader is never opened.
                OnUI(() -> {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI().show();
                    dialog.dismiss();
                });
            }
        })).show());


    }

    /**
     * Posts the scanned text as the friend ID along with the stored account's ID. It then
     * refreshes the friend list, unless the response body is empty, in which case completed is
     * called directly. completed must not be null, because every path ends by calling it.
     */
    private void addFriend(final String qrcodeID, OnTaskCompleted completed) {
        final String url = Constants.API_ADD_FRIEND_URL;

        Account account = null;
        try {
            // A failed account query is logged and leaves account null, which sends an empty
            // AccountMobileID instead of failing.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AddFriendRequest addFriendRequest = new AddFriendRequest();
        // Mode and application ID are fixed values sent with every request from this screen.
        addFriendRequest.setMode(5);
        addFriendRequest.setApplicationID(2);
        addFriendRequest.setAccountMobileID(account != null ? "" + account.AccountMobileID : "");
        addFriendRequest.setID(qrcodeID);

        // scanned content goes into a SQL literal, so quotes are doubled
        final String escapedQrcodeID = qrcodeID.replace("'", "''");

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(addFriendRequest)
                .setListener((response, status) -> {
                    // The body is parsed off the UI thread. status is not consulted, so only an
                    // empty body is treated as a connection failure.
                    result = response;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            try {
                                AddFriendResponse addFriendResponse = json().deserialize(result, new JsonModel<AddFriendResponse>() {
                                });
                                if (addFriendResponse != null) {
                                    String code = addFriendResponse.getCode();

                                    // Only the five codes below produce a message; any other code
                                    // shows nothing but still refreshes the list. A null code
                                    // throws here, and the catch below still refreshes the list.
                                    if (code.equalsIgnoreCase("200")) {
                                        OnUI(() -> msg().msgParams(res().getString(R.string.request_sent)).runOnUI().setGravity(Gravity.CENTER).show());
                                    } else if (code.equalsIgnoreCase("201")) {
                                        // For 201 and 901 the matching local Friend row is set to
                                        // status 4 before the refresh, keyed on the escaped scan
                                        // text.
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + escapedQrcodeID + "'");
                                        OnUI(() -> msg().msgParams(addFriendResponse.getMessage() + " " + res().getString(R.string.friend_accepted)).runOnUI().setGravity(Gravity.CENTER).show());
                                    } else if (code.equalsIgnoreCase("901")) {
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + escapedQrcodeID + "'");
                                        OnUI(() -> msg().msgParams(res().getString(R.string.already_friend)).runOnUI().setGravity(Gravity.CENTER).show());
                                    } else if (code.equalsIgnoreCase("902")) {
                                        // For 902 the server's own message is shown; appending an
                                        // empty string turns a null message into the text null.
                                        OnUI(() -> msg().msgParams(addFriendResponse.getMessage() + "").runOnUI().setGravity(Gravity.CENTER).show());
                                    } else if (code.equalsIgnoreCase("903")) {
                                        OnUI(() -> msg().msgParams(res().getString(R.string.friend_request_already_sent)).runOnUI().setGravity(Gravity.CENTER).show());
                                    }
                                } else {
                                    // A body that parses to null gets a plain toast, and the
                                    // refresh still follows.
                                    OnUI(() -> msg().toast("Internal Server Error"));
                                }

                                OnBackground(() -> getFriendList(completed));

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse or database failures are only logged; the refresh still
                                // runs so completed is eventually called.
                                OnBackground(() -> getFriendList(completed));
                            }
                        } else {
                            OnUI(() -> msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show());
                            // With no body there is no refresh, so completion is reported here to
                            // let the caller close its dialog.
                            completed.run(true);
                        }
                    });

                }).execute();
    }

    /**
     * Fetches friend rows with a GET request keyed on the stored account and the newest local
     * LastModified, stores them in the Friend table, and then calls completed with true whatever
     * the response was.
     */
    private void getFriendList(OnTaskCompleted completed) {
        final String url = Constants.API_FRIEND_LIST_URL;

        Friend friend = null;
        try {
            // The most recently modified Friend row supplies the lastModified parameter. When the
            // table is empty or the query fails, a fixed early timestamp is sent instead.
            friend = db().getData(Friend.class, "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] parameter = {
                {"applicationID", "2"},
                {"accountMobileID", account != null ? "" + account.AccountMobileID : ""},
                {"lastModified", friend == null ? "1990-01-01 00:00:00.000" : friend.LastModified}
        };

        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((response, status) -> {
                    result = response;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            // An empty JSON array means there is nothing to store, so the write is
                            // skipped but completion still follows.
                            if (!result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<FriendListResponse> friendListResponse = json().deserialize(result, new JsonModel<ArrayList<FriendListResponse>>() {
                                    });
                                    if (friendListResponse != null && friendListResponse.size() > 0) {
                                        ArrayList<Friend> friends = new ArrayList<>();
                                        for (FriendListResponse friendListResponse1 : friendListResponse) {
                                            Friend friend1 = new Friend();
                                            // Numeric IDs become strings by appending an empty
                                            // string, null text fields become empty strings, and
                                            // boolean flags are stored as 1 or 0.
                                            friend1.AccountMobileFriendID = friendListResponse1.getAccountMobileFriendID() + "";
                                            friend1.AccountMobileID = friendListResponse1.getAccountMobileID() + "";
                                            friend1.FriendAccountMobileID = friendListResponse1.getFriendAccountMobileID() + "";
                                            friend1.IsRequester = friendListResponse1.getIsRequester();
                                            friend1.FriendStatusID = friendListResponse1.getFriendStatusID();
                                            friend1.ImageOfAccountMobileID = friendListResponse1.getImageOfAccountMobileID() + "";
                                            friend1.ImageURL = friendListResponse1.getImageURL() == null ? "" : friendListResponse1.getImageURL();
                                            friend1.Name = friendListResponse1.getName() == null ? "" : friendListResponse1.getName();
                                            friend1.PhoneNumber = friendListResponse1.getPhoneNumber() == null ? "" : friendListResponse1.getPhoneNumber();
                                            friend1.Lat = friendListResponse1.getLat() == null ? "" : friendListResponse1.getLat();
                                            friend1.Long = friendListResponse1.getLong() == null ? "" : friendListResponse1.getLong();
                                            friend1.Location = friendListResponse1.getLocation() == null ? "" : friendListResponse1.getLocation();
                                            friend1.Status = friendListResponse1.isStatus() ? 1 : 0;
                                            friend1.IsLogin = friendListResponse1.isLogin() ? 1 : 0;
                                            friend1.IsShowLocation = friendListResponse1.isShowLocation() ? 1 : 0;
                                            friend1.LastModified = friendListResponse1.getLastModified() == null ? "" : friendListResponse1.getLastModified();

                                            friends.add(friend1);
                                        }

                                        // Rows are written in sub-lists handed over by the helper
                                        // with a size of 400, and each sub-list becomes one
                                        // insert-or-replace statement. A failing batch is caught
                                        // inside the callback, so the exception does not reach the
                                        // helper.
                                        Util.sliceArrayListAndDoTheJob(friends, 400, subArray -> {
                                            try {
                                                db().execute(Util.generateInsertOrReplaceQuery(subArray));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An empty body shows the no-connection message through runOnUI from
                            // this background thread, and completion is still reported.
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                        }

                        // Reached on every path, including parse failures, which lets the scan
                        // flow's loading dialog close.
                        completed.run(true);
                    });
                }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's home arrow acts like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
