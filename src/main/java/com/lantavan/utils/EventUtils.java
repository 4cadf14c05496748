/*
 * Decides whether ads may be shown and reports analytics events. All of its state is kept as
 * timestamps and counters in shared preferences, read and written through SharePreferenceUtils.
 * The show checks compare the current time with stored show and close times. The show counters
 * send numbered event names, but only within 24 hours of the stored first launch time. Events go
 * straight to MobclickAgent and SolarEngineManager, or through sendEvents to the tracker that
 * MSettings.getChartPlatform selects, reached by reflection. initChart sets up the REYUN tracker
 * that sendEvents later calls.
 */
package com.lantavan.utils;

import android.app.Application;
import android.content.Context;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.utils.store.SensitiveDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EventUtils {
	
   /**
    * Adds one to the persisted closeBannerNum counter; todayBannerCanShow reads this counter and
    * resets it to 0 once the day changes.
    */
   public static void updateBannerCloseNumber(Context context) {
	   int num = (int) SharePreferenceUtils.getParam(context, "closeBannerNum", 0);
	   ++num;
	   SharePreferenceUtils.setParam(context, "closeBannerNum", num);
	   
   }
   
   
	/**
	 * Display is allowed while fewer than 5 closes are recorded. At 5 or more, the calendar day
	 * (yyyy-MM-dd, default time zone) of closeBannerTimmer is compared with today. The same day
	 * gives false; a different day resets the counter and gives true. For example, num=5 with the
	 * last close at 23:50 yesterday and now 00:10 gives different dates, so the counter resets and
	 * the method returns true.
	 */
	public static boolean todayBannerCanShow(Context context) {
		
		int num = (int) SharePreferenceUtils.getParam(context, "closeBannerNum", 0);
		long closeBannerTimmer = (long) SharePreferenceUtils.getParam(context, "closeBannerTimmer", 0L);
		long t = System.currentTimeMillis();
		MLog.tlog("今日用户已点击关闭按钮" + num + "次");
		if(num < 5) {
			return true;
		}else {
			MLog.tlog("今日用户已点击关闭按钮到5次, 今日不再展示");
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Comparing formatted dates instead of a 24-hour difference makes the limit lift at
			// local midnight, not 24 hours after the last close.
			if(sdf.format(new Date(closeBannerTimmer)).equals(sdf.format(new Date(t)))) {
				return false;
			}else {
				// After this reset, the next four closes today are counted again before the limit
				// applies.
				SharePreferenceUtils.setParam(context, "closeBannerNum", 0);
				return true;
			}
		}
	}
   
   /**
    * Returns true only when three gaps each strictly exceed their limits: more than 60000 ms since
    * game_start_time, more than 30000 ms since lastBannerShowTime, and more than 60000 ms since
    * closeBannerTimmer. A missing key defaults to 0, which makes its gap huge, so that check
    * passes. For example, a start 100 s ago and a last show 20 s ago fail the second check and
    * give false. The method never writes lastBannerShowTime itself.
    */
   public static boolean bannerCanShow(Context context) {
	   
	   final long bannerCloseInterval = 60000L;
	   final long bannerShowInterval  = 30000L;
	   final long totalAfterStart = 60000L;
	   long closeBannerTimmer = (long) SharePreferenceUtils.getParam(context, "closeBannerTimmer", 0L);    //上一次关闭banner的时间
	   long currentTimmer = System.currentTimeMillis();                                                    //当前时间
	   long game_start_time = (long) SharePreferenceUtils.getParam(context, "game_start_time", 0L);       //游戏开始时间
	   
	   if(currentTimmer - game_start_time > totalAfterStart) {
		   
		  MLog.tlog("距启动游戏超过30s:"+(currentTimmer - game_start_time)+",可以展示广告");
		  long lastShow = (long) SharePreferenceUtils.getParam(context, "lastBannerShowTime", 0L);            //用户上一次展示广告时间
		  
		  if(currentTimmer - lastShow > bannerShowInterval) {
			  MLog.tlog("距上次展示banner超过30s:"+(currentTimmer - lastShow)+",可以展示广告");
			  
			  if(currentTimmer - closeBannerTimmer > bannerCloseInterval) {
				   MLog.tlog("距上次关闭banner超过1分钟:"+(currentTimmer - closeBannerTimmer)+",可以展示广告");
				   MLog.tlog("need show l=" + currentTimmer);
				   MLog.tlog("need show lastshow="+lastShow);
				   return true;
				   
			  }else {
				   MLog.tlog("距上次关闭banner未超过1分钟:"+(currentTimmer - closeBannerTimmer)+",不展示广告");
			  }
			  
		  }else {
			  MLog.tlog("距上次展示banner未超过30s:"+(currentTimmer - lastShow)+",不展示广告");
			 
		  }
       
		   
	  }else {
		  MLog.tlog("距启动游戏未超过60s:"+(currentTimmer - game_start_time)+",不展示广告");
		 
	  }
	   // Reached whenever any one of the three checks failed.
	   return false;
   }
	
	/**
	 * Throttles calls per key. When more than interval ms have passed since the time stored under
	 * key, it stores the current time and returns true. Otherwise it returns false and leaves the
	 * stored time alone, so blocked calls do not extend the wait. For example, with interval 1500,
	 * a call 1000 ms after the last one returns false, and a call 1600 ms after returns true and
	 * re-stamps. Each key keeps its own independent timer.
	 */
	public static boolean isReadyCanCall(Context context, int interval, String key) {
		   final long closeInterval = interval;
		   long lastCallTime = (long) SharePreferenceUtils.getParam(context, key, 0L);                  //上次调用的时间
		   long currentTimmer = System.currentTimeMillis();                                                           //当前时间
		   
		   if(currentTimmer - lastCallTime > closeInterval) {
			   SharePreferenceUtils.setParam(context, key, System.currentTimeMillis());
			   return true;
		   }else {
			   MLog.tlog("距上次调用"+key+"未超过1.5s:"+(currentTimmer - lastCallTime)+",调用无效");
		   }
		   return false;
	   }
	
	/**
	 * Only reads: true when more than interval ms have passed since closeNativeTimmer (0 when
	 * unset, so it passes). It never writes that key.
	 */
	public static boolean nativeCanShow(Context context, int interval) {
		   final long closeInterval = interval;
		   long closeNativeTimmer = (long) SharePreferenceUtils.getParam(context, "closeNativeTimmer", 0L);                  //上次关闭native ad的时间
		   long currentTimmer = System.currentTimeMillis();                                                           //当前时间
		   
		   if(currentTimmer - closeNativeTimmer > closeInterval) {
			   
			   return true;
			   
		   }else {
			   MLog.tlog("距上次关闭 native ad 未超过30s:"+(currentTimmer - closeNativeTimmer)+",不展示广告");
		   }
		   return false;
	  }
   
    /**
     * Same read-only test as nativeCanShow, made against closeIvTimmer.
     */
    public static boolean ivCanShow(Context context, int interval) {
        final long closeInterval = interval;
        long closeIvTimmer = (long) SharePreferenceUtils.getParam(context, "closeIvTimmer", 0L);            //上次关闭 iv ad的时间
        long currentTimmer = System.currentTimeMillis();                                                    //当前时间

        if(currentTimmer - closeIvTimmer > closeInterval) {

            return true;

        }else {
            MLog.tlog("距上次关闭 interstitial ad 未超过30s:"+(currentTimmer - closeIvTimmer)+",不展示广告");
        }
        return false;
    }
   
 
   /**
    * Counts showIv calls and sends events only within 24 hours of first_laucher_time. Count 1
    * sends event_10 and event_101. Counts 5, 7, 9, 11, 13 and 15 send event_1 through event_6.
    * Once the stored value passes 15 (it stops at 16), calls return early. An unset
    * first_laucher_time (0) puts every call outside the window.
    */
   public static void showIv(Context context) {
	   int showIvNum = (int) SharePreferenceUtils.getParam(context, "firstDayShowIv", 0);
	   int count = showIvNum + 1;
	   MLog.tlog("showIvNum:" + count);
	   if(showIvNum > 15) {
		   //不统计iv 展示 数据
		   MLog.tlog("-----超过统计次数，不统计");
		   return;
	   }
	   long l = System.currentTimeMillis();
	   long firstOpenTime = (long) SharePreferenceUtils.getParam(context, "first_laucher_time", 0L);  //第一次启动游戏的时间
	   long countLimit = 86400000L;
	if(l - firstOpenTime< countLimit) {
		   //只统计第一天数据
		   StringBuilder sb = new StringBuilder("event_");
		   switch(count) {
		   case 1:
			   sb.append("10");
			   EventUtils.sendEvents(sb.toString());
			   // Appending to the same builder turns "event_10" into "event_101", so the first
			   // show sends both names.
			   sb.append("1");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 5:
			   sb.append("1");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 7:
			   sb.append("2");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 9:
			   sb.append("3");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 11:
			   sb.append("4");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 13:
			   sb.append("5");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 15:
			   sb.append("6");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   }
		   // The counter is saved only inside the 24-hour window; after that window it stays
		   // frozen at its last value.
		   SharePreferenceUtils.setParam(context, "firstDayShowIv", count);
	  }else {
	   //不统计iv 展示 数据
	   MLog.tlog("-----超过24小时不统计");
	  }
   }
   
   /**
    * Same scheme as showIv. Counts 3, 5 and 7 send event_7, event_8 and event_9. The stored
    * counter stops at 8 because of the early return when it exceeds 7.
    */
   public static void showRv(Context context) {
	   int showRvNum = (int) SharePreferenceUtils.getParam(context, "firstDayShowRv", 0);
	   int count = showRvNum + 1;
	   MLog.tlog("showRvNum:"+count);
	   if(showRvNum > 7) {
		   MLog.tlog("-----超过统计次数，不统计");
		   return;
	   }
	   long l = System.currentTimeMillis();
	   long firstOpenTime = (long) SharePreferenceUtils.getParam(context, "first_laucher_time", 0L);  //第一次启动游戏的时间
	   long countLimit = 86400000L;
		MLog.tlog("firstOpenTime:"+firstOpenTime);
		MLog.tlog("time:"+(l - firstOpenTime));
	if(l - firstOpenTime < countLimit) {
		   //只统计第一天数据
		   StringBuilder sb = new StringBuilder("event_");
		   switch(count) {
		   case 3:
			   sb.append("7");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 5:
			   sb.append("8");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 7:
			   sb.append("9");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   }
		   SharePreferenceUtils.setParam(context, "firstDayShowRv", count);
	  }else {
	   //不统计rv 展示 数据
	   MLog.tlog("-----超过24小时不统计");
	  }
  }
   
   /**
    * Same scheme again. Counts 1 and 2 send event_11 and event_12, and the stored counter stops at
    * 3 because of the check above 2.
    */
   public static void showNativeAd(Context context) {
	   int showNativeAdNum = (int) SharePreferenceUtils.getParam(context, "firstDayShowNativeAd", 0);
	   int count = showNativeAdNum + 1;
	   MLog.tlog("showNativeAdNum:"+count);
	   if(showNativeAdNum > 2) {
		   MLog.tlog("nativeAd-----超过统计次数，不统计");
		   return;
	   }
	   long l = System.currentTimeMillis();
	   long firstOpenTime = (long) SharePreferenceUtils.getParam(context, "first_laucher_time", 0L);  //第一次启动游戏的时间
	   long countLimit = 86400000L;
		MLog.tlog("firstOpenTime:"+firstOpenTime);
		MLog.tlog("time:"+(l - firstOpenTime));
	if(l - firstOpenTime < countLimit) {
		   //只统计第一天数据
		   StringBuilder sb = new StringBuilder("event_");
		   switch(count) {
		   case 1:
			   sb.append("11");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   case 2:
			   sb.append("12");
			   EventUtils.sendEvents(sb.toString());
			   break;
		   }
		   SharePreferenceUtils.setParam(context, "firstDayShowNativeAd", count);
	  }else {
	   //不统计native 展示 数据
	   MLog.tlog("nativeAd-----超过24小时不统计");
	  }
}

    /**
     * Sends eventName with one parameter, ad_network=adType, to both analytics SDKs. Each SDK has
     * its own try, so a failure in one still lets the other send.
     */
    public static void sendEvent(Context context, String eventName, String adType){
        Map<String, Object> eventMap = new HashMap<>();
        try {
            eventMap.put("ad_network", adType);
            MobclickAgent.onEventObject(context, eventName, eventMap);
            MLog.elog("-----umeng send event:"+eventName+","+eventMap.toString());
        }catch (Exception ee){
            MLog.elog("-----umeng send event error:"+eventMap.toString());
        }

        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("ad_network", adType);
            SolarEngineManager.getInstance().track(eventName, eventJson);
            MLog.elog("-----Reli send event" + eventJson.toString());
        }catch (Exception e){
            MLog.elog("-----Reli send event error:"+eventJson.toString());
        }
    }

    /**
     * 上报自定义字段
     */
    public static void reportCustomEvent(Context context, String eventKey, String eventJsonStr){
    	// Sends eventKey to both SDKs with ad_network taken from MSettings.getPlatform, plus a
    	// parameter named after eventKey itself that holds eventJsonStr as a plain string, not
    	// parsed JSON. A single try covers both SDKs, so an exception from the Umeng call skips
    	// the SolarEngine call.
    	try {
            MLog.elog("-----start reportCustomEvent" +
                    " eventKey:"+eventKey +
                    " eventJsonStr:"+eventJsonStr);

            MSettings mSettings = MSettings.getInstance();

            //构造umeng的参数
            Map<String, Object> umengEventMap = new HashMap<>();
            //固定参数 ad_network
            umengEventMap.put("ad_network", mSettings.getPlatform());

            //构造reyun的参数
            JSONObject solarEngineEventJson = new JSONObject();
            //固定参数 ad_network
            solarEngineEventJson.put("ad_network", mSettings.getPlatform());

            //根据自定游戏属性
            if(eventJsonStr == null){
                // Turns a null payload into an empty string, so the parameter is always present.
                eventJsonStr = "";
            }
            umengEventMap.put(eventKey, eventJsonStr);
            solarEngineEventJson.put(eventKey, eventJsonStr);

            MobclickAgent.onEventObject(context, eventKey , umengEventMap);
            SolarEngineManager.getInstance().track(eventKey , solarEngineEventJson);
            MLog.elog("-----reportCustomEvent end eventKey:"+eventKey+", umengEventMap"+umengEventMap.toString()+",solarEngineEventJson:"+solarEngineEventJson);
	    }catch (Exception ee){
	        ee.printStackTrace();
        }
    }

    /**
     * Umeng only, with the fixed event name click_dislike. There is no try, so exceptions from
     * onEventObject reach the caller.
     */
    public static void sendCloseEvent(Context context, String adType){

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("ad_network", adType);
        MobclickAgent.onEventObject(context, "click_dislike", eventMap);
        MLog.elog("-----umeng send click_dislike event " + eventMap.toString());
    }


    //发送自定义埋点事件至对应的平台
	private static void sendEvents(String msg) {
        // Routes by getChartPlatform. REYUN calls the static Tracking.setEvent(msg) reflectively.
        // ADJUST looks msg up in the JSON object from getAdjustEventTags and tracks an AdjustEvent
        // built from that tag. Any other value sends nothing. getChartPlatform must not be null,
        // since equals is called on its result.
        MSettings mSettings = MSettings.getInstance();

	    if(mSettings.getChartPlatform().equals("REYUN")){

            try {
                //1.获取Tracking的类
                Class<?> Tracking = Class.forName("com.reyun.tracking.sdk.Tracking");
                //2.反射调用 setEvent
                Reflect.on(Tracking)
                        .call("setEvent", msg)
                        .unwrap();

                MLog.elog("reyun upload event:"+msg);

            } catch (ClassNotFoundException e) {
                // A missing tracker class is logged here instead of failing the caller.
                e.printStackTrace();
                MLog.tlog("Reyun Tracking class method not found, please sure add reyun pacakges in project");
            }

        }else if(mSettings.getChartPlatform().equals("ADJUST")){

	        try {
	            JSONObject adjustTag = new JSONObject(mSettings.getAdjustEventTags());
	            // org.json getString throws when msg has no entry, so an unmapped event ends in
	            // the catch below. Mapping an event to an empty string is what selects the skip
	            // branch.
	            String eventTag = adjustTag.getString(msg);
	            if(!eventTag.equals("")) {
                    Object mAdjustEvent = Reflect.on(Class.forName("com.adjust.sdk.AdjustEvent")).create(eventTag).unwrap();

                    //发送事件
                    Reflect.on(Class.forName("com.adjust.sdk.Adjust"))
                            .call("trackEvent", mAdjustEvent)
                            .unwrap();
	                MLog.tlog("Adjust upload event:"+eventTag);
	            }else {
	                MLog.tlog("Adjust not upload event, event tag == null, eventMsg="+msg);
                }

            }catch (Exception e){
	            e.printStackTrace();
                MLog.elog("adjust event upload error");
            }
        }
    }


	/**
	 * First sends the SolarEngine install event, whatever the platform is. Then REYUN initializes
	 * the tracker, and ADJUST sends second_stay once more than 24 hours have passed since first
	 * launch.
	 */
	public static void initChart(Application application, Context context) {
		
	    MSettings mSettings = MSettings.getInstance();

		//上报安装事件
       try {
           SolarEngineManager.getInstance().trackAppInstall();
           MLog.tlog("Reli send install event success");

       }catch (Exception e){
           e.printStackTrace();
           MLog.tlog("Reli send install event error");
       }

		if(mSettings.getChartPlatform().equals("REYUN")) {
            try {
                //1.获取InitParameters的类
                Class<?> InitParameters = Class.forName("com.reyun.tracking.sdk.InitParameters");
                //2.实例化对象
                final Object initParameters = Reflect.on(InitParameters).create().unwrap();

                MLog.tlog("set reyun key=" + mSettings.getReyun_appkey());
                String oaid = SensitiveDataUtil.getOaid(context);
                //设置OAID
                Reflect.on(initParameters)
                        .field("oaid")
                        .set(oaid);

                MLog.tlog("-->oaid:" + oaid);
                // With an empty OAID, the OAID is read once more after 5000 ms on a Timer thread,
                // and initialization uses whatever that read returns, even if it is empty again.
                // Until then the REYUN tracker is not initialized.
                if (oaid.equals("")) {
                    MLog.tlog("get oaid again");
                    final Timer getOaidTimer = new Timer();
                    getOaidTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            String newOaid = SensitiveDataUtil.getOaid(context);
                            MLog.tlog("-->oaid:" + newOaid);
                            initReYun(initParameters, newOaid, mSettings, application);
                            // Cancelling after the single run ends the Timer's background thread.
                            getOaidTimer.cancel();
                        }
                    }, 5000);

                } else {
                    initReYun(initParameters, oaid, mSettings, application);
                }

            } catch (Exception e) {
                e.printStackTrace();
                MLog.tlog("reflect Reyun init sdk error");
            }
        }else if(mSettings.getChartPlatform().equals("ADJUST")){
            try {
                long firstLauncherTime = (long) SharePreferenceUtils.getParam(context, "first_laucher_time", 0L);
                boolean isSecondStayEvent = (boolean) SharePreferenceUtils.getParam(context, "isSecondStay", false);

                if(!isSecondStayEvent) {
                    long l = System.currentTimeMillis();
                    long countLimit = 86400000L;

                    // For example, initChart at 25 hours after first launch gives 90,000,000 >
                    // 86,400,000, so the event is sent and isSecondStay prevents it from
                    // repeating. If first_laucher_time is missing (0), it fires on the first run.
                    if(l - firstLauncherTime > countLimit){
                        sendEvents("second_stay");
                        SharePreferenceUtils.setParam(context, "isSecondStay", true);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                MLog.tlog("reflect adjust init sdk error");
            }

        }
	}

    /**
     * Sets oaid (replacing the value set earlier), appKey and channelId on the parameter object,
     * then calls setDebugMode before initWithKeyAndChannelId. Errors are only logged, without a
     * stack trace.
     */
    private static void initReYun(Object initParameters, String oaid, MSettings mSettings, Application application) {
        try {
            Reflect.on(initParameters)
                    .field("oaid")
                    .set(oaid);

            Reflect.on(initParameters)
                    .field("appKey")
                    .set(mSettings.getReyun_appkey());

            Reflect.on(initParameters)
                    .field("channelId")
                    .set(mSettings.getChannel());

            //初始化SDK
            Class<?> Tracking = Class.forName("com.reyun.tracking.sdk.Tracking");

            // 设置debug日志是否可以打印
            Reflect.on(Tracking)
                    .call("setDebugMode", mSettings.isDebugMode())
                    .unwrap();
            //反射调用初始化方法, initParameters即执行参数
            Reflect.on(Tracking)
                    .call("initWithKeyAndChannelId", application, initParameters)
                    .unwrap();

        }catch (Exception e){
            MLog.tlog("reflect Reyun init sdk error");
        }
    }

}
