package com.zero.admoblibrary.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zero.common.base.BaseNativeViewHolder;

/**
 * View holder of the AdMob native ads: the icon is shown in a plain ImageView.
 */
public class NativeAdViewHolder extends BaseNativeViewHolder {

    @Override
    public View getIconView(Context context) {
        // Returns a new, unattached view on each call. Nothing is loaded into it here.
        return new ImageView(context);
    }
}
