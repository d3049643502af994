/*
 * The screen shows meal advice for one selected day. reqAdviceDetail first checks
 * FoodAdvicer.isEnable. If that passes, it requests a JSON array for the selected date, and the
 * callback hands the array to resFoodAdviceExist, which parses each element into a
 * BodykeySeaFoodAdviceVO. setFoodAdvicesInScreen then groups the entries by meal-time code into
 * five slots, sums calories per slot and writes the names and totals into the views. The view
 * fields must be bound by init, after onCreateAbs sets the layout, before any response arrives,
 * because the callback writes to them directly.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.FoodAdvicer;
import jalveno.bodykey.common.UnitEnergy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaFoodAdviceActivity extends AdviceActivity {
	/**
	 * The five right-hand panels are hidden in init and are not touched anywhere else in this
	 * class.
	 */
	private LinearLayout llBreakfastRight;
	private LinearLayout llLunchRight;
	private LinearLayout llDinnerRight;
	private LinearLayout llSnackRight;
	private LinearLayout llSnackRight2;
	/**
	 * tvEarlyMorning receives the names of "M" entries and tvEvening the names of "E" entries, in
	 * setFoodAdvicesInScreen.
	 */
	private TextView tvEarlyMorning;
	private TextView tvBreakfastNames;
	private TextView tvLunchNames;
	private TextView tvEvening;
	private TextView tvDinnerNames;
	private TextView tvBreakfastKcal;
	private TextView tvLunchKcal;
	private TextView tvDinnerKcal;
	/**
	 * tvSnackKcal shows the "M" slot total and tvSnackKcal2 the "E" slot total.
	 */
	private TextView tvSnackKcal;
	private TextView tvSnackKcal2;
	/**
	 * Receives the kcal value of the first parsed entry, not the sum of the slot totals.
	 */
	private TextView tvTotalKcal;

	@Override
	protected void onCreateAbs() {
		// Must run before init, since every findViewById there looks up ids in this layout.
		setContentView(R.layout.bodykey_sea_food_advice_activity);
	}

	@Override
	protected void init() {
		tvMainBarWeek = (TextView) findViewById(R.id.bodykey_sea_food_txt_week); // 주간날짜
		prevWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_food_btn_prev); // 이전주간버튼
		nextWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_food_btn_next); // 다음주간버튼
		tvMainBarWeek.setText(getSelectWeek(getSelectYYYYMMDD())); // 주간날짜 설정
		// Both checks receive the week label built from the selected date, the same way
		// reqFoodAdviceDetail calls them.
		isSunday(getSelectedWeek());
		isSaturday(getSelectedWeek());

		advicesView = findViewById(R.id.bodykey_sea_food_advice_list_view); // 식사조절리스트화면
		advicesMsg = findViewById(R.id.bodykey_sea_food_advice_list_msg); // 식사조절데이터없는경우메시지화면

		llBreakfastRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_breakfast_right);
		llLunchRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_lunch_right);
		llDinnerRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_dinner_right);
		llSnackRight = (LinearLayout) findViewById(R.id.bodykey_sea_food_snack_right);
		llSnackRight2 = (LinearLayout) findViewById(R.id.bodykey_sea_food_snack_right2);

		tvEarlyMorning = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_earlymorning_names);
		tvBreakfastNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_names); // 아침식사 이름
		tvLunchNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_names); // 점심식사 이름
		tvEvening = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_evening_names);
		tvDinnerNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_names); // 저녁식사 이름
		tvBreakfastKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_kcal); // 아침식사 총칼로리
		tvLunchKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal); // 점심식사 총칼로리
		tvDinnerKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_kcal); // 저녁식사 총칼로리
		tvSnackKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal); // 간식 총칼로리
		tvSnackKcal2 = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal2); // 간식 총칼로리
		tvTotalKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_total_kcal); // 합계 총칼로리

		// The panels start hidden and this class never shows them again.
		llBreakfastRight.setVisibility(View.GONE);
		llLunchRight.setVisibility(View.GONE);
		llDinnerRight.setVisibility(View.GONE);
		llSnackRight.setVisibility(View.GONE);
		llSnackRight2.setVisibility(View.GONE);

	}

	@Override
	protected void reqAdviceDetail() {
		// A null result means advice can be loaded; any other value is the message shown to the
		// user.
		String enableError = FoodAdvicer.isEnable(this);

		if (enableError != null) {
			advicesView.setVisibility(View.GONE);
			// The dialog cannot be cancelled, and its only button finishes the activity, so the
			// user can only leave the screen.
			AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(enableError)
					.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					}).show();

			dialog.show();
			CommonFc.SetAlert(dialog);

		} else
			reqFoodAdviceDetail();
	}

	private void reqFoodAdviceDetail() {
		// The same date string feeds the request URL and the week label, so the label always
		// matches the data requested.
		String str_date = getSelectYYYYMMDD();
		String strWeek = getSelectWeek(str_date);
		String fullUrl = BodykeySeaURL.getFoodAdviceDetail(getUid(), str_date, getAdviceId());
		tvMainBarWeek.setText(strWeek); // 주간날짜 설정
		isSunday(strWeek);
		isSaturday(strWeek);

		// The progress started here is stopped first thing in the callback, which runs for failed
		// requests as well as successful ones.
		progressStart();
		aq.ajax(fullUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jArr, AjaxStatus status) {

				progressStop();
				// A null array means the request failed or the body was not a JSON array. The user
				// gets a toast and the views keep their earlier text.
				if (jArr == null) {
					toastLong(R.string.common_network_wrong);
					return;
				}

				resFoodAdviceExist(jArr);
			}
		});
	}

	private void resFoodAdviceExist(JSONArray jArr) {
		Log.d("FoodAdvice", jArr.toString());
		ArrayList<BodykeySeaFoodAdviceVO> ades = new ArrayList<BodykeySeaFoodAdviceVO>();

		try {
			// A Result of "0" in the first element marks "no data": showAdviceMsg is called after
			// showAdviceList. Parsing still continues for every element.
			if (jArr.length() > 0) {
				showAdviceList();
				BodykeySeaFoodAdviceVO tmp = new BodykeySeaFoodAdviceVO(jArr.getJSONObject(0));
				String tmpResult = tmp.getResult(); // 첫번째 배열에 데이터 없을경우 0 값 리턴
														// 설정

				if ("0".equals(tmpResult)) {
					showAdviceMsg();
				}

				for (int i = 0; i < jArr.length(); i++) {
					ades.add(new BodykeySeaFoodAdviceVO(jArr.getJSONObject(i)));
				}
			} else {
				showAdviceMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ades = new ArrayList<BodykeySeaFoodAdviceVO>();
		}

		setFoodAdvicesInScreen(ades); // 화면 구성하는 부분
	}

	/**
	 * Builds a non-cancellable dialog whose confirm button dismisses it and calls goBack(null).
	 */
	private void resFoodAdviceNotExist(JSONArray jArr) {
		AlertDialog dialog = new AlertDialog.Builder(BodykeySeaFoodAdviceActivity.this).setCancelable(false)
				.setMessage(R.string.noMealAdvicePopupMent)
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goBack(null);
					}
				}).create();

		// show() throws BadTokenException when the activity's window is no longer valid, for
		// example after it has finished. Catching it keeps the app from crashing.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: B "Rice" FoodKcal "300.7", B "Soup" "120" and L "Noodle" "" gives breakfast
	 * "Rice\n\nSoup" with 420 (each item is truncated before adding, so 300 + 120) and lunch
	 * "Noodle" with 0, because setFoodKcal turned "" into "0".
	 */
	private void setFoodAdvicesInScreen(ArrayList<BodykeySeaFoodAdviceVO> ades) {
		String breakfastName = "";// 아침리스트
		int breakfastKcal = 0;// 아침열량 합계
		String lunchName = "";
		int lunchKcal = 0;
		String dinnerName = "";
		int dinnerKcal = 0;
		String snackName = "";
		int snackKcal = 0;
		String snackName2 = "";
		int snackKcal2 = 0;

		String kcal = ""; // 총열량

		for (BodykeySeaFoodAdviceVO fa : ades) {

			try {
				// Only the first entry sets the total. After it, kcal is non-empty and keeps its
				// value: "1850.9" becomes "1850", and an unparseable value becomes "0", which also
				// sticks. This runs before the skip checks, so an entry skipped below can still
				// set the total.
				kcal = "".equals(kcal) ? "" + (int) Float.parseFloat(fa.getKcal()) : kcal;
			} catch (Exception e) {
				e.printStackTrace();
				kcal = "0";
			}
			String mealTime = fa.getMealTime(); // 식사시간
			String foodNames = fa.getFoodName(); // 식사내용

			// Entries with no meal time or no food name add nothing to any slot.
			if (mealTime == null || "".equals(mealTime)) {
				continue;
			}
			if (foodNames == null || "".equals(foodNames)) {
				continue;
			}

			// Only the codes B, L, D, M and E are placed; any other code is dropped without
			// notice.
			if ("B".equals(mealTime)) {
				breakfastName += fa.getFoodName() + "\n\n";
				// The name was already appended, so an item whose calories fail to parse still
				// appears in the list but adds nothing to the total.
				try {
					// The cast truncates toward zero, so 99.9 counts as 99.
					int tmpKcal = (int) Float.parseFloat(fa.getFoodKcal());
					breakfastKcal += tmpKcal;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("L".equals(mealTime)) {
				lunchName += fa.getFoodName() + "\n\n";
				try {
					int tmpKcal = (int) Float.parseFloat(fa.getFoodKcal());
					lunchKcal += tmpKcal;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("D".equals(mealTime)) {
				dinnerName += fa.getFoodName() + "\n\n";
				try {
					int tmpKcal = (int) Float.parseFloat(fa.getFoodKcal());
					dinnerKcal += tmpKcal;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("M".equals(mealTime)) {
				snackName += fa.getFoodName() + "\n\n";
				try {
					int tmpKcal = (int) Float.parseFloat(fa.getFoodKcal());
					snackKcal += tmpKcal;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("E".equals(mealTime)) {
				snackName2 += fa.getFoodName() + "\n\n";
				try {
					int tmpKcal = (int) Float.parseFloat(fa.getFoodKcal());
					snackKcal2 += tmpKcal;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// trim removes the trailing "\n\n" left after the last appended name.
		snackName = snackName.trim();
		snackName2 = snackName2.trim();
		breakfastName = breakfastName.trim();
		lunchName = lunchName.trim();
		dinnerName = dinnerName.trim();

		tvEarlyMorning.setText(snackName + ""); // 새벽간식리스트
		tvBreakfastNames.setText(breakfastName + ""); // 아침리스트
		tvLunchNames.setText(lunchName + ""); // 점심리스트
		tvEvening.setText(snackName2 + ""); // 저녁전 간식리스트
		tvDinnerNames.setText(dinnerName + ""); // 저녁리스트
		// Each kcal view gets its "kcal"-suffixed text before it is passed to
		// UnitEnergy.convertEnergy, so the conversion works on the value just set.
		tvBreakfastKcal.setText(breakfastKcal + "kcal"); // 아침열량
		tvLunchKcal.setText(lunchKcal + "kcal"); // 점심열량
		tvDinnerKcal.setText(dinnerKcal + "kcal"); // 저녁열량
		tvSnackKcal.setText(snackKcal + "kcal"); // 간식열량
		tvSnackKcal2.setText(snackKcal2 + "kcal"); // 간식열량

		UnitEnergy.convertEnergy(this, tvBreakfastKcal);
		UnitEnergy.convertEnergy(this, tvLunchKcal);
		UnitEnergy.convertEnergy(this, tvDinnerKcal);
		UnitEnergy.convertEnergy(this, tvSnackKcal);
		UnitEnergy.convertEnergy(this, tvSnackKcal2);

		// The total is written and converted only after the loop, since kcal is settled from the
		// first entry.
		tvTotalKcal.setText(kcal + "kcal"); // 총열량
		UnitEnergy.convertEnergy(this, tvTotalKcal);
	}

	// 리스트 이동
	public void goAdviceList(View v) {
		// The list screen receives the selected date under "YYYYMMDD" and the value from getSN()
		// under "SN"; the receiver must read these exact keys.
		Intent intent = new Intent(this, BodykeySeaFoodAdviceListActivity.class);
		intent.putExtra("YYYYMMDD", getSelectYYYYMMDD());
		intent.putExtra("SN", getSN());
		startActivity(intent);
	}

	/**
	 * Holds one element of the response. The constructor fills only eight fields (FoodName,
	 * FoodKcal, MealTime, FoodQuan, Result, SN, Foodcode, kcal). The rest stay null unless their
	 * setters are called.
	 */
	public class BodykeySeaFoodAdviceVO {
		private String CA;
		private String CHOLE;
		private String Car;
		private String Day;
		private String Fat;
		private String FoodCate;
		private String FoodDBVer;
		private String FoodDate;
		/**
		 * Per-item calories, summed into the slot totals.
		 */
		private String FoodKcal; // 음식 열량(kcal)
		private String FoodName; // 음식 이름
		private String FoodNameCate;
		private String FoodQuan;
		private String FoodQuanFactor;
		private String FoodRef;
		private String FoodUnit;
		private String Foodcode;
		private String Image;
		private String ImgName;
		private String InputType;
		private String IsCrl;
		private String IsFruit;
		private String IsFts;
		private String IsMet;
		private String IsMlk;
		private String IsTFA;
		private String IsTsg;
		private String IsVeg;
		private String K;
		private String MakeFoodCode;
		private String MealTime; // 식사시간
		private String Month;
		private String Msg;
		private String NA;
		private String Next;
		private String Prev;
		private String Pro;
		private String Result;
		private String SFA;
		private String SN;
		private String SQL; // SQL문
		private String Tdf;
		private String UFA;
		private String UID;
		private String Weight;
		private String Year;
		private String isUpdate;
		private String kcal;

		/**
		 * getString throws JSONException when any of these eight keys is missing, which aborts the
		 * whole parse in resFoodAdviceExist. Numeric JSON values come back as their string form.
		 */
		public BodykeySeaFoodAdviceVO(JSONObject obj) throws JSONException {
			this.setFoodName(obj.getString("FoodName"));
			this.setFoodKcal(obj.getString("FoodKcal"));
			this.setMealTime(obj.getString("MealTime"));
			this.setFoodQuan(obj.getString("FoodQuan"));

			this.setResult(obj.getString("Result"));
			this.setSN(obj.getString("SN"));
			this.setFoodcode(obj.getString("Foodcode"));
			this.setKcal(obj.getString("kcal"));

		}

		public String getCA() {
			return CA;
		}

		public void setCA(String cA) {
			CA = cA;
		}

		public String getCHOLE() {
			return CHOLE;
		}

		public void setCHOLE(String cHOLE) {
			CHOLE = cHOLE;
		}

		public String getCar() {
			return Car;
		}

		public void setCar(String car) {
			Car = car;
		}

		public String getDay() {
			return Day;
		}

		public void setDay(String day) {
			Day = day;
		}

		public String getFat() {
			return Fat;
		}

		public void setFat(String fat) {
			Fat = fat;
		}

		public String getFoodCate() {
			return FoodCate;
		}

		public void setFoodCate(String foodCate) {
			FoodCate = foodCate;
		}

		public String getFoodDBVer() {
			return FoodDBVer;
		}

		public void setFoodDBVer(String foodDBVer) {
			FoodDBVer = foodDBVer;
		}

		public String getFoodDate() {
			return FoodDate;
		}

		public void setFoodDate(String foodDate) {
			FoodDate = foodDate;
		}

		public String getFoodKcal() {
			return FoodKcal;
		}

		public void setFoodKcal(String foodKcal) {
			// An empty string becomes "0" so Float.parseFloat gives 0 instead of throwing; null is
			// stored unchanged.
			if ("".equals(foodKcal)) {
				foodKcal = "0";
			}
			FoodKcal = foodKcal;
		}

		public String getFoodName() {
			return FoodName;
		}

		public void setFoodName(String foodName) {
			FoodName = foodName;
		}

		public String getFoodNameCate() {
			return FoodNameCate;
		}

		public void setFoodNameCate(String foodNameCate) {
			FoodNameCate = foodNameCate;
		}

		public String getFoodQuan() {
			return FoodQuan;
		}

		public void setFoodQuan(String foodQuan) {
			FoodQuan = foodQuan;
		}

		public String getFoodQuanFactor() {
			return FoodQuanFactor;
		}

		public void setFoodQuanFactor(String foodQuanFactor) {
			FoodQuanFactor = foodQuanFactor;
		}

		public String getFoodRef() {
			return FoodRef;
		}

		public void setFoodRef(String foodRef) {
			FoodRef = foodRef;
		}

		public String getFoodUnit() {
			return FoodUnit;
		}

		public void setFoodUnit(String foodUnit) {
			FoodUnit = foodUnit;
		}

		public String getFoodcode() {
			return Foodcode;
		}

		public void setFoodcode(String foodcode) {
			Foodcode = foodcode;
		}

		public String getImage() {
			return Image;
		}

		public void setImage(String image) {
			Image = image;
		}

		public String getImgName() {
			return ImgName;
		}

		public void setImgName(String imgName) {
			ImgName = imgName;
		}

		public String getInputType() {
			return InputType;
		}

		public void setInputType(String inputType) {
			InputType = inputType;
		}

		public String getIsCrl() {
			return IsCrl;
		}

		public void setIsCrl(String isCrl) {
			IsCrl = isCrl;
		}

		public String getIsFruit() {
			return IsFruit;
		}

		public void setIsFruit(String isFruit) {
			IsFruit = isFruit;
		}

		public String getIsFts() {
			return IsFts;
		}

		public void setIsFts(String isFts) {
			IsFts = isFts;
		}

		public String getIsMet() {
			return IsMet;
		}

		public void setIsMet(String isMet) {
			IsMet = isMet;
		}

		public String getIsMlk() {
			return IsMlk;
		}

		public void setIsMlk(String isMlk) {
			IsMlk = isMlk;
		}

		public String getIsTFA() {
			return IsTFA;
		}

		public void setIsTFA(String isTFA) {
			IsTFA = isTFA;
		}

		public String getIsTsg() {
			return IsTsg;
		}

		public void setIsTsg(String isTsg) {
			IsTsg = isTsg;
		}

		public String getIsVeg() {
			return IsVeg;
		}

		public void setIsVeg(String isVeg) {
			IsVeg = isVeg;
		}

		public String getK() {
			return K;
		}

		public void setK(String k) {
			K = k;
		}

		public String getMakeFoodCode() {
			return MakeFoodCode;
		}

		public void setMakeFoodCode(String makeFoodCode) {
			MakeFoodCode = makeFoodCode;
		}

		/**
		 * Returns the slot code (B, L, D, M or E) that setFoodAdvicesInScreen switches on.
		 */
		public String getMealTime() {
			return MealTime;
		}

		public void setMealTime(String mealTime) {
			MealTime = mealTime;
		}

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getNA() {
			return NA;
		}

		public void setNA(String nA) {
			NA = nA;
		}

		public String getNext() {
			return Next;
		}

		public void setNext(String next) {
			Next = next;
		}

		public String getPrev() {
			return Prev;
		}

		public void setPrev(String prev) {
			Prev = prev;
		}

		public String getPro() {
			return Pro;
		}

		public void setPro(String pro) {
			Pro = pro;
		}

		/**
		 * A value of "0" in the first element makes resFoodAdviceExist show the no-data message.
		 */
		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getSFA() {
			return SFA;
		}

		public void setSFA(String sFA) {
			SFA = sFA;
		}

		public String getSN() {
			return SN;
		}

		public void setSN(String sN) {
			SN = sN;
		}

		public String getSQL() {
			return SQL;
		}

		public void setSQL(String sQL) {
			SQL = sQL;
		}

		public String getTdf() {
			return Tdf;
		}

		public void setTdf(String tdf) {
			Tdf = tdf;
		}

		public String getUFA() {
			return UFA;
		}

		public void setUFA(String uFA) {
			UFA = uFA;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getWeight() {
			return Weight;
		}

		public void setWeight(String weight) {
			Weight = weight;
		}

		public String getYear() {
			return Year;
		}

		public void setYear(String year) {
			Year = year;
		}

		public String getIsUpdate() {
			return isUpdate;
		}

		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}

		/**
		 * Read only from the first entry, as the day total shown in tvTotalKcal. It is separate
		 * from the per-item FoodKcal.
		 */
		public String getKcal() {
			return kcal;
		}

		public void setKcal(String kcal) {
			// Unlike setFoodKcal, an empty string is kept. The total then fails to parse in
			// setFoodAdvicesInScreen and shows as 0.
			this.kcal = kcal;
		}

	}
}
