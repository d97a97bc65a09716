/*
 * Native ad binding: attaches a container and its clickable views to a TAdNativeInfo, and detaches
 * them again.
 */
package com.zero.common.interfacz;

import android.view.View;
import android.view.ViewGroup;

import com.zero.common.bean.TAdNativeInfo;

import java.util.List;

public interface IadNative {
    void registerViewForInteraction(ViewGroup view, List<View> clickViews, TAdNativeInfo info);

    void unregisterView(TAdNativeInfo info);
}
