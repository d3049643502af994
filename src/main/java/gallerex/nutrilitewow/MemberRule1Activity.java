package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the terms of service ("rule" extra "service") or the privacy policy ("private") as a web
 * page in the app language, from the server that holds the help pages.
 */
public class MemberRule1Activity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.member_rule1_activity);

		boolean isPrivate = "private".equals(getIntent().getStringExtra("rule"));
		((TextView) findViewById(R.id.tvTitle)).setText(isPrivate ? R.string.screens_member_rule2 : R.string.memberRule1);

		// Same language folders as SettingsHelpActivity: "ko" app2014, "cn" app2014_cn, else English.
		String LANGUAGE = NemoPreferManager.getLanguage(this);
		String APP_FOLDER = "app2014_en";
		if ("ko".equals(LANGUAGE))
			APP_FOLDER = "app2014";
		else if ("cn".equals(LANGUAGE))
			APP_FOLDER = "app2014_cn";

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl("http://helpserver.example/" + APP_FOLDER + (isPrivate ? "/private.html" : "/service.html"));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
				break;
		}
	}
}
