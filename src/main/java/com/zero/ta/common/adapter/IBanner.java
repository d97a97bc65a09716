/*
 * A banner ad that adds checks for whether an ad bean carries HTML or adm content.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;

public interface IBanner extends IAdPoly {
    boolean isHtml(IAdBean adBean);

    boolean isAdm(IAdBean adBean);
}
