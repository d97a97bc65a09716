/*
 * Bid extension fields that buildResponse copies into each AdItem, most under the same name;
 * TserializedName maps the lowercase JSON keys to skipUrl, startTime and startStatus.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class ExtBean {
	public int img_fill_type;
	public String pb_url;
	public String fill_url;
	public int adw;
	public int adh;
	public String pkgs;
	public String pkgname;
    public String pkgver;
    public String pkgmd5;
    public String placement_id;
    public String landing_url;
	public String third_cache_url;
	@TserializedName(name = "skipurl")
    public String skipUrl;
	@TserializedName(name = "starttime")
	public int startTime;
	@TserializedName(name = "startstatus")
	public int startStatus;
	public int wait_time = 0;
	/**
	 * Values 1 to 4 pass through to AdItem.matType; anything else, including an absent 0, becomes
	 * -1.
	 */
	public int mat_type;
	public int offline_time;
	@TserializedName(name = "imptrackers")
	public List<ImptrackersBean> imptrackers;
	@TserializedName(name = "clicktrackers")
	public List<ClickUrlBean> clicktrackers;
	public String button;

	public String deeplink;
	public String downloads;
	public String sponsored;
	public String rating;
	public String likes;
	public int webview;
	public int html_flag;
	public int admob_type;
	/**
	 * buildResponse maps 2 and 3 to adSource 0 and every other value to 1.
	 */
	public int source;
	public String special_param;
}
