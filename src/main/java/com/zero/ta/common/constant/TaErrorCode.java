/*
 * Defines the ta layer's fixed error values as shared immutable instances, plus a public
 * constructor for other codes.
 */
package com.zero.ta.common.constant;

/**
 * An error of the ta layer: a code and its message.
 */
public class TaErrorCode {

    /**
     * Codes run from 9000 to 9010; no constant here uses 9007.
     */
    public static final TaErrorCode NETWORK_ERROR = new TaErrorCode(9000, "network error");
    public static final TaErrorCode HTTP_RESPONSE_ERROR = new TaErrorCode(9001, "http response error");
    public static final TaErrorCode RESPONSE_AD_IS_EMPTY = new TaErrorCode(9002, "response ad is empty");
    public static final TaErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TaErrorCode(9003, "response pmid is different from the request");
    public static final TaErrorCode RESPONSE_ADT_DIFFRENT_ERROR = new TaErrorCode(9004, "response ad type is different from the request");
    public static final TaErrorCode INVALID_CRVT_TYPE = new TaErrorCode(9005, "invalid creative type");
    public static final TaErrorCode AD_NO_CACHED = new TaErrorCode(9006, "no cached ad");
    public static final TaErrorCode SELF_AD_BE_FILTER = new TaErrorCode(9008, "self ad is filtered");
    public static final TaErrorCode NOT_SELF_AD = new TaErrorCode(9009, "not a self ad");
    public static final TaErrorCode ADMEDIA_NO_FILL = new TaErrorCode(9010, "ad media no fill");

    /**
     * Final, so a shared constant cannot be changed by one caller for all.
     */
    private final int errorCode;
    private final String errorMessage;

    public TaErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * equals is not overridden, so two instances with the same code are unequal; compare
     * getErrorCode values instead.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Gives text such as TaErrorCode{errorCode=9000, errorMessage='network error'} for logs.
        return "TaErrorCode{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
