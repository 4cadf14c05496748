/*
 * Persists three integer switches, the values under KEY_REFRESH_TIME, KEY_DISLIKE_BUTTON and
 * KEY_FAKE_DISLIKE, through SharePreferenceUtils, and reads them back. Each save takes the value
 * as a string and parses it as an int. An empty or null string stores a default, and the matching
 * getter falls back to that same default: 15, 1 and 0.
 */
package com.lantavan.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.lantavan.sdk.utils.SharePreferenceUtils;

public class SwitchManager {


    /**
     * 广告刷新时间
     */
    public static final String KEY_REFRESH_TIME = "refresh_time";

    /**
     * banner 有叉
     */
    public static final String KEY_DISLIKE_BUTTON = "dislike_button";


    /**
     * 信息流的假dislike
     */
    public static final String KEY_FAKE_DISLIKE = "fake_dislike";



    /**
     * A non-numeric value such as "15s" makes Integer.parseInt throw NumberFormatException, which
     * reaches the caller and stores nothing. "30" stores 30, and "" stores 15.
     */
    public static void saveBannerRefreshTime(Context context,String refreshTime){
        if(!TextUtils.isEmpty(refreshTime)){
            SharePreferenceUtils.setParam(context,KEY_REFRESH_TIME,Integer.parseInt(refreshTime));
        } else{
            SharePreferenceUtils.setParam(context,KEY_REFRESH_TIME, 15);
        }
    }

    public static int getBannerRefreshTime(Context context){
        // The stored value comes back as an Object and is cast, so a non-Integer value saved under
        // this key by other code would throw ClassCastException here.
        return (Integer) SharePreferenceUtils.getParam(context,KEY_REFRESH_TIME,15);
    }

    public static void saveDislikeButton(Context context,String value){
        if(!TextUtils.isEmpty(value)){
            SharePreferenceUtils.setParam(context,KEY_DISLIKE_BUTTON,Integer.parseInt(value));
        } else {
            SharePreferenceUtils.setParam(context,KEY_DISLIKE_BUTTON,1);
        }
    }

    public static int getDislikeButton(Context context){
        return (int)SharePreferenceUtils.getParam(context,KEY_DISLIKE_BUTTON,1);
    }

    public static void saveNativeFakeDisLike(Context context,String value){
        if(!TextUtils.isEmpty(value)){
            SharePreferenceUtils.setParam(context,KEY_FAKE_DISLIKE,Integer.parseInt(value));
        } else {
            SharePreferenceUtils.setParam(context,KEY_FAKE_DISLIKE,0);
        }

    }

    /**
     * 是否展示 假的dislike
     */
    public static int getFakeDisLike(Context context){
        return (int )SharePreferenceUtils.getParam(context,KEY_FAKE_DISLIKE,0);
    }

}
