/*
 * Hosts one ad icon in a frame: attachLayout asks the given view holder for an icon view built
 * with this view's context and adds it stretched to fill the frame, and getIconView reads that
 * icon back as the first child.
 */
package com.zero.mediation.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zero.common.base.BaseNativeViewHolder;

public class TIconView extends FrameLayout {

    public TIconView(@NonNull Context context) {
        super(context);
    }

    public TIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachLayout(@NonNull BaseNativeViewHolder adHolder) {
        // Clearing first keeps at most one child, so calling attachLayout again replaces the old
        // icon and index 0 always holds the current one.
        removeAllViews();
        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View adIcon = adHolder.getIconView(getContext());
        if (adIcon != null) {
            addView(adIcon, params);
        }
    }

    /**
     * Returns null when the holder gave no icon or attachLayout was never called, since getChildAt
     * yields null for an index past the last child.
     */
    public View getIconView() {
        return getChildAt(0);
    }
}
