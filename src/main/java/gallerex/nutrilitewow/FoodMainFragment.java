/*
 * Shows one day's food diary, with breakfast, lunch, dinner and snack cards, and opens the add or
 * list screens for a meal. onCreateView reads the date and meal arguments, binds the views in
 * setInit, and starts callFoodData. callFoodData asks the server for that day's rows, fills the
 * per-meal counters, texts and last food codes, and then calls foodSetting to colour the cards and
 * total the calories. The shared Calendar c and the Year/Month/Day fields hold the shown date.
 * Prev and Next move that date, and goNextStep reads it when it builds the arguments for the child
 * fragment.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat") public class FoodMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and set on every onCreateView, so it holds the most recently attached activity.
     * setMonthDayWeek reads it for the date format, so it must be assigned before setInit runs.
     */
    public static Activity mActivity;
    View view;
    final String TAG = "FoodMainFragment"; //클래스의 이름(TAG)
    /**
     * Compared against the food code that the server returns for a meal. A code equal to "Skip",
     * or an empty one, opens the add screen in skip mode; a code equal to "Simple" opens it in
     * simple mode.
     */
    final String SKIP_MEAL = "Skip";
    final String SIMPLE_MEAL = "Simple";
    String strSkipMeal = "";

    /**
     * Running item counts per meal. The callFoodData callback increments them and never resets
     * them, so each caller must zero them before reloading a date, as the Prev and Next handlers
     * do.
     */
    int breakfastCnt = 0;
    int launchCnt = 0;
    int dinnerCnt = 0;
    int snackCnt = 0;
    /**
     * Day totals kept for the loaded date: kcal is the sum of truncated per-item kcal, and kJ is
     * the sum of the per-item conversions.
     */
    int totalKcal = 0;
    int totalKj = 0;
    /**
     * The date currently shown. It starts as the device's current date, but setInit overwrites it
     * from the "today" argument, and Prev and Next move it one day at a time.
     */
    private Calendar c = Calendar.getInstance();
    int Year = c.get(Calendar.YEAR);
    int Month = c.get(Calendar.MONTH) + 1;
    int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Meal letter passed to child fragments ("B", "L", "D" or "S"). Unlike foodType, lunch is "L"
     * here.
     */
    private String m_strMealTime = null;
    private boolean m_bQuickMenu = false;

    /**
     * The Foodcode of the last row seen for each meal. It is reset to "-" before every load; "-"
     * is neither empty nor "Skip" nor "Simple", so a meal with no rows opens the plain add screen.
     */
    private String m_strCodeBreakfast, m_strCodeLunch, m_strCodeDinner;

    {
        m_strCodeBreakfast = "-";
        m_strCodeLunch = "-";
        m_strCodeDinner = "-";
    }

    private AQuery aq;
    TextView txt_date, txt_week, txt_recomkcal, txt_totalkcal;
    ImageView btn_prev, btn_next;
    LinearLayout lay_breakfast, lay_launch, lay_dinner, lay_snack;
    TextView txt_breakfast_title, txt_breakfast_memo, txt_breakfast_kcal;
    TextView txt_launch_title, txt_launch_memo, txt_launch_kcal;
    TextView txt_dinner_title, txt_dinner_memo, txt_dinner_kcal;
    TextView txt_snack_title, txt_snack_memo, txt_snack_kcal;
    /**
     * today must be in the formatter's yyyy.MM.dd form. foodType uses "B", "N", "D" and "S", and
     * newFoodType names a meal whose items get the highlight colour in foodSetting.
     */
    String today, foodType, newFlag, newFoodType;
    /**
     * Parses the "today" argument only. On-screen dates use the pattern from DateFomat instead.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
    public FoodAddStep1Fragment foodAddStep1Fragment;
    public FoodAddListFragment foodAddListFragment;

    public FoodMainFragment() {
    }

    /**
     * The arguments are read before setInit because setInit parses today. callFoodData then loads
     * the rows asynchronously, so the cards are filled later in its callback, not before this
     * method returns. If a strMealTime argument is present, the matching child screen is opened
     * straight away, as a quick entry path.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFc.SetResources(getActivity());
        aq = new AQuery(getActivity());
        mActivity = getActivity();
        GoogleTracker.initializeGa(getActivity(), NemoPreferManager.getMyUID(getActivity()));
        GoogleTracker.SendView("View_Food");
        view = inflater.inflate(R.layout.food_main_fragment, container, false);
        // getArguments() must be non-null here. Missing string keys come back as null, and missing
        // boolean and int keys come back as false and 0.
        today = getArguments().getString("today");
        foodType = getArguments().getString("foodType");
        newFoodType = getArguments().getString("newFoodType");
        m_strMealTime = getArguments().getString("strMealTime");
        m_bQuickMenu = getArguments().getBoolean("bQuickMenu");

        // ConnectCamera makes the host activity open the camera at once. nFoodKcal selects the
        // mode of the direct meal entry further down.
        boolean bConnectCamera = getArguments().getBoolean("ConnectCamera");
        int nFoodKcal = getArguments().getInt("nFoodKcal");

        // Removes the #MEAL_TIME# placeholder together with a leading space, then without one, so
        // that no double space is left. It then puts the localized meal word in place of #MEAL#.
        String strFoodSkip = getString(R.string.food_skip);
        strFoodSkip = strFoodSkip.replace(" #MEAL_TIME#", "");
        strFoodSkip = strFoodSkip.replace("#MEAL_TIME#", "");
        strSkipMeal = strFoodSkip.replace("#MEAL#", getString(R.string.food_meal));

        setInit();
        view.findViewById(R.id.btnBackHome).setOnClickListener(this);
        view.findViewById(R.id.btn_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);
        view.findViewById(R.id.btnReport).setOnClickListener(this);
        lay_breakfast.setOnClickListener(this);
        lay_launch.setOnClickListener(this);
        lay_dinner.setOnClickListener(this);
        lay_snack.setOnClickListener(this);
        callFoodData();
        todayChk();
        // Total colour at creation: red when newFlag is "1" (the point colour on the BODYKEY_SEA
        // build), otherwise gray. foodSetting may set it again once the data arrives.
        if (newFlag != null && "1".equals(newFlag)) {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.inbody_red));
            if (Flag.APP_2 == APP.BODYKEY_SEA) {
                txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            }
        } else {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.textGray));
        }
        // Next is disabled when the shown date is the last allowed day; see nextButtonEnable.
        nextButtonEnable();

        if (bConnectCamera) {
            ((FoodMainActivity) getActivity()).goCamera();
        }


        // nFoodKcal picks the mode. With 0 it opens the add screen with skip set (count 0). With
        // -1 it opens the plain add screen (count 0, no skip). With any other value, such as 350,
        // the count is 1, so goNextStep opens the food list.
        if (m_strMealTime != null && !m_strMealTime.isEmpty()) {
            int nFoodCnt = 1;
            boolean bSkipMeal;
            if (nFoodKcal == 0) {
                nFoodCnt = 0;
                bSkipMeal = true;
            } else if (nFoodKcal != -1) {
                bSkipMeal = false;
            } else {
                nFoodCnt = 0;
                bSkipMeal = false;
            }

            // The "L" meal time maps to foodType "N", the lunch letter that the server rows use. A
            // snack is never passed as skipped.
            if ("B".equals(m_strMealTime)) {
                foodType = "B";
                goNextStep(nFoodCnt, bSkipMeal, false);
            } else if ("L".equals(m_strMealTime)) {
                foodType = "N";
                goNextStep(nFoodCnt, bSkipMeal, false);
            } else if ("D".equals(m_strMealTime)) {
                foodType = "D";
                goNextStep(nFoodCnt, bSkipMeal, false);
            } else if ("S".equals(m_strMealTime)) {
                foodType = "S";
                goNextStep(nFoodCnt, false, false);
            }
        }

        return view;
    }

    /**
     * Binds every card view and sets c to the parsed "today". It then fills the date labels and
     * the recommended-calorie line, which reads the user's stored target through
     * NemoPreferManager.getMyKcal.
     */
    private void setInit() {
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);
        btn_prev = (ImageView) view.findViewById(R.id.btn_prev);
        btn_next = (ImageView) view.findViewById(R.id.btn_next);
        lay_breakfast = (LinearLayout) view.findViewById(R.id.lay_breakfast);
        lay_launch = (LinearLayout) view.findViewById(R.id.lay_launch);
        lay_dinner = (LinearLayout) view.findViewById(R.id.lay_dinner);
        lay_snack = (LinearLayout) view.findViewById(R.id.lay_snack);
        txt_breakfast_title = (TextView) view.findViewById(R.id.txt_breakfast_title);
        txt_breakfast_kcal = (TextView) view.findViewById(R.id.txt_breakfast_kcal);
        txt_breakfast_memo = (TextView) view.findViewById(R.id.txt_breakfast_memo);

        txt_launch_title = (TextView) view.findViewById(R.id.txt_launch_title);
        txt_launch_kcal = (TextView) view.findViewById(R.id.txt_launch_kcal);
        txt_launch_memo = (TextView) view.findViewById(R.id.txt_launch_memo);
        txt_dinner_title = (TextView) view.findViewById(R.id.txt_dinner_title);
        txt_dinner_kcal = (TextView) view.findViewById(R.id.txt_dinner_kcal);
        txt_dinner_memo = (TextView) view.findViewById(R.id.txt_dinner_memo);
        txt_snack_title = (TextView) view.findViewById(R.id.txt_snack_title);
        txt_snack_kcal = (TextView) view.findViewById(R.id.txt_snack_kcal);
        txt_snack_memo = (TextView) view.findViewById(R.id.txt_snack_memo);

        // If the parse fails, wDate stays null and is passed to c.setTime, so today must always be
        // well-formed.
        Date wDate = null;
        try {
            wDate = formatter.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(wDate);

        setMonthDayWeek();
        // The label is composed in kcal, and UnitEnergy.convertEnergy then adjusts it to the
        // user's energy unit.
        txt_recomkcal.setText((String) getText(R.string.sports_main_target_step) + " " + CommonFc.dfd.format(Double.valueOf(NemoPreferManager.getMyKcal(getActivity()))) + "kcal");
        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);
    }

    /**
     * Recomputes Year, Month (1-based, from Calendar.MONTH + 1) and Day from c. It must run after
     * every change to c, because the request, the navigation and the child arguments all read
     * these fields and not c.
     */
    private void setMonthDayWeek() {
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);

        // Uses Locale.US, so names of months or days in the pattern come out in English whatever
        // the device locale.
        SimpleDateFormat outputFormater = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String strDateText = outputFormater.format(c.getTime());
        txt_date.setText(strDateText);
        // The date is zero-padded as yyyy-MM-dd before the comparison with CommonFc.endDate(); for
        // example, month 3 and day 7 become "03" and "07".
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
    }

    @Override public void onResume() {
        super.onResume();
        CommonFc.SetResources(getActivity());
    }

    /**
     * CommonFc.SetResources is re-run before each click is handled. The meal cards set foodType
     * and m_strMealTime before goNextStep, because goNextStep copies both into the child's
     * arguments.
     */
    @Override public void onClick(View v) {
        CommonFc.SetResources(getActivity());
        switch (v.getId()) {
            case R.id.btnBackHome:
                // The shown date is stored in the DataCenter singleton before the activity goes
                // home, so the next screen can pick it up.
                DataCenter.getInstance().setmYear(Year);
                DataCenter.getInstance().setmMonth(Month);
                DataCenter.getInstance().setmDay(Day);
                ((FoodMainActivity) getActivity()).goHome();
                break;
            case R.id.btnCamera:
                GoogleTracker.SendEvent("Evt_Food_TakePicture");
                ((FoodMainActivity) getActivity()).goCamera();
                break;
            case R.id.btnReport:
                GoogleTracker.SendEvent("Evt_Food_Report");
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                String posName = "front_food";
                intent.putExtra("posName", posName);
                startActivity(intent);
                break;
            // Moves back one day, refreshes the labels, and passes the new date to the activity as
            // unpadded "Y.M.D". It then zeroes the counters and totals before reloading, because
            // the callback only adds to them.
            case R.id.btn_prev:
                GoogleTracker.SendEvent("Evt_Food_Prev");
                try {
                    c.add(Calendar.DATE, -1);
                    setMonthDayWeek();
                    ((FoodMainActivity) getActivity()).changeDate(Year + "." + Month + "." + Day);
                    // Clearing newFoodType stops foodSetting from highlighting a meal on the new
                    // date.
                    newFoodType = "";
                    breakfastCnt = 0;
                    launchCnt = 0;
                    dinnerCnt = 0;
                    snackCnt = 0;
                    totalKcal = 0;
                    totalKj = 0;
                    callFoodData();
                    nextButtonEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try block, so the Next state is re-checked even when the move
                // or the reload throws.
                todayChk();
                break;
            // Mirror of Prev with +1 day. Next is made unclickable on the last allowed day, so
            // this handler cannot run past it.
            case R.id.btn_next:
                GoogleTracker.SendEvent("Evt_Food_Next");
                try {
                    c.add(Calendar.DATE, 1);
                    setMonthDayWeek();
                    ((FoodMainActivity) getActivity()).changeDate(Year + "." + Month + "." + Day);
                    newFoodType = "";
                    breakfastCnt = 0;
                    launchCnt = 0;
                    dinnerCnt = 0;
                    snackCnt = 0;
                    totalKcal = 0;
                    totalKj = 0;
                    callFoodData();
                    nextButtonEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                todayChk();
                break;
            // A meal counts as skipped when its last code is empty or "Skip", and as simple when
            // it is "Simple". Either flag sends goNextStep to the add screen even when items
            // exist.
            case R.id.lay_breakfast:
                foodType = "B";
                m_strMealTime = "B";
                boolean bSkipMeal = false;
                boolean bSimpleMeal = false;
                if (m_strCodeBreakfast.isEmpty() || SKIP_MEAL.equals(m_strCodeBreakfast)) {
                    bSkipMeal = true;
                } else if (SIMPLE_MEAL.equals(m_strCodeBreakfast)) {
                    bSimpleMeal = true;
                }

                goNextStep(breakfastCnt, bSkipMeal, bSimpleMeal);
                break;
            case R.id.lay_launch:
                foodType = "N";
                m_strMealTime = "L";

                bSkipMeal = false;
                bSimpleMeal = false;
                if (m_strCodeLunch.isEmpty() || SKIP_MEAL.equals(m_strCodeLunch)) {
                    bSkipMeal = true;
                } else if (SIMPLE_MEAL.equals(m_strCodeLunch)) {
                    bSimpleMeal = true;
                }

                goNextStep(launchCnt, bSkipMeal, bSimpleMeal);
                break;
            case R.id.lay_dinner:
                foodType = "D";
                m_strMealTime = "D";

                bSkipMeal = false;
                bSimpleMeal = false;
                if (m_strCodeDinner.isEmpty() || SKIP_MEAL.equals(m_strCodeDinner)) {
                    bSkipMeal = true;
                } else if (SIMPLE_MEAL.equals(m_strCodeDinner)) {
                    bSimpleMeal = true;
                }

                goNextStep(dinnerCnt, bSkipMeal, bSimpleMeal);
                break;
            // The snack card has no stored code, so it is always opened with skip and simple both
            // false.
            case R.id.lay_snack:
                foodType = "S";
                m_strMealTime = "S";
                goNextStep(snackCnt, false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the child screen. A positive count with neither flag set opens FoodAddListFragment;
     * anything else opens FoodAddStep1Fragment. For example, breakfastCnt 2 with code "Skip" still
     * opens Step1 with bSkipMeal true. The main contents are hidden first, and the child is added
     * on top of main_fragment with a back-stack entry.
     */
    private void goNextStep(int foodCnt, boolean bSkipMeal, boolean bSimpleMeal) {
        hideContents();
        NemoPreferManager.setKeepPhoto(getActivity(), "gone");
        String CodeStart = foodCnt > 0 ? "AddList" : "AddStep1";

        Fragment f = null;
        // Month and Day are passed zero-padded as two-digit strings and Year unpadded, matching
        // the request format used in callFoodData.
        if (CodeStart.equals("AddStep1") || bSkipMeal || bSimpleMeal) {
            GoogleTracker.SendView("View_Food_AddMeal");
            f = new FoodAddStep1Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("Year", String.valueOf(Year));
            bundle.putString("Month", String.format("%02d", Month));
            bundle.putString("Day", String.format("%02d", Day));
            bundle.putString("foodType", foodType);
            bundle.putString("newFlag", "");
            bundle.putBoolean("bSkipMeal", bSkipMeal);
            bundle.putBoolean("bSimpleMeal", bSimpleMeal);
            bundle.putString("strMealTime", m_strMealTime);
            bundle.putBoolean("bQuickMenu", m_bQuickMenu);
            f.setArguments(bundle);
            // The new instance is kept in a public field and handed to the activity, so the
            // activity can reach the open child.
            foodAddStep1Fragment = (FoodAddStep1Fragment) f;
            ((FoodMainActivity) getActivity()).settingAddFragment(f);
            // add() rather than replace() keeps this fragment alive under the child. That is why
            // hideContents is needed, and why goHome pops the back stack to return here.
            getFragmentManager().beginTransaction().setBreadCrumbTitle(11).add(R.id.main_fragment, f).addToBackStack(null).commit();
        } else {
            GoogleTracker.SendView("View_Food_ShowMeal");
            f = new FoodAddListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Year", String.valueOf(Year));
            bundle.putString("Month", String.format("%02d", Month));
            bundle.putString("Day", String.format("%02d", Day));
            bundle.putString("foodType", foodType);
            bundle.putString("strMealTime", m_strMealTime);
            bundle.putBoolean("bQuickMenu", m_bQuickMenu);
            f.setArguments(bundle);
            foodAddListFragment = (FoodAddListFragment) f;
            ((FoodMainActivity) getActivity()).settingAddFragment4(f);
            getFragmentManager().beginTransaction().setBreadCrumbTitle(10).add(R.id.main_fragment, f).addToBackStack(null).commit();
        }
    }

    private String SetWeekLocal(String DateType) {
        return CommonFc.SetWeekLocal(getActivity(), DateType);
    }

    /**
     * Restyles the four cards from the counters after a load. A card with items gets the filled
     * background and its meal title; an empty one gets the "register" title and its memo and kcal
     * cleared. It then applies highlights and recomputes the total from the labels. It must run
     * after the callback has written the kcal labels, because it reads them back.
     */
    private void foodSetting() {
        // All texts are first reset to the default colours, so a highlight from a previous date
        // does not carry over.
        txt_breakfast_title.setTextColor(getResources().getColor(R.color.black));
        txt_breakfast_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_breakfast_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_launch_title.setTextColor(getResources().getColor(R.color.black));
        txt_launch_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_launch_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_dinner_title.setTextColor(getResources().getColor(R.color.black));
        txt_dinner_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_dinner_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_snack_title.setTextColor(getResources().getColor(R.color.black));
        txt_snack_memo.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        txt_snack_kcal.setTextColor(getResources().getColor(R.color.inbody_text_gray));
        if (breakfastCnt > 0) {
            lay_breakfast.setBackgroundResource(R.color.fill_bgcolor);
            txt_breakfast_title.setText((String) getText(R.string.food_breakfast));
            txt_breakfast_memo.setVisibility(View.VISIBLE);
        } else {
            lay_breakfast.setBackgroundResource(R.color.base_bgcolor);
            txt_breakfast_memo.setText("");
            txt_breakfast_title.setText((String) getText(R.string.food_main_breakfast_reg));
            txt_breakfast_memo.setVisibility(View.GONE);
            txt_breakfast_kcal.setText("");
        }

        if (launchCnt > 0) {
            lay_launch.setBackgroundResource(R.color.fill_bgcolor);
            txt_launch_title.setText((String) getText(R.string.food_lunch));
            txt_launch_memo.setVisibility(View.VISIBLE);
        } else {
            lay_launch.setBackgroundResource(R.color.base_bgcolor);
            txt_launch_memo.setText("");
            txt_launch_title.setText((String) getText(R.string.food_main_launch_reg));
            txt_launch_memo.setVisibility(View.GONE);
            txt_launch_kcal.setText("");
        }

        if (dinnerCnt > 0) {
            lay_dinner.setBackgroundResource(R.color.fill_bgcolor);
            txt_dinner_title.setText((String) getText(R.string.food_dinner));
            txt_dinner_memo.setVisibility(View.VISIBLE);
        } else {
            lay_dinner.setBackgroundResource(R.color.base_bgcolor);
            txt_dinner_memo.setText("");
            txt_dinner_title.setText((String) getText(R.string.food_main_dinner_reg));
            txt_dinner_memo.setVisibility(View.GONE);
            txt_dinner_kcal.setText("");
        }

        if (snackCnt > 0) {
            lay_snack.setBackgroundResource(R.color.fill_bgcolor);
            txt_snack_title.setText((String) getText(R.string.food_snack));
            txt_snack_memo.setVisibility(View.VISIBLE);
        } else {
            lay_snack.setBackgroundResource(R.color.base_bgcolor);
            txt_snack_memo.setText("");
            txt_snack_title.setText((String) getText(R.string.food_main_snack_reg));
            txt_snack_memo.setVisibility(View.GONE);
            txt_snack_kcal.setText("");
        }

        // Any non-empty newFoodType switches the total to the point colour. Only the matching meal
        // is highlighted, and only if it has items.
        if (newFoodType != null && !"".equals(newFoodType)) {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            if ("B".equals(newFoodType)) {
                highLightBreakfast(breakfastCnt);
            } else if ("N".equals(newFoodType)) {
                highLightLunch(launchCnt);
            } else if ("D".equals(newFoodType)) {
                highLightDinner(dinnerCnt);
            } else if ("S".equals(newFoodType)) {
                highLightSnack(snackCnt);
            }
        }else {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.textGray));
        }
        // Counts returned from a child screen. A missing or non-numeric savedFoodCount throws
        // inside parseInt, the empty catch swallows it, and the total colour below is then left
        // unchanged.
        String strCount = getArguments().getString("savedFoodCount");
        String mealTime = getArguments().getString("mealTime");

        try {
            int nFoodCnt = Integer.parseInt(strCount);
            if (nFoodCnt > 0) {
                if ("B".equals(mealTime)) {
                    highLightBreakfast(breakfastCnt);
                } if ("L".equals(mealTime) || "N".equals(mealTime)) {
                    highLightLunch(launchCnt);
                } if ("D".equals(mealTime)) {
                    highLightDinner(dinnerCnt);
                } if ("S".equals(mealTime)) {
                    highLightSnack(snackCnt);
                }
            }
            txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        } catch (Exception e) {
        }

        // Each card's number is read back from its displayed text. Any label that fails to parse,
        // such as an empty one, counts as 0, so the total only covers meals that show a value.
        int nKcalBreakfast = 0;
        try {
            nKcalBreakfast = Integer.parseInt(UnitEnergy.getNumber(txt_breakfast_kcal));
        } catch (Exception e) {
        }

        int nKcalLunch = 0;
        try {
            nKcalLunch = Integer.parseInt(UnitEnergy.getNumber(txt_launch_kcal));
        } catch (Exception e) {
        }

        int nKcalDinner = 0;
        try {
            nKcalDinner = Integer.parseInt(UnitEnergy.getNumber(txt_dinner_kcal));
        } catch (Exception e) {
        }

        int nKcalSnack = 0;
        try {
            nKcalSnack = Integer.parseInt(UnitEnergy.getNumber(txt_snack_kcal));
        } catch (Exception e) {
        }
        // For example, labels of 300, 450 and 0 with an empty snack give 750. The total is written
        // with "kcal", and UnitEnergy.convertOnlyUnit then changes only the unit suffix.
        int nKcalTotal = nKcalBreakfast + nKcalLunch + nKcalDinner + nKcalSnack;
        txt_totalkcal.setText(nKcalTotal + "kcal");
        UnitEnergy.convertOnlyUnit(getActivity(), txt_totalkcal);
    }

    /**
     * Colours a card in the point colour only when its count is positive, so a meal with no items
     * is never highlighted.
     */
    private void highLightBreakfast(int nBreakfastCnt) {
        if (nBreakfastCnt > 0) {
            txt_breakfast_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_breakfast_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_breakfast_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        }
    }

    private void highLightLunch(int nLaunchCnt) {
        if (nLaunchCnt > 0) {
            txt_launch_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_launch_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_launch_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        }
    }

    private void highLightDinner(int nDinnnerCnt) {
        if (nDinnnerCnt > 0) {
            txt_dinner_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_dinner_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_dinner_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        }
    }

    private void highLightSnack(int nSnackCnt) {
        if (nSnackCnt > 0) {
            txt_snack_title.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_snack_memo.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            txt_snack_kcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        }
    }


    /**
     * Public entry for the host to return to this screen by clearing the back stack.
     */
    public void goMain() {
        goHome();
    }

    /**
     * Shows a progress dialog and requests the rows for Year/Month/Day, with month and day
     * zero-padded. The result arrives asynchronously in the callback, which fills the counters and
     * labels and cancels the progress dialog on both the success and the null-response paths.
     */
    private void callFoodData() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
        Bundle reqBundle = new Bundle();
        reqBundle.putString("i_UID", NemoPreferManager.getMyUID(getActivity()));
        reqBundle.putString("i_year", String.valueOf(Year));
        reqBundle.putString("i_month", String.format("%02d", Month));
        reqBundle.putString("i_day", String.format("%02d", Day));

        String url = InLABURL.makeFood_GetJsonInputFoodData(reqBundle);
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override public void callback(String url, JSONArray json, AjaxStatus status) {
                String strFoodName = "";
                String strFoodKcal = "";

                // The codes are reset on each response, so a meal with no rows on this date does
                // not keep a code from another date.
                m_strCodeBreakfast = "-";
                m_strCodeLunch = "-";
                m_strCodeDinner = "-";
                if (json != null) {
                    try {
                        int nCnt = json.length();
                        String str_Lunch, str_Dinner, str_Snack;
                        str_Lunch = str_Dinner = str_Snack = "";
                        int totalKcalBreakfast, totalKJBreakfast, totalKcalLunch, totalKJLunch, totalKcalDinner, totalKJDinner, totalKcalSnack, totalKJSnack;
                        String totalBreakfast = "";
                        totalKcalBreakfast = totalKJBreakfast = totalKcalLunch = totalKJLunch = totalKcalDinner = totalKJDinner = totalKcalSnack = totalKJSnack = 0;
                        for (int i = 0; i < nCnt; i++) {
                            // Rows with an empty FoodName are skipped completely: they add nothing
                            // to any counter, text or total.
                            if (json.getJSONObject(i).getString("FoodName") != null && !"".equals(json.getJSONObject(i).getString("FoodName"))) {
                                // Each meal text joins items as "name quantity+unit", separated by
                                // ", ". For example, two rows give "Rice 1bowl, Soup 1cup".
                                if ("B".equals(json.getJSONObject(i).getString("MealTime"))) {
                                    breakfastCnt++;
                                    if (!"".equals(totalBreakfast)) {
                                        totalBreakfast += ", ";
                                    }
                                    strFoodName = json.getJSONObject(i).getString("FoodName");
                                    totalBreakfast += strFoodName;
                                    String strFoodQuantity = json.getJSONObject(i).getString("FoodQuan");
                                    totalBreakfast += " " + strFoodQuantity;
                                    String strFoodUnit = json.getJSONObject(i).getString("FoodUnit");
                                    totalBreakfast += strFoodUnit;
                                    strFoodKcal = json.getJSONObject(i).getString("FoodKcal");
                                    // kcal is truncated per item before summing, while kJ is
                                    // converted from the full float. Items of 120.6 and 80.5 kcal
                                    // therefore give 200 kcal, with kJ based on 201.1.
                                    totalKcalBreakfast += (int) Float.parseFloat(strFoodKcal);
                                    totalKJBreakfast += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
                                    // Overwritten by each breakfast row, so the last breakfast row
                                    // decides the skip or simple mode in onClick.
                                    m_strCodeBreakfast = json.getJSONObject(i).getString("Foodcode");
                                }
                                if ("N".equals(json.getJSONObject(i).getString("MealTime"))) {
                                    launchCnt++;
                                    if (!"".equals(str_Lunch)) {
                                        str_Lunch += ", ";
                                    }
                                    strFoodName = json.getJSONObject(i).getString("FoodName");
                                    str_Lunch += strFoodName;
                                    String strFoodQuantity = json.getJSONObject(i).getString("FoodQuan");
                                    str_Lunch += " " + strFoodQuantity;
                                    String strFoodUnit = json.getJSONObject(i).getString("FoodUnit");
                                    str_Lunch += strFoodUnit;
                                    strFoodKcal = json.getJSONObject(i).getString("FoodKcal");
                                    totalKcalLunch += (int) Float.parseFloat(strFoodKcal);
                                    totalKJLunch += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
                                    m_strCodeLunch = json.getJSONObject(i).getString("Foodcode");
                                }

                                if ("D".equals(json.getJSONObject(i).getString("MealTime"))) {
                                    dinnerCnt++;
                                    if (!"".equals(str_Dinner)) {
                                        str_Dinner += ", ";
                                    }
                                    strFoodName = json.getJSONObject(i).getString("FoodName");
                                    str_Dinner += strFoodName;
                                    String strFoodQuantity = json.getJSONObject(i).getString("FoodQuan");
                                    str_Dinner += " " + strFoodQuantity;
                                    String strFoodUnit = json.getJSONObject(i).getString("FoodUnit");
                                    str_Dinner += strFoodUnit;
                                    strFoodKcal = json.getJSONObject(i).getString("FoodKcal");
                                    totalKcalDinner += (int) Float.parseFloat(strFoodKcal);
                                    totalKJDinner += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
                                    m_strCodeDinner = json.getJSONObject(i).getString("Foodcode");
                                }

                                if ("S".equals(json.getJSONObject(i).getString("MealTime"))) {
                                    snackCnt++;
                                    if (!"".equals(str_Snack)) {
                                        str_Snack += ", ";
                                    }
                                    strFoodName = json.getJSONObject(i).getString("FoodName");
                                    str_Snack += strFoodName;
                                    String strFoodQuantity = json.getJSONObject(i).getString("FoodQuan");
                                    str_Snack += " " + strFoodQuantity;
                                    String strFoodUnit = json.getJSONObject(i).getString("FoodUnit");
                                    str_Snack += strFoodUnit;
                                    strFoodKcal = json.getJSONObject(i).getString("FoodKcal");
                                    totalKcalSnack += (int) Float.parseFloat(strFoodKcal);
                                    totalKJSnack += UnitEnergy.calcKcalToKjSimple(Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
                                }

                                // The day totals are recomputed after every counted row, so after
                                // the loop they hold the sums over all rows.
                                totalKcal = totalKcalBreakfast + totalKcalLunch + totalKcalDinner + totalKcalSnack;
                                totalKj = totalKJBreakfast + totalKJLunch + totalKJDinner + totalKJSnack;
                            }


                        }

                        if (breakfastCnt > 0) {
                            txt_breakfast_memo.setText(totalBreakfast);
                            String kcal = "";
                            String kj = "";
                            // A meal whose summed value is 0 gets an empty string, which
                            // foodSetting later reads as 0.
                            if (totalKcalBreakfast != 0) {
                                kcal = totalKcalBreakfast + getString(R.string.settingsUnitKcal);
                            }
                            if (totalKJBreakfast != 0) {
                                kj = totalKJBreakfast + getString(R.string.settingsUnitKj);
                            }
                            // Only one unit is displayed, chosen by the user's kJ setting. Both
                            // strings are built so that the choice does not change the sums.
                            if (UnitEnergy.isKj(getActivity())) {
                                txt_breakfast_kcal.setText(kj);
                            } else {
                                txt_breakfast_kcal.setText(kcal);
                            }
                        }
                        if (launchCnt > 0) {
                            txt_launch_memo.setText(str_Lunch);
                            String kcal = "";
                            String kj = "";
                            if (totalKcalLunch != 0) {
                                kcal = totalKcalLunch + getString(R.string.settingsUnitKcal);
                            }
                            if (totalKJLunch != 0) {
                                kj = totalKJLunch + getString(R.string.settingsUnitKj);
                            }
                            if (UnitEnergy.isKj(getActivity())) {
                                txt_launch_kcal.setText(kj);
                            } else {
                                txt_launch_kcal.setText(kcal);
                            }
                        }
                        if (dinnerCnt > 0) {
                            txt_dinner_memo.setText(str_Dinner);
                            String kcal = "";
                            String kj = "";
                            if (totalKcalDinner != 0) {
                                kcal = totalKcalDinner + getString(R.string.settingsUnitKcal);
                            }
                            if (totalKJDinner != 0) {
                                kj = totalKJDinner + getString(R.string.settingsUnitKj);
                            }
                            if (UnitEnergy.isKj(getActivity())) {
                                txt_dinner_kcal.setText(kj);
                            } else {
                                txt_dinner_kcal.setText(kcal);
                            }
                        }
                        if (snackCnt > 0) {
                            txt_snack_memo.setText(str_Snack);
                            String kcal = "";
                            String kj = "";
                            if (totalKcalSnack != 0) {
                                kcal = totalKcalSnack + getString(R.string.settingsUnitKcal);
                            }
                            if (totalKJSnack != 0) {
                                kj = totalKJSnack + getString(R.string.settingsUnitKj);
                            }
                            if (UnitEnergy.isKj(getActivity())) {
                                txt_snack_kcal.setText(kj);
                            } else {
                                txt_snack_kcal.setText(kcal);
                            }
                        }
                        // Runs after all the labels are set, because it reads the kcal labels back
                        // to compute the total.
                        foodSetting();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response means the request failed. The labels keep their previous
                    // values and foodSetting is not called.
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                // Reached on every path, including a JSONException, because that exception is
                // caught inside the if branch.
                CommonFc.CancelProgress();
            }
        });

    }

    /**
     * Pops each back-stack entry by its id with POP_BACK_STACK_INCLUSIVE, which removes that entry
     * and everything added above it, so the child fragments added by goNextStep are cleared.
     */
    private void goHome() {
        int nCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < nCount; i++) {
            int id = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * When CommonFc.diffOfDate returns 1 for CommonFc.endDate() and the shown date, Next is shown
     * as selected and made unclickable; otherwise it is re-enabled. Any exception leaves the
     * button as it was.
     */
    private void nextButtonEnable() {
        try {
            if (1 == CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))) {
                btn_next.setSelected(true);

                btn_next.setClickable(false);
            } else {
                btn_next.setSelected(false);

                btn_next.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same rule as nextButtonEnable. It is called after each navigation, outside the
     * handler's try block.
     */
    private void todayChk() {
        try {
            if (1 == CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))) {
                btn_next.setSelected(true);

                btn_next.setClickable(false);
            } else {
                btn_next.setSelected(false);

                btn_next.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        CommonFc.SetResources(getActivity());
    }

    /**
     * Shows the meal cards again. Any exception, such as the view not having been created, is
     * printed and ignored.
     */
    public void showContents() {
        try {
            view.findViewById(R.id.llMealContents).setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout size while a child fragment covers
     * main_fragment.
     */
    public void hideContents() {
        try {
            view.findViewById(R.id.llMealContents).setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
