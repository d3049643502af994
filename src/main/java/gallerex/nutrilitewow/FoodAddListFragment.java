/*
 * Shows the foods recorded for one day and meal time and lets the user open, add or delete them,
 * then go back to the main screen. onCreateView reads the arguments, builds the views and starts
 * callFoodList, which fetches the meal's rows through AQuery. The rows go into item_details, the
 * list shared with FoodListBaseAdapter, and their energy total goes into the list footer. Tapping
 * a row opens the step 2 or step 3 fragment, the footer button opens step 1, and the save controls
 * call FoodMainActivity.goMain. foodDelete posts a delete and removes the row at a given index
 * from the same shared list.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.FoodListBaseAdapter;
import jalveno.bodykey.bean.FoodItemDetails;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddListFragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddListFragment extends Fragment implements View.OnClickListener {
	final String TAG = "FoodAddListFragment";

	private AQuery aq;

	private LayoutInflater mInflater;
	private FoodListBaseAdapter mAdapter;

	View view;
	LinearLayout footer;
	LinearLayout loading;

	TextView txt_title;
	TextView txt_totalkcal;

	ImageButton btn_save;

	TextView tvSave;

	String Year;
	String Month;
	String Day;

	/**
	 * Meal type used as the query key for loading and deleting, and for the title.
	 */
	String foodType;
	/**
	 * Serial number of a food just saved; the row with this SN is marked "y" and the total text
	 * gets the point color.
	 */
	String returnSN;
	/**
	 * Only checked for null: when present, saving returns to main with the original foodType.
	 */
	String returnKcal;

	ArrayList<FoodItemDetails> item_details;

	private ListView listview;

	/**
	 * Set to foodType only after a successful delete, so the save branch can pass the meal type
	 * back to main.
	 */
	String newFoodType;
	String newFlag;

	private String m_strMealTime = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		aq = new AQuery(getActivity());

		// Arguments must be read before setInit, which uses foodType to build the title.
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		foodType = getArguments().getString("foodType");
		returnSN = getArguments().getString("returnSN");
		returnKcal = getArguments().getString("returnKcal");
		m_strMealTime = getArguments().getString("strMealTime");
		newFlag = getArguments().getString("newFlag");

		view = inflater.inflate(R.layout.food_add_list_fragment, container,
				false);

		// The footer is inflated before setInit because setInit attaches it to the list and looks
		// up loading and txt_totalkcal inside it.
		footer = (LinearLayout) inflater.inflate(
				R.layout.listview_foodlist_footer, null);

		setInit();

		btn_save.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		footer.findViewById(R.id.btn_addfood).setOnClickListener(this);

		// This list object is shared by reference with the adapter, so later add and remove calls
		// only need notifyDataSetChanged.
		item_details = new ArrayList<FoodItemDetails>();

		mAdapter = new FoodListBaseAdapter(getActivity(), item_details);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view1,
					int position, long id) {
				// A tap on the footer row gives a null item here, so it skips navigation but still
				// clears the new marks below.
				Object obj = parent.getItemAtPosition(position);
				if (obj != null) {
					FoodItemDetails paramObject = (FoodItemDetails) obj;

					Bundle bundle = new Bundle();
					bundle.putString("nType", "update");
					// The later putString under "foodSN" replaces this int, since a Bundle keeps
					// one value per key.
					bundle.putInt("foodSN", 0); // 사용안함
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);

					// Several values are stored under more than one key spelling; a receiver
					// reading a given spelling only finds the value if that exact key is kept.
					bundle.putString("SN", paramObject.getFoodSN());
					bundle.putString("foodSN", paramObject.getFoodSN());
					bundle.putString("Foodcode", paramObject.getFoodCode());
					bundle.putString("search", paramObject.getFoodName());
					bundle.putString("foodType", paramObject.getMealTime());

					bundle.putString("foodKcal", paramObject.getFoodKcal());
					bundle.putString("FoodKcal", paramObject.getFoodKcal());

					bundle.putString("foodQuan", paramObject.getFoodQuan());
					bundle.putString("FoodQuan", paramObject.getFoodQuan());

					bundle.putString("foodUnit", paramObject.getFoodUnit());
					bundle.putString("FoodUnit", paramObject.getFoodUnit());

					bundle.putString("FoodQuanFactor",
							paramObject.getFoodQuanFactor());
					bundle.putString("foodQuanFactor",
							paramObject.getFoodQuanFactor());
					bundle.putString("foodQuanFac",
							paramObject.getFoodQuanFactor());
					bundle.putString("Weight", paramObject.getFoodWeight());
					bundle.putString("InputType", paramObject.getInputType());
					bundle.putString("strMealTime", m_strMealTime);

					// A blank food code or the fixed code "100000000" opens step 2; any other code
					// opens step 3, which is first registered with the activity through
					// settingAddFragment3.
					if ("".equals(paramObject.getFoodCode())
							|| "100000000".equals(paramObject.getFoodCode())) {
						Fragment fragment = new FoodAddStep2Fragment();
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.setBreadCrumbTitle(13)
								.add(R.id.main_fragment, fragment)
								.addToBackStack(null).commit();
					} else {
						Fragment fragment = new FoodAddStep3Fragment();
						fragment.setArguments(bundle);
						((FoodMainActivity) getActivity())
								.settingAddFragment3(fragment);
						getFragmentManager().beginTransaction()
								.setBreadCrumbTitle(15)
								.add(R.id.main_fragment, fragment)
								.addToBackStack(null).commit();

						listview.setVisibility(View.INVISIBLE);
						listview.setVisibility(View.VISIBLE);
					}
				}

				// Runs for every tap, so the "y" highlight from a fresh save is dropped once the
				// user moves on.
				changeNewItemNone();
			}
		});

		// The footer was already added in setInit; on older Android versions, addFooterView must
		// come before setAdapter.
		listview.setAdapter(mAdapter);
		((FoodListBaseAdapter) mAdapter).foodAddListFragment = this;

		callFoodList();
		return view;

	}

	private void setInit() {
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		txt_title = (TextView) view.findViewById(R.id.txt_title);

		listview = (ListView) view.findViewById(R.id.listView);

		tvSave = (TextView) view.findViewById(R.id.tvSave);
		btn_save = (ImageButton) view.findViewById(R.id.btn_save);

		// Header and footer views wrap the adapter, so list positions past the last food refer to
		// this footer.
		listview.addFooterView(footer);

		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_totalkcal = (TextView) footer.findViewById(R.id.txt_totalkcal);

		txt_title.setText(CommonFc.getFoodType(getActivity(), foodType) + " ");

	}

	/**
	 * Loads the foods entered for the selected day and meal time.
	 */
	private void callFoodList() {
		// The progress dialog opened here is closed at the end of the callback, after both the
		// success path and the network failure path.
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
		Bundle b = new Bundle();
		b.putString("i_UID",
				NemoPreferManager.getMyUID(getActivity())
				);
		b.putString("i_year", Year);
		b.putString("i_month", Month);
		b.putString("i_day", Day);
		b.putString("i_mealTime", foodType);

		String url = InLABURL.makeFood_GetJsonInputMealData(b);

		// AQuery runs this callback on the UI thread, so it can update the views directly.
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			public void callback(String url, JSONArray json, AjaxStatus status) {

				// A null array means the request failed; it shows a toast and leaves the list
				// empty.
				if (json != null) {
					try {

						int icount = json.length();

						int nTotalKcal = 0;
						int nTotalKj = 0; // KJ 단위의 열량

						// Rows are appended to item_details as it stands, without clearing it
						// first.
						for (int i = 0; i < icount; i++) {

							// Rows whose "Result" is "0" are skipped, so they add nothing to the
							// list or the totals.
							if ("0".equals(json.getJSONObject(i).getString(
									"Result"))) {

							} else {

								FoodItemDetails item_detail = new FoodItemDetails();

								item_detail.setFoodSN(json.getJSONObject(i)
										.getString("SN"));
								item_detail.setMealTime(foodType);
								item_detail.setFoodName(json.getJSONObject(i)
										.getString("FoodName"));
								item_detail.setFoodKcal(json.getJSONObject(i)
										.getString("FoodKcal"));
								item_detail.setFoodCode(json.getJSONObject(i)
										.getString("Foodcode"));

								item_detail.setFoodCode(json.getJSONObject(i)
										.getString("Foodcode"));

								String strFoodUnit = "";
								strFoodUnit = json
										.getJSONObject(i)
										.getString("FoodUnit");
								if (strFoodUnit == null
										|| strFoodUnit.isEmpty()) {
									strFoodUnit = "";
								}

								item_detail.setFoodUnit(strFoodUnit);

								item_detail.setFoodQuan(json.getJSONObject(i)
										.getString("FoodQuan"));
								item_detail
										.setFoodQuanFactor(json
												.getJSONObject(i).getString(
														"FoodQuanFactor"));

								item_detail.setFoodWeight(json.getJSONObject(i)
										.getString("Weight"));

								item_detail.setInputType(json.getJSONObject(i)
										.getString("InputType"));

								// The row matching returnSN is marked "y", and the image save
								// button is swapped for the text one; every other row is marked
								// "n".
								if (returnSN != null
										&& returnSN.equals(json.getJSONObject(i)
												.getString("SN"))) {
									btn_save.setVisibility(View.INVISIBLE);
									tvSave.setVisibility(View.VISIBLE);

									item_detail.setNewType("y");
								}
								else {
									item_detail.setNewType("n");
								}

								// Each kcal value is cut to an int before it is added: for 120.7
								// and 80.6 the total is 120 + 80 = 200. If the number fails to
								// parse, the row is still listed but is left out of both totals.
								try {
									nTotalKcal += (int) Float.parseFloat(json
											.getJSONObject(i).getString(
													"FoodKcal"));
									nTotalKj += UnitEnergy
											.convertOnlyValueSimple(
													getActivity(),
													Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
								} catch (Exception e) {
									e.printStackTrace();
								}

								item_details.add(item_detail);
							}
						} // for

						mAdapter.notifyDataSetChanged();

						loading.setVisibility(View.GONE);

						String strTotalKcal = "";
						String strTotalKj = "";
						// A zero total leaves the string empty, so the footer shows no text
						// instead of "0".
						if (nTotalKcal != 0) {
							strTotalKcal = nTotalKcal
									+ getString(R.string.settingsUnitKcal);
						}
						if (nTotalKj != 0) {
							strTotalKj = nTotalKj
									+ getString(R.string.settingsUnitKj);
						}

						// 설정 값에 의해 Kcal 또는 Kj로 단위 설정
						if (NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj))) {
							txt_totalkcal.setText(strTotalKj);
						} else {
							txt_totalkcal.setText(strTotalKcal);
						}

						if (returnSN != null) {
							txt_totalkcal.setTextColor(getResources().getColor(
									R.color.textGreen));
							if (Flag.APP_2 == APP.BODYKEY_SEA) {
								txt_totalkcal.setTextColor(getResources()
										.getColor(R.color.bodykey_text_point));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(aq.getContext(),
							getText(R.string.common_network_wrong), Toast.LENGTH_LONG)
							.show();
				}
				CommonFc.CancelProgress();
			}
		});

	}

	public void showList() {
		listview.setVisibility(View.VISIBLE);
	}

	/**
	 * nPosition must still index the same food in item_details when the reply arrives, because
	 * that index is removed on success.
	 */
	public void foodDelete(String strSN, String strFoodcode, final int nPosition) {

		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

		String url = InLABURL.makeFood_SetJsonDelFood();
		JSONObject param = new JSONObject();

		try {
			param.putOpt("UID",
					NemoPreferManager.getMyUID(getActivity()).toString());
			param.putOpt("Year", Year);
			param.putOpt("Month", Month);
			param.putOpt("Day", Day);
			param.putOpt("MealTime", foodType);
			param.putOpt("Foodcode", strFoodcode);
			param.putOpt("SN", strSN);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		aq.post(url, param, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject result,
							AjaxStatus status) {

						if (result != null) {
							try {
								String oriResult = result.get("Result")
										.toString();
								result.get("Msg").toString();

								// Any "Result" other than "1" counts as a failure and shows the
								// server's "Msg" in an alert.
								if (!"1".equals(oriResult)) {
									CommonFc
											.noticeAlert(
													getActivity(),
													getText(R.string.food_alert_delete)
															+ "\n\n"
															+ result.get("Msg")
																	.toString());
								} else {
									item_details.remove(nPosition);
									mAdapter.notifyDataSetChanged();

									// The new total comes from the server reply and is not
									// recomputed from the list; convertEnergy below converts the
									// "kcal" text to the chosen unit.
									String strKcal = result.get("FoodKcal")
											.toString();
									txt_totalkcal.setText(strKcal + "kcal");
									txt_totalkcal.setTextColor(getResources()
											.getColor(R.color.textGreen));
									if (Flag.APP_2 == APP.BODYKEY_SEA) {
										txt_totalkcal.setTextColor(getResources()
												.getColor(
														R.color.bodykey_text_point));
									}

									// kcal 부분 단위를 설정에 따라 변경
									UnitEnergy.convertEnergy(getActivity(), txt_totalkcal);

									// Records that this meal changed, so saving returns to main
									// with this meal type.
									newFoodType = foodType;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// ajax error, show error code
							String errorMsg = status.getError();
							Log.d("json", String.valueOf(errorMsg));

							CommonFc
									.noticeAlert(
											getActivity(),
											getText(R.string.food_alert_delete)
													+ "\n\n" + errorMsg);
						}
						CommonFc.CancelProgress();
					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Opens step 1 for the same day and meal with bSkipMeal set to true; the new fragment is
		// registered through settingAddFragment.
		case R.id.btn_addfood:
			Fragment fragment = new FoodAddStep1Fragment();
			Bundle bundle = new Bundle();
			bundle.putString("Year", Year);
			bundle.putString("Month", Month);
			bundle.putString("Day", Day);
			bundle.putString("foodType", foodType);
			bundle.putBoolean("bSkipMeal", true);
			bundle.putString("strMealTime", m_strMealTime);

			fragment.setArguments(bundle);
			((FoodMainActivity) getActivity()).settingAddFragment(fragment);
			getFragmentManager().beginTransaction().setBreadCrumbTitle(11)
					.add(R.id.main_fragment, fragment).addToBackStack(null)
					.commit();
			changeNewItemNone();
			break;
		case R.id.btn_save:
		case R.id.tvSave:
			// The dashboard update flag is set before leaving, whichever branch below is taken.
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			// The goMain meal argument is chosen in this order: the original foodType when
			// returnKcal was given, then newFoodType after a delete, otherwise blank. The date is
			// always Year, Month and Day joined with dots.
			if (returnKcal != null) {
				((FoodMainActivity) getActivity())
						.goMain(foodType, Year+"."+Month+"."+Day, "", "");
			} else if (//
					newFoodType != null //
					&& !"".equals(newFoodType)) {
				((FoodMainActivity) getActivity()).goMain(newFoodType,
						Year+"."+Month+"."+Day, "", "");
			} else {
				((FoodMainActivity) getActivity()).goMain("",
						Year+"."+Month+"."+Day, "", "");
			}

			break;
		}
	}

	/**
	 * Resets every row's mark to "n" and refreshes the adapter; an empty or null list is left
	 * alone.
	 */
	private void changeNewItemNone() {
		if (item_details != null && item_details.size() > 0) {
			for (int i = 0; i < item_details.size(); i++) {
				item_details.get(i).setNewType("n");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Applies the point color to the total: green by default, or the BODYKEY_SEA color when that
	 * app flag is set.
	 */
	public void totalKcalPoint() {
		txt_totalkcal.setTextColor(getResources().getColor(R.color.textGreen));
		if (Flag.APP_2 == APP.BODYKEY_SEA) {
			txt_totalkcal.setTextColor(getResources().getColor(
					R.color.bodykey_text_point));
		}
	}

	public void onResume() {
		super.onResume();

		// 키보드 내리기
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view, a new View is created so that hideSoftInputFromWindow still has a
		// view to take a window token from.
		View v = getActivity().getCurrentFocus();
		if (v == null) {
			v = new View(getActivity());
		}
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		FoodAddListFragmentStyler s_fs = new FoodAddListFragmentStyler(
				getActivity());
	}

	/**
	 * Back always returns to main with a blank meal type, unlike save, which can pass one.
	 */
	public void backPressControl() {
		((FoodMainActivity) getActivity()).goMain("",
				Year+"."+Month+"."+Day, "", "");
	}
}
