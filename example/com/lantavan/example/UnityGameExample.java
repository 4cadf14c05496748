/*
 * Drives the start-up flow of a game from one JUnit test: the privacy dialog, then the real-name
 * form, then each ad format through UnityAdManager in init, load, ready check and show order, and
 * last a custom event. The test clears the dialogs by clicking their views directly, so the steps
 * rely on the exact layouts those dialogs build. Time moves only through the main Looper: idle
 * runs what is due, and idleFor advances the clock so the banner waits pass. Every listener is a
 * printing proxy, so the output shows which callbacks fired and in what order.
 */
package com.lantavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.unitybridge.UnityAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Does the Unity side's part: the calls a game's C# scripts make, with listeners that print each
 * callback. Robolectric is the Android host: it starts the Application from the manifest, then
 * this example starts the game activity the manifest names as the launcher.
 * Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void game() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so it can host the
        // dialogs that follow.
        Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        say("game activity started: " + game.getClass().getName());

        say("LantaVanSDK.showPrivacy");
        LantaVanSDK.showPrivacy(game, printer(PrivacyListener.class));
        // The privacy dialog is the latest one shown, and clicking its positive button runs the
        // same handler a tap would. The idle call after it runs any work that handler posted.
        say("the player taps agree");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        say("LantaVanSDK.showAddiction");
        LantaVanSDK.showAddiction(game, printer(OnAddictionListener.class));
        AlertDialog realName = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.custom is the frame where AlertDialog puts the view given to setView. Its
        // child 0 is the form, whose children are the name field, the ID field and the submit
        // button, in that order.
        ViewGroup form = (ViewGroup) ((ViewGroup) realName.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("张三");
        ((EditText) form.getChildAt(1)).setText("11010519491231002X");
        say("the player enters a name and an adult's ID number");
        // Submit checks the input. For an adult it saves the status, closes the dialog and calls
        // onSuccess; otherwise it only shows a toast and the dialog stays open.
        form.getChildAt(2).performClick();
        idle();

        UnityAdManager ads = new UnityAdManager(game);
        say("UnityAdManager.sdkIsInit");
        ads.sdkIsInit(printer(SdkInitListener.class), printer(MsSplashListener.class));

        say("the game plays for a minute (banners wait 60 s after the start)");
        // Advancing 61 s, one second more than the wait, runs every task due in that span and
        // leaves the clock past the 60 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);

        say("banner");
        ads.initBanner(printer(MsBannerListener.class));
        ads.loadBanner();
        idle();
        say("isBannerReady: " + ads.isBannerReady());
        ads.showBanner();
        idle();
        ads.hideBanner();
        say("the game plays on for 30 s (banners wait 30 s after the last show)");
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);

        say("native banner");
        ads.initNativeBanner(printer(MsNativeBannerListener.class));
        ads.loadNativeBanner();
        idle();
        say("isNativeBannerReady: " + ads.isNativeBannerReady());
        ads.showNativeBanner();
        idle();
        ads.hideNativeBanner();

        say("interstitial video");
        ads.initInterstitial(printer(MsInterstitialListener.class));
        ads.loadInterstitial();
        idle();
        say("isInterstitialReady: " + ads.isInterstitialReady());
        ads.showInterstitial();
        say("the player closes the interstitial");
        closeLatestAd();

        say("reward video");
        ads.initReward(printer(MsRewardListener.class));
        ads.loadReward();
        idle();
        say("isRewardReady: " + ads.isRewardReady());
        ads.showReward();
        say("the player closes the reward video");
        closeLatestAd();

        say("native self-render ad");
        ads.loadNative("native1", printer(MsNativeListener.class));
        // Waits in real time, up to 100 × 20 ms = 2 s, and stops early once native1 reports ready.
        // The idle call after the loop runs whatever the load posted to the main Looper.
        for (int i = 0; i < 100 && !ads.isNativeReady("native1"); i++) {
            Thread.sleep(20);
        }
        idle();
        say("isNativeReady(native1): " + ads.isNativeReady("native1"));
        ads.showNative("native1");
        idle();

        say("native template ad");
        ads.loadNative("template1", printer(MsNativeListener.class));
        idle();
        say("isNativeReady(template1): " + ads.isNativeReady("template1"));
        ads.showNative("template1");
        idle();

        say("custom event");
        ads.reportCustomEvent("level_up", "{\"level\":2}");
        idle();
        say("done");
    }

    private static void closeLatestAd() {
        // Assumes the ad is in the latest dialog: child 0 of its content frame is the ad layout,
        // and child 1 of that layout is clicked as the close control.
        ViewGroup adView = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) adView.getChildAt(0)).getChildAt(1).performClick();
        idle();
    }

    private static void idle() {
        // Runs every main-Looper task due at the current time without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String what) {
        System.out.println("[Unity] ---- " + what);
    }

    /** A listener for the given interface that prints each callback. */
    @SuppressWarnings("unchecked")
    private static <T> T printer(final Class<T> type) {
        // Each interface method prints and returns null, which suits void callbacks only. A method
        // with a primitive return type would throw when the proxy unboxes that null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods get identity behaviour: equals holds only for the same proxy,
                // hashCode is the identity hash, and toString returns the interface's simple name.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // args is null for methods without parameters, which print as (). Others print as a
            // list, e.g. onAdLoadedFailed(3, "x") prints as onAdLoadedFailed[3, x].
            System.out.println("[Unity] " + type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return null;
        });
    }
}
