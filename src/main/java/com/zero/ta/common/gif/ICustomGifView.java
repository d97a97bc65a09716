package com.zero.ta.common.gif;

import android.view.View;

public interface ICustomGifView {
     //get a custom gif view for the given render type
      View getGifView(String renderType);
}
