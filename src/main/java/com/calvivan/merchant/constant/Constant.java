package com.calvivan.merchant.constant;

/**
 * Application version, plus the installer's download location and file name.
 */
public class Constant {
    public static final String APP_VERSION = "7.1.5";
    public static final String APP_DOWNLOAD_URL = "https://resources.vendor.example/v2/ordere_printing_system.exe";
    public static final String APP_NAME = "ordere_printing_system.exe";

}
