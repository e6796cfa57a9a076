/*
 * Shows whether a Facebook and a Twitter account are linked, and lets the user link or unlink each
 * one. On start it fills each row's label from any session already connected. Each row's click
 * opens a loading dialog whose listener checks connectivity, then logs out if connected or logs in
 * and fetches the profile name if not, and repaints the label on the UI thread. Opening the screen
 * also sends a "LinkedAccount" Firebase parameter with the address held in SplashActivity.
 */
package com.belvara.otocare.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;

public class LinkedAccountActivity extends YActivity {

  @UI(font = "VAGRoundedStd-Bold.ttf")
  private iTextView tv_toolbar_title;
  @UI
  private Toolbar toolbar;

  @UI(font = "VAGRoundedStd-Light.otf")
  private iTextView tvLinkedFb;
  @UI(font = "VAGRoundedStd-Light.otf")
  private iTextView tvLinkedTw;
  @UI
  private iLinearLayout llLinkedFb;
  @UI
  private iLinearLayout llLinkedTw;

  @Override
  protected void MAIN(boolean noTitleBar, int layout) {
    // The arguments passed in are ignored: the layout is fixed, and false keeps the title bar so
    // the toolbar can be installed as the action bar.
    super.MAIN(false, R.layout.activity_linked_account);

    setSupportActionBar(toolbar);
    // Hides the built-in title so that only the custom-font tv_toolbar_title shows the screen
    // name.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    tv_toolbar_title.setText(res().getString(R.string.linked_account));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // Fills the labels before the click listeners are wired, so the rows start out showing the
    // sessions that already exist.
    setLinkedAccount();


    // The work runs in the dialog's listener, which receives the dialog, so each branch dismisses
    // it itself.
    llLinkedFb.setOnClickListener(()-> msg().ringParams(res().getString(R.string.loading_message))
        .runOnUI().setListener(dialog -> {
          if (Util.checkInternetConnection(util())) {
            dialog.dismiss();
            if (access().fb().isConnected()) {
              access().fb().logout();
              // The label is reset through OnUI so the view is changed on the UI thread.
              OnUI(()->tvLinkedFb.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.not_connected),res().getColor(R.color.normal_text_color))));
            } else {
              access().fb().login(() -> {
                access().fb().userInfo(info -> {
                  String fbName=info.Name;
                  // A null or empty name leaves the label as it was.
                  if (!util().isNullOrEmpty(fbName))
                    OnUI(() -> tvLinkedFb.setTextHtml(Util.getTextWithFontColor(fbName, res().getColor(R.color.state_activated_color))));
                });
              });
            }
          } else {
            msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
            dialog.dismiss();
          }
        }).show());

    llLinkedTw.setOnClickListener(()->msg().ringParams(res().getString(R.string.loading_message))
        .runOnUI().setListener(dialog -> {
      if(Util.checkInternetConnection(util())) {
        dialog.dismiss();
        if(access().twitter().isConnected()){
          access().twitter().logout();
          OnUI(()->tvLinkedTw.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.not_connected),res().getColor(R.color.normal_text_color))));
        }
        else {
          access().twitter().login(() -> {
            access().twitter().userInfo(info -> {
              // Twitter shows the screen name with the R.string.at prefix, while Facebook shows
              // the display name.
              String twName = info.ScreenName;
              if(!util().isNullOrEmpty(twName))
                OnUI(()->tvLinkedTw.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.at)+twName, res().getColor(R.color.state_activated_color))));
            });
          });
        }
      }
      else{
        msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().show();
        dialog.dismiss();
      }
    }).show());
    Util.sendFirebaseParam("LinkedAccount", SplashActivity.emailAddress);
  }

  /**
   * Only connected accounts are filled; a row with no connected account keeps its layout text.
   * These labels use title_unread, while a fresh login uses state_activated_color.
   */
  private void setLinkedAccount(){

      if (access().fb().isConnected()){
        access().fb().userInfo(info -> {
          String name = info.Name;
          if (!util().isNullOrEmpty(name))
            tvLinkedFb.setTextHtml(Util.getTextWithFontColor(name, res().getColor(R.color.title_unread)));
        });
      }

    if (access().twitter().isConnected()) {
        access().twitter().userInfo(info -> {
          String twName = info.ScreenName;
          if (!util().isNullOrEmpty(twName))
            tvLinkedTw.setTextHtml(Util.getTextWithFontColor(res().getString(R.string.at)+twName,res().getColor(R.color.title_unread)));
        });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts as back, and true is returned for every item, so no menu item is passed
    // on.
    if (item.getItemId() == android.R.id.home) onBackPressed();
    return true;
  }

}
