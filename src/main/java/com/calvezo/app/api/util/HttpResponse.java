/*
 * Mutable holder for one HTTP result's body text, status message and status code; HttpClient
 * creates it with placeholder values and overwrites them once a response arrives.
 */
package com.calvezo.app.api.util;

import org.json.JSONObject;

public class HttpResponse {

    private String _content;
    private String _responseMessage;
    private int _responseCode;

    public HttpResponse(String content, String responseMessage,
        int responseCode) {
        _content = content;
        _responseMessage = responseMessage;
        _responseCode = responseCode;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String content) {
        this._content = content;
    }

    public String getResponseMessage() {
        return _responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this._responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    public void setResponseCode(int responseCode) {
        this._responseCode = responseCode;
    }

    /**
     * Maps content to "result", message to "reason" and code to "code"; it throws because
     * JSONObject.put declares JSONException.
     */
    public JSONObject getJson() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("result", this.getContent());
        jo.put("reason", this.getResponseMessage());
        jo.put("code", this.getResponseCode());

        return jo;
    }

    @Override
    public String toString() {
        // Prints the code and body, not the message, e.g. "200: " followed by the response text.
        return getResponseCode() + ": " + getContent();
    }

}
