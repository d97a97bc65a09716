/*
 * Ad view that renders into a WrapTadView with a given ad-choices view.
 */
package com.zero.common.interfacz;

import com.zero.common.widget.WrapTadView;
import com.zero.ta.common.gif.ICustomGifView;

public interface IadView {

    void show(WrapTadView parent, ICustomGifView adChoicesView);
}
