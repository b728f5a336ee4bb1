/*
 * Starts the network request and turns the thread's result messages into listener callbacks.
 * sendRequest checks connectivity, then creates a ResultHandler and an InitializeRequestThread
 * that posts to it. Because the handler is bound to the calling thread's Looper, callbacks run on
 * that thread, and that thread must have a Looper. The handler maps each what value either to
 * onSuccess or to onError, with an ESP code or with the server's resCd and resMsg.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Request Manager
 */
class RequestManager {
    // Self Instance
    private static RequestManager instance = null;

    // Error Message
    private static ErrorMessages messages = null;

    // Result Handler
    private static final class ResultHandler extends Handler {
        /**
         * Each case checks for null, so a null listener simply drops the result.
         */
        private EchossServiceProvider.OnDataListener listener = null;

        ResultHandler(EchossServiceProvider.OnDataListener _listener) {
            listener = _listener;
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // The server answered resCd "0000" but gave no linkUrl.
                case -3: {
                    try {
                        if (listener != null) {
                            listener.onError("ESP04", ErrorMessages.getMessage("ESP04"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;


                // Both a non-200 status (-2) and a thrown exception (-1) are reported as a network
                // problem.
                case -2:
                case -1: {
                    try {
                        if(listener != null) {
                            listener.onError("ESP03", ErrorMessages.getMessage("ESP03"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

                // Passes the server's own code and message through; if either key is missing, the
                // exception is only printed and the listener hears nothing.
                case 0: {
                    try {
                        if(listener != null) {
                            JSONObject response = (JSONObject)message.obj;
                            listener.onError(response.getString("resCd"), response.getString("resMsg"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

                // obj holds the linkUrl string taken from the response.
                case 1: {
                    try {
                        if(listener != null) {
                            listener.onSuccess(message.obj.toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    // get self instance
    static RequestManager getInstance() {
        if(instance == null) {
            synchronized (RequestManager.class) {
                instance = new RequestManager();
            }
        }

        return instance;
    }

    // send request
    static void sendRequest(Context context, String url, JSONObject body, EchossServiceProvider.OnDataListener listener, int language) {
        // Only the first call sets this field. The language used by getMessage still follows each
        // getInstance call made by EchossServiceProvider.
        if(messages == null) {
            messages = ErrorMessages.getInstance(language);
        }

        if(NetworkChecker.isNetworkAvailable(context) && url != null) {
            // The handler is created without an explicit Looper, so it uses the calling thread's
            // Looper; calling from a thread without one throws.
            ResultHandler handler = new ResultHandler(listener);

            InitializeRequestThread requestThread = new InitializeRequestThread(url, body, handler, language);
            requestThread.start();
        } else {
            // This branch is also taken when url is null. Here the error is delivered at once on
            // the caller's thread, and listener must not be null.
            listener.onError("ESP03", ErrorMessages.getMessage("ESP03"));
        }
    }
}
