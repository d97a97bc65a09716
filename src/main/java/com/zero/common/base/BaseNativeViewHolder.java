package com.zero.common.base;

import android.content.Context;
import android.view.View;

/**
 * A network's native views; TIconView shows the icon view it gives.
 */
public abstract class BaseNativeViewHolder {

    /**
     * Returns the view the icon is shown in, built with the given context.
     */
    public abstract View getIconView(Context context);
}
