/*
 * Receives the final URL once a redirect chain has been resolved.
 */
package com.zero.tan.data.remote.callback;

public interface UrlCallback {
  void onUrlResolved(String url);
}
