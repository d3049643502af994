package jalveno.logloader;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Base for a log panel tied to one Activity. Subclasses build the toolbar views in toolbarInit and
 * load the log for the selected date in reqLog.
 */
public abstract class LogLoader {

	protected Activity activity = null;
	protected AQuery aq = null;
	protected LayoutInflater inflater = null;

	protected LinearLayout toolbarDefault = null;
	protected LinearLayout toolbarOuter = null;
	protected LinearLayout logWindow = null;
	protected TextView logTitle = null;
	protected TextView logContent = null;

	protected View btnClose = null;
	protected View btnOpen = null;
	protected View btnPrev = null;
	protected View btnNext = null;
	protected View btnLoad = null;

	/**
	 * 호출한 YYYY
	 */
	private String callerYYYY;

	/**
	 * 호출한 MM
	 */
	private String callerMM;

	/**
	 * 호출한 DD
	 */
	private String callerDD;

	/**
	 * 호출한 YYYY를 리턴한다.
	 * 
	 * @return 호출한 YYYY
	 */
	public String getCallerYYYY() {
		return callerYYYY;
	}

	/**
	 * 호출하는 YYYY를 저장한다.
	 * 
	 * @param callerYYYY 호출하는 YYYY
	 */
	public void setCallerYYYY(String callerYYYY) {
		this.callerYYYY = callerYYYY;
	}

	/**
	 * 호출한 MM를 리턴한다.
	 * 
	 * @return 호출한 MM
	 */
	public String getCallerMM() {
		return callerMM;
	}

	/**
	 * 호출하는 MM를 저장한다.
	 * 
	 * @param callerMM 호출하는 MM
	 */
	public void setCallerMM(String callerMM) {
		this.callerMM = callerMM;
	}

	/**
	 * 호출한 DD를 리턴한다.
	 * 
	 * @return 호출한 DD
	 */
	public String getCallerDD() {
		return callerDD;
	}

	/**
	 * 호출하는 DD를 저장한다.
	 * 
	 * @param callerDD 호출하는 DD
	 */
	public void setCallerDD(String callerDD) {
		this.callerDD = callerDD;
	}

	/**
	 * 선택된 YYYY
	 */
	private String selectedLogYYYY;

	/**
	 * 선택된 YYYY를 리턴한다.
	 * 
	 * @return 선택된 YYYY
	 */
	protected String getSelectedLogYYYY() {
		return selectedLogYYYY;
	}

	/**
	 * 선택된 YYYY를 저장한다.
	 * 
	 * @param selectedLogYYYY 선택된 YYYY
	 */
	protected void setSelectedLogYYYY(String selectedLogYYYY) {
		this.selectedLogYYYY = selectedLogYYYY;
	}

	/**
	 * 선택된 MM
	 */
	private String selectedLogMM;

	/**
	 * 선택된 MM를 리턴한다.
	 * 
	 * @return 선택된 MM
	 */
	protected String getSelectedLogMM() {
		return selectedLogMM;
	}

	/**
	 * 선택된 MM를 저장한다.
	 * 
	 * @param selectedLogMM 선택된 MM
	 */
	protected void setSelectedLogMM(String selectedLogMM) {
		this.selectedLogMM = selectedLogMM;
	}

	/**
	 * 선택된 DD
	 */
	private String selectedLogDD;

	/**
	 * 선택된 DD를 리턴한다.
	 * 
	 * @return 선택된 DD
	 */
	protected String getSelectedLogDD() {
		return selectedLogDD;
	}

	/**
	 * 선택된 DD를 저장한다.
	 * 
	 * @param selectedLogDD 선택된 DD
	 */
	protected void setSelectedLogDD(String selectedLogDD) {
		this.selectedLogDD = selectedLogDD;
	}

	/**
	 * 선택된 YYYYMMDD을 리턴한다.
	 * 
	 * @return 선택된 YYYYMMDD
	 */
	protected String getSelectedLogYYYYMMDD() {
		// The parts are joined with no separator, so "2013", "02", "01" gives "20130201". A part
		// that was never set appears as the text "null".
		return getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();
	}

	/**
	 * 선택된 YYYYMMDD을 저장한다.
	 * 
	 * @param YYYYMMDD 선택된 YYYYMMDD
	 */
	protected void setSelectedLogYYYYMMDD(String YYYYMMDD) {
		// Expects the date as YYYYMMDD. A string shorter than 8 characters throws
		// StringIndexOutOfBoundsException, and characters after the eighth are ignored. "20130201"
		// is split into "2013", "02" and "01".
		String YYYY = YYYYMMDD.substring(0, 4);
		String MM = YYYYMMDD.substring(4, 6);
		String DD = YYYYMMDD.substring(6, 8);
		setSelectedLogYYYY(YYYY);
		setSelectedLogMM(MM);
		setSelectedLogDD(DD);
	}

	/**
	 * 선택된 YYYYMMDD 해당하는 주를 리턴한다.
	 * 
	 * @return 선택된 YYYYMMDD 해당하는 주
	 */
	public String getSelectedLogWeek() {
		// Same result as getSelectWeek on the joined selected date.
		return Util.getSelectWeek(activity, getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD());
	}

	/**
	 * Constructor
	 */
	public LogLoader(Activity activity) {
		this.activity = activity;
		this.aq = new AQuery(activity);
		this.inflater = LayoutInflater.from(activity);
		// This runs from the base constructor, after activity, aq and inflater are set but before
		// any subclass field initializer. An override can rely only on these three fields and must
		// not depend on its own initialized fields.
		toolbarInit();
	}

	/**
	 * 서버 통신 응답 연도
	 */
	private String resYYYY = "";

	/**
	 * 서버 통신 응답으로 받은 연도를 취득한다.
	 * 
	 * @return 서버 통신 응답으로 받은 연도
	 */
	protected String getResYYYY() {
		return resYYYY;
	}

	/**
	 * 서버 통신 응답으로 받은 연도를 저장한다.
	 * 
	 * @param resYYYY 서버 통신 응답으로 받은 연도
	 */
	protected void setResYYYY(String resYYYY) {
		this.resYYYY = resYYYY;
	}

	/**
	 * 서버 통신 응답 월
	 */
	private String resMM = "";

	/**
	 * 서버 통신 응답으로 받은 월을 취득한다.
	 * 
	 * @return 서버 통신 응답으로 받은 월
	 */
	protected String getResMM() {
		return resMM;
	}

	/**
	 * 서버 통신 응답으로 받은 월을 저장한다.
	 * 
	 * @param resMM 서버 통신 응답으로 받은 월
	 */
	protected void setResMM(String resMM) {
		this.resMM = resMM;
	}

	/**
	 * 서버 통신 응답 일
	 */
	private String resDD = "";

	/**
	 * 서버 통신 응답으로 받은 일을 취득한다.
	 * 
	 * @return 서버 통신 응답으로 받은 일
	 */
	protected String getResDD() {
		return resDD;
	}

	/**
	 * 서버 통신 응답으로 받은 일을 저장한다.
	 * 
	 * @param resDD 서버 통신 응답으로 받은 일
	 */
	protected void setResDD(String resDD) {
		this.resDD = resDD;
	}

	/**
	 * 내 uid
	 */
	private String myUid = null;

	/**
	 * 내 uid를 리턴한다.
	 * 
	 * @return 내 uid
	 */
	protected String getUid() {
		// Only a non-null UID is kept, so a null result is looked up again on the next call.
		if (myUid != null)
			return myUid;

		myUid = NemoPreferManager.getMyUID(activity);
		return myUid;
	}

	/**
	 * String Resource를 읽어온다.
	 * 
	 * @param resId id
	 * @return 메세지
	 */
	protected String getText(int resId) {
		// getText returns a CharSequence. A styled string resource comes back as a non-String type
		// and makes this cast throw ClassCastException.
		return (String) activity.getText(resId);
	}

	/**
	 * View Resource를 읽어온다.
	 * 
	 * @param viewId view id
	 * @return View
	 */
	protected View getView(int viewId) {
		return activity.findViewById(viewId);
	}

	/**
	 * String Resource를 읽어온다.
	 * 
	 * @param strId id
	 * @return 메세지
	 */
	protected String getString(int strId) {
		return activity.getString(strId);
	}

	/**
	 * Resource id를 이용하여 Toast를 생성한다.
	 * 
	 * @param resId id
	 */
	protected void toast(int resId) {
		toast(getText(resId));
	}

	/**
	 * Text를 이용하여 Toast를 생성한다.
	 * 
	 * @param text 메세지
	 */
	protected void toast(String text) {
		Toast.makeText(aq.getContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resource id를 이용하여 Alert Dialog를 생성한다.
	 * 
	 * @param resId id
	 */
	protected void noticeAlert(int resId) {
		noticeAlert(getText(resId));
	}

	/**
	 * Text를 이용하여 Alert Dialog를 생성한다.
	 * 
	 * @param text 메세지
	 */
	protected void noticeAlert(String text) {
		CommonFc.noticeAlert(activity, text);
	}

	/**
	 * Button을 비활성화 한다.
	 * 
     * @param button Button
     */
	protected void setBtnDisable(final View button) {
		if (button == null)
			return;

		// The selected state gives the disabled look, and setBtnEnable clears it.
		// setOnClickListener makes a view clickable again, so it is the empty listener that
		// actually swallows taps.
		button.setClickable(false);
		button.setSelected(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
	}

	/**
	 * Button을 활성화 한다.
	 * 
     * @param button Button
     */
	protected void setBtnEnable(final View button) {
		if (button == null)
			return;

		// This does not restore the listener that setBtnDisable replaced. Callers must set their
		// click handler again.
		button.setClickable(true);
		button.setSelected(false);
	}

	/**
	 * View를 닫는다.
	 * 
	 * @param view View
	 */
	protected void viewClose(View view) {
		viewGone(view);
	}

	/**
	 * View를 보이지 않게 한다.
	 * 
	 * @param view View
	 */
	protected void viewGone(View view) {
		if (view == null)
			return;

		view.setVisibility(View.GONE);
	}

	/**
	 * View를 연다.
	 * 
	 * @param view View
	 */
	protected void viewOpen(View view) {
		viewVisible(view);
	}

	/**
	 * View를 보이게 한다.
	 * 
	 * @param view View
	 */
	protected void viewVisible(View view) {
		if (view == null)
			return;

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * View를 자리는 유지한 채 보이지 않게 한다.
	 * 
	 * @param view View
	 */
	protected void viewInvisible(View view) {
		if (view == null)
			return;

		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Progress Bar를 화면에 보여준다.
	 */
	protected void progressStart(){
		CommonFc.StartProgress(activity, getString(R.string.CommonLoading));
	}

	/**
	 * Progress Bar 표시를 중지한다.
	 */
	protected void progressStop() {
		CommonFc.CancelProgress();
	}

	/**
	 * 로그 조회 버튼 목록 레이아웃의 높이를 설정한다.
	 * 
	 * @param heightDpi dpi
	 */
	protected void setToolbarLayout(int heightDpi) {
		// toolbarOuter must be set by toolbarInit and must sit inside a RelativeLayout. Otherwise
		// this throws NullPointerException or ClassCastException.
		RelativeLayout.LayoutParams igp = (RelativeLayout.LayoutParams) toolbarOuter.getLayoutParams();
		// The height is given in dp and converted to pixels: 50 when closed, 150 when open.
		igp.height = CommonFc.dpiToPixel(activity, heightDpi);
		toolbarOuter.setLayoutParams(igp);
	}

	/**
     * 로그 조회 버튼 목록 레이아웃를 최소화 한다.
     */
	public void closeLogWindow() {
		setToolbarLayout(50);
		viewClose(logWindow);
		viewOpen(toolbarDefault);
	}

	/**
     * 로그 조회 버튼 목록 레이아웃를 최대화 한다.
     */
	public void openLogWindow() {
		setToolbarLayout(150);
		viewClose(toolbarDefault);
		viewOpen(logWindow);
		// The log is requested again on every open, and nothing is cached here.
		reqLog();
	}

	/**
	 * 문자열에 #WEIGHT#, #COUNT#, #SET#, #INTENSITY#, #MIN# 등을 [kg], [개], [세트], [강도], [분] 등으로 수정한다.
	 * 
	 * @param str 변환해야 할 문자열
	 * @return 변환된 문자열
	 */
	protected String setUnit(String str) {
		// A null input gives an empty string rather than null.
		if (str == null)
			return "";
		String unitWeight = getText(R.string.settingsUnitKg);
		String unitCount = getText(R.string.UnitCount);
		String unitSet = getText(R.string.sports_set);
		String unitIntensity = getText(R.string.sports_intensity);
		String unitMin = getText(R.string.UnitMinute);
		// The keys contain no regex metacharacters, so they match literally. The unit texts,
		// however, are read as regex replacement strings, where "$" and "\" have special meaning.
		return str.replaceAll("#WEIGHT#", unitWeight).replaceAll("#COUNT#", unitCount).replaceAll("#SET#", unitSet).replaceAll("#INTENSITY#", unitIntensity).replaceAll("#MIN#", unitMin);
	}

	/**
	 * 선택 가능한 주의 날짜 목록을 ArrayList로 반환한다. 
	 * 
	 * @return Date ArrayList
	 */
	protected ArrayList<String> getWeeks() {
		return Util.getWeeks(activity);
	}

	/**
	 * yyyyMMdd가 일주일 중 몇번째 주에 해당하는지 알려준다.
	 * ex. 2월1일이 2013년 5번째 주면 201305
	 * 
	 * @param yyyymmdd 시점
	 * @return YYYYWW
	 */
	protected String getSelectWeek(String yyyymmdd) {
		return Util.getSelectWeek(activity, yyyymmdd);
	}

	/**
	 * 오늘 연도 YYYY를 취득한다.
	 * 
	 * @return 오늘 연도 YYYY
	 */
	protected String getTodayYYYY() {
		return Util.getTodayYYYY();
	}

	/**
	 * 오늘 월 MM를 취득한다.
	 * 
	 * @return 오늘 월 MM
	 */
	protected String getTodayMM() {
		return Util.getTodayMM();
	}

	/**
	 * 오늘 일 DD를 취득한다.
	 * 
	 * @return 오늘 일 DD
	 */
	protected String getTodayDD() {
		return Util.getTodayDD();
	}

	/**
	 * 오늘 날짜 YYYYMMDD 리턴.
	 * 
	 * @return 오늘 날짜 YYYYMMDD
	 */
	protected String getTodayYYYYMMDD() {
		return Util.getTodayYYYYMMDD();
	}

	/**
	 * date가 선택 가능한 해당 주의 맨 처음 날인지 알려준다.
	 * 
	 * @param date 해당 날짜
	 * @return date가 선택 가능한 해당 주의 맨 첫째날이면 true, 그 외 false
	 */
	protected boolean isSunday(String date) {
		// This compares with the first selectable date, not with the actual weekday. An empty list
		// from getWeeks throws IndexOutOfBoundsException.
		if (getWeeks().get(0).equals(date)) {
			return true;
		}
		return false;
	}

	/**
	 * date가 선택 가능한 해당 주의 맨 끝 날인지 알려준다.
	 * 
	 * @param date 해당 날짜
	 * @return date가 선택 가능한 해당 주의 맨 끝 날이면 true, 그 외 false
	 */
	protected boolean isSaturday(String date) {
		// This compares with the last selectable date. An empty list throws
		// IndexOutOfBoundsException.
		if (getWeeks().get(getWeeks().size() - 1).equals(date)) {
			return true;
		}
		return false;
	}

	protected abstract void toolbarInit();
	protected abstract void reqLog();
}
