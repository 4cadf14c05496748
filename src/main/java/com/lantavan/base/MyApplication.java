/*
 * On process start it stores the current time under game_start_time. It then passes the
 * application and its base context to MyApplicationManager and then to EventUtils.initChart.
 */
package com.lantavan.base;

import android.app.Application;

import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.EventUtils;

/**
 * 应用入口: 记录游戏启动时间, 初始化sdk和统计平台
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // bannerCanShow 以此时间计算启动后的间隔
        SharePreferenceUtils.setParam(this, "game_start_time", System.currentTimeMillis());
        MyApplicationManager.getInstance().onCreate(this, getBaseContext());
        EventUtils.initChart(this, getBaseContext());
    }
}
