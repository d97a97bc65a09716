package com.zero.ta.api.adx;

import android.content.Context;
import android.widget.ImageView;

/**
 * The AdChoices mark of a native ad; its image comes from TaNativeInfo.acImageUrl.
 */
public class AAdChoicesView extends ImageView {

    /**
     * With no AttributeSet constructor, it can only be made in code, not inflated from XML.
     */
    public AAdChoicesView(Context context) {
        super(context);
    }
}
