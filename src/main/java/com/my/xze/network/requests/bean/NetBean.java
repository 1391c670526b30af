/*
 * Keeps data untyped, since the dictionary answer may send text, a list or an object there.
 */
package com.my.xze.network.requests.bean;

/**
 * Answer of the dictionary command 1018 on the TTS path; callers get data as it came (JSON text).
 */
public class NetBean {
    public String code;
    public String message;
    public Object data;

    /** data as JSON text: a string stays as it is, a list or object is written back to JSON. */
    public String getData() {
        // A string or null comes back unchanged; anything else, such as the map or list Gson
        // built, is written back with a new Gson, and a number read as 5.0 comes back as "5.0".
        if (data == null || data instanceof String) {
            return (String) data;
        }
        return new com.google.gson.Gson().toJson(data);
    }
}
