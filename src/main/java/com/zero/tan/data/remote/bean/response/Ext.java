/*
 * Response extension whose offline flag defaults to 0 when absent.
 */
package com.zero.tan.data.remote.bean.response;

public class Ext {

    public int offline = 0;
}
