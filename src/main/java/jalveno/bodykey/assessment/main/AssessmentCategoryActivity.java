/*
 * Shows an assessment category PDF in a WebView through the Google Docs embedded viewer, with the
 * title extra in the header. The PDF address comes from BodykeySeaURL.getAssessmentPdfURL, built
 * from the category1 and category2 intent extras. onCreate binds the views, then reads the extras,
 * starts the progress indicator and loads the page, and the WebViewClient subclass stops the
 * indicator when loading finishes.
 */
package jalveno.bodykey.assessment.main;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.FileDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

@Deprecated
public class AssessmentCategoryActivity extends DefaultActivity {
		
	private TextView assessmentCategoryTitle;
	private WebView assessmentCategoryPdfWebView;
	
	private String category1;
	private String category2;

	private String headTitle;
	
	public void goBack(View view) {
		super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	private String getCategory1() {
		return category1;
	}
	private void setCategory1(Intent intent) {
		category1 = intent.getStringExtra("category1");
	}
	private String getCategory2() {
		return category2;
	}
	private void setCategory2(Intent intent) {
		category2 = intent.getStringExtra("category2");
	}
	/**
	 * Builds the address only from the two category extras, with no language choice made in this
	 * class.
	 */
	private String getPdfURL() {
		String url = BodykeySeaURL.getAssessmentPdfURL(getCategory1(), getCategory2());
		return url;
	}
	public String getHeadTitle() {
		return headTitle;
	}
	public void setHeadTitle(Intent intent) {
		headTitle = intent.getStringExtra("title");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_category_activity);
		Intent intent = getIntent();
		defineDefaultView();
		// Must follow defineDefaultView, because the views it writes to are bound there.
		defineDefaultEvent_Value(intent);
	}
	
	private void defineDefaultView() {
		assessmentCategoryTitle = (TextView) findViewById(R.id.bodykey_sea_assessment_category_title);
		assessmentCategoryPdfWebView = (WebView) findViewById(R.id.assessment_category_pdf);
	}
	
	private void defineDefaultEvent_Value(Intent intent) {
		setCategory1(intent);
		setCategory2(intent);
		setHeadTitle(intent);
		assessmentCategoryTitle.setText(getHeadTitle());

		// webview --------------------------------------------------------------------------
		progressStart();
		assessmentCategoryPdfWebView.getSettings().setJavaScriptEnabled(true);
		assessmentCategoryPdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// onPageFinished is where the indicator started above is stopped.
		assessmentCategoryPdfWebView.setWebViewClient(new WebViewCallback() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressStop();
			}
		});
        // The PDF address is passed unencoded as the viewer's url parameter.
        assessmentCategoryPdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + getPdfURL());
  	}

	private class WebViewCallback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
	
	private void showPdf() {
		String pdfUrl = getPdfURL();
		String className = getClass().getSimpleName();
		new FileDownloader(this, pdfUrl).execute(pdfUrl, className, "1");
	}

	public static void afterFinishFileDownload(boolean result, File file) {

	}

}
