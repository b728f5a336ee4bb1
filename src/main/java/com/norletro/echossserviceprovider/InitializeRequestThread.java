/*
 * Performs one blocking JSON POST on its own thread and reports the outcome as a Message to the
 * handler given at construction, without calling the listener directly. The message's what value
 * encodes the outcome: 1 carries the link URL in obj, and 0 carries the whole response JSON when
 * resCd is not "0000". The value -3 means resCd was "0000" but result.linkUrl was null, and -2
 * means a non-200 status (given in arg1) or no connection object. The value -1 carries any thrown
 * exception in obj. RequestManager.ResultHandler turns these values into listener calls.
 */
package com.norletro.echossserviceprovider;

import android.os.Handler;
import android.os.Message;

import com.norletro.echossserviceprovider.util.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Request Thread
 */
final class InitializeRequestThread extends Thread {
    // Request Message Handler
    private final Handler handler;

    // Request Url
    private final String url;

    // Request Parameter
    private final JSONObject body;

    // Language Code
    private final int language;

    // Language Code Type
    private LanguageCodeType languageCodeType = new LanguageCodeType();

    // Constructor
    InitializeRequestThread(String _url, JSONObject _body, Handler _handler, int _language) {
        url = _url;
        body = _body;
        handler = _handler;
        language = _language;
    }

    // Request
    @Override
    public final void run() {
        try {
            // init url and connection
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            if (conn != null) {
                // Ten-second connect and read limits, so a stalled response ends as -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                // The length is the byte count of the same toString().getBytes() that is written
                // below, so the header and the body agree; both use the platform default charset.
                int contentLength = body.toString().getBytes().length;
                conn.setRequestProperty("Content-Length", "" + contentLength);

                String serviceKey = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
                // The fixed colon-joined string is Base64-encoded for the HTTP Basic Authorization
                // header. This header is separate from the authKey field inside the body.
                String authKey = Base64Coder.encodeString(serviceKey);

                conn.setRequestProperty("Authorization", "Basic " + authKey);

                // A language outside the five known codes sends no Accept-Language header.
                if(language == languageCodeType.ENGLISH) {
                    conn.setRequestProperty("Accept-Language", "en");
                } else if(language == languageCodeType.KOREAN) {
                    conn.setRequestProperty("Accept-Language", "ko");
                } else if(language == languageCodeType.CHINESE) {
                    conn.setRequestProperty("Accept-Language", "zh_CN");
                } else if(language == languageCodeType.TAIWAN) {
                    conn.setRequestProperty("Accept-Language", "zh_TW");
                } else if(language == languageCodeType.JAPANESE) {
                    conn.setRequestProperty("Accept-Language", "ja");
                }

                // set output stream
                conn.setDoOutput(true);

                // input stream enable
                conn.setDoInput(true);

                // load output stream
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(body.toString().getBytes());
                outputStream.flush();
                outputStream.close();

                // check http request response
                int responseCode = conn.getResponseCode();
                // Only status 200 counts as success; a 201 or a 500, for example, becomes what -2
                // with the status in arg1, which the handler reports as ESP03.
                if(responseCode != HttpURLConnection.HTTP_OK) {
                    Message message = Message.obtain(handler, -2);
                    message.arg1 = responseCode;
                    message.sendToTarget();
                } else {
                    // set data
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bytes = new byte[1024];
                    int length = 0;
                    // The body is read in 1024-byte chunks until the end of the stream, then
                    // decoded with the default charset.
                    while((length = inputStream.read(bytes, 0, bytes.length)) != -1) {
                        byteArrayOutputStream.write(bytes, 0, length);
                    }
                    inputStream.close();
                    bytes = byteArrayOutputStream.toByteArray();
                    String responseJsonText = new String(bytes);
                    JSONObject responseJsonObject = new JSONObject(responseJsonText);

                    // getString and getJSONObject throw when resCd or result is missing, and that
                    // case lands in the catch below as -1.
                    if(responseJsonObject.getString("resCd").equals("0000")) {
                        Message message = Message.obtain(handler, 1);
                        if(!responseJsonObject.getJSONObject("result").isNull("linkUrl")) {
                            message.obj = responseJsonObject.getJSONObject("result").getString("linkUrl");
                        } else {
                            // A fresh message replaces the one obtained above, so what becomes -3
                            // and obj stays empty.
                            message = Message.obtain(handler, -3);
                        }
                        message.sendToTarget();
                    } else {
                        Message message = Message.obtain(handler, 0);
                        message.obj = responseJsonObject;
                        message.sendToTarget();
                    }
                }
                conn.disconnect();
            } else {
                Message message = Message.obtain(handler, -2);
                message.sendToTarget();
            }
        } catch (Exception e) {
            // Timeouts, connection failures and malformed JSON all end here alike, and each
            // reaches the listener as ESP03.
            Message message = Message.obtain(handler, -1);
            message.obj = e;
            message.sendToTarget();
        }
    }
}
