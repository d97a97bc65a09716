package com.zero.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container a banner, splash or entirety ad shows itself in.
 */
public class WrapTadView extends FrameLayout {

    /**
     * Both constructors only pass through to FrameLayout. The second lets the view be declared in
     * layout XML.
     */
    public WrapTadView(Context context) {
        super(context);
    }

    public WrapTadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
