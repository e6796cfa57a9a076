/*
 * Shows one insurance policy, picked by the "PolicyNo" intent extra, with two actions: renewing it
 * through a chatbot page and upgrading it through a web page. On start, MAIN loads the customer
 * profile and the matching Insurance row from the local database, localises the views, then wires
 * both click handlers. Renewal calls getChatBotURL, which also uploads any rows not yet synced and
 * marks them synced once the server accepts them. Upgrade calls getUpgradePolicyURL. Both calls
 * store the URL they receive in a field and only then report through an OnTaskCompleted callback,
 * so handlers read the field inside the callback.
 */
package com.belvara.otocare.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import com.belvara.otocare.R
import com.belvara.otocare.codes.Constants
import com.belvara.otocare.codes.LocaleHelper
import com.belvara.otocare.codes.Util
import com.belvara.otocare.interfaces.OnTaskCompleted
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLRequest
import com.belvara.otocare.models.api.gardaotodigital.ChatbotURLResponse
import com.belvara.otocare.models.api.gardaotodigital.UpgradePolicyURLRequest
import com.belvara.otocare.models.api.gardaotodigital.UpgradePolicyURLResponse
import com.belvara.otocare.models.api.sync.SyncCustomerProfile
import com.belvara.otocare.models.api.sync.SyncCustomerRequest
import com.belvara.otocare.models.api.sync.SyncInsuranceResponse
import com.belvara.otocare.models.db.CustomerProfile
import com.belvara.otocare.models.db.Insurance
import com.belvara.otocare.models.db.InsuranceCoverage
import com.belvara.otocare.models.db.Vehicle
import com.belvara.otocare.models.internal.SyncDataMapping
import com.belvara.xoom.XTypes
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Date

/**
 * The views in this screen are fetched by id each time they are needed, and the localized strings
 * come from resBahasa rather than from the activity's own resources.
 */
class ManagePolicyActivity : BaseYActivity() {
    // Views are looked up non-null, as the synthetic properties this screen used gave them
    override fun <T : android.view.View> findViewById(id: Int): T = super.findViewById<T>(id)!!
    /**
     * Filled by getChatBotURL just before its callback reports success, then sent to
     * ChatbotActivity; it stays empty until the first successful call.
     */
    var chatBotURL = ""
    /**
     * Set only when the upgrade response reports success, so after a failed call it still holds
     * the URL from any earlier successful call.
     */
    var upgradePolicyURL = ""
    private lateinit var bahasa: String
    private lateinit var context: Context
    /**
     * The trimmed form of this number is matched against TRIM(PolicyNumber), both when loading the
     * policy and when picking the vehicle for the chatbot request.
     */
    var policyNo = ""
    /**
     * Holds the first CustomerProfile row, or stays null if there is none or loading failed; null
     * makes the upgrade action show its error instead of calling the server.
     */
    var activeCustomerProfile: CustomerProfile? = null
    /**
     * Null when no Insurance row matches policyNo, which blocks renewal.
     */
    var insurance: Insurance? = null
    /**
     * Built from the locale-wrapped context, so strings read through it follow the stored
     * "default_language" parameter and not the device locale.
     */
    lateinit var resBahasa: Resources
    /**
     * The order matters: context must be set before initView reads its resources, and loadData
     * must run before any click so insurance and activeCustomerProfile are already filled.
     */
    override fun MAIN(isDynamicLayout: Boolean,viewID:Int) {
        super.MAIN(isDynamicLayout,R.layout.activity_manage_policy)
        // The launching intent must carry a "PolicyNo" string; without it the !! throws and the
        // screen does not open.
        policyNo = intent.getStringExtra("PolicyNo")!!
        bahasa = Util.getParameterValue(db(),"default_language")
        context = LocaleHelper.setLocale(this, bahasa)
        loadData()
        initView()
        findViewById<TextView>(R.id.tv_renewal_policy).setOnClickListener {
            // Renewal needs a loaded policy with a non-null end date that also passes checkDate;
            // any missing piece gives the same renewal error.
            if (insurance == null || insurance!!.PolicyPeriodTo == null || !checkDate(insurance!!.PolicyPeriodTo)) {
                msg().msgParams(getString(R.string.error_renewal_policy)).show()
            } else {
                // The work runs inside the loading dialog's listener, so the dialog is on screen
                // while the check and request run, and every branch dismisses it.
                msg().ringParams(res().getString(R.string.loading_message)).setListener { progressDialog ->
                    if(util().isConnecToInternet()) {
                        // The chatbot request does database reads before it goes out, so it starts
                        // on a background thread, and its result is moved back to the UI thread
                        // before starting an activity.
                        OnBackground {
                            getChatBotURL(policyNo) { status ->
                                OnUI {
                                    if (status) {
                                        val i = Intent(this@ManagePolicyActivity, ChatbotActivity::class.java)
                                        i.putExtra("chatbot_url_extra",chatBotURL)
                                        i.putExtra("im_from_non_customer_get_quote", false)
                                        i.putExtra("im_from_renewal", true)
                                        // Starts the chatbot for a result with request code 39,
                                        // flagged as coming from renewal and not from the
                                        // non-customer quote path.
                                        startActivityForResult(i,39)
                                    } else {
                                        msg().msgParams(res().getString(R.string.error_api)).runOnUI().show()
                                    }
                                    progressDialog.dismiss()
                                }
                            }
                        }
                    }else{
                        OnUI{
                            msg().msgParams(res().getString(R.string.error_internet_connection)).setButton(res().getString(R.string.ok)).show()
                            progressDialog.dismiss()
                        }
                    }
                }.runOnUI().show()
            }
        }
        findViewById<TextView>(R.id.tv_upgrade_policy).setOnClickListener {
            // Unlike renewal, this action has no internet check of its own; getUpgradePolicyURL
            // does that check.
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener { progressDialog ->
                OnBackground {
                    // The customer's ID, phone, name and email are passed as the request fields;
                    // the email goes in as UserIdentifier.
                    if (activeCustomerProfile != null) {
                        getUpgradePolicyURL(activeCustomerProfile!!.CustomerID,
                        activeCustomerProfile!!.PhoneNumber, activeCustomerProfile!!.Name,
                            activeCustomerProfile!!.Email, policyNo) { status->
                            if(status){
                                // getUpgradePolicyURL reports from a background thread, so each
                                // branch switches to the UI thread before touching dialogs or
                                // starting an activity.
                                OnUI {
                                    progressDialog.dismiss()
                                    // A successful response with an empty URL is treated the same
                                    // as having no customer profile and shows the upgrade error
                                    // message.
                                    if (upgradePolicyURL == ""){
                                        msg().msgParams(resBahasa.getString(R.string.error_upgrade_policy)).show()
                                    }else{
                                        val i = Intent(this@ManagePolicyActivity, UpgradePolicyWebActivity::class.java)
                                        i.putExtra("URL", upgradePolicyURL)
                                        startActivity(i)
                                    }
                                }
                            }else{
                                OnUI {
                                    progressDialog.dismiss()
                                    // A false status here covers an offline device, an empty
                                    // response, a parse failure and a server-side failure alike.
                                    Util.showErrorAPIDialog(this@ManagePolicyActivity)
                                }
                            }
                        }
                    } else {
                        OnUI {
                            progressDialog.dismiss()
                            msg().msgParams(resBahasa.getString(R.string.error_upgrade_policy)).show()
                        }
                    }
                }
            }.runOnUI().show()
        }
    }

    fun initView() {
        // The same bold font is applied to the toolbar title and to both action labels.
        val font = Typeface.createFromAsset(applicationContext.assets, "fonts/VAGRoundedStd-Bold.ttf")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        resBahasa = context.resources
        val supportBar = supportActionBar
        // The title is read from resBahasa and not from getString, so it follows the stored
        // language.
        findViewById<TextView>(R.id.tv_toolbar_title).text = resBahasa.getString(R.string.manage_policy)
        findViewById<TextView>(R.id.tv_toolbar_title).typeface = font
        findViewById<TextView>(R.id.tv_renewal_policy).typeface = font
        findViewById<TextView>(R.id.tv_upgrade_policy).typeface = font
        // The home and up settings are applied only when setSupportActionBar actually produced a
        // bar.
        if (supportBar != null) {
            actionBar().setDisplayShowTitleEnabled(false)
            actionBar().setDisplayHomeAsUpEnabled(true)
            actionBar().setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow arrives as the android.R.id.home item and acts like the back
            // button; other items go to the default handling.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadData() {
        // If either query throws, the error is only printed and the fields keep their earlier
        // values, which are null on first load, so the click handlers show their error messages.
        try {
            activeCustomerProfile = db().getData(CustomerProfile::class.java, "SELECT * FROM CustomerProfile LIMIT 1")
            // Both sides are trimmed, and the policy number is escaped with Util.sqlEscapeString
            // before it is put into the query text.
            val sql: String = String.format("SELECT * FROM Insurance WHERE TRIM(PolicyNumber) =%s", Util.sqlEscapeString(policyNo.trim { it <= ' ' }))
            insurance = db().getData(Insurance::class.java, sql, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like back as well, and then the default handling still runs.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Builds a chatbot request for the customer and vehicle, attaches every locally unsynced
     * profile, vehicle, insurance and coverage row, and posts it. Each attached table also gets a
     * SyncDataMapping holding a WHERE clause; after a successful response, those clauses drive the
     * updates that set IsSync=1. The callback receives true only when the response parses, has
     * metadata code 200 and a successful response.
     */
    fun getChatBotURL(policyNo:String,callback: OnTaskCompleted) {
        var sb: StringBuilder
        val listMapping = ArrayList<SyncDataMapping>()
        try {
            val data: Vehicle?
            if(!util().isNullOrEmpty(policyNo)) {
                val sql = "SELECT v.* FROM Vehicle v INNER JOIN Insurance i ON v.InsuranceID = i.InsuranceID WHERE TRIM(i.PolicyNumber) = ${Util.sqlEscapeString(policyNo.trim { it <= ' ' })}"
                data = db().getData(Vehicle::class.java,sql)
            } else {
                data = db().getData(Vehicle::class.java, "SELECT * FROM Vehicle WHERE IsDefault = 1")
            }
            // The most recently updated profile is used; if there is none, the !! below throws,
            // the outer catch reports false, and no request is sent.
            val dataCustomerProfile = db().getData(CustomerProfile::class.java, "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC")
            val dataChatbotURLRequest = ChatbotURLRequest()
            dataChatbotURLRequest.Email = if (util().isNullOrEmpty(dataCustomerProfile!!.Email)) "" else dataCustomerProfile.Email
            dataChatbotURLRequest.CustomerID = if (util().isNullOrEmpty(dataCustomerProfile.CustomerID)) "" else dataCustomerProfile.CustomerID
            dataChatbotURLRequest.MENU = "ACQUISITION"
            dataChatbotURLRequest.VehicleID = data?.VehicleID ?: ""
            dataChatbotURLRequest.SyncData = null
            dataChatbotURLRequest.CustomerDeviceID = dataCustomerProfile.DeviceId
            // Unsynced local data is sent along with the request
            if (dataCustomerProfile.IsSync == 0) {
                if (dataChatbotURLRequest.SyncData == null) {
                    dataChatbotURLRequest.SyncData = SyncCustomerRequest()
                }
                dataChatbotURLRequest.SyncData.CustomerId = dataCustomerProfile.CustomerID
                val syncCustomerProfile = SyncCustomerProfile()
                syncCustomerProfile.CustomerID = dataCustomerProfile.CustomerID
                syncCustomerProfile.DeviceId = dataCustomerProfile.DeviceId
                syncCustomerProfile.Name = dataCustomerProfile.Name
                syncCustomerProfile.Email = dataCustomerProfile.Email
                syncCustomerProfile.PhoneNumber = dataCustomerProfile.PhoneNumber
                syncCustomerProfile.Address = dataCustomerProfile.Address
                syncCustomerProfile.DateOfBirth = to()._string(dataCustomerProfile.DateOfBirth, "ddMMyyyy")
                syncCustomerProfile.SimExpiredDate = to()._string(dataCustomerProfile.SimExpiredDate, "ddMMyyyy")
                syncCustomerProfile.DateTimeCreated = to()._string(dataCustomerProfile.DateTimeCreated, "yyyy-MM-dd HH:mm:ss")
                syncCustomerProfile.DateTimeUpdated = to()._string(dataCustomerProfile.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")
                syncCustomerProfile.ImageURL = dataCustomerProfile.ProfileImageFile
                dataChatbotURLRequest.SyncData.CustomerProfile = syncCustomerProfile
                val syncCustomerProfileMapping = SyncDataMapping()
                syncCustomerProfileMapping.setTableName("CustomerProfile")
                // The clause bounds the later update by this profile's update time, so a profile
                // changed again after the request was built keeps IsSync=0.
                syncCustomerProfileMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(syncCustomerProfile.DateTimeUpdated) + ")")
                listMapping.add(syncCustomerProfileMapping)
            }
            // The newest row comes first, so dataVehicles[0].DateTimeUpdated is the upper bound in
            // the vehicle mapping; any row with IsSync=0 and an update time at or before it is
            // marked synced on success.
            val dataVehicles = db().getDataList(Vehicle::class.java, "SELECT * FROM Vehicle WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC")
            if (dataVehicles != null && dataVehicles.size > 0) {
                if (dataChatbotURLRequest.SyncData == null) {
                    dataChatbotURLRequest.SyncData = SyncCustomerRequest()
                }
                dataChatbotURLRequest.SyncData.CustomerId = dataCustomerProfile.CustomerID
                dataChatbotURLRequest.SyncData.Vehicles = ArrayList()
                for (vehicle in dataVehicles) {
                    // Vehicle timestamps are parsed and written back in "yyyy-MM-dd HH:mm:ss" on
                    // the loaded objects before they are sent; empty values are left as they are.
                    if (!util().isNullOrEmpty(vehicle.DateTimeCreated)) {
                        vehicle.DateTimeCreated = to()._string(to()._date(vehicle.DateTimeCreated), "yyyy-MM-dd HH:mm:ss")
                    }
                    if (!util().isNullOrEmpty(vehicle.DateTimeUpdated)) {
                        vehicle.DateTimeUpdated = to()._string(to()._date(vehicle.DateTimeUpdated), "yyyy-MM-dd HH:mm:ss")
                    }
                    dataChatbotURLRequest.SyncData.Vehicles.add(vehicle)
                }
                val syncVehicleMapping = SyncDataMapping()
                syncVehicleMapping.setTableName("Vehicle")
                syncVehicleMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(dataVehicles[0].DateTimeUpdated) + ")")
                listMapping.add(syncVehicleMapping)
            }
            val dataInsurances = db().getDataList(Insurance::class.java, "SELECT * FROM Insurance WHERE IsSync=0 ORDER BY DATETIME(DateTimeUpdated) DESC")
            if (dataInsurances != null && dataInsurances.size > 0) {
                if (dataChatbotURLRequest.SyncData == null) {
                    dataChatbotURLRequest.SyncData = SyncCustomerRequest()
                }
                dataChatbotURLRequest.SyncData.CustomerId = dataCustomerProfile.CustomerID
                dataChatbotURLRequest.SyncData.Insurance = ArrayList()
                val syncInsuranceMapping = SyncDataMapping()
                syncInsuranceMapping.setTableName("Insurance")
                val syncInsuranceCoverageMapping = SyncDataMapping()
                syncInsuranceCoverageMapping.setTableName("InsuranceCoverage")
                // Collects the escaped InsuranceIDs for an IN list; a comma is added only when i
                // is below size - 1, so for 3 rows commas follow indexes 0 and 1 and the list ends
                // without one.
                sb = StringBuilder()
                for (i in dataInsurances.indices) {
                    val syncInsuranceResponse = SyncInsuranceResponse()
                    syncInsuranceResponse.InsuranceID = dataInsurances[i].InsuranceID
                    syncInsuranceResponse.PolicyNumber = dataInsurances[i].PolicyNumber
                    // The insured's name is sent when present, otherwise the insurance name.
                    syncInsuranceResponse.InsuranceName = if (util().isNullOrEmpty(dataInsurances[i].InsuredName)) {
                        dataInsurances[i].InsuranceName
                    } else {
                        dataInsurances[i].InsuredName
                    }
                    syncInsuranceResponse.PolicyPeriodFrom = to()._string(dataInsurances[i].PolicyPeriodFrom, "yyyy-MM-dd HH:mm:ss")
                    syncInsuranceResponse.PolicyPeriodTo = to()._string(dataInsurances[i].PolicyPeriodTo, "yyyy-MM-dd HH:mm:ss")
                    syncInsuranceResponse.DateTimeCreated = to()._string(dataInsurances[i].DateTimeCreated, "yyyy-MM-dd HH:mm:ss")
                    syncInsuranceResponse.DateTimeUpdated = to()._string(dataInsurances[i].DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")
                    syncInsuranceResponse.InsuredPhoneNumber = dataInsurances[i].InsuredPhoneNumber
                    sb.append(Util.sqlEscapeString(dataInsurances[i].InsuranceID))
                    if (i < dataInsurances.size - 1) {
                        sb.append(",")
                    }
                    // Only coverages still marked unsynced are attached; a policy with none keeps
                    // InsuranceCoverage unset.
                    var sql: String = "SELECT * FROM InsuranceCoverage WHERE IsSync=0 AND InsuranceID=" + Util.sqlEscapeString(dataInsurances[i].InsuranceID)
                    val dataInsuranceCoverages = db().getDataList(InsuranceCoverage::class.java, sql)
                    if (dataInsuranceCoverages != null && dataInsuranceCoverages.size > 0) {
                        syncInsuranceResponse.InsuranceCoverage = ArrayList()
                        syncInsuranceResponse.InsuranceCoverage.addAll(dataInsuranceCoverages)
                    }
                    dataChatbotURLRequest.SyncData.Insurance.add(syncInsuranceResponse)
                }
                // Insurance rows are bounded by the newest row's update time, formatted the same
                // way as the sent timestamps.
                syncInsuranceMapping.setClauses("DATETIME(DateTimeUpdated) <= DATETIME(" + Util.sqlEscapeString(to()._string(dataInsurances[0].DateTimeUpdated, "yyyy-MM-dd HH:mm:ss")) + ")")
                listMapping.add(syncInsuranceMapping)
                // Coverages are marked by InsuranceID only, so on success every coverage row of
                // the sent policies that still has IsSync=0 is marked.
                syncInsuranceCoverageMapping.setClauses("InsuranceID IN (" + sb + ")")
                listMapping.add(syncInsuranceCoverageMapping)
            }
            val header = Util.getAuthenticationHeader(this)
            service()
                    .setHttp(XTypes.HTTP.POST)
                    .setURL(Constants.API_GET_CHATBOT_URL)
                    .setHeader(header)
                    .setType(XTypes.Service.Asynchronous)
                    .setComplexParameter(dataChatbotURLRequest)
                    .setListener { result, dialog ->

                        if (!util().isNullOrEmpty(result)) {
                            var chatbotURLResponse: ChatbotURLResponse? = null
                            try {
                                // A body that is not valid JSON leaves the response null, and the
                                // check below then reports false.
                                chatbotURLResponse = Gson().fromJson(result, ChatbotURLResponse::class.java)
                            } catch (e: Exception) {
                                LOG(e)
                            }
                            if (chatbotURLResponse != null && chatbotURLResponse.metadata.Code != null && chatbotURLResponse.metadata.Code == 200
                                    && chatbotURLResponse.response != null && chatbotURLResponse.response.isSuccess) {
                                // The server accepted the sent data, so mark those rows as synced
                                for (syncDataMapping in listMapping) {
                                    try {
                                        db().execute("UPDATE " + syncDataMapping.getTableName() + " SET IsSync=1 " +
                                                "WHERE " + syncDataMapping.getClauses() + " AND IsSync=0")
                                    } catch (e: Exception) {
                                        LOG(e)
                                    }
                                }
                                // The URL is stored before the callback runs, because the renewal
                                // handler reads chatBotURL inside it.
                                chatBotURL = chatbotURLResponse.response.result.ChatbotURL
                                callback.run(chatbotURLResponse.response.isSuccess)
                                // An exit URL, when the server gives one, is saved in the
                                // "ExitChatbotURL" preferences after the callback has already been
                                // run.
                                if (chatbotURLResponse.response.result.ChatbotExitURL != null) {
                                    context().getSharedPreferences("ExitChatbotURL", Context.MODE_PRIVATE).edit()
                                            .putString("", chatbotURLResponse.response.result.ChatbotExitURL).apply()
                                }
                            } else {
                                callback.run(false)
                            }
                        } else {
                            callback.run(false)
                        }
                    }.execute()
        } catch (ex: Exception) {
            // Any exception while building or sending the request, such as a missing customer
            // profile, is reported as false.
            callback.run(false)
            ex.printStackTrace()
        }
    }

    /**
     * Posts the customer and policy fields to the upgrade endpoint and reports success through the
     * callback. On success the URL is first stored in upgradePolicyURL. The response is handled on
     * a background thread, so the callback runs there too.
     */
    fun getUpgradePolicyURL(customerId:String,phoneNumber:String,name:String,userIdentifier:String,policyNo:String,callback: OnTaskCompleted){
        val request = UpgradePolicyURLRequest()
        request.CustomerID = customerId
        request.Name = name
        request.PhoneNumber = phoneNumber
        request.UserIdentifier = userIdentifier
        request.PolicyNo = policyNo
        // When offline, the offline dialog is shown and the callback reports false.
        if(!Util.checkInternetConnection(util())){
            OnUI {
                Util.showOfflineDialog(this@ManagePolicyActivity)
            }
            callback.run(false)
            return
        }

        val url = Constants.API_GET_UPGRADE_POLICY_URL
        service().setURL(url)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(request)
                .setHeader(Util.getAuthenticationHeader(this))
                .setType(XTypes.Service.Asynchronous)
                .setListener { result, dialog ->
                    OnBackground {
                        if (!util().isNullOrEmpty(result)) {
                            try{
                                // Deserialization errors and missing nested fields throw here and
                                // are caught below, so they end as a logged false.
                                val response: UpgradePolicyURLResponse = json().deserialize(result, UpgradePolicyURLResponse::class.java) as UpgradePolicyURLResponse
                                val isSuccess = response.response.isSuccess
                                if (isSuccess) {
                                    upgradePolicyURL = response.response.result.GodigURL
                                }
                                callback.run(isSuccess)
                            }catch (ex:Exception){
                                LOG(ex)
                                callback.run(false)
                            }
                        } else {
                            callback.run(false)
                        }
                    }
                }.execute()
    }
    /**
     * Returns true when Util.dateCompare gives a value of at most 30 for the policy end date;
     * renewal is offered only then.
     */
    fun checkDate(firstDate: Date?): Boolean {
        return Util.dateCompare(firstDate) <= 30
    }
}
