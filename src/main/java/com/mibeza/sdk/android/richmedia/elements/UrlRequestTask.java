/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome to a
 * RequestCallback. The string arguments are URL, method, a JSON object of parameters and, for
 * POST, a body. performRequest returns the status code as a string, or null on timeout.
 * handleResult then turns that into success or error and always ends with onFinished. The
 * startReported flag means performRequest, handleResult and handleCancel send onRequestHandled
 * only if it was not already sent.
 */
package com.mibeza.sdk.android.richmedia.elements;

import android.os.AsyncTask;

import com.mibeza.sdk.android.http.HttpRequest;
import com.mibeza.sdk.android.http.HttpResponse2;
import com.mibeza.sdk.android.videoad.AdLog;

import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequestTask extends AsyncTask {
    /**
     * No-op callback for callers that do not need any notifications.
     */
    public static final RequestCallback EMPTY_CALLBACK = new RequestCallback() {
        @Override
        public void onFinished(UrlRequestTask request) {
        }

        @Override
        public void onSuccess(String responseString) {
        }

        @Override
        public void onRequestHandled(String type) {
        }

        @Override
        public void onError(String responseString) {
        }
    };
    RequestCallback callback;
    String responseBody;
    private boolean stopped = false;
    private boolean startReported = false;
    private boolean failed = false;

    public UrlRequestTask(RequestCallback callback) {
        this.callback = callback;
    }

    protected String performRequest(String... params) {
        String responseCode;
        HttpRequest.HttpMethod httpType = HttpRequest.HttpMethod.GET;
        // The URL's count parameter is raised, so a URL ending in count=20 is sent with count=100.
        String url = params[0].replace("count=20", "count=100");
        if (params[1].equals("POST")) {
            httpType = HttpRequest.HttpMethod.POST;
        }
        HttpRequest req = new HttpRequest(httpType, url);
        try {
            // Each key of the JSON in params[2] becomes a request parameter. A value that
            // getString cannot read is logged and skipped, and invalid JSON skips all parameters
            // and any POST body.
            JSONObject data = new JSONObject(params[2]);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String stringParam = null;
                try {
                    stringParam = data.getString(key);
                } catch (Exception e) {
                    AdLog.error(e);
                }
                if (stringParam != null) {
                    req.addParam(key, stringParam);
                }
            }
            if (params[1].equals("POST")) {
                req.setBody(params[3]);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            // Runs on the background thread, and the body is kept in a field so onSuccess or
            // onError can be given it later on the UI thread.
            HttpResponse2 resp = AdLog.getHttpClient().execute(req);
            this.responseBody = resp.getBodyString();
            if (!this.startReported) {
                this.callback.onRequestHandled("url-request");
                this.startReported = true;
            }
            responseCode = Integer.toString(resp.getStatus());
        } catch (TimeoutException e3) {
            e3.printStackTrace();
            responseCode = null;
        }
        return responseCode;
    }

    /**
     * Marks the task stopped, so a result that arrives later gives neither onSuccess nor onError.
     */
    public void finish() {
        this.startReported = true;
        this.callback.onRequestHandled("url-request");
        this.stopped = true;
        this.callback.onFinished(this);
    }

    protected void handleResult(String resp) {
        if (!this.startReported) {
            this.callback.onRequestHandled("url-request");
            this.startReported = true;
        }
        if (!isCancelled() && !this.stopped) {
            // Only status 200 counts as success. For example, "404" or a null code from a timeout
            // goes to onError with whatever body was stored.
            if (resp != null && Integer.parseInt(resp) == 200) {
                this.callback.onSuccess(this.responseBody);
            } else if (!this.failed) {
                this.callback.onError(this.responseBody);
            }
        }
        this.callback.onFinished(this);
    }

    /**
     * Runs when the task is cancelled and only reports onRequestHandled; onFinished is not called
     * on this path.
     */
    protected void handleCancel(String params) {
        if (!this.startReported) {
            this.callback.onRequestHandled("url-request");
            this.startReported = true;
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return performRequest((String[]) objArr);
    }

    @Override
    protected void onCancelled(Object obj) {
        handleCancel((String) obj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((String) obj);
    }
}
