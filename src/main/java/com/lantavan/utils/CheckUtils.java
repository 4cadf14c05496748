/*
 * Tells whether a class can be loaded by name. Class.forName also initializes the class, and only
 * ClassNotFoundException leads to false.
 */
package com.lantavan.utils;

public class CheckUtils {

    /**
     * 判断类是否存在
     */
    public static boolean classIsExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            MLog.tlog("class not exist: " + className);
            return false;
        }
    }
}
