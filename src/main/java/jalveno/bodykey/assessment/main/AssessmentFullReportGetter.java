/*
 * Builds a full-report address and opens it with an ACTION_VIEW intent. The query carries the
 * tester name, the assessment motivation, six lifekey values from preferences and a language code.
 * All the work runs in the constructor, so creating an instance launches the viewer at once.
 * getURLold builds the same query against another host but adds no country parameter.
 */
package jalveno.bodykey.assessment.main;

import jalveno.bodykey.common.BodykeySeaPreferManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;

public class AssessmentFullReportGetter {
	
	private Context context;
	private String tester;

	public AssessmentFullReportGetter(Context context, String tester) {
		this.context = context;
		this.tester = tester;
		// The URL is built and the viewer launched during construction; no other method is needed
		// after new.
		String url = getURL();
		goFullReportPage(url);
	}

	private void goFullReportPage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
		context.startActivity(intent);
	}

	@Deprecated
	private String getURLold() {
		
		String url ="http://legacy-report.example/bodykey/index.php?c=bodykey&f=getreport&Tester="+getTester()+"&";
		url = url+"Motivation="+getMotivationFromPrefer()+"&";
		url = url+"Diet="+BodykeySeaPreferManager.getLifekeyDiet(context)+"&";
		url = url+"Activity="+BodykeySeaPreferManager.getLifekeyActivity(context)+"&";
		url = url+"Mindset="+BodykeySeaPreferManager.getLifekeyMindset(context)+"&";
		url = url+"Stress="+BodykeySeaPreferManager.getLifekeyStress(context)+"&";
		url = url+"Sleep="+BodykeySeaPreferManager.getLifekeySleep(context)+"&";
		url = url+"Meals="+BodykeySeaPreferManager.getLifekeyMeal(context)+"&";
		url = url+"Language="+getLanguage()+"";
		
		Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n"+url+"\r\n\r\n");
		return url;
	}
	private String getURL() {
		
		// Only the tester can be URL-encoded, and only when it falls back to the stored name; the
		// other values are appended exactly as the preferences return them.
		String url ="http://report-host.example/bodykey_assessment/index.php?c=bodykey&f=getreport&Tester="+getTester()+"&";
		url = url+"Motivation="+getMotivationFromPrefer()+"&";
		url = url+"Diet="+BodykeySeaPreferManager.getLifekeyDiet(context)+"&";
		url = url+"Activity="+BodykeySeaPreferManager.getLifekeyActivity(context)+"&";
		url = url+"Mindset="+BodykeySeaPreferManager.getLifekeyMindset(context)+"&";
		url = url+"Stress="+BodykeySeaPreferManager.getLifekeyStress(context)+"&";
		url = url+"Sleep="+BodykeySeaPreferManager.getLifekeySleep(context)+"&";
		url = url+"Meals="+BodykeySeaPreferManager.getLifekeyMeal(context)+"&";
		url = url+"Language="+getLanguage()+"";

		String country = BodykeySeaPreferManager.getCountry(context);
		if(country != null) {
			// The match ignores case, so "AU" or "nz" appends Country=ANZ, while null or any other
			// country adds nothing.
			if ("au".equals(country.toLowerCase()) || "nz".equals(country.toLowerCase())) {
				url = url + "&Country=ANZ";
			}
		}


		Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n"+url+"\r\n\r\n");
		return url;
	}

	/**
	 * Maps the stored language to a report code. Any value not listed becomes EN, so "ms" gives EN
	 * even though the PDF screen has its own folder for it.
	 */
	private String getLanguage() {
		String lang = BodykeySeaPreferManager.getLanguage(context);
		if("th".equals(lang)){
			lang = "TH";
		}else if("cn".equals(lang)){
			lang = "ZH";
		}else if("in".equals(lang)){
			lang = "ID";
		}else if("vi".equals(lang)){
			lang = "VN";
		}else{
			lang = "EN";
		}
		return lang;
	}

	/**
	 * A non-empty tester passed in is used as given. A null or empty one falls back to the stored
	 * name, URL-encoded, and if encoding throws, the raw name is returned.
	 */
	private String getTester() {
		if(tester==null || "".equals(tester)) {
			String name = BodykeySeaPreferManager.getName(context);
			try {
				name = URLEncoder.encode(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return name;
		}
		return tester;
	}
	
	/**
	 * Once the save-and-update confirm flag is non-empty, which the start-new screen sets to "1",
	 * the confirmed motivation is used; before that the new motivation is read.
	 */
	private String getMotivationFromPrefer() {
		String reg = BodykeySeaPreferManager.getSaveAndUpdateConfirm(context);
		if(reg != null && !"".equals(reg)) {
			return BodykeySeaPreferManager.getAssessmentMotivation(context);
		}else{
			return BodykeySeaPreferManager.getAssessmentMotivationNew(context);
		}
	}

}
