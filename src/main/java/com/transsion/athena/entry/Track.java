/*
 * Carries one tracked event: tid, event name, its JSON payload kept as text, a sent mark and a
 * save flag whose values are the SAVE_FLAG constants; AppData loads stored event files only when
 * that flag equals SAVE_FLAG_TO_DB.
 */
package com.transsion.athena.entry;

import java.io.Serializable;

import org.json.JSONObject;

public class Track implements Serializable {
    public final static int SAVE_FLAG_NONE = -1;
    public final static int SAVE_FLAG_TO_FILE = 0;
    public final static int SAVE_FLAG_TO_DB = 1;

    private int tid;
    private String eventName;
    private String jsonData;
    private boolean hasSent = false;

    /**
     * Starts at 0, which equals SAVE_FLAG_TO_FILE, until setFlag runs.
     */
    private int flag;

    public Track() {
    }

    public String getEventName() {
        return eventName;
    }

    public int getFlag() {
        return flag;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getTid() {
        return tid;
    }

    public boolean isHasSent() {
        return hasSent;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHasSent(boolean hasSent) {
        this.hasSent = hasSent;
    }

    /**
     * Captures the object's text at call time, so later edits to it are not seen; a null argument
     * throws.
     */
    public void setJson(JSONObject json) {
        jsonData = json.toString();
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

}
