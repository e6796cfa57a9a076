/*
 * Shows the add-friend screen: rows that open AddFriendResultActivity in one of three modes, a
 * search box, and a list of incoming friend requests read from the local Friend table. Each
 * request row has accept and decline buttons. Both show a blocking spinner and call the friend
 * service off the UI thread. When the reply's Status is true, the row's FriendStatusID is set to 4
 * or 3 and the pending list is queried again. The list is then refreshed on the UI thread. The
 * spinner and listSearch are created in onActivityCreated, and the row handlers and service
 * replies use them.
 */
package com.belvara.otocare.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AddFriendResultActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.friend.SearchMemberResponse;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddFriendFragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @UI
    iTextView tvFriendRequest;
    @UI
    iLinearLayout wrapperContacts;
    @UI
    iLinearLayout wrapperFacebook;
    @UI
    iLinearLayout wrapperTwitter;
    @UI
    iLinearLayout wrapperQRCode;
    @UI
    iEditText etSearch;
    @UI
    iTextView tvContactDesc, tvFacebookDesc, tvTwitterDesc, tvQRCodeDesc;
    @UI
    iTextView tvContact, tvFacebook, tvTwitter, tvQRCode;
    @UI
    iListView lvFriendRequest;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private XCCFont typefaceVAGBold;
    private XCCFont typefaceVAGLight;
    /**
     * Set by each service listener to the raw response body, then read by the background block
     * that listener schedules.
     */
    private String result = "";
    /**
     * Pending incoming requests (IsRequester=0, FriendStatusID=1). It is replaced with a fresh
     * query after the initial load and after each successful reply, and then handed to the list
     * view.
     */
    private List<Friend> listFriendRequest;
    /**
     * Reassigned on every row bind, so it refers to the most recently bound row, not to a fixed
     * one.
     */
    private ViewHolder.HolderFriendRequestList holder;
    /**
     * Spinner shown before each friend-request call and dismissed on the UI thread when the reply
     * is handled.
     */
    private ProgressDialog ringDialog;
    /**
     * Parsed search results. They are emptied on the UI thread when the server answers with an
     * empty array.
     */
    private ArrayList<SearchMemberResponse> listSearch;

    public AddFriendFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the fixed title "Add Friend" under fragment_title and param2 under ARG_PARAM2, which
     * onCreate reads back.
     */
    public static AddFriendFragment newInstance(String param1, String param2) {
        AddFriendFragment fragment = new AddFriendFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Add Friend");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the host Activity. Back presses and outside touches cannot
        // dismiss it, so every path that shows it has to call dismiss.
        ringDialog = new ProgressDialog(getActivity());
        ringDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringDialog.setIndeterminate(true);
        ringDialog.setCancelable(false);
        ringDialog.setCanceledOnTouchOutside(false);
        ringDialog.setMessage("Loading...");
        listSearch = new ArrayList<>();

        typefaceVAGBold = new XCCFont("VAGRoundedStd-Bold.ttf");
        typefaceVAGLight = new XCCFont("VAGRoundedStd-Light.otf");

        etSearch.setFont(typefaceVAGLight);
        tvContact.setFont(typefaceVAGBold);
        tvFacebook.setFont(typefaceVAGBold);
        tvTwitter.setFont(typefaceVAGBold);
        tvQRCode.setFont(typefaceVAGBold);
        tvContactDesc.setFont(typefaceVAGLight);
        tvFacebookDesc.setFont(typefaceVAGLight);
        tvTwitterDesc.setFont(typefaceVAGLight);
        tvQRCodeDesc.setFont(typefaceVAGLight);
        tvFriendRequest.setFont(typefaceVAGBold);

        // Each channel row opens the same result activity and passes its choice as the integer
        // extra mode: 1 for contacts, 2 for Facebook and 3 for Twitter.
        wrapperContacts.setOnClickListener(() -> {
            Intent i = new Intent(getActivity(), AddFriendResultActivity.class);
            i.putExtra("mode", 1);
            getActivity().startActivity(i);
        });

        wrapperFacebook.setOnClickListener(()->{
            Intent i = new Intent(getActivity(), AddFriendResultActivity.class);
            i.putExtra("mode", 2);
            getActivity().startActivity(i);
        });

        wrapperTwitter.setOnClickListener(() -> {
            Intent i = new Intent(getActivity(), AddFriendResultActivity.class);
            i.putExtra("mode", 3);
            getActivity().startActivity(i);
        });

        wrapperQRCode.setOnClickListener(() -> {

        });

        // The list starts empty so the adapter exists before the database query below. If the view
        // already has an adapter, it only receives the empty list.
        listFriendRequest = new ArrayList<>();
        if (lvFriendRequest.isAdapterExist) {
            lvFriendRequest.update(listFriendRequest);
        } else {
            // Row binder, where v is the row view and item is the Friend at position i. The views
            // are looked up once per row view and cached in its tag, so recycled rows skip the
            // lookups.
            lvFriendRequest.setAdapter(listFriendRequest, R.layout.item_friend_request_list, (v, item, i)->{
                if (v.getTag() == null) {
                    holder = new ViewHolder.HolderFriendRequestList();
                    holder.ivPhoto = (ImageView) ui().find(R.id.ivPhoto, v);
                    holder.tvName = ui().find(R.id.tvName, v, iTextView.class);
                    holder.btnAccept = ui().find(R.id.btnAccept, v, iImageView.class);
                    holder.btnDecline = ui().find(R.id.btnDecline, v, iImageView.class);

                    v.setTag(holder);
                } else {
                    holder = (ViewHolder.HolderFriendRequestList) v.getTag();
                }


                // The URL is stored on the holder so the image callback can pass it to
                // isCorrectRow and set the image only when that check accepts it.
                holder.urlPhoto = ((Friend)item).ImageURL;
                img().setImage(holder.ivPhoto, ((Friend)item).ImageURL, R.drawable.profile_placeholder, i, (image)->{
                    if(image.isCorrectRow(holder.urlPhoto)){
                        image.setImage(holder.ivPhoto);
                    }
                });
                holder.tvName.setText(((Friend)item).Name);
                // Both buttons show the spinner on the UI thread first and make the call on a
                // background thread. Decline also checks connectivity and, when offline, dismisses
                // the spinner and shows the connection error from the UI thread.
                holder.btnAccept.setOnClickListener(()->{
                    ringDialog.show();
                    OnBackground(()->{
                        respondFriendRequest(true, ((Friend)item).AccountMobileFriendID);
                    });
                });
                holder.btnDecline.setOnClickListener(()->{
                    ringDialog.show();
                    OnBackground(()->{
                        if (Util.checkInternetConnection(util()))
                            respondFriendRequest(false, ((Friend)item).AccountMobileFriendID);
                        else {
                            ringDialog.dismiss();
                            msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                        }
                    });
                });

            });
        }

        // Uses the same filter as the re-queries in respondFriendRequest, so a reply changes the
        // shown set consistently. A failed query is only logged, and the empty list stays on
        // screen.
        try {
            listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1");
            lvFriendRequest.update(listFriendRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status decides only which FriendStatusID is written after a reply whose Status field reads
     * true, compared without case. true writes 4 and false writes 3.
     */
    private void respondFriendRequest(boolean status, String accountMobileFriendID){
        // quotes doubled so the ID stays a single SQL string literal
        String escapedFriendID = String.valueOf(accountMobileFriendID).replace("'", "''");
        service()
                .setURL("")
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setListener((s,p)->{
                    result = s;
                    OnBackground(()->{
                        // A null or empty body is reported as no connection. A non-empty body
                        // whose Status is anything but true shows Failed.
                        if(!util().isNullOrEmpty(result)) {
                            JSONObject jObj = null;
                            try {
                                jObj = new JSONObject(result);
                                if(jObj.get("Status").toString().equalsIgnoreCase("true")){
                                    if(status){
                                        // The pending query filters on FriendStatusID 1, so the
                                        // request just answered disappears from the refreshed
                                        // list.
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE accountMobileFriendID='" + escapedFriendID + "'");
                                        listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1");
                                        OnUI(()->{
                                            msg().toast("Friend Accepted");
                                            lvFriendRequest.update(listFriendRequest);
                                            ringDialog.dismiss();
                                        });
                                    }else{
                                        db().execute("UPDATE Friend SET FriendStatusID=3 WHERE accountMobileFriendID='" + escapedFriendID + "'");
                                        listFriendRequest = db().getDataList(Friend.class, "SELECT * FROM Friend WHERE IsRequester=0 AND FriendStatusID = 1");
                                        OnUI(()->{
                                            msg().toast("Friend Rejected");
                                            lvFriendRequest.update(listFriendRequest);
                                            ringDialog.dismiss();
                                        });
                                    }

                                }else{
                                    OnUI(()->{
                                        msg().toast("Failed");
                                        ringDialog.dismiss();
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            OnUI(()->{
                                msg().toast("No Internet Connection");
                                ringDialog.dismiss();
                            });
                        }
                    });
                })
                .execute();
    }

    /**
     * Stores parsed matches in listSearch. The reply is read as a bare JSON array, and the literal
     * "[]" means no matches.
     */
    private void searchMember(String query){
        service()
                .setURL("")
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setListener((s,p)->{
                    result = s;
                    OnBackground(()->{
                        if(!util().isNullOrEmpty(result)) {
                            if(!result.equalsIgnoreCase("[]")) {
                                // wrap the array so it can be read as an object
                                result = "{\"Data\":" + result + "}";
                                JSONObject jObj = null;
                                try {
                                    jObj = new JSONObject(result);
                                    // The anonymous JsonModel subclass carries the full generic
                                    // ArrayList type to deserialize, which a plain class literal
                                    // cannot express.
                                    listSearch = json().deserialize(jObj.get("Data").toString(), new JsonModel<ArrayList<SearchMemberResponse>>() {});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                OnUI(()->{
                                    listSearch.clear();
                                    ringDialog.dismiss();
                                });
                            }
                        }else{
                            OnUI(()->{
                                msg().toast("No Internet Connection");
                                ringDialog.dismiss();
                            });
                        }

                    });
                })
                .execute();
    }

    @Override
    protected void MAIN(boolean isReload, int frameId) {
        super.MAIN(false, R.layout.fragment_add_friend);

        SpannableString s = new SpannableString(getString(R.string.add_friend));

        s.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(s);
        Util.sendFirebaseParam("AddFriend", SplashActivity.emailAddress);
    }

    /**
     * Forwards only when onAttach found that the host implements the listener interface; otherwise
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts without the interface are accepted silently, and mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it was detached from.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
            }
        }
    }

    /**
     * Implemented by the host activity to receive the Uri events that onButtonPressed forwards.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
