/*
 * Performs the application-start setup. It loads the config properties into MSettings, works out
 * the channel, copies config values into the LantaVanResolver singleton, and then starts
 * platform-specific parts by reflection. The platform string decides whether initMinds runs
 * (analytics pre-init, the SDK switch and the first-launch record) and whether the adapter's
 * application class gets the Context or the Application. The order matters: mSettings.init must
 * come before any settings getter, and setChannel must come before initMinds, which reads the
 * channel back from the settings. Most reflective failures are logged, and the rest of the start
 * continues.
 */
package com.lantavan.base;

import android.app.Application;
import android.content.Context;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.utils.MLog;
import com.lantavan.utils.PropertiesUtils;
import com.lantavan.utils.Reflect;
import com.ms.io.shenron.jel.nearme.gamecenter.R;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.Properties;

public class MyApplicationManager {

    private MSettings mSettings;
    private static MyApplicationManager manager;

    public static MyApplicationManager getInstance() {
        if (manager == null) {
            manager = new MyApplicationManager();
        }
        return manager;
    }

    public void onCreate(Application app, Context base) {
        Properties mConfigProperties = PropertiesUtils.getInstance().configProperties;
        mSettings = MSettings.getInstance();
        mSettings.init(mConfigProperties);

        String channel;
        // Only the exact value "true" enables the reflective channel lookup; any other value reads
        // the channel from the config.
        if (mConfigProperties.getProperty("use_HumeSDK_channel").equals("true")) {
            try {
                Class<?> klass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                // Calls the static getChannel with the base context and unwraps its return value
                // as the channel string.
                channel = Reflect.on(klass).call("getChannel", base).unwrap();
            } catch (Exception e) {
                MLog.tlog("get HumeSdk channel error");
                // Falls back to the config's channel, so the rest of the start still runs.
                channel = mConfigProperties.getProperty("channel");
            }
        } else {
            channel = mConfigProperties.getProperty("channel");
        }

        try {
            // The "gfoa" property holds a class name. If it cannot be loaded, setGameClass is
            // skipped and only an error is logged.
            Class<?> klass = Class.forName(mConfigProperties.getProperty("gfoa"));
            LantaVanResolver.getInstance().setGameClass(klass);
        } catch (Exception e) {
            MLog.elog("MainActivity onCreate: 未找到游戏入口Activity:" + mConfigProperties.getProperty("gfoa"));
        }

        MLog.tlog("channel:", channel);
        mSettings.setChannel(channel);
        LantaVanResolver.getInstance().setChannel(channel);
        LantaVanResolver.getInstance().setUmengKey(mSettings.getUmeng_appkey());
        LantaVanResolver.getInstance().setAliyunAppCode(mConfigProperties.getProperty("aliyun_code"));
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so a missing key
        // or any other text gives false.
        LantaVanResolver.getInstance().setShowPrivacy(Boolean.valueOf(mConfigProperties.getProperty("isShowPcy")));
        LantaVanResolver.getInstance().setRevealStatus(Boolean.valueOf(mConfigProperties.getProperty("reveal_status")));
        LantaVanResolver.getInstance().setSplashLogoView(R.layout.logo_view);
        LantaVanResolver.getInstance().setGameDesc(mConfigProperties.getProperty("game_desc"));

        try {
            // A platform value that matches no case skips all of these initializations. A null
            // platform throws inside the try and is logged by the catch below.
            switch (mSettings.getPlatform()) {
                case "TP":
                case "O":
                    initMinds(base, mSettings);
                    callInit("com.lantavan.ms.MsApplication", base);
                    break;
                case "M":
                    callInit("com.lantavan.ms.MsApplication", base);
                    break;
                case "T":
                    initMinds(base, mSettings);
                    // Passing the Application selects the callInit overload that looks up
                    // init(Application) instead of init(Context).
                    callInit("com.lantavan.ms.MsApplication", app);
                    break;
            }
        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }

    /**
     * The steps run in order, and any exception skips the ones after it, including enabling the
     * analytics debug log.
     */
    public void initMinds(Context base, MSettings mSettings) {
        try {
            UMConfigure.preInit(base, mSettings.getUmeng_appkey(), mSettings.getChannel());
            MLog.elog("UMConfigure.preInit end ");
            //初始化sdk
            Class<?> sdkClass = Class.forName("com.lantavan.sdk.LantaVanSDK");
            Reflect.on(sdkClass).call("initSwitch", base).unwrap();

            //防沉迷：记录首次启动时间
            AntiAddicationReportManager.saveFirstLaucherTime(base);

            if (mSettings.isDebugMode()) {
                //umeng debug
                UMConfigure.setLogEnabled(true);
            }
        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }

    /**
     * The overload is chosen by the argument's static type. Each overload looks up init with
     * exactly that parameter type, so an adapter that declares only the other form fails and is
     * logged as a missing class.
     */
    private void callInit(String classPath, Context context) {
        try {
            Class<?> myApplicationClass = Class.forName(classPath);
            Object instance = myApplicationClass.newInstance();
            Method method = myApplicationClass.getDeclaredMethod("init", Context.class);
            method.invoke(instance, context);
        } catch (Exception e) {
            MLog.tlog("not find class: " + classPath);
            e.printStackTrace();
        }
    }

    private void callInit(String classPath, Application application) {
        try {
            Class<?> myApplicationClass = Class.forName(classPath);
            Object instance = myApplicationClass.newInstance();
            Method method = myApplicationClass.getDeclaredMethod("init", Application.class);
            method.invoke(instance, application);
        } catch (Exception e) {
            MLog.tlog("not find class: " + classPath);
            e.printStackTrace();
        }
    }

}
