package com.syviren.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AmiUtil {

    /**
     * Splits text into items on itemRegex and each item into key and value at the first pairRegex,
     * so "EVENT=" maps EVENT to ""; items without the separator are skipped.
     */
    public static Map<String, String> strToMap(String text, String itemRegex, String pairRegex) {
        Map<String, String> map = new LinkedHashMap<>();
        // itemRegex is a regex, so a pipe must be passed as "\\|"; a bare "|" would split between
        // every character.
        for (String item : text.split(itemRegex)) {
            // Limit 2 keeps later separators in the value: "T=a=b" maps T to "a=b".
            String[] pair = item.split(pairRegex, 2);
            if (pair.length == 2) {
                // A repeated key keeps its first position but takes the last value.
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /**
     * A field code's first two characters are its interface class; class 07 is a profile, as in
     * 07000102.
     */
    public static boolean isProfileField(String field) {
        return field.startsWith("07");
    }

    public static boolean isInteger(String text) {
        // Digits with an optional leading minus; there is no range check, so the text can exceed
        // int.
        return text != null && text.matches("-?\\d+");
    }
}
