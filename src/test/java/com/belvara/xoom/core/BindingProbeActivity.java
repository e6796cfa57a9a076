package com.belvara.xoom.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.belvara.xoom.R;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test-only screen on a framework layout (a TextView and an EditText), bound the way app screens are,
 * handing out the framework's interfaces; started as dynamic, its layout is made again and bound
 * again on a configuration change.
 */
public class BindingProbeActivity extends YActivity {
    @UI(font = "VAGRoundedStd-Bold.ttf") iTextView tvInputV1;
    @UI(R.id.etInputV1) EditText input;
    @UI iButton btnDone;
    int clicks = 0;

    public static BindingProbeActivity start() {
        return start(false);
    }

    public static BindingProbeActivity start(boolean dynamic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingProbeActivity.class).putExtra("dynamic", dynamic);
        return Robolectric.buildActivity(BindingProbeActivity.class, intent).setup().get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        super.MAIN(getIntent().getBooleanExtra("dynamic", false), R.layout.md_dialogview_input_v1);
    }

    public DBInterface.UserInterface appDb() { return db(); }
    public JsonInterface.UserInterface jsonApi() { return json(); }
    public WebServiceInterface.UserInterface serviceApi() { return service(); }
    public UtilityInterface.UserInterface utilApi() { return util(); }
    public ConverterInterface.UserInterface toApi() { return to(); }
    public MessageDialogInterface.UserInterface msgApi() { return msg(); }
    public PopupInterface.UserInterface popupApi() { return popup(); }
    public NotificationInterface.UserInterface notifApi() { return notif(); }

    public <T> T find(int id, android.view.View in, Class<T> type) {
        return ui().find(id, in, type);
    }

    public Object iFind(int id) {
        return ui().iFind(id);
    }

    public void show(android.support.v4.app.Fragment fragment) {
        ui().changeFragment((com.belvara.xoom.support.YFragmentSupport) fragment);
    }

    public <F> F shown(int containerId) {
        return ui().findFragmentById(containerId);
    }

    public void scan(String title, com.belvara.xoom.Interfaces.iRun1 listener) {
        access().qrbarcodeReader(m -> m.actionBarTitle = title, listener);
    }

    public void camera(com.belvara.xoom.Interfaces.ICameraBuilder builder) {
        access().camera(builder);
    }

    @Click(viewID = R.id.tvInputV1)
    private void onTitleClicked() {
        clicks++;
    }
}
