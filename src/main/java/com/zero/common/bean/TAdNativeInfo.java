/*
 * Holds the material of one loaded native ad (texts, icon, images, timing) together with the
 * NativeAdWrapper that backs it, so it can be kept in an ad cache through ICacheAd. Validity
 * checks, placement id, view registration and expiry partly delegate to the wrapper and answer
 * false or null when none is set. Expiry also counts the time since construction against a ttl
 * given in minutes. release() destroys the wrapper and recycles the icon and image bitmaps once,
 * and destroyAd() additionally drops those references.
 */
package com.zero.common.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.zero.common.constant.Constants;
import com.zero.common.interfacz.ICacheAd;
import com.zero.common.utils.BitmapUtil;

import java.util.List;

public class TAdNativeInfo implements ICacheAd {
  private String adId;
  private String cId;
  private String title;
  private String description;
  private String description2;
  private List<Image> imageList;
  private Image icon;
  private NativeAdWrapper nativeAdWrapper;
  private String adCallToAction;
  private String sponsored;
  private String rating;
  private String likes;
  private String downloads;
  private String pkgs;
  /**
   * Initial value -60 stays until setSource is called; it is separate from adSource, which the
   * ICacheAd getter and setter use.
   */
  private int source = -60;
  private String socialContext;
  private String sponsoredTranslation;
  private String price;
  private String saleprice;
  private String display;
  private String brand;
  private int adt;
  private int ttl;
  private int adSource;
  private int priority = Integer.MAX_VALUE;
  /**
   * Taken when the object is built, not when the ttl is set, so the ttl window in
   * getValidTimeLimit starts at construction.
   */
  private long startCacheTime = System.currentTimeMillis();
  public int mime;//不在toString()中输出

  /**
   * Without a wrapper this check and the two below report false rather than throwing.
   */
  public boolean isMaterielValid() {
    return nativeAdWrapper == null ? false : nativeAdWrapper.isMaterielValid();
  }

  public boolean isImageValid() {
    return nativeAdWrapper == null ? false : nativeAdWrapper.isImageValid();
  }

  public boolean isIconValid() {
    return nativeAdWrapper == null ? false : nativeAdWrapper.isIconValid();
  }

  /**
   * Calls release first so the bitmaps are recycled, then drops the icon and empties the image
   * list; clear() acts on the same list object passed to setImageList, so the caller's list is
   * emptied too.
   */
  @Override public void destroyAd() {
    release();
    icon = null;
    if (imageList != null) {
      imageList.clear();
    }
  }

  public String getAdCallToAction() {
    return adCallToAction;
  }

  public String getAdId() {
    return adId;
  }

  @Override public int getAdSource() {
    return adSource;
  }


  @Override public int getAdType() { return Constants.AdType.NATIVE;  }

  public int getAdt() {
    return adt;
  }

  public String getBrand() {
    return brand;
  }

  @Override public String getCid() {
    return cId;
  }

  public String getDescription() {
    return description;
  }

  public String getDescription2() {
    return description2;
  }

  public String getDisplay() {
    return display;
  }

  public String getDownloads() {
    return downloads;
  }

  public Image getIcon() {
    return icon;
  }

  public List<Image> getImageList() {
    return imageList;
  }

  public String getLikes() {
    return likes;
  }

  public NativeAdWrapper getNativeAdWrapper() {
    return nativeAdWrapper;
  }

  public String getPkgs() {
    return pkgs;
  }

  @Override
  public String getPlacementId() {
    // Returns null when either the wrapper or its ad implementation is missing.
    return nativeAdWrapper != null && nativeAdWrapper.getAdImpl() != null ? nativeAdWrapper.getAdImpl().getPlacementId():null;
  }
  public String getPrice() {
    return price;
  }

  @Override public int getPriority() {
    return priority;
  }

  public String getRating() {
    return rating;
  }

  public String getSaleprice() {
    return saleprice;
  }

  public String getSocialContext() {
    return socialContext;
  }

  public int getSource() {
    return source;
  }

  public String getSponsored() {
    return sponsored;
  }

  public String getSponsoredTranslation() {
    return sponsoredTranslation;
  }

  public String getTitle() {
    return title;
  }

  public int getTtl() {
    return ttl;
  }

  @Override public long getValidTimeLimit() {
    // The ttl is in minutes, and 0 or less means no time limit. Example: ttl 30 gives 30 * 1000 *
    // 60 = 1,800,000 ms; after 600,000 ms in the cache the result is 1,200,000. Math.abs keeps the
    // elapsed time positive if the clock moves back.
    return ttl <= 0 ? Long.MAX_VALUE : ttl * 1000 * 60 - Math.abs(System.currentTimeMillis() - startCacheTime);
  }

  @Override public boolean isExpired() {
    // Expired when the wrapper reports so or the time left is zero or below; with no wrapper only
    // the time limit counts.
    return (nativeAdWrapper != null && nativeAdWrapper.isExpired()) || getValidTimeLimit() <= 0 ;
  }

  /**
   * Set by release and never cleared, so a released ad stays released.
   */
  private boolean mIsRelease;
  public boolean isRelease() {
    return mIsRelease;
  }

  /**
   * Hands the container, the clickable views and this info to the wrapper; without a wrapper the
   * call is ignored.
   */
  public void registerViewForInteraction(ViewGroup container,List<View> views) {
    if (nativeAdWrapper != null)
      nativeAdWrapper.registerViewForInteraction(container,views,this);
  }

  /**
   * Guarded by mIsRelease, so a second call does nothing and the wrapper is destroyed and each
   * bitmap recycled at most once. The icon and image references stay set until destroyAd.
   */
  public void release() {
    if (!mIsRelease) {
      if (nativeAdWrapper != null) {
        nativeAdWrapper.destroy();
      }
      if (getIcon() != null) {
        getIcon().release();
      }
      List<Image> images = getImageList();
      if (images != null && images.size() > 0) {
        for (Image img : images) {
          img.release();
        }
      }
      mIsRelease = true;
    }
  }
  public void setAdCallToAction(String adCallToAction) {
    this.adCallToAction = adCallToAction;
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  @Override public void setAdSource(int source) {
    adSource = source;
  }

  public void setAdt(int adt) {
    this.adt = adt;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDescription2(String description2) {
    this.description2 = description2;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public void setDownloads(String downloads) {
    this.downloads = downloads;
  }

  public void setIcon(Image icon) {
    this.icon = icon;
  }

  public void setImageList(List<Image> imageList) {
    this.imageList = imageList;
  }

  public void setLikes(String likes) {
    this.likes = likes;
  }

  public void setNativeAdWrapper(NativeAdWrapper nativeAdWrapper) {
    this.nativeAdWrapper = nativeAdWrapper;
  }

  public void setPkgs(String pkgs) {
    this.pkgs = pkgs;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  public void setSaleprice(String saleprice) {
    this.saleprice = saleprice;
  }

  public void setSocialContext(String socialContext) {
    this.socialContext = socialContext;
  }

  public void setSource(int source) {
    this.source = source;
  }

  public void setSponsored(String sponsored) {
    this.sponsored = sponsored;
  }

  public void setSponsoredTranslation(String sponsoredTranslation) {
    this.sponsoredTranslation = sponsoredTranslation;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTtl(int ttl) {
    this.ttl = ttl;
  }

  public void setcId(String cId) {
    this.cId = cId;
  }

  /**
   * Besides mime, this also leaves out adSource, priority and startCacheTime.
   */
  @Override public String toString() {
    return "TAdNativeInfo{" + "adId='" + adId + '\'' + ", cId='" + cId + '\'' + ", title='" + title + '\''
        + ", description='" + description + '\'' + ", description2='" + description2 + '\'' + ", imageList="
        + imageList + ", icon=" + icon + ", nativeAdWrapper=" + nativeAdWrapper + ", adCallToAction='"
        + adCallToAction + '\'' + ", sponsored='" + sponsored + '\'' + ", rating='" + rating + '\'' + ", likes='" + likes
        + '\'' + ", downloads='" + downloads + '\'' + ", pkgs='" + pkgs + '\'' + ", source=" + source
        + ", socialContext='" + socialContext + '\'' + ", sponsoredTranslation='" + sponsoredTranslation + '\''
        + ", price='" + price + '\'' + ", saleprice='" + saleprice + '\'' + ", display='" + display + '\''
        + ", brand='" + brand + '\'' + ", adt=" + adt + ", ttl=" + ttl + ", mIsRelease=" + mIsRelease + '}';
  }

  /**
   * Counterpart of registerViewForInteraction; it is also skipped when there is no wrapper.
   */
  public void unregisterView() {
    if (nativeAdWrapper != null)
      nativeAdWrapper.unregisterView(this);
  }

  /**
   * One picture of the ad: source URL, loaded drawable, size, ratio and a cached mark.
   */
  public static class Image {
    private String url;
    private Drawable drawable;
    private int width;
    private int height;
    private float ratio;
    private boolean cached;

    /**
     * A BitmapDrawable is usable only while its bitmap exists and is not recycled; any other
     * non-null drawable counts as usable, and a null drawable never does.
     */
    public boolean canUse() {
      if (drawable == null)
        return false;
      if (drawable instanceof BitmapDrawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap != null && !bitmap.isRecycled();
      }
      else
        return true;
    }

    public Drawable getDrawable() {
      return drawable;
    }

    public int getHeight() {
      return height;
    }

    public float getRatio() {
      return ratio;
    }

    public String getUrl() {
      return url;
    }

    public int getWidth() {
      return width;
    }

    public boolean isCached() {
      return cached;
    }
    /**
     * Only a BitmapDrawable is recycled and dropped; other drawable types stay set, so canUse may
     * still return true for them afterwards.
     */
    public void release() {
      if (drawable != null && drawable instanceof BitmapDrawable) {
        BitmapUtil.recycle(((BitmapDrawable) drawable).getBitmap());
        drawable = null;
      }
    }
    public void setCached(boolean cached) {
      this.cached = cached;
    }

    public void setDrawable(Drawable drawable) {
      this.drawable = drawable;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setRatio(float ratio) {
      this.ratio = ratio;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    @Override public String toString() {
      return "Image{" + "url='" + url + '\'' + ", drawable=" + drawable + ", width=" + width + ", height=" + height
          + ", ratio=" + ratio + '}';
    }
  }
}
