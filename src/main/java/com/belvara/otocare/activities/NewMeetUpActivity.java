/*
 * Lets the user choose friends for a new meet-up and hands the chosen IDs to
 * NewMeetUpNameActivity. On start, a loading dialog runs getFriendList, which fetches friends
 * changed since the newest local LastModified and upserts them into the Friend table in batches of
 * 400; refreshList then rebuilds the list from the database. The selection is kept in
 * listSelectedFriend as ImageOfAccountMobileID strings and copied into each CustomFriend wrapper's
 * isAdded flag on every rebuild, so choices survive search filtering. The save item needs at least
 * one selection, and a RESULT_OK from the naming screen also closes this activity.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.FriendListResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Friend;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.List;

public class NewMeetUpActivity extends BaseMeetUpActivity
{
    /**
     * Request code for the naming screen, checked again in onActivityResult.
     */
    private static final int MEET_UP_NAME_REQ_CODE = 251;

    private ViewHolder.HolderAddMemberMeetUpList holder;

    private List<Friend> listFriend;
    /**
     * Selected friend IDs. Access is synchronized because refreshList reads the list on a
     * background thread while the row click handlers change it on the UI thread.
     */
    private ArrayList<String> listSelectedFriend;

    /**
     * Wrappers shown by the list view; refreshList replaces the whole list on the UI thread rather
     * than changing it in place.
     */
    private List<CustomFriend> listCustomFriend;

    private String sqlQueryFriend;

    private String result;

    @UI iEditText etSearch;
    @UI iImageView btnCancel;
    @UI iTextView tvNoData;
    @UI iListView lvNewMeetUp;

    @Override
    protected void MAIN(boolean savedState,int customLayoutID)
    {
        super.MAIN(false,R.layout.activity_new_meet_up);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);

        SpannableString spannableTitle;
        spannableTitle=new SpannableString(res().getString(R.string.new_meet_up));
        spannableTitle.setSpan(new TypefaceSpan(this,"VAGRoundedStd-Bold.ttf"),
                0,spannableTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(spannableTitle);

        img().setDefaultImageId(R.drawable.profile_placeholder);

        listFriend=new ArrayList<>();
        listCustomFriend=new ArrayList<>();
        listSelectedFriend= new ArrayList<>();

        // Only rows with FriendStatusID 4 and Status 1 are listed; refreshList appends a name
        // filter and the ordering to this string.
        sqlQueryFriend="SELECT * FROM Friend WHERE FriendStatusID = 4 AND Status = 1";

        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // An adapter that already exists is just given the current list; otherwise one is created
        // with the row binder below.
        if(lvNewMeetUp.isAdapterExist)
        {
            lvNewMeetUp.update(listCustomFriend);
        }
        else
        {
            lvNewMeetUp.setAdapter(listCustomFriend,R.layout.item_new_meet_up_list,(ll,obj,i)->
            {
                CustomFriend ob=(CustomFriend)obj;
                if(ll.getTag()==null)
                {
                    holder=new ViewHolder.HolderAddMemberMeetUpList();
                    holder.ivPhoto=ui().find(R.id.ivPhoto,ll);
                    holder.tvName=ui().find(R.id.tvName,ll,iTextView.class);
                    holder.imgUnselected=ui().find(R.id.imgUnselected,ll,iImageView.class);
                    holder.imgSelected=ui().find(R.id.imgSelected,ll,iImageView.class);
                    holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    ll.setTag(holder);
                }
                else
                {
                    holder=(ViewHolder.HolderAddMemberMeetUpList)ll.getTag();
                }

                // The URL is stored on the holder so the asynchronous image callback can check
                // that the row still shows the same friend before setting the bitmap.
                holder.urlPhoto=ob.getFriend().ImageURL;
                // The holder field is overwritten by later bindings, so this local copy pins this
                // row's holder for the image callback.
                ViewHolder.HolderAddMemberMeetUpList rowHolder=holder;
                img().setImage(holder.ivPhoto,ob.getFriend().ImageURL,
                        R.drawable.profile_placeholder,i,(ll1)->
                {
                    if(ll1.isCorrectRow(rowHolder.urlPhoto))
                    {
                        ll1.setImage(rowHolder.ivPhoto);
                    }
                });

                holder.tvName.setText(ob.getFriend().Name);
                // Exactly one of the two icons is visible, reflecting the wrapper's isAdded flag.
                if(ob.isAdded)
                {
                    holder.imgSelected.setVisibility(View.VISIBLE);
                    holder.imgUnselected.setVisibility(View.GONE);
                }
                else
                {
                    holder.imgSelected.setVisibility(View.GONE);
                    holder.imgUnselected.setVisibility(View.VISIBLE);
                }
                // Tapping the unselected icon adds the ID only if it is absent, so the list never
                // holds duplicates; it then flags the wrapper at position i and redraws.
                holder.imgUnselected.setOnClickListener(()->
                {
                    synchronized(listSelectedFriend)
                    {
                        if(!listSelectedFriend.contains(((CustomFriend)obj).getFriend().ImageOfAccountMobileID))
                        {
                            listSelectedFriend.add(((CustomFriend)obj).getFriend().ImageOfAccountMobileID);
                        }
                    }
                    listCustomFriend.get(i).isAdded=true;
                    lvNewMeetUp.update(listCustomFriend);
                });
                holder.imgSelected.setOnClickListener(()->
                {
                    synchronized(listSelectedFriend)
                    {
                        // remove(Object) drops one matching string, which is enough because adds
                        // never create duplicates.
                        listSelectedFriend.remove(((CustomFriend)obj).getFriend().ImageOfAccountMobileID);
                    }
                    listCustomFriend.get(i).isAdded=false;
                    lvNewMeetUp.update(listCustomFriend);
                });
            });
        }


        etSearch.onTextChanged((v)->
        {
            if(v.length()>0)
            {
                btnCancel.setVisibility(View.VISIBLE);
                OnBackground(()->
                {
                    refreshList(v);
                });
            }
            else
            {
                lvNewMeetUp.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                OnBackground(()->
                {
                    refreshList("");
                });
            }
        },200);
        btnCancel.setOnClickListener(()->
        {
            etSearch.setText("");
        });

        // The dialog's listener starts the sync in the background; it is dismissed only on
        // success, and getFriendList always reports true.
        msg().ringParams(res().getString(R.string.loading_message)).setListener((k)->
            {
                OnBackground(()->
                {
                    getFriendList((success)->
                    {
                        if(success)
                        {
                            OnUI(()->
                            {
                                k.dismiss();
                            });
                        }
                    });
                });
            }).show();
    }

    /**
     * Fetches the friend list from the server and stores it locally. Whether the request succeeds,
     * returns "[]", fails to parse or gets no response, it then reloads the list from the database
     * and calls the listener with true.
     */
    private void getFriendList(OnTaskCompleted listener)
    {
        String service_url= Constants.API_FRIEND_LIST_URL;

        Account account=null;
        Friend friendDB=null;
        try
        {
            // The row with the latest LastModified, compared through DATETIME, sets where the
            // incremental fetch starts.
            friendDB=db().getData(Friend.class,"SELECT * FROM Friend ORDER BY DATETIME([LastModified]) DESC LIMIT 1",0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            account=db().getData(Account.class,"SELECT * FROM [Account]",0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A missing account sends an empty ID; with no Friend rows a fixed default lastModified is
        // sent instead of a stored one.
        String[][] service_param ={
                {"applicationID","2"},
                {"accountMobileID",account!=null?""+account.AccountMobileID:""},
                {"lastModified",friendDB==null?"1990-01-01 00:00:00.000":friendDB.LastModified}
        };

        service().setURL(service_url)
                .setHeader(Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous)
                .setParameter(service_param)
                .setListener((e,o)->
                {
                    result=e;
                    OnBackground(()->
                    {
                        if(!util().isNullOrEmpty(result))
                        {
                            // A literal "[]" body is skipped without parsing, since there is
                            // nothing to store.
                            if(!result.equalsIgnoreCase("[]"))
                            {
                                try
                                {
                                    ArrayList<FriendListResponse> response=
                                            json().deserialize(result,new JsonModel<ArrayList<FriendListResponse>>(){});
                                    if(response!=null&&response.size()>0)
                                    {
                                        ArrayList<Friend> listFriend=new ArrayList<>();
                                        for(FriendListResponse obRes:response)
                                        {
                                            Friend obDB=new Friend();
                                            obDB.AccountMobileFriendID=obRes.getAccountMobileFriendID()+"";
                                            obDB.AccountMobileID=obRes.getAccountMobileID()+"";
                                            obDB.FriendAccountMobileID=obRes.getFriendAccountMobileID()+"";
                                            obDB.IsRequester=obRes.getIsRequester();
                                            obDB.FriendStatusID=obRes.getFriendStatusID();
                                            obDB.ImageOfAccountMobileID=obRes.getImageOfAccountMobileID()+"";
                                            // Null strings from the response become "" and
                                            // booleans become 1 or 0 before the rows are written.
                                            obDB.ImageURL=(obRes.getImageURL()==null)?"":obRes.getImageURL();
                                            obDB.Name=(obRes.getName()==null)?"":obRes.getName();
                                            obDB.PhoneNumber=(obRes.getPhoneNumber()==null)?"":obRes.getPhoneNumber();
                                            obDB.Lat=(obRes.getLat()==null)?"":obRes.getLat();
                                            obDB.Long=(obRes.getLong()==null)?"":obRes.getLong();
                                            obDB.Location=(obRes.getLocation()==null)?"":obRes.getLocation();
                                            obDB.Status=obRes.isStatus()?1:0;
                                            obDB.IsLogin=obRes.isLogin()?1:0;
                                            obDB.IsShowLocation=obRes.isShowLocation()?1:0;
                                            obDB.LastModified=(obRes.getLastModified()==null)?"":obRes.getLastModified();
                                            listFriend.add(obDB);
                                        }

                                        // Each slice of up to 400 rows becomes one
                                        // insert-or-replace statement; a failing slice is logged
                                        // and the remaining slices are still written.
                                        Util.sliceArrayListAndDoTheJob(listFriend,400,(list)->
                                        {
                                            try
                                            {
                                                String sql=Util.generateInsertOrReplaceQuery(list);
                                                db().execute(sql);
                                            }
                                            catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                        });
                                    }
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI()
                                    .setGravity(Gravity.CENTER).show();
                        }
                        // Runs on every path, even with no connection, so the screen shows
                        // whatever local rows exist and the dialog closes.
                        refreshList("");
                        listener.run(true);
                    });
                }).execute();
    }

    /**
     * Rebuilds the shown list from the local Friend table. For example, "O'Neil" appends " AND
     * Name LIKE '%O''Neil%'" before the case-insensitive ORDER BY, and an empty keyword lists all
     * matching friends.
     */
    private void refreshList(String keyword)
    {
        String key="";
        String query=sqlQueryFriend;
        if(!keyword.equalsIgnoreCase(key))
        {
            // quotes doubled so the keyword stays inside the SQL string literal
            key=" AND Name LIKE '%"+keyword.replace("'","''")+"%'";
        }
        query+=key;
        query+=" ORDER BY Name COLLATE NOCASE ASC";
        // Starts from the previous listFriend, so a failed query keeps showing the old rows.
        List<Friend> rows=listFriend;
        try
        {
            rows=db().getDataList(Friend.class,query);
            listFriend=rows;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        final List<Friend> shownFriends=rows;
        // The rows go in a list of their own, handed over on the UI thread. Each row's isAdded flag
        // is restored from listSelectedFriend using a case-insensitive ID match.
        List<CustomFriend> list=new ArrayList<>();
        if(shownFriends!=null)
        {
            for(Friend ob:shownFriends)
            {
                CustomFriend cl=new CustomFriend();
                cl.setFriend(ob);
                if(listSelectedFriend!=null)
                {
                    synchronized(listSelectedFriend)
                    {
                        for(String id:listSelectedFriend)
                        {
                            // The ID match ignores case here, while the click handlers compare IDs
                            // exactly.
                            if(id.equalsIgnoreCase(ob.ImageOfAccountMobileID))
                            {
                                cl.isAdded=true;
                                break;
                            }
                        }
                    }
                }
                list.add(cl);
            }
        }
        // The new list is swapped in on the UI thread, so the adapter never sees a list that is
        // only partly built.
        OnUI(()->
        {
            listCustomFriend=list;
            lvNewMeetUp.update(listCustomFriend);
            if(!keyword.equalsIgnoreCase(""))
            {
                if(shownFriends!=null)
                {
                    if(shownFriends.size()>0)
                    {
                        lvNewMeetUp.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }
                    else
                    {
                        lvNewMeetUp.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    lvNewMeetUp.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                lvNewMeetUp.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Saving needs at least one selected friend; the IDs go to the naming screen under the
        // "listFriend" extra.
        if (item.getItemId() == R.id.action_save)
        {
            if(listSelectedFriend.size()<=0)
            {
                msg().msgParams(res().getString(R.string.validate_new_meet_up)).runOnUI().setGravity(Gravity.CENTER)
                        .show();
            }
            else
            {
                Intent intent=new Intent(NewMeetUpActivity.this,NewMeetUpNameActivity.class);
                intent.putStringArrayListExtra("listFriend",listSelectedFriend);
                startActivityForResult(intent,MEET_UP_NAME_REQ_CODE);
            }
            return true;
        }
        else if (item.getItemId() == android.R.id.home)
        {
            // The home arrow acts the same as the back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent)
    {
        // Only a RESULT_OK from the naming screen closes this screen; any other result leaves the
        // selection in place.
        if(requestCode==MEET_UP_NAME_REQ_CODE&&resultCode==RESULT_OK)
        {
            finish();
        }
    }

    /**
     * Pairs a Friend row with its selection flag for one list row; the outer class also reads and
     * writes isAdded directly.
     */
    class CustomFriend
    {
        private Friend friend;
        private boolean isAdded;

        public boolean isAdded()
        {
            return isAdded;
        }

        public void setAdded(boolean added)
        {
            isAdded=added;
        }

        public Friend getFriend()
        {
            return friend;
        }

        public void setFriend(Friend friend)
        {
            this.friend=friend;
        }
    }
}
