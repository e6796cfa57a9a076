package com.belvara.xoom.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.AccessInterface;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.GoogleAnalyticsTracker;
import com.belvara.xoom.core.GoogleInterface;
import com.belvara.xoom.core.ImageInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.MessageDialogInterface;
import com.belvara.xoom.core.NotificationInterface;
import com.belvara.xoom.core.PopupInterface;
import com.belvara.xoom.core.PrinterInterface;
import com.belvara.xoom.core.UIInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;
import com.belvara.xoom.core.iThread;
import com.belvara.xoom.support.XFragmentSupport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Kelas dasar fragmen XOOM, turunan dari {@link XFragmentSupport}.
 * Pada kelas ini antar muka framework XOOM dapat diakses melalui metode protected,
 * tanpa perlu melakukan proses pemanggilan yang berulang ulang.
 * <br/>
 * Status fragmen dicatat di dalam variable safStatus (-1 dihancurkan, 0 dijeda, 1 aktif).
 */
public class XFragment extends XFragmentSupport  {

    /**
     * Sebuah antar muka dengan @interface OnActivityResult yang merupakan hasil return dari fungsi yang berbeda aktivitas.
     */
    public Interfaces.OnActivityResult OnActivityResult = null;

    /**
     * Merupakan sebuah variable absolut dari core framework
     */
    private CoreAPI core;

    /**
     * Merupakan sebuah kelas internal framework yang tidak dapat diakses langsung oleh user
     */
    private InterfaceCreator creator = null;

    /**
     * Merupakan sebuah variable waktu yang digunakan untuk mencatat log pada proses database
     */
    private DateFormat dateFormatDB = null;

    /**
     * Layout inflater yang diterima dari onCreateView
     */
    private LayoutInflater inflater;

    /**
     * Container induk yang diterima dari onCreateView
     */
    private ViewGroup container;

    /**
     * Variable untuk mengecek apakah root view dari fragmen, sudah pernah MAIN atau belum
     */
    protected boolean onMain = false;

    /**
     * Merupakan sebuah antar muka yang berjalan diakhir apabila proses awal penginisialisasian sudah selasi.
     */
    protected Interfaces.iRun0 run0 = null;

    /**
     * Merupakan sebuah variable yang digunakan untuk melakukan pengecekan apakah root view sudah diinisialisasi atau belum
     */
    private boolean isViewLoaded = false;

    /**
     * Merupakan sebuah variable yang berisi root view dari sebuah fragmen
     */
    private View viewLoaded = null;

    /**
     * Merupakan sebuah variable yang berisi root view dari sebuah fragmen
     */
    private View rootView = null;

    /**
     * Id acak (UUID) dari fragmen, digunakan untuk mendaftarkan root view fragmen ke aktivitas.
     */
    private String uid = null;

    /**
     * Merupakan sebuah variable yang digunakan untuk pelaporan google analytics
     */
    private GoogleAnalyticsTracker.GAHelp gatHelp = new GoogleAnalyticsTracker.GAHelp();

    /**
     * Starts at -1 until MAIN runs. Volatile so that a read from a background thread sees the
     * latest lifecycle value.
     */
    private volatile int safStatus = -1;

    /**
     * Evaluated once at construction from the runtime class, so the core created in MAIN is named
     * after the concrete subclass, not XFragment.
     */
    private String activeClassName = getClass().getSimpleName();

    /**
     * Tahapan awal inisialisasi fragmen: membuat core, creator dan root view dari layout,
     * lalu mendaftarkan root view ke aktivitas.
     */
    protected void MAIN(boolean isDynamicLayout, int layoutId) {

        // 0 means the view exists but the fragment is not resumed yet; only onResume raises it to
        // 1.
        safStatus = 0;

        core = CoreAPI.create(this,activeClassName);
        // onResume, onPause, onConfigurationChanged and onDestroy all dereference creator, so MAIN
        // must have run before any of them.
        creator = InterfaceCreator.create(this, XInitialize.xKey);

        // Only db() uses this, for its access log. The output has a dot between minutes and
        // seconds, e.g. "13:05.09".
        dateFormatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the view. onCreateView passes layoutId 0, so a subclass overriding MAIN
        // must substitute a real layout, as XMapFragment does.
        rootView = inflater.inflate(layoutId, container, false);

        // The cast to ViewGroup requires the layout's root element to be a ViewGroup. Annotations
        // are loaded only when creator reports a UI interface.
        if (creator._ui()) {
            creator.ui()
                    .setRootViewID(layoutId)
                    .setRootView((ViewGroup) rootView)
                    .setRootClass(getClass())
                    .setResources(getResources())
                    .setIsDynamicLayout(isDynamicLayout)
                    .setInflater(inflater)
                    .setContainer(container)
                    .loadAnnotations();

        }

        onMain = true;

        // The uid guard keeps the root view registered with the activity only once per fragment
        // instance, even if MAIN is called again.
        if(uid==null)
        {
            uid=UUID.randomUUID().toString();
            // The hosting activity must be an XActivity, otherwise this cast throws.
            XActivity a = (XActivity) activity();
            a.InsertFragmentView(uid, rootView);
        }
    }


    /**
     * Membuat root view fragmen. MAIN hanya dijalankan sekali,
     * setelah itu run0 dijalankan apabila ada.
     *
     * @param inflater
     * @param container
     * @param savedState
     * @return root view fragmen
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedState) {

        // The view is built once and cached. When the fragment manager asks again, for example
        // when the fragment returns from the back stack, the same view is returned and MAIN is not
        // repeated.
        if (!isViewLoaded) {

            this.inflater = inflater;

            this.container = container;

            MAIN(false, 0);

            viewLoaded = rootView;

            isViewLoaded = true;

        } else {

            onMain = true;

        }

        // run0 runs on every onCreateView call, not only the first one.
        if (run0 != null)
            run0.run();


        return viewLoaded;
    }


    /**
     * Merupakan sebuah listener lifecycle yang akan berjalan ketika fragmen kembali aktif.
     * Mendaftarkan broadcaster framework.
     */
    @Override
    public void onResume() {
        super.onResume();
        safStatus = 1;
        gatHelp.onResume(this);
        // Registered here and unregistered in onPause, so the framework broadcaster is active only
        // while the fragment is resumed.
        creator.xoomi.broadcasterRegister();
    }

    /**
     * Merupakan sebuah listener lifecycle yang akan berjalan ketika fragmen dijeda.
     * Melepas broadcaster framework.
     */
    @Override
    public void onPause() {
        super.onPause();
        safStatus = 0;
        gatHelp.onPause(this);
        creator.xoomi.broadcasterUnregister();
    }

    /**
     * Merupakan sebuah listener lifecycle dari fungsi android asli
     * dimana akan dijalankan ketika fragmen dipilih.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            onVisibleToUser();
    }

    /**
     * Merupakan sebuah metode yang berjalan dengan sendirinya ketika
     * fragmen ini dipilih.
     * Dapat di-override oleh turunan kelas ini.
     */
    protected void onVisibleToUser() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses creator.ui() directly, without the _ui() check that MAIN performs.
        creator.ui().ViewChanger();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view survives this call. onCreateView does not touch safStatus, so it stays
        // -1 until the next onResume.
        safStatus = -1;
    }

    /**
     * Merupakan ujung dari sebuah proses fragmen.
     * Melepas drawable dari root view, membersihkan memori framework,
     * lalu melaporkan fragmen ke XOOMApplication.
     */
    @Override
    public void onDestroy() {
        safStatus = -1;
        // A failure while unbinding drawables is ignored, so that framework cleanup and
        // super.onDestroy still run.
        try {
            util().unbindDrawables(rootView);
        } catch (Exception e) {
        }
        creator.xoomi.gc();
        super.onDestroy();
        // Reported after super.onDestroy, once the fragment has finished its own teardown.
        XOOMApplication.watch(activity(),this);
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka DBInterface.
     * Class ini digunakan khusus sebagai akses database lokal.
     *
     * @see com.belvara.xoom.core.DBInterface
     */
    protected DBInterface.UserInterface db() {

        // dateFormatDB is created in MAIN. With logging enabled, calling db() before MAIN throws
        // on the null formatter.
        if ((XConfig.IsShowDBALogAccess))
            Log.wtf("XDB", "DB || " + dateFormatDB.format(new Date()));

        return creator.user.db();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka JsonInterface.
     *
     * @see com.belvara.xoom.core.JsonInterface
     */
    protected JsonInterface.UserInterface json() {
        return creator.user.json();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka ConverterInterface.
     * Class ini digunakan khusus untuk convert data data sederhana.
     *
     * @see com.belvara.xoom.core.ConverterInterface
     */
    protected ConverterInterface.UserInterface to() {
        return creator.user.to();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka GoogleInterface.
     *
     * @see com.belvara.xoom.core.GoogleInterface
     */
    protected GoogleInterface.UserInterface google() {
        return creator.user.google();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka WebServiceInterface.
     * Class ini digunakan untuk pertukaran data dengan web service.
     *
     * @see com.belvara.xoom.core.WebServiceInterface
     */
    protected WebServiceInterface.UserInterface service() {
        return creator.user.service();
    }

    protected NotificationInterface.UserInterface notif() {
        return creator.user.notif();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka UIInterface.
     * Class ini digunakan untuk mengubah tampilan antar muka dari intruksi yang diberikan.
     *
     * @see com.belvara.xoom.core.UIInterface
     */
    protected UIInterface.UserInterface ui() {
        return creator.user.ui();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka UtilityInterface.
     *
     * @see com.belvara.xoom.core.UtilityInterface
     */
    protected UtilityInterface.UserInterface util() {
        return creator.user.util();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka MessageDialogInterface.
     * Class ini digunakan khusus sebagai penampil dialog message.
     *
     * @see com.belvara.xoom.core.MessageDialogInterface
     */
    protected MessageDialogInterface.UserInterface msg() {
        return creator.user.msg();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka PopupInterface.
     *
     * @see com.belvara.xoom.core.PopupInterface
     */
    protected PopupInterface.UserInterface popup() {
        return creator.user.popup();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka ImageInterface.
     * Class ini digunakan khusus untuk logic developer yang berhubungan dengan gambar.
     *
     * @see com.belvara.xoom.core.ImageInterface
     */
    protected ImageInterface.UserInterface img() {
        return creator.user.img();
    }

    /**
     * Merupakan fitur helper XOOM untuk memanggil antar muka PrinterInterface.
     * Class ini digunakan khusus untuk proses printing.
     *
     * @see com.belvara.xoom.core.PrinterInterface
     */
    protected PrinterInterface.UserInterface printer() {
        return creator.user.printer();
    }

    /**
     * Merupakan sekretaris yang mewakili user untuk mngendalikan service access.
     */
    protected AccessInterface.UserInterface access() {
        return creator.user.access();
    }

    protected Resources res() {
        return getResources();
    }

    /**
     * Menjalankan thread di latar belakang.
     * Apabila core belum dibuat, thread dijalankan langsung melalui iThread.
     *
     * @param ithread
     */
    protected void OnBackground(Interfaces.iThread ithread) {
        // Unlike OnUI, this works before MAIN: without a core the thread is started directly
        // through iThread.
        if (core == null)
            iThread.create(XInitialize.xKey).start(ithread);
        else
            core.OnBackground(ithread);
    }

    /**
     * Menjalankan thread pada thread UI.
     * Kesalahan yang terjadi dicatat ke log.
     *
     * @param ithread
     */
    protected void OnUI(Interfaces.iThread ithread) {
        try {
            core.OnUI(ithread);
        } catch (Exception e) {
            // Failures are logged with tag "XOUIG" instead of being propagated to the caller.
            LOG(XTypes.LOGType.Error, "XOUIG", XStore.LogTag, e);
        }
    }

    /**
     * Mencatat exception ke log core dan google analytics.
     * Kesalahan saat pencatatan diabaikan.
     *
     * @param e
     */
    protected void LOG(Exception e) {
        // Only the two LOG overloads without a type swallow their own errors. The typed overloads
        // below let exceptions from core propagate.
        try {
            core.LOG(e);
            gatHelp.LOG(this, e);
        } catch (Exception ex) {

        }
    }

    /**
     * Mencatat exception dengan tag tertentu ke log core dan google analytics.
     * Kesalahan saat pencatatan diabaikan.
     *
     * @param TAG
     * @param e
     */
    protected void LOG(String TAG, Exception e) {
        try {
            core.LOG(TAG, e);
            gatHelp.LOG(this, TAG, e);
        } catch (Exception ex) {

        }
    }

    /**
     * Meneruskan log ke core.
     *
     * @param type
     * @param logTAG
     * @param e
     */
    protected void LOG(XTypes.LOGType type, String logTAG, Exception e) {
        core.LOG(type, logTAG, e);
    }

    /**
     * Meneruskan log ke core.
     *
     * @param type
     * @param logTAG
     * @param message
     */
    protected void LOG(XTypes.LOGType type, String logTAG, String message) {
        core.LOG(type, logTAG, message);
    }

    /**
     * Meneruskan log ke core.
     *
     * @param type
     * @param logTAG
     * @param message
     * @param e
     */
    protected void LOG(XTypes.LOGType type, String logTAG, String message, Exception e) {
        core.LOG(type, logTAG, message, e);
    }

    /**
     * Meneruskan log ke core.
     *
     * @param type
     * @param logTAG
     * @param message
     * @param detail
     */
    protected void LOG(XTypes.LOGType type, String logTAG, String message, String detail) {
        core.LOG(type, logTAG, message, detail);
    }

    /**
     * Pembungkus dari onActivityResult milik kelas induk.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the parent implementation directly, bypassing this class's override, so neither
        // the callback nor the access interface receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Meneruskan hasil aktivitas ke callback OnActivityResult apabila ada,
     * apabila tidak ada diteruskan ke access interface.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The access interface receives the result only when no one-shot callback is set.
        if (OnActivityResult != null) {
            OnActivityResult.run(requestCode, resultCode, data);
            // callback hanya dipakai sekali, lalu dilepas
            OnActivityResult = null;
        } else {
            if (creator._iAccess != null)
                creator._iAccess.onActivityResult(requestCode, resultCode, data);
        }
    }

}
