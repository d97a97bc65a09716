/*
 * Holds the options for one ad request: a listener, a schedule time, a click intercept, flags and
 * three boolean switches. Callers set values on TaRequestBuild through chained setters, then call
 * build(), whose constructor copies every builder field into the new request. The request has
 * getters but no setters, so it keeps the values it was built with.
 */
package com.zero.ta.common.callback;

/**
 * The request info.<br>
 */
public class TaRequest {

    private TaListener listener = null;

    /**
     * This 0 is always overwritten by the constructor, so the effective default is the builder's
     * value.
     */
    private int scheduleTime = 0;

    private Intercept intercept = null;

    private boolean showByApk = false;

    private boolean checkPkg = false;

    private boolean cacheBigImage = true;  //default true

    /**
     * No initializer here or in the builder, so an unset flags value is 0.
     */
    private int mFlags;



    public boolean isCacheBigImage() {
        return cacheBigImage;
    }

    public TaListener getListener() {
        return listener;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }

    public boolean isShowByApk() {
        return showByApk;
    }

    public Intercept getIntercept() {
        return intercept;
    }

    public boolean isCheckPkg() {
        return checkPkg;
    }

    /**
     * Later changes to the same builder do not affect a request that has already been built,
     * because each field is copied here.
     */
    public TaRequest(TaRequestBuild build) {
        listener = build.listener;
        scheduleTime = build.scheduleTime;
        intercept = build.intercept;
        showByApk = build.showByApk;
        checkPkg = build.checkPkg;
        mFlags = build.mFlags;
        cacheBigImage = build.cacheBigImage;
    }

    public int getmFlags() {
        return mFlags;
    }

    /**
     * Only the listener, the schedule time and showByApk are printed; intercept, checkPkg, flags
     * and cacheBigImage are omitted.
     */
    @Override
    public String toString() {
        return "TaRequest{" +
                "mListener=" + listener +
                ", scheduleTime=" + scheduleTime +
                ", showByApk=" + showByApk +
                '}';
    }

    public static class TaRequestBuild {

        private TaListener listener = null;

        /**
         * Defaults to 60000 unless setScheduleTime is called; no range check is applied.
         */
        private int scheduleTime = 60 * 1000;

        private Intercept intercept = null;

        private boolean showByApk = false;

        private boolean checkPkg = false;

        private int mFlags;

        private boolean cacheBigImage = true;  //default true;

        public TaRequestBuild intercept(Intercept intercept) {
            this.intercept = intercept;
            return this;
        }

        public TaRequestBuild checkPkg(boolean check) {
            this.checkPkg = check;
            return this;
        }

        public TaRequestBuild flags(int flags) {
            this.mFlags = flags;
            return this;
        }

        public TaRequestBuild setListener(TaListener listener) {
            this.listener = listener;
            return this;
        }

        public TaRequestBuild setScheduleTime(int scheduleTime) {
            this.scheduleTime = scheduleTime;
            return this;
        }

        public TaRequestBuild showByApk(boolean showByApk) {
            this.showByApk = showByApk;
            return this;
        }

        public TaRequestBuild cacheBigImage(boolean cacheBigImage) {
            this.cacheBigImage = cacheBigImage;
            return this;
        }

        /**
         * Each call returns a new TaRequest, so one builder can produce several requests with the
         * same settings.
         */
        public TaRequest build() {
            return new TaRequest(this);
        }

        @Override
        public String toString() {
            return "TAdRequestBuild{" +
                    "mListener=" + listener +
                    ", scheduleTime=" + scheduleTime +
                    '}';
        }
    }

}
