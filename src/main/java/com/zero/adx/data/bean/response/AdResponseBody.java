/*
 * Top-level ad response with its status, message, count, request id, and the ads list read from
 * JSON "ads".
 */
package com.zero.adx.data.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.ArrayList;

public class AdResponseBody {
    public int code;
    public String msg;
    public int num;
    public String rid;

    @TserializedName(name = "ads")
    public ArrayList<AdBean> ads;
}
