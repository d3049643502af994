/*
 * Shows the user's food advice entries for one date as a list and lets the user pick one.
 * onCreateAbs sets the layout, init binds the views, and reqAdviceList fetches a JSON array from
 * the advice service for getUid() and the date string from getYYYYMMDDfromIntent(). Each array
 * element becomes a BodykeySeaFoodAdviceListVO. Entries without a usable FoodDate are dropped, and
 * the rest are shown newest first. Choosing a row hands its SN to BodykeySeaFoodAdviceActivity
 * through a static setter and closes this screen. An empty result or a failure while binding opens
 * a dialog whose only button also closes it.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.BodykeySeaFoodAdviceListAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaFoodAdviceListActivity extends AdviceListActivity {
	/**
	 * Holds one advice entry from the response. Only FoodDate, FoodCate and SN are read from JSON
	 * in this class, so every other field stays null unless its setter is called, and code reading
	 * them must allow null.
	 */
	public class BodykeySeaFoodAdviceListVO {
		private String Pro;
		private String IsFruit;
		private String IsTsg;
		private String IsTFA;
		private String MakeFoodCode;
		private String CA;
		private String Day;
		private String Month;
		private String FoodName;
		private String K;
		private String Year;
		private String Car;
		private String Weight;
		private String Foodcode;
		private String Image;
		private String IsMlk;
		private String Msg;
		private String Prev;
		private String isUpdate;
		private String SFA;
		private String Result;
		private String SQ;
		private String IsCrl;
		private String FoodQuanFactor;
		private String InputType;
		private String Fat;
		private String FoodDate;
		private String FoodDBVer;
		private String kcal;
		private String SN;
		private String FoodNameCate;
		private String CHOLE;
		private String FoodKcal;
		private String Tdf;
		private String Next;
		private String FoodQuan;
		private String ImgName;
		private String FoodUnit;
		private String FoodRef;
		private String FoodCate;
		private String UID;
		private String UFA;
		private String IsMet;
		private String NA;
		private String MealTime;
		private String IsVeg;
		private String IsFts;

		/**
		 * Uses getString, so a missing FoodDate, FoodCate or SN key throws JSONException and the
		 * caller skips that element. A JSON null value comes back as the text "null" rather than
		 * Java null.
		 */
		public BodykeySeaFoodAdviceListVO(JSONObject jsonObj)
				throws JSONException {
			setFoodDate(jsonObj.getString("FoodDate"));
			setFoodCate(jsonObj.getString("FoodCate"));
			setSN(jsonObj.getString("SN"));
		}

		public String getPro() {
			return Pro;
		}

		public void setPro(String pro) {
			Pro = pro;
		}

		public String getIsFts() {
			return IsFts;
		}

		public void setIsFts(String isFts) {
			IsFts = isFts;
		}

		public String getIsFruit() {
			return IsFruit;
		}

		public void setIsFruit(String isFruit) {
			IsFruit = isFruit;
		}

		public String getIsTsg() {
			return IsTsg;
		}

		public void setIsTsg(String isTsg) {
			IsTsg = isTsg;
		}

		public String getIsTFA() {
			return IsTFA;
		}

		public void setIsTFA(String isTFA) {
			IsTFA = isTFA;
		}

		public String getMakeFoodCode() {
			return MakeFoodCode;
		}

		public void setMakeFoodCode(String makeFoodCode) {
			MakeFoodCode = makeFoodCode;
		}

		public String getCA() {
			return CA;
		}

		public void setCA(String cA) {
			CA = cA;
		}

		public String getDay() {
			return Day;
		}

		public void setDay(String day) {
			Day = day;
		}

		public String getMonth() {
			return Month;
		}

		public void setMonth(String month) {
			Month = month;
		}

		public String getFoodName() {
			return FoodName;
		}

		public void setFoodName(String foodName) {
			FoodName = foodName;
		}

		public String getK() {
			return K;
		}

		public void setK(String k) {
			K = k;
		}

		public String getYear() {
			return Year;
		}

		public void setYear(String year) {
			Year = year;
		}

		public String getCar() {
			return Car;
		}

		public void setCar(String car) {
			Car = car;
		}

		public String getWeight() {
			return Weight;
		}

		public void setWeight(String weight) {
			Weight = weight;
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

		public String getIsMlk() {
			return IsMlk;
		}

		public void setIsMlk(String isMlk) {
			IsMlk = isMlk;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getPrev() {
			return Prev;
		}

		public void setPrev(String prev) {
			Prev = prev;
		}

		public String getIsUpdate() {
			return isUpdate;
		}

		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}

		public String getSFA() {
			return SFA;
		}

		public void setSFA(String sFA) {
			SFA = sFA;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getSQ() {
			return SQ;
		}

		public void setSQ(String sQ) {
			SQ = sQ;
		}

		public String getIsCrl() {
			return IsCrl;
		}

		public void setIsCrl(String isCrl) {
			IsCrl = isCrl;
		}

		public String getFoodQuanFactor() {
			return FoodQuanFactor;
		}

		public void setFoodQuanFactor(String foodQuanFactor) {
			FoodQuanFactor = foodQuanFactor;
		}

		public String getInputType() {
			return InputType;
		}

		public void setInputType(String inputType) {
			InputType = inputType;
		}

		public String getFat() {
			return Fat;
		}

		public void setFat(String fat) {
			Fat = fat;
		}

		public String getFoodDate() {
			return FoodDate;
		}

		public void setFoodDate(String foodDate) {
			FoodDate = foodDate;
		}

		public String getFoodDBVer() {
			return FoodDBVer;
		}

		public void setFoodDBVer(String foodDBVer) {
			FoodDBVer = foodDBVer;
		}

		public String getKcal() {
			return kcal;
		}

		public void setKcal(String kcal) {
			this.kcal = kcal;
		}

		public String getSN() {
			return SN;
		}

		public void setSN(String sN) {
			SN = sN;
		}

		public String getFoodNameCate() {
			return FoodNameCate;
		}

		public void setFoodNameCate(String foodNameCate) {
			FoodNameCate = foodNameCate;
		}

		public String getCHOLE() {
			return CHOLE;
		}

		public void setCHOLE(String cHOLE) {
			CHOLE = cHOLE;
		}

		public String getFoodKcal() {
			return FoodKcal;
		}

		public void setFoodKcal(String foodKcal) {
			FoodKcal = foodKcal;
		}

		public String getTdf() {
			return Tdf;
		}

		public void setTdf(String tdf) {
			Tdf = tdf;
		}

		public String getNext() {
			return Next;
		}

		public void setNext(String next) {
			Next = next;
		}

		public String getFoodQuan() {
			return FoodQuan;
		}

		public void setFoodQuan(String foodQuan) {
			FoodQuan = foodQuan;
		}

		public String getImgName() {
			return ImgName;
		}

		public void setImgName(String imgName) {
			ImgName = imgName;
		}

		public String getFoodUnit() {
			return FoodUnit;
		}

		public void setFoodUnit(String foodUnit) {
			FoodUnit = foodUnit;
		}

		public String getFoodRef() {
			return FoodRef;
		}

		public void setFoodRef(String foodRef) {
			FoodRef = foodRef;
		}

		public String getFoodCate() {
			return FoodCate;
		}

		public void setFoodCate(String foodCate) {
			FoodCate = foodCate;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getUFA() {
			return UFA;
		}

		public void setUFA(String uFA) {
			UFA = uFA;
		}

		public String getIsMet() {
			return IsMet;
		}

		public void setIsMet(String isMet) {
			IsMet = isMet;
		}

		public String getNA() {
			return NA;
		}

		public void setNA(String nA) {
			NA = nA;
		}

		public String getMealTime() {
			return MealTime;
		}

		public void setMealTime(String mealTime) {
			MealTime = mealTime;
		}

		public String getIsVeg() {
			return IsVeg;
		}

		public void setIsVeg(String isVeg) {
			IsVeg = isVeg;
		}

	}

	@Override
	public void onCreateAbs() {
		setContentView(R.layout.bodykey_sea_food_advice_list_activity);
	}

	@Override
	public void init() {

		leftArea = (LinearLayout) findViewById(R.id.bodykey_sea_food_advice_list_left_area);
		leftAreaParam = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
		rightArea = (LinearLayout) findViewById(R.id.bodykey_sea_food_advice_list_right_area);
		rightAreaParam = (LinearLayout.LayoutParams) rightArea
				.getLayoutParams();
		// Widens the right area to the full screen width. The left area's parameters are captured
		// here but not changed.
		rightAreaParam.width = getScreenWidth();
		rightArea.setLayoutParams(rightAreaParam);
		adviceListsView = (ListView) findViewById(R.id.bodykey_sea_food_advice_list_list_view);
		// A null divider together with zero height removes the separator lines between rows.
		adviceListsView.setDivider(null);
		adviceListsView.setDividerHeight(0);
	}

	@Override
	public void reqAdviceList() {
		reqFoodAdviceList();
	}

	/**
	 * Runs asynchronously. The progress indicator starts before the request and is stopped first
	 * thing in the callback, on success and failure alike, so every start has a matching stop.
	 */
	private void reqFoodAdviceList() {
		String ADate = getYYYYMMDDfromIntent();
		String queryUrl = BodykeySeaURL.getFoodAdviceList(getUid(), ADate);
		progressStart();
		aq.ajax(queryUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jsonExercise,
					AjaxStatus status) {

				progressStop();
				// A null array means the request failed or the body was not a JSON array. The user
				// gets a network toast and no adapter is set.
				if (jsonExercise == null) {
					BodykeySeaFoodAdviceListActivity.this
							.toastLong(R.string.common_network_wrong);
				} else {
					resFoodAdviceListExist(jsonExercise);
				}
			}
		});
	}

	/**
	 * Converts the array into list rows. Example: elements with FoodDate "A", "" and "C" give a
	 * temp list [A, C], which the reverse turns into [C, A], so the last element the server sent
	 * is shown at the top.
	 */
	private void resFoodAdviceListExist(JSONArray jsonObject) {
		Log.d("ExerciseAdviceList", jsonObject.toString());
		ArrayList<BodykeySeaFoodAdviceListVO> tempList = new ArrayList<BodykeySeaFoodAdviceListVO>();

		for (int i = 0; i < jsonObject.length(); i++) {
			try {
				// An element that is not an object or lacks one of the three keys throws here. The
				// catch skips only that element, so one bad entry does not lose the rest.
				BodykeySeaFoodAdviceListVO VO = new BodykeySeaFoodAdviceListVO(
						jsonObject.getJSONObject(i));
				// Treats Java null, empty text and the literal text "null" alike as having no
				// date, since getString turns a JSON null into "null". Such entries are left out
				// of the list.
				String foodDate = VO.getFoodDate();
				if (foodDate == null || "".equals(foodDate)
						|| "null".equals(foodDate)) {
				} else {
					tempList.add(VO);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 거꾸로 표현, 최신항목이 top에 있게 함.
		Collections.reverse(tempList);
		// Only entries that survived parsing and the date filter count, so a non-empty response
		// can still end in the empty dialog.
		if (tempList.size() == 0) {
			showEmptyPopup();
		} else {
			setListView(tempList);
		}
	}

	private void resFoodAdviceListNotExist() {
	}

	/**
	 * Binds the already reversed list, and the adapter also receives the SN from the intent. Any
	 * exception while binding falls back to the empty dialog, which closes the screen.
	 */
	public void setListView(ArrayList<BodykeySeaFoodAdviceListVO> list) {
		try {
			// 최신 어드바이스가 상위에 있도록 표현
			adviceListsAdapter = new BodykeySeaFoodAdviceListAdapter(this,
					list, getSNfromIntent());

			adviceListsView.setAdapter(adviceListsAdapter);

			adviceListsView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The position indexes the adapter's list, so it points into the
							// reversed order seen on screen.
							BodykeySeaFoodAdviceListVO curVO = (BodykeySeaFoodAdviceListVO) adviceListsAdapter
									.getItem(position);
							// The chosen SN is passed through a static setter on
							// BodykeySeaFoodAdviceActivity rather than an intent result, and then
							// this screen closes.
							BodykeySeaFoodAdviceActivity.setSN(curVO.getSN());
							closeActivity(null);
						};
					});

		} catch (Exception e) {
			showEmptyPopup();
		}
	}

	private void showEmptyPopup() {
		// Not cancelable, so back or an outside tap cannot dismiss it. The confirm button is the
		// only way out, and it closes the activity.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.bodykey_sea_no_advice_list)
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						BodykeySeaFoodAdviceListActivity.this
								.closeActivity(null);
					}
				}).create();

		// If show() or SetAlert throws, the exception is printed and swallowed, and the screen
		// stays open.
		try {
			dialog.show();
			SetAlert(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
