package com.zero.tan.data.remote.bean.request;

/**
 * Regulations of the request; RequestFactory always sends coppa 1.
 */
public class RegsBean {
	/**
	 * A value of 1 marks the request as falling under COPPA.
	 */
	public int coppa;
}
