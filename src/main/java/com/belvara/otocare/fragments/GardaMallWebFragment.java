/*
 * Shows a web page inside a WebView, starting with cookies, web storage and cache cleared, and
 * lets that page upload files picked from storage or taken with the camera. newInstance puts the
 * URL in the arguments. MAIN sets up the action bar and calls setupCookie, which configures the
 * WebView, loads that URL and installs a chrome client. When the page asks for files,
 * onShowFileChooser keeps the page's callback in mUMA and starts a chooser under request code FCR.
 * onActivityResult then hands the picked or photographed URIs back through that callback. The
 * static back-key listeners act on this instance's WebView history.
 */
package com.belvara.otocare.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class GardaMallWebFragment extends YFragment {

    /**
     * Request code used by both chooser paths; onActivityResult only handles results that carry
     * this code.
     */
    private final static int FCR = 1;
    private WebViewClient client;
    /**
     * Starts false. When true, the content picker is asked to allow several items, and
     * onActivityResult reads them from ClipData.
     */
    private boolean multiple_files = false;
    /**
     * URI string of the photo the camera is asked to write, prefixed with "file:" so that
     * Uri.parse later yields a file URI; onActivityResult returns it when the result has no data.
     */
    private String mCM;
    /**
     * Single-Uri callback of the openFileChooser path; it is answered and cleared in the
     * pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Callback of the page's current file request, set in onShowFileChooser and answered and
     * cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mUMA;

    @UI
    private WebView webView;

    private String mUrl;

    @UI
    private ProgressBar progressBar;

    /**
     * Last file named by createImageFile; onActivityResult compresses this file before returning
     * the photo.
     */
    private File newFile;
    private File photoFile;

    /** What the host's back key does on a Garda Mall / Mobilbekas page: back in the page's history, else close the host. */
    public static Runnable backPressedListener, backPressedListenerMobilBekas;

    /**
     * The URL is stored under the argument key that setupCookie reads back; a fragment built
     * without these arguments fails there.
     */
    public static GardaMallWebFragment newInstance(String url){
        Bundle args = new Bundle();
        GardaMallWebFragment fragment = new GardaMallWebFragment();

        args.putString("happyone_url_extra", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void MAIN(boolean logError, int layoutId) {
        // Always inflates fragment_happy_one with error logging off, whatever arguments are passed
        // in.
        super.MAIN(false, R.layout.fragment_happy_one);

        //set ActionBar
        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
            // The title is wrapped in a span so the whole string is drawn with the bundled rounded
            // font.
            SpannableString s = new SpannableString(res().getString(R.string.garda_mall));
            s.setSpan(new TypefaceSpan(context(), "VAGRoundedStd-Bold.ttf"), 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        setupCookie();
        // Both static listeners point to one lambda that captures this fragment, so each MAIN call
        // rebinds them to the newest instance's WebView.
        backPressedListener = backPressedListenerMobilBekas = () -> {
            if (webView.canGoBack()) webView.goBack();
            else if (getActivity() != null) getActivity().finish();
        };
    }

    /**
     * Runs only after MAIN has bound webView. It clears all cookies and web storage so each
     * opening starts without an earlier session. It installs the WebViewClient before loadUrl so
     * the first page already gets the progress bar and link handling.
     */
    private void setupCookie() {
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        // Building the client makes the progress bar visible and clears web storage a second time.
        client = new client();
        webView.setWebViewClient(client);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getUserAgentString();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(true);


        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();

        int currentapiVersion = Build.VERSION.SDK_INT;

        // Needs the arguments set by newInstance; without them getArguments() is null.
        mUrl = getArguments().getString("happyone_url_extra");
        webView.loadUrl(mUrl);

        webView.setWebChromeClient(new WebChromeClient(){
            // Has no @Override and takes a single-Uri callback, which the pre-Lollipop branch of
            // onActivityResult answers.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // EXTRA_ALLOW_MULTIPLE is only added from API 18 (JELLY_BEAN_MR2) up.
                if (multiple_files && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                if (file_permission()) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity(), perms, 1);
                    } else {
                        if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                        if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity(), new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    }
                    //cancel the pending callback
                    if (mUMA != null) {
                        mUMA.onReceiveValue(null);
                    }
                    mUMA = filePath;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");
                    if (multiple_files) {
                        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }

                    // The camera is offered only if some app can handle image capture.
                    if (takePictureIntent.resolveActivity(activity().getPackageManager()) != null) {
                        photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", mCM);
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            ex.printStackTrace();
                        }
                        if (photoFile != null) {
                            // The camera app is told to write the photo to photoFile, and mCM
                            // keeps the same path for the result.
                            mCM = "file:" + photoFile.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        } else {
                            // If the file could not be named, the camera is left out of the
                            // chooser.
                            takePictureIntent = null;
                        }
                    }
                    Intent[] intentArray;
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        intentArray = new Intent[0];
                    }

                    // The chooser shows the generic content picker as its main choice and the
                    // camera intent, if any, as an extra initial choice.
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    startActivityForResult(chooserIntent, FCR);
                    return true;
                } else {

                    return false;
                }
            }
        });
    }

    /**
     * From API 23 up, if storage write or camera permission is missing, it asks for both and
     * returns false. The first tap therefore only raises the permission prompt, and the page must
     * ask again once access is granted. Below API 23 it always returns true.
     */
    public boolean file_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Names a random UUID .jpg inside Constants.XOOM_IMG_FOLDER and creates the folder if needed.
     * The file itself is not created here; the camera app writes it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = UUID.randomUUID().toString() +".jpg";
        File storageDir = new File(Constants.XOOM_IMG_FOLDER);

        if(!storageDir.exists())
            storageDir.mkdirs();

        newFile = new File(Constants.XOOM_IMG_FOLDER, imageFileName);

        return newFile;
    }

    /**
     * Constructed in setupCookie, so progressBar must already be bound when it is built.
     */
    private class client extends WebViewClient {
        public client() {
            progressBar.setVisibility(View.VISIBLE);
            WebStorage webStorage = WebStorage.getInstance();
            webStorage.deleteAllData();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing the logout path closes the host activity. Every other link loads in
            // this same WebView, and returning true keeps the system from handing it to another
            // app.
            if (url.contains("portal.example/logout")) {
                getActivity().finish();
            }
            else
            {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // The cache is cleared after every finished page, so nothing is reused between pages.
            view.clearCache(true);

        }
    }

    /**
     * From Lollipop up, results stays null unless a matching OK result yields URIs, and null is
     * what the page receives on cancel. mUMA is always cleared so the next request starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == FCR) {
                    if (null == mUMA) {
                        return;
                    }
                    // No data means the camera path was taken. The photo is returned only when
                    // Util.doCompressImage succeeds on newFile; otherwise the page receives null.
                    if (intent == null || intent.getData() == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCM != null) {
                            // Only return the photo once it has been compressed
                            if (Util.doCompressImage(newFile.getAbsolutePath())) {
                                results = new Uri[]{Uri.parse(mCM)};
                            }
                        }
                    } else {
                        // A single pick arrives as the data string and takes precedence over
                        // ClipData.
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            // With several items picked, each ClipData entry becomes one URI, for
                            // example three items give an array of length 3.
                            if (multiple_files) {
                                if (intent.getClipData() != null) {
                                    final int numSelectedFiles = intent.getClipData().getItemCount();
                                    results = new Uri[numSelectedFiles];
                                    for (int i = 0; i < numSelectedFiles; i++) {
                                        results[i] = intent.getClipData().getItemAt(i).getUri();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (mUMA != null) mUMA.onReceiveValue(results);
            mUMA = null;
        }else{
            if(requestCode == FCR) {
                if (null == mUM) return;
                // A cancelled result or a missing intent gives the page null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
    }
}
