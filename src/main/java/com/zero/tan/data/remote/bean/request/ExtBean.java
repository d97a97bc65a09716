package com.zero.tan.data.remote.bean.request;

/**
 * Request extension; RequestFactory sends it empty.
 */
public class ExtBean {
}
