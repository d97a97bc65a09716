/*
 * Rewarded ad handle whose only call shows the ad.
 */
package com.zero.common.interfacz;

public interface IadRewarded {
    void show();
}
