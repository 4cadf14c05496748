/*
 * Static entry point that sets up Umeng analytics and a remote on/off switch deciding whether
 * players go through real-name anti-addiction checks. init pre-initialises Umeng and, for players
 * not yet verified, fetches remote config; on activation the a_status value is saved to
 * preferences under switchStatus, together with the banner and dislike settings. showAddiction
 * later reads that saved value, which may come from an earlier launch, and falls back to the
 * resolver's reveal flag when nothing is saved. A delayed task reports a timeout if no activation
 * arrives within REQUEST_TIME, and showPrivacy either shows the privacy dialog or reports consent
 * directly.
 */
package com.lantavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lantavan.oppo.OppoSplashActivity;
import com.lantavan.sdk.addiction.AntiAddictionController;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.sdk.privacy.PrivacyManager;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.privacy.report.PrivacyReport;
import com.lantavan.sdk.report.SwitchInfoReport;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LantaVanSDK {

    private static final String TAG = LantaVanSDK.class.getName();
    private static PrivacyListener sPrivacyListener;
    public static final String SDK_VERSION="1.0.5";
    /**
     * Set at the start of each remote request and read in onActiveComplete to measure how long the
     * fetch took.
     */
    private static long startTime;

    /**
     * Set true by the first activation and never reset, so a later timeout task reports nothing
     * after any response has come in.
     */
    private static boolean serverResponse = false;
    private static int REQUEST_TIME = 5 * 1000;//超过5秒还没有获得到友盟开关则上报超时
    private static final String SWITCH_STATUS = "switchStatus";
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * the timeout task runs on that thread.
     */
    static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Assigned only when a request is made with the timeout enabled; it is kept so
     * onActiveComplete can cancel it.
     */
    static RequestTimeoutTask task = null;


    public static void init(final Context context, String key, String value) {
        // Umeng is pre-initialised first, then the switch request is made, and the full Umeng init
        // happens at the end of initSwitch.
        UMConfigure.preInit(context, LantaVanResolver.getInstance().getUmeng_key(), LantaVanResolver.getInstance().getChannel());
        initSwitch(context);

        AntiAddicationReportManager.saveFirstLaucherTime(context);
    }

    private static void initSwitch(Context context) {
        //先判断是否实名认证
        boolean realNameStatus = AntiAddictionController.getRealNameStatus(context);
        // A verified player skips the remote request, but Umeng is still initialised below in both
        // branches.
        if (realNameStatus) {
            Log.e(TAG, "用户已成年");
        } else {
            //用户未实名
            String value = getSwitchStatus(context);
            Log.e(TAG, "初始化开关接口,值switchStatus:" + value);
            // Empty means no activation has ever saved a value, so only that request is timed and
            // reported if slow; otherwise the config is simply refreshed.
            if (TextUtils.isEmpty(value)) {
                requestUmeng(context, true);
                Log.e(TAG, "requestUmeng:" + value);
            } else {
                requestUmeng(context, false);
            }
        }
        initUmeng(context);
    }

    private static String getSwitchStatus(Context context) {
        // Returns an empty string when nothing is saved; onActiveComplete always saves a String,
        // so the cast matches.
        return (String) SharePreferenceUtils.getParam(context, SWITCH_STATUS, "");
    }

    public static void showAddiction(Activity activity, OnAddictionListener onAddictionListener) {

        // The call is reported before any check, so every invocation is counted whether or not
        // verification is shown.
        AntiAddicationReportManager.callAntiAddcation(activity);
        //先判断是否实名认证
        boolean realNameStatus = AntiAddictionController.getRealNameStatus(activity);
        if (realNameStatus) {
            Log.e(TAG, "用户已成年");
            onAddictionListener.onSuccess();
        } else {
            //用户未实名
            String value = getSwitchStatus(activity);
            Log.e(TAG, "调用实名认证接口,umeng开关值switchStatus:" + value);
            // With no saved switch, the resolver's reveal flag decides: true opens verification,
            // false passes the player straight through.
            if (TextUtils.isEmpty(value)) {
                Log.e(TAG, "umeng开关还没获取到，使用兜底,兜底的值" + LantaVanResolver.getInstance().isRevealStatus());
                if (LantaVanResolver.getInstance().isRevealStatus()) {
                    AntiAddictionController.init(activity, onAddictionListener);
                } else {
                    onAddictionListener.onSuccess();
                }
            } else {
                // onActiveComplete stores this value as a parsed int, so 1 opens real-name
                // verification and any other value, reported there as closed, passes the user.
                int status = Integer.parseInt(value);
                Log.e(TAG, "umeng开关的值获取到了,值=" + status);
                switch (status) {
                    case 0:
                        onAddictionListener.onSuccess();
                        break;
                    case 1:
                        //实名认证
                        AntiAddictionController.init(activity, onAddictionListener);
                        break;
                    default:
                        onAddictionListener.onSuccess();
                        break;
                }
            }
        }
    }

    private static void initUmeng(Context context) {
        // Read before Umeng is fully initialised and only logged, so it shows whatever value is
        // available at this point.
        String a_status = UMRemoteConfig.getInstance().getConfigValue("a_status");
        Log.e(TAG, "defaultParamValue=" + a_status);

        MobclickAgent.setDebugMode(true);
        UMConfigure.setLogEnabled(true);//设置打开日志
        UMConfigure.init(context, LantaVanResolver.getInstance().getUmeng_key(), LantaVanResolver.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    static class RequestTimeoutTask implements Runnable {
        private Context context;

        public RequestTimeoutTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // If any activation has already set serverResponse, the task ends without reporting.
            if (!serverResponse) {
                //友盟开关超时未回调，上报超时
                SwitchInfoReport.reportTimout(context);
                Log.e(TAG, "5秒友盟开关没有给回调");
            }
        }
    }

    private static void requestUmeng(Context context, boolean isCallBack) {

        if (isCallBack) {
            Log.e(TAG, "isCallBack:" + isCallBack + "表示开关值没有获取到");
        } else {
            Log.e(TAG, "isCallBack:" + isCallBack + "表示开关值获取到了，重新发起请求");
        }
        startTime = System.currentTimeMillis();
        // Only the first-ever request, when nothing is saved yet, gets a timeout task.
        if (isCallBack) {
            task = new RequestTimeoutTask(context);
            mHandler.postDelayed(task, REQUEST_TIME);
        }

        UMConfigure.setLogEnabled(true);//设置打开日志
        // With auto-update off, fetched values do not take effect until activeFetchConfig is
        // called in onFetchComplete, which in turn leads to onActiveComplete.
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build());
        // The XML defaults supply config values before any fetch succeeds.
        UMRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_parms);
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                //当请求到云端参数时该函数被调用，此处可进行激活操作
                UMRemoteConfig.getInstance().activeFetchConfig();
                Log.e(TAG, "onFetchComplete");
            }

            @Override
            public void onActiveComplete() {
                Log.e(TAG, "onActiveComplete");
                serverResponse = true;
                if (task != null) {
                    Log.e(TAG, "友盟开关给回调了，删除超时任务");
                    mHandler.removeCallbacks(task);
                }
                // For example, a request started at 1000 and completed at 3400 reports 2400.
                long during = System.currentTimeMillis() - startTime;
                Log.e(TAG, "umeng开关请求耗时:" + during);
                SwitchInfoReport.reportDuring(context, during);
                String value = UMRemoteConfig.getInstance().getConfigValue("a_status");
                Log.e(TAG, "onActiveComplete value = " + value);
                String refreshTime = UMRemoteConfig.getInstance().getConfigValue("refresh_time");
                Log.e(TAG, "onActiveComplete refresh_time value = " + refreshTime);

                String dislikeButton = UMRemoteConfig.getInstance().getConfigValue("dislike_button");
                Log.e(TAG, "onActiveComplete dislike_button value = " + dislikeButton);

                String fakeDislike = UMRemoteConfig.getInstance().getConfigValue("fake_dislike");
                Log.e(TAG, "onActiveComplete fake_dislike value = " + fakeDislike);

                // These three settings are saved even when a_status turns out empty below.
                SwitchManager.saveNativeFakeDisLike(context, fakeDislike);
                SwitchManager.saveBannerRefreshTime(context, refreshTime);
                SwitchManager.saveDislikeButton(context, dislikeButton);

                // An empty a_status leaves switchStatus unsaved, so showAddiction keeps using the
                // fallback flag.
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                int status = Integer.parseInt(value);
                Log.e(TAG, "打印a_status:" + status);
                if (status == 1) {
                    SwitchInfoReport.reportOpenStatus(context);
                } else {
                    SwitchInfoReport.reportCloseStatus(context);
                }
                // The parsed number is saved, not the raw text, so a fetched "01" is stored as
                // "1".
                SharePreferenceUtils.setParam(context, SWITCH_STATUS, status + "");
            }
        });
    }

    public static void showPrivacy(Activity activity, PrivacyListener privacyListener) {
        PrivacyReport.callPrivacyReport(activity);
        // The listener is kept in a static field; with a null listener only the report call above
        // takes effect.
        sPrivacyListener = privacyListener;
        // When the resolver asks for the privacy dialog, the dialog takes charge of the listener;
        // otherwise consent is reported and granted immediately.
        if (sPrivacyListener != null && LantaVanResolver.getInstance().isShowPrivacy()) {
            //需要显示隐私协议
            PrivacyManager.getInstance(activity).showPrivacyDiaglog(sPrivacyListener);
        } else if (sPrivacyListener != null) {
            PrivacyReport.consentReport(activity);
            //不需要显示隐私协议,直接回调
            sPrivacyListener.onConsent();
        }
    }

    public static void onDestroy(Activity activity){
        // Dismisses the privacy dialog only when PrivacyManager still holds one, so a destroyed
        // activity does not leave it showing.
        if (PrivacyManager.getInstance(activity).mDialog != null){
            PrivacyManager.getInstance(activity).mDialog.dismiss();
        }
    }

    public static String getTouTiaoChannel(Context context) {
		try {
			// The class is loaded by name through reflection, so this compiles and runs without
			// that library being present.
			Class<?> humeSdk = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method getChannel = humeSdk.getDeclaredMethod("getChannel", Context.class);
            // A null receiver is passed because getChannel is invoked as a static method taking a
            // Context.
            return (String) getChannel.invoke(null, context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached after any of the reflection failures above, so callers must handle a null
		// channel.
		return null;
    }

    public static void startSplashActivity(Context context){
        // Opens the splash ad screen, which finishes itself when the ad ends or fails.
        context.startActivity(new Intent(context, OppoSplashActivity.class));
    }
    public static void intentGameActivity(Context context) {
        // Starts whichever activity class the resolver supplies as the game entry.
        context.startActivity(new Intent(context, LantaVanResolver.getInstance().getGameClss()));
    }
}
