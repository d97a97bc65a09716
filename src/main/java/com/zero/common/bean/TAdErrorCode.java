/*
 * Carries a mediation error as an immutable pair of code and message. Shared constants cover the
 * mediation layer's own failures, and a network's error can be wrapped with its own code and
 * message through the public constructor.
 */
package com.zero.common.bean;

/**
 * An error of the mediation layer: a code and its message.
 */
public class TAdErrorCode {

    /**
     * The layer's own codes run from 10000 to 10009, one per constant; a code wrapped from a
     * network, as AdxSplash does, is kept as given and can share a value with these.
     */
    public static final TAdErrorCode NETWORK_ERROR = new TAdErrorCode(10000, "network error");
    public static final TAdErrorCode NETWORK_TIMEOUT_ERROR = new TAdErrorCode(10001, "network time out");
    public static final TAdErrorCode INVALID_AD_REQUESST = new TAdErrorCode(10002, "invalid ad request, appId or appToken is missing");
    public static final TAdErrorCode MEDIATION_SILENCE = new TAdErrorCode(10003, "ad is in silence period");
    public static final TAdErrorCode MEDIATION_CLOSE_ERROR = new TAdErrorCode(10004, "ad is closed");
    public static final TAdErrorCode RESPONSE_ERROR = new TAdErrorCode(10005, "response error");
    public static final TAdErrorCode AD_TYPE_ERROR = new TAdErrorCode(10006, "ad type is not supported");
    public static final TAdErrorCode AD_IS_EMPTY = new TAdErrorCode(10007, "ad is empty");
    public static final TAdErrorCode MEDIAITON_TIME_OUT_ERROR = new TAdErrorCode(10008, "mediation load time out");
    public static final TAdErrorCode HTTP_FRAME_ERROR = new TAdErrorCode(10009, "http frame error");

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Both fields appear in logs, with the message in single quotes.
     */
    @Override
    public String toString() {
        return "TAdErrorCode{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
