/*
 * Shows the challenge terms of service in a WebView and picks the page by the language stored in
 * preferences. The title comes from resources, and goBack closes the screen with the matching exit
 * animation. defineViews must run before defineValues, because defineValues writes into the views
 * that defineViews finds.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.NemoPreferManager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class CreateGroupTermsAndConditionsActivity extends DefaultActivity{

	private TextView _tvTitle;
	private WebView wvTermsAndConditions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_terms_and_conditions);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		defineViews();
		defineValues();
	}
	
	private void defineViews(){
		_tvTitle = (TextView)findViewById(R.id._tvTitle);
		wvTermsAndConditions = (WebView)findViewById(R.id.wvTermsAndConditions);
	}
	
	private void defineValues(){
		_tvTitle.setText(getString(R.string.memberRule1));
		
		String strLang = NemoPreferManager.getLanguage(this);
		
		// A null language becomes empty and so falls through to the English page.
		if(strLang==null) {
			strLang = "";
		}
		
		// English is the default, and each branch accepts both codes listed. For example, "vi" and
		// "vn" both load app2014_vn, while an unknown code such as "fr" keeps app2014_en.
		String strLangCode = "app2014_en";
		if("en".equals(strLang)) {
			strLangCode = "app2014_en";
		}else if("cn".equals(strLang) || "zh".equals(strLang)) {
			strLangCode = "app2014_zh";
		}else if("vi".equals(strLang) || "vn".equals(strLang)) {
			strLangCode = "app2014_vn";
		}else if("in".equals(strLang) || "id".equals(strLang)) {
			strLangCode = "app2014_id";
		}else if("th".equals(strLang)) {
			strLangCode = "app2014_th";
		} else if("ms".equals(strLang) || "my".equals(strLang)) {
			strLangCode = "app2014_my";
		}
		
		wvTermsAndConditions.loadUrl("http://challenge-terms.example/"+strLangCode+"/challenge_service.html");
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the transition is applied after finish so
	 * that the closing animation plays.
	 */
	public void goBack(View v){
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
}
