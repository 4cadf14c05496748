/*
 * Shows a non-cancelable dialog, whose only button is agree, on the activity the instance is bound
 * to. The click sends the consent report first and then calls the listener.
 */
package com.lantavan.sdk.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.privacy.report.PrivacyReport;
import com.lantavan.utils.MLog;

/**
 * 隐私协议弹窗, 用户同意后上报并回调 onConsent
 */
public class PrivacyManager {

    private static PrivacyManager instance;

    private final Activity mActivity;
    /**
     * Holds the dialog from the latest showPrivacyDiaglog call; each call replaces it.
     */
    public Dialog mDialog;

    private PrivacyManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 每个 Activity 一个实例, 以便 onDestroy 关闭同一 Activity 上的弹窗
     */
    public static PrivacyManager getInstance(Activity activity) {
        // Activities are compared by reference, so a new activity, even of the same class,
        // replaces the shared instance.
        if (instance == null || instance.mActivity != activity) {
            instance = new PrivacyManager(activity);
        }
        return instance;
    }

    public void showPrivacyDiaglog(final PrivacyListener privacyListener) {
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎使用本游戏！请您在使用前仔细阅读《用户协议》和《隐私政策》。点击“同意”即表示您已阅读并同意上述协议。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MLog.tlog("PrivacyManager", "用户同意隐私协议");
                        PrivacyReport.consentReport(mActivity);
                        // AlertDialog closes itself after a button handler runs, so no dismiss
                        // call is needed here.
                        privacyListener.onConsent();
                    }
                })
                .create();
        mDialog.show();
    }
}
