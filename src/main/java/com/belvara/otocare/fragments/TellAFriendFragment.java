/*
 * Lets the user type a message and post it to Facebook, Twitter or both, together with a microsite
 * link read from the Setting table. Two flags record which networks are selected. Tapping a
 * network icon flips its flag, logging in first when that network is not connected, and swaps the
 * icon. Every change to the text or a flag calls updateMenuItem, which enables the post action
 * only for a non-empty message with at least one network selected. updateMenuItem reads menu, so
 * it depends on onCreateOptionsMenu having stored it.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iEditText;

public class TellAFriendFragment extends YFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Menu menu;

    @UI
    private ImageView ivFacebook;
    @UI
    private ImageView ivTwitter;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etMessage;

    /**
     * Selection flags for the two networks. Both start false, so the post action begins disabled.
     */
    private boolean isFacebookEnabled = false;
    private boolean isTwitterEnabled = false;

    /**
     * Stays empty when no Setting row matches or the lookup throws. Facebook then gets an empty
     * link and the Twitter text ends in a trailing space.
     */
    private String linkMicrosite = "";

    private EventFragment.OnFragmentInteractionListener mListener;

    public TellAFriendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TellAFriendFragment.
     */
    public static TellAFriendFragment newInstance(String param1, String param2) {
        TellAFriendFragment fragment = new TellAFriendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void MAIN(boolean showToolbar, int contentLayout)
    {
        // The incoming arguments are ignored: the toolbar is always hidden and this layout is
        // always used.
        super.MAIN(false, R.layout.fragment_tell_afriend);

        try
        {
            // The key is a fixed constant, so the query always reads SELECT * FROM Setting WHERE
            // Key = 'TellFriendsMicrosite'.
            String query = String.format("SELECT * FROM Setting WHERE Key = '%s'", "TellFriendsMicrosite");
            Setting s = db().getData(Setting.class, query, 0);

            if(s != null) linkMicrosite = s.Value;
        }
        catch (Exception e)
        {
            // A failed lookup is only logged, so the screen still opens without a link.
            LOG(e);
        }

        // Without this call onCreateOptionsMenu is never invoked, and the post action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Re-checks the post action on every edit. For example, deleting the last character
        // disables it.
        etMessage.onTextChanged(text->{
            updateMenuItem();
        });
    }

    @Click (viewID = R.id.ivFacebook)
    private void facebookClicked()
    {
        // When already connected, a click only toggles the flag. ic_link marks the network as
        // selected and ic_linked_fb marks it as unselected.
        if(access().fb().isConnected())
        {
            if(isFacebookEnabled) {
                isFacebookEnabled = false;
                ivFacebook.setImageResource(R.drawable.ic_linked_fb);
                updateMenuItem();
            } else {
                isFacebookEnabled = true;
                ivFacebook.setImageResource(R.drawable.ic_link);
                updateMenuItem();
            }
        }
        else
        {
            if(isFacebookEnabled) {
                isFacebookEnabled = false;
                ivFacebook.setImageResource(R.drawable.ic_linked_fb);
                updateMenuItem();
            } else {
                // When not connected, the flag and icon change only if login invokes this
                // callback.
                access().fb().login(()->{
                    isFacebookEnabled = true;
                    ivFacebook.setImageResource(R.drawable.ic_link);
                    updateMenuItem();
                });

            }
        }
    }

    @Click (viewID = R.id.ivTwitter)
    private void twitterClicked()
    {
        // Same toggle-or-login rule as facebookClicked, using the Twitter icons.
        if(access().twitter().isConnected())
        {
            if(isTwitterEnabled) {
                isTwitterEnabled = false;
                ivTwitter.setImageResource(R.drawable.ic_linked_twitter);
                updateMenuItem();
            } else {
                isTwitterEnabled = true;
                ivTwitter.setImageResource(R.drawable.ic_link);
                updateMenuItem();
            }
        }
        else
        {
            if(isTwitterEnabled) {
                isTwitterEnabled = false;
                ivTwitter.setImageResource(R.drawable.ic_linked_twitter);
                updateMenuItem();
            } else {
                access().twitter().login(()->{
                    isTwitterEnabled = true;
                    ivTwitter.setImageResource(R.drawable.ic_link);
                    updateMenuItem();
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items before inflating so the post action is not duplicated. The menu is
        // then stored for updateMenuItem, and the immediate call sets the action's initial enabled
        // state.
        menu.clear();
        inflater.inflate(R.menu.menu_post, menu);
        this.menu = menu;
        updateMenuItem();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post:
                util().hideKeyboard();

                // The loading dialog's listener does the posting. Each selected network is posted
                // to independently, and each result is toasted through OnUI. The dialog is
                // dismissed as soon as the posts are started, not when they finish.
                msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog->{
                    if(Util.checkInternetConnection(util())){
                        if(isFacebookEnabled){
                            // Facebook receives the text and the link as separate arguments.
                            access().fb().postMessage(etMessage.getText(), linkMicrosite, success->{
                                if (success) {
                                    this.OnUI(()->{
                                        msg().toast(res().getString(R.string.fb_success));
                                    });
                                } else {
                                    this.OnUI(()->{
                                        msg().toast(res().getString(R.string.fb_unsuccessful));
                                    });
                                }

                            });
                        }

                        if(isTwitterEnabled){
                            // Twitter receives a single string: the text, a space, then the link.
                            // For example, "Hi" and link L become "Hi L".
                            access().twitter().postMessage(etMessage.getText() +" "+ linkMicrosite, success->{
                                if (success) {
                                    this.OnUI(()->{
                                        msg().toast(res().getString(R.string.tw_success));
                                    });
                                } else {
                                    this.OnUI(()->{
                                        msg().toast(res().getString(R.string.tw_unsuccessful));
                                    });
                                }
                            });
                        }
                        dialog.dismiss();
                    } else {
                        // With no connection, the offline dialog is shown instead and nothing is
                        // posted.
                        Util.showOfflineDialog((BaseYActivity) getActivity());
                        dialog.dismiss();
                    }
                }).show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void updateMenuItem()
    {
        MenuItem item = menu.findItem(R.id.action_post);

        // The non-short-circuit | gives the same result as ||. For example, text "Hi" with
        // Facebook off and Twitter on enables posting, while empty text disables it whatever the
        // flags are.
        if(( etMessage.getText().length() > 0) && (isFacebookEnabled | isTwitterEnabled) ) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host context implements it; otherwise it stays null.
        // onDetach clears it again.
        if (context instanceof EventFragment.OnFragmentInteractionListener) {
            mListener = (EventFragment.OnFragmentInteractionListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
