/*
 * Maps ESP error codes to user-facing text in one of five languages. The language lives in a
 * static field set by getInstance, so it is shared by every caller in the process: the most recent
 * getInstance call decides the language of every later getMessage, including messages produced
 * afterwards on the handler thread. getMessage picks a language block first and then switches on
 * the code. The English block also serves any language value outside the five known ones, and a
 * code with no entry falls through and is returned unchanged.
 */
package com.norletro.echossserviceprovider;

class ErrorMessages {
    // Language Code Type
    private static LanguageCodeType languageCodes = new LanguageCodeType();

    /**
     * The object holds no fields of its own; all message data and the language are static, so any
     * instance serves equally.
     */
    private static ErrorMessages instance = null;

    // current message language
    private static int language = languageCodes.ENGLISH;

    // get self instance
    static ErrorMessages getInstance(int language) {
        // The null check sits outside the lock, so two threads arriving together may each create
        // an instance; this changes nothing, because the object carries no fields.
        if(instance == null) {
            synchronized (ErrorMessages.class) {
                instance = new ErrorMessages();
            }
        }

        // This runs on every call, not only the first, so passing a new language switches the
        // messages for all callers.
        ErrorMessages.language = language;

        return instance;
    }

    // get error messages; unknown codes are returned as they are
    static String getMessage(String code) {
        // Each language block covers ESP01 to ESP09: ESP01 is for the region, ESP02 for the page
        // id, ESP03 for a failed exchange, ESP04 for a missing link, and ESP05 to ESP09 for the
        // option checks.
        if(language == languageCodes.KOREAN) {
            switch(code) {
                case "ESP01": return "Region Code\uac00 \uc801\uc808\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
                case "ESP02": return "License ID\uac00 \uc801\uc808\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
                case "ESP03": return "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. 3G, LTE \ub610\ub294 Wifi \uc5f0\uacb0\uc744 \ud655\uc778\ud574\uc8fc\uc138\uc694.";
                case "ESP04": return "\ud1b5\uc2e0\ucc98\ub9ac \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.";
                case "ESP05": return "\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 bgColor \uc785\ub2c8\ub2e4. 'ex) #000000'";
                case "ESP06": return "\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 Background Opacity \uc785\ub2c8\ub2e4. 'ex) 0 ~ 1'";
                case "ESP07": return "\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 desc \uc785\ub2c8\ub2e4. ";
                case "ESP08": return "\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 loadingYN \uc785\ub2c8\ub2e4 'ex) Y / N' ";
                case "ESP09": return "\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 useIconYN \uc785\ub2c8\ub2e4. 'ex) Y / N' ";
            }
        } else if(language == languageCodes.ENGLISH) {
            switch(code) {
                case "ESP01": return "Region Code is invalid.";
                case "ESP02": return "License ID is invalid.";
                case "ESP03": return "No network connection found. Try again after connecting to Wi-Fi or your mobile data network.";
                case "ESP04": return "An error occurred in communicating processing.";
                case "ESP05": return "Background Color is invalid. 'ex) #000000'";
                case "ESP06": return "Background Opacity is invalid. 'ex) 0 ~ 1'";
                case "ESP07": return "Description is invalid.";
                case "ESP08": return "loadingYN is invalid. 'ex) Y / N' ";
                case "ESP09": return "useIconYN is invalid. 'ex) Y / N' ";
            }
        } else if(language == languageCodes.CHINESE) {
            switch(code) {
                case "ESP01": return "\u65e0\u6cd5\u786e\u8ba4 Region Code\u3002";
                case "ESP02": return "\u65e0\u6cd5\u786e\u8ba4 License ID\u3002";
                case "ESP03": return "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u786e\u8ba4WI-FI\u6216\u8005\u79fb\u52a8\u7f51\u7edc\u3002";
                case "ESP04": return "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef";
                case "ESP05": return "\u65e0\u6cd5\u786e\u8ba4\uff0cBackground Color 'ex) #000000'";
                case "ESP06": return "\u65e0\u6cd5\u786e\u8ba4 Background Opacity 'ex) 0 ~ 1'";
                case "ESP07": return "\u65e0\u6cd5\u786e\u8ba4 desc";
                case "ESP08": return "\u65e0\u6cd5\u786e\u8ba4 loadingYN 'ex) Y / N' ";
                case "ESP09": return "\u65e0\u6cd5\u786e\u8ba4 useIconYN 'ex) Y / N' ";
            }
        } else if(language == languageCodes.TAIWAN) {
            switch (code) {
                case "ESP01": return "\u7121\u6cd5\u78ba\u8a8d Region Code\u3002";
                case "ESP02": return "\u7121\u6cd5\u78ba\u8a8d License ID\u3002";
                case "ESP03": return "\u7db2\u8def\u7121\u6cd5\u9023\u7dda\uff0c\u8acb\u9023\u4e0a WI-FI \u6216\u884c\u52d5\u6578\u64da\u5f8c\u518d\u8a66\u4e00\u6b21";
                case "ESP04": return "\u9023\u7dda\u904e\u7a0b\u767c\u751f\u932f\u8aa4";
                case "ESP05": return "\u7121\u6cd5\u78ba\u8a8d Background Color 'ex) #000000'";
                case "ESP06": return "\u7121\u6cd5\u78ba\u8a8d Background Opacity 'ex) 0 ~ 1'";
                case "ESP07": return "\u7121\u6cd5\u78ba\u8a8d desc";
                case "ESP08": return "\u7121\u6cd5\u78ba\u8a8d loadingYN 'ex) Y / N' ";
                case "ESP09": return "\u7121\u6cd5\u78ba\u8a8d useIconYN 'ex) Y / N' ";
            }
        } else if(language == languageCodes.JAPANESE) {
            switch (code) {
                case "ESP01": return "Region Code \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002";
                case "ESP02": return "License ID \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002";
                case "ESP03": return "\u63a5\u7d9a\u4e2d\u306e\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u304c\u3042\u308a\u307e\u305b\u3093 Wi-Fi\u304b\u30e2\u30d0\u30a4\u30eb\u30c7\u30fc\u30bf\u3092\u5b9f\u884c\u3057\u3066\u304b\u3089\u30ea\u30c8\u30e9\u30a4\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
                case "ESP04": return "\u901a\u4fe1\u51e6\u7406\u4e2d\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002";
                case "ESP05": return "Background Color \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002'ex) #000000'";
                case "ESP06": return "Background Opacity \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002 'ex) 0 ~ 1'";
                case "ESP07": return "desc \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002";
                case "ESP08": return "loadingYN \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002 'ex) Y / N' ";
                case "ESP09": return "useIconYN \u304c\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3002 'ex) Y / N' ";
            }
        }
        else {
            // This repeats the English text and is used when the language matches none of the five
            // constants.
            switch(code) {
                case "ESP01": return "Region Code is invalid.";
                case "ESP02": return "License ID is invalid.";
                case "ESP03": return "No network connection found. Try again after connecting to Wi-Fi or your mobile data network.";
                case "ESP04": return "An error occurred in communicating processing.";
                case "ESP05": return "Background Color is invalid. 'ex) #000000'";
                case "ESP06": return "Background Opacity is invalid. 'ex) 0 ~ 1'";
                case "ESP07": return "Description is invalid.";
                case "ESP08": return "loadingYN is invalid. 'ex) Y / N' ";
                case "ESP09": return "useIconYN is invalid. 'ex) Y / N' ";
            }
        }

        // This is reached when the chosen block has no entry for the code; for example,
        // getMessage("ESP10") returns "ESP10".
        return code;
    }
}
