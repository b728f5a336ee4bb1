/*
 * Validates display options and request parameters, then builds a JSON body and passes it to
 * RequestManager, which asks a regional server for a link URL. Callers set options through the
 * setters, which only store values. getEchossServiceURL then checks them in a fixed order: region,
 * page id, host choice, color, opacity, description, loading flag and icon flag. It reports the
 * first failure through OnDataListener.onError with an ESP code; otherwise it posts to the chosen
 * host plus /fcm/gateway/initialize. The chosen language goes into the shared state of
 * ErrorMessages before any message is produced, and is also passed on for the request headers.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EchossServiceProvider {
    /**
     * Region Code Type
     */
    public RegionCodeType REGION_CODE_TYPE = new RegionCodeType();

    /**
     * Language Code Type
     */
    public LanguageCodeType LANGUAGE_CODE_TYPE = new LanguageCodeType();

    /**
     * These defaults are sent when no setter is called. A null set through a setter is replaced by
     * the same default inside getEchossServiceURL, and that replacement stays in the field for
     * later calls.
     */
    private String backgroundColor = "#000000";
    private String backgroundOpacity = "0.4";
    private String description = "";
    private String loadingYn = "Y";
    private String iconYn = "Y";

    /**
     * This starts as English and only setLanguage changes it. It decides both the language of the
     * error messages and the Accept-Language header of the request.
     */
    private int language = LANGUAGE_CODE_TYPE.ENGLISH;

    /**
     * Sets the background color, e.g. "#000000".
     */
    public void setBackgroundColor(String bgColor) {
        backgroundColor = bgColor;
    }

    /**
     * Sets the background opacity, from "0" to "1".
     */
    public void setBackgroundOpacity(String opacity) {
        backgroundOpacity = opacity;
    }

    /**
     * Sets the description.
     */
    public void setDescription(String _description) {
        description = _description;
    }

    /**
     * Sets whether loading is shown ("Y" / "N").
     */
    public void setLoadingYn(String _loadingYn) {
        loadingYn = _loadingYn;
    }

    /**
     * Sets whether the icon is shown ("Y" / "N").
     */
    public void setIconYn(String _iconYn) {
        iconYn = _iconYn;
    }

    /**
     * Sets the language code; unknown codes fall back to English.
     */
    public void setLanguage(int _language) {
        if(_language == LANGUAGE_CODE_TYPE.KOREAN ||
                _language == LANGUAGE_CODE_TYPE.ENGLISH ||
                _language == LANGUAGE_CODE_TYPE.CHINESE ||
                _language == LANGUAGE_CODE_TYPE.TAIWAN ||
                _language == LANGUAGE_CODE_TYPE.JAPANESE) {
            this.language = _language;
        } else {
            this.language = LANGUAGE_CODE_TYPE.ENGLISH;
        }
    }

    /**
     * get Link Url
     * @param context application context
     * @param regionCode region code
     * @param pageId page id
     * @param userId user id
     * @param returnUrl return url
     * @param merchantUid merchant unique id
     * @param authKey auth key
     * @param options options
     * @param listener result listener
     */
    public void getEchossServiceURL(Context context, int regionCode, String pageId, String userId, String returnUrl, String merchantUid, String authKey, JSONObject options, OnDataListener listener) {
        // This call must come first. ErrorMessages keeps the language in a static field, so this
        // call makes every getMessage below use this provider's language, including the later ones
        // from RequestManager's handler.
        ErrorMessages.getInstance(language);

        // check region code
        if(regionCode == 0) {
            // Region 0 is rejected here; any other region that matches no constant is caught after
            // the host lookup below.
            listener.onError("ESP01", ErrorMessages.getMessage("ESP01"));
            return;
        }

        // check page id
        if(pageId == null) {
            // A null pageId would make startsWith throw, so it is reported as ESP02 before the
            // lookup.
            listener.onError("ESP02", ErrorMessages.getMessage("ESP02"));
            return;
        }

        // set base url by page type and region
        String baseUrl = pageId.startsWith("p") ?
                (regionCode == REGION_CODE_TYPE.KOREA) ? "https://kr.prod.example" :
                (regionCode == REGION_CODE_TYPE.JAPAN) ? "https://jp.prod.example" :
                (regionCode == REGION_CODE_TYPE.TAIWAN) ? "https://tw.prod.example" :
                (regionCode == REGION_CODE_TYPE.CHINA) ? "https://cn.prod.example" :
                (regionCode == REGION_CODE_TYPE.EUROPE) ? "https://eu.prod.example" :
                (regionCode == REGION_CODE_TYPE.APSE1) ? "https://apse1.prod.example" :
                (regionCode == REGION_CODE_TYPE.APSE2) ? "https://apse2.prod.example" :
                (regionCode == REGION_CODE_TYPE.DEV) ? "http://dev.example" : "ESP01" :
                (pageId.startsWith("d")) ?
                (regionCode == REGION_CODE_TYPE.KOREA) ? "https://kr.dev.example" :
                (regionCode == REGION_CODE_TYPE.JAPAN) ? "https://jp.dev.example" :
                (regionCode == REGION_CODE_TYPE.TAIWAN) ? "https://tw.dev.example" :
                (regionCode == REGION_CODE_TYPE.CHINA) ? "https://cn.dev.example" :
                (regionCode == REGION_CODE_TYPE.EUROPE) ? "https://eu.dev.example" :
                (regionCode == REGION_CODE_TYPE.APSE1) ? "https://apse1.stg.example" :
                (regionCode == REGION_CODE_TYPE.APSE2) ? "https://apse2.stg.example" :
                (regionCode == REGION_CODE_TYPE.DEV) ? "http://dev.example" : "ESP01" : "ESP02";
        if(baseUrl.equals("ESP01")) {
            listener.onError("ESP01", ErrorMessages.getMessage("ESP01"));
            return;
        } else if(baseUrl.equals("ESP02")) {
            listener.onError("ESP02", ErrorMessages.getMessage("ESP02"));
            return;
        }

        // check background color
        if(backgroundColor != null) {
            try {
                // The pattern is anchored only at the start and matched with find(), so it checks
                // only that the value begins with '#' and six hex digits. "#1A2b3C" passes, while
                // "000000" and "#12345" fail; characters after the six digits are not checked.
                String pattern = "^#[0-9A-Fa-f]{6}";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(backgroundColor);
                if(!m.find()) {
                    listener.onError("ESP05", ErrorMessages.getMessage("ESP05"));
                    return;
                }
            } catch (Exception e) {
                listener.onError("ESP05", ErrorMessages.getMessage("ESP05"));
                return;
            }
        } else {
            // A null color falls back to the default black instead of failing.
            backgroundColor = "#000000";
        }

        // check background opacity
        if(backgroundOpacity != null) {
            try {
                // The value is parsed only to check the inclusive range 0 to 1, and the original
                // string, not the float, is sent. "0.4" passes, while "1.5" or "abc" give ESP06.
                float bgop = Float.parseFloat(backgroundOpacity);
                if(bgop < 0 || bgop > 1) {
                    listener.onError("ESP06", ErrorMessages.getMessage("ESP06"));
                    return;
                }
            } catch (Exception e) {
                listener.onError("ESP06", ErrorMessages.getMessage("ESP06"));
                return;
            }
        } else {
            backgroundOpacity = "0.4";
        }

        // check description
        String encodedDescription;
        if(description == null) {
            description = "";
            encodedDescription = "";
        } else {
            try {
                // The description is sent URL-encoded as UTF-8, so "a b" becomes "a+b", while the
                // field keeps the raw text.
                encodedDescription = URLEncoder.encode(description, "utf-8");
            } catch (Exception e) {
                listener.onError("ESP07", ErrorMessages.getMessage("ESP07"));
                return;
            }
        }

        // check loading yn
        if(loadingYn == null) {
            loadingYn = "Y";
        } else {
            // Upper- and lower-case Y and N are accepted and sent unchanged; anything else, such
            // as "yes", gives ESP08.
            if(!loadingYn.equals("Y") && !loadingYn.equals("N") && !loadingYn.equals("y") && !loadingYn.equals("n")) {
                listener.onError("ESP08", ErrorMessages.getMessage("ESP08"));
                return;
            }
        }

        // check icon yn
        if(iconYn == null) {
            iconYn = "Y";
        } else {
            // The same rule as the loading flag applies, reported as ESP09; the value is sent
            // under the key eiconYn.
            if(!iconYn.equals("Y") && !iconYn.equals("N") && !iconYn.equals("y") && !iconYn.equals("n")) {
                listener.onError("ESP09", ErrorMessages.getMessage("ESP09"));
                return;
            }
        }

        //----------------------------------------------------------------------
        //--------------------------- data send-------------------------------
        //----------------------------------------------------------------------

        // set init url
        String initializeUrl = baseUrl + "/fcm/gateway/initialize";

        // set param
        JSONObject obj = new JSONObject();
        try {
            // These keys are what the server receives, with options nested as a JSON object.
            // JSONObject.put removes a key whose value is null, so a null returnUrl or userId is
            // simply absent.
            obj.put("application", context.getPackageName());
            obj.put("return", returnUrl);

            obj.put("merchant", merchantUid);
            obj.put("user", userId);
            obj.put("page", pageId);
            obj.put("authKey", authKey);
            obj.put("options", options);
            obj.put("bgColor", backgroundColor);
            obj.put("bgOpacity", backgroundOpacity);
            obj.put("description", encodedDescription);
            obj.put("loadingYn", loadingYn);
            obj.put("eiconYn", iconYn);
        } catch (JSONException e) {
            // A put failure is only printed, and the request still goes out with the keys added
            // before it.
            e.printStackTrace();
        }

        // init request manager
        RequestManager mgr = RequestManager.getInstance();

        // send request
        mgr.sendRequest(context, initializeUrl, obj, listener, language);
    }

    /**
     * Interface Data Request
     */
    public interface OnDataListener {
        /**
         * Receives the linkUrl from the server, on the thread that called getEchossServiceURL.
         */
        public void onSuccess(String url);
        /**
         * errCode is either an ESP code from this package or the server's resCd, and errMsg is the
         * matching text.
         */
        public void onError(String errCode, String errMsg);
    }
}
