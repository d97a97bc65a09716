/*
 * Builder collects a tag, a head switch and a border switch, and create() fixes them into an
 * ObjectLogUtils. Each level method sends its arguments to print, which joins them with spaces.
 * print then puts the caller's location on top if the head switch is on and frames the text in
 * border lines if the border switch is on, before Log.println writes it. json() re-indents JSON
 * text and sends it down the same path at debug level.
 */
package com.transsion.core.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger with a fixed tag; the head names the calling method, the border frames each message.
 */
public class ObjectLogUtils {
    private static final String BORDER = "────────────────────────────────────────";

    private final String globalTag;
    private final boolean logHead;
    private final boolean border;

    private ObjectLogUtils(Builder builder) {
        globalTag = builder.globalTag;
        logHead = builder.logHead;
        border = builder.border;
    }

    public void i(Object... contents) {
        print(Log.INFO, contents);
    }

    public void w(Object... contents) {
        print(Log.WARN, contents);
    }

    public void e(Object... contents) {
        print(Log.ERROR, contents);
    }

    public void json(String json) {
        String text = json;
        try {
            // A null or non-JSON string is printed unchanged. Only text that starts with { or [ is
            // parsed and re-indented by two spaces.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: print as it is
        }
        print(Log.DEBUG, text);
    }

    private void print(int priority, Object... contents) {
        StringBuilder sb = new StringBuilder();
        // contents is null only when a caller passes null as the whole varargs array; it then
        // prints as an empty message.
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                // append(Object) prints null items as "null"; for example, i("a", 1, null) logs "a
                // 1 null".
                sb.append(contents[i]);
            }
        }
        String msg = sb.toString();
        if (logHead) {
            msg = callerHead() + "\n" + msg;
        }
        if (border) {
            msg = BORDER + "\n" + msg + "\n" + BORDER;
        }
        Log.println(priority, globalTag, msg);
    }

    private static String callerHead() {
        // The first stack frame outside this class is the caller, because callerHead, print and
        // the level methods all sit in this class. A call from Foo.bar logs as
        // Foo.bar(Foo.java:42).
        for (StackTraceElement el : new Throwable().getStackTrace()) {
            if (!el.getClassName().equals(ObjectLogUtils.class.getName())) {
                return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
            }
        }
        // The head is empty when every frame belongs to this class.
        return "";
    }

    public static class Builder {
        private String globalTag = "ObjectLogUtils";
        private boolean logHead = true;
        private boolean border = true;

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public Builder setLogHeadSwitch(boolean on) {
            logHead = on;
            return this;
        }

        public Builder setBorderSwitch(boolean on) {
            border = on;
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
