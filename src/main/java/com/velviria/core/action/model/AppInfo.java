/*
 * Plain mutable holder pairing a package name with an integer version.
 */
package com.velviria.core.action.model;

/**
 * 应用信息（包名与版本号）
 */
public class AppInfo {
    public String packName;
    public int version;
}
