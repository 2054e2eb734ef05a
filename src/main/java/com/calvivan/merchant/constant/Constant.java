package com.calvivan.merchant.constant;

import io.github.cdimascio.dotenv.Dotenv;

/**
 * Application version, plus the installer's download location and file name.
 */
public class Constant {
    /**
     * Settings from the .env file in the working directory, or from environment variables of the
     * same names; each reader keeps its own default.
     */
    public static final Dotenv ENV = Dotenv.configure().ignoreIfMissing().load();

    public static final String APP_VERSION = "7.1.5";
    public static final String APP_DOWNLOAD_URL = "https://resources.vendor.example/v2/ordere_printing_system.exe";
    public static final String APP_NAME = "ordere_printing_system.exe";

}
