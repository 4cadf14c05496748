package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lantavan.unitybridge.UnityAdManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric starts the Application from the manifest; each test then starts the game activity,
 * as the Unity side does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Activity game;
    /** Callbacks the recorders saw, as "Listener.method[args]". */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startGame() {
        // static, so it outlives a test
        UnityAdManager.isLoading.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The host's clock starts near 0, where a time never stored (0) is still recent: the game
        // has run half a minute, as on a device the pauses counted from 0 are long over.
        idleFor(31);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** How many messages logged under the tag are the text, or the text and more words. */
    protected static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches the whole message, or the text followed by a space. So "banner_close" does
            // not count "banner_close_x".
            if (item.msg.equals(text) || item.msg.startsWith(text + " ")) {
                count++;
            }
        }
        return count;
    }

    /** How many times the Umeng stand-in received the event. */
    protected static int umengEvents(String event) {
        return logged("MobclickAgent", "onEvent " + event);
    }

    /** The views of the type in the tree, in drawing order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: a parent is listed before its children.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Waits for callbacks that come from other threads, idling the main looper meanwhile. */
    protected void waitFor(String call, int times) throws InterruptedException {
        // Polls at most 300 times 50 ms, about 15 s. It idles between sleeps so main-thread posts
        // also run.
        for (int i = 0; i < 300 && calls.stream().filter(call::equals).count() < times; i++) {
            Thread.sleep(50);
            idle();
        }
        // Asserts the exact count, so extra calls fail too.
        assertEquals(call, times, calls.stream().filter(call::equals).count());
    }

    protected boolean called(String call) {
        return calls.contains(call);
    }

    /** A listener that records each callback into calls. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here and not recorded: equals by identity, hashCode
                // 0, and the interface's simple name as toString.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            // E.g. "MsNativeListener.onAdLoaded[native1]". A callback without arguments gives just
            // "MsBannerListener.onAdShow".
            calls.add(type.getSimpleName() + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }
}
