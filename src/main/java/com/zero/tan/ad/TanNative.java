/*
 * Maps the tan network's reply items onto the common native info bean for native ads. The
 * constructor sets the ad type to NATIVE and the requested ad count. getNativeInfoList converts
 * each AdItem with toNativeInfo. TanSplash reuses toNativeInfo for its cached item.
 */
package com.zero.tan.ad;

import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.tan.ad.base.TanBaseAd;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad of the tan network; asks for up to adCount ads (clamped to 1..5).
 */
public class TanNative extends TanBaseAd implements INative {

    public TanNative(String placementId, int adCount) {
        super(placementId, Type.AdType.NATIVE);
        // The count goes through the overridable setter, so any handling of the count in the base
        // class also applies at construction.
        setAdCount(adCount);
    }

    @Override
    public void setAdCount(int adCount) {
        super.setAdCount(adCount);
    }

    @Override
    public List<TaNativeInfo> getNativeInfoList(List<IAdBean> beans) {
        // The output follows the input order, and beans that are not AdItem are skipped, so the
        // list can be shorter than the input.
        List<TaNativeInfo> infos = new ArrayList<>();
        for (IAdBean bean : beans) {
            if (bean instanceof AdItem) {
                infos.add(toNativeInfo((AdItem) bean));
            }
        }
        return infos;
    }

    /**
     * The icon and image are always set, with an empty url when the item has none.
     */
    static TaNativeInfo toNativeInfo(AdItem item) {
        TaNativeInfo info = new TaNativeInfo();
        info.setSequenceId(item.adId);
        info.setVer(item.ver);
        info.setTitle(item.title);
        // The item's data field becomes the description.
        info.setDescription(item.data);
        info.setCtatext(item.callToAction);
        info.setDownloads(item.downloads);
        info.setLikes(item.likes);
        info.setRating(item.rating);
        info.setSponsor(item.sponsored);
        info.setPkgs(item.pkgs);
        TaNativeInfo.Image icon = new TaNativeInfo.Image();
        // An item without an icon still gets an Image, with url "" and size 0 by 0, so callers
        // never see a null icon.
        icon.setImgUrl(item.icon == null ? "" : item.icon.url);
        icon.setW(item.icon == null ? 0 : item.icon.w);
        icon.setH(item.icon == null ? 0 : item.icon.h);
        info.setIconImage(icon);
        TaNativeInfo.Image image = new TaNativeInfo.Image();
        // The main image follows the same rule as the icon.
        image.setImgUrl(item.image == null ? "" : item.image.url);
        image.setW(item.image == null ? 0 : item.image.w);
        image.setH(item.image == null ? 0 : item.image.h);
        info.setImage(image);
        return info;
    }
}
