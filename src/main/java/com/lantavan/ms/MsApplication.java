/*
 * Starts the SDKs at application start, taking debug mode, channel and keys from the MSettings
 * singleton. The SolarEngine analytics SDK is configured with manual install-event tracking and
 * the channel as a super property. The game center SDK and the ad SDK are started next. The ad SDK
 * reports back asynchronously, and its success or error message is written into MSettings.
 */
package com.lantavan.ms;

import android.content.Context;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.lantavan.base.setting.MSettings;
import com.lantavan.utils.MLog;
import com.nearme.game.sdk.GameCenterSDK;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;

public class MsApplication {
    /**
     * application 初始化
     */
    public void init(Context context){

        MSettings settings = MSettings.getInstance();
        //OPPO
        InitParams initParams = new InitParams.Builder().
                setDebug(settings.isDebugMode()).//true:日志开,线上：false
                build();

        //热力引擎，安装事件手动上报
        try {
            // Debug mode adds withDebug; both variants track the install event manually.
            SolarEngineConfig config = settings.isDebugMode()
                    ? new SolarEngineConfig.Builder().withDebug().withTrackInstallEventManually().build()
                    : new SolarEngineConfig.Builder().withTrackInstallEventManually().build();
            SolarEngineManager.getInstance().setSuperProperties(context, "_channel", settings.getChannel());
            SolarEngineManager.getInstance()
                    .initialize(context, settings.getReli_appkey(), settings.getReli_userId(), config);
        } catch (Exception e) {
            // A failure here is only logged; game center and ad init still run after it.
            e.printStackTrace();
            MLog.tlog("ReLi sdk init error");
        }

        //游戏中心
        GameCenterSDK.init(settings.getAppSecret(), context);
        //OPPO
        MobAdManager.getInstance().init(context, settings.getAppId(), initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                MLog.tlog("OPPO SDK init success");
                // Set from the async callback, so readers of MSettings see true only after the ad
                // SDK reports success.
                settings.setSdkInit(true);
            }

            @Override
            public void onFailed(String s) {
                MLog.tlog("OPPO SDK init error:" + s);
                settings.setSdkInitFailedMessage(s);

            }
        });
    }

}
