/*
 * Produces unique codes from random UUIDs. All four getters return the same format, so nothing in
 * a code tells which kind it is.
 */
package com.syviren.utils;

import java.util.UUID;

/**
 * Unique codes: 32 hexadecimal characters each.
 */
public class CodeUtil {

    public static String getEventCode() {
        return newCode();
    }

    public static String getCmdCode() {
        return newCode();
    }

    public static String getMqCode() {
        return newCode();
    }

    public static String getAssertCode() {
        return newCode();
    }

    private static String newCode() {
        // UUID.toString gives 36 characters in 8-4-4-4-12 groups; removing the four hyphens leaves
        // 32 lowercase hexadecimal digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
