/*
 * Lets the user rate a finished emergency service request with stars, one or more service
 * categories and a comment, then posts the rating and saves it on the local request record. MAIN
 * loads the request, customer profile and vehicle in that order, then builds Rx streams over the
 * form whose combined result enables the submit button. Submitting calls sendRatingData on a
 * background thread, and its OnTaskCompleted callback either returns to Main2Activity or shows an
 * error. onResume closes the screen once the request is no longer unrated, and notification
 * launches are redirected to login or the main screen when there is nothing to rate.
 */
package com.belvara.otocare.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.ToggleButton

import com.belvara.otocare.R
import com.belvara.otocare.codes.Constants
import com.belvara.otocare.codes.DBUtil
import com.belvara.otocare.codes.Util
import com.belvara.otocare.interfaces.OnTaskCompleted
import com.belvara.otocare.models.api.emergencyassistance.GASIServiceRating
import com.belvara.otocare.models.api.generic.GenericResponse
import com.belvara.otocare.models.db.CustomerProfile
import com.belvara.otocare.models.db.EmergencyRequestHistory
import com.belvara.otocare.models.db.Vehicle
import com.belvara.otocare.models.internal.NotificationData
import com.belvara.otocare.models.internal.db.DisplayVehicle
import com.belvara.xoom.XTypes
import com.belvara.xoom.models.JsonModel
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxRatingBar
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.functions.Function5

import java.util.Date

class EmergencyServiceRating2Activity : BaseYActivity()
{
    // Views are looked up non-null, as the synthetic properties this screen used gave them
    override fun <T : android.view.View> findViewById(id: Int): T = super.findViewById<T>(id)!!
    /**
     * Resolved lazily on first use; the first use is in initView, after super.MAIN has been given
     * the layout.
     */
    private val ratingBarGASI by lazy { findViewById<RatingBar>(R.id.ratingBarGASI) }
    private val etComment by lazy { findViewById<EditText>(R.id.etComment) }
    private val btn_call_center_office by lazy { findViewById<ToggleButton>(R.id.btn_call_center_office) }
    private val btn_gasi_officer by lazy { findViewById<ToggleButton>(R.id.btn_gasi_officer) }
    private val btn_gasi_other by lazy { findViewById<ToggleButton>(R.id.btn_gasi_other) }
    /**
     * Set by loadData; stays null if the lookup throws, and every later use goes through a null
     * check or a safe call.
     */
    internal var requestHistory: EmergencyRequestHistory? = null
    /**
     * Number of category toggles found checked during the most recent sendRatingData call; it is
     * reset to zero at the start of each call.
     */
    var btnCategoryCount: Int = 0
    private var customerProfile: CustomerProfile? = null
    /**
     * Brand, type, year and police number, shown on screen; stays empty when there is no default
     * vehicle.
     */
    private var vehicleName = ""
    /**
     * Brand, type and year only, sent as the rating's Vehicle field; the police number goes in its
     * own field.
     */
    private var vehicleParam = ""
    /**
     * Found by chassis number in getDefaultVehicle, so it needs requestHistory from loadData
     * first.
     */
    private var defaultVehicle: Vehicle? = null

    override fun MAIN(isDynamicLayout: Boolean, viewID: Int)
    {

        super.MAIN(false, R.layout.activity_emergency_service_rating2)

        val titleTypeface = Typeface.createFromAsset(applicationContext.assets, "fonts/VAGRoundedStd-Bold.ttf")
        val bodyTypeface = Typeface.createFromAsset(applicationContext.assets, "fonts/VAGRoundedStd-Light.otf")

        // Order matters: getDefaultVehicle reads requestHistory from loadData, and initView reads
        // defaultVehicle.
        loadData()
        getDefaultVehicle()
        initTypeface(titleTypeface, bodyTypeface)
        initView()
        Util.sendFirebaseParam("RatingGasi", SplashActivity.emailAddress)

        // Each star change also switches the second question: for example, 3 stars shows
        // question_2 and 4 stars shows question_3.
        val ratingStreamObservable = RxRatingBar.ratingChanges(findViewById(R.id.ratingBarGASI))
                .map { ratingStars ->
                    if (ratingStars <= 3)
                    {
                        findViewById<TextView>(R.id.tv_rating_gasi_question_2).text = res().getString(R.string.emergency_rating_question_2)
                    }
                    else
                    {
                        findViewById<TextView>(R.id.tv_rating_gasi_question_2).text = res().getString(R.string.emergency_rating_question_3)
                    }
                    // Emits true ("invalid") only when fewer than one star is set, so a half star
                    // still counts as unrated.
                    ratingStars < 1
                }

        // True while the comment is empty; textChanges also emits the current text on
        // subscription.
        val commentStreamObservable = RxTextView.textChanges(findViewById(R.id.etComment))
                .map { editTextInput -> editTextInput.isEmpty() }


        // Each toggle stream emits true ("invalid") when the toggle is left unchecked after the
        // click. Clicks produce no initial value, so these streams stay silent until initButton
        // clicks them.
        val button1StreamObservable = RxView.clicks(findViewById(R.id.btn_call_center_office)).map {
            var checked = findViewById<ToggleButton>(R.id.btn_call_center_office).isChecked
            !checked
        }

        val button2StreamObservable = RxView.clicks(findViewById(R.id.btn_gasi_officer)).map {
            var checked = findViewById<ToggleButton>(R.id.btn_gasi_officer).isChecked
            !checked
        }
        val button3StreamObservable = RxView.clicks(findViewById(R.id.btn_gasi_other)).map {
            var checked = findViewById<ToggleButton>(R.id.btn_gasi_other).isChecked
            !checked
        }

        /**
         * Este objeto combineLatest nos permite combinar eventos por separado
         * en los últimos mensajes de cada uno
         */

        val invalidFormObservable = Observable.combineLatest(
                ratingStreamObservable,
                commentStreamObservable,
                button1StreamObservable,
                button2StreamObservable,
                button3StreamObservable,
                Function5<Boolean,Boolean,Boolean,Boolean,Boolean, Boolean> { ratingStreamInvalid, commentStreamInvalid,button1StreamInvalid ,button2StreamInvalid, button3StreamInvalid ->
                    Log.d("Function5 ", " ratingStreamInvalid : $ratingStreamInvalid" +
                            " commentStreamInvalid : $commentStreamInvalid" +
                            " button1StreamInvalid : $button1StreamInvalid"  +
                            " button2StreamInvalid : $button2StreamInvalid" +
                            " button3StreamInvalid : $button3StreamInvalid")


                    // Valid when rated and either a category other than "other" is chosen,
                    // or "other" is chosen together with a comment
                    ( !ratingStreamInvalid && !button1StreamInvalid && button3StreamInvalid)
                            || (!ratingStreamInvalid && !button2StreamInvalid && button3StreamInvalid)
                            || (!ratingStreamInvalid && !commentStreamInvalid && !button3StreamInvalid)
                })
        // Emits true when the form is complete. combineLatest waits until all five streams have
        // emitted. Example: 4 stars, officer checked, "other" unchecked satisfies the second
        // clause; 4 stars with "other" checked and an empty comment satisfies none, so submit
        // stays disabled.
        invalidFormObservable.subscribe({ formComplete ->
            findViewById<Button>(R.id.btnSubmit).isEnabled = formComplete
        })


        // Must run after the subscription above so that its synthetic clicks reach combineLatest.
        initButton()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener()
        {
            // Offline, nothing is sent and only the offline dialog appears.
            if(Util.checkInternetConnection(util()))
            {
                // The loading dialog's listener gets the dialog itself, and each outcome dismisses
                // it on the UI thread.
                msg().ringParams(res().getString(R.string.loading_message))
                        .runOnUI()
                        .setListener { dialog ->

                            OnBackground({


                                // The callback runs on the background thread that handled the
                                // server reply, so every UI change inside it is wrapped in OnUI.
                                sendRatingData(object : OnTaskCompleted {
                                    override fun run(isSuccess: Boolean) {
                                        if (isSuccess)
                                        {
                                            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                            // Removes the notification whose id is the hash of
                                            // this request's ID; with no request loaded, Kotlin's
                                            // hash of null is 0.
                                            notificationManager.cancel(requestHistory?.RequestID.hashCode())

                                            OnUI({


                                                dialog.dismiss()
                                                msg().msgParams(res().getString(R.string.thank_you_for_your_rating))
                                                        .onClicked {
                                                            // CLEAR_TOP with the emergency_done extra sends the
                                                            // user back to the existing main screen instead of
                                                            // stacking a new one.
                                                            val intent1 = Intent(applicationContext, Main2Activity::class.java)
                                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                            intent1.putExtra("emergency_done", "1")
                                                            startActivity(intent1)
                                                            finish()
                                                        }
                                                        .runOnUI()
                                                        .show()


                                            })



                                        }
                                        else
                                        {
                                            OnUI({


                                                dialog.dismiss()
                                                // Reached for an empty reply, a non-200 code or a
                                                // response that is not "true"; the form stays filled
                                                // so the user can retry.
                                                Util.showErrorAPIDialog(this@EmergencyServiceRating2Activity)


                                            })



                                        }
                                    }
                                })


                            })


                        }
                        .runOnUI()
                        .show()
            }

            else
            {
                Util.showOfflineDialog(this)
            }
        }


    }

    /**
     * The intent extra gives the request ID by default; a notification payload, when present,
     * takes over only after it passes the checks below.
     */
    private fun loadData()
    {
        var emergencyRequestID = intent.getStringExtra("emergency_request_id")

        if (XNotificationData != null)
        {
            try
            {
                val notificationData = XNotificationData as NotificationData


                // No account rows means no logged-in user, which is handled before the request
                // itself.
                val accountCount = db().count("SELECT COUNT(*) FROM Account")

                // Matches only requests still unrated (rating 0 or NULL); single quotes in the ID
                // are doubled to keep the SQL literal intact.
                val emergencyRequest = db().getData(EmergencyRequestHistory::class.java,
                        String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = '%s' AND (ServiceRating = 0 OR ServiceRating IS NULL)", notificationData.ID?.replace("'", "''")), 0)


                if (accountCount <= 0)
                {
                    msg().toast(res().getString(R.string.please_login_first))
                    util().startActivity(SplashActivity::class.java)
                    // finish() does not return from this method, so the lookups below still run.
                    finish()
                }
                else if(emergencyRequest == null)
                {
                    // The request is already rated or unknown, so the main screen opens with the
                    // same emergency_done flag used after a successful rating.
                    util().startActivity(Main2Activity::class.java,"emergency_done","1")
                    finish()

                } else
                {
                    emergencyRequestID = notificationData.ID




                }
            }
            catch (e: Exception)
            {
                // A failure here leaves emergencyRequestID at the intent value, and loading goes
                // on with that ID.
                e.printStackTrace()
            }
        }

        // DBUtil.parseString builds the ID's SQL form, unlike the hand-quoted queries elsewhere in
        // this class.
        val query = String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = %s", DBUtil.parseString(emergencyRequestID))
        try
        {
            requestHistory = db().getData<EmergencyRequestHistory>(EmergencyRequestHistory::class.java, query)
            // Takes the first CustomerProfile row; its CustomerID is sent with the rating.
            customerProfile = db().getData(CustomerProfile::class.java, "SELECT * FROM CustomerProfile")
        }
        catch (ex: Exception)
        {
            LOG(ex)
            // On a read failure the user sees an error message, and dismissing it closes the
            // screen.
            msg().msgParams(getString(R.string.error_while_get_data)).onClicked {
                finish()
            }.runOnUI().show()
        }
    }

    /**
     * The activity closes when this emergency request is no longer unrated.
     */
    private fun validateRatingData()
    {
        // Runs on every resume, so a request rated from another screen closes this one as soon as
        // it comes back to the front.
        val emergencyRequest = db().getData(EmergencyRequestHistory::class.java,
                String.format("SELECT * FROM EmergencyRequestHistory WHERE RequestID = '%s' AND (ServiceRating = 0 OR ServiceRating IS NULL)", requestHistory?.RequestID?.replace("'", "''")), 0)

        if (emergencyRequest == null)
        {
            this@EmergencyServiceRating2Activity.finish()
        }

    }

    private fun getDefaultVehicle() {
        val vc = requestHistory?.ChassisOrGoxcNumber
        try {
            // The chassis number is quoted by hand with single quotes doubled; a null request puts
            // the text "null" into the literal.
            defaultVehicle = db().getData(Vehicle::class.java, "SELECT * FROM Vehicle WHERE ChassisNumber='" + vc?.replace("'", "''") + "'",
                    0)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reads the current form state, posts it asynchronously and always reports the outcome once
     * through callback, which may be null.
     */
    internal fun sendRatingData(callback: OnTaskCompleted?) {
        Util.getAuthenticationHeader(service(), json())

        val category = ArrayList<String>()
        category.clear()
        btnCategoryCount = 0

        // Checked toggles are added in a fixed order: call center, officer, other. With officer
        // and other checked, cat becomes "<officer text>;<others text>".
        if(btn_call_center_office.isChecked){
            category.add(Util.getStringByLocal(this, R.string.call_center_gasi))
            btnCategoryCount++
        }
        if(btn_gasi_officer.isChecked){
            category.add(Util.getStringByLocal(this, R.string.gasi_officer))
            btnCategoryCount++
        }
        if(btn_gasi_other.isChecked){
            category.add(Util.getStringByLocal(this, R.string.gas_others))
            btnCategoryCount++
        }

        val cat = TextUtils.join(";", category)

        var comments = etComment.text.toString()

        // Encodes "&" as %26 and swaps straight double quotes for a curly quote before sending;
        // the text stored locally later is the raw EditText text.
        if(etComment.text.toString().contains("&")){
            comments = comments.replace("&", "%26", true)
        }
        if(etComment.text.toString().contains("\""))
        {
            comments = comments.replace("\"", "“", true)
        }

        val model = GASIServiceRating()
        model.RequestID = requestHistory?.RequestID
        model.Comment = comments
        // Uses the RatingBar's integer progress, not its float rating.
        model.ServiceRate = ratingBarGASI.progress
        model.CustomerID = customerProfile?.CustomerID
        model.Vehicle = vehicleParam
        model.PoliceNumber = defaultVehicle?.PoliceNumber
        model.Category = cat

        // send to server
        service().setURL(Constants.API_GASI_RATING_2_URL)
                .setHttp(XTypes.HTTP.POST)
                .setHeader(Util.getAuthenticationHeader(this))
                .setComplexParameter(model)
                .setType(XTypes.Service.Asynchronous)
                .setListener { res, _ ->

                    OnBackground({



                        // Stays false for an empty reply, so the callback still runs and reports
                        // failure.
                        var isSuccess = false


                        if (!util().isNullOrEmpty(res)) {
                            // Success needs a parsed body, metadata Code 200 and a response string
                            // that parseBoolean reads as true, case-insensitive. For example, a
                            // response of "false" fails.
                            val result = json().deserialize(res, object : JsonModel<GenericResponse<String>>() {}) as GenericResponse<String>?
                            isSuccess = result != null && result.metadata != null && result.metadata!!.Code == 200 && result.response != null && java.lang.Boolean.parseBoolean(result.response)
                            if (isSuccess) {
                                try {
                                    if (requestHistory != null) {
                                        // The local record gets the same progress, the unescaped
                                        // comment and a timestamp in "yyyy-MM-dd HH:mm:ss" form.
                                        requestHistory!!.ServiceRating = ratingBarGASI.progress
                                    }
                                    if (requestHistory != null) {
                                        requestHistory!!.ServiceRatingComment = etComment.text.toString()
                                    }
                                    if (requestHistory != null) {
                                        requestHistory!!.DateTimeUpdated = to()._string(Date(), "yyyy-MM-dd HH:mm:ss")
                                    }
                                    if (requestHistory != null) {
                                        // IsSync is set to 0 on the saved record.
                                        requestHistory!!.IsSync = 0
                                    }


                                    // A failed local write is only logged; the callback still
                                    // receives true because the server accepted the rating.
                                    db().execute(Util.generateInsertOrReplaceQuery(requestHistory))
                                } catch (ex: Exception) {
                                    LOG(ex)
                                }

                            }
                        }

                        // Called exactly once per reply, on the background thread, whether the
                        // reply succeeded or not.
                        callback?.run(isSuccess)

                    })



                }.execute()
    }

    /**
     * Titles and the submit button use the bold face; body text, toggles and the comment use the
     * light face.
     */
    private fun initTypeface(titleTypeface: Typeface,bodyTypeface: Typeface) {
        findViewById<TextView>(R.id.tvThankYou).typeface = titleTypeface
        findViewById<TextView>(R.id.tvVehicle).typeface = bodyTypeface
        findViewById<TextView>(R.id.tv_rating_gasi_question_1).typeface = bodyTypeface
        findViewById<TextView>(R.id.tv_rating_gasi_question_2).typeface = bodyTypeface
        findViewById<Button>(R.id.btnSubmit).typeface = titleTypeface
        findViewById<ToggleButton>(R.id.btn_call_center_office).typeface = bodyTypeface
        findViewById<ToggleButton>(R.id.btn_gasi_officer).typeface = bodyTypeface
        findViewById<ToggleButton>(R.id.btn_gasi_other).typeface = bodyTypeface

        findViewById<EditText>(R.id.etComment).typeface = bodyTypeface
    }

    private fun initButton()
    {

        // Clicking each toggle twice gives every click stream a first value for combineLatest and
        // leaves each toggle in the state it started in.
        btn_call_center_office.performClick()
        btn_gasi_officer.performClick()
        btn_gasi_other.performClick()
        btn_call_center_office.performClick()
        btn_gasi_officer.performClick()
        btn_gasi_other.performClick()


    }
    fun initView()
    {
        // Starts disabled; only the combined form stream turns it on.
        findViewById<Button>(R.id.btnSubmit).isEnabled = false


        // The rating bar's height is set to the star drawable's minimum height so the stars are
        // not cropped; if the drawable fails to load, the layout height is left alone.
        val drawableLayerList = ResourcesCompat.getDrawable(resources, R.drawable.rating_bar_layer_list, null)

        val drawableHeight= drawableLayerList?.minimumHeight
        val rtLayoutParams = ratingBarGASI.layoutParams

        if (drawableHeight != null) {
            rtLayoutParams.height = drawableHeight
            ratingBarGASI.layoutParams = rtLayoutParams
        }
        if (defaultVehicle != null)
        {
            // Brand, type, year and police number come from the DisplayVehicle row for the default
            // vehicle's ID.
            val displayVehicle = db().getData(DisplayVehicle::class.java,
                    DisplayVehicle.getDisplayVehicleById(defaultVehicle!!.VehicleID))
            vehicleName = displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear + " " + displayVehicle.PoliceNumber
            vehicleParam = displayVehicle.VehicleBrand + " " + displayVehicle.VehicleType + " " + displayVehicle.VehicleYear
            findViewById<TextView>(R.id.tvVehicle).text =
                    resources.getString(R.string.gasi_vehicle_format,vehicleName,resources.getString(R.string.emergency))
        }
        else
        {
            // Without a vehicle, "-" is shown and vehicleParam stays empty for the request.
            findViewById<TextView>(R.id.tvVehicle).text = "-"

        }



    }

    override fun onResume()
    {
        // Runs before super.onResume so a request that is already rated finishes the screen before
        // it resumes.
        validateRatingData()
        super.onResume()
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
        // Also closes the activities below this one in the same task, so Back leaves the app
        // instead of returning to an earlier screen.
        finishAffinity()
    }
}
