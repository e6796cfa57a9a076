/*
 * Shows one inbox message in a web view and lets the user share its link or mark a redeemable
 * message as used. MAIN picks the message ID from the "ID" extra or from push notification data,
 * loads the stored Account, then either resolves a deep link title through handleDeepLink or goes
 * straight to initialize. initialize marks the row read, reloads it into the shared message field,
 * sets up the invalidate button and calls initWebView to render HTML. onNewIntent repeats this for
 * a newly delivered notification. Server calls run asynchronously and report back through
 * OnTaskCompleted, while UI changes are posted with OnUI.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.ObservableWebView;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.inbox.InvalidateMessageResponse;
import com.belvara.otocare.models.api.inbox.PullMessageResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.Message;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InboxDetail2Activity extends BaseYActivity {

	/**
	 * Renders the message HTML, and its content height and scroll offset decide when btnInvalidate
	 * is revealed.
	 */
	@UI
	ObservableWebView webView;
	/**
	 * Hidden by initialize and shown only for redeemable messages, either once the content is
	 * scrolled to the bottom or when it already fits on screen.
	 */
	@UI
	iButton btnInvalidate;

	/**
	 * Loaded by getData in MAIN; when it is null, MAIN opens the login screen instead of showing a
	 * message.
	 */
	private Account account;
	/**
	 * Holds the latest raw response body; each service listener writes it before reading it on a
	 * background thread.
	 */
	private String result;
	/**
	 * Null until onCreateOptionsMenu runs, so initialize checks it and onCreateOptionsMenu
	 * re-applies visibility; share visibility is correct whichever of the two runs first.
	 */
	private MenuItem menuShare;
	/**
	 * The MessageID used by every query and request here; set from the intent, from notification
	 * data or from a deep-linked row.
	 */
	private String ID;
	/**
	 * Set only when a "dl_attrs" extra is present; onBackPressed then starts the main screen in a
	 * fresh task.
	 */
	private boolean isDeepLink;
	/**
	 * The currently shown row, reloaded by initialize and mutated in memory by the welcome branch,
	 * by invalidation and by sharing.
	 */
	private Message message;

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Encodes a plain text value for use in HTML content or a quoted attribute
	private static String htmlText(String value) {
		return value == null ? "" : TextUtils.htmlEncode(value);
	}

	/**
	 * Only runs when XNotificationData is set and its Target names this class. With isResume false
	 * (from MAIN) it just stores the ID and leaves the rest of MAIN's flow to show the message;
	 * with isResume true (from onNewIntent) it re-initializes at once. Without a stored Account,
	 * or with a missing or wrong Target, it returns to the splash screen and finishes.
	 */
	private void ProcessNotifAction(boolean isResume) {
		if(XNotificationData!=null){
			NotificationData dt = (NotificationData) XNotificationData;
			if (dt.Target != null) {
				if (dt.Target.getSimpleName().equals(InboxDetail2Activity.class.getSimpleName())) {

					Account acc = null;
					try {
						acc = db().getData(Account.class, "SELECT * FROM [Account]", 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (acc == null) {
						msg().toast(res().getString(R.string.please_login_first));
						util().startActivity(SplashActivity.class);
						finish();
					}
					else {
						ID = dt.ID;
						if(isResume) initialize();
					}


				} else {
					msg().toast("Wrong push notif category");
					util().startActivity(SplashActivity.class);
					finish();
				}
			} else {
				msg().toast("Can't get push notif category");
				util().startActivity(SplashActivity.class);
				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Both extras must be non-empty; the class name is resolved by reflection and the JSON is
		// deserialized into it. On failure the exception is only printed, XNotificationData keeps
		// its previous value, and ProcessNotifAction still runs.
		String data = intent.getStringExtra("XOOMDataJson");
		String clsName = intent.getStringExtra("XOOMDataClassName");

		if (data != null && clsName != null && !data.equals("") && !clsName.equals("")) {
			try {
				Class<?> notifClass = Class.forName(clsName);
				XNotificationData = json().deserialize(data, notifClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ProcessNotifAction(true);
	}

	/**
	 * Resets the web view, the listeners and the button first, because this can run again on the
	 * same instance for a different message.
	 */
	private void initialize() {
		if (!util().isNullOrEmpty(ID)) {
			webView.loadUrl("about:blank");
			webView.setOnScrollChangedCallback(null);
			btnInvalidate.setOnClickListener(null);
			btnInvalidate.setEnable(true);
			btnInvalidate.setText(res().getString(R.string.inbox_invalidate));
			btnInvalidate.setVisibility(View.GONE);

			try {
				// Marks the row read before it is loaded, so the reloaded message already carries
				// IsRead=1 and IsSync=0.
				db().execute("UPDATE Message SET IsRead=1,IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE MessageID='"
						+ escapeSql(ID) + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}


			try {
				message = db().getData(Message.class, "SELECT * FROM Message WHERE MessageID='" + escapeSql(ID) + "'", 0);
				if (message != null) {
					if (menuShare != null) {
						if (!util().isNullOrEmpty(message.ShareLink)) {
							menuShare.setVisible(true);
						} else {
							menuShare.setVisible(false);
						}

					}

					// Outside the start–end period the button is disabled but stays hidden until
					// the scroll rules show it; both bounds must be present for the check.
					if (!util().isNullOrEmpty(message.EndPeriod) && !util().isNullOrEmpty(message.StartPeriod)) {
						if (new Date().after(to()._date(message.EndPeriod)) || new Date().before(to()._date(message.StartPeriod))) {
							btnInvalidate.setEnable(false);
						}
					}

					// A redeemable message that is already used shows the button at once, disabled
					// and labelled as used.
					if (message.IsRedeemable == 1 && message.IsUsed == 1) {
						btnInvalidate.setEnable(false);
						btnInvalidate.setText(res().getString(R.string.voucher_used));
						btnInvalidate.setVisibility(View.VISIBLE);
					}

					initWebView();
				} else {
					msg().toast("Can't get message data");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (message != null) {
				if (message.IsRedeemable == 1 && message.IsUsed == 0) {
					// Covers content that fits without scrolling, where the scroll callback would
					// never fire. Content height is in CSS pixels and is scaled by density; for
					// example, a height of 500 at density 2.0 gives 1000, so the button shows if
					// the view is at least 990 px tall. The listener removes itself once a height
					// is known and returns true so drawing continues.
					webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (webView.getContentHeight() > 0) {
								int max = (int) Math.floor(webView.getContentHeight() * res().getDisplayMetrics().density);
								if (max - 10 <= webView.getHeight())
									btnInvalidate.setVisibility(View.VISIBLE);
								webView.getViewTreeObserver().removeOnPreDrawListener(this);
							}
							return true;
						}
					});
				}
			}

			// Shows the button when the content is within 10 px of the bottom. For example,
			// content height 500 at density 2.0 gives 1000 px, and in an 800 px view the threshold
			// is 1000 - 800 - 10 = 190, so t >= 190 reveals it. It checks the live message, so the
			// condition stops matching once invalidation sets IsUsed to 1.
			webView.setOnScrollChangedCallback((l, t) -> {
				if (message.IsRedeemable == 1 && message.IsUsed == 0) {
					if (t >= (int) Math.floor(webView.getContentHeight() * res().getDisplayMetrics().density) - webView.getHeight() - 10) {
						btnInvalidate.setVisibility(View.VISIBLE);
					}
				}
			});

			btnInvalidate.setOnClickListener(() -> {
				msg().msgParams(res().getString(R.string.inbox_invalidate_confirmation)).setGravity(Gravity.CENTER).setButton(res().getString(R.string.yes), res().getString(R.string.no)).onClicked(n -> {
					// n == 0 is the first (yes) button; the loading ring starts the request in its
					// listener and is dismissed when invalidateMessage reports true.
					if (n == 0) {
						msg().ringParams(res().getString(R.string.loading_message)).setListener(d -> {
							OnBackground(() -> {
								invalidateMessage((s) -> {
									if (s) OnUI(d::dismiss);
								});
							});
						}).show();
					}
				}).show();
			});
		} else {
			msg().toast("Can't get Message ID");
			finish();
		}
	}

	@Override
	protected void MAIN(boolean isResume, int layout) {
		// Ignores its own arguments and always passes false and this screen's layout to the base
		// class.
		super.MAIN(false, R.layout.activity_inbox_detail2);

		actionBar().setDisplayHomeAsUpEnabled(true);
		actionBar().setHomeButtonEnabled(true);
		SpannableString s = new SpannableString(getString(R.string.inbox_action_bar_title));
		s.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar().setTitle(s);

		// The "ID" extra takes priority; notification data is consulted only when that extra is
		// empty. handleDeepLink may replace the ID later.
		if (!util().isNullOrEmpty(getIntent().getStringExtra("ID"))) {
			ID = getIntent().getStringExtra("ID");
		} else {
			ProcessNotifAction(false);
		}

		btnInvalidate.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
		isDeepLink = false;
		getData();

		if (account != null) handleDeepLink();
		else {
			// The login intent clears the task, but this activity does not call finish itself
			// here.
			Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);
			msg().toast(getResources().getString(R.string.please_login_first));
		}
	}

	/**
	 * Sends a GET with messageID and customerID; customerID stays empty when no CustomerProfile
	 * row exists or the read fails.
	 */
	private void invalidateMessage(OnTaskCompleted onTaskCompleted) {
		String URL = Constants.API_INVALIDATE_MESSAGE_URL;
		HashMap<String, String> header = Util.getAuthenticationHeader(InboxDetail2Activity.this);
		String customerID = "";

		try {
			CustomerProfile cp = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
			if (cp != null) customerID = cp.CustomerID;

		} catch (Exception e) {
			e.printStackTrace();
		}

		String[][] param = new String[][]{
				{"messageID", ID},
				{"customerID", customerID},
		};

		service()
				.setURL(URL)
				.setHeader(header)
				.setHttp(XTypes.HTTP.GET)
				.setParameter(param)
				.setType(XTypes.Service.Asynchronous)
				.setListener((res, d) -> {
					this.result = res;

					OnBackground(() -> {
						if (!util().isNullOrEmpty(this.result)) {
							if (!this.result.equalsIgnoreCase("[]")) {


								InvalidateMessageResponse imr = null;

								try {
									imr = json().deserialize(this.result, new InvalidateMessageModel(this));
									// Both "200" and "901" count as success and mark the message
									// used; "901" additionally shows the server's message text.
									if (imr.getResponse().getStatus().equalsIgnoreCase("200") || imr.getResponse().getStatus().equalsIgnoreCase("901")) {

										try {
											db().execute("UPDATE Message SET IsUsed=1,IsSync=0,DateTimeUpdated=(strftime('%Y-%m-%d %H:%M:%f','now','localtime')) WHERE MessageID='"
													+ escapeSql(ID) + "'");
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Updates the in-memory copy too, so the scroll and
										// pre-draw rules stop treating the voucher as unused.
										message.IsUsed = 1;

										InvalidateMessageResponse finalImr = imr;
										OnUI(() -> {
											btnInvalidate.setEnable(false);
											btnInvalidate.setText(res().getString(R.string.voucher_used));
											if (finalImr.getResponse().getStatus().equalsIgnoreCase("901")) {
												msg().msgParams("" + finalImr.getResponse().getMessage()).setGravity(Gravity.CENTER).show();
											}
										});

									} else {
										OnUI(() -> msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show());
									}
								} catch (Exception e) {
									e.printStackTrace();
									OnUI(() -> msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show());
								}
							} else {
								OnUI(() -> msg().msgParams(res().getString(R.string.error_api)).runOnUI().setGravity(Gravity.CENTER).show());
							}
						} else {
							OnUI(() -> msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show());
						}
						// Reached after every response branch handled above, so the caller's
						// loading ring is dismissed even after an error dialog.
						onTaskCompleted.run(true);
					});
				}).execute();
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// CSS loads the two fonts from app assets; the vag-bold and vag-light wrappers apply them
		// to nested elements.
		String head =
				"<html>\n" +
						"<head>\n" +
						"<meta charset=\"UTF-8\">\n" +
						"<style>\n" +
						"@font-face {\n" +
						"font-family: 'VAGRoundedStd-Light';" +
						"src: url('file:///android_asset/fonts/VAGRoundedStd-Light.otf');\n" +
						"}\n" +
						"@font-face {\n" +
						"font-family: 'VAGRoundedStd-Bold';" +
						"src: url('file:///android_asset/fonts/VAGRoundedStd-Bold.ttf');\n" +
						"}\n" +
						"\n" +
						"body {max-width: 100%;} \n" +
						"img {width: 100%;}" +
						"pre {white-space: pre-wrap;  margin: 2px 7px 2px 7px;} \n" +
						".vag-bold *{\n" +
						"\tfont-family: 'VAGRoundedStd-Bold';\n" +
						"}\n" +
						"\n" +
						".vag-light *{\n" +
						"\tfont-family: 'VAGRoundedStd-Light';\n" +
						"}\n" +
						"h2 { margin:  20px 0px 7px 0px; }\n" +
						"</style>" +
						"</head>\n";

		String head_message;
		String img = "";
		// A 10 px spacer that is kept only when an image or video tag is emitted; every other
		// branch clears it.
		String mediaTemp = "<div style='min-height:10px;'></div>\n";
		// MessageID "-1" is rendered with a fixed, locally built welcome header and body in place
		// of the stored ones; the customer name is HTML-encoded before it is inserted.
		if (message.MessageID.equalsIgnoreCase("-1")) {
			//"Welcome"
			String customerName = "";
			try {
				CustomerProfile cp = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
				if (cp != null && !util().isNullOrEmpty(cp.Name))customerName = TextUtils.htmlEncode(cp.Name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			message.MessageHeader = res().getString(R.string.inbox_welcome_title);
			message.MessageBody =
					"<p>Hai " + customerName + ",</p>" +
							"<p>Terimakasih sudah mengunduh Garda Mobile Otocare, Peace of Mind di Saku Anda! Untuk memulai, berikut ini beberapa hal menyenangkan yang bisa anda lakukan:</p>" +
							"<ul>" +
							"<li>Memonitor pengeluaran untuk servis dan bensin.</li>" +
							"<li>Memasang pengingat untuk memperbaharui SIM, STNK, dan polis asuransi.</li>" +
							"<li>Meminta penawaran asuransi Garda Oto.</li>" +
							"<li>Melaporkan klaim untuk asuransi Garda Oto (khusus pelanggan).</li>" +
							"<li>Mencari cabang Asuransi Astra terdekat, Garda Center, rumah sakit, pom bensin, supermarket, " +
							" dan tempat-tempat terdekat lainnya.</li>" +
							"</ul>" +
							"<p>Masih banyak lagi fitur yang dapat anda coba dan lebih banyak lagi fitur yang akan diperkenalkan." +
							" Mohon bantu kami untuk memberikan peace of mind bagi anda dengan menilai atau memberikan feedback di App Store. Enjoy the apps!</p>\n" +
							"<hr/>\n" +
							"<p>Hi " + customerName + ",</p>" +
							"<p>Thank you for downloading Garda Mobile Otocare, a Peace of Mind in Your Pocket!" +
							"<br/>To get you started, here are some of the fun things you can try:</p>" +
							"<ul>" +
							"<li>Record and monitor your car fuel and maintenance expenses.</li>" +
							"<li>Set reminder to renew your driving license, vehicle registration, and insurance policy.</li>" +
							"<li>Request a Garda Oto insurance quotation.</li>" +
							"<li>Submit your claim to Garda Oto Insurance (for registered customer only).</li>" +
							"<li>Find Asuransi Astra's Branch, Garda Center, hospital, gas station, supermarket," +
							" and other places nearby.</li>" +
							"</ul>" +
							"<p>There are a lot more to explore, and more features are always in the works. " +
							" Help us provide better peace of mind for you by rating and dropping feedback on App Store. Enjoy the apps!</p>";

			head_message = head
					+ "\n"
					+ "<body>\n"
					+ "<div class='vag-bold'>\n"
					+ "\t<h2 style=\"font-size:18px; color:#2d3534;\">" + htmlText(message.MessageHeader) + "</h2>\n" +
					"</div>\n";
			mediaTemp = "";
		} else {
			// The header is encoded through htmlText, while MessageBody is inserted unencoded into
			// the pre block so that its markup renders.
			head_message = head
					+ "\n"
					+ "<body>\n"
					+ "<div class='vag-bold'>\n"
					+ "\t<h2 style=\"font-size:18px; color:#2d3534;\">" + htmlText(message.MessageHeader) + "</h2>\n" +
					"</div>\n";

			if (!util().isNullOrEmpty(message.MediaURL)) {
				// MediaType 1 emits an image and 0 emits an mp4 video; any other type, or an empty
				// URL, emits no media and no spacer.
				if (message.MediaType == 1) {
					img = "\t<img src = '" + htmlText(message.MediaURL) + "' >\n";
				} else if (message.MediaType == 0) {
					img = "\t<video style='width:100%;'><source src='" + htmlText(message.MediaURL) + "' type='video/mp4'></video>\n";
				} else {
					mediaTemp = "";
				}
			} else {
				mediaTemp = "";
			}
		}

		// ScheduleDate must match the stored "yyyy-MM-dd HH:mm:ss.SSS" pattern; it is shown as
		// day, formatted month and year separated by spaces.
		Date dateMessage = to()._date(message.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
		String date = Util.getDayFromDate(dateMessage) + " " + Util.formattedMonth(dateMessage) + " " + Util.getYearFromDate(dateMessage);
		String tail =
				"<div class='vag-light'>\n" +
						"\t<span style=\"font-size:13px; color:#607D8B;\">" + date + "</span>\n" +
						"</div>\n" +
						"<div style='min-height:5px;'></div>\n" +
						"<div>\n" +
						img +
						"</div>\n" +
						mediaTemp +
						"<div class='vag-light'>\n" +
						"<pre style=\"font-size:14px; color:#455a64;\">" + message.MessageBody + "</pre>\n" +
						"</div>\n" +
						"<div style='min-height:20px;'></div>\n" +
						"</body>\n" +
						"</html>";

		String dataToShow = head_message + tail;
		webView.setBackgroundColor(Color.WHITE);
		webView.loadDataWithBaseURL("", dataToShow, "text/html", "utf-8", "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		// Share stays hidden until a loaded message has a non-empty ShareLink; initialize updates
		// it again if the menu already exists.
		menuShare = menu.findItem(R.id.action_share);
		if (message != null) {
			if (!util().isNullOrEmpty(message.ShareLink)) {
				menuShare.setVisible(true);
			} else {
				menuShare.setVisible(false);
			}
		} else {
			menuShare.setVisible(false);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(this, Main2Activity.class);
		// For deep links, the main screen replaces the whole task; otherwise it is started
		// normally. Both cases pass the FRAGMENT_ID extra.
		if (isDeepLink) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("FRAGMENT_ID", 3);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both branches fall through to super.onOptionsItemSelected, so its return value is what
		// gets reported.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.action_share) {
			msg().ringParams(res().getString(R.string.loading_message))
					.setListener(d -> {
						if (Util.checkInternetConnection(util())) {
							if (!message.ShareLink.startsWith("https://") && !message.ShareLink.startsWith("http://")) {
								message.ShareLink = "http://" + message.ShareLink;
							}
							Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
							messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, message.MessageHeader);
							messageIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.ShareLink);
							messageIntent.setType("text/plain");
							messageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(Intent.createChooser(messageIntent, res().getString(R.string.share).concat("...")));
						} else {
							msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show();
						}
						d.dismiss();
					})
					.show();
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the matching row with the latest ScheduleDate, or the getData result when none
	 * matches. If the query throws, the blank Message created first is returned instead.
	 */
	private Message getMessageByTitle(String messageTitle) {
		Message m = new Message();
		try {

			m = db().getData(Message.class, "SELECT * FROM Message WHERE MessageHeader='" + escapeSql(messageTitle) + "'  ORDER BY DATETIME([ScheduleDate]) DESC", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * Builds an incremental pull from the newest local ScheduleDate and LastModified, each
	 * reformatted from "yyyy-MM-dd HH:mm:ss.SSS" to the compact "yyyyMMddHHmmssSSS"; with an empty
	 * table both are sent as empty strings.
	 */
	private void pullMessageByDate(OnTaskCompleted onTaskCompleted) {
		String URL = Constants.API_PULL_MESSAGE_URL;
		HashMap<String, String> header = Util.getAuthenticationHeader(InboxDetail2Activity.this);
		String applicationID = "2";
		Message m = null;
		try {
			m = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([ScheduleDate]) DESC LIMIT 1", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String scheduleDate = "";
		if (m != null) {
			Date scheduleDt = to()._date(m.ScheduleDate, "yyyy-MM-dd HH:mm:ss.SSS");
			scheduleDate = to()._string(scheduleDt, "yyyyMMddHHmmssSSS");
		} else {
			scheduleDate = "";
		}
		// Reads account directly, so this depends on MAIN having loaded an Account; handleDeepLink
		// is only reached in that case.
		String accountMobileID = account.AccountMobileID + "";
		String lastModified = "";
		m = null;
		try {
			m = db().getData(Message.class, "SELECT * FROM Message ORDER BY DATETIME([LastModified]) DESC LIMIT 1", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (m != null) {
			Date lastModifiedDt = to()._date(m.LastModified, "yyyy-MM-dd HH:mm:ss.SSS");
			lastModified = to()._string(lastModifiedDt, "yyyyMMddHHmmssSSS");
		} else {
			lastModified = "";
		}

		String[][] param = new String[][]{
				{"ApplicationID", applicationID},
				{"ScheduleDate", scheduleDate},
				{"AccountMobileID", accountMobileID},
				{"LastModified", lastModified},
		};

		service()
				.setURL(URL)
				.setHeader(header)
				.setHttp(XTypes.HTTP.GET)
				.setParameter(param)
				.setType(XTypes.Service.Asynchronous)
				.setListener((res, d) -> {
					this.result = res;
					OnBackground(() -> {
						if (!util().isNullOrEmpty(this.result)) {
							// A "[]" body means nothing new and is skipped without an error; only
							// an empty body shows the connection error. The callback gets true
							// either way.
							if (!this.result.equalsIgnoreCase("[]")) {
								ArrayList<PullMessageResponse> messages = json().deserialize(this.result, new PullMessageListModel(this));
								if (messages != null) {
									saveAllMessage(messages);
								}
							}
						} else {
							OnUI(() -> msg().msgParams(res().getString(R.string.error_connection_failed)).runOnUI().setGravity(Gravity.CENTER).show());
						}
						onTaskCompleted.run(true);
					});
				}).execute();
	}

	/**
	 * Converts each server record into a Message row; boolean flags become 1 or 0, and IsSync is
	 * set to 1 for rows that came from the server.
	 */
	private void saveAllMessage(ArrayList<PullMessageResponse> messages) {
		ArrayList<Message> messageFound = new ArrayList<>();
		for (PullMessageResponse message : messages) {
			Message m = new Message();
			m.MessageID = message.getMessageID() + "";
			m.MessageHeader = message.getMessageHeader();
			m.MessageBody = message.getMessageBody();
			Date date = to()._date(message.getScheduleDate(), "yyyy-MM-dd HH:mm:ss.SSS");
			// Round-trips ScheduleDate through a Date so it is stored in the pattern the other
			// queries parse.
			m.ScheduleDate = to()._string(date, "yyyy-MM-dd HH:mm:ss.SSS");
			m.IsActive = message.isActive() ? 1 : 0;
			m.MediaURL = message.getMediaURL();
			m.ApplicationID = message.getApplicationID();
			m.MediaType = message.isMediaType() ? 1 : 0;
			m.ProgramID = message.getProgramID();
			m.IsRedeemable = message.isRedeemable() ? 1 : 0;
			m.IsSync = 1;
			m.ProgramTypeID = message.getProgramTypeID();
			m.IsSwipe = message.getIsSwipe();
			m.StartPeriod = message.getStartPeriod();
			m.EndPeriod = message.getEndPeriod();
			m.IsRead = message.getIsRead();
			m.IsUsed = message.getIsUsed();
			m.LastModified = message.getLastModified();
			m.ShareLink = message.getShareLink();
			messageFound.add(m);
		}
		if (messageFound.size() > 0) {
			// Rows are passed in slices with a size of 400, and each slice is written with the
			// statement built by Util.generateInsertOrReplaceQuery; a failing slice is only
			// printed and does not stop the others.
			Util.sliceArrayListAndDoTheJob(messageFound, 400, (data) -> {
				try {
					db().execute(Util.generateInsertOrReplaceQuery(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}
	}

	public void handleDeepLink() {
		// The "dl_attrs" map carries a "title" used to find the message by its header rather than
		// by ID.
		HashMap<String, Object> attrs = (HashMap<String, Object>) getIntent().getSerializableExtra("dl_attrs");

		if (attrs != null) {

			isDeepLink = true;
			String title = (String) attrs.get("title");

			if (util().isConnecToInternet()) {

				// When online, it first pulls new messages so the deep-linked title can be found,
				// then looks it up and initializes on the UI thread.
				msg().ringParams(res().getString(R.string.loading_message))
						.setListener(d -> OnBackground(() -> pullMessageByDate(r -> {
							if (r) {
								OnUI(() -> {
									d.dismiss();
									message = getMessageByTitle(title);
									if (message != null) {
										ID = message.MessageID;
										initialize();
									} else {
										msg().toast("Can't get message data");
										finish();
									}
								});

							} else {
								OnUI(() -> {
									msg().toast("Can't get message data");
									finish();
								});
							}
						})))
						.show();
			} else {
				// When offline, it looks the title up only among messages already stored.
				message = getMessageByTitle(title);
				if (message != null) {
					ID = message.MessageID;
					initialize();
				} else {
					msg().toast("Can't get message data");
					finish();
				}

			}

		} else {
			// Without deep link data, it shows the ID chosen in MAIN; an empty ID makes initialize
			// finish with a toast.
			initialize();
		}
	}

	private void getData() {
		try {
			// Takes the first Account row; account stays null when none exists or the query
			// throws.
			account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passed as the second argument to json().deserialize; its generic parameter is the type the
	 * result is assigned to, here one InvalidateMessageResponse.
	 */
	static class InvalidateMessageModel extends JsonModel<InvalidateMessageResponse> {
		final InboxDetail2Activity activity;

		InvalidateMessageModel(InboxDetail2Activity activity) {
			super();
			this.activity = activity;
		}
	}

	/**
	 * Used the same way for the pull response, whose result is a list of PullMessageResponse
	 * records.
	 */
	static class PullMessageListModel extends JsonModel<ArrayList<PullMessageResponse>> {
		final InboxDetail2Activity activity;

		PullMessageListModel(InboxDetail2Activity activity) {
			super();
			this.activity = activity;
		}
	}

}
