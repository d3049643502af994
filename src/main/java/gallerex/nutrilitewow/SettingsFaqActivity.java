/*
 * Shows the FAQ web page in a WebView with JavaScript on and a bridge object exposed to the page
 * as "InBody". The page closes the screen by calling callAndroid, and btnBackHome does the same.
 * SettingsFaqStyler is applied on every onResume, and finish adds the closing animation.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.styler.settings.SettingsFaqStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.androidquery.AQuery;

public class SettingsFaqActivity extends CommonActivity implements View.OnClickListener {
    AQuery aq;
    Activity mActivity;

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_faq_activity);

        initialize();
    }

    @SuppressLint("JavascriptInterface")
    private void initialize() {
        mActivity = this;
        aq = new AQuery(this);

        webview = (WebView)findViewById(R.id.webview);

        webview.loadUrl(getFaqURL());
        webview.getSettings().setJavaScriptEnabled(true);
        // Any call from the page to InBody.callAndroid closes the activity; its argument is
        // ignored.
        webview.addJavascriptInterface(new AndroidBridge(), "InBody");

        WebViewUtil.fixTextZoom(webview);
    }

    private String getFaqURL() {
        if(NemoPreferManager.getLanguage(this) == null)
            return "https://faq-server.example/app2014/faq.html";
        else
            return "https://faq-server.example/" + "app2014" + "/faq.html";
    }

    public void finishWeb() {
        finish();
    }

    private class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(String data) {
            finishWeb();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new styler is built on each resume, and the instance is not stored.
        new SettingsFaqStyler(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the opening animation set in onCreate.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome: {
                finish();
                break;
            }
        }
    }
}
