package com.zero.common.bean;

/**
 * A network's click interception, handed to TAdAllianceListener.onClickIntercept.
 */
public class InterceptAdapter {
}
