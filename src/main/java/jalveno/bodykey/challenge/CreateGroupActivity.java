/*
 * Loads the current challenge settings from the home-data endpoint, saves them to preferences, and
 * builds one Participant row per allowed member, so the user can name a group, add a photo, accept
 * the terms and create the group. The participant list is static and shared: rows are added in
 * index order, row 0 is treated as the leader, and isDuplEmail checks emails against the same
 * list. onClickCreate runs a fixed chain of checks before building a JSON body by hand. A
 * background thread then posts the body, and the outcome comes back through resCreateGroupHandler
 * as an arg1 code.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.BodykeySeaActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.ActivityUtil;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.view.scrollview.CustomScrollView;
import jalveno.view.scrollview.CustomScrollViewListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateGroupActivity extends BodykeySeaActivity implements CustomScrollViewListener {
	private CustomScrollView _svCreateGroup;
	private int yPosiBegin;
	/**
	 * Updated on every scroll; paired with the focus-in offset to log how far the view has moved.
	 */
	private int yPosiEnd;
	/**
	 * The scroll offset captured when a participant field gains focus. onScrollChanged measures
	 * the 10-pixel trigger distance from this value.
	 */
	private int firstFocusInScrollY;
	private static boolean isEmailChecking;
	
	/**
	 * Static, so it outlives a single activity instance. It is set to null before rows are rebuilt
	 * and again in onDestroy, and it is created lazily by addAParticipantView. A row's list index
	 * equals the index passed to its Participant.
	 */
	private static ArrayList<Participant> _participants;
	private EditText _etGroupName;
	private LinearLayout _llParticipants;
	/**
	 * _maxPartitions is the number of rows built (TotalMember), and onClickCreate also requires
	 * exactly that many phone numbers. _minPartitions comes from MiniumABO.
	 */
	private int _maxPartitions, _minPartitions;
	/**
	 * Static guard so a second create request is ignored while one is in flight. It is set in
	 * reqCreateGroup and cleared after the response is read or the request fails.
	 */
	public static boolean isConnecting;
	private TextView _tvCreateGroupDate;
	private TextView _tvCreateGroupDescription;
	/**
	 * The raw StartDate from the server. initAssessmentDate expects it in yyyyMMdd form, and the
	 * request body sends it unchanged.
	 */
	private String stringStartDate = "";
	
	/**
	 * The album result intent. If it is non-null, the photo is encoded into the request;
	 * onClickPictureRemove sets it back to null.
	 */
	private Intent intentAlbumSelectData;
	private Context mContext = null;
	private Activity mActivity = null;
	private ImageView _ivPicture;
	private TextView _tvPictureUpload;
	private FrameLayout _flPictureOuter;
	private String _picturePath;
	
	private ImageView _ivAgree;
	private boolean _isAgree = false;
	
	public void goBack(View v){
		// overridePendingTransition is called after finish so the closing animation replaces the
		// default exit transition.
		super.finish();
		
		//아래로 끌어내리는 모션 - 값만 바꿔서 쓰자
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_group_activity);
		
		//위에서 떨어내려오는 모션 - 값만 바꿔서 쓰자
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		defineViews();
		
		// assessment date 는 home JsonNode 를 request 해야 받을 수 있음
		String url = InLABURL.makeGetJsonHomeData(NemoPreferManager.getMyUID(getBaseContext()));
		// The home-data request is asynchronous. Rows, description and date are all filled in
		// inside the callback, so the form stays empty until the response arrives.
		aq.ajax(url, String.class, new AjaxCallback<String>(){
			public void callback(String url, String json, AjaxStatus status) {
		    	if (json != null && !json.isEmpty()) {
		    		// The JSON object comes wrapped in a serialized-string XML element; removing
		    		// the opening and closing tags leaves plain JSON.
		    		json = json.replace("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">", "");
		    		json = json.replace("</string>", "");

		    		try {
		    			// getString throws JSONException when a key is missing. A single absent
		    			// field therefore jumps to the catch, shows the network-error dialog, and
		    			// builds no participant rows.
		    			JSONObject jo = new JSONObject(json);
		    			String mChallengeId = jo.getString("ChallengeID");
		    			String mLeaderEmail = jo.getString("LeaderEmail");
		    			String mTotalMember = jo.getString("TotalMember");
		    			String mMiniumABO = jo.getString("MiniumABO");
		    			String mLifeKey = jo.getString("LifeKey");
		    			String mGroupID = jo.getString("GroupID");
		    			String mAssessmentDate = jo.getString("AssessmentDate");
		    			
		    			String mDDay = jo.getString("DDay");
		    			String mBodyFatLost = jo.getString("BodyFatLost");
		    			String mADANo = jo.getString("ADANO");
		    			String mCountry = jo.getString("Country");
		    			String mIndividualSteps = jo.getString("IndividualSteps");
		    			String mIndividualRanking = jo.getString("IndividualRanking");
		    			String mGroupRanking = jo.getString("GroupRanking");
		    			String mStartDate = jo.getString("StartDate");
		    			
		    			BodykeySeaPreferManager.setChallengeID(mContext, mChallengeId);
						BodykeySeaPreferManager.setLeaderEmail(mContext, mLeaderEmail);
						BodykeySeaPreferManager.setTotalMember(mContext, mTotalMember);
						BodykeySeaPreferManager.setMiniumABO(mContext, mMiniumABO);
						// LifeKey is stored as the fixed string "true" whatever value the response
						// carried.
						BodykeySeaPreferManager.setLifeKey(mContext, "true");
						BodykeySeaPreferManager.setGroupID(mContext, mGroupID);
						BodykeySeaPreferManager.setAssessmentDate(mContext, mAssessmentDate);
						
						BodykeySeaPreferManager.setDDay(mContext, mDDay);
						BodykeySeaPreferManager.setADANo(mContext, mADANo);
						BodykeySeaPreferManager.setCountry(mContext, mCountry);
						BodykeySeaPreferManager.setIndividualSteps(mContext, mIndividualSteps);
						BodykeySeaPreferManager.setIndividualRanking(mContext, mIndividualRanking);
						BodykeySeaPreferManager.setGroupRanking(mContext, mGroupRanking);
						BodykeySeaPreferManager.setStartDate(mContext, mStartDate);
						stringStartDate = mStartDate;
		    			
						// Both counts are read back from the preferences just written and fall
						// back to 1 when the text is not a number. For example, TotalMember "5"
						// builds five rows, while "abc" builds one.
						final int MINIMUM = getMiniumABO();
						int totalMember = 1;
						try {
							totalMember = Integer.parseInt(BodykeySeaPreferManager.getTotalMember(mContext));
						} catch (Exception e) {
							e.printStackTrace();
						}
						_maxPartitions = totalMember;
						_minPartitions = MINIMUM;
						
						initDescription(totalMember, MINIMUM);
						
						initAssessmentDate();
						
						// Clearing the static list first keeps rows from an earlier instance out
						// of the new list. Each new row's focus listener records the scroll
						// baseline that onScrollChanged compares against.
						_participants = null;
						for (int eachIdx = 0; eachIdx < totalMember; eachIdx++) {
							final Participant p = new Participant(mActivity, eachIdx);
							p.setOnFocusInListener(new Participant.OnFocusInListener() {
								public void onFocusIn() {
									hitTheYWhenFocusIn();
								}
							});
							addAParticipantView(p);
						}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			showPositiveDialog(R.string.common_network_wrong);
		    		}
		    	} else {
		    		CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext())
		    		.setCancelable(false)
		    		.setMessage(aq.getContext().getString(
		    				R.string.common_network_wrong))
		    		.setPositiveButton(
		    				aq.getContext().getString(
		    						R.string.alert_confirm),
		    				new DialogInterface.OnClickListener() {
		    					public void onClick(
		    							DialogInterface dialog,
		    							int id) {
		    					}
		    				}).show());
		    	}
		    	
		    	// Runs on both the success and the empty-response path, so the progress indicator
		    	// is always dismissed.
		    	CommonFc.CancelProgress();
		    	
		    	super.callback(url, json, status);
			}
		});
	}
	
	public int getMaxPartitions() {
		return _maxPartitions;
	}
	public int getMinPartitions() {
		return _minPartitions;
	}
	
	/**
	 * Parses the stored minimum ABO count and returns 1 when it is missing or not a number.
	 */
	private int getMiniumABO() {
		int result = 1;
		try {
			result = Integer.parseInt(BodykeySeaPreferManager.getMiniumABO(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private void defineViews() {
		_svCreateGroup = (CustomScrollView)findViewById(R.id._svCreateGroup);
		_llParticipants = (LinearLayout)findViewById(R.id._llParticipants);
		_tvCreateGroupDescription = (TextView)findViewById(R.id._tvCreateGroupDescription);
		_tvCreateGroupDate = (TextView)findViewById(R.id._tvCreateGroupDate);
		_etGroupName = (EditText)findViewById(R.id._etGroupName);
		
		_ivPicture = (ImageView)findViewById(R.id._ivPicture);
		_flPictureOuter = (FrameLayout)findViewById(R.id._flPictureOuter);
		_tvPictureUpload = (TextView)findViewById(R.id._tvPictureUpload);
		_ivAgree = (ImageView)findViewById(R.id._ivAgree);
		
		mContext = this;
		// mContext and mActivity are set here, before the home-data callback uses them for
		// preferences and Participant construction.
		mActivity = this;
	}
	
	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		
		// Records the latest offset before the distance test below.
		yPosiEnd = y;
		logI("y:" + y + ", oldy:" + oldy + ", abs:" + Math.abs(firstFocusInScrollY - y) + ", yPosiBegin:" + yPosiBegin + ", yPosiEnd:" + yPosiEnd);
		
		// The email lookup fires when the scroll position moves from under 10 pixels to 10 or more
		// pixels away from where it was at focus-in. For example, with focus-in at scrollY 120 it
		// fires on a scroll from 125 to 133, and not on one from 133 to 140.
		if (Math.abs(firstFocusInScrollY - y) >= 10 && Math.abs(firstFocusInScrollY - oldy) < 10) {
			emailCheckByScrolling();
			logI("Math.abs(firstFocusInScrollY-y) : " + Math.abs(firstFocusInScrollY - y) );
		}
		
	}
	
	public void hitTheYWhenFocusIn() {
		// Called from each Participant's focus-in listener, so the baseline always belongs to the
		// field most recently focused.
		firstFocusInScrollY = _svCreateGroup.getScrollY();
		logI("y when first focusin : " + firstFocusInScrollY);
	}
	
	/**
	 * Static so it can be called without an activity reference. passedIndex excludes the caller's
	 * own row, and an empty stored email never matches. Example: emails ["a@x", "", "a@x"] checked
	 * for index 2 with "a@x" return true because of row 0. It returns false when no rows exist.
	 */
	public static boolean isDuplEmail(final String email, final int passedIndex) {
		if (null == _participants) { return false; }
		final int participantsLen = _participants.size();
		for (int i=0; i<participantsLen; i++) {
			final String emailValue = _participants.get(i).getEmailValue();
			if(passedIndex != i && !"".equals(emailValue) && email.equals(emailValue)) {
				return true;
			}
		}
		return false;
	}
	
	private void emailCheckByScrolling() {
		// The flag is set even when no participant has focus and the method returns early.
		isEmailChecking = true;
		
		hideKeyboard();
		
		Participant p = getFocusInParticipant();
		
		if (null == p) {
			return;
		}
		
		// The first focused row looks up the ADA number and name that belong to the typed email.
		p.reqAdaNoAndNameFromEmail();
	}
	
	private void initDescription(int totalParts, int minimum) {
		// Fills the placeholders in the layout's description text. Once they are replaced, a later
		// call finds no placeholders to change.
		String logstr = _tvCreateGroupDescription.getText().toString()
		.replace("#totalParticipants#", "" + totalParts)
		.replace("#minimumABO#", "" + minimum);
		
		_tvCreateGroupDescription.setText(logstr);
	}
	private void initAssessmentDate() {
		String formatedDate = "";
		// Parses the yyyyMMdd start date and reformats it with the resource pattern in the US
		// locale. If parsing fails, the date view is set to an empty string.
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		final SimpleDateFormat resultFormat = new SimpleDateFormat(getString(R.string.bodykey_sea_ymd), Locale.US);
		try {
			formatedDate = resultFormat.format(format.parse(stringStartDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		_tvCreateGroupDate.setText(formatedDate);
	}
	
	//participants ArrayList 는 static 처리인데 set 조건에 static 이 걸림.
	//_participants 가 static 이라 getter 가 있는데도 static 을 빼면 static member 인 _participant 안된다고 에러...
	private static ArrayList<Participant> getParticipants() {
		return _participants;
	}
	/**
	 * The view and the list entry are added in the same order, so layout position, list index and
	 * the Participant index all agree.
	 */
	private void addAParticipantView(Participant participant) {
		if (null == _participants) {
			_participants = new ArrayList<Participant>();
		}
		_llParticipants.addView(participant.getView());
		_participants.add(participant);
	}
	private Participant getAParticipant(int index) {
		// get throws IndexOutOfBoundsException when index is past the last row. The only shown
		// caller passes 0.
		if (null == _participants) { return null; }
		return _participants.get(index);
	}
	private Participant getFocusInParticipant() {
		if (null == _participants) { return null; }
		// Returns the first row that reports focus, or null when none does.
		for (Participant p : _participants) {
			if (p.isFocusIn()) { return p; }
		}
		return null;
	}
	
	private String getGroupNameValue() {
		// An unset field counts as an empty name, which onClickCreate rejects.
		if (_etGroupName == null) {
			return "";
		} else {
			return _etGroupName.getText().toString();
		}
	}
	
	public void onClickAgreeCheck(View v) {
		// Each tap flips the flag and swaps the checkbox image to match.
		if (getAgree()) {
			setAgreeFalse();
		} else {
			setAgreeTrue();
		}
	}
	
	private void setAgreeTrue() {
		_isAgree = true;
		_ivAgree.setImageResource(R.drawable.circle_checked);
	}
	private void setAgreeFalse() {
		_isAgree = false;
		_ivAgree.setImageResource(R.drawable.circle_empty);
	}
	private boolean getAgree(){
		return _isAgree;
	}
	private boolean isAgreeChecked() {
		return getAgree();
	}
	
	public void onClickGoTermsAndConditions(View v) {
		
		Intent toTermsAndCon = new Intent(this, CreateGroupTermsAndConditionsActivity.class);
		startActivity(toTermsAndCon);
	}
	
	
	// validation
	private int getADANoCount() {
		// Counts rows with a non-empty ADA number; a null list counts as zero.
		if (null == _participants) {
			return 0;
		}
		int result = 0;
		for (Participant p : _participants) {
			String adaNoValue = p.getADANoValue();
			if (adaNoValue != null && !"".equals(adaNoValue)) {
				result++;
			}
		}
		return result;
	}
	
	private int getConversionDateCount() {
		// Counts rows with a non-empty conversion date.
		if (null == _participants) {
			return 0;
		}
		int result = 0;
		for (Participant p : _participants) {
			String conversionDate = p.getConversionDate();
			if (conversionDate != null && !"".equals(conversionDate)) {
				result++;
			}
		}
		return result;
	}
	
	private int getNewABOCount() {
		// Counts rows that report themselves as a new ABO.
		if (null == _participants) {
			return 0;
		}
		int result = 0;
		for (Participant p : _participants) {
			if (p.isNewABO()) {
				result++;
			}
		}
		return result;
	}
	
	private int getABOCount() {
		// Counts rows that report themselves as an ABO.
		if (null == _participants) {
			return 0;
		}
		int result = 0;
		for (Participant p : _participants) {
			if (p.isABO()) {
				result++;
			}
		}
		return result;
	}
	
	private int getPhoneCount() {
		// Counts rows with a non-empty phone. onClickCreate compares this with _maxPartitions, so
		// every row needs a phone.
		if (null == _participants) return 0;
		
		int result = 0;
		for (Participant p : _participants) {
			String phone = p.getPhone();
			if (phone != null && !"".equals(phone) && 1 <= phone.length()) {
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Returns the first row with an email but no name (the lookup has not filled it) or with an
	 * email that ActivityUtil.isEmail rejects. initWhenInvalid is called on that row. Rows with an
	 * empty email are skipped.
	 */
	private Participant getAParticipantWithoutValidate() {
		ActivityUtil actUtil = new ActivityUtil(this);
		if (null == _participants) { return null; }
		for (Participant p : _participants) {
			String emailValue = p.getEmailValue();
			String nameValue = p.getNameValue();
			if (emailValue != null && !"".equals(emailValue)) {
				if (nameValue == null || "".equals(nameValue)) {
					p.initWhenInvalid();
					return p;
				}
			}
			if (emailValue != null && !"".equals(emailValue)) {
				if (!actUtil.isEmail(emailValue)) {
					p.initWhenInvalid();
					return p;
				}
			}
		}
		return null;
	}
	
	private boolean isLeaderEmail() {
		// Despite its name, this checks that row 0 has a non-empty ADA number, not an email.
		Participant leader = getAParticipant(0);
		if (leader == null) {
			return false;
		}
		
		String leaderADANo = leader.getADANoValue();
		if (leaderADANo == null) {
			return false;
		} else if ("".equals(leaderADANo)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
logD("requestCode:" + requestCode + ", resultCode:" + resultCode + ", RESULT_OK:" + Activity.RESULT_OK + ", RESULT_CANCELED:" + Activity.RESULT_CANCELED + ", RESULT_FIRST_USER:" + Activity.RESULT_FIRST_USER);		
		// 204: album select request
		if (204 == requestCode && Activity.RESULT_OK == resultCode) {
			picturePick(data);
		}
		if (204 == requestCode && Activity.RESULT_OK != resultCode) {
			pictureUnpick(data);
		}
		
	}
	private void picturePick(Intent data) {
		// The intent is kept before decoding, so it is still used for the upload even if the
		// bitmap fails to load below.
		intentAlbumSelectData = data;
		
		try {
			_picturePath = data.getData().getPath();
			File f = new File(_picturePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 //이미지를 이미지 버튼에 비트맵으로 그려주는 부분입니다.
		try {
			// On success, the upload prompt is replaced by the picture frame. Either IO failure
			// leaves the layout unchanged and shows a toast.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			pictureDrawInView(bitmap, _ivPicture);
			_tvPictureUpload.setVisibility(View.GONE);
			_flPictureOuter.setVisibility(View.VISIBLE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Fail to get photo.", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Fail to get photo.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void pictureUnpick(Intent data) {
		_picturePath = "";
	}
	
	private String getBase64PictureString() {
		// With no picked picture, GroupPhoto is sent as an empty string. Otherwise the Intent
		// overload produces the encoded text.
		if (null == intentAlbumSelectData) {
			return "";
		}
		
		return getBase64PictureString(intentAlbumSelectData);
	}
	
	public void onClickPictureRemove(View v) {
		// Restores the upload prompt and clears both the intent and the path, so no photo goes
		// into the request.
		_tvPictureUpload.setVisibility(View.VISIBLE);
		_flPictureOuter.setVisibility(View.GONE);
		_ivPicture.setBackgroundResource(0);
		intentAlbumSelectData = null;
		_picturePath = "";
	}
	
	public void onClickCreate(View v) {
		// Checks run in a fixed order, and the first failure stops the click. The order is:
		// agreement, group name, per-row email and name, leader ADA number, then one phone per
		// row.
		if (!isAgreeChecked()) {
			showPositiveDialog(getString(R.string.bodykey_sea_agree_ask));
			return;
		}
		if ("".equals(getGroupNameValue())) {
			showPositiveDialog(R.string.bodykey_sea_group_name_empty);
			return;
		}
		
		// 1. email 확인
		Participant p = getAParticipantWithoutValidate();
		// For an incomplete or badly formed row, that row re-runs its email lookup through the
		// create-aware call instead of showing a dialog here.
		if (null != p) {
			p.reqAdaNoAndNameFromEmailAndCreate();
			return;
		}
		
		// 2. leader 확인
		if (!isLeaderEmail()) {
			showPositiveDialog(R.string.bodykey_sea_bravimex_group_leader_popup);
			return;
		}
		
		// 3. 전화번호
		if (getPhoneCount() != _maxPartitions) {
			showPositiveDialog(R.string.create_group_fill_up_all);
			return;
		}
		
		try {
			// set update_true
			OfflineHomePrefer.setHomeDashboardUpdate_true(this);
			
			// request create group
			getCreateGroupReqParam();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void getCreateGroupReqParam() throws JSONException {
		// run() is called directly rather than on a new thread, so the body is built on the
		// calling thread before reqCreateGroup starts its worker.
		new Runnable(){
			StringBuilder jsonSb = new StringBuilder();
			
			public void run() {
				final ArrayList<Participant> pArray = getParticipants();
				
				// Row 0 is the leader, and its email is saved to preferences before the request is
				// sent.
				final String leaderEmail = pArray.get(0).getEmailValue();
				BodykeySeaPreferManager.setLeaderEmail(CreateGroupActivity.this, leaderEmail);
				
				String adaNoStr = "";
				String emailStr = "";
				String nameStr = "";
				String phoneStr = "";
				// Always five slots. When fewer rows exist, get throws on the first access and the
				// catch adds an empty string to each array. String.valueOf turns a null value into
				// the text "null", which is then quoted.
				for (int i=0; i<5; i++) {
					try {
						adaNoStr += "," + JSONObject.quote(String.valueOf(pArray.get(i).getADANoValue()));
						emailStr += "," + JSONObject.quote(String.valueOf(pArray.get(i).getEmailValue()));
						nameStr += "," + JSONObject.quote(String.valueOf(pArray.get(i).getNameValue()));
						phoneStr += "," + JSONObject.quote(String.valueOf(pArray.get(i).getPhone()));
					} catch (Exception e) {
						adaNoStr += ",\"\"";
						emailStr += ",\"\"";
						nameStr += ",\"\"";
						phoneStr += ",\"\"";
					}
				}
				
				// replaceFirst removes only the leading comma. For example, ,"a","" becomes
				// ["a",""].
				adaNoStr = "[" + adaNoStr.replaceFirst(",", "") + "]";
				emailStr = "[" + emailStr.replaceFirst(",", "") + "]";
				nameStr = "[" + nameStr.replaceFirst(",", "") + "]";
				phoneStr = "[" + phoneStr.replaceFirst(",", "") + "]";
				
		    	jsonSb.append("{");
		    	// ChallengeID, StartDate and GroupPhoto are inserted inside quotes without
		    	// JSONObject.quote, unlike the other string fields.
		    	jsonSb.append("\"ChallengeID\":\"" + getChallengeIdFromPrefer() + "\",");
		    	jsonSb.append("\"GroupName\":" + JSONObject.quote(getGroupNameValue()) + ",");
		    	jsonSb.append("\"LeaderEmail\":" + JSONObject.quote(String.valueOf(leaderEmail)) + ",");
		    	jsonSb.append("\"StartDate\":" + "\"" + stringStartDate + "\",");
		    	jsonSb.append("\"GroupMemberADANo\":" + adaNoStr + ",");
		    	jsonSb.append("\"GroupMemberEmail\":" + emailStr + ",");
		    	jsonSb.append("\"GroupMemberName\":" + nameStr + ",");
		    	jsonSb.append("\"GroupMemberPhone\":" + phoneStr + ",");
		    	jsonSb.append("\"GroupPhoto\":\"" + getBase64PictureString() + "\"");
		    	jsonSb.append("}");

logD(jsonSb);
				
				reqCreateGroup(jsonSb);
			}
		}.run();
	}
	
	public void reqCreateGroup(final StringBuilder jsonObj) {
		// The static flag drops repeated taps while a request is running, so no second thread is
		// started.
		if (isConnecting) {
			return;
		}
		isConnecting = true;
		
		final String url = BodykeySeaURL.getCreateChallengeGroup();
		
		progressStart();
		Thread t = new Thread() {
			public void run() {
				isConnecting = true;
				
    			final String LINE_END="\n";
    			final String UTF8 = "UTF-8";
    			
logD("\r\n\r\n" +
		"==================== Req ====================");		
    			
		        // arg1 carries the outcome to the handler: 1 means a parsed JSON response, -1
		        // means the body was not JSON, and -2 means the request itself failed.
		        Message m = new Message();
		        HttpClient client = null;
				
				try {
					BasicHttpParams httpParams = new BasicHttpParams();
                    // Both the connect and read timeouts are 600000 ms, which is ten minutes.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 600000);
                    HttpConnectionParams.setSoTimeout(httpParams, 600000);
                    client = new DefaultHttpClient(httpParams);
					
					HttpPost post = new HttpPost(url);
					post.setHeader("Content-type", "application/json");
					post.setHeader("Accept", "application/json");
					post.setEntity(new StringEntity(jsonObj.toString(), UTF8));
	
					HttpResponse response = client.execute(post);
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), UTF8));
					
					StringBuilder builder = new StringBuilder();
					String line;
					
					while ((line = bufReader.readLine()) != null) {
						builder.append(line);
						builder.append(LINE_END);
					}
					bufReader.close();
					
					// The flag is cleared as soon as the body is read, before parsing, so parse
					// failures also allow a new attempt.
					isConnecting = false;
					
					progressStop();

			        try {
			        	JSONTokener jsonTokener = new JSONTokener(builder.toString());
						JSONObject jo = new JSONObject(jsonTokener);
				        m.arg1 = 1;
				        m.obj = jo;
				        resCreateGroupHandler.sendMessage(m);
				        
				        return;
			        } catch (Exception e) {
			        	e.printStackTrace();
logD(builder);			        	
				        m.arg1 = -1;
				        resCreateGroupHandler.sendMessage(m);
				        
				        return;
			        }
				} catch (Exception e) {
					e.printStackTrace();
					isConnecting = false;
					
					progressStop();

			        m.arg1 = -2;
			        resCreateGroupHandler.sendMessage(m);
				} finally {
					// Runs on every path, including the returns inside the inner try, so the
					// client's connections are always released.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		};

		t.start();
	}
	
	/**
	 * Created while the activity is constructed, so messages from the worker thread are handled on
	 * the main thread. Result "1" opens the challenge screen. Result "-1" reports a duplicate
	 * group name and returns focus, keyboard and scroll to the name field. Any other result
	 * reports a generic failure.
	 */
	private Handler resCreateGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo = (JSONObject)msg.obj;
logD(jo);			
			try {
				// failed requests carry no response object
				String result = null;
				String message = null;
				if (jo != null) {
					// A response missing Result or Msg throws JSONException, which ends at the
					// network-error dialog.
					result = jo.getString("Result");
					message = jo.getString("Msg");
				}
			
				if (msg != null && msg.arg1 == 1 && "1".equals(result)) {
					resCreateGroupSuccess(jo);
				} else if (msg != null && msg.arg1 == 1 && "-1".equals(result)) {
					resCreateGroupFail(getString(R.string.bodykey_sea_bravimex_create_group_duplicate));
					_etGroupName.requestFocus();
					imm.showSoftInput(_etGroupName, InputMethodManager.SHOW_IMPLICIT);
					_svCreateGroup.fullScroll(View.FOCUS_UP);
				} else if (msg != null && msg.arg1 == 1 && !"1".equals(result)) {
					resCreateGroupFail(getString(R.string.bodykey_sea_fail_to_create_group));
				} else if (msg != null && msg.arg1 == -1) {
					resCreateGroupFail(getString(R.string.bodykey_sea_fail_to_create_group));
				} else if (msg != null && msg.arg2 == -2) {
					resCreateGroupFail(getString(R.string.common_network_wrong));
				} else {
					resCreateGroupFail(getString(R.string.common_network_wrong));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resCreateGroupFail(getString(R.string.common_network_wrong));
			}
		}
	};
	
	private void resCreateGroupSuccess(JSONObject jo) {
        // Passes the typed group name to ChallengeActivity, then finishes so Back does not return
        // to this form.
        Intent intent = new Intent(this, ChallengeActivity.class);
        intent.putExtra("groupName", _etGroupName.getText().toString());
        startActivity(intent);
        
        finish();
	}
	private void resCreateGroupFail(String str) {
		showPositiveDialog(str);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static list ensures isDuplEmail and the other lookups see no rows from a
		// destroyed screen.
		_participants = null;
		super.onDestroy();
	}
	
}
