/*
 * Carries the options of one ad request: listeners, schedule time, display time, how many ads to
 * fetch and a bit set of cache flags. Callers fill an AdRequestBodyBuild, whose build() hands it
 * to the only constructor, which copies every field, so the body's own field initializers are
 * always overwritten. After building, the flags can still be changed with setFlag or addFlag and
 * tested with hasFlag.
 */
package com.zero.common.bean;

import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.interfacz.TAdMediationListener;

public class TAdRequestBody {
  private TAdAllianceListener mAllianceListener = null;
  private TAdMediationListener mMediationListener = null;
  private boolean showInterstitialAdByApk = false;
  /*是否需要原生图片URL*/
  private boolean urlForImage = false;
  /**
   * Overwritten by the constructor with the builder's value, which defaults to 60 * 1000.
   */
  private int scheduleTime = 0;
  /*广告显示时长 */
  private int entirtyShowTime = 5;

  private int fetchNum = 1;

  public int getFetchNum() {
    return fetchNum;
  }

  public void setFetchNum(int num) {
    this.fetchNum = num;
  }

  /**
   * Bit set built from the FLAG_ constants below; a body from a default builder starts with
   * FLAG_USE_CACHE (0x1) set.
   */
  private int flag ;
  @Deprecated
  public static final int FLAG_USE_CACHE = 0x1;  //使用缓存，已废弃
  @Deprecated
  public static final int FLAG_AUTO_APPEND_CACHE = 0x2; //自动追加缓存，已废弃
  public static final int FLAG_FILL_CACHE = 0x4;  // 自动填充缓存
  public static final int FLAG_NO_WAIT_BEST_AD = 0x8;  //无需等待最优广告
  public static final int FLAG_NOT_APPEND_CACHE = 0x10; //不自动追加缓存

  /**
   * Replaces every bit, unlike addFlag, which ORs bits in.
   */
  public void setFlag(int value) {
    flag = value;
  }

  /**
   * True only when all bits of value are set. Example: with flag 0x5 (FLAG_USE_CACHE |
   * FLAG_FILL_CACHE), hasFlag(0x4) is true but hasFlag(0x4 | 0x8) is false. hasFlag(0) is always
   * true.
   */
  public boolean hasFlag(int value) {
    return (flag & value) == value;
  }

  public void addFlag(int value) {
    flag |= value;
  }

  /**
   * Copies values rather than keeping the builder, so later builder calls do not change this body;
   * the listener objects themselves are shared.
   */
  public TAdRequestBody(AdRequestBodyBuild build) {
    this.mAllianceListener = build.getAllianceListener();
    this.scheduleTime = build.getScheduleTime();
    this.showInterstitialAdByApk = build.isShowInterstitialAdByApk();
    this.urlForImage = build.isUrlForImage();
    this.mMediationListener = build.getMediationListener();
    this.entirtyShowTime = build.getEntirtyShowTime();
    this.flag = build.flag;
    this.fetchNum = build.fetchNum;
  }

  public TAdAllianceListener getAllianceListener() {
    return mAllianceListener;
  }

  public int getEntirtyShowTime() {
    return entirtyShowTime;
  }

  @Deprecated
  public TAdMediationListener getMediationListener() {
    return mMediationListener;
  }

  public int getScheduleTime() {
    return scheduleTime;
  }

  public boolean isShowInterstitialAdByApk() {
    return showInterstitialAdByApk;
  }

  public boolean isUrlForImage() {
    return urlForImage;
  }

  public void setAllianceListener(TAdAllianceListener mAllianceListener) {
    this.mAllianceListener = mAllianceListener;
  }

  public void setEntirtyShowTime(int entirtyShowTime) {
    this.entirtyShowTime = entirtyShowTime;
  }

  @Deprecated
  public void setmMediationListener(TAdMediationListener mMediationListener) {
    this.mMediationListener = mMediationListener;
  }

  /**
   * Leaves out the mediation listener, flag, fetchNum and entirtyShowTime.
   */
  @Override public String toString() {
    return "TAdRequestBody{" + "mAllianceListener=" + mAllianceListener + ", showInterstitialAdByApk="
        + showInterstitialAdByApk + ", urlForImage=" + urlForImage + ", scheduleTime=" + scheduleTime + '}';
  }

  /**
   * Setters return the builder so calls can be chained before build().
   */
  public static class AdRequestBodyBuild {
    private TAdAllianceListener mAllianceListener = null;
    private TAdMediationListener mMediationListener = null;
    private int scheduleTime = 60 * 1000;
    private boolean showInterstitialAdByApk = false;
    private boolean urlForImage = false;
    private int entirtyShowTime = 5;
    private int fetchNum = 1;
    /**
     * Starts with the deprecated FLAG_USE_CACHE bit set; setFlag replaces it, while addFlag keeps
     * it.
     */
    private int flag = FLAG_USE_CACHE;

    public AdRequestBodyBuild addFlag(int value) {
      flag |= value;
      return this;
    }

    public AdRequestBodyBuild setFetchNum(int num) {
      this.fetchNum = num;
      return this;
    }

    public AdRequestBodyBuild setFlag(int value) {
      flag = value;
      return this;
    }


    /**
     * Each call returns a new body, so one builder can produce several.
     */
    public TAdRequestBody build() {
      return new TAdRequestBody(this);
    }

    public TAdAllianceListener getAllianceListener() {
      return mAllianceListener;
    }

    public int getEntirtyShowTime() {
      return entirtyShowTime;
    }

    @Deprecated
    public TAdMediationListener getMediationListener() {
      return mMediationListener;
    }

    /**
     * Private, yet the enclosing class's constructor can still read it, because an outer class can
     * access private members of its nested class.
     */
    private int getScheduleTime() {
      return scheduleTime;
    }

    public boolean isShowInterstitialAdByApk() {
      return showInterstitialAdByApk;
    }

    public boolean isUrlForImage() {
      return urlForImage;
    }

    public AdRequestBodyBuild setAllianceListener(TAdAllianceListener mAllianceListener) {
      this.mAllianceListener = mAllianceListener;
      return this;
    }

    public AdRequestBodyBuild setEntirtyShowTime(int entirtyShowTime) {
      this.entirtyShowTime = entirtyShowTime;
      return this;
    }

    @Deprecated
    public AdRequestBodyBuild setMediationListener(TAdMediationListener mMediationListener) {
      this.mMediationListener = mMediationListener;
      return this;
    }
    /**
     * Stored as urlForImage and read back through isUrlForImage.
     */
    public AdRequestBodyBuild setReturnUrlsForImageAssets(boolean returnUrls) {
      urlForImage = returnUrls;
      return this;
    }

    public AdRequestBodyBuild setScheduleTime(int time) {
      scheduleTime = time;
      return this;
    }

    public AdRequestBodyBuild showInterstitialAdByApk(boolean show) {
      showInterstitialAdByApk = show;
      return this;
    }

    @Override public String toString() {
      return "AdRequestBodyBuild{" + "mAllianceListener=" + mAllianceListener + ", mMediationListener="
          + mMediationListener + ", scheduleTime=" + scheduleTime + ", showInterstitialAdByApk="
          + showInterstitialAdByApk + ", urlForImage=" + urlForImage + ", entirtyShowTime=" + entirtyShowTime + '}';
    }
  }
}
