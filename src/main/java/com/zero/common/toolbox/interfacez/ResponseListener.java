/*
 * Callback for an image load: the AdImage on success, or a bare failure.
 */
package com.zero.common.toolbox.interfacez;

import com.zero.ta.common.bean.AdImage;

public interface ResponseListener {

    void onSuccess(AdImage drawable);

    void onFail();
}
