/*
 * Holds one native ad of the ta layer as plain data, with no logic of its own. Text fields and the
 * two images go through getters and setters, while the AdChoices fields and the isShowed flag are
 * public and written directly. Its Image objects are filled in by ImageDownloadHelper, which
 * stores the decoded drawable and marks them cached.
 */
package com.zero.ta.common.bean;

import android.graphics.drawable.Drawable;

/**
 * A native ad of the ta layer: its texts and its image and icon.
 */
public class TaNativeInfo {
    private String sequenceId;
    private String ver;
    private String title;
    private String description;
    private String ctatext;
    private String likes;
    private String sponsor;
    private String rating;
    private String downloads;
    private String price;
    private String saleprice;
    private String display;
    private String brand;
    private String pkgs;
    /**
     * Both images start null and stay so until set; code that reads them must allow for an ad
     * without one.
     */
    private Image image;
    private Image iconImage;
    /**
     * These four fields have no accessors; the booleans start false until some caller sets them.
     */
    public String acImageUrl;
    public String acClickUrl;
    public boolean isACReady;
    public boolean isShowed;

    public String getSequenceId() { return sequenceId; }
    public void setSequenceId(String sequenceId) { this.sequenceId = sequenceId; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCtatext() { return ctatext; }
    public void setCtatext(String ctatext) { this.ctatext = ctatext; }
    public String getLikes() { return likes; }
    public void setLikes(String likes) { this.likes = likes; }
    public String getSponsor() { return sponsor; }
    public void setSponsor(String sponsor) { this.sponsor = sponsor; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getDownloads() { return downloads; }
    public void setDownloads(String downloads) { this.downloads = downloads; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSaleprice() { return saleprice; }
    public void setSaleprice(String saleprice) { this.saleprice = saleprice; }
    public String getDisplay() { return display; }
    public void setDisplay(String display) { this.display = display; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getPkgs() { return pkgs; }
    public void setPkgs(String pkgs) { this.pkgs = pkgs; }
    public Image getImage() { return image; }
    public void setImage(Image image) { this.image = image; }
    public Image getIconImage() { return iconImage; }
    public void setIconImage(Image iconImage) { this.iconImage = iconImage; }

    /**
     * An image of the ad. preCache tells how it is fetched (ComConstant.ImageLoadType); mime is 3
     * for a video cover.
     */
    public static class Image {
        private String imgUrl;
        private int w;
        private int h;
        /**
         * Set by ImageDownloadHelper only when the download produced a drawable; an image fetched
         * for the disk cache alone keeps null here even though cached turns true.
         */
        private Drawable drawable;
        /**
         * Becomes true after a successful download, whether or not a drawable came with it;
         * nothing shown here sets it back to false.
         */
        private boolean cached;
        /**
         * Public so ImageDownloadHelper can set it directly when it builds an image from a bare
         * url.
         */
        public int preCache;
        public int mime;

        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public int getW() { return w; }
        public void setW(int w) { this.w = w; }
        public int getH() { return h; }
        public void setH(int h) { this.h = h; }
        public Drawable getDrawable() { return drawable; }
        public void setDrawable(Drawable drawable) { this.drawable = drawable; }
        public boolean isCached() { return cached; }
        public void setCached(boolean cached) { this.cached = cached; }
    }
}
