/*
 * Hosts the app's screens as a stack of fragments in one container, with a play control bar kept
 * current by in-process playback broadcasts. onCreate puts the home fragment on the back stack,
 * registers the broadcast receiver, refreshes playback and prompts, counts the launch and starts
 * billing setup. onDestroy undoes the billing and receiver work. The started flag is shared by
 * pushFragment and handleBack: while it is false, pushes are dropped and back finishes the
 * activity instead of popping. Two stored counters, launch_count and player_play_count, decide
 * when the rating prompt and the hide-ads screen appear.
 */
package org.dorronix.cloudmusic.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.iap.PurchaseClient;
import org.dorronix.cloudmusic.iap.PurchaseHelper;
import org.dorronix.cloudmusic.iap.internal.BillingResult;
import org.dorronix.cloudmusic.iap.internal.Inventory;
import org.dorronix.cloudmusic.player.PlayerController;
import org.dorronix.cloudmusic.promotion.ClientConfig;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.promotion.ads.InterstitialManager;
import org.dorronix.cloudmusic.ui.ad.HideAdsActivity;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.RateDialogUtils;
import org.dorronix.cloudmusic.view.player.PlayControlView;
import org.dorronix.lib.utils.PreferenceStore;

/**
 * 首页界面
 */
public class MainActivity extends BaseActivity {

    PlayControlView playControlView;
    SongEventReceiver songReceiver;

    // Purchase helper
    PurchaseHelper billingHelper;
    /**
     * Set true in onCreate, onStart, onResume and onPause, and false in onStop and onDestroy.
     */
    boolean started = true;

    private void setupBilling() {
        // Any earlier helper is disposed first, so calling this again from onNewIntent does not
        // leave two helpers alive.
        disposeBilling();
        billingHelper = new PurchaseHelper(this);
        billingHelper.startSetup(new PurchaseClient.SetupCallback() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Purchases are only queried once setup reports success; on failure nothing more
                // happens until the next setupBilling call.
                if (result.isSuccess()) {
                    queryPurchases();
                }
            }
        });
    }

    private void queryPurchases() {
        // The field may have been cleared by disposeBilling between setup and this call, so a null
        // helper means the query is skipped.
        if (billingHelper != null) {
            billingHelper.queryPurchases(true, new PurchaseHelper.RestoreCallback() {
                @Override
                public void onResult(boolean success, Inventory purchases) {

                }
            });
        }
    }

    /**
     * Nulling the field after dispose makes a second call a no-op, so both onDestroy and
     * setupBilling can call this without tracking state.
     */
    private void disposeBilling() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, true);
    }

    /**
     * The fragment is added on top of the current one, not replacing it, and goes on the back
     * stack so back pops it. commitAllowingStateLoss lets the commit go through after state is
     * saved instead of throwing.
     */
    public void pushFragment(Fragment fragment, boolean animation) {
        if (started) {
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction transaction = fmgr.beginTransaction();
            if (animation) {
                // The four animations are, in order, the enter and exit for this push and the
                // enter and exit used when it is popped.
                transaction.setCustomAnimations(
                        R.anim.push_left_in,
                        R.anim.push_left_out,
                        R.anim.back_left_in,
                        R.anim.back_right_out);
            }
            transaction.add(R.id.main_fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs from both onCreate and onNewIntent, so the play bar, interstitial load, client data
     * refresh and rating check repeat whenever the activity is brought back with a new intent.
     */
    public void initPlayback() {
        if (playControlView != null) {
            playControlView.refreshSongInfo();
            playControlView.refreshPlayState();
        }

        // 尝试加载插页广告
        InterstitialManager.getInstance().loadIfNeeded(this, true);

        ClientConfig.getInstance().refreshClientData();

        // 弹出评分对话框
        maybeShowRateDialog();
    }

    public void handleBack() {
        FragmentManager fmgr = getSupportFragmentManager();
        // The home fragment is itself a back stack entry, so a count of 1 means only home is
        // showing; popping it would leave the container empty, so the activity finishes instead.
        if (fmgr.getBackStackEntryCount() <= 1) {
            // 最后一页，退出
            finish();
            PlayerController.getInstance(this).getState();
        } else {
            if (started) {
                fmgr.popBackStack();
            } else {
                finish();
            }
        }
    }

    public void maybeShowRateDialog() {
        boolean rated = PreferenceStore.getInstance(this).getBoolean("comment_app_flag", false);
        // 尚未评分
        if (!rated) {
            int launchCount = PreferenceStore.getInstance(this).getInt("launch_count", 0);
            // launch_count is read here before onCreate increments it. A stored count of 4 gives 4
            // % 16 == 4, so the prompt shows on the fifth launch, then again at a stored 20, 36
            // and so on. Because onNewIntent also calls this without incrementing, the prompt can
            // show again during the same launch.
            if (launchCount % 16 == 4 && !isFinishing()) {
                RateDialogUtils.showRatingPrompt(this);
                AnalyticsUtils.logEvent(this, "rate_dialog_show");
            }
        }
    }

    public void maybeShowHideAds() {
        boolean isPremium = PremiumManager.getInstance().isPremium();
        // Premium users return early, and their counter is not advanced.
        if (!isPremium) {
            int count = PreferenceStore.getInstance(this).getInt("player_play_count", 0);
            PreferenceStore.getInstance(this).putInt("player_play_count", count + 1);
            // The old count is tested before the increment is seen, so the screen opens when the
            // stored value was 3, 11, 19, …, that is on the 4th, 12th and 20th call. If there is
            // no play control view the counter still advances but nothing opens.
            if (count % 8 == 3) {
                if (playControlView != null) {
                    // The start is posted 300 ms later on the play control view's handler rather
                    // than started at once.
                    playControlView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, HideAdsActivity.class);
                            startActivity(intent);
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through handleBack so the last-entry and not-started rules apply instead of
        // the default back stack pop.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        playControlView = (PlayControlView) findViewById(R.id.play_control_view);

        // Home is replaced in and also put on the back stack, so handleBack sees a count of 1. A
        // recreated activity gets its back stack, home included, back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction transaction = fmgr.beginTransaction();
            Fragment fragment = new HomeFragment();
            transaction.replace(R.id.main_fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        // Registered once per activity instance and unregistered in onDestroy.
        songReceiver = new SongEventReceiver();
        songReceiver.register();

        initPlayback();

        // 全局计数
        int launchCount = PreferenceStore.getInstance(this).getInt("launch_count", 0);
        // Incremented after initPlayback, so the rating check in this onCreate saw the previous
        // launch's count.
        PreferenceStore.getInstance(this).putInt("launch_count", launchCount +1);
        MobclickAgent.a(true);
        started = true;

        setupBilling();
    }

    @Override
    protected void onDestroy() {
        disposeBilling();
        // The receiver is unregistered before super.onDestroy, so no broadcast reaches a destroyed
        // activity's views.
        if (songReceiver != null) {
            songReceiver.unregister();
        }
        started = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupBilling();
        initPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        started = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("music_test", "music_test");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until the next onStart, pushFragment drops fragments and handleBack finishes
        // instead of popping.
        started = false;
    }

    // 接收播放列表事件
    class SongEventReceiver extends BroadcastReceiver {
        /**
         * The registered flag makes register and unregister safe to call twice; only the first
         * call of each touches LocalBroadcastManager.
         */
        boolean registered = false;

        public void register() {
            if (!registered) {
                registered = true;

                IntentFilter filter = new IntentFilter();
                filter.addAction("dorronix_cloud_buffer_change");
                filter.addAction("dorronix_cloud_song_change");
                filter.addAction("dorronix_cloud_song_play");
                filter.addAction("dorronix_cloud_song_pause");
                filter.addAction("dorronix_cloud_progress");
                filter.addAction("dorronix_cloud_song_stop");
                filter.addAction("dorronix_cloud_song_error");
                filter.addAction("dorronix_rate_app");
                filter.addAction("dorronix_show_remove_ads");
                // LocalBroadcastManager only delivers broadcasts sent inside this app's process,
                // and it delivers them on the main thread, so the views can be touched directly in
                // onReceive.
                LocalBroadcastManager.getInstance(MainActivity.this)
                        .registerReceiver(this, filter);
            }
        }

        public void unregister() {
            if (registered) {
                registered = false;
                LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A song change also adds one to play_song_count, in addition to refreshing the play
            // state.
            if ("dorronix_cloud_song_change".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }

                int count = PreferenceStore.getInstance(context).getInt("play_song_count", 0);
                count++;
                PreferenceStore.getInstance(context).putInt("play_song_count", count);
            } else if ("dorronix_cloud_song_play".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_cloud_buffer_change".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_cloud_song_pause".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_cloud_progress".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_cloud_song_stop".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_cloud_song_error".equals(action)) {
                if (playControlView != null) {
                    playControlView.refreshPlayState();
                }
            } else if ("dorronix_rate_app".equals(action)) {
            } else if ("dorronix_show_remove_ads".equals(action)) {
                // Each remove-ads broadcast advances the player_play_count counter inside
                // maybeShowHideAds, whether or not the screen is shown.
                maybeShowHideAds();
            }

            // This runs after every action, including the rate action whose branch does nothing,
            // so song info is refreshed for each broadcast received.
            if (playControlView != null) {
                playControlView.refreshSongInfo();
            }
        }
    }
}
