/*
 * Shows how much of one chosen food was eaten and saves that intake entry to the server. The food
 * comes from the local Food table by the code in the fragment arguments. Two input modes share
 * that food's unit, weight and kcal values: a list of eight preset amounts, saved on a single tap,
 * and three linked pickers for amount, grams and energy that recompute each other, saved through
 * the add button. Both paths post the same request, and on success they replace this fragment with
 * FoodAddListFragment, marking addType "-1" so the back button then returns to the main screen.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.FoodInTakeAdapter;
import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep3FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens for its own clicks and picker changes, but the intake list uses a separate
 * anonymous listener, so the list and scroll callbacks at the bottom of the class stay empty.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep3Fragment extends Fragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {
    /**
     * Root view inflated in onCreateView, from which setInit looks up every widget.
     */
    View view;
    ListView searchInTakeLv;
    /**
     * Taken from the "InputType" argument: "0" opens the preset list, any other value opens the
     * pickers filled from the arguments, and "-1" is set after a successful save so
     * backPressControl goes to the main screen.
     */
    String addType;
    LinearLayout frm_step2, frm_step3, toolbar, toolbar3, footer;

    /**
     * These arrays only seed the three lists below with null entries of the given sizes, and
     * callIntakeList clears those entries before it first fills the lists.
     */
    private String[] listview_names2; // str
    private String[] listview_names3; // kcal
    private String[] listview_names4;// weight
    /**
     * Parallel row data for FoodInTakeAdapter, which shares these list objects, so callIntakeList
     * edits them in place and then notifies the adapter. Each index holds one row: amount label,
     * kcal and weight.
     */
    private ArrayList<String> array_sort2;
    private ArrayList<String> array_sort3;
    private ArrayList<String> array_sort4;
    private FoodInTakeAdapter nAdapter;

    /**
     * The eat picker counts quarter units (4 means one unit), the gram picker counts whole grams,
     * and the kcal picker shows energy in the user's unit, kcal or kJ.
     */
    ItemPicker eat_picker, gram_picker, kcal_picker;
    EditText ini_foodname;
    ImageButton btn_back;
    private View toolbarLayout;
    private AQuery aq;
    final String TAG = "FoodAddStep3Fragment";

    /**
     * Entry key, date parts and meal fields copied from the arguments and sent back in the save
     * request and in the next fragment's arguments.
     */
    String SN, Year, Month, Day;
    String foodType, newFlag, newFoodType;
    String m_strMealTime = null;
    TextView txt_title, txt_kcal, tvFoodName;

    Food fooditem;
    protected SQLiteDatabase dbc;

    /**
     * Last values set on the pickers. lastEat is in quarters, lastGram in grams, and lastKcal
     * holds kcal when computed here but the raw picker value, possibly kJ, when the kcal picker
     * changes.
     */
    int lastEat, lastGram, lastKcal;
    /**
     * textlength is written only by callFoodBaseList.
     */
    int textlength = 0, choiceFoodSN = 0;
    String choiceFoodCode = "", choiceFoodName = "";
    /**
     * Unit factor of the food, cut to an int for the list and the pickers (2.5 becomes 2);
     * choiceFoodUnitFacFloat keeps the full value for the help screen.
     */
    int choiceFoodUnitFac = 0;
    float choiceFoodUnitFacFloat = 0;
    String choiceFoodUnit = "", choiceFoodUnitDetail = "";
    float choiceFoodWeight = 0, choiceFoodKcal = 0, choiceFoodCar = 0,
            choiceFoodPro = 0, choiceFoodFat = 0;
    String choiceExcInTake = "";

    /**
     * Filled in onCreateView as parallel tables, where index i holds the quantity (i + 1) * 0.25
     * as a fraction label and as a number. The pickers read them at index current - 1.
     */
    String[] excArrayIntake = new String[100];
    Double[] excArrayIntakeNum = new Double[100];
    String[] excArrayIntakeWeight = new String[] { "0", "0", "0", "0" };
    /**
     * Only the length of this array is used: its eight entries make callIntakeList build eight
     * list rows, from 0.25 up to 2.0 of a unit.
     */
    String[] excArrayIntakeKcal = new String[] { "0", "0", "0", "0", "0", "0",
            "0", "0" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceSate) {
        // intake amounts in quarter steps
        double num = 0;
        // The tables must be filled before updateInfoSetting builds the list and before a save
        // reads them. The loop yields 0.25, 0.5, … up to 25.0 across the 100 entries.
        for (int i = 0; i < 100; i++) {
            num = num + 0.25;
            this.excArrayIntakeNum[i] = num;
            this.excArrayIntake[i] = CommonFc.toFraction(num, 10);
        }

        super.onCreate(savedInstanceSate);

        aq = new AQuery(getActivity());

        // Google Analytics
        GoogleTracker.initializeGa(getActivity(),
                NemoPreferManager.getMyUID(getActivity()));

        // The arguments must be present; each key missing from them leaves its field null.
        Bundle bundle = getArguments();
        SN = bundle.getString("SN");
        addType = bundle.getString("InputType");
        Year = bundle.getString("Year");
        Month = bundle.getString("Month");
        Day = bundle.getString("Day");
        foodType = bundle.getString("foodType");
        m_strMealTime = bundle.getString("strMealTime");

        view = inflater.inflate(R.layout.food_add_step3_fragment, container,
                false);
        // The adapter is created later with these lists, so they must exist before
        // updateInfoSetting runs.
        this.listview_names2 = new String[1]; // str
        this.listview_names3 = new String[1]; // kcal
        this.listview_names4 = new String[4]; // weight
        this.array_sort2 = new ArrayList<String>(
                Arrays.asList(this.listview_names2));
        this.array_sort3 = new ArrayList<String>(
                Arrays.asList(this.listview_names3));
        this.array_sort4 = new ArrayList<String>(
                Arrays.asList(this.listview_names4));

        // setInit has to run first because updateInfoSetting and the listener setup below use the
        // widget fields it assigns.
        setInit();

        // The name field only shows the chosen food and is never edited here.
        ini_foodname.setEnabled(false);
        ini_foodname.setClickable(false);

        updateInfoSetting();

        btn_back.setOnClickListener(this);
        toolbarLayout = view.findViewById(R.id.toolbar);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.detailInputBtn).setOnClickListener(this);

        eat_picker.setOnChangeListener(this);
        gram_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);
        view.findViewById(R.id.toolbar).setOnClickListener(this);
        view.findViewById(R.id.helpBtn).setOnClickListener(this);

        // A tap on a preset row saves that amount at once, with no extra confirm step.
        searchInTakeLv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the home dashboard as needing a refresh, since a saved intake changes the
                // day's totals.
                OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

                CommonFc.StartProgress(aq.getContext(), aq.getContext()
                        .getString(R.string.CommonLoading));

                // The row position indexes the quarter-step table just as callIntakeList did when
                // it built the rows. For position 5 with unit factor 2, the quantity is 1.5 * 2 =
                // 3.0.
                double foodquan = Double
                        .valueOf(FoodAddStep3Fragment.this.excArrayIntakeNum[position]);
                int factor = FoodAddStep3Fragment.this.choiceFoodUnitFac;
                foodquan = foodquan * factor;
                String foodquanStr = CommonFc.toFraction(foodquan, 10);

                // The energy is read back from the row's displayed text rather than recomputed. In
                // kJ mode it is converted to kcal so the request always carries kcal.
                String savingKcal = UnitEnergy.getNumber((TextView) view
                        .findViewById(R.id.searchKcal));
                if (UnitEnergy.isKj(getActivity())) {
                    savingKcal = UnitEnergy
                            .calcKjToKcalDetail(Float.parseFloat(savingKcal)) + "";
                }

                // A JSONException here is only logged, and the request is still sent with whatever
                // keys were added.
                JSONObject param = new JSONObject();
                try {
                    param.putOpt("SN", SN);
                    param.putOpt("UID", NemoPreferManager.getMyUID(getActivity())
                            .toString());
                    param.putOpt("Year", Year);
                    param.putOpt("Month", Month);
                    param.putOpt("Day", Day);
                    param.putOpt("MealTime", foodType);
                    param.putOpt("Foodcode", choiceFoodCode);
                    param.putOpt("FoodName", choiceFoodName);
                    param.putOpt("FoodKcal", savingKcal);
                    // The request carries the quantity twice: as a fraction label with the unit
                    // name, and as the plain factor that initPickerValue can later multiply by 4.
                    param.putOpt("FoodQuan", foodquanStr + " " + choiceFoodUnit);
                    param.putOpt("FoodQuanFactor", String.valueOf(foodquan));
                    param.putOpt("Weight", array_sort4.get(position));
                    // InputType "0" marks an entry saved from the preset list; the add button
                    // sends "1".
                    param.putOpt("InputType", "0");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                String url = InLABURL.makeFood_SetJsonModifyFood();
                aq.post(url, param, JSONObject.class,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json,
                                                 AjaxStatus status) {
                                // A null json means the request failed or returned no usable body,
                                // and the user sees a network error toast.
                                if (json != null) {
                                    try {
                                        String result = json.get("Result")
                                                .toString();
                                        String msg = json.get("Msg")
                                                .toString();
                                        // A Result of "1" means success. The next fragment's
                                        // arguments carry the date, the meal and the energy value
                                        // the server sent back as FoodKcal.
                                        if ("1".equals(result)) {

                                            Bundle _bundle = new Bundle();
                                            _bundle.putString("Year", Year);
                                            _bundle.putString("Month", Month);
                                            _bundle.putString("Day", Day);
                                            _bundle.putString("foodType",
                                                    foodType);
                                            _bundle.putString("returnSN", SN);
                                            _bundle.putString("returnKcal",
                                                    json.get("FoodKcal")
                                                            .toString());
                                            _bundle.putString("newFlag", "n");
                                            _bundle.putString("strMealTime", m_strMealTime);
                                            // The fragment is being replaced, but addType is still
                                            // set to "-1" so a later backPressControl call on it
                                            // goes to the main screen rather than popping the
                                            // stack.
                                            addType = "-1";
                                            Fragment newFrm = new FoodAddListFragment();
                                            newFrm.setArguments(_bundle);
                                            getFragmentManager()
                                                    .beginTransaction()
                                                    .setBreadCrumbTitle(10)
                                                    .replace(R.id.main_fragment,
                                                            newFrm).commit();
                                        } else {
                                            // On failure the server message is shown and the
                                            // progress is cancelled here, because the early return
                                            // skips the shared cancel below.
                                            CommonFc.noticeAlert(getActivity(),
                                                    json.get("Msg").toString());
                                            CommonFc.CancelProgress();
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d("json", String.valueOf(status.getError()));
                                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                                }
                                // Reached after success, after a JSONException and after a null
                                // response, so the progress dialog is closed on every path except
                                // the early return above.
                                CommonFc.CancelProgress();
                            }
                        });
            }
        });

        return view;
    }

    /**
     * Loads the chosen food, copies its values into the choice fields, picks the input mode and
     * builds the preset list.
     */
    private void updateInfoSetting() {
        txt_title.setText(getString(R.string.food_intake));

        Bundle b = getArguments();
        choiceFoodCode = b.getString("Foodcode");
        choiceFoodName = b.getString("search");

        // With no food code, the condition matches every row and the food read is driven by the
        // SaveCnt DESC, FoodName ASC ordering. A quote in the code is doubled so the SQL literal
        // stays intact.
        String selQuery = "1=1";
        if (choiceFoodCode != null && choiceFoodCode.length() > 0)
            selQuery = "FoodCode = '" + choiceFoodCode.replace("'", "''") + "'";

        DBContactHelper mDbc = new DBContactHelper(getActivity());
        fooditem = new Food();
        fooditem = mDbc.readFoodInfo("Food", selQuery,
                "SaveCnt DESC, FoodName ASC");
        mDbc.close();

        // If no food is found, the choice fields keep their defaults of empty text and zeros.
        if (fooditem != null) {
            choiceFoodSN = fooditem.getSN();
            choiceFoodUnitFac = (int) Float.parseFloat(fooditem.getUnitFac());
            choiceFoodUnitFacFloat = Float.parseFloat(fooditem.getUnitFac());
            choiceFoodUnit = fooditem.getUnit();
            choiceFoodUnitDetail = fooditem.getUnitDetail();
            choiceFoodWeight = fooditem.getWeight();
            choiceFoodKcal = fooditem.getKcal();
            choiceFoodCar = fooditem.getCar();
            choiceFoodPro = fooditem.getPro();
            choiceFoodFat = fooditem.getFat();
        }

        // The frame switch has to come before callIntakeList, whose guard reads these frame
        // visibilities. In picker mode frm_step3 is visible and frm_step2 is not, so the list is
        // left unfilled.
        if ("0".equals(this.addType)) {
            frm_viewControl(2);
        } else {
            initPickerValue();
        }

        nAdapter = new FoodInTakeAdapter(getActivity(), this.array_sort2,
                this.array_sort3, this.array_sort4);
        searchInTakeLv.setAdapter(nAdapter);

        callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight,
                choiceFoodUnitFac);

        // The name field shows the search text in green, and the plain label shows it unstyled.
        ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>"
                + choiceFoodName + "</font>"));
        tvFoodName.setText(choiceFoodName);
    }

    /**
     * Restores the pickers from a saved entry's arguments, converting back to picker units.
     * FoodQuanFactor 1.5 becomes eat value 6, while Weight and FoodKcal are cut to ints; kcal is
     * shown in the user's energy unit.
     */
    private void initPickerValue() {
        if (this.getArguments().getString("FoodQuanFactor") != null
                && !"".equals(this.getArguments().getString("FoodQuanFactor"))) {
            this.lastEat = (int) (Double.valueOf(this.getArguments().getString(
                    "FoodQuanFactor")) * 4.0D);
            eat_picker.setCurrent(this.lastEat);
        }
        if (this.getArguments().getString("Weight") != null
                && !"".equals(this.getArguments().getString("Weight"))) {
            this.lastGram = (int) (Double.valueOf(this.getArguments()
                    .getString("Weight")) * 1.0D);
            gram_picker.setCurrent(this.lastGram);
        }
        if (this.getArguments().getString("FoodKcal") != null
                && !"".equals(this.getArguments().getString("FoodKcal"))) {
            this.lastKcal = (int) (Double.valueOf(this.getArguments()
                    .getString("FoodKcal")) * 1.0D);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), this.lastKcal));
        }
        // The unit factor is set on the eat picker after its value, and the view then switches to
        // the picker frame.
        eat_picker.setUnit(this.choiceFoodUnit, this.choiceFoodUnitFac);
        frm_viewControl(3);
    }

    private void setInit() {
        txt_title = (TextView) view.findViewById(R.id.txt_title);

        // Only the BODYKEY_SEA app variant gets the accent colour on the title.
        if ((Flag.APP_2 == APP.BODYKEY_SEA)) {
            txt_title.setTextColor(getResources().getColor(
                    R.color.bodykey_text_point));

        }
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
        frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);
        view.findViewById(R.id.frameView).setOnClickListener(this);

        eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
        gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
        kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);

        ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
        // Focus goes to the name field even though onCreateView disables it afterwards.
        ini_foodname.requestFocus();

        tvFoodName = (TextView) view.findViewById(R.id.tvFoodName);

        searchInTakeLv = (ListView) view.findViewById(R.id.listIntake);
    }

    private void callFoodBaseList(String str) {
        textlength = str.length();
    }

    /**
     * Builds one row per entry of excArrayIntakeKcal. With unitFac 1, kcal 200 and weight 150, row
     * 0 is 0.25 of a unit, 50.0 kcal and 37.5 g, and row 7 is 2.0 units, 400.0 kcal and 300 g.
     */
    private void callIntakeList(String unit, float kcal, float weight, int unitFac) {
        // 0 is View.VISIBLE. The rows are not rebuilt while the picker frame is showing and the
        // list frame is hidden.
        if (frm_step2.getVisibility() != 0 && frm_step3.getVisibility() == 0)
            return;
        array_sort2.clear();
        array_sort3.clear();
        array_sort4.clear();
        if (excArrayIntakeKcal != null) {
            for (int i = 0; i < excArrayIntakeKcal.length; i++) {
                // The fraction label and the unit name are joined with no space between them.
                this.array_sort2.add(CommonFc.toFraction(excArrayIntakeNum[i] * unitFac, 10)
                        + unit);
                this.array_sort3.add(kcal * Double.valueOf(excArrayIntakeNum[i])
                        * unitFac + "");
                array_sort4.add(String.valueOf(CommonFc.NumberRound(weight
                        * Double.valueOf(excArrayIntakeNum[i]) * unitFac, 1)));
            }
        }
        nAdapter.notifyDataSetChanged();

        // The list always has eight rows once filled, so the INVISIBLE branch runs only if
        // excArrayIntakeKcal is null.
        if (this.array_sort2 != null && this.array_sort2.size() > 0) {
            this.searchInTakeLv.setVisibility(View.VISIBLE);
        } else {
            this.searchInTakeLv.setVisibility(View.INVISIBLE);
            ini_foodname.setMovementMethod(null);
        }
    }

    /**
     * Modes 1 and 2 both show only the main toolbar, mode 3 shows both toolbars, and any other
     * value hides the main toolbar while leaving toolbar3 as it was.
     */
    private void showToolbar(int view) {
        if (view == 1) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
        } else if (view == 2) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
        } else if (view == 3) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.VISIBLE);
        } else
            toolbar.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                backPressControl();
                break;

            // Opens the help screen with the food's unit and nutrient values, formatted as strings
            // by CommonFc.df, except for the factor and kcal.
            case R.id.helpBtn:
                GoogleTracker.SendView("View_Food_Help");
                Intent mIntent = new Intent(getActivity(), FoodHelpActivity.class);
                mIntent.putExtra("choiceFoodUnit", choiceFoodUnit);
                mIntent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
                mIntent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);

                mIntent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight));
                mIntent.putExtra("choiceFoodKcal", choiceFoodKcal + "");
                mIntent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar));
                mIntent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro));
                mIntent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat));
                startActivity(mIntent);
                break;

            // Saves the amount set on the pickers. The weight and kcal come from the last computed
            // values, and the quantity comes from the eat picker's current position.
            case R.id.btn_add:
                CommonFc.StartProgress(getActivity(),
                        getString(R.string.CommonLoading));

                String url = InLABURL.makeFood_SetJsonModifyFood();
                JSONObject param = new JSONObject();
                try {
                    param.putOpt("SN", SN);
                    param.putOpt("UID", NemoPreferManager.getMyUID(getActivity())
                            .toString());
                    param.putOpt("Year", Year);
                    param.putOpt("Month", Month);
                    param.putOpt("Day", Day);
                    param.putOpt("MealTime", foodType);
                    param.putOpt("Foodcode", choiceFoodCode);
                    param.putOpt("FoodName", choiceFoodName);
                    // lastKcal is kcal in kcal mode. In kJ mode the kcal picker's current value is
                    // converted to kcal and replaces it, since lastKcal may then hold kJ.
                    param.putOpt("FoodKcal", lastKcal);
                    if (UnitEnergy.isKj(getActivity())) {
                        param.putOpt("FoodKcal",
                                UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
                    }
                    // The quantity is the one the eat picker shows, which it keeps within 1 to
                    // 100 where lastEat may have been rounded to 0 or past 100.
                    param.putOpt("FoodQuan", excArrayIntake[eat_picker.getCurrent() - 1]
                            + " " + choiceFoodUnit);
                    param.putOpt("FoodQuanFactor",
                            String.valueOf(excArrayIntakeNum[eat_picker.getCurrent() - 1]));
                    param.putOpt("Weight", lastGram);
                    param.putOpt("InputType", "1");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                aq.post(url, param, JSONObject.class,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json,
                                                 AjaxStatus status) {
                                if (json != null) {
                                    try {
                                        String result = json.get("Result")
                                                .toString();
                                        String msg = json.get("Msg").toString();
                                        if ("1".equals(result)) {

                                            Bundle _bundle = new Bundle();
                                            _bundle.putString("Year", Year);
                                            _bundle.putString("Month", Month);
                                            _bundle.putString("Day", Day);
                                            _bundle.putString("foodType",
                                                    foodType);
                                            _bundle.putString("returnSN", SN);
                                            _bundle.putString("returnKcal",
                                                    json.get("FoodKcal")
                                                            .toString());
                                            _bundle.putString("newFlag", "n");
                                            _bundle.putString("strMealTime", m_strMealTime);
                                            // As on the list path, addType "-1" makes a later back
                                            // press go to the main screen.
                                            addType = "-1";
                                            Fragment newFrm = new FoodAddListFragment();
                                            newFrm.setArguments(_bundle);
                                            getFragmentManager()
                                                    .beginTransaction()
                                                    .setBreadCrumbTitle(10)
                                                    .replace(R.id.main_fragment,
                                                            newFrm).commit();
                                        } else {
                                            CommonFc.noticeAlert(getActivity(),
                                                    json.get("Msg").toString());
                                            // The early return skips the shared CancelProgress, so
                                            // the progress is closed here.
                                            CommonFc.CancelProgress();
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d("json", String.valueOf(status.getError()));
                                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

                                }
                                CommonFc.CancelProgress();
                            }
                        });
                break;

            // Switches from the preset list to the pickers, starting at eat value 4, which is one
            // unit; eatCalcul then sets grams and energy to the food's base weight and kcal.
            case R.id.detailInputBtn:
                GoogleTracker.SendView("View_Food_AddDetail");
                eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                frm_viewControl(3);
                lastEat = 4;
                eat_picker.setCurrent(lastEat);
                eatCalcul();
                txt_title.setText((String) getText(R.string.food_intake));

                ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>"
                        + choiceFoodName + "</font>"));
                tvFoodName.setText(choiceFoodName);
                break;

            default:
                break;
        }
    }

    /**
     * Mode 1 hides both frames; mode 2 shows the preset list frame with both toolbars; mode 3
     * shows the picker frame and hides the main toolbar. The numbers 0 and 4 are View.VISIBLE and
     * View.INVISIBLE.
     */
    private void frm_viewControl(int view) {
        switch (view) {
            case 1:
                frm_step2.setVisibility(4);
                frm_step3.setVisibility(4);
                showToolbar(2);
                break;

            case 2:
                frm_step2.setVisibility(0);
                frm_step3.setVisibility(4);
                showToolbar(3);
                break;

            case 3:
                showToolbar(0);
                frm_step2.setVisibility(4);
                frm_step3.setVisibility(0);
                break;

            default:
                break;
        }
    }

    public void onResume() {
        super.onResume();

        // apply styling
        new FoodAddStep3FragmentStyler(this.getActivity());
    }

    /**
     * Derives grams and energy from lastEat in quarter units. With lastEat 6, weight 150 and kcal
     * 200, this gives round(150 * 1.5) = 225 g and round(200 * 1.5) = 300 kcal, and the energy is
     * shown converted to the user's unit.
     */
    private void eatCalcul() {
        lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight)
                * (Double.valueOf(lastEat) / 4.0D));
        gram_picker.setCurrent(lastGram);
        lastKcal = (int) Math.round(Double.valueOf(choiceFoodKcal)
                * (Double.valueOf(lastEat) / 4.0D));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * The reverse of eatCalcul: 225 g of a 150 g food gives eat value round(225 / 150 * 4) = 6 and
     * round(200 * 1.5) = 300 kcal. lastGram is divided by the float weight, so the ratio keeps its
     * fraction.
     */
    private void gramCalcul() {
        lastEat = (int) Math.round(Double.valueOf(lastGram)
                / Double.valueOf(choiceFoodWeight) * 4.0D);
        eat_picker.setCurrent(lastEat);
        lastKcal = (int) Math
                .round(Double.valueOf(choiceFoodKcal)
                        * Double.valueOf(lastGram / choiceFoodWeight));

        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * lastKcal holds the raw kcal picker value here. In kJ mode it is converted to kcal before
     * dividing by the food's kcal: 300 kcal of a 200 kcal food gives eat value 6 and 225 g.
     */
    private void kcalCalcul() {
        if (UnitEnergy.isKj(getActivity())) {
            lastEat = (int) Math
                    .round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal))
                            / Double.valueOf(choiceFoodKcal) * 4.0D);
        } else {
            lastEat = (int) Math.round(Double.valueOf(lastKcal)
                    / Double.valueOf(choiceFoodKcal) * 4.0D);
        }

        eat_picker.setCurrent(lastEat);
        if (UnitEnergy.isKj(getActivity())) {
            lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight)
                    * Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)
                    / Double.valueOf(choiceFoodKcal)));
        } else {
            lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight)
                    * Double.valueOf(lastKcal / choiceFoodKcal));
        }
        gram_picker.setCurrent(lastGram);
    }

    /**
     * Each picker writes its new value into the matching last field and recomputes the other two.
     * Setting those pickers from code is assumed not to call back here, or the three would keep
     * updating each other.
     */
    public void onChanged(ItemPicker picker, int oldVal, int newVal) {
        try {
            switch (picker.getId()) {
                case R.id.eat_picker:
                    lastEat = newVal;
                    eatCalcul();
                    break;

                case R.id.gram_picker:
                    lastGram = newVal;
                    gramCalcul();
                    break;

                case R.id.kcal_picker:
                    lastKcal = newVal;
                    kcalCalcul();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
             initPickerValue();
        }
    }

    /**
     * The host activity must be FoodMainActivity. Its list fragment, if present, is shown again
     * before this fragment leaves.
     */
    public void backPressControl() {
        if (((FoodMainActivity) this.getActivity()).foodAddListFragment != null)
            ((FoodMainActivity) this.getActivity()).foodAddListFragment
                    .showList();
        // After a save, back goes to the main screen for this date, formatted as Year.Month.Day.
        // Otherwise it pops the fragment back stack if that stack has entries.
        if ("-1".equals(this.addType)) {
            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month
                    + "." + Day, "", "");
        } else if (this.getFragmentManager() != null
                && this.getFragmentManager().getBackStackEntryCount() > 0
                && this.getFragmentManager().getBackStackEntryCount() > 0) {
            this.getFragmentManager().popBackStack();
        }
    }

    /**
     * Intentionally empty. List taps are handled by the listener set in onCreateView, and
     * scrolling needs no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
