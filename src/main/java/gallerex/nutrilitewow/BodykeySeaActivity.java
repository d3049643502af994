/*
 * Serves as a base activity for challenge screens. Protected getters read challenge, group,
 * leader, ABO, assessment and d-day values through a shared BodykeySeaPreferManager and cache them
 * per instance. Helpers open an album picker and draw a halved bitmap as a view background. The
 * inner ChallengeMemberVO turns one JSON record, or a copy of another member, into a group detail
 * row whose layout depends on a Week, Month or other tag, and fills its name, body fat, calorie
 * and step texts right away.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.PicturePicker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaActivity extends DefaultActivity {
	private String challengeId;
	private String groupId;
	private String leaderEmail;
	private String miniumABO;
	private String assessmentDate;
	private String dDay;
	
	/**
	 * One manager is shared by every instance through a static field, and each getter reads
	 * through it.
	 */
	private static BodykeySeaPreferManager preferManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns the cached value, otherwise reads it once and keeps it; a null read is not cached,
	 * so the next call reads again. The five getters below follow the same pattern.
	 */
	protected String getChallengeIdFromPrefer() {
		if (challengeId != null) return challengeId;
		
		return challengeId = preferManager.getChallengeID(this);
	}

	protected String getGroupIdFromPrefer() {
		if (groupId != null) return groupId;
		
		return groupId = preferManager.getGroupID(this);
	}
	
	protected String getLeaderEmailFromPrefer() {
		if (leaderEmail != null) return leaderEmail;

		return leaderEmail = preferManager.getLeaderEmail(this);
	}	

	protected String getMiniumABOFromPrefer() {
		if (miniumABO != null) return miniumABO;

		return miniumABO = preferManager.getMiniumABO(this);
	}
	
	protected String getAssessmentDateFromPrefer() {
		if (assessmentDate != null) return assessmentDate;

		return assessmentDate = preferManager.getAssessmentDate(this);
	}
	
	protected String getDDayFromPrefer() {
		if (dDay != null) return dDay;

		return dDay = preferManager.getDDay(this);
	}
	
	public void onClickShowPickturePicker(View view) {
		PicturePicker picker = new PicturePicker(this);
		picker.showAlbum();
	}
	
	/**
	 * Halves each side with truncation, e.g. 1000x750 becomes 500x375 and 3x3 becomes 1x1, then
	 * wraps the result for use as the view background. The resize still happens when view is null;
	 * only the drawing is skipped.
	 */
	protected void pictureDrawInView(Bitmap bitmap, View view) {		
		int origin_width = bitmap.getWidth();
		int origin_height = bitmap.getHeight();
		int scaled_width = (int) (origin_width * 0.5);
		int scaled_height = (int) (origin_height * 0.5);

		Bitmap resizedBitmap = PicturePicker.getResizedBitmap(bitmap,
			scaled_width, scaled_height);
		Drawable drawable = new BitmapDrawable(getResources(), resizedBitmap);

		if (view != null) {
			view.setBackgroundDrawable(drawable);
		}

	}
	
	/**
	 * Non-static so that its constructors can reach the outer activity's layoutInflater, which
	 * means it can only be created through a BodykeySeaActivity instance.
	 */
	public class ChallengeMemberVO {
		private String rank;
		private String groupName;
		private String groupId;
		private String bodyFatLost;
		private String calorieBurent;
		private String steps;
		private String duration;
		private String wellPoint;
		private String leaderEmail;
		private String startDate;
		private String phone;
		private String name;
		
		private LinearLayout llGroupDetail;
		
		/**
		 * Every key is read with getString, so a missing key throws JSONException and no member is
		 * built; the CalorieBurrent key must match the JSON as spelled. The view is inflated
		 * without a parent, so the caller must attach it. inflateTag must not be null, because
		 * equals is called on it.
		 */
		public ChallengeMemberVO(JSONObject json, String inflateTag) throws JSONException {
			this.setRank(json.getString("Rank"));
			this.setGroupName(json.getString("GroupName"));
			this.setGroupId(json.getString("GroupID"));

			this.setBodyFatLost(json.getString("BodyFatLost"));
			this.setCalorieBurent(json.getString("CalorieBurrent"));
			this.setSteps(json.getString("Steps"));
			this.setDuration(json.getString("Duration"));
			this.setWellPoint(json.getString("WellPoint"));
			this.setLeaderEmail(json.getString("LeaderEmail"));
			this.setStartDate(json.getString("StartDate"));
			this.setPhone(json.getString("Phone"));
			this.setName(json.getString("Name"));
			
			if (inflateTag.equals("Week")) {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail_weekly, null);
			} else if (inflateTag.equals("Month")) {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail_monthly, null);
			} else {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail, null);
			}
			this.setValuesInView();
		}
		
		/**
		 * Copies all text fields but inflates a fresh view, so the copy can sit in a different
		 * parent from the original while showing the same values.
		 */
		public ChallengeMemberVO(ChallengeMemberVO vo, String inflateTag) {
			this.setRank(vo.getRank());
			this.setGroupName(vo.getGroupName());
			this.setGroupId(vo.getGroupId());

			this.setBodyFatLost(vo.getBodyFatLost());
			this.setCalorieBurent(vo.getCalorieBurent());
			this.setSteps(vo.getSteps());
			this.setDuration(vo.getDuration());
			this.setWellPoint(vo.getWellPoint());
			this.setLeaderEmail(vo.getLeaderEmail());
			this.setStartDate(vo.getStartDate());
			this.setPhone(vo.getPhone());
			this.setName(vo.getName());
			
			if (inflateTag.equals("Week")) {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail_weekly, null);
			} else if (inflateTag.equals("Month")) {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail_monthly, null);
			} else {
				this.llGroupDetail = (LinearLayout) BodykeySeaActivity.this.layoutInflater.inflate(R.layout.a_group_detail, null);
			}
			this.setValuesInView();
		}
		
		/** GETTERS AND SETTERS **/
		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getBodyFatLost() {
			return bodyFatLost;
		}

		public void setBodyFatLost(String bodyFatLost) {
			this.bodyFatLost = bodyFatLost;
		}

		public String getCalorieBurent() {
			return calorieBurent;
		}

		public void setCalorieBurent(String calorieBurent) {
			this.calorieBurent = calorieBurent;
		}

		public String getSteps() {
			return steps;
		}

		public void setSteps(String steps) {
			this.steps = steps;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getWellPoint() {
			return wellPoint;
		}

		public void setWellPoint(String wellPoint) {
			this.wellPoint = wellPoint;
		}

		public String getLeaderEmail() {
			return leaderEmail;
		}

		public void setLeaderEmail(String leaderEmail) {
			this.leaderEmail = leaderEmail;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public LinearLayout getView() {
			return this.llGroupDetail;
		}
		
		/**
		 * Relies on llGroupDetail already being inflated, which both constructors do before
		 * calling this.
		 */
		public void setValuesInView() {
			TextView _tvGroupDetailName = (TextView) llGroupDetail.findViewById(R.id._tvGroupDetailName);
			
			TextView _tvGroupDetailBodyFatLost = (TextView) llGroupDetail.findViewById(R.id._tvGroupDetailBodyFatLost);
			TextView _tvGroupDetailCalorieBurnt = (TextView) llGroupDetail.findViewById(R.id._tvGroupDetailCalorieBurnt);
			TextView _tvGroupDetailSteps = (TextView) llGroupDetail.findViewById(R.id._tvGroupDetailSteps);
					
			_tvGroupDetailName.setText(this.getGroupName());
					
			// truncate to one decimal place
			try {
				// Truncates toward zero, e.g. "12.37" gives 123.7, then 123, then 12.3, and
				// "-1.25" gives -1.2. A value that fails to parse is logged, and the text view
				// keeps its layout text.
				_tvGroupDetailBodyFatLost.setText( (int) (Float.parseFloat(this.getBodyFatLost())  * 10) / 10.0 + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
					
			// Calorie and step texts go through CommonFc.getSimplePositiveNumber outside the try,
			// unlike the body fat text.
			_tvGroupDetailCalorieBurnt.setText(CommonFc.getSimplePositiveNumber(this.getCalorieBurent()));
			_tvGroupDetailSteps.setText(CommonFc.getSimplePositiveNumber(this.getSteps()));
		}
	}
}
