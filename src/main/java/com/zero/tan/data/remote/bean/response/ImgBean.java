package com.zero.tan.data.remote.bean.response;

import java.io.Serializable;

/**
 * Image asset of a native reply; ext.type gives its role when no request is at hand (1 icon, 2 logo,
 * 3 main image, 4 graphics).
 */
public class ImgBean implements Serializable {
	public String url;
	public int w;
	public int h;
	public Ext ext;

	public static class Ext implements Serializable {
		/**
		 * This is an int, so an omitted type reads as 0, which matches none of the listed roles.
		 */
		public int type;
	}
}
