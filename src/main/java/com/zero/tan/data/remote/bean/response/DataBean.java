package com.zero.tan.data.remote.bean.response;

import java.io.Serializable;

/**
 * Data asset of a native reply; ext.type 2 marks the description, other types the second text.
 */
public class DataBean implements Serializable {
	public String value;
	public Ext ext;

	public static class Ext implements Serializable {
		/**
		 * This is an int, so an omitted type reads as 0, which counts as the second text.
		 */
		public int type;
	}
}
