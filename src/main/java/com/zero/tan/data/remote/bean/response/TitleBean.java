package com.zero.tan.data.remote.bean.response;

import java.io.Serializable;

/**
 * Title asset of a native reply.
 */
public class TitleBean implements Serializable {
	/**
	 * This is null when the reply carries no title text.
	 */
	public String text;
}
