/*
 * Shows a web page in a WebView. The start address comes from the "URL" intent extra, and the
 * screen first applies the language stored under "default_language". MAIN runs the setup in order:
 * views, WebView settings with a progress client, the file-chooser client, then the page load.
 * When the page asks for a file, the chrome client checks permissions, prepares a camera output
 * file and opens a chooser. onActivityResult then passes the picked or captured URI back through
 * the stored callback and clears it. uRL follows the current page, so navigation and back handling
 * can close the screen when the address matches certain text.
 */
package com.belvara.otocare.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.belvara.otocare.R
import com.belvara.otocare.codes.Util
import com.belvara.xoom.XConfig

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID

class UpgradePolicyWebActivity : BaseYActivity() {
    // Views are looked up non-null, as the synthetic properties this screen used gave them
    override fun <T : android.view.View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Holds the "file:" path of the camera output file. It is set when a chooser opens and reset
     * to null after each result on Lollipop and later. onActivityResult reads its null state to
     * decide whether a result is handled here.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * Holds the page's pending file request. It is answered with null before being replaced, so
     * the page is never left waiting on two requests, and it is cleared after results are
     * delivered.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Only the pre-Lollipop result path reads this callback, and that path clears it after
     * delivering one value.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var photoFile: File? = null
    private lateinit var fontBold: Typeface
    private lateinit var fontLight: Typeface
    /**
     * Starts as the launch extra and is overwritten on every history update. Back handling reads
     * it to see which page is showing.
     */
    private var uRL:String?=""

    /**
     * Language code read at startup and applied again in onStop and before returning to
     * Main2Activity; onStop needs it already set, because it is lateinit.
     */
    private lateinit var bahasa:String

    /**
     * Passes this screen's own layout to the base class instead of viewID. The locale is set
     * before initView so the toolbar title resolves in that language. uRL must be read before
     * loadUrl.
     */
    override fun MAIN(isDynamicLayout: Boolean, viewID: Int) {
        super.MAIN(isDynamicLayout, R.layout.activity_upgrade_policy_web)

        val bundle=intent
        uRL=bundle.getStringExtra("URL")

        bahasa = Util.getParameterValue(this, "default_language")

        setAppLocale(this@UpgradePolicyWebActivity, bahasa)

        initView()
        initWebView()
        setWebClient()
        loadUrl()
    }

    fun initView() {
        fontBold = Typeface.createFromAsset(applicationContext.assets, "fonts/VAGRoundedStd-Bold.ttf")
        fontLight = Typeface.createFromAsset(applicationContext.assets, "fonts/VAGRoundedStd-Light.otf")

        // The action bar title is emptied so that only the custom tv_toolbar_title text shows.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = ""

        findViewById<TextView>(R.id.tv_toolbar_title).text=getString(R.string.upgrade_policy)
        findViewById<TextView>(R.id.tv_toolbar_title).typeface=fontBold
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun initWebView() {
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.setAppCacheEnabled(false)

        //Javascript Config
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.userAgentString
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.allowFileAccess = true
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.allowUniversalAccessFromFileURLs

        //HTML5 Support Config
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.databaseEnabled = true
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.domStorageEnabled = true

        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.useWideViewPort = true

        //Open Window Config
        findViewById<WebView>(R.id.webViewUpgradePolicy).settings.setJavaScriptCanOpenWindowsAutomatically(true)

        //Hide Scrollbar Config
        findViewById<WebView>(R.id.webViewUpgradePolicy).isScrollbarFadingEnabled=false
        findViewById<WebView>(R.id.webViewUpgradePolicy).isVerticalScrollBarEnabled=false

        // Shows the progress bar when a load starts and hides it when new content is first drawn.
        // It does not wait for the whole load to finish.
        findViewById<WebView>(R.id.webViewUpgradePolicy).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE


            }

            // Each history change updates uRL, so back handling sees the page actually shown. Any
            // URL containing "exit", such as ".../exit?done=1", closes the screen.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                uRL=url

                if(url!=null){
                    if(url.contains("exit")){
                        finish()
                    }
                }
            }

            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
                Log.e("onPageCommitVisible", url)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            }

        }
    }

    private fun setWebClient() {
        // Handles file inputs on the page by offering a camera capture next to an image picker.
        findViewById<WebView>(R.id.webViewUpgradePolicy).webChromeClient = object : WebChromeClient() {
            @SuppressLint("RestrictedApi")
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?): Boolean {

                // If a permission is missing, filePermission requests it and returns false.
                // Returning false leaves the request to WebView's default handling, so the page
                // gets no file and the user has to tap again after granting.
                if (filePermission()) {
                    val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                    if (ContextCompat.checkSelfPermission(
                            this@UpgradePolicyWebActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(
                            this@UpgradePolicyWebActivity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                            this@UpgradePolicyWebActivity,
                            permissions,
                            INPUT_FILE_REQUEST_CODE)
                    } else if (ContextCompat.checkSelfPermission(
                            this@UpgradePolicyWebActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                            this@UpgradePolicyWebActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE),
                            INPUT_FILE_REQUEST_CODE)
                    }

                    // Answers a still-pending earlier request with null before the new callback
                    // replaces it.
                    if (mFilePathCallback != null) {
                        mFilePathCallback?.onReceiveValue(null)
                    }

                    mFilePathCallback = filePathCallback

                    // The camera intent survives only if a camera app resolves and an output file
                    // can be made. Otherwise only the image picker is offered.
                    var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                        photoFile = null

                        try {
                            photoFile = createImageFile(applicationContext)
                            takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        }

                        if (photoFile != null) {
                            // The "file:" prefix lets onActivityResult turn the path straight into
                            // a Uri. The camera app writes through a FileProvider content URI
                            // whose authority is "<packageName>.fileprovider", which must match a
                            // provider the app declares.
                            mCameraPhotoPath = "file:" + photoFile?.absolutePath
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                                .getUriForFile(applicationContext, "$packageName.fileprovider",
                                    photoFile!!))
                        } else {
                            // When the file could not be made, the camera option is dropped rather
                            // than launched without an output target.
                            takePictureIntent = null
                        }
                    }

                    try {
                        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                        contentSelectionIntent.type = "image/*"

                        // The camera goes into EXTRA_INITIAL_INTENTS, so the chooser lists it
                        // beside the apps that answer the image GET_CONTENT request.
                        val intentArray = if (takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf<Intent>()

                        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

                        // The outcome comes back to onActivityResult under
                        // INPUT_FILE_REQUEST_CODE.
                        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)

                    } catch (e: Exception) {
                        Toast.makeText(this@UpgradePolicyWebActivity, e.message, Toast.LENGTH_LONG).show()
                        Log.e("chooserIntent", "Start Camera Intent Failed", e)
                    }

                    // Returning true tells WebView that the callback is kept and will be answered
                    // later from onActivityResult.
                    return true

                } else {
                    return false
                }
            }
        }
    }

    private fun loadUrl() {
        // The !! throws if the launch intent carried no "URL" extra.
        findViewById<WebView>(R.id.webViewUpgradePolicy).loadUrl(uRL!!)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through the same back logic, so WebView history is walked
            // first.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    @Throws(IOException::class)
    private fun createImageFile(context: Context): File {
        // A random name keeps each capture from overwriting an earlier one.
        val uuid = UUID.randomUUID().toString() + ".jpg"
        // The folder sits under the app's external pictures directory. If it cannot be created,
        // that is only logged and the File is still returned, so any failure shows up when the
        // camera app writes.
        val f = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), XConfig.Media_DIRECTORY_NAME)
        if (!f.exists()) {
            try {
                if (!f.mkdirs()) {
                    Log.e("createImageFile", "cannot create picture directory")
                }
            } catch (e: Exception) {
                Log.e("createImageFile", e.toString())
            }

        }
        return File(f, uuid)
    }

    /**
     * On API 23 and later, if write storage or camera is missing, both are requested and false is
     * returned. Read storage is not part of this request. Below API 23 it always returns true.
     */
    fun filePermission(): Boolean {
        var permissionGranted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA),
                    INPUT_FILE_REQUEST_CODE)
                permissionGranted = false
            }
        }
        return permissionGranted
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the activity's own teardown.
        findViewById<WebView>(R.id.webViewUpgradePolicy).destroy()
    }

    /**
     * On Lollipop and later, the result becomes an array of URIs for mFilePathCallback. Older
     * versions deliver a single Uri through mUploadMessage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("onActivityResult", "$requestCode")

        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var results: Array<Uri>? = null

            // A result under another request code is passed on only while no photo path is
            // pending. Otherwise it falls through and answers the pending callback.
            if (requestCode != INPUT_FILE_REQUEST_CODE && mCameraPhotoPath == null) {
                super.onActivityResult(requestCode, resultCode, data)
                return
            } else {
                // A cancelled or failed result leaves results null. That null still reaches the
                // callback below, telling the page nothing was chosen.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == INPUT_FILE_REQUEST_CODE) {
                        // A null path here means no chooser from this screen is waiting, so an
                        // error toast is shown and null is delivered.
                        if (mCameraPhotoPath == null) {
                            val toast = Toast.makeText(
                                applicationContext,
                                resources.getString(R.string.error_while_get_data),
                                Toast.LENGTH_LONG)
                            toast.show()

                        } else {

                            // getIntent() is the intent that launched this screen. If it carries
                            // data, that URI is delivered instead of the chooser's result.
                            if (getIntent() != null && getIntent().getData() != null) {
                                val dataString = getIntent().getDataString()
                                if (dataString != null) {
                                    results = arrayOf(Uri.parse(dataString))
                                }
                            } else {
                                // A gallery pick returns a URI in data. A camera capture usually
                                // does not, so the code falls back to the prepared file path.
                                // Either way, mCameraPhotoPath is replaced by what
                                // Util.getRightAngleImage returns.
                                val uri = data?.data

                                if (uri != null) {
                                    mCameraPhotoPath = Util.getRightAngleImage(mCameraPhotoPath)
                                    results = arrayOf(uri)
                                } else if (mCameraPhotoPath != null) {
                                    mCameraPhotoPath = Util.getRightAngleImage(mCameraPhotoPath)
                                    results = arrayOf(Uri.parse(mCameraPhotoPath))
                                }

                            }

                        }
                    }
                }

            }

            // The callback is answered once per result. Then both fields are reset so the next
            // file request starts clean. Util.compressImage gets the path, which is null on the
            // cancel path.
            mFilePathCallback?.onReceiveValue(results)
            Util.compressImage(mCameraPhotoPath)
            mFilePathCallback = null
            mCameraPhotoPath = null
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == INPUT_FILE_REQUEST_CODE) {
                if (null == mUploadMessage)
                    return
                // Delivers null when the result was not OK.
                var result: Uri? = if (getIntent() == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    getIntent().getData()
                }
                mUploadMessage!!.onReceiveValue(result)
                mUploadMessage = null
            }
        }
    }

    override fun onBackPressed() {
        // Once the address contains "thank", back closes the screen without walking WebView
        // history.
        if(uRL != null && uRL!!.contains("thank")){
            finish()
        }else{
            // Steps back through page history. On the first page it destroys the WebView, applies
            // the language again, opens Main2Activity and finishes.
            if (findViewById<WebView>(R.id.webViewUpgradePolicy).canGoBack()) {
                findViewById<WebView>(R.id.webViewUpgradePolicy).goBack()
            } else {
                findViewById<WebView>(R.id.webViewUpgradePolicy).destroy()
                setAppLocale(this@UpgradePolicyWebActivity, bahasa)
                startActivity(Intent(this@UpgradePolicyWebActivity, Main2Activity::class.java))
                finish()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Applies the stored language again whenever the screen leaves view.
        setAppLocale(this@UpgradePolicyWebActivity, bahasa)
    }

    /**
     * Sets the JVM default Locale and updates the app's Resources configuration in place. A code
     * such as "en" gives Locale("en"). The context returned by createConfigurationContext is
     * discarded, so the change comes from updateConfiguration.
     */
    fun setAppLocale(context: Context, language: String) {
        val myLocale: Locale?

        myLocale = Locale(language)

        Locale.setDefault(myLocale)

        val res = context.resources
        val conf = res.configuration
        conf.setLocale(myLocale)
        context.createConfigurationContext(conf)

        val dm = res.displayMetrics
        res.updateConfiguration(conf, dm)
    }

    companion object {
        /**
         * Used both for permission requests and for the chooser result.
         */
        const val INPUT_FILE_REQUEST_CODE = 1
    }
}
