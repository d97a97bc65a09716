/*
 * Data holder for the app section of a Request: strings start empty and cat, publisher and ext
 * stay null until set, whereas each Publisher starts with its own empty Ext.
 */
package com.zero.tan.data.remote.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class AppBean {
	public String id = "";
	public String name = "";
	public String bundle = "";
	public String ver = "";
	public String keywords = "";
	@TserializedName(name = "cat")
	public List<String> cat = null;
	public Publisher publisher = null;
	public String channelid = "";
	public Ext ext = null;

	public static class Publisher {
		public String id = "";
		public String name = "";
		public Ext ext = new Ext();
	}

	public static class Ext {
		public String sdk_version = "";
		public String sdk_type = "";
	}
}
