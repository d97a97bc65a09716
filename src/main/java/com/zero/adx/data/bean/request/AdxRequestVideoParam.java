/*
 * Holds the video page parameters and writes them, in a fixed order, as an ampersand-joined query
 * with no leading question mark.
 */
package com.zero.adx.data.bean.request;

import android.net.Uri;

/**
 * Parameters of the video page; toString gives them as the query appended to the video address.
 */
public class AdxRequestVideoParam {
    public int width;
    public int height;
    public String src;
    public String pic;
    public String type;
    public String bg;
    public int debugger;
    public String uid;
    public String pid;
    public String sdk_ver;
    public String app_ver;
    public String imp_track;

    @Override
    public String toString() {
        // Strings are Uri-encoded and a null one becomes an empty value, so a missing src gives
        // "src=" rather than "src=null". Ints are written as plain decimals, so width 320 and
        // height 50 start the query as "width=320&height=50&src=".
        return "width=" + width
                + "&height=" + height
                + "&src=" + Uri.encode(src == null ? "" : src)
                + "&pic=" + Uri.encode(pic == null ? "" : pic)
                + "&type=" + Uri.encode(type == null ? "" : type)
                + "&bg=" + Uri.encode(bg == null ? "" : bg)
                + "&debugger=" + debugger
                + "&uid=" + Uri.encode(uid == null ? "" : uid)
                + "&pid=" + Uri.encode(pid == null ? "" : pid)
                + "&sdk_ver=" + Uri.encode(sdk_ver == null ? "" : sdk_ver)
                + "&app_ver=" + Uri.encode(app_ver == null ? "" : app_ver)
                + "&imp_track=" + Uri.encode(imp_track == null ? "" : imp_track);
    }
}
