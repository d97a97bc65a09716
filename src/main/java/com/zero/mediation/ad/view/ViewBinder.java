/*
 * Collects the view ids and options needed to bind a native ad into a layout. Callers create a
 * Builder from either a layout resource id or an already built View, chain its setters, and call
 * build. build copies every builder value into a ViewBinder whose fields are public and final, so
 * the result is read directly rather than through getters.
 */
package com.zero.mediation.ad.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.zero.ta.common.gif.ICustomGifView;

import java.util.Arrays;
import java.util.List;

public class ViewBinder {

    /**
     * Each setter stores one value and returns this for chaining; an id that is never set stays 0,
     * and reference fields stay null.
     */
    public static final class Builder {
        private int layoutId;
        private View layout;
        private int titleId;
        private int bodyId;
        private int callToActionId;
        private int iconId;
        private int mediaId;
        private int sponsoredId;
        private int ratingId;
        private int likesId;
        private int downloadsId;
        private List<Integer> actionIds;
        /**
         * Starts at 1 when videoLoadType is never called, while every other field keeps the Java
         * default.
         */
        private int videoLoadType = 1;
        private String videoBackground; // 视频背景色
        private ICustomGifView customGifView;

        /**
         * Only layoutId is set here, so layout stays null; the View constructor below leaves
         * layoutId at 0 instead, which lets readers tell which form was used.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder(@NonNull View layout) {
            this.layout = layout;
        }

        @NonNull
        public final Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder bodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        @NonNull
        public final Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder iconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @NonNull
        public final Builder sponsoredId(int sponsoredId) {
            this.sponsoredId = sponsoredId;
            return this;
        }

        @NonNull
        public final Builder ratingId(int ratingId) {
            this.ratingId = ratingId;
            return this;
        }

        @NonNull
        public final Builder likesId(int likesId) {
            this.likesId = likesId;
            return this;
        }

        @NonNull
        public final Builder downloadsId(int downloadsId) {
            this.downloadsId = downloadsId;
            return this;
        }

        /**
         * Arrays.asList wraps the varargs array in a fixed-size list, so calling with no arguments
         * gives an empty list, while never calling leaves actionIds null. A second call replaces
         * the earlier list rather than adding to it.
         */
        @NonNull
        public final Builder actionIds(Integer... actionIdss) {
            actionIds = Arrays.asList(actionIdss);
            return this;
        }

        @NonNull
        public final Builder videoLoadType(int videoLoadType) {
            this.videoLoadType = videoLoadType;
            return this;
        }

        @NonNull
        public final Builder videoBackgroundColor(String videoBackground) {
            this.videoBackground = videoBackground;
            return this;
        }

        @NonNull
        public final Builder customGifView(ICustomGifView customGifView) {
            this.customGifView = customGifView;
            return this;
        }

        @NonNull
        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }

    public final int layoutId;
    public final int titleId;
    public final int callToActionId;
    public final int bodyId;
    public final int iconId;
    public final int sponsoredId;
    public final int ratingId;
    public final int likesId;
    public final int downloadsId;
    public final int mediaId;
    public final View layout;
    public final List<Integer> actionIds;
    public final int videoLoadType;
    public final String videoBackground;
    public final ICustomGifView customGifView;

    /**
     * Copies field by field; actionIds and customGifView are copied as references, so the binder
     * shares those objects with the builder and with whoever passed them in.
     */
    private ViewBinder(@NonNull Builder builder) {
        layoutId = builder.layoutId;
        layout = builder.layout;
        titleId = builder.titleId;
        callToActionId = builder.callToActionId;
        iconId = builder.iconId;
        mediaId = builder.mediaId;
        bodyId = builder.bodyId;
        sponsoredId = builder.sponsoredId;
        ratingId = builder.ratingId;
        likesId = builder.likesId;
        downloadsId = builder.downloadsId;
        actionIds = builder.actionIds;
        videoLoadType = builder.videoLoadType;
        videoBackground = builder.videoBackground;
        customGifView = builder.customGifView;
    }
}
