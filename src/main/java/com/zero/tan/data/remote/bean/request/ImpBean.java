/*
 * One ad slot of a Request, carrying a native or banner part and slot settings in Ext.
 */
package com.zero.tan.data.remote.bean.request;

import com.transsion.json.annotations.TserializedName;

public class ImpBean {

	public ImpBean() {
		id = "";
	}

	public String id;
	/**
	 * native is a Java keyword, so the field is renamed and mapped back to that JSON key.
	 */
	@TserializedName(name = "native")
	public NativeBean aNative;
	public Banner banner;
	public Ext ext;

	public static class Banner {
		public String id;
	}

	public static class Ext {
		public String slot_id = "0";
		public int ads = 1;
		public int ad_type = 2;// ad type
		public int adw=0;
		public int adh=0;
	}

}
