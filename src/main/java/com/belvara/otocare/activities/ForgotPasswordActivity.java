/*
 * Sends a password-reset request for the typed email and reports the server's answer in a dialog.
 * A tap on the reset button checks that the field is not empty, then opens a loading ring whose
 * listener runs resetPassword on a background thread. resetPassword either shows the offline
 * dialog or calls the forgot-password API and maps the returned code to a message. Each path ends
 * by calling the completion callback with true, and that callback is what closes the loading ring.
 */
package com.belvara.otocare.activities;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.forgot.ForgotPasswordResponse;
import com.belvara.otocare.models.db.Setting;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForgotPasswordActivity extends BaseYActivity
{

	ArrayList<Date>
			timeResetPassword;
	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iTextView tvForgotPass;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iTextView tvSendNew;

	@UI(font = "VAGRoundedStd-Bold.ttf")
	private iButton buttonReset;

	@UI(font = "VAGRoundedStd-Light.otf")
	private iEditText editTextEmail;


	@Override
	protected void MAIN(boolean savedInstanceState, int layoutId)
	{
		super.MAIN(false, R.layout.activity_forgot_password);

		timeResetPassword = new ArrayList<>();
 		Util.sendFirebaseParam("ForgotPassword", SplashActivity.emailAddress);
	}


	private void showInvalidOrEmptyEmailErrorDialog()
	{
		msg().msgParams(res().getString(R.string.forgot_password_email_notvalid))
				.runOnUI()
				.show();
	}

	private void showAccountBlockedDialog()
	{
		try
		{
			// The block duration is read from the local Setting table; when no row exists the
			// message is built with "10" instead.
			String simpleSql = String.format("SELECT * FROM Setting WHERE Key = '%s'","ForgotBlockDuration");
			Setting setting = db().getData(Setting.class,simpleSql);

			String settingValue = "10";
			if (setting != null)
				settingValue = setting.Value;

			String message = String.format(res().getString(R.string.forgot_password_max_reached),settingValue);

			msg().msgParams(message)
					.runOnUI()
					.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Click(viewID = R.id.buttonReset)
	protected void resetClicked()
	{

		// Only emptiness is checked here; a badly formed address is reported later through server
		// code 902.
		if (!util().isNullOrEmpty(editTextEmail.getText()))
		{
			// The ring's listener hands the dialog in so the completion callback can dismiss it
			// once the request has been handled.
			msg().ringParams(res().getString(R.string.loading_message))
					.setListener(dialog -> OnBackground(() -> resetPassword(success ->
					{

						if (success)
							dialog.dismiss();
					})))
					.runOnUI()
					.show();
		}
		else
		{
			showInvalidOrEmptyEmailErrorDialog();
		}

	}

	private void resetPassword(OnTaskCompleted onCompleted)
	{
		// The callback still runs when offline, otherwise the loading ring opened by resetClicked
		// would stay on screen.
		if (!Util.checkInternetConnection(util()))
		{
			OnUI(() ->
			{
				Util.showOfflineDialog(this);
				if (onCompleted != null) onCompleted.run(true);
			});
			return;
		}

		String[][] params = new String[][] {
				{"email", editTextEmail.getText()},
				{"applicationId", "2"},
				{"clientDeviceID", Util.getClientDeviceID(this)}
		};

		HashMap<String, String> headerReqProp = new HashMap<>();
		headerReqProp.put("Content-Type", "application/json");

		service()
				.setURL(Constants.API_FORGOT_PASSWORD_URL)
				.setHttp(XTypes.HTTP.GET)
				.setParameter(params)
				.setHeader(Util.getAuthenticationHeader(this))
				.setType(XTypes.Service.Asynchronous)
				.setListener((res, dlg) -> OnBackground(() ->
				{

					// The listener runs on a background thread, so every dialog and field change
					// inside it is posted with OnUI.
					if (!util().isNullOrEmpty(res))
					{
						ForgotPasswordResponse data = json().deserialize(res, ForgotPasswordResponse.class);

						if (data != null && data.Code != null)
						{
							// Codes other than 200, 901, 902 and 904 show nothing, but the ring is
							// still dismissed below.
							if (data.Code == 200)
							{
								OnUI(() ->
								{
									msg().msgParams(res().getString(R.string.forgot_password_success))
											.runOnUI()
											.show();

									// Clearing the field after success means a second tap fails
									// the empty check instead of sending another request.
									editTextEmail.setText("");
								});
							}
							else if (data.Code == 901)
							{
								OnUI(() ->
								{
									// The message lists the login channels separated by '|'
									String[] bitAuthenticationCodes = data.Message.split("\\|");

									String authenticationChannel = "";
									String orChannel = "";

									// Joins the channels as a readable list, e.g. "A|B|C" gives
									// "A, B and C" and "A, B or C", while a single entry "A" gives
									// "A" in both.
									for (int i = 0; i < bitAuthenticationCodes.length; i++)
									{
										if (i > 0)
										{
											if (i + 1 < bitAuthenticationCodes.length)
											{
												authenticationChannel += ", ";
												orChannel += ", ";
											}
											else
											{
												authenticationChannel += " and ";
												orChannel += " or ";
											}
										}

										authenticationChannel += bitAuthenticationCodes[i];
										orChannel += bitAuthenticationCodes[i];
									}

									String message = String.format(res().getString(R.string.login_social_media), authenticationChannel, orChannel);

									msg().msgParams(message)
											.runOnUI()
											.show();

								});
							}
							else if (data.Code == 902)
							{
								OnUI(() -> showInvalidOrEmptyEmailErrorDialog());
							}
							else if (data.Code == 904)
							{
								OnUI(() -> showAccountBlockedDialog());
							}
						}
						else
						{
							Util.showErrorAPIDialog(this);
						}
					}
					else
					{
						OnUI(() -> Util.showErrorAPIDialog(this));
					}

					// Runs after every branch, including an empty response, so the loading ring is
					// always closed.
					if (onCompleted != null) onCompleted.run(true);

				}))
				.execute();
	}
}
