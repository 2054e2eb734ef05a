package com.calvivan.merchant.utils;

import com.calvivan.merchant.constant.Constant;

/**
 * Compares dotted version numbers part by part; a missing part counts as 0.
 */
public class VersionComparator {

    /**
     * Returns -1 when the running Constant.APP_VERSION is older than the given version, 1 when it
     * is newer and 0 when both are the same.
     */
    public static int compareVersions(String version) {
        String[] running = Constant.APP_VERSION.split("\\.");
        String[] given = version.trim().split("\\.");
        for (int i = 0; i < Math.max(running.length, given.length); i++) {
            int a = i < running.length ? Integer.parseInt(running[i]) : 0;
            int b = i < given.length ? Integer.parseInt(given[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
