/*
 * Drives the settings screen: it shows the app name and version, routes each settings row to one
 * click handler, and owns a PurchaseHelper for the whole activity lifetime. The helper is created
 * and set up in onCreate, receives activity results before the superclass does, and is disposed in
 * onDestroy. Rows open the upgrade screen, the privacy dialog, the store page, sharing or
 * feedback. Rating also sends a broadcast and an analytics event, but only once, guarded by a
 * stored flag.
 */
package org.dorronix.cloudmusic.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.iap.PurchaseHelper;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.ShareUtils;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.dorronix.cloudmusic.view.TitleView;
import org.dorronix.cloudmusic.view.dialog.PrivacyDialog;
import org.dorronix.lib.utils.AppUtils;
import org.dorronix.lib.utils.PreferenceStore;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TitleView titleView;
    TextView appVersionView;
    LinearLayout hideAdsContainer;
    TextView hideAdsTitle;
    PurchaseHelper billing;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flows report back through activity results, so each result is handed to the
        // helper before normal handling.
        if (billing != null) {
            billing.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finish();
                break;
            case R.id.setting_plus:
                startActivity(new Intent(this, HideAdsActivity.class));
                break;
            case R.id.setting_privacy:
                new PrivacyDialog(this).show();
                break;
            case R.id.setting_rate_us:
                // The store page opens on every tap; only the steps that follow are limited to the
                // first tap.
                UrlRouter.route(this, "dorronix://music/store?package=" + getPackageName());
                // comment_app_flag is stored as true after the first rate tap, so the broadcast
                // and the rate_app event with source "setting" fire at most once while that
                // preference is kept.
                if (!PreferenceStore.getInstance(this).getBoolean("comment_app_flag", false)){
                    // LocalBroadcastManager keeps the "dorronix_rate_app" broadcast inside this
                    // app's process.
                    LocalBroadcastManager.getInstance(CloudMusicApplication.getContext()).sendBroadcast(new Intent("dorronix_rate_app"));
                    PreferenceStore.getInstance(this).putBoolean("comment_app_flag", true);
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "setting");
                    AnalyticsUtils.logEventWithParams(this, "rate_app", params);
                }
                break;
            case R.id.setting_share:
                ShareUtils.share(this);
                break;
            case R.id.setting_feedback:
                ShareUtils.sendFeedback(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnIconClickListener(this);
        appVersionView = (TextView) findViewById(R.id.setting_app_version);
        // Shows the app name, then " v", then the version string on one line.
        appVersionView.setText(AppUtils.getAppName(this) + " v" + AppUtils.getAppVersion(this));
        findViewById(R.id.setting_rate_us).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_share).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.setting_plus).setOnClickListener(this);
        hideAdsContainer = (LinearLayout) findViewById(R.id.setting_hide_ads_container);
        hideAdsTitle = (TextView) findViewById(R.id.setting_hide_ads_title);
        billing = new PurchaseHelper(this);
        // Setup starts with no completion listener, so this screen does not act on setup success
        // or failure.
        billing.startSetup(null);
    }

    @Override
    protected void onDestroy() {
        if (billing != null) {
            // Disposing here releases the helper together with the activity that created it.
            billing.dispose();
        }
        super.onDestroy();
    }
}
