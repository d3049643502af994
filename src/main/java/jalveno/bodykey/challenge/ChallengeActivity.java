/*
 * Shows one challenge group's weekly or monthly member ranking and lets the user share a
 * screenshot of it or post a photo story to the group. The weekly and monthly handlers fetch a
 * JSON array through the inherited aq helper, and resChallengeList turns it into member rows,
 * converting kg to lb and kcal to kJ as the unit preferences require. It then calls init to fill
 * the group name, D-day, period and body fat total. The isWeekly flag is shared with the response
 * callbacks so a late reply for the other tab is dropped. Story upload gathers up to five resized
 * base64 photos, posts hand-built JSON on a worker thread, and reports back through a Handler on
 * the main thread.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.BodykeySeaActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Relies on the parent activity for aq, showPositiveDialog, progressStart/progressStop, logD,
 * hideKeyboard, getBitmapFromView and the preference getters for challenge id, leader email and
 * D-day, all called here without qualification.
 */
public class ChallengeActivity extends BodykeySeaActivity {
	/**
	 * Challenge length in days, taken from the first member's record; initDDayPeriod uses it to
	 * place the end date.
	 */
	private int duration;
	/**
	 * The end-date fields hold the parts computed in initDDayPeriod, with the month already
	 * increased by one as that method does.
	 */
	private int dDayEndYYYY;
	private int dDayEndMM;
	private int dDayEndDD;
	/**
	 * Overwritten by initMaxBodyFatPercent as total members × 30, so 4 members gives 120, the same
	 * as this starting value.
	 */
	private int maxBodyFatPercent = 120;
	private FrameLayout _llChallengeUploadStory;
	private TextView _tvDDays;
	private TextView _tvDPeriod;
	private TextView _tvGroupName;
	private TextView _tvBodyFatLostTotal;
	private TextView _tvBodyFatLostTotalUnit;
	private TextView _tvChallengeRanking;
	private TextView _tvChallengeMembersWeeklyBodyFatLost;
	private TextView _tvChallengeMembersMonthlyBodyFatLost;
	private TextView _tvChallengeMembersWeeklyCalorie;
	private TextView _tvChallengeMembersMonthlyCalorie;
	private LinearLayout _llMembers;
	
	private EditText _etUploadStory;
	/**
	 * Five base64 JPEG slots, one per picked photo; an empty string marks an unused slot, and all
	 * five are always sent in the upload JSON.
	 */
	private String[] _picturePath = new String[]{"", "", "", "", ""};

	private ArrayList<ChallengeMemberVO> _members;
	private Context mContext;
	private ImageView iv_bottom_vertical_line_1;
	private ImageView iv_bottom_vertical_line_2;
	private RelativeLayout rl_weekly;
	private RelativeLayout rl_monthly;
	private RelativeLayout rl_share;

	/**
	 * Tracks the active tab; each response callback checks it so a reply for the tab the user has
	 * left is ignored.
	 */
	Boolean isWeekly = true;
	/**
	 * Filled from the first element of each list response and read by onClickShare; myBodyFatLost
	 * is already unit-converted when stored.
	 */
	String myBodyFatLostTotal, myRankTotal, mySteps, myBodyFatLost, myRank, myGroupName;
	Double myDoubleRank;


	/**
	 * Closes the screen with the end_* transition pair, matching the start_* pair set in onCreate.
	 */
	public void goBack(View v) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_activity);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		// Must run before onClickWeekly, which clears _llMembers straight away and whose callback
		// writes to the looked-up views.
		defineView();

		// The weekly table is the default view; a null View is passed because the handler never
		// reads it.
		onClickWeekly(null);
		// Starts with the story panel hidden; this also hides the keyboard.
		onClickUploadStoryClose(null);

	}

	private void defineView() {
		_llChallengeUploadStory = (FrameLayout) findViewById(R.id._llChallengeUploadStory);
		_tvGroupName = (TextView) findViewById(R.id._tvGroupName);
		_llMembers = (LinearLayout) findViewById(R.id._llMembers);
		_tvDDays = (TextView) findViewById(R.id._tvDDays);
		_tvDPeriod = (TextView) findViewById(R.id._tvDPeriod);
		_tvBodyFatLostTotal = (TextView) findViewById(R.id._tvBodyFatLostTotal);
		_tvBodyFatLostTotalUnit = (TextView) findViewById(R.id._tvBodyFatLostTotalUnit);
		_tvChallengeRanking = (TextView) findViewById(R.id._tvChallengeRanking);
		_tvChallengeMembersWeeklyBodyFatLost = (TextView) findViewById(R.id._tvChallengeMembersWeeklyBodyFatLost);
		_tvChallengeMembersWeeklyCalorie = (TextView) findViewById(R.id._tvChallengeMembersWeeklyCalorie);
		_tvChallengeMembersMonthlyBodyFatLost = (TextView) findViewById(R.id._tvChallengeMembersMonthlyBodyFatLost);
		_tvChallengeMembersMonthlyCalorie = (TextView) findViewById(R.id._tvChallengeMembersMonthlyCalorie);
		_etUploadStory = (EditText) findViewById(R.id._etUploadStory);
		iv_bottom_vertical_line_1 = (ImageView) findViewById(R.id.iv_bottom_vertical_line_1);
		iv_bottom_vertical_line_2 = (ImageView) findViewById(R.id.iv_bottom_vertical_line_2);

		rl_weekly = (RelativeLayout) findViewById(R.id.rl_weekly);
		rl_monthly = (RelativeLayout) findViewById(R.id.rl_monthly);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);

		// Kept for the unit preference checks and string lookups made inside callbacks.
		mContext = this;
	}

	/**
	 * Challenge 그룹 상세정보
	 *
	 * @param view
     */
	public void onClickGoGroupDetails(View view) {
		Intent intent = new Intent(this, GroupDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * 챌린지, 그룹 멤버 목록 받기
	 */
	private void reqChallengeList() {
		// Same request as the weekly and monthly ones but to the plain list URL; its response is
		// parsed with an empty option string instead of "Week" or "Month".
		String challengeListUrl = BodykeySeaURL.getChallengeList(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());

		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();
		aq.ajax(challengeListUrl, JSONArray.class, new JArrCallBack() {

			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {

				try {
					resChallengeList(jArr, "");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	// challenge List VO를 받아왔을 때 결과 처리

	private void resChallengeList(JSONArray jArr, String option) throws JSONException {
		// Clearing here as well as in the callers means each response replaces the rows instead of
		// adding to them.
		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();

		if (jArr != null) {

			int length = jArr.length();

			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jsonObject = jArr.getJSONObject(i);
				// getString throws JSONException when a key is absent, which stops the loop at
				// that element; the rows are then never added, because the exception skips the
				// rendering below.
				String CalorieBurent = jsonObject.getString("CalorieBurrent");
				String Steps = jsonObject.getString("Steps");
				String BodyFatLost = jsonObject.getString("BodyFatLost");
				String Rank = jsonObject.getString("Rank");
				String GroupName = jsonObject.getString("GroupName");
				String BodyFatLostTotal = jsonObject.getString("BodyFatLostTotal");
				String RankTotal = jsonObject.getString("RankTotal");
				// The VO is first built from the raw object, its body fat and calorie values are
				// then replaced with converted strings, and a new VO is built from it with the
				// same option before it is stored.
				ChallengeMemberVO member = new ChallengeMemberVO(jsonObject, option);

				// Converts only when a weight unit is stored and it is not kg. The lb value is
				// rounded to one decimal: a converter result of "2.2046" gives 22.046 × 10, which
				// rounds to 22 and becomes "2.2". The column headers swap their kg label for lb.
				if (NemoPreferManager.getUnitWeight(mContext) != null && !getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(mContext)))
				{
					int bodyfat = (int)(Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(mContext,BodyFatLost)) * 10));
					BodyFatLost = String.valueOf(bodyfat/10d);
					_tvChallengeMembersWeeklyBodyFatLost.setText(_tvChallengeMembersWeeklyBodyFatLost.getText().toString().replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb)));
					_tvChallengeMembersMonthlyBodyFatLost.setText(_tvChallengeMembersMonthlyBodyFatLost.getText().toString().replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb)));
				}
				member.setBodyFatLost(BodyFatLost);

				// A stored energy unit other than kcal turns the calorie string into kJ and
				// relabels both calorie headers; with no unit stored, the raw kcal string is kept.
				if (NemoPreferManager.getUnitEnergy(mContext) != null && !getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(mContext)))
				{
					CalorieBurent = "" + UnitEnergy.calcKcalToKjSimple(Double.parseDouble(CalorieBurent));
					_tvChallengeMembersWeeklyCalorie.setText(_tvChallengeMembersWeeklyCalorie.getText().toString().replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj)));
					_tvChallengeMembersMonthlyCalorie.setText(_tvChallengeMembersMonthlyCalorie.getText().toString().replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj)));
				}
				member.setCalorieBurent(CalorieBurent);

				// Only the first element feeds the my* fields. BodyFatLostTotal is stored
				// unconverted because initBodyFatLostTotal converts the displayed total later.
				if (0 == i) {
					myBodyFatLostTotal = BodyFatLostTotal;
					myRankTotal = RankTotal;
					mySteps = Steps;
					myBodyFatLost = BodyFatLost;
					myRank = Rank;
					myGroupName = GroupName;
				}
				member = new ChallengeMemberVO(member, option);

				_members.add(member);
			}// End: Members

			// Raw values go into the summary views here; initBodyFatLostTotal reformats the total
			// afterwards by reading this text back.
			_tvBodyFatLostTotal.setText(myBodyFatLostTotal);
			_tvChallengeRanking.setText(myRankTotal);

		}


		// Falls back to 60 days when the first member's duration is not an integer; with no
		// members at all, duration keeps its previous value.
		int tmpDuration = 60;
		if( _members !=null && 0 !=_members.size())
		{
			try {
				tmpDuration = Integer.parseInt( _members.get(0).getDuration() );
			} catch (Exception e) {
				e.printStackTrace();
			}
			setDuration(tmpDuration);
		}

		
		addMembersView(_members);
		
		try {
			// With no matching challenge maker, getGroupId throws on null; the catch swallows it
			// and the stored group id stays unchanged, which is what the story upload sends.
			BodykeySeaPreferManager.setGroupID(this, getChallengeMaker().getGroupId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must come after _members is rebuilt, because the init steps look up the challenge maker
		// in it.
		init();

	}

	/**
	 * 챌린지의 메이커를 찾는다.
	 */
	private ChallengeMemberVO getChallengeMaker() {
		// Returns the first member whose leader email equals the stored one, or null when the
		// email is empty, the list is unset or nothing matches.
		String leaderEmail = getLeaderEmailFromPrefer();
		if (leaderEmail == null || "".equals(leaderEmail)) {
			return null;
		}
		if (_members == null) {
			return null;
		}
		for (ChallengeMemberVO challengeMemberVO : _members) {
			if (leaderEmail.equals(challengeMemberVO.getLeaderEmail()))
				return challengeMemberVO;
		}
		return null;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getdDayEndYYYY() {
		return dDayEndYYYY;
	}

	public void setdDayEndYYYY(int dDayEndYYYY) {
		this.dDayEndYYYY = dDayEndYYYY;
	}

	public int getdDayEndMM() {
		return dDayEndMM;
	}

	public void setdDayEndMM(int dDayEndMM) {
		this.dDayEndMM = dDayEndMM;
	}

	public int getdDayEndDD() {
		return dDayEndDD;
	}

	public void setdDayEndDD(int dDayEndDD) {
		this.dDayEndDD = dDayEndDD;
	}

	/**
	 * initBodyFatLostTotal runs last and depends on resChallengeList having just written the raw
	 * total into its view.
	 */
	private void init() {
		initGroupName();
		initDDayText();
		initDDayPeriod();
		initMaxBodyFatPercent();
		initBodyFatLostTotal();
	}

	private void initBodyFatLostTotal() {
		// Reads the value back from the view, so it converts exactly once per list response.
		// Output uses the default locale and one decimal: "2" becomes "2.0".
		String bodyfat = _tvBodyFatLostTotal.getText().toString();
		if (NemoPreferManager.getUnitWeight(mContext) != null && !getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(mContext))) {
			int bodyfatLb = (int) (Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(mContext, bodyfat)) * 10));
			bodyfat = String.valueOf(bodyfatLb / 10d);
			_tvBodyFatLostTotalUnit.setText(_tvBodyFatLostTotalUnit.getText().toString().replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb)));
		}
		try {
			_tvBodyFatLostTotal.setText(String.format("%.1f", Double.parseDouble(bodyfat)));
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "-", is shown unchanged.
			_tvBodyFatLostTotal.setText(bodyfat);
		}
	}

	private void initDDayText() {
		initDDayText(getDDayFromPrefer());
	}

	private void initDDayText(String dDay) {
		// 61 is used when the stored D-day is missing or not an integer. Values below -10 show the
		// "complete" string: -11 shows it, while -10 is shown as "-10".
		int revDDay = 61;

		try {
			revDDay = Integer.parseInt(dDay);
		} catch (Exception e) {
			e.printStackTrace();

		}

		if (revDDay < -10) {

			_tvDDays.setText("" + getString(R.string.complete));
		} else {
			_tvDDays.setText("" + revDDay);
		}
	}

	private void initDDayPeriod() {
		// One more than the stored duration, so 60 gives "61".
		String duration = "" + (getDuration() +1);

		if (duration == null || "".equals(duration)) {
			duration = "61";
		}

		// The maker's start date is used when present, otherwise today in yyyyMMdd form.
		String startDateYYYYMMDD = getStartDayFromChallengeMaker();
		if (startDateYYYYMMDD == null || "".equals(startDateYYYYMMDD)) {
			startDateYYYYMMDD = Util.getTodayYYYYMMDD();
		}

		// The end date comes from getDuration() - 1 days after the start, so a 60-day challenge
		// ends 59 days later and the range covers 60 days inclusive.
		initDDayPeriod(duration, startDateYYYYMMDD);

		int rev = 61;

		try {
			rev = Integer.parseInt(duration);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Only a parsed value below -10 blanks the period text.
		if (rev < -10) {

			_tvDPeriod.setText("");
		}

	}

	private void initDDayPeriod(String duration, String dateYYYYMMDD) {
		String yYYYMMDDEnd = Util.getYYYYMMDD(dateYYYYMMDD, "" + (getDuration() - 1));
		int startYYYY = Util.getYYYYwithInt(dateYYYYMMDD);
		// Month values from Util get +1 before they are repacked into yyyyMMdd strings below; day
		// and year are used as returned.
		int startMM = Util.getMMwithInt(dateYYYYMMDD) + 1;
		int startDD = Util.getDDwithInt(dateYYYYMMDD);
		int endYYYY = Util.getYYYYwithInt(yYYYMMDDEnd);
		int endMM = Util.getMMwithInt(yYYYMMDDEnd) + 1;
		int endDD = Util.getDDwithInt(yYYYMMDDEnd);
		String startDDay = Util.getFormatYMDbyYYYYMMDD(this, startYYYY, startMM, startDD).replaceAll(" ", ". ") + ". " + startYYYY;
		String endDDay = Util.getFormatYMDbyYYYYMMDD(this, endYYYY, endMM, endDD).replaceAll(" ", ". ") + ". " + endYYYY;
		setdDayEndYYYY(endYYYY);
		setdDayEndMM(endMM);
		setdDayEndDD(endDD);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		// The parse format uses the default locale, while the display pattern comes from resources
		// and is formatted with Locale.US.
		SimpleDateFormat format2 = new SimpleDateFormat(mContext.getString(R.string.bodykey_sea_ymd), Locale.US);
		Date date1 = null, date2 = null;

		try {
			// Month and day are zero-padded to two digits, so month 3 and day 7 become "0307".
			date1 = format1.parse(startYYYY + "" + (startMM < 10 ? "0" + startMM : startMM) + "" + (startDD < 10 ? "0" + startDD : startDD));
			date2 = format1.parse(endYYYY + "" + (endMM < 10 ? "0" + endMM : endMM) + "" + (endDD < 10 ? "0" + endDD : endDD));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		_tvDPeriod.setText("(" + format2.format(date1) + " - " + format2.format(date2) + ")");

	}

	private void initGroupName() {
		// Group name precedence is the maker's group name, then the "groupName" intent extra, then
		// an empty string.
		ChallengeMemberVO challengeMaker = getChallengeMaker();
		String groupName = "";
		if (challengeMaker != null) {
			groupName = challengeMaker.getGroupName();
		}

		if (groupName == null || "".equals(groupName)) {
			groupName = getIntent().getStringExtra("groupName");

		}
		if (groupName == null || "".equals(groupName)) {
			groupName = "";
		}

		_tvGroupName.setText("" + groupName);
	}

	/**
	 * Returns body fat lost in tenths and clamps positive results to 0: "-1.25" gives -12 because
	 * the cast truncates toward zero, while "0.5" gives 5 and then 0. A missing maker or bad
	 * number gives 0.
	 */
	private int getBodyFatLostFromChallengeMaker() {
		int ret = 0;
		try {
			ret = ((int) (Float.parseFloat(getChallengeMaker().getBodyFatLost()) * 10));
			if (ret > 0) {
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private String getBodyFatLost() {
		float bodyFatLost = 0f;
		try {
			bodyFatLost = Float.parseFloat(getChallengeMaker().getBodyFatLost());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Truncates to one decimal, not rounding: 1.29 gives 12 and then "1.2", and -1.29 gives
		// "-1.2".
		return "" + ((double)((int) (bodyFatLost * 10)) / 10);

	}

	private float getBodyFatLostGoal() {
		float ret = 0f;
		try {
			ret = Float.parseFloat(BodykeySeaPreferManager.getTotalMember(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Three per member: "5" members gives 15.0, and an unreadable count gives 0.
		return (float) (ret * 3);
	}

	private String getStartDayFromChallengeMaker() {
		try {
			// A missing maker throws here and falls back to today's date; a maker with a null
			// start date returns null, which initDDayPeriod replaces.
			return getChallengeMaker().getStartDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Util.getTodayYYYYMMDD();
	}

	private void initMaxBodyFatPercent() {
		int ret = 0;
		try {
			// parseInt rejects a value like "4.0", leaving ret at 0 and the maximum at 0.
			ret = Integer.parseInt(BodykeySeaPreferManager.getTotalMember(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		maxBodyFatPercent = (ret * 3 * 10);
	}

	private void addMembersView(ArrayList<ChallengeMemberVO> list) {

		if (list == null) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {

			// Rows are added in list order; the rank string from each VO becomes the row's label.
			addAMemberView(list.get(i).getRank(), list.get(i));

		}

	}

	private void addAMemberView(String position, ChallengeMemberVO member) {

		LinearLayout memberView = member.getView();
		TextView tvIdentity = (TextView) memberView.findViewById(R.id._tvGroupDetailRank);
		tvIdentity.setText("" + position);

		// Plain string match, so only exactly "1", "2" or "3" gets the bold rounded badge.
		if("1".equals(position) || "2".equals(position) || "3".equals(position))
		{
			tvIdentity.setBackground(getResources().getDrawable(R.drawable.ranking_round_edge_bold));
		}

		_llMembers.addView(memberView);
	}

	/**
	 * Sets the flag before sending so the callback's check passes, and clears the rows at once so
	 * old rows vanish while loading.
	 */
	public void onClickWeekly(View view) {
		((AQuery) aq.id(R.id._llChallengeMembersTableWeekly)).visible();
		((AQuery) aq.id(R.id._llChallengeMembersTableMonthly)).gone();

		isWeekly = true;

		String challengeListUrlWeekly = BodykeySeaURL.getChallengeListWeekly(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());

		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();

		aq.ajax(challengeListUrlWeekly, JSONArray.class, new JArrCallBack() {

			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {

				try {
					// Dropped if the user switched to monthly before this reply arrived.
					if (isWeekly) resChallengeList(jArr, "Week");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	public void onClickMonthly(View view) {
		((AQuery) aq.id(R.id._llChallengeMembersTableWeekly)).gone();
		((AQuery) aq.id(R.id._llChallengeMembersTableMonthly)).visible();

		isWeekly = false;

		String challengeListUrlMonthly = BodykeySeaURL.getChallengeListMonthly(getChallengeIdFromPrefer(), getLeaderEmailFromPrefer());

		_llMembers.removeAllViews();
		_members = new ArrayList<ChallengeMemberVO>();
		aq.ajax(challengeListUrlMonthly, JSONArray.class, new JArrCallBack() {

			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			@Override
			public void reqIsOk(JSONArray jArr) {

				try {
					// Dropped if the user switched back to weekly before this reply arrived.
					if (!isWeekly) resChallengeList(jArr, "Month");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqIsNotOk(JSONArray jArr) {
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	@Override
	public String saveBitmap(Bitmap bitmap) throws IOException {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f;
		String fname = Environment.getExternalStorageDirectory() + File.separator + "Challenge.jpg";
		f = new File(fname);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
		return fname;
	}


	public void onClickShare(View view) {
		// If any of rank, steps or body fat is missing or the rank is "-", all four share values
		// reset together, so the group name becomes "--" as well.
		if (myBodyFatLost == null || myBodyFatLost.equals("") || myBodyFatLost.isEmpty() || myBodyFatLost.equals("")
				|| myRank == null || mySteps == null ||
				myRank.isEmpty() || mySteps.isEmpty()
				|| myRank.equals("") || myRank.equals("-") || mySteps.equals("")) {
			myRank = "0";
			myBodyFatLost = "0";
			myGroupName = "--";
			mySteps = "0";
		}

		// Captures the member table as drawn, so the image matches the selected tab.
		Bitmap bitmap = getBitmapFromView(findViewById(R.id._llChallengeMembersTable));
		try {
			saveBitmap(bitmap);

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// The rank picks the message bucket: 1, then 2–10, 11–30 and 31–300, with anything else,
		// including the default 0 or 301, using the "others" string.
		myDoubleRank = Double.parseDouble(myRank);

		// After the weekly or monthly string is chosen, its placeholders are filled: #PERCENT#
		// becomes "%", #WATER# becomes "~", #XXXXX# the steps, #X# the rank, #AA# the group name
		// and #XX# the body fat lost.
		String shareText =
				(
				/**
				 * Weekly share message.
				 * */
				isWeekly ?
				(
						( myDoubleRank == 1 )
						?
								mContext.getString(R.string.share_group_weekly_1)
								:
								(( 2<=myDoubleRank && myDoubleRank<=10 )
										?
										mContext.getString(R.string.share_group_weekly_2_10)
										:
										( ( 11<=myDoubleRank && myDoubleRank<=30 )
												?
												mContext.getString(R.string.share_group_weekly_11_30)
												:
												( ( 31<=myDoubleRank && myDoubleRank<=300 )
														?
														mContext.getString(R.string.share_group_weekly_31_300)
														:
														mContext.getString(R.string.share_group_weekly_others) ) ) )
				)
				:
				/**
				 * Monthly share message.
				 * */
						( ( myDoubleRank == 1 )
								?
								mContext.getString(R.string.share_group_monthly_1)
								:
								(( 2<=myDoubleRank && myDoubleRank<=10 )
										?
										mContext.getString(R.string.share_group_monthly_2_10)
										:
										( ( 11<=myDoubleRank && myDoubleRank<=30 )
												?
												mContext.getString(R.string.share_group_monthly_11_30)
												:
												( ( 31<=myDoubleRank && myDoubleRank<=300 )
														?
														mContext.getString(R.string.share_group_monthly_31_300)
														:
														mContext.getString(R.string.share_group_monthly_others) ) ) )
				)
				)

						.replace("#PERCENT#", "%").replace("#WATER#", "~")
				.replace("#XXXXX#", mySteps).replace("#X#", myRank).replace("#AA#", myGroupName).replace("#XX#", myBodyFatLost);

		// Only the weight label is swapped in the share text; the numbers were converted earlier.
		if (NemoPreferManager.getUnitWeight(mContext) != null && !getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(mContext)))
		{
			shareText = shareText.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
		}

		try {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("image/png");

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			// A fixed PNG in the external cache directory, overwritten on every share and exposed
			// to the receiving app through FileProvider.
			File f = new File(getExternalCacheDir() +"/"+"temporary_file.png");

			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// getUriForFile throws if the file's directory is not configured for that authority;
			// the outer catch then skips the share without telling the user.
			i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "gallerex.nutrilitewow.fileprovider", f));
			i.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(i, "Share Image"));


		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Only hides the keyboard and the panel; the typed text and picked photos stay for the next
	 * attempt.
	 */
	public void onClickUploadStoryClose(View view) {
		hideKeyboard();
		_llChallengeUploadStory.setVisibility(View.GONE);
	}

	/**
	 * Shows the panel and opens the image picker, allowing several picks on API 18 and above.
	 */
	public void onClickUploadStoryOpen(View view) {
		_llChallengeUploadStory.setVisibility(View.VISIBLE);


		Intent intent = new Intent(Intent.ACTION_PICK);

		if (Build.VERSION.SDK_INT >= 18) {
			// 멀티 선택 지원
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}

		intent.setType("image/*");
		// The same request code is checked in onActivityResult.
		startActivityForResult(intent, 233089239);

	}

	public void onClickUploadStory(View view) {
		makeChallengeUploadStoryReqParam();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		logD("requestCode:" + requestCode + ", resultCode:" + resultCode + ", RESULT_OK:-1, RESULT_CANCELED:0, RESULT_FIRST_USER:1");
		// A single pick arrives as data.getData(), and multiple picks arrive as ClipData.
		if (233089239 == requestCode && RESULT_OK == resultCode) {
			if (data.getData() != null) {
				Uri uri = data.getData();
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					Bitmap img = BitmapFactory.decodeStream(in);
					try {
						in.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					// A single pick fills slot 0 only, so slots 1–4 keep photos from an earlier
					// pick; a missing file clears all five.
					encodeTobase64(img,0);

				} catch (FileNotFoundException e) {
					_picturePath[0] = "";
					_picturePath[1] = "";
					_picturePath[2] = "";
					_picturePath[3] = "";
					_picturePath[4] = "";
					e.printStackTrace();
				}
			} else {
				ClipData clipData = data.getClipData();

				// At most the first five items are used, with the slot index equal to the item
				// index; a failing item clears only its own slot.
				for (int i = 0; i < 5 && i < clipData.getItemCount(); i++) {
					Uri urii = clipData.getItemAt(i).getUri();
					try {

						Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), urii);

						encodeTobase64(bm,i);

					} catch (FileNotFoundException e) {
						_picturePath[i] = "";
						e.printStackTrace();
					} catch (IOException e) {
						_picturePath[i] = "";
						e.printStackTrace();
					}
				}
			}
		}
		else if ( 233089239 == requestCode && RESULT_OK != resultCode)
		{
			// Cancelling leaves every slot as it was, since pictureUnpick does nothing.
			pictureUnpick(data);
		}

	}

	private void pictureUnpick(Intent data) {
	}


	/**
	 * A null bitmap empties the slot. Base64.DEFAULT inserts line breaks, which are stripped so
	 * the value fits inside one quoted JSON string, where the base64 alphabet needs no escaping.
	 */
	protected void encodeTobase64(Bitmap image, int position) {
		if (image == null){
			_picturePath[position] = "";
			return;
		}

		Bitmap resized = getResizedBitmap(image);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		imageEncoded = imageEncoded.replaceAll("\n", "");
		_picturePath[position] = imageEncoded;
	}

	private Bitmap getResizedBitmap(Bitmap myBitmap) {

		int width = myBitmap.getWidth();
		int height = myBitmap.getHeight();

		// The longer side is capped at 640 with the aspect ratio kept: 1280×960 becomes 640×480
		// and 1000×2000 becomes 320×640. A square takes the width branch, and integer division
		// truncates.
		int boundary = 640;
		int newWidth;
		int newHeight;

		// Images within the boundary keep their original size
		if (width < height) {
			if (boundary < height) {
				newWidth = (width * boundary) / height;
				newHeight = boundary;
			} else {
				newWidth = width;
				newHeight = height;
			}
		} else {
			if (boundary < width) {
				newWidth = boundary;
				newHeight = (height * boundary) / width;
			} else {
				newWidth = width;
				newHeight = height;
			}
		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * 챌린지의 스토리 업로드 URL을 호출하기 위한 Bean을 생성한다.
	 */
	@SuppressWarnings("deprecation")
	private void makeChallengeUploadStoryReqParam() {
		// run() is called directly, so this builds and sends on the calling thread; only the HTTP
		// request itself moves to a worker.
		new Runnable() {
			StringBuilder b = new StringBuilder();

			public void run() {
				String inputText = "";
				try {
					inputText = new String(_etUploadStory.getText().toString().getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// CRLF pairs are kept while lone CR or LF are removed: "a\r\nb\nc" becomes
				// "a\r\nbc". The text uses "#X#" as a temporary marker, so a literal "#X#" typed
				// by the user also becomes CRLF.
				inputText = inputText.replaceAll("\r\n", "#X#").replaceAll("\r", "").replaceAll("\n", "").replaceAll("#X#", "\r\n");
				b.append("{");
				// GroupID is written unquoted, as stored by resChallengeList. The story goes
				// through JSONObject.quote for escaping, and photo strings are placed in quotes as
				// they are.
				b.append("\"GroupID\":" + BodykeySeaPreferManager.getGroupID(ChallengeActivity.this) + ",");
				b.append("\"GroupStory\":" + JSONObject.quote(inputText) + ",");
				b.append("\"GroupStoryPhoto\":");
				b.append("[");
				b.append("\"" + _picturePath[0] + "\",");
				b.append("\"" + _picturePath[1] + "\",");
				b.append("\"" + _picturePath[2] + "\",");
				b.append("\"" + _picturePath[3] + "\",");
				b.append("\"" + _picturePath[4] + "\"");
				b.append("]");

				b.append("}");

				logD(b);
				reqChallengeUploadStory(b);

			}
		}.run();
	}

	/**
	 * 스토리 업로드 처리를 한다.
	 *
	 */
	private void reqChallengeUploadStory(StringBuilder reqParam) {
		reqChallengeUploadStory(reqParam.toString());
	}

	/**
	 * 스토리 업로드 처리를 한다.
	 *
	 */
	private void reqChallengeUploadStory(final String reqParam) {

		logD("\r\n\r\n====================Req UploadStory====================");

		final String url = BodykeySeaURL.getChallengeUploadStory();
		// Started here on the calling thread; the worker stops it before sending its message.
		progressStart();

		new Thread() {
			public void run() {

				Message msg = new Message();
				HttpClient httpClient = null;

				try {

					BasicHttpParams params = new BasicHttpParams();
					// 600000 ms, which is ten minutes, for both connecting and waiting on the
					// socket.
					int timeoutConnection = 600000;
					int timeoutSocket = 600000;

					HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
					HttpConnectionParams.setSoTimeout(params, timeoutSocket);

					httpClient = new DefaultHttpClient(params);

					HttpPost httpPost = new HttpPost(url);

					httpPost.setHeader("Content-type", "application/json");
					httpPost.setHeader("Accept", "application/json");
					StringEntity stringEntity = new StringEntity(reqParam.toString(), "UTF-8");

					httpPost.setEntity(stringEntity);

					HttpResponse response = httpClient.execute(httpPost);
					String line = "";
					StringBuilder builder = new StringBuilder();
					// The whole body is read line by line into one string before JSON parsing.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					while ((line = reader.readLine()) != null) {
						builder.append(line).append("\n");
					}

					progressStop();
					JSONTokener tokener = null;
					JSONObject finalResult = null;

					try {
						tokener = new JSONTokener(builder.toString());
						finalResult = new JSONObject(tokener);

						// arg1 is 1 for a parsed JSON reply, -1 for a body that is not JSON, and
						// -2 for a failed request; only code 1 carries msg.obj.
						msg.arg1 = 1;
						msg.obj = finalResult;
						resChallengeUploadStoryHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						logD(builder);
						msg.arg1 = -1;
						resChallengeUploadStoryHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					progressStop();
					msg.arg1 = -2;
					resChallengeUploadStoryHandler.sendMessage(msg);
				} finally {
					// Shuts down the connection manager whether the request succeeded or not.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}.start();

	}

	/**
	 * Created with the no-argument constructor on the activity's thread, so handleMessage runs
	 * there. Success requires Result "1"; any other Result shows the server's Msg, and a reply
	 * lacking Result or Msg shows the generic network message.
	 */
	private Handler resChallengeUploadStoryHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject resultJson = (JSONObject) msg.obj;
			logD(resultJson);
			// Failed requests carry no response object
			if (resultJson == null) {
				resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				return;
			}
			try {

				String result = resultJson.getString("Result");
				String resultMsg = resultJson.getString("Msg");
				if (msg.arg1 == 1 && "1".equals(result)) {
					resChallengeUploadStorySuccess();
				} else if (msg.arg1 == 1) {
					resChallengeUploadStoryFail("" + resultMsg);
				} else if (msg.arg1 == -1) {
					resChallengeUploadStoryFail("" + resultMsg);
				} else if (msg.arg1 == -2) {
					resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				} else {
					resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resChallengeUploadStoryFail(getString(R.string.common_network_wrong));
			}

		}
	};

	/**
	 * Both outcomes close the panel before the dialog; the text and photos are not cleared.
	 */
	private void resChallengeUploadStorySuccess() {
		onClickUploadStoryClose(null);
		showPositiveDialog(R.string.bodykey_sea_story_uploaded);
	}

	private void resChallengeUploadStoryFail(String msg) {
		onClickUploadStoryClose(null);
		showPositiveDialog(msg);
	}
}
