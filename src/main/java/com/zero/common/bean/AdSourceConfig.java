/*
 * Holds ad source settings and lazily starts one background looper thread, whose Handler is kept
 * in a static field shared by all instances.
 */
package com.zero.common.bean;

import android.os.Handler;
import android.os.HandlerThread;

public class AdSourceConfig {
  public String token;
  public int appId;
  /*是否开启debug模式*/
  public boolean isDebug;
  public boolean testDevice;
  /*是否初始化联盟*/
  public boolean isInitAlliance;
  public boolean isLite;
  public static boolean isUseMediaView = true;

  /**
   * Later calls reuse the existing handler.
   */
  public void createHandler() {
    if (handler == null){
      HandlerThread handlerThread=   new HandlerThread("loadad_handler_thread");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
  }

  public static Handler handler;
}
