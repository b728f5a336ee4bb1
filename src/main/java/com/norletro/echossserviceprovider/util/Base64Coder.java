package com.norletro.echossserviceprovider.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 Coder
 */
public class Base64Coder {
    // standard Base64 of the string's UTF-8 bytes, without line breaks
    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
