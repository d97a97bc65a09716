package com.zero.ta.api.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The play button of a video MediaView; a click on it starts the video.
 */
public class MediaPlay extends ImageView {

    /**
     * With no AttributeSet constructor, it can only be made in code, not inflated from XML.
     */
    public MediaPlay(Context context) {
        super(context);
    }
}
