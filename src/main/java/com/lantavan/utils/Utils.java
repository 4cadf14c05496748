/*
 * Stateless Android helpers. They convert between dp and px using the display density, and ask
 * ActivityManager whether this app's process is in the foreground, which activity tops the task
 * list, and what the current process is named.
 */
package com.lantavan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class Utils {
   
	public static final String TAG = "Utils";
	
  /**
   *根据手机的分辨率从 dp 的单位 转成 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
  final float scale = context.getResources().getDisplayMetrics().density;
  // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 10 dp
  // at density 2.75 gives 27.5 + 0.5, which becomes 28.
  return (int) (dpValue * scale + 0.5f);
  }
 
  /**
   * 根据屏幕像素密度来进行屏幕像素到设备独立像素的转换
   */
  public static int px2dp(Context context, int px) {
	  
          // The inverse of dip2px: at density 2, 100 px becomes 50 dp.
          return Math.round(px / context.getResources().getDisplayMetrics().density);
  }
  
  /**
   * 判断程序是前台还是后台
   */
  public static boolean isBackground(Context context) {
      // Returns true only when this package's process entry is found with an importance other than
      // IMPORTANCE_FOREGROUND. A missing entry returns false, as does any exception, including one
      // from a null process list.
      try {
          ActivityManager activityManager = (ActivityManager) context
                  .getSystemService(Context.ACTIVITY_SERVICE);
          List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                  .getRunningAppProcesses();
          for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
              if (appProcess.processName.equals(context.getPackageName())) {
                  if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                      return true;
                  } else {
        		   MLog.tlog("处于前台");
                      return false;
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();

      }
      return false;
  }
  

  /** 
   * 得到栈顶的进程包名和Activity名称
   */  
  public static String getTopActivityNameAndProcessName(Context context) { 
                  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                  // Only the top task is requested; on recent Android versions this list is
                  // limited to the caller's own tasks. The result is the simple class name after
                  // the last dot, or null when the list is empty.
                  List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
                  String className = null;
                  String activityName = null;
                  if (null != runningTaskInfo && !runningTaskInfo.isEmpty()){
                	  className = runningTaskInfo.get(0).topActivity.getClassName();
                	  String[] classNames = className.split("\\.");
                	  activityName = classNames[classNames.length-1];
                	  Log.e(TAG, "---->topActivityName="+activityName+",processName="+className.substring(0, className.lastIndexOf(".")));
                	  
                  } 
                  return activityName; 
  } 
  
  /**
   * 获取当前进程名
   */
  public static String getCurProcessName(Context context) {
      // Matches the running process whose pid equals this one; returns null if none matches.
      int pid = android.os.Process.myPid();
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
          if (process.pid == pid) {
              return process.processName;
          }
      }
      return null;
  }
  
}
