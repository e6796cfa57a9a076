/*
 * Shows members found through one source, chosen by the "mode" intent extra: device contacts (1),
 * Facebook friends (2) or Twitter following (3). From each row the user can send, accept or
 * decline a friend request. MAIN builds one SQL query per source and opens a loading ring while
 * the matching loader refills that source's local table; each loader that gets data goes on to
 * getMember, which upserts changed members from the server and calls refreshList. refreshList
 * rebuilds listMember from the mode's query plus an optional name filter and hands it to
 * lvAddFriend on the UI thread. Row buttons call addFriend or respondFriendRequest, which patch
 * listMember by row position and redraw; addFriend then runs getFriendList to bring the Friend
 * table up to date.
 */
package com.belvara.otocare.activities;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.AddFriendRequest;
import com.belvara.otocare.models.api.friend.AddFriendResponse;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.api.friend.MembersResponse;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Contact;
import com.belvara.otocare.models.db.ContactEmail;
import com.belvara.otocare.models.db.ContactPhone;
import com.belvara.otocare.models.db.FacebookFriendInfo;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.db.Member;
import com.belvara.otocare.models.db.TwitterFriendInfo;
import com.belvara.otocare.models.internal.CustomMemberItem;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.DeviceContactDetailModel;
import com.belvara.xoom.models.JsonModel;
import com.belvara.xoom.models.SMIFacebookFriendInfoModel;
import com.belvara.xoom.models.SMITwitterFriendInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Screen for one friend source; work hops between OnBackground for database and network steps and
 * OnUI for view changes, and the loaders report back through OnTaskCompleted so the ring opened in
 * MAIN can be dismissed.
 */
public class AddFriendResultActivity extends BaseFriendActivity {
    /**
     * Source selector read from the intent: 1 contacts, 2 Facebook, 3 Twitter. Any other value,
     * including the default 0, sets no title, starts no loader and makes refreshList leave
     * listMember unchanged.
     */
    private int mode = 0;
    @UI iListView lvAddFriend;
    @UI iEditText etSearch;
    @UI iImageView btnCancel;
    /**
     * Rows shown by lvAddFriend. refreshList replaces the whole list. addFriend and
     * respondFriendRequest index into it with the position captured when the row was bound, and
     * edit FriendStatusID and IsRequester in place before calling update.
     */
    private List<CustomMemberItem> listMember;
    /**
     * Holder of the row being bound; it is reassigned on every bind, so callbacks that outlive the
     * bind take their own final copy instead of reading this field.
     */
    private ViewHolder.AddFriendResultList holder;
    /**
     * Raw body of the most recent service reply. Each service listener stores it here before
     * moving to a background thread, and the background code reads it back from this field.
     */
    private String result;
    /**
     * Base query for mode 1, completed in MAIN; refreshList appends the optional name filter,
     * GROUP BY and ORDER BY to it.
     */
    private String sqlQueryContact;
    private String sqlQueryFacebook;
    private String sqlQueryTwitter;
    @UI iTextView tvNoData;
    long finishContact;
    /**
     * Milliseconds from the start of getMember to the end of its reply handling, written only for
     * the debug log.
     */
    long finishGetMember;
    /**
     * Guards the decline flow so a second tap cannot open another confirmation while one is
     * pending; every exit of that flow, including cancel and no connection, sets it back to false.
     */
    private boolean isBusy = false;

    /**
     * Ignores both arguments: it always passes false and this screen's own layout to the base
     * class, then sets up the title, queries, list binder, search box and the loader for the
     * current mode.
     */
    @Override
    protected void MAIN(boolean isSecure, int resId) {
        super.MAIN(false, R.layout.content_add_friend_result);
        // A missing extra gives 0, which matches none of the branches below, so the action bar
        // keeps its default title.
        mode = getIntent().getIntExtra("mode", 0);
        if (mode == 1){
            actionBar().setTitle(res().getString(R.string.contacts),"VAGRoundedStd-Bold.ttf");
        }else if (mode == 2){
            actionBar().setTitle(res().getString(R.string.facebook),"VAGRoundedStd-Bold.ttf");
        }
        else if (mode == 3){
            actionBar().setTitle(res().getString(R.string.twitter),"VAGRoundedStd-Bold.ttf");
        }

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        img().setDefaultImageId(R.drawable.profile_placeholder);

        // Starts empty so the adapter can be bound now; rows appear only after a loader or the
        // search box calls refreshList.
        listMember = new ArrayList<>();
        Account account = null;
        // Only the first row of Account is read. If there is none or the read fails, account stays
        // null and the queries below show every matching member, the user's own entry included.
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Joins members to stored contact phones on m.ID = cp.PhoneNumber, so both sides must be
        // normalised the same way. The LEFT JOIN only matches Friend rows with Status 1 and
        // FriendStatusID 1 or 4, and the WHERE then keeps unmatched members (NULL) and status 1.
        // For a member whose only Friend row has status 4, the join gives 4 and the row is
        // dropped. For a member whose row has status 3, nothing joins, so the result is NULL and
        // the member is listed with an Add button.
        sqlQueryContact = "SELECT m.AccountMobileID,m.[ID],m.[LastModified],m.IsPrivacy,m.Name,m.ImageURL,f.AccountMobileFriendID,f.IsRequester,f.FriendStatusID FROM [Member] m INNER JOIN ContactPhone cp ON m.ID = cp.PhoneNumber LEFT JOIN Friend f ON m.AccountMobileID = f.ImageOfAccountMobileID AND f.Status=1 AND f.FriendStatusID IN (1,4) WHERE (f.FriendStatusID IS NULL OR f.FriendStatusID=1) AND m.IsPrivacy=0 AND m.Status = 1 AND m.Mode = 1";
        // Same shape as the contact query, but joins on the stored Facebook friend UserID and
        // keeps only Mode 2 members.
        sqlQueryFacebook = "SELECT m.AccountMobileID,m.[ID],m.[LastModified],m.IsPrivacy,m.Name,m.ImageURL,f.AccountMobileFriendID,f.IsRequester,f.FriendStatusID FROM [Member] m INNER JOIN FacebookFriendInfo fb ON m.ID = fb.UserID LEFT JOIN Friend f ON m.AccountMobileID = f.ImageOfAccountMobileID AND f.Status=1 AND f.FriendStatusID IN (1,4) WHERE (f.FriendStatusID IS NULL OR f.FriendStatusID=1) AND m.IsPrivacy=0 AND m.Status = 1 AND m.Mode = 2";
        // Same shape again, joined on the stored Twitter following UserID and limited to Mode 3
        // members.
        sqlQueryTwitter = "SELECT m.AccountMobileID,m.[ID],m.[LastModified],m.IsPrivacy,m.Name,m.ImageURL,f.AccountMobileFriendID,f.IsRequester,f.FriendStatusID FROM [Member] m INNER JOIN TwitterFriendInfo tw ON m.ID = tw.UserID LEFT JOIN Friend f ON m.AccountMobileID = f.ImageOfAccountMobileID AND f.Status=1 AND f.FriendStatusID IN (1,4) WHERE (f.FriendStatusID IS NULL OR f.FriendStatusID=1) AND m.IsPrivacy=0 AND m.Status = 1 AND m.Mode = 3";
        // Appended while the string still ends in its WHERE clause, so the condition joins the AND
        // chain. refreshList adds GROUP BY and ORDER BY only after this and after the keyword
        // filter.
        if (account != null){
            sqlQueryContact = sqlQueryContact+" AND m.AccountMobileID <> '"+account.AccountMobileID+"'";
            sqlQueryFacebook = sqlQueryFacebook+" AND m.AccountMobileID <> '"+account.AccountMobileID+"'";
            sqlQueryTwitter = sqlQueryTwitter+" AND m.AccountMobileID <> '"+account.AccountMobileID+"'";
        }

        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // If an adapter is already attached, the list only gets the new data; otherwise one is
        // created below with the row binder.
        if (lvAddFriend.isAdapterExist) {
            lvAddFriend.update(listMember);
        } else {
            // Binder called for each visible row with the view, its CustomMemberItem and its
            // position; the position is later used to index listMember when a reply arrives.
            lvAddFriend.setAdapter(listMember, R.layout.item_add_friend_result_list, (v, obj, poss) -> {
                // A view without a tag is freshly inflated and needs its children looked up once;
                // a recycled view already holds its holder in the tag.
                if (v.getTag() == null) {
                    holder = new ViewHolder.AddFriendResultList();
                    holder.ivPhoto = ui().find(R.id.ivPhoto, v);
                    holder.tvName = ui().find(R.id.tvName, v, iTextView.class);
                    holder.btnAdd = ui().find(R.id.btnAdd, v, iImageView.class);
                    holder.btnDecline = ui().find(R.id.btnDecline, v, iImageView.class);
                    holder.ivPending = ui().find(R.id.ivPending, v, iImageView.class);
                    holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder.AddFriendResultList) v.getTag();
                }
                CustomMemberItem item = (CustomMemberItem) obj;
                holder.urlPhoto = item.ImageURL;
                // The image callback can run after this view has been recycled for another row. It
                // therefore keeps this bind's holder and only sets the bitmap when isCorrectRow
                // still matches the URL that holder was bound with.
                final ViewHolder.AddFriendResultList rowHolder = holder;
                img().setImage(holder.ivPhoto, item.ImageURL, R.drawable.profile_placeholder, poss, image -> {
                    if (image.isCorrectRow(rowHolder.urlPhoto)){
                        image.setImage(rowHolder.ivPhoto);
                    }
                });
                holder.tvName.setText(item.Name);
                // Button states: no Friend row shows Add only; status 1 sent by this user shows
                // the pending icon; status 1 received shows Add and Decline. Any other value, such
                // as 4 after accepting or 0 after declining, falls to the last branch and shows
                // Add only.
                if(item.FriendStatusID == null){
                    holder.btnAdd.setVisibility(View.VISIBLE);
                    holder.btnDecline.setVisibility(View.GONE);
                    holder.ivPending.setVisibility(View.GONE);
                }
                else if (item.FriendStatusID == 1 && item.IsRequester == 1){
                    holder.btnAdd.setVisibility(View.GONE);
                    holder.btnDecline.setVisibility(View.GONE);
                    holder.ivPending.setVisibility(View.VISIBLE);
                }else if(item.FriendStatusID == 1 && item.IsRequester == 0){
                    holder.btnAdd.setVisibility(View.VISIBLE);
                    holder.btnDecline.setVisibility(View.VISIBLE);
                    holder.ivPending.setVisibility(View.GONE);
                }else{
                    holder.btnAdd.setVisibility(View.VISIBLE);
                    holder.btnDecline.setVisibility(View.GONE);
                    holder.ivPending.setVisibility(View.GONE);
                }

                // The item's status is read again at click time, so a row patched by an earlier
                // reply picks the right action. Incoming requests are accepted through
                // respondFriendRequest; every other status sends a new request through addFriend.
                holder.btnAdd.setOnClickListener(() -> {
                    CustomMemberItem item1 = (CustomMemberItem) obj;
                    if(item1.FriendStatusID == null){
                        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                            // The network call starts on a background thread. The ring is
                            // dismissed only when the callback gets true, and every path in
                            // addFriend passes true.
                            OnBackground(() -> addFriend(((CustomMemberItem)obj).AccountMobileID, poss, (success) -> {
                                if (success) {
                                    OnUI(() -> {
                                        dialog.dismiss();
                                    });
                                }
                            }));
                        }).show();
                    }
                    else if (item1.FriendStatusID == 1 && item1.IsRequester == 0){
                        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                            OnBackground(() -> {
                                // Only the accept path checks connectivity before calling. The
                                // addFriend paths find out about a missing connection from an
                                // empty reply instead.
                                if (Util.checkInternetConnection(util())) {
                                    CustomMemberItem item2 = (CustomMemberItem) obj;
                                    // Appending "" to a null Name gives the text "null", which
                                    // then appears in the acceptance message.
                                    respondFriendRequest(true, item2.AccountMobileFriendID, poss, item2.Name + "", (success) -> {
                                        if (success) {
                                            OnUI(() -> {
                                                dialog.dismiss();
                                            });
                                        }
                                    });
                                }else{
                                    // With no connection the request is never sent, so the ring
                                    // must be closed here or it would stay open.
                                    msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                                    OnUI(() -> {
                                        dialog.dismiss();
                                    });
                                }
                            });
                        }).show();
                    }
                    else{
                        msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                            OnBackground(() -> addFriend(((CustomMemberItem)obj).AccountMobileID, poss, (success) -> {
                                if (success) {
                                    OnUI(() -> {
                                        dialog.dismiss();
                                    });
                                }
                            }));
                        }).show();
                    }
                });
                // Decline is offered only for incoming requests. It asks for confirmation first
                // and holds isBusy until the server call has finished or the user cancels.
                holder.btnDecline.setOnClickListener(() -> {
                    if (!isBusy){
                        isBusy = true;
                        if (!Util.checkInternetConnection(util())){
                            msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
                            isBusy = false;
                        }else{
                            msg().msgParams(res().getString(R.string.reject_friend_confirmation)).runOnUI().setGravity(Gravity.CENTER)
                                    .setButton(res().getString(R.string.ok),res().getString(R.string.cancel))
                                    .onClicked(index -> {
                                        // Index 0 is the first button passed to setButton, the OK
                                        // label; any other index counts as cancel and releases
                                        // isBusy.
                                        if (index == 0){
                                            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                                                CustomMemberItem item1 = (CustomMemberItem) obj;
                                                // Declines the request; the callback closes the ring
                                                // and frees isBusy, whatever the server answered,
                                                // because respondFriendRequest always runs its
                                                // callback.
                                                respondFriendRequest(false, item1.AccountMobileFriendID, poss, item1.Name + "", (success) -> {
                                                    dialog.dismiss();
                                                    isBusy = false;
                                                });
                                            }).show();
                                        }else{
                                            isBusy = false;
                                        }
                                    }).show();
                        }
                    }
                });
            });
        }

        // A non-empty text filters the list by name on a background thread. Clearing the text
        // hides the no-data label, shows the list and reloads every row without a filter.
        etSearch.onTextChanged(text -> {
            if (text.length() > 0) {
                btnCancel.setVisibility(View.VISIBLE);
                OnBackground(() -> {
                    refreshList(text);
                });
            } else {
                tvNoData.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                lvAddFriend.setVisibility(View.VISIBLE);
                OnBackground(() -> {
                    refreshList("");
                });
            }
        },200);

        // Clearing the field fires the text listener above with an empty string, which resets the
        // list.
        btnCancel.setOnClickListener(() -> {
            etSearch.setText("");
        });

        // Starts the loader for the current mode behind a loading ring. Each loader ends by
        // calling its callback with true, which dismisses the ring.
        if (mode == 1){
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                OnBackground(() -> getContactInfo((success) -> {
                    if (success){
                        OnUI(() -> {
                            dialog.dismiss();
                        });
                    }
                }));
            }).show();
        }else if (mode == 2){
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                OnBackground(() -> getFriendsInfo((success) -> {
                    if (success){
                        OnUI(() -> {
                            dialog.dismiss();
                        });
                    }
                }));
            }).show();
        }else if (mode == 3){
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((dialog) -> {
                OnBackground(() -> getFollowingInfo((success) -> {
                    if (success){
                        OnUI(() -> {
                            dialog.dismiss();
                        });
                    }
                }));
            }).show();
        }
    }

    /**
     * Runs the mode's query on the calling thread, so callers reach it from background work. GROUP
     * BY m.AccountMobileID leaves one row per member even when several phones or friend rows join
     * to it, and names sort without regard to case. For the keyword O'Neil the filter becomes
     * m.Name LIKE '%O''Neil%'. If the query throws, listMember keeps its previous contents.
     */
    private void refreshList(String keyword){
        String sql_keyword = "";
        if (!keyword.equalsIgnoreCase("")){
            // Escape single quotes so the keyword stays inside the SQL literal
            sql_keyword = " AND m.Name LIKE '%"+keyword.replace("'", "''")+"%'";
        }
        if (mode == 1){
            try {
                listMember = db().getDataList(CustomMemberItem.class, sqlQueryContact + sql_keyword + " GROUP BY m.AccountMobileID ORDER BY m.Name COLLATE NOCASE ASC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (mode == 2){
            try {
                listMember = db().getDataList(CustomMemberItem.class, sqlQueryFacebook + sql_keyword + " GROUP BY m.AccountMobileID ORDER BY m.Name COLLATE NOCASE ASC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (mode == 3){
            try {
                listMember = db().getDataList(CustomMemberItem.class, sqlQueryTwitter + sql_keyword + " GROUP BY m.AccountMobileID ORDER BY m.Name COLLATE NOCASE ASC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a keyword, an empty or null result hides the list and shows the no-data label.
        // Without a keyword the list is always shown, even if it is empty.
        OnUI(() -> {
            lvAddFriend.update(listMember);
            if (!keyword.equalsIgnoreCase("")){
                if (listMember != null){
                    if (listMember.size() > 0){
                        lvAddFriend.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }else{
                        lvAddFriend.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }else{
                    lvAddFriend.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }else{
                lvAddFriend.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }

        });
    }

    /**
     * The action bar's home arrow acts like the back button; all other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the Contact, ContactPhone and ContactEmail tables from the device address book,
     * then fetches members through getMember. From Android M on, the contacts permission is
     * checked first; older versions read the contacts directly. An empty or null contact list, or
     * a denied permission, runs completed without getMember, so refreshList is not called on those
     * paths.
     */
    private void getContactInfo(OnTaskCompleted completed) {
        // Akuisisi kontak perangkat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            access().getContacts_checkPermission((granted) -> {
                if (granted) {
                    access().getContacts((contactList) -> {
                        OnBackground(() -> {
                            try {
                                // The old rows are deleted before the new list is checked for
                                // null, so a null list also leaves the three tables empty.
                                db().execute("DELETE FROM Contact");
                                db().execute("DELETE FROM ContactPhone");
                                db().execute("DELETE FROM ContactEmail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (contactList != null) {
                                if (contactList.size() > 0) {
                                    Log.d("arum", "contact finished : " + finishContact);
                                    List<Contact> contacts = new ArrayList<>();
                                    List<ContactPhone> contactPhoneList = new ArrayList<>();
                                    List<ContactEmail> contactEmailList = new ArrayList<>();
                                    for (DeviceContactDetailModel contactDetail : contactList) {
                                        Contact contact = new Contact();
                                        contact.ID = contactDetail.ID;
                                        contact.DisplayName = contactDetail.DisplayName;
                                        contact.PhotoURI = contactDetail.PhotoURI;
                                        contacts.add(contact);

                                        if (contactDetail.PhoneNumbers != null) {
                                            for (String dcpm : contactDetail.PhoneNumbers) {
                                                ContactPhone contactPhone = new ContactPhone();
                                                // Each row key is a random UUID followed by the
                                                // current time in milliseconds, so two phones of the
                                                // same contact never share a key.
                                                contactPhone.Id = UUID.randomUUID().toString() + System.currentTimeMillis();
                                                contactPhone.PhoneNumber = dcpm;
                                                // Same rewriting that getMember applies to member
                                                // IDs in mode 1, so the join on phone number lines
                                                // up. For example "+62-811-000" becomes "0-811-000"
                                                // and then "0811000". Spaces are not removed.
                                                if (!util().isNullOrEmpty(contactPhone.PhoneNumber)) {
                                                    contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("+62", "0");
                                                    contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("-", "");
                                                    contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("(", "");
                                                    contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace(")", "");
                                                }
                                                // Ties each phone to its contact; the phones are
                                                // stored as separate rows, so one contact can match
                                                // several members.
                                                contactPhone.ContactID = contactDetail.ID;
                                                contactPhoneList.add(contactPhone);
                                            }
                                        }

                                        if (contactDetail.Emails != null) {
                                            for (String cem : contactDetail.Emails) {
                                                ContactEmail contactEmail = new ContactEmail();
                                                contactEmail.Id = UUID.randomUUID().toString() + System.currentTimeMillis();
                                                contactEmail.Email = cem;
                                                contactEmail.ContactID = contactDetail.ID;
                                                contactEmailList.add(contactEmail);
                                            }
                                        }
                                    }

                                    try {
                                        // Contacts are stored even when they have no phone or
                                        // email; only the child lists are skipped when empty.
                                        db().insert(contacts);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (contactPhoneList.size() > 0) {
                                        try {
                                            db().insert(contactPhoneList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (contactEmailList.size() > 0) {
                                        try {
                                            db().insert(contactEmailList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Get member information
                                    getMember(completed);
                                } else {
                                    completed.run(true);
                                }
                            } else {
                                completed.run(true);
                            }
                        });
                    });
                } else {
                    // Jika tidak ada izin untuk mengakses baca kontak, maka tampilkan pesan alert
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                    completed.run(true);
                }
            });
        } else {
            // Before Android M, contacts are read without a runtime permission check; the body
            // matches the granted branch.
            access().getContacts((contactList) ->
                    OnBackground(() -> {
                        try {
                            db().execute("DELETE FROM Contact");
                            db().execute("DELETE FROM ContactPhone");
                            db().execute("DELETE FROM ContactEmail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (contactList != null) {
                            if (contactList.size() > 0) {
                                Log.d("arum", "contact finished : " + finishContact);
                                List<Contact> contacts = new ArrayList<>();
                                List<ContactPhone> contactPhoneList = new ArrayList<>();
                                List<ContactEmail> contactEmailList = new ArrayList<>();
                                for (DeviceContactDetailModel contactDetail : contactList) {
                                    Contact contact = new Contact();
                                    contact.ID = contactDetail.ID;
                                    contact.DisplayName = contactDetail.DisplayName;
                                    contact.PhotoURI = contactDetail.PhotoURI;
                                    contacts.add(contact);

                                    if (contactDetail.PhoneNumbers != null) {
                                        for (String dcpm : contactDetail.PhoneNumbers) {
                                            ContactPhone contactPhone = new ContactPhone();
                                            contactPhone.Id = UUID.randomUUID().toString() + System.currentTimeMillis();
                                            contactPhone.PhoneNumber = dcpm;
                                            if (!util().isNullOrEmpty(contactPhone.PhoneNumber)) {
                                                contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("+62", "0");
                                                contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("-", "");
                                                contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace("(", "");
                                                contactPhone.PhoneNumber = contactPhone.PhoneNumber.replace(")", "");
                                            }
                                            contactPhone.ContactID = contactDetail.ID;
                                            contactPhoneList.add(contactPhone);
                                        }
                                    }

                                    if (contactDetail.Emails != null) {
                                        for (String cem : contactDetail.Emails) {
                                            ContactEmail contactEmail = new ContactEmail();
                                            contactEmail.Id = UUID.randomUUID().toString() + System.currentTimeMillis();
                                            contactEmail.Email = cem;
                                            contactEmail.ContactID = contactDetail.ID;
                                            contactEmailList.add(contactEmail);
                                        }
                                    }
                                }

                                try {
                                    db().insert(contacts);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (contactPhoneList.size() > 0) {
                                    try {
                                        db().insert(contactPhoneList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (contactEmailList.size() > 0) {
                                    try {
                                        db().insert(contactEmailList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Get member information
                                getMember(completed);
                            } else {
                                completed.run(true);
                            }
                        } else {
                            completed.run(true);
                        }
                    }));
        }
    }

    /**
     * Loads the first page of Facebook friends into FacebookFriendInfo and then keeps paging
     * through getNextFriendsInfo. A null page counts as a failure: an alert lets the user close
     * the screen, and completed runs right away without waiting for the OK button. An empty first
     * page ends with completed and no member fetch.
     */
    private void getFriendsInfo(OnTaskCompleted completed) {
        access().fb().getFriends((friendList) -> {
            OnBackground(() -> {
                if (friendList != null) {
                    try {
                        // The table is cleared only after a non-null page arrives, so a failed
                        // call keeps the previous friend rows.
                        db().execute("DELETE FROM FacebookFriendInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (friendList.size() > 0) {
                        List<FacebookFriendInfo> facebookFriendInfoList = new ArrayList<>();
                        for (SMIFacebookFriendInfoModel facebookFriendInfoModel : friendList) {
                            FacebookFriendInfo friendInfo = new FacebookFriendInfo();
                            friendInfo.UserID = facebookFriendInfoModel.UserID;
                            // Missing names and picture URLs are stored as empty strings rather
                            // than null.
                            friendInfo.Name = facebookFriendInfoModel.Name == null ? "" : facebookFriendInfoModel.Name;
                            friendInfo.ProfilPictureURLSmall = facebookFriendInfoModel.ProfilPictureURLSmall == null ? "" : facebookFriendInfoModel.ProfilPictureURLSmall;
                            friendInfo.ProfilPictureURLMedium = facebookFriendInfoModel.ProfilPictureURLMedium == null ? "" : facebookFriendInfoModel.ProfilPictureURLMedium;
                            friendInfo.ProfilPictureURLLarge = facebookFriendInfoModel.ProfilPictureURLLarge == null ? "" : facebookFriendInfoModel.ProfilPictureURLLarge;
                            facebookFriendInfoList.add(friendInfo);
                        }

                        try {
                            db().insert(facebookFriendInfoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the first page clears the table; later pages are added on top of it
                        // by getNextFriendsInfo.
                        getNextFriendsInfo(completed);
                    } else {
                        completed.run(true);
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok))
                            .onClicked((index) -> {
                                if (index == 0) {
                                    finish();
                                }
                            }).show();
                    completed.run(true);
                }
            });
        });
    }

    /**
     * Fetches the next page and calls itself again after each non-empty page, so pages are loaded
     * one at a time. An empty page marks the end and starts getMember. A null page shows the
     * failure alert and runs completed; the pages already stored are kept and getMember is
     * skipped.
     */
    private void getNextFriendsInfo(OnTaskCompleted completed) {
        access().fb().nextFriends((friendList) -> {
            OnBackground(() -> {
                if (friendList != null) {
                    if (friendList.size() > 0) {
                        List<FacebookFriendInfo> facebookFriendInfoList = new ArrayList<>();
                        for (SMIFacebookFriendInfoModel facebookFriendInfoModel : friendList) {
                            FacebookFriendInfo friendInfo = new FacebookFriendInfo();
                            friendInfo.UserID = facebookFriendInfoModel.UserID;
                            friendInfo.Name = facebookFriendInfoModel.Name == null ? "" : facebookFriendInfoModel.Name;
                            friendInfo.ProfilPictureURLSmall = facebookFriendInfoModel.ProfilPictureURLSmall == null ? "" : facebookFriendInfoModel.ProfilPictureURLSmall;
                            friendInfo.ProfilPictureURLMedium = facebookFriendInfoModel.ProfilPictureURLMedium == null ? "" : facebookFriendInfoModel.ProfilPictureURLMedium;
                            friendInfo.ProfilPictureURLLarge = facebookFriendInfoModel.ProfilPictureURLLarge == null ? "" : facebookFriendInfoModel.ProfilPictureURLLarge;
                            facebookFriendInfoList.add(friendInfo);
                        }

                        try {
                            db().insert(facebookFriendInfoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        getNextFriendsInfo(completed);
                    } else {
                        // Get member information
                        getMember(completed);
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok))
                            .onClicked((index) -> {
                                if (index == 0) {
                                    finish();
                                }
                            }).show();
                    completed.run(true);
                }
            });
        });
    }

    /**
     * Twitter version of getFriendsInfo: the first page of followed accounts replaces
     * TwitterFriendInfo, then getNextFollowing pages through the rest. A null page shows the
     * failure alert and runs completed; an empty first page runs completed without a member fetch.
     */
    private void getFollowingInfo(OnTaskCompleted completed) {
        access().twitter().getFollowing((followingList) -> {
            OnBackground(() -> {
                if (followingList != null) {
                    try {
                        db().execute("DELETE FROM TwitterFriendInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (followingList.size() > 0) {
                        List<TwitterFriendInfo> twitterFriendInfoList = new ArrayList<>();
                        for (SMITwitterFriendInfoModel twitterFriendInfoModel : followingList) {
                            TwitterFriendInfo friendInfo = new TwitterFriendInfo();
                            friendInfo.UserID = twitterFriendInfoModel.UserID;
                            friendInfo.Name = twitterFriendInfoModel.Name == null ? "" : twitterFriendInfoModel.Name;
                            // Twitter rows also keep the screen name, stored as an empty string
                            // when missing.
                            friendInfo.ScreenName = twitterFriendInfoModel.ScreenName == null ? "" : twitterFriendInfoModel.ScreenName;
                            friendInfo.ProfilPictureURLSmall = twitterFriendInfoModel.ProfilPictureURLSmall == null ? "" : twitterFriendInfoModel.ProfilPictureURLSmall;
                            friendInfo.ProfilPictureURLMedium = twitterFriendInfoModel.ProfilPictureURLMedium == null ? "" : twitterFriendInfoModel.ProfilPictureURLMedium;
                            friendInfo.ProfilPictureURLLarge = twitterFriendInfoModel.ProfilPictureURLLarge == null ? "" : twitterFriendInfoModel.ProfilPictureURLLarge;
                            twitterFriendInfoList.add(friendInfo);
                        }

                        try {
                            db().insert(twitterFriendInfoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getNextFollowing(completed);
                    } else {
                        completed.run(true);
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok))
                            .onClicked((index) -> {
                                if (index == 0) {
                                    finish();
                                }
                            }).show();
                    completed.run(true);
                }
            });
        });
    }

    /**
     * Calls itself after each non-empty page until an empty page ends the paging and starts
     * getMember. A null page shows the failure alert and runs completed, keeping the rows already
     * inserted.
     */
    private void getNextFollowing(OnTaskCompleted completed) {
        access().twitter().nextFollowing((followingList) -> {
            OnBackground(() -> {
                if (followingList != null) {
                    if (followingList.size() > 0) {
                        List<TwitterFriendInfo> twitterFriendInfoList = new ArrayList<>();
                        for (SMITwitterFriendInfoModel twitterFriendInfoModel : followingList) {
                            TwitterFriendInfo friendInfo = new TwitterFriendInfo();
                            friendInfo.UserID = twitterFriendInfoModel.UserID;
                            friendInfo.Name = twitterFriendInfoModel.Name == null ? "" : twitterFriendInfoModel.Name;
                            friendInfo.ScreenName = twitterFriendInfoModel.ScreenName == null ? "" : twitterFriendInfoModel.ScreenName;
                            friendInfo.ProfilPictureURLSmall = twitterFriendInfoModel.ProfilPictureURLSmall == null ? "" : twitterFriendInfoModel.ProfilPictureURLSmall;
                            friendInfo.ProfilPictureURLMedium = twitterFriendInfoModel.ProfilPictureURLMedium == null ? "" : twitterFriendInfoModel.ProfilPictureURLMedium;
                            friendInfo.ProfilPictureURLLarge = twitterFriendInfoModel.ProfilPictureURLLarge == null ? "" : twitterFriendInfoModel.ProfilPictureURLLarge;
                            twitterFriendInfoList.add(friendInfo);
                        }

                        try {
                            db().insert(twitterFriendInfoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getNextFollowing(completed);
                    } else {
                        // Get member information
                        getMember(completed);
                    }
                } else {
                    msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI()
                            .setButton(res().getString(R.string.ok))
                            .onClicked((index) -> {
                                if (index == 0) {
                                    finish();
                                }
                            }).show();
                    completed.run(true);
                }
            });
        });
    }

    /**
     * Fetches members changed since the newest LastModified stored locally, upserts them, then
     * rebuilds the list. The newest row is taken from the current mode only. With
     * no stored member, "1900-01-01 00:00:00.000" is sent. completed runs on every path inside the
     * listener, so the caller's loading dialog closes.
     */
    private void getMember(OnTaskCompleted completed) {
        // Start time for the duration logged at the end of the reply handler.
        long start = SystemClock.elapsedRealtime();
        String url = Constants.API_GET_MEMBER_URL;
        Member lastSyncMember = null;
        try {
            // DATETIME lets the text timestamps sort as dates, so LIMIT 1 picks the newest row for
            // this mode.
            String query = "SELECT * FROM [Member]" + db().buildWhere("[Mode]", mode) + " ORDER BY DATETIME([LastModified]) DESC LIMIT 1";
            lastSyncMember = db().getData(Member.class, query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[][] param = {
                {"applicationID", "2"},
                {"mode",""+mode},
                {"lastModified",lastSyncMember == null ? "1900-01-01 00:00:00.000" : lastSyncMember.LastModified}
        };
        // Asynchronous GET with the authentication header; the listener gets the raw body and
        // moves parsing and database work to a background thread.
        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(param)
                .setListener((result, id) -> {
                    this.result = result;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            // "[]" means nothing changed since lastModified. Parsing is skipped,
                            // but the list is still rebuilt below from the existing rows.
                            if (!this.result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<MembersResponse> memberList = json().deserialize(this.result, new JsonModel<ArrayList<MembersResponse>>() {
                                    });
                                    ArrayList<Member> memberArrayList = new ArrayList<>();
                                    for (MembersResponse response : memberList) {
                                        Member member = new Member();
                                        // Mode 1 IDs are phone numbers and get the same rewriting
                                        // as stored contact phones. Facebook and Twitter IDs are
                                        // stored as received.
                                        if (mode == 1) {
                                            member.ID = response.getID();
                                            if (!util().isNullOrEmpty(member.ID)) {
                                                member.ID = member.ID.replace("+62", "0");
                                                member.ID = member.ID.replace("-", "");
                                                member.ID = member.ID.replace("(", "");
                                                member.ID = member.ID.replace(")", "");
                                            }
                                        } else {
                                            member.ID = response.getID();
                                        }
                                        // Appending to "" stores the account ID as text, the form
                                        // that the queries and Friend rows compare against.
                                        member.AccountMobileID = "" + response.getAccountMobileID();
                                        member.LastModified = response.getLastModified() == null ? "" : response.getLastModified();
                                        member.IsPrivacy = response.getIsPrivacy();
                                        member.Name = response.getName() == null ? "" : response.getName();
                                        member.ImageURL = response.getImageURL() == null ? "" : response.getImageURL();
                                        // Stored as 1 or 0, because the list queries keep only
                                        // members with Status = 1.
                                        member.Status = response.isStatus() ? 1 : 0;
                                        member.Mode = mode;
                                        memberArrayList.add(member);
                                    }

                                    // The members are passed to Util.sliceArrayListAndDoTheJob
                                    // with 400, and each list it passes back is written as one
                                    // insert-or-replace statement. A failing batch is logged and
                                    // the rest still run.
                                    Util.sliceArrayListAndDoTheJob(memberArrayList, 400, arrayList -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(arrayList));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Rebuilds the list on this background thread once the upserts are
                            // done, even when parsing failed, so the screen shows whatever is
                            // stored.
                            refreshList("");
                        }else{
                            // An empty or null reply is treated as a connection failure: the alert
                            // offers to close the screen, and the list is not rebuilt.
                            msg().msgParams(res().getString(R.string.error_connection_failed)).setGravity(Gravity.CENTER).runOnUI()
                                    .setButton(res().getString(R.string.ok))
                                    .onClicked((index) -> {
                                        if (index == 0) {
                                            finish();
                                        }
                                    }).show();
                        }
                        // Runs on every path through the handler, which lets the ring opened in
                        // MAIN close.
                        completed.run(true);
                        finishGetMember = SystemClock.elapsedRealtime() - start;
                        Log.d("arum", "get member finished : " + finishGetMember);
                    });
                }).execute();
    }

    /**
     * Accepts or declines one incoming request, identified by AccountMobileFriendID, and updates
     * the Friend table and the row at pos. On success, accepting writes status 4 and shows a
     * message. Declining writes 3 to the table but sets the row to 0, which the binder shows as a
     * plain Add button. The row stays in the list either way. completed runs after every reply,
     * parse errors included.
     */
    private void respondFriendRequest(boolean accept, String AccountMobileFriendID, int pos, String name, OnTaskCompleted completed){
        String url = Constants.API_RESPOND_REQUEST_URL;
        String[][] param = {
                {"accept", accept ? "true" : "false"},
                {"applicationID", "2"},
                {"accountMobileFriendID", AccountMobileFriendID}
        };
        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(param)
                .setListener((result, id) -> {
                    this.result = result;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            try {
                                StatusResponse statusResponse = json().deserialize(this.result, new JsonModel<StatusResponse>() {
                                });
                                // A reply whose status is false changes nothing locally and only
                                // shows a toast.
                                if (statusResponse.isStatus()) {
                                    if (accept) {
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE AccountMobileFriendID='" + AccountMobileFriendID + "'");
                                        listMember.get(pos).FriendStatusID = 4;
                                        OnUI(() -> {
                                            msg().msgParams(name + " " + res().getString(R.string.friend_accepted)).runOnUI().setGravity(Gravity.CENTER).show();
                                            lvAddFriend.update(listMember);
                                        });
                                    } else {
                                        db().execute("UPDATE Friend SET FriendStatusID=3 WHERE AccountMobileFriendID='" + AccountMobileFriendID + "'");
                                        listMember.get(pos).FriendStatusID = 0;
                                        OnUI(() -> {
                                            lvAddFriend.update(listMember);
                                        });
                                    }
                                } else {
                                    OnUI(() -> {
                                        msg().toast("Failed");
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // An empty reply leaves the row and table unchanged.
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        completed.run(true);
                    });
                }).execute();
    }

    /**
     * Posts a friend request from the stored account to targetAccountMobileID and updates the row
     * at pos according to the returned code. If no account row can be read, the sender ID is sent
     * as an empty string. After any parsed reply, including unknown codes and a null body,
     * getFriendList runs and then calls completed. A parse failure or an empty reply calls
     * completed directly and skips that sync.
     */
    private void addFriend(String targetAccountMobileID, int pos, OnTaskCompleted completed) {
        String url = Constants.API_ADD_FRIEND_URL;
        AddFriendRequest request;

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request = new AddFriendRequest();
        // Fixed request values sent with every call; the server gives them their meaning.
        request.setMode(6);
        request.setApplicationID(2);
        request.setAccountMobileID(account != null ? (account.AccountMobileID + "") : "");
        request.setID(targetAccountMobileID);

        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.POST).setType(XTypes.Service.Asynchronous).setComplexParameter(request)
                .setListener((result, id) -> {
                    this.result = result;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            try {
                                AddFriendResponse data = json().deserialize(this.result, new JsonModel<AddFriendResponse>() {
                                });
                                if (data != null) {
                                    // Code 200 marks the row as a request sent by this user, so
                                    // the binder shows the pending icon in place of Add.
                                    if (data.getCode().equalsIgnoreCase("200")) {
                                        // Berhasil
                                        listMember.get(pos).FriendStatusID = 1;
                                        listMember.get(pos).IsRequester = 1;
                                        OnUI(() -> {
                                            lvAddFriend.update(listMember);
                                            msg().msgParams(res().getString(R.string.request_sent)).runOnUI().setGravity(Gravity.CENTER).show();
                                        });
                                    } else if (data.getCode().equalsIgnoreCase("201")) {
                                        // Sudah menjadi teman dan telah mengkonfirmasi nya
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + targetAccountMobileID + "'");
                                        listMember.get(pos).FriendStatusID = 4;
                                        listMember.remove(pos);
                                        OnUI(() -> {
                                            lvAddFriend.update(listMember);
                                            msg().msgParams(data.getMessage() + " " + res().getString(R.string.friend_accepted)).runOnUI().setGravity(Gravity.CENTER).show();
                                        });
                                    } else if (data.getCode().equalsIgnoreCase("901")) {
                                        // Data pertemanan Status nya adalah :
                                        // 4
                                        db().execute("UPDATE Friend SET FriendStatusID=4 WHERE ImageOfAccountMobileID='" + targetAccountMobileID + "'");
                                        listMember.get(pos).FriendStatusID = 4;
                                        listMember.remove(pos);
                                        OnUI(() -> {
                                            lvAddFriend.update(listMember);
                                            msg().msgParams(res().getString(R.string.already_friend)).runOnUI().setGravity(Gravity.CENTER).show();
                                        });
                                    } else if (data.getCode().equalsIgnoreCase("902")) {
                                        // Code 902 only shows the server's message; the row and
                                        // the table are left unchanged.
                                        OnUI(() -> {
                                            msg().msgParams(data.getMessage() + "").runOnUI().setGravity(Gravity.CENTER).show();
                                        });
                                    } else if (data.getCode().equalsIgnoreCase("903")) {
                                        // Anda sudah mengirim permintaan pertemanan
                                        listMember.get(pos).FriendStatusID = 1;
                                        listMember.get(pos).IsRequester = 1;
                                        OnUI(() -> {
                                            lvAddFriend.update(listMember);
                                            msg().msgParams(res().getString(R.string.friend_request_already_sent)).runOnUI().setGravity(Gravity.CENTER).show();
                                        });
                                    }
                                } else {
                                    OnUI(() -> {
                                        msg().toast("Internal Server Error");
                                    });
                                }
                                // Runs whatever the code was, so that the local Friend rows follow
                                // the server before completed closes the ring.
                                OnBackground(() -> {
                                    getFriendList(completed);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                completed.run(true);
                            }
                        } else {
                            OnUI(() -> {
                                msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                            });
                            completed.run(true);
                        }
                    });
                }).execute();
    }

    /**
     * Downloads Friend rows changed since the newest LastModified stored locally, with "1990-01-01
     * 00:00:00.000" sent when the table is empty, and upserts them. It does not rebuild the list;
     * the new rows take effect in the next refreshList through the LEFT JOIN in the member
     * queries. completed runs after every reply, including empty, "[]" and unparsable ones.
     */
    private void getFriendList(OnTaskCompleted completed) {
        String url = Constants.API_FRIEND_LIST_URL;

        Friend lastSyncFriend = null;
        try {
            String query = "SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1";
            lastSyncFriend = db().getData(Friend.class, query, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String accountMobileID = "";
        try {
            // The account ID is sent as text; if no row can be read, an empty string is sent.
            Account account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
            accountMobileID = account != null ? account.AccountMobileID + "" : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", accountMobileID},
                {"lastModified", lastSyncFriend == null ? "1990-01-01 00:00:00.000" : lastSyncFriend.LastModified}
        };
        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json())).setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(param)
                .setListener((result, id) -> {
                    this.result = result;
                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            if (!this.result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<FriendListResponse> friendList = json().deserialize(this.result, new JsonModel<ArrayList<FriendListResponse>>() {
                                    });
                                    if (friendList != null) {
                                        if (friendList.size() > 0) {
                                            ArrayList<Friend> friendArrayList = new ArrayList<>();
                                            for (FriendListResponse response : friendList) {
                                                Friend friend = new Friend();
                                                // Appending "" turns each ID into text, so it
                                                // matches the text IDs the member queries compare
                                                // against.
                                                friend.AccountMobileFriendID = response.getAccountMobileFriendID() + "";
                                                friend.AccountMobileID = response.getAccountMobileID() + "";
                                                friend.FriendAccountMobileID = response.getFriendAccountMobileID() + "";
                                                friend.IsRequester = response.getIsRequester();
                                                friend.FriendStatusID = response.getFriendStatusID();
                                                friend.ImageOfAccountMobileID = response.getImageOfAccountMobileID() + "";
                                                friend.ImageURL = response.getImageURL() == null ? "" : response.getImageURL();
                                                friend.Name = response.getName() == null ? "" : response.getName();
                                                friend.PhoneNumber = response.getPhoneNumber() == null ? "" : response.getPhoneNumber();
                                                friend.Lat = response.getLat() == null ? "" : response.getLat();
                                                friend.Long = response.getLong() == null ? "" : response.getLong();
                                                friend.Location = response.getLocation() == null ? "" : response.getLocation();
                                                // The booleans become 1 or 0. The member queries
                                                // join only Friend rows with Status 1.
                                                friend.Status = response.isStatus() ? 1 : 0;
                                                friend.IsLogin = response.isLogin() ? 1 : 0;
                                                friend.IsShowLocation = response.isShowLocation() ? 1 : 0;
                                                friend.LastModified = response.getLastModified() == null ? "" : response.getLastModified();
                                                friendArrayList.add(friend);
                                            }

                                            // Upserted in the same batches of 400 used for
                                            // members, so rows that changed on the server replace
                                            // their local copies.
                                            Util.sliceArrayListAndDoTheJob(friendArrayList, 400, arrayList -> {
                                                try {
                                                    db().execute(Util.generateInsertOrReplaceQuery(arrayList));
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
                            // An empty reply counts as no connection; the stored Friend rows are
                            // left as they were.
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        completed.run(true);
                    });
                }).execute();
    }
}
