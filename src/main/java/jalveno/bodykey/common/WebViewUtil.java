/*
 * Small helpers that adjust or clear an Android WebView and write debug logs under one tag.
 */
package jalveno.bodykey.common;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {
  /**
   * Sets text zoom to 90 percent; a null view does nothing.
   */
  @SuppressLint("NewApi") public static void fixTextZoom(WebView targetWebView) {
    if (targetWebView == null)
      return;
    WebSettings webSettings = targetWebView.getSettings();

    try {
      webSettings.setTextZoom(90);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void log(String msg) {
    Log.d("WebViewUtil", msg);
  }
  
  /**
   * Each clear step sits in its own try, so a failure in one still lets the later steps run.
   */
  public static void clearWebView(WebView w) {
    if (w == null)
      return;
    
    try {
      w.clearView();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      w.clearCache(true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      w.clearHistory();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
