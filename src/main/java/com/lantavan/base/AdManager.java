/*
 * Forwards ad requests for banner, native banner, reward, interstitial and native ads to an
 * adapter object that is loaded by reflection from a fixed class name. init loads and initializes
 * that adapter only when the settings report the SDK as initialized. After that, each public
 * method looks up the adapter's method of the same name with getDeclaredMethod and invokes it. The
 * shared state is adapterClass and adAdapter, set by initAdapter, plus sdkIsInit, which is read
 * once in the constructor. Most calls are posted to the activity's UI thread and only log
 * reflection errors, while ready checks run on the calling thread and return false on any failure.
 */
package com.lantavan.base;

import android.app.Activity;
import android.util.Log;

import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.CheckUtils;
import com.lantavan.utils.MLog;

import java.lang.reflect.Method;

public class AdManager {
    public static final String TAG = "AdManager";

    /**
     * Copied from the settings once in the constructor, so later changes in the settings are not
     * seen by this instance.
     */
    private boolean sdkIsInit;
    private MSettings mSettings;
    private Activity mActivity;

    /**
     * Both are null until initAdapter runs; adapterIsInit needs both to be non-null.
     */
    private Class adapterClass;
    private Object adAdapter;

    public AdManager(Activity mainActivity) {
        this.mActivity = mainActivity;
        mSettings = MSettings.getInstance();
        sdkIsInit = mSettings.isSdkInit();
    }

    /**
     * Activity.runOnUiThread runs the task at once when called on the UI thread and otherwise
     * queues it, so callers get no result back.
     */
    private void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * initSuccess is called on every path, including when the SDK is not initialized, the adapter
     * class is absent or its init threw, so the callback does not mean an adapter is ready.
     */
    public void init(InitAdapterListener initAdapterListener) {
        if (sdkIsInit) {
            // The platform value is used here only in the success log line.
            String platform = mSettings.getPlatform();
            if (CheckUtils.classIsExist("com.lantavan.ms.MsADAdapter")) {
                if (initAdapter("com.lantavan.ms.MsADAdapter")) {
                    MLog.tlog(TAG, platform + "init success");
                }
            }
        } else {
            MLog.tlog(TAG, "delay sdk init...");
        }
        initAdapterListener.initSuccess();
    }

    /**
     * newInstance needs an accessible no-argument constructor. The method returns true only when
     * the adapter's init(Activity) returned without throwing.
     */
    public boolean initAdapter(String classPath) {
        try {
            // Both fields are set before init runs; if the init call below throws, the adapter is
            // dropped so adapterIsInit stays false.
            adapterClass = Class.forName(classPath);
            adAdapter = adapterClass.newInstance();
            //需要传入的参数类型 必须完全正确
            Method method = adapterClass.getDeclaredMethod("init", Activity.class);
            method.invoke(adAdapter, mActivity);
            return true;
        } catch (Exception ex) {
            MLog.elog(TAG, "Third Adapter init error");
            adAdapter = null;
            return false;
        }
    }

    /**
     * This does not check sdkIsInit; callers that need both conditions test sdkIsInit separately.
     */
    public boolean adapterIsInit() {
        return adapterClass != null && adAdapter != null;
    }

    /*----------------------------Native Banner----------------------------------*/

    public void initNativeBanner(String unitId, int widthPx, int heightPx, int defaultBg, int closeSizePx, int closeViewBold, int closeViewColor, int textBold, int textColor) {
        // The adapter check runs inside the posted task, so it sees the state at run time. When
        // the adapter is not initialized nothing happens and nothing is logged.
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {
                    // All nine parameter types must match the adapter's declaration, with int
                    // rather than Integer.
                    Method method = adapterClass.getDeclaredMethod("initNativeBanner", String.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
                    method.invoke(adAdapter, unitId, widthPx, heightPx, defaultBg, closeSizePx, closeViewBold, closeViewColor, textBold, textColor);
                } catch (Exception e) {
                    Log.e(TAG, "call initNativeBanner error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Runs on the calling thread without the sdkIsInit or adapter checks. If adapterClass is still
     * null, the NullPointerException is caught and logged like any other failure.
     */
    public void setNativeBannerListener(MsNativeBannerListener listener) {
        try {
            Method method = adapterClass.getDeclaredMethod("setNativeBannerListener", MsNativeBannerListener.class);
            method.invoke(adAdapter, listener);
        } catch (Exception e) {
            Log.e(TAG, "call setNativeBannerListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void loadNativeBanner() {
        callMethod("loadNativeBanner");
    }

    public void showNativeBanner() {
        callMethod("showNativeBanner");
    }

    public boolean isNativeBannerReady() {
        // The null unit id makes isReady look up the no-argument isNativeBannerReady.
        return isReady("isNativeBannerReady", null);
    }

    public void destoryNativeBanner() {
        callMethod("destoryNativeBanner");
    }

    public void hideNativeBanner() {
        callMethod("hideNativeBanner");
    }

    /*----------------------------Banner----------------------------------*/
    public void initBanner(String unitId, int widthPx, int heightPx, int defaultBg, int closeSizePx, int closeViewBold) {
        // Failures here only print a stack trace and do not write a log line with the TAG.
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {

                    Method method = adapterClass.getDeclaredMethod("initBanner", String.class, int.class, int.class, int.class, int.class, int.class);
                    method.invoke(adAdapter, unitId, widthPx, heightPx, defaultBg, closeSizePx, closeViewBold);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadBanner() {
        callMethod("loadBanner");
    }

    public boolean isBannerReady() {
        return isReady("isBannerReady", null);
    }

    public void showBanner() {
        callMethod("showBanner");
    }

    public void hideBanner() {
        callMethod("hideBanner");
    }

    public void destoryBanner() {
        callMethod("destoryBanner");
    }

    public void setBannerListener(MsBannerListener bannerListener) {
        try {
            Method method = adapterClass.getDeclaredMethod("setBannerListener", MsBannerListener.class);
            method.invoke(adAdapter, bannerListener);
        } catch (Exception e) {
            Log.e(TAG, "call setBannerListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /*----------------------------Reward----------------------------------*/
    public void initReward(String unitid) {
        // Like the other reward and interstitial calls, this is posted to the UI thread through
        // callIdMethod, so it returns before the adapter runs.
        callIdMethod("initReward", unitid);
    }

    public void loadReward(String unitid) {
        callIdMethod("loadReward", unitid);
    }

    public void showReward(String unitid) {
        callIdMethod("showReward", unitid);
    }

    public boolean isRewardReady(String unitid) {
        // A non-null unitid selects isRewardReady(String); a null unitid would instead look up a
        // no-argument isRewardReady.
        return isReady("isRewardReady", unitid);
    }

    public void destoryReward(String unitid) {
        callIdMethod("destoryReward", unitid);
    }

    /**
     * Like the other listener setters, this must follow a successful init or it only logs an
     * error.
     */
    public void setRewardListener(MsRewardListener rewardListener) {
        try {
            Method method = adapterClass.getDeclaredMethod("setRewardListener", MsRewardListener.class);
            method.invoke(adAdapter, rewardListener);
        } catch (Exception e) {
            Log.e(TAG, "call setRewardListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /*----------------------------Interstitial----------------------------------*/

    public void initInterstitial(String unitid) {
        callIdMethod("initInterstitial", unitid);
    }

    public void destoryInterstitial(String unitid) {
        callIdMethod("destoryInterstitial", unitid);
    }

    public boolean isInterstitialReady(String unitid) {
        return isReady("isInterstitialReady", unitid);
    }

    public void loadInterstitial(String unitid) {
        callIdMethod("loadInterstitial", unitid);
    }

    /**
     * Routed through callIdMethod, so it is dropped with a log line unless both the SDK and the
     * adapter are initialized.
     */
    public void closeInterstitial(String unitid) {
        callIdMethod("closeInterstitial", unitid);
    }

    public void showInterstitial(String unitid) {
        callIdMethod("showInterstitial", unitid);
    }

    public void setInterstitialListener(MsInterstitialListener interstitialListener) {
        try {
            Method method = adapterClass.getDeclaredMethod("setInterstitialListener", MsInterstitialListener.class);
            method.invoke(adAdapter, interstitialListener);
        } catch (Exception e) {
            Log.e(TAG, "call setInterstitialListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /*----------------------------native----------------------------------*/
    public void loadNative(String nativeId, String tag, boolean isTemplate, int width, int height, double gravity, boolean bgcolor, int topMargin, int bottomMargin, int leftMargin, int rightMargin, MsNativeListener msNativeListener) {
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {
                    // The template method is chosen only when isTemplate is true and the platform
                    // is not "TP". For example, isTemplate=true with platform "TP" calls
                    // loadNative, while isTemplate=true with any other platform calls
                    // loadTemplateNative.
                    if (isTemplate && !(mSettings.getPlatform().equals("TP"))) {
                        Method nativeMethod = adapterClass.getDeclaredMethod("loadTemplateNative", String.class, String.class, int.class, int.class, double.class, boolean.class, int.class, int.class, int.class, int.class, MsNativeListener.class);
                        nativeMethod.invoke(adAdapter, nativeId, tag, width, height, gravity, bgcolor, topMargin, bottomMargin, leftMargin, rightMargin, msNativeListener);
                    } else {
                        Method nativeMethod = adapterClass.getDeclaredMethod("loadNative", String.class, String.class, int.class, int.class, double.class, boolean.class, int.class, int.class, int.class, int.class, MsNativeListener.class);
                        nativeMethod.invoke(adAdapter, nativeId, tag, width, height, gravity, bgcolor, topMargin, bottomMargin, leftMargin, rightMargin, msNativeListener);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "call loadNative error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Uses the same rule as loadNative, so show, ready and destroy go to the same family of
     * adapter methods as the load call did.
     */
    public void showNative(String nativeId, boolean isTemplate) {
        if (isTemplate && !(mSettings.getPlatform().equals("TP")))
            callNativeMethod("showTemplateNative", nativeId);
        else
            callNativeMethod("showNative", nativeId);
    }

    /**
     * Unlike the init methods, the SDK and adapter checks run on the calling thread before
     * posting, so a failed check is logged right away.
     */
    private void callNativeMethod(final String methodName, final String unitid) {
        if (sdkIsInit) {
            if (adapterIsInit()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method method = adapterClass.getDeclaredMethod(methodName, String.class);
                            method.invoke(adAdapter, unitid);
                        } catch (Exception ex) {
                            Log.e(TAG, "call " + methodName + " error:" + ex.getMessage());
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(methodName + " error, adapter not init");
            }
        } else {
            MLog.elog(methodName + " error, sdk not init");
        }

    }

    public boolean isNativeReady(String nativeid, boolean isTemplate) {
        // The template check calls isNativeTemplateReady, and the other branch calls
        // isNativeReady. Both pass nativeid, so a null id looks up the no-argument form.
        return isTemplate && !(mSettings.getPlatform().equals("TP")) ? isReady("isNativeTemplateReady", nativeid) : isReady("isNativeReady", nativeid);
    }

    public void destoryNative(String nativeid, boolean isTemplate) {
        if (isTemplate && !(mSettings.getPlatform().equals("TP")))
            callNativeMethod("destoryTemplateNative", nativeid);
        else
            callNativeMethod("destoryNative", nativeid);
    }


    /**
     * The method name must match an adapter method taking exactly one String. Because the call is
     * posted, exceptions thrown inside the adapter are logged on the UI thread and never reach the
     * caller.
     */
    public void callIdMethod(final String methodName, final String unitid) {
        if (sdkIsInit) {
            if (adapterIsInit()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method method = adapterClass.getDeclaredMethod(methodName, String.class);
                            method.invoke(adAdapter, unitid);
                        } catch (Exception ex) {
                            Log.e(TAG, "call " + methodName + " error:" + ex.getMessage());
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(methodName + " error, adapter not init");
            }
        } else {
            MLog.elog(methodName + " error, sdk not init");
        }

    }

    /**
     * No-argument form of callIdMethod, used by the banner and native-banner actions.
     */
    public void callMethod(final String methodName) {
        if (sdkIsInit) {
            if (adapterIsInit()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method method = adapterClass.getDeclaredMethod(methodName);
                            method.invoke(adAdapter);
                        } catch (Exception ex) {
                            Log.e(TAG, "call " + methodName + " error:" + ex.getMessage());
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(methodName + " error, adapter not init");
            }
        } else {
            MLog.elog(methodName + " error, sdk not init");
        }

    }

    /**
     * Runs on the calling thread rather than the UI thread, because it must return a value. Every
     * failed path leaves the result at false.
     */
    public boolean isReady(String methodName, String unitId) {
        boolean isreadyState = false;
        if (sdkIsInit) {
            if (adapterIsInit()) {
                try {
                    if (unitId != null) {
                        Method method = adapterClass.getDeclaredMethod(methodName, String.class);
                        // The adapter method must return boolean or Boolean. Any other type raises
                        // ClassCastException, and a null return raises NullPointerException on
                        // unboxing; both are caught, so false is returned.
                        isreadyState = (Boolean) method.invoke(adAdapter, unitId);
                    } else {
                        Method method = adapterClass.getDeclaredMethod(methodName);
                        isreadyState = (Boolean) method.invoke(adAdapter);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "call " + methodName + " error:" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                MLog.elog(methodName + " error, adapter not init");
            }
        } else {
            MLog.elog(methodName + " error, sdk not init");
        }

        return isreadyState;
    }
}
