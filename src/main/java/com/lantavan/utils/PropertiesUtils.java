/*
 * Loads assets/config.properties through the class loader once, on the first getInstance call, and
 * shares that instance afterwards; a failed read is logged and leaves configProperties empty, so
 * callers still get an instance.
 */
package com.lantavan.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/config.properties; 通过类加载器读取, APK 中与类路径上均可找到
 */
public class PropertiesUtils {

    private static PropertiesUtils instance;

    public Properties configProperties = new Properties();

    private PropertiesUtils() {
        try (InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream("assets/config.properties")) {
            configProperties.load(in);
        } catch (Exception e) {
            MLog.elog("load assets/config.properties error: " + e.getMessage());
        }
    }

    public static PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }
}
