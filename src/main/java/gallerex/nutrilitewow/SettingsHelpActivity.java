/*
 * A help screen that loads a web help page chosen by the stored app language into a WebView. The
 * language "ko" maps to the folder "app2014", "cn" maps to "app2014_cn", and any other value,
 * including null, maps to "app2014_en". JavaScript is turned on for the page, a styler is applied
 * on every resume, and the back button closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpStyler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;

public class SettingsHelpActivity extends CommonActivity implements View.OnClickListener{
	
	WebView webview;
	Activity mActivity;
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_help_activity);
		
		initialize();
	}

	private void initialize() 
	{
		mActivity = this;
		aq = new AQuery(this);
		
		webview = (WebView)findViewById(R.id.webview);
		final String LANGUAGE = NemoPreferManager.getLanguage(SettingsHelpActivity.this);
		// Every branch below reassigns this, so the starting value never reaches the URL.
		String APP_FOLDER = "app2014";
		WebSettings mWebSettings = null;

		// The null checks send a missing language to the English folder; for example, "en" or "ja"
		// both load "app2014_en".
		if(LANGUAGE != null && LANGUAGE.equals("ko"))
			APP_FOLDER = "app2014";
		else if(LANGUAGE != null && "cn".equals(LANGUAGE))
			APP_FOLDER = "app2014_cn";
		else
			APP_FOLDER = "app2014_en";
		
		webview.loadUrl("http://helpserver.example/"+ APP_FOLDER + "/help.html");
		mWebSettings = webview.getSettings ();
		mWebSettings.setJavaScriptEnabled (true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds a fresh styler on each resume.
		new SettingsHelpStyler(this);
		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
				break;
		}
	}

}
