package com.zalrenex.maas360sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.maas360sdk.util.MaaS360SSOActivityUtils;

import maas.core.common.logging.Logger;
import maas.core.sdk.exceptions.SdkNotActivatedException;
import maas.core.sdk.resources.ImageResources;

/**
 * Blank Activity that masks the app UI and finishes once the SSO check completes or is not needed.
 */
public class BlankMaskingActivity extends Activity {

    private static final String TAG = BlankMaskingActivity.class.getSimpleName();

    // Handler and runnable for delayed SSO checks.
    private static Handler handler = new Handler();
    private static SsoCheckRunnable ssoCheckRunnable;
    private static Object lock = new Object();
    private static int retryCount = 0; // number of SSO check retries posted

    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver ssoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equalsIgnoreCase("SSO_CHECK_COMPLETE")) {
                Logger.debug(TAG, "Receiver : finishing masking activity");
                cancelPendingSsoChecks();
                finish();
            }
        }
    };

    /**
     * Runs SSO check, and kills the blank masking activity if there is nothing to do.
     */
    private void checkSsoOrFinish() {
        try {
            if(MaaS360SDK.hasSSOTimerExpired() && SdkController.getInstance(false).getSsoDeviationChecker().isDeviationExpired()) {
                Logger.info(TAG, "Checking for SSO.");
                SdkController.getInstance(false).checkSso(true, true);
            } else {
                Logger.info(TAG, "Timer has not expired, finish.");
                finish();
            }
        } catch(SdkNotActivatedException ce) {
            Logger.warn(TAG,"SDK not activated");
            finish();
        }
    }

    /**
     * Maintains and counts retries for SSO delays in processing.
     */
    private void scheduleSsoRetry() {
        retryCount++;
        if(retryCount < 5) {
            Logger.info(TAG, "Posting SSO runnable");
            handler.postDelayed(ssoCheckRunnable, 2000L);
        } else {
            Logger.info(TAG, "Out of retries");
        }
    }

    /**
     * As name suggests, cancel pending retries or SSO checks through this blank mask activity and reset retry count.
     */
    private void cancelPendingSsoChecks() {
        retryCount = 0;

        handler.removeCallbacks(ssoCheckRunnable);
    }

    /**
     * Back key is ignored while the mask is shown.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
    }


    public class SsoCheckRunnable implements Runnable {
        public void run() {
            Logger.info(TAG, "SSO check from runnable.");
            checkSsoOrFinish();
            scheduleSsoRetry();
        }

        private boolean isOwnedBy(BlankMaskingActivity activity) {
            return BlankMaskingActivity.this == activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bitmap lockBitmap = ImageResources.getBitmap("app_multiwindow_locked_key");
        if (lockBitmap != null) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(lockBitmap);
            linearLayout.addView(imageView);
        }

        setContentView(linearLayout);

        intentFilter.addAction("SSO_CHECK_COMPLETE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ssoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ssoReceiver, intentFilter);
        }

        Logger.debug(TAG, "Created : " + hashCode());
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "Destroyed : " + hashCode());
        Logger.info(TAG, "Removing runnables");
        cancelPendingSsoChecks();
        synchronized (lock) {
            if (ssoCheckRunnable != null && ssoCheckRunnable.isOwnedBy(this)) {
                ssoCheckRunnable = null;
            }
        }

        try {
            unregisterReceiver(ssoReceiver);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug(TAG, "onNewIntent :" + hashCode());
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "Paused : " + hashCode());
        Logger.info(TAG, "Removing runnables");
        cancelPendingSsoChecks();

        super.onPause();

    }

    @Override
    protected void onResume() {
       super.onResume();

       // Skip when in multi-window mode and the app is not in the foreground
        if(!MaaS360AppUtils.isAppInForeground(this) && MaaS360SSOActivityUtils.isInMultiWindowMode()) {
            return;
        }

       Logger.debug(TAG, "Resumed : " + hashCode());

       checkSsoOrFinish();

       // if the runnable is not created for this instance, create it in a thread safe manner
       if(ssoCheckRunnable == null || !ssoCheckRunnable.isOwnedBy(this)) {
           synchronized (lock) {
               if (ssoCheckRunnable == null || !ssoCheckRunnable.isOwnedBy(this)) {
                   ssoCheckRunnable = new SsoCheckRunnable();
               }
           }
        }

       // schedule retry if not out of retries
       scheduleSsoRetry();
    }

    /**
     * Re-runs the SSO check on every user interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        Logger.debug(TAG, "User interaction : " + hashCode());
        checkSsoOrFinish();
    }
}
