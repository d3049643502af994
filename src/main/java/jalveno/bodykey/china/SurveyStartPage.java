/*
 * Runs a web-based assessment inside a WebView, follows which page it shows, and keeps the
 * assessment result URL in preferences so a later launch can reopen it. onCreate reads any stored
 * result URL, initWebView installs the WebView clients and a JavaScript bridge, and
 * initWebViewStartPage loads either that stored result or the assessment start page. After each
 * page load, a script reports window.location.href through the bridge to hWebViewPageChanged on
 * the main thread. That handler updates strCurrentPage and, on a result page, records the result
 * type and URL, calls reqSaveAndUpdate and shows the bottom bar. The save, quit and share handlers
 * then read the shared fields strSurveyResultUrlForExist, strSurveyResultUrlForNew and type.
 */
package jalveno.bodykey.china;

import Base.CommonActivity;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.utils.ShareUtils;
import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SurveyStartPage extends CommonActivity {

	/**
	 * Static, so one loading dialog is shared; initWebViewStartPage creates it and
	 * hWebViewPageChanged dismisses it on every reported page.
	 */
	public static ProgressDialog g_pd;

	private LinearLayout llBottomLayout;
	private WebView wvStartPage;
	private ScrollView svStartPage;
	
	private Context mContext;
	private AQuery aq;
	/**
	 * Result URL reached in this session; empty until a result page is reported.
	 */
	private String strSurveyResultUrlForNew = "";
	/**
	 * Result URL already stored in preferences at launch; empty means no result has been saved
	 * yet.
	 */
	private String strSurveyResultUrlForExist = "";
	private int iSurveyResultType = -1;
	/**
	 * Starts empty, so a back press before any page reports closes the screen without asking.
	 */
	private String strCurrentPage = "";
	/**
	 * Result type text taken from the result URL, e.g. "3"; empty means no result has been reached
	 * yet.
	 */
	String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.assessment_taiwan_1_start_page);

		svStartPage = (ScrollView) findViewById(R.id.svStartPage);
		wvStartPage = (WebView) findViewById(R.id.wvStartPage);
		llBottomLayout = (LinearLayout) findViewById(R.id.llBottomLayout);
		
		mContext = SurveyStartPage.this;
		aq = new AQuery(mContext);
		shareUtils = new ShareUtils();
		strSurveyResultUrlForExist = BodykeySeaPreferManager.getChinaSurveyUrl(SurveyStartPage.this);
		
		initWebView();
		initWebViewStartPage();
	}
	
	@Override
	public void onBackPressed() {
		onClickBackHome(null);
	}
	
	public void onClickBackHome(View v) {
		// Only the question page containing "test.html" asks for confirmation; any other page,
		// including the initial empty value, finishes at once.
		if (strCurrentPage != null && !strCurrentPage.contains("test.html")) {
			finish();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(SurveyStartPage.this).setCancelable(false).setMessage(R.string.survey_quit_message)
					.setNegativeButton(R.string.survey_quit_message_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On quitting, the session's result is written only when
									// nothing was stored before, so an existing saved result is
									// never replaced here.
									if (strSurveyResultUrlForExist == null || "".equals(strSurveyResultUrlForExist)) {
										if (strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew)) {
											BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, strSurveyResultUrlForNew);
										}
									}
									finish();
								}
							})
					.setPositiveButton(R.string.survey_quit_message_back, null).create();
			alertDialog.show();
		}
	}
	
	/**
	 * Created during activity construction, so messages are handled on the main thread, where
	 * dialogs and the WebView may be touched.
	 */
	private Handler hWebViewPageChanged = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (g_pd != null) {
				g_pd.dismiss();
			}
			
			// String.valueOf turns a null obj into the text "null", so strNewPage is never null
			// here.
			String strNewPage = String.valueOf(msg.obj);
			strCurrentPage = strNewPage;
			iSurveyResultType = -1;
			if (strNewPage != null && strNewPage.contains("result.html?type=")) {
			    // Strips the fixed prefix to leave the type, e.g. ".../result.html?type=3" gives
			    // "3"; a URL with another prefix leaves the whole URL, which later fails
			    // Integer.parseInt in onClickShowShareOptions.
			    type = strNewPage.replace("http://campaign.example/content/assessment/result.html?type=", "");
				strSurveyResultUrlForNew = strNewPage;
				// "1" is passed as the save-or-update option to the server request.
				reqSaveAndUpdate("1");
				showBottomLayout();
			} else if (strNewPage.contains("result.html?type=")) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strNewPage));
			    startActivity(myIntent);
			    wvStartPage.loadUrl(strSurveyResultUrlForNew);
			} else if (strNewPage.contains("resultDetail.html?type=")) {
				shouldOveerideUrlLoading(wvStartPage, strNewPage);
			}
		};
	};
	
	/**
	 * The bridge method runs on a WebView background thread, so it only forwards the URL to the
	 * handler rather than touching views itself.
	 */
	final class MyJavaScriptInterface {
		@JavascriptInterface
		public void showHTML(String html) {
			Message msg = new Message();
			msg.obj = html;
			hWebViewPageChanged.sendMessage(msg);
		}
	}

	private void initWebView() {
		wvStartPage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		
		// Clearing cache and history makes each launch fetch the assessment pages fresh.
		wvStartPage.clearCache(true);
		wvStartPage.clearHistory();
		wvStartPage.getSettings().setJavaScriptEnabled(true); // 允许JS
		wvStartPage.setWebChromeClient(new WebChromeClient());
		
		// Exposed to page scripts as window.HTMLOUT; the script in onPageFinished depends on this
		// name.
		wvStartPage.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		
		// This client stays in effect; after every finished load it calls the bridge with the
		// page's own URL, which drives hWebViewPageChanged.
		wvStartPage.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	
				wvStartPage.loadUrl("javascript:window.HTMLOUT.showHTML(window.location.href);");
		    }
		});
	}
	
	private void initWebViewStartPage() {
		
		// Shown before the first load and dismissed when the first page reports through the
		// bridge.
		g_pd = ProgressDialog.show(SurveyStartPage.this, "", mContext.getString(R.string.CommonLoading));
		
		svStartPage.fullScroll(ScrollView.FOCUS_UP);//向上滚动
		
		// A stored result reopens directly with the save bar visible; otherwise the start page
		// loads with the bar hidden.
		if (strSurveyResultUrlForExist != null && !"".equals(strSurveyResultUrlForExist)) {
			showBottomLayout();
			wvStartPage.loadUrl(strSurveyResultUrlForExist);
		} else {
			hideBottomLayout();
			String mobileParam = "mobile=" + (String)DataCenter.getInstance().getLoginInfo().get("userId");
			wvStartPage.loadUrl("http://campaign.example/content/assessment/");
		}
	}
	
	/**
	 * Always returns true. Image links ending in .jpg or .png (case-insensitive) go to the system
	 * DownloadManager. Any other URL is loaded in the WebView unless it is already the current
	 * URL.
	 */
	public boolean shouldOveerideUrlLoading(WebView view, String url) {
		
		Log.e("url ", url);
		if(url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".png")) {
		    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
	    	request.allowScanningByMediaScanner();
	    	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	    	// The last path segment becomes the file name, e.g. ".../img/result3.png" is saved as
	    	// "result3.png" in the public Downloads folder.
	    	String [] ss = url.split("/");
	    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ss[ss.length-1]);
	    	DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	    	dm.enqueue(request);
			return true;
		} else if (!url.equals(view.getUrl())) {
		    wvStartPage.loadUrl(url);
		}
			
		return true;
    }
	
	private void hideBottomLayout() {
		if (llBottomLayout != null) {
			llBottomLayout.setVisibility(View.GONE);
		}
	}
	
	private void showBottomLayout() {
		if (llBottomLayout != null) {
			llBottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the assessment start page; the stored and session result URLs are left unchanged
	 * until a new result is reported.
	 */
	public void onClickStartNew(View view){
		
        String mobileParam = "mobile=" + (String)DataCenter.getInstance().getLoginInfo().get("userId");
        wvStartPage.loadUrl("http://campaign.example/content/assessment/");
	}
	
	/**
	 * A session result takes priority over the stored one. With a stored result, the update dialog
	 * gets the session URL if present, else the stored URL. Without a stored result, the
	 * first-save dialog appears only once a session result exists; otherwise nothing happens.
	 */
	public void onClickSaveOrUpdate(View view){
		if (strSurveyResultUrlForExist != null && !"".equals(strSurveyResultUrlForExist)) {
			if (strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew)) {
				surveyNotFirstTime(strSurveyResultUrlForNew);
			} else {
				surveyNotFirstTime(strSurveyResultUrlForExist);
			}
		} else {
			if (strSurveyResultUrlForNew != null && !"".equals(strSurveyResultUrlForNew)) {
				surveyFirstTime(strSurveyResultUrlForNew);
			}
		}
	}
	
	/**
	 * The dialog offers only a confirm button and cannot be cancelled, so the URL is always
	 * written once shown.
	 */
	private void surveyFirstTime(final String surveyResultUrl) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.survey_save_message)
				.setPositiveButton(R.string.survey_save_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, surveyResultUrl);
					}
				}).create();
		alertDialog.show();
	}
	
	/**
	 * Cancel leaves preferences untouched; confirm overwrites the stored URL and then shows a
	 * success notice.
	 */
	private void surveyNotFirstTime(final String surveyResultUrl) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.survey_update_message)
				.setNegativeButton(R.string.survey_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				}).setPositiveButton(R.string.survey_update_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BodykeySeaPreferManager.setChinaSurveyUrl(SurveyStartPage.this, surveyResultUrl);
						surveyUpdatePopup();
					}
				}).create();
		alertDialog.show();
	}
	
	private void surveyUpdatePopup(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.survey_update_success_message)
				.setPositiveButton(R.string.alert_ok, null).create();
		alertDialog.show();
	}
	
	private ShareUtils shareUtils;
	/**
	 * Filled by onClickShowShareOptions and read by getData when a share target is tapped.
	 */
	private Bitmap shareImg = null;
	private String resultTitle = "", resultText = "", resultURL = "", resultImage= "";
	
	/**
	 * Maps type 1 to 5 to its image, texts and result link, then opens the share dialog. An empty
	 * type does nothing. A number outside 1 to 5 still opens the dialog with the values already
	 * held from an earlier choice. Non-numeric text is caught and only logged.
	 */
	public void onClickShowShareOptions(View view) {
		try {
			if (!type.equals("")) {
				switch (Integer.parseInt(type)) {
				case 1:
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_1);
					resultTitle = getString(R.string.share_assessment_1_title);
					resultText = getString(R.string.share_assessment_1_synopsis);
					// Only the type 1 title has its "#WATER#" placeholder replaced with "~".
					resultTitle = resultTitle.replace("#WATER#", "~");
					resultURL = "http://campaign.example/content/assessment/result.html?type=1";
					break;
				case 2:
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_2);
					resultTitle = getString(R.string.share_assessment_2_title);
					resultText = getString(R.string.share_assessment_2_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=2";
					break;
				case 3:
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_3);
					resultTitle = getString(R.string.share_assessment_3_title);
					resultText = getString(R.string.share_assessment_3_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=3";
					break;
				case 4:
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_4);
					resultTitle = getString(R.string.share_assessment_4_title);
					resultText = getString(R.string.share_assessment_4_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=4";
					break;
				case 5:
					shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.bodykey_assessment_result_image_5);
					resultTitle = getString(R.string.share_assessment_5_title);
					resultText = getString(R.string.share_assessment_5_synopsis);
					resultURL = "http://campaign.example/content/assessment/result.html?type=5";
					break;
				}
				showShareDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private Dialog dialog;
	/**
	 * Each call builds a new dialog and keeps it in the dialog field so the share listener can
	 * dismiss it.
	 */
	private void showShareDialog() {
		dialog = new Dialog(this, R.style.share_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.share_dialog_layout, null);

		ImageView wechatFriend = (ImageView) layout
				.findViewById(R.id.wechat_share_1);
		wechatFriend
				.setOnClickListener(new clickToShareListener());

		ImageView wechatZone = (ImageView) layout
				.findViewById(R.id.wechat_share_2);
		wechatZone.setOnClickListener(new clickToShareListener());

		ImageView sinaWeibo = (ImageView) layout
				.findViewById(R.id.sina_share);
		sinaWeibo.setOnClickListener(new clickToShareListener());

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * The first two icons have their own platform tags, and every other id falls to the third tag.
	 * The dialog is dismissed after the share call returns.
	 */
	class clickToShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ShareEntity shareEntity = null;
			switch (v.getId()) {
			case R.id.wechat_share_1:
				shareEntity = getData("Wechat");
				break;
			case R.id.wechat_share_2:
				shareEntity = getData("WechatZone");
				break;
			default:
				shareEntity = getData("Weibo");
				break;
			}
			shareUtils.share(SurveyStartPage.this, shareEntity);
			if (dialog != null) dialog.dismiss();
		}
	}
	
	/**
	 * Packs the fields set by onClickShowShareOptions with the chosen platform tag; isNet is
	 * false, so the image travels as the bitmap rather than a URL.
	 */
	private ShareEntity getData(String platForm) {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.title = resultTitle;
		shareEntity.desc = resultText;
		shareEntity.link = resultURL;
		shareEntity.platform = platForm;
		shareEntity.img = resultImage;
		shareEntity.shareImg = shareImg;
		shareEntity.isNet = false;
		return shareEntity;
	}
	
	/**
	 * Encodes as JPEG at quality 100 into a fixed file at the external storage root. An existing
	 * file is overwritten, because FileOutputStream truncates it. Returns the full path.
	 */
	public String saveBitmap(Bitmap mBitmap) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		String path = Environment.getExternalStorageDirectory() + File.separator + "Assessment.jpg";
		File file = new File(path);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(bos.toByteArray());
		} finally {
			fos.close();
		}
		return path;
	}
	
	/**
	 * The view must already be laid out, since Bitmap.createBitmap throws when its width or height
	 * is 0. Without a background drawable, the view is drawn over white.
	 */
	public Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return returnedBitmap;
	}
	
	
	/***********************************************************
	 * Sends the assessment result to the server and, on success,
	 * marks the home dashboard for update.
	 ***********************************************************/
	public void reqSaveAndUpdate(String strSaveOrUpdate) {
		
		// The request URL carries the user id, email, save option, target weight and gender read
		// from preferences.
		String url = BodykeySeaURL.getSendAssessmentWithOption(
				NemoPreferManager.getMyUID(mContext),
				NemoPreferManager.getMyEmail(mContext),
				strSaveOrUpdate,
				BodykeySeaPreferManager.getTargetWeight(mContext),
				NemoPreferManager.getMyGender(mContext));

		Log.d(this.getClass().getSimpleName(), "req save and update");
		 CommonFc.StartProgress(mContext,
		 mContext.getString(R.string.CommonLoading));
		
		aq.ajax(url, JSONObject.class, new JObjCallBack(){

			@Override
			public void reqIsOk(JSONObject obj) {
				// Only a successful reply flags the home dashboard for refresh and records the
				// confirmation as "1".
				OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
				BodykeySeaPreferManager.setSaveAndUpdateConfirm(aq.getContext(), "1");
				
				 CommonFc.CancelProgress();
				 Message msg = new Message();
				 msg.arg1 = 1;
				 msg.obj = obj;
			}

			@Override
			public void reqIsNotOk(JSONObject obj) {
				// Every outcome, including network failure, cancels the progress shown before the
				// request.
				CommonFc.CancelProgress();
				Message msg = new Message();
				msg.arg1 = 2;
				msg.obj = obj;
			}

			@Override
			public void reqNetworkFail() {
				 CommonFc.CancelProgress();
				 Message msg = new Message();
				 msg.arg1 = 3;
				 msg.obj = null;
			}
        });		
		
	}

}
