package com.norletro.echossserviceprovider;

/**
 * Language Code Type
 */
public class LanguageCodeType {
    public final int KOREAN = 1;
    public final int ENGLISH = 2;
    public final int CHINESE = 3;
    public final int TAIWAN = 4;
    public final int JAPANESE = 5;
}
