/*
 * Application subclass that, when the process starts, keeps itself in a static field as a global
 * Context and then runs initSdks. initSdks sets up analytics, the database, the image loader and
 * ads. Last, it compares the installed version code with the one saved in preferences, so that a
 * one-time upgrade step runs after an update.
 */
package org.dorronix.cloudmusic;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.umeng.analytics.MobclickAgent;

import org.dorronix.cloudmusic.db.DaoProvider;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.lib.utils.AppUtils;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.PreferenceStore;

public class CloudMusicApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and null before that, so getContext must not be called before the
     * application has been created.
     */
    private static Context context;

    private Logger logger=LoggerFactory.getLogger(getClass());

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initSdks();
    }

    private void upgrade(int oldVersion, int currentVersion) {
        logger.info("upgrade: oldVersion = "+oldVersion+", currentVersion = "+currentVersion);
        // 0 is the default when "app_version" was never written, so a positive launch_count means
        // an earlier install ran without saving its version.
        if (oldVersion == 0) {
            // 未记录版本号但已启动过，视为从老版本升级
            if (PreferenceStore.getInstance(this).getInt("launch_count", 0) > 0) {
                PreferenceStore.getInstance(context).putBoolean("tapjoy_coins_add", true);
            }
        }
    }

    private void checkAppVersion() {
        int currentVersion = AppUtils.getVersionCode(this);
        int oldVersion = PreferenceStore.getInstance(this).getInt("app_version", 0);
        // The new version is saved only after upgrade returns, so if upgrade throws, it runs again
        // on the next launch. Example: stored 0 and current 12 runs upgrade(0, 12) and then stores
        // 12; on the next launch 12 > 12 is false and nothing runs.
        if (currentVersion > oldVersion) {
            upgrade(oldVersion, currentVersion);
            PreferenceStore.getInstance(this).putInt("app_version", currentVersion);
        }
    }

    void initSdks() {
        // facebook analytics
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.a(false);
        AppEventsLogger.activateApp(this);
        // umeng analytics
        MobclickAgent.b(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.c(false);
        // database helper
        DaoProvider.getDatabase(this);
        ImageLoadUtil.initImageLoader(this);

        // Reads the static context, which onCreate assigns before it calls initSdks.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        checkAppVersion();
    }
}
