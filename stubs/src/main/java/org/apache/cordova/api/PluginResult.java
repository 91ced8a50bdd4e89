// Stand-in for the Cordova 2 API's org.apache.cordova.api.PluginResult (removed in Cordova 3; no registry serves it).
package org.apache.cordova.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {
    public enum Status { NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final String message;

    public PluginResult(Status status) { this(status, null); }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() { return status; }

    public String getMessage() { return message; }

    /** The answer handed back to the page: {"status": ordinal, "message": text}. */
    public String getJSONString() {
        try {
            return new JSONObject().put("status", status.ordinal()).put("message", message == null ? "" : message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
