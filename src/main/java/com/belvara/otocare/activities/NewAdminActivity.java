/*
 * Lets the current account choose another active member of a meet-up as its new admin, and then
 * leave that meet-up. MAIN reads the meet-up ID from the intent and the first local Account row,
 * and builds a base member query that leaves out the current account. It then binds the list, and
 * each change in the search box reruns refreshList on a background thread with a name filter.
 * Tapping a member shows a loading dialog and calls setMeetUpAdmin; on a "200" status that method
 * updates the local admin flags and chains into exitMeetUp, which marks the meet-up and the user's
 * own membership inactive and finishes with RESULT_OK. Both service callbacks write the shared
 * result field before parsing it on a background thread.
 */
package com.belvara.otocare.activities;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.SetMeetUpAdminResponse;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUpMember;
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

public class NewAdminActivity extends BaseMeetUpActivity
{    
    @UI iEditText etSearch;
    @UI iImageView btnCancel;
    @UI iTextView tvNoData;
    @UI iListView lvNewAdmin;

    /**
     * Reassigned on every row binding, so it only refers to the row currently being bound.
     */
    private ViewHolder.HolderNewAdminList holder;

    /**
     * Replaced by each refreshList query result, and handed to the list view on the UI thread.
     */
    private List<MeetUpMember> listMember;
    /**
     * Built once in MAIN with no ORDER BY, because refreshList appends a name filter and then the
     * ordering clause.
     */
    private String sqlQueryListMember;

    private String meetupID;
    private Account account;
    /**
     * Raw response text of the latest service call, read back inside the background lambda that
     * parses it.
     */
    private String result;

    @Override
    protected void MAIN(boolean savedState,int customLayoutID)
    {
        // The layout is always set here and false is passed no matter what savedState holds.
        super.MAIN(false,R.layout.activity_new_admin);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.choose_new_admin),"VAGRoundedStd-Bold.ttf");

        img().setDefaultImageId(R.drawable.profile_placeholder);

        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // The meet-up ID comes from the "id" extra; if it is empty, or no Account row can be read,
        // the activity finishes at once.
        meetupID=getIntent().getStringExtra("id");
        account=null;
        try
        {
            // A failed read leaves account null, which takes the finish() branch below.
            account=db().getData(Account.class,"SELECT * FROM [Account]",0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(!util().isNullOrEmpty(meetupID)&&account!=null)
        {
            // The current account is left out, so the user cannot hand admin to themselves; only
            // members with Status=1 and a non-empty ModifiedDate are offered.
            sqlQueryListMember="SELECT * FROM MeetUpMember" +
                    " WHERE AccountMobileID <> "+Util.sqlEscapeString(""+account.AccountMobileID)+
                    " AND ModifiedDate <> '' AND ModifiedDate IS NOT NULL"+
                    " AND Status=1 AND MeetUpID="+Util.sqlEscapeString((meetupID));
            listMember=new ArrayList<>();
            lvNewAdmin.setAdapter(listMember,R.layout.item_new_admin_list,(ll,obj,i)->
            {
                MeetUpMember ob=(MeetUpMember)obj;
                // A fresh row view has no tag, so view lookups and font setup run once per view
                // and the holder is cached in the tag for recycled views.
                if(ll.getTag()==null)
                {
                    holder=new ViewHolder.HolderNewAdminList();
                    holder.ivPhoto=ui().find(R.id.ivPhoto,ll);
                    holder.tvName=ui().find(R.id.tvName,ll,iTextView.class);
                    holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                    ll.setTag(holder);
                }
                else
                {
                    holder=(ViewHolder.HolderNewAdminList)ll.getTag();
                }

                // An empty ImageURL sets the placeholder explicitly, so a recycled view does not
                // keep the previous member's photo.
                if(!util().isNullOrEmpty(ob.ImageURL))
                {
                    img().load(ob.ImageURL,holder.ivPhoto);
                }
                else
                {
                    holder.ivPhoto.setImageResource(R.drawable.profile_placeholder);
                }

                holder.tvName.setText(ob.Name);
            }).setOnItemClickListener((ll,obj,i)->
            {
                MeetUpMember ob=(MeetUpMember)obj;
                // The dialog is handed to the listener as k and the network work runs in the
                // background; because every path through setMeetUpAdmin and exitMeetUp ends in
                // run(true), the dialog closes once the request chain is done.
                msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(k->
                    {
                            OnBackground(()->
                            {
                                setMeetUpAdmin(ob.AccountMobileID,(success)->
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
            });

            // Text typed in the box filters the list on a background thread; clearing it restores
            // the full list, hides the cancel button and resets the list and no-data visibility at
            // once.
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
                    lvNewAdmin.setVisibility(View.VISIBLE);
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

            // Initial unfiltered load, run once the adapter and listeners are in place.
            OnBackground(()->
            {
                refreshList("");
            });
        }
        else
        {
            finish();
        }
    }

    /**
     * Sends meetUpID, the user's own ID and the chosen friend's ID as GET parameters. A "200"
     * status updates local flags and goes on to exitMeetUp. Any other status shows the server
     * message, a null response shows a toast, and an empty body shows the no-connection message;
     * each of these reports completion itself.
     */
    private void setMeetUpAdmin(String friendAccountMobileID,OnTaskCompleted listener)
    {
        String service_url= Constants.API_SET_MEET_UP_ADMIN_URL;
        String[][] service_param ={
                {"meetUpID",meetupID},
                {"accountMobileID",account.AccountMobileID+""},
                {"friendAccountMobileID",friendAccountMobileID},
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
                            try
                            {
                                SetMeetUpAdminResponse response=
                                        json().deserialize(result,new JsonModel<SetMeetUpAdminResponse>(){});
                                if(response!=null)
                                {
                                    // The status is compared as text ignoring case; a null status
                                    // throws, and the catch below still calls the listener.
                                    if(response.getStatus().equalsIgnoreCase("200"))
                                    {
                                        //update local
                                        String queryUpdateAdmin1=
                                                "UPDATE MeetUpMember SET IsAdmin=1 WHERE MeetUpID="+
                                                        Util.sqlEscapeString(meetupID)+" AND AccountMobileID="+
                                                        Util.sqlEscapeString(friendAccountMobileID);
                                        // The friend is promoted first and the user's own row
                                        // demoted next, both limited to this meet-up, so the local
                                        // table matches the server change before the exit call.
                                        db().execute(queryUpdateAdmin1);

                                        String queryUpdateAdmin2=
                                                "UPDATE MeetUpMember SET IsAdmin=0 WHERE MeetUpID="+
                                                        Util.sqlEscapeString(meetupID)+" AND AccountMobileID="+
                                                        Util.sqlEscapeString((account.AccountMobileID+""));
                                        db().execute(queryUpdateAdmin2);

                                        // The listener is passed on rather than called, so the
                                        // loading dialog stays open until the exit request
                                        // finishes.
                                        exitMeetUp(listener);
                                    }
                                    else
                                    {
                                        OnUI(()->
                                        {
                                            msg().msgParams(response.getMessage()).runOnUI().setGravity(Gravity.CENTER)
                                                    .show();
                                        });
                                        listener.run(true);
                                    }
                                }
                                else
                                {
                                    OnUI(()->
                                    {
                                        msg().toast("Failed");
                                    });
                                    listener.run(true);
                                }
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                                listener.run(true);
                            }
                        }
                        else
                        {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI()
                                    .setGravity(Gravity.CENTER).show();
                            listener.run(true);
                        }
                    });
                }).execute();
    }


    /**
     * Asks the server to remove the user from the meet-up. When the parsed StatusResponse reports
     * true, the meet-up row is set to Status=0, the user's own membership is cleared of admin and
     * marked inactive, and the activity finishes with RESULT_OK; otherwise it shows a toast or the
     * no-connection message.
     */
    private void exitMeetUp(OnTaskCompleted listener)
    {
        String service_url= Constants.API_EXIT_MEET_UP_URL;
        String[][] service_param ={
                {"meetUpID",meetupID},
                {"accountMobileID",account.AccountMobileID+""},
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
                            try
                            {
                                StatusResponse response=json().deserialize(result,new JsonModel<StatusResponse>(){});
                                // A null response throws here; it is caught below, so only the
                                // stack trace is printed and the listener still runs.
                                if(response.isStatus())
                                {
                                    String query="UPDATE MeetUp SET Status=0"+
                                            " WHERE MeetUpID="+Util.sqlEscapeString((meetupID));

                                    db().execute(query);

                                    String queryUpdateMeetup=
                                            "UPDATE MeetUpMember SET IsAdmin=0,Status=0 WHERE MeetUpID="+
                                                    Util.sqlEscapeString(meetupID)+" AND AccountMobileID="+
                                                    Util.sqlEscapeString((account.AccountMobileID+""));
                                    db().execute(queryUpdateMeetup);

                                    // RESULT_OK tells the calling screen that the user actually
                                    // left the meet-up.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    OnUI(()->
                                    {
                                        msg().toast("Exit Failed");
                                    });
                                }
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                        else
                        {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI()
                                    .setGravity(Gravity.CENTER).show();
                        }
                        // Runs after every branch, including the caught exception, so the caller's
                        // dialog is always released.
                        listener.run(true);
                    });
                }).execute();
    }

    /**
     * An empty keyword adds no filter. For example, "O'Neil" appends " AND Name LIKE '%O''Neil%'"
     * and then " ORDER BY Name COLLATE NOCASE ASC", which sorts names without regard to case.
     */
    private void refreshList(String keyword)
    {
        String key="";
        String query=sqlQueryListMember;
        if(!keyword.equalsIgnoreCase(key))
        {
            // quotes doubled so the keyword stays inside the SQL string literal
            key=" AND Name LIKE '%"+keyword.replace("'","''")+"%'";
        }
        query+=key;
        query+=" ORDER BY Name COLLATE NOCASE ASC";
        try
        {
            // If the query throws, listMember keeps its previous value, so the list goes on
            // showing the last successful result.
            listMember=db().getDataList(MeetUpMember.class,query);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // View changes must run on the UI thread; the no-data text appears only when a non-empty
        // keyword gives a null or empty result.
        OnUI(()->
        {
            lvNewAdmin.update(listMember);
            if(!keyword.equalsIgnoreCase(""))
            {
                if(listMember!=null)
                {
                    if(listMember.size()>0)
                    {
                        lvNewAdmin.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    }
                    else
                    {
                        lvNewAdmin.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    lvNewAdmin.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                lvNewAdmin.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home)
        {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
