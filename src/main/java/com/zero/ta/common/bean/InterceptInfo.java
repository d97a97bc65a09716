package com.zero.ta.common.bean;

/**
 * The creative a click interception is about (Intercept.onClickIntercept).
 */
public class InterceptInfo {
}
