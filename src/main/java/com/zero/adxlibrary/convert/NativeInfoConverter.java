/*
 * Turns a TaNativeInfo into the common layer's TAdNativeInfo. It copies the text fields and copies
 * the icon only when its URL is non-empty. The main image is wrapped as a one-element list, and
 * adt, ttl, ad source and priority are stamped from the arguments. It then attaches a
 * NativeAdWrapper whose validity checks read the original TaNativeInfo each time they run. A null
 * input yields null.
 */
package com.zero.adxlibrary.convert;

import android.text.TextUtils;

import com.zero.common.base.BaseNative;
import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.ta.common.bean.TaNativeInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeInfoConverter {
    /**
     * When taNativeInfo is non-null, baseNative must be non-null, or getAdSource throws
     * NullPointerException after most fields are already set.
     */
    public static TAdNativeInfo convert(TaNativeInfo taNativeInfo, int adt, int ttl, BaseNative baseNative) {
        if (taNativeInfo != null) {
            TAdNativeInfo adNativeInfo = new TAdNativeInfo();
            adNativeInfo.setTitle(taNativeInfo.getTitle());
            adNativeInfo.setDescription(taNativeInfo.getDescription());
            adNativeInfo.setAdCallToAction(taNativeInfo.getCtatext());
            adNativeInfo.setSource(-65);
            TAdNativeInfo.Image tAdNativeIcon = null;
            // The icon needs both an object and a non-empty URL. For example, an icon whose URL is
            // "" is dropped and setIcon receives null.
            if (taNativeInfo.getIconImage() != null && !TextUtils.isEmpty(taNativeInfo.getIconImage().getImgUrl())) {
                TAdNativeInfo.Image icon = new TAdNativeInfo.Image();
                icon.setUrl(taNativeInfo.getIconImage().getImgUrl());
                icon.setWidth(taNativeInfo.getIconImage().getW());
                icon.setHeight(taNativeInfo.getIconImage().getH());
                icon.setDrawable(taNativeInfo.getIconImage().getDrawable());
                icon.setCached(taNativeInfo.getIconImage().isCached());
                tAdNativeIcon = icon;
            }
            adNativeInfo.setIcon(tAdNativeIcon);

            // The list is never null. It is empty without a main image and has one entry
            // otherwise. Unlike the icon, the main image is copied even when its URL is empty.
            List<TAdNativeInfo.Image> tAdNativeImageList = new ArrayList<>();
            if (taNativeInfo.getImage() != null) {
                TaNativeInfo.Image image = taNativeInfo.getImage();
                TAdNativeInfo.Image tAdImage = new TAdNativeInfo.Image();
                tAdImage.setUrl(image.getImgUrl());
                tAdImage.setWidth(image.getW());
                tAdImage.setHeight(image.getH());
                tAdImage.setDrawable(image.getDrawable());
                tAdImage.setCached(image.isCached());
                tAdNativeImageList.add(tAdImage);
                // mime is copied only when a main image exists; otherwise the target keeps its own
                // value.
                adNativeInfo.mime = image.mime;
            }
            adNativeInfo.setImageList(tAdNativeImageList);


            adNativeInfo.setSponsored(taNativeInfo.getSponsor());
            adNativeInfo.setRating(taNativeInfo.getRating());
            adNativeInfo.setDownloads(taNativeInfo.getDownloads());
            adNativeInfo.setPrice(taNativeInfo.getPrice());
            adNativeInfo.setSaleprice(taNativeInfo.getSaleprice());
            adNativeInfo.setDisplay(taNativeInfo.getDisplay());
            adNativeInfo.setBrand(taNativeInfo.getBrand());
            adNativeInfo.setAdt(adt);
            adNativeInfo.setTtl(ttl);
            adNativeInfo.setAdSource(baseNative.getAdSource());
            adNativeInfo.setPriority(baseNative.getPriority());
            // The wrapper keeps the original info, so a drawable loaded or a cache flag set after
            // conversion still makes these checks pass.
            NativeAdWrapper<TaNativeInfo> nativeAdWrapper = new NativeAdWrapper<TaNativeInfo>(taNativeInfo, baseNative) {

                @Override
                public boolean isIconValid() {
                    // Counts the icon as valid when it exists and has either a drawable or a
                    // cached copy. For example, drawable null with cached true is valid.
                    return getNativeAd().getIconImage() != null && (getNativeAd().getIconImage().getDrawable() != null || getNativeAd().getIconImage().isCached());
                }

                @Override
                public boolean isImageValid() {
                    TaNativeInfo.Image image = getNativeAd().getImage();
                    return image != null && (image.getDrawable() != null || image.isCached());
                }

                @Override
                public boolean isMaterielValid() {
                    // Material validity rests on the main image alone, so a missing icon never
                    // makes it fail.
                    return isImageValid();
                }

                // Has an empty body and releases nothing.
                @Override
                public void destroy() {

                }
            };
            adNativeInfo.setNativeAdWrapper(nativeAdWrapper);
            return adNativeInfo;
        } else {
            return null;
        }
    }
}
