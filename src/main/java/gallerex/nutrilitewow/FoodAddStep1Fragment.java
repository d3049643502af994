/*
 * Fragment for the first part of adding a food to a diary meal: searching foods, choosing an
 * amount and posting the entry to the server. It switches between three frames in one layout. In
 * the search frame, a debounced text watcher queries the local Food table and, when nothing
 * matches, asks the server for food codes. In the intake-list frame, the user picks one of eight
 * preset amounts. In the picker frame, linked eat, gram and energy pickers recompute one another.
 * A toolbar also pages through saved meal photos and through earlier meals of the same meal type,
 * which it can reuse.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.FoodAdapter;
import jalveno.bodykey.adapter.FoodInTakeAdapter;
import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep1FragmentStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in instance fields that the click, picker and network callbacks read and
 * write. The step frames' visibility doubles as the current-step flag that several methods check
 * before acting.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep1Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {

    final String TAG = "FoodAddStep1Fragment";

    /* X-bar */
    ImageView btn_back;

    /**
     * Loading row inside the search list footer; setInit finds it in the footer, not in the main
     * view.
     */
    LinearLayout loading;
    /**
     * Food rows last read from the local Food table. A server search callback overwrites it, and
     * setSearchResultAdapter uses the same list object as its adapter data.
     */
    private ArrayList<Object> objArr;

    /* 스텝 프레임 */
    LinearLayout frm_step1, frm_step2, frm_step3, toolbar, toolbar1, toolbar2, toolbar3, toolbar4, footer, lay_nosearch;


    /* 타이틀 */
    TextView txt_title, tvHistory, tvHistoryDate;

    /* 검색창 */
    EditText ini_foodname;
    TextView tvFoodName;
    RelativeLayout relLayLine;
    ImageView imgSearch;

    /* Picker */
    ItemPicker eat_picker, gram_picker, kcal_picker;

    /* 버튼 */
    ImageView showImageBtn, btnShowHistory;

    /* A Query */
    private AQuery aq;

    /**
     * searchResultLv shows search results in the first frame; searchInTakeLv shows the preset
     * amounts in the second frame.
     */
    private ListView searchResultLv, searchInTakeLv;

    /**
     * Adapter bound to array_sort2, array_sort3 and array_sort4 themselves, so callIntakeList must
     * refill those lists in place rather than replace them.
     */
    private FoodInTakeAdapter nAdapter;

    private FoodAdapter mAdapter;

    /**
     * File names in the photo folder, sorted case-insensitively in onResume; currentIdx indexes
     * into it.
     */
    private ArrayList<String> nameList;
    private ImageView imageView;
    /**
     * Number of photos in nameList; deletePhoto decrements it along with the list.
     */
    private int maxImageSize;
    /**
     * Index of the photo shown. It is -1 once the last photo is deleted, and showImage and the
     * photo buttons treat a negative value as no picture.
     */
    private int currentIdx;
    private File yourDir;
    private ImageButton button_pre;
    private ImageButton button_next;
    private RelativeLayout lay_dateTextView;
    private TextView dateTextView;

    /**
     * Sentinel food codes for the rows that setSearchResultAdapter and addEventData insert at the
     * top of the search list; the item click handler checks them before treating a row as a real
     * food.
     */
    final String SKIP_MEAL = "Skip";
    final String SIMPLE_MEAL = "Simple";
    Context mContext;
    String m_strMealTime;
    View view;

    Handler mHandler;

    /**
     * Tick counter for the search debounce. It is static, so every instance of this fragment
     * shares it.
     */
    private static int nTimeCount = 0;

    /**
     * Entry date as strings from the arguments or today; they are sent to the server and used to
     * rebuild cInputDate.
     */
    String Year;
    String Month;
    String Day;
    String foodType;
    /**
     * Localized label templates with placeholders that setSearchResultAdapter, addEventData and
     * SetJsonAddSkipMeal fill in.
     */
    String strSkipMeal = "";
    String strSimpleMeal = "";
    /**
     * Set after the first exception in onChanged, so a nested exception from the recovery call
     * returns instead of looping.
     */
    private boolean isCheckOnChanged;
    int textlength = 0;
    /**
     * Search text saved before leaving the search frame; backPressControl restores it into the
     * field.
     */
    String before_ini_foodname = "";

    /**
     * Food chosen from the search list. The picker math and the add requests read these fields,
     * and backPressControl and the "no results" click reset them.
     */
    int choiceFoodSN = 0;
    String choiceFoodCode = "";
    String choiceFoodName = "";
    /**
     * Integer part of the unit factor; the float copy keeps the fraction.
     */
    int choiceFoodUnitFac = 0;
    float choiceFoodUnitFacFloat = 0;
    String choiceFoodUnit = "";
    String choiceFoodUnitDetail = "";
    float choiceFoodWeight = 0;
    float choiceFoodKcal = 0;
    float choiceFoodCar = 0;
    float choiceFoodPro = 0;
    float choiceFoodFat = 0;

    /**
     * backType "1" means the picker frame was opened straight from a restored last intake, so back
     * returns to the search frame instead of the list frame.
     */
    String choiceExcInTake = "", backType = "0";
    /**
     * lastEat is an eat-picker position in quarter units (4 = one unit), lastGram is grams, and
     * lastKcal is kcal except while the kcal picker works in kJ.
     */
    int lastEat, lastKcal, lastGram;
    /**
     * Row texts for the intake list: amount text, energy and weight for each preset amount.
     */
    private ArrayList<String> array_sort4, array_sort2, array_sort3;
    private String listview_names2[], listview_names3[], listview_names4[];

    ArrayList<Food> foodList;

    /**
     * The 100 amount steps built in onCreateView: numeric factors and their fraction texts. Picker
     * position n and intake row n-1 share the same step.
     */
    String[] excArrayIntake = new String[100];
    Double[] excArrayIntakeNum = new Double[100];
    /**
     * Only the length of excArrayIntakeKcal is used: it sets callIntakeList to eight rows.
     */
    String[] excArrayIntakeWeight = {"0", "0", "0", "0"};
    String[] excArrayIntakeKcal = {"0", "0", "0", "0", "0", "0", "0", "0"};

    Button btnPrevHistory, btnNextHistory;
    Button btnLoadHistory;
    /**
     * Date of the past meal last shown in the history toolbar; the prev, next and load actions
     * start from it.
     */
    String strHistoryYear, strHistoryMonth, strHistoryDay;
    DBContactHelper db;

    String newFlag;

    String newFoodType;
    Button closeImageBtn, btnCloseHistory;
    private View toolbarLayout;
    private boolean bSkipMeal = false;
    private boolean bSimpleMeal = false;
    private Button btnShareFoodPic;
    protected SQLiteDatabase dbc;

    boolean m_bQuickMenu = false;

    /**
     * Entry date as a Calendar, used by addEventData to count the days back from today.
     */
    private Calendar cInputDate = Calendar.getInstance();


    /**
     * Makes the search result list visible again when the list exists.
     */
    public void showList() {
        if (searchResultLv != null) {
            searchResultLv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Counts whole days from selectDate forward to datesetting and changes both arguments, so
     * callers pass copies. It sets datesetting to midnight and selectDate to one second past
     * midnight, then steps selectDate a day at a time while datesetting is still later. With today
     * the 10th and selectDate the 8th, the loop runs twice and returns 2. Any selectDate on or
     * after datesetting's day returns 0.
     */
    public int HowDaysDifferent(Calendar datesetting, Calendar selectDate) {
        int nDaysCount;
        nDaysCount = 0;
        datesetting.set(datesetting.get(Calendar.YEAR), datesetting.get(Calendar.MONTH), datesetting.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        selectDate.set(selectDate.get(Calendar.YEAR), selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

        while (datesetting.after(selectDate)) {
            selectDate.add(Calendar.DATE, 1);
            nDaysCount++;
        }

        return nDaysCount;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fills the 100 amount steps: 0.25, 0.5, 0.75 and 1.0, then 1.5 and 2.0, then whole units
        // from 3. Step i for i ≥ 6 is i−3, so the last step (i=99) is 96. Each factor also gets
        // the fraction text that CommonFc.toFraction returns.
        double temp = 0;
        for (int i = 0; i < 100; i++) {

            if (i < 4) {
                temp += 0.25;
            } else {
                if (i == 4 || i == 5) {
                    temp += 0.5;
                } else {
                    temp++;
                }
            }

            excArrayIntakeNum[i] = temp;
            excArrayIntake[i] = CommonFc.toFraction(temp, 10);
        }

        super.onCreate(savedInstanceState);

        mContext = getActivity();
        strSkipMeal = getString(R.string.food_skip);
        strSimpleMeal = getString(R.string.foodSimepleInput);

        aq = new AQuery(getActivity());

        GoogleTracker.initializeGa(mContext, NemoPreferManager.getMyUID(mContext));

        String year, month, day;

        // The date arguments are checked by parsing them. A missing or non-numeric value throws,
        // and then all three fall back to today's date from Util.
        try {
            year = getArguments().getString("Year");
            month = getArguments().getString("Month");
            day = getArguments().getString("Day");

            Integer.parseInt( year );
            Integer.parseInt( month );
            Integer.parseInt( day );

        } catch (Exception e) {
            e.printStackTrace();
            year = Util.getTodayYYYY();
            month = Util.getTodayMM();
            day = Util.getTodayDD();

        }

        this.Year = year;
        this.Month = month;
        this.Day = day;

        int y ;
        int m ;
        int d ;

        y = Integer.parseInt( year );
        m = Integer.parseInt( month );
        d = Integer.parseInt( day );

        // Calendar months start at 0, so the month from the arguments is lowered by one.
        this.cInputDate.set( y, m-1, d );

        foodType = getArguments().getString("foodType");

        bSkipMeal = getArguments().getBoolean("bSkipMeal", false);
        bSimpleMeal = getArguments().getBoolean("bSimpleMeal", false);

        m_strMealTime = getArguments().getString("strMealTime");

        m_bQuickMenu = getArguments().getBoolean("bQuickMenu", false);

        view = inflater.inflate(R.layout.food_add_step1_fragment, container, false);

        footer = (LinearLayout) inflater.inflate(R.layout.listview_foodsearch_footer, null);

        // The three row lists start holding 1, 1 and 4 nulls from these arrays; callIntakeList
        // clears them before filling real rows.
        foodList = new ArrayList<Food>();

        listview_names2 = new String[1];
        listview_names3 = new String[1];
        listview_names4 = new String[4];

        array_sort2 = new ArrayList<String>(Arrays.asList(listview_names2));
        array_sort3 = new ArrayList<String>(Arrays.asList(listview_names3));
        array_sort4 = new ArrayList<String>(Arrays.asList(listview_names4));

        /* XML 객체 찾아오기 */
        setInit();

        /* Back 버튼 클릭 이벤트 */
        btn_back.setOnClickListener(this);

        /* 기록이 없습니다. 클릭 이벤트 */
        lay_nosearch.setOnClickListener(this);

        showImageBtn = (ImageView) view.findViewById(R.id.showImageBtn);
        btnShowHistory = (ImageView) view.findViewById(R.id.btnShowHistory);
        btnLoadHistory = (Button) view.findViewById(R.id.btnLoadHistory);
        btnPrevHistory = (Button) view.findViewById(R.id.btnPrevHistory);
        btnNextHistory = (Button) view.findViewById(R.id.btnNextHistory);
        toolbarLayout = view.findViewById(R.id.toolbar);

        showImageBtn.setOnClickListener(this);
        btnShowHistory.setOnClickListener(this);
        btnPrevHistory.setOnClickListener(this);
        btnNextHistory.setOnClickListener(this);
        btnLoadHistory.setOnClickListener(this);

        view.findViewById(R.id.closeImageBtn).setOnClickListener(this);
        view.findViewById(R.id.btnCloseHistory).setOnClickListener(this);
        view.findViewById(R.id.btnShareFoodPic).setOnClickListener(this);


        tvHistoryDate = (TextView) view.findViewById(R.id.tvHistoryDate);
        tvHistory = (TextView) view.findViewById(R.id.tvHistory);
        tvHistory.setMovementMethod(new ScrollingMovementMethod());

        /* + 버튼 클릭 이벤트 */
        view.findViewById(R.id.btn_add).setOnClickListener(this);

        view.findViewById(R.id.button_pre).setOnClickListener(this);
        view.findViewById(R.id.button_next).setOnClickListener(this);

        view.findViewById(R.id.btnDeletePhoto).setOnClickListener(this);

        /* 직접 조절하기 클릭 이벤트 */
        view.findViewById(R.id.detailInputBtn).setOnClickListener(this);

        /* Picker 리스너 */
        eat_picker.setOnChangeListener(this);
        gram_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);

        /* 리스트 Adapter 선언  */
        nAdapter = new FoodInTakeAdapter(getActivity(), array_sort2, array_sort3, array_sort4);
        searchInTakeLv.setAdapter(nAdapter);


        /* 검색어 입력 리스너 */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                nTimeCount++;
                Log.d("test", String.valueOf(nTimeCount));
                mHandler.sendEmptyMessageDelayed(0, 100);

                if (nTimeCount > 7) {
                    callFoodBaseList(ini_foodname.getText().toString());
                    mHandler.removeMessages(0);
                }
                super.handleMessage(msg);
            }
        };

        // Each text change resets the shared counter and restarts the tick chain at once, so the
        // search waits until typing has paused.
        ini_foodname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nTimeCount = 0;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // 사진보기 영역
        imageView = (ImageView) view.findViewById(R.id.imageview);
        dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        lay_dateTextView = (RelativeLayout) view.findViewById(R.id.lay_dateTextView);

        view.findViewById(R.id.toolbar).setOnClickListener(this);
        view.findViewById(R.id.helpBtn).setOnClickListener(this);

        /* 리스트 이벤트 */
        searchResultLv.setOnScrollListener(this);
        // Handles taps on search results. Sentinel rows branch off to a skip-meal post or the
        // simple-meal screen. Any other row loads that food into the choice fields.
        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                backType = "0";
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

                // Footer rows give no item object; the choice fields then keep their earlier
                // values, and the code check below acts on them.
                Object o = adapterView.getItemAtPosition(position);
                if (o != null) {
                    Food obj = (Food) o;

                    if (SKIP_MEAL.equals(obj.getFoodCode())) {

                        SetJsonAddSkipMeal();
                        return;

                    } else if (SIMPLE_MEAL.equals(obj.getFoodCode())) {

                        Fragment fragment = new FoodAddSimpleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Year", Year);
                        bundle.putString("Month", Month);
                        bundle.putString("Day", Day);
                        bundle.putString("foodType", foodType);
                        ((FoodMainActivity) getActivity()).settingAddFragment5(fragment);
                        fragment.setArguments(bundle);
                        // The simple-meal fragment is added above this one with a back stack
                        // entry, so back returns here.
                        getFragmentManager().beginTransaction().setBreadCrumbTitle(20).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
                        return;

                    } else {

                        choiceFoodSN = obj.getSN();
                        choiceFoodCode = obj.getFoodCode();
                        choiceFoodName = obj.getFoodName();
                        choiceFoodUnit = obj.getUnit();
                        // The unit factor is parsed as a float and truncated for the int copy, so
                        // "1.5" gives 1 and 1.5. If it does not parse, the int copy becomes 0 and
                        // the float copy keeps its previous value.
                        try {
                            choiceFoodUnitFac = (int) Float.parseFloat(obj.getUnitFac());
                            choiceFoodUnitFacFloat = Float.parseFloat(obj.getUnitFac());
                        } catch (Exception e) {
                            choiceFoodUnitFac = 0;
                        }
                        choiceFoodUnitDetail = obj.getUnitDetail();
                        choiceFoodWeight = obj.getWeight();
                        choiceFoodKcal = obj.getKcal();
                        choiceFoodCar = obj.getCar();
                        choiceFoodPro = obj.getPro();
                        choiceFoodFat = obj.getFat();

                    }

                }
                // DB에 없는 음식인 경우
                if ("".equals(choiceFoodCode)) {

                    Fragment fragment = new FoodAddStep2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("nType", "add");
                    bundle.putString("Year", Year);
                    bundle.putString("Month", Month);
                    bundle.putString("Day", Day);
                    bundle.putString("search", choiceFoodName);
                    bundle.putString("foodType", foodType);
                    bundle.putString("foodUnit", choiceFoodUnit);
                    bundle.putString("foodQuan", choiceFoodUnitFac + "");
                    bundle.putInt("foodSN", choiceFoodSN);
                    ((FoodMainActivity) getActivity()).settingAddFragment2(fragment);
                    fragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, fragment).addToBackStack(null).commit();

                } else {
                    // For a known food the search field is locked and swapped for a read-only name
                    // label. The last-intake lookup then decides whether to show the intake list
                    // or the pickers.
                    ini_foodname.setEnabled(false);
                    ini_foodname.setClickable(false);

                    relLayLine.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.GONE);

                    ini_foodname.setVisibility(View.GONE);
                    tvFoodName.setVisibility(View.VISIBLE);
                    tvFoodName.setText(choiceFoodName);

                    eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);

                    api_Food_GetJsonLastFood(choiceFoodCode);
                }
                searchResultLv.setVisibility(View.INVISIBLE);

            }
        });

        /* 리스트 이벤트 */
        searchInTakeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));

                // The factor is forced to 1, so the amount sent is the step itself. Row 4, for
                // example, gives FoodQuanFactor 1.5.
                choiceFoodUnitFac = 1;

                double dEat = (Double) (excArrayIntakeNum[position]) * (1.0f * choiceFoodUnitFac);

                String eat = CommonFc.toFraction(dEat, 10);
                // Energy comes from the row's own energy text. In kJ mode that text is in kJ and
                // is converted back to kcal before sending.
                String str = UnitEnergy.getNumber((TextView) view.findViewById(R.id.searchKcal));

                if (UnitEnergy.isKj(getActivity())) {
                    str = "" + UnitEnergy.calcKjToKcalDetail(Float.parseFloat(str));
                }

                /* JSON 파라미터 */
                JSONObject scanObject = new JSONObject();
                try {
                    scanObject.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                    scanObject.putOpt("Year", Year);
                    scanObject.putOpt("Month", Month);
                    scanObject.putOpt("Day", Day);

                    scanObject.putOpt("MealTime", foodType);
                    scanObject.putOpt("Foodcode", choiceFoodCode);
                    scanObject.putOpt("FoodName", choiceFoodName);

                    scanObject.putOpt("FoodKcal", str);
                    scanObject.putOpt("FoodQuan", eat + " " + choiceFoodUnit);
                    scanObject.putOpt("FoodQuanFactor", String.valueOf(dEat));
                    // Weight is the rounded weight text built for the same row in callIntakeList.
                    scanObject.putOpt("Weight", array_sort4.get(position));
                    scanObject.putOpt("InputType", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = InLABURL.makeFood_SetJsonAddFood();
                aq.post(url, scanObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject obj, AjaxStatus status) {

                        if (obj != null) {
                            try {

                                String strRes = obj.get("Result").toString();
                                String strMsg = obj.get("Msg").toString();

                                // Result "1" means the server stored the entry. The local Food row
                                // for choiceFoodSN is then updated through updateContact before
                                // the list fragment opens with the returned SN and energy.
                                if ("1".equals(strRes)) {

                                    DBContactHelper dbHelper = new DBContactHelper(getActivity());
                                    dbHelper.updateContact("Food", String.valueOf(choiceFoodSN));
                                    dbHelper.close();

                                    // 다시 리스트 화면으로 돌아감.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Year", Year);
                                    bundle.putString("Month", Month);
                                    bundle.putString("Day", Day);
                                    bundle.putString("foodType", foodType);
                                    bundle.putString("returnSN", obj.get("SN").toString());
                                    bundle.putString("returnKcal", obj.get("FoodKcal").toString());
                                    bundle.putString("newFlag", "y");
                                    bundle.putString("strMealTime", m_strMealTime);

                                    frm_step2.setVisibility(View.INVISIBLE);
                                    Fragment fragment = new FoodAddListFragment();
                                    fragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, fragment).commit();

                                } else {

                                    CommonFc.noticeAlert(getActivity(), getText(R.string.food_new_reg_fail) + "\n\n" + obj.get("Msg").toString());
                                    CommonFc.CancelProgress();
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("json", String.valueOf(status.getError()));
                            Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }

                        CommonFc.CancelProgress();
                    }
                });

            }
        });

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 500);

        // Runs the search once with the empty field, which reads every local food and may add the
        // skip and simple-meal rows.
        callFoodBaseList(ini_foodname.getText().toString());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ini_foodname.getWindowToken(), 0);

        ini_foodname.clearFocus();
        txt_title.requestFocus();

        // The photo button shows its "new" image only while the stored new-photo flag is "Y".
        if (NemoPreferManager.getNewPhoto(getActivity()) != null && "Y".equals(NemoPreferManager.getNewPhoto(getActivity()))) {
            showImageBtn.setImageResource(R.drawable.selector_food_photo_new_btn);
        } else {
            showImageBtn.setImageResource(R.drawable.selector_food_photo_btn);
        }

        return view;
    }

    /**
     * 마지막으로 섭취한 정보 API
     *
     * @param foodCode
     */
    protected void api_Food_GetJsonLastFood(String foodCode) {

        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        Bundle bundle = new Bundle();
        bundle.putString("i_uid", NemoPreferManager.getMyUID(getActivity()));
        bundle.putString("i_foodCode", foodCode);

        String url = InLABURL.makeFood_GetJsonLastFood(bundle);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {
                if (obj != null) {
                    try {
                        String Result = obj.get("Result").toString();

                        if (Result != null) {
                            if ("1".equals(Result) && "1".equals(obj.get("InputType").toString())) {
                                backType = "1";

                                // The stored factor is turned into an eat-picker position in
                                // quarter units: 1.5 becomes 6.
                                lastEat = (int) (Double.valueOf(obj.get("FoodQuanFactor").toString()) * 4);
                                eat_picker.setCurrent(lastEat);

                                lastGram = Integer.valueOf(obj.get("Weight").toString());
                                lastKcal = (int) Float.parseFloat(obj.get("FoodKcal").toString());
                                gram_picker.setCurrent(lastGram);
                                // Energy is converted to the display unit before it is set on the
                                // picker.
                                kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));

                                frm_viewControl(3);

                                txt_title.setText(getText(R.string.food_intake));
                                before_ini_foodname = ini_foodname.getText().toString();

                                relLayLine.setVisibility(View.VISIBLE);
                                imgSearch.setVisibility(View.GONE);

                                ini_foodname.setVisibility(View.GONE);
                                tvFoodName.setVisibility(View.VISIBLE);
                                tvFoodName.setText(choiceFoodName);

                            } else {
                                // The frame is switched before callIntakeList runs, because
                                // callIntakeList returns early unless the intake list frame is
                                // visible.
                                frm_viewControl(2);
                                callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);

                                txt_title.setText(getText(R.string.food_intake));
                                before_ini_foodname = ini_foodname.getText().toString();

                                relLayLine.setVisibility(View.VISIBLE);
                                imgSearch.setVisibility(View.GONE);

                                ini_foodname.setVisibility(View.GONE);
                                tvFoodName.setVisibility(View.VISIBLE);
                                tvFoodName.setText(choiceFoodName);
                            }

                        } else {

                            CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_lastinfo_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();
            }
        });
    }// end api call


    /*
     * setInit 설명 : layout, ui 객체 선언
     */
    private void setInit() {

        loading = (LinearLayout) footer.findViewById(R.id.loading);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);

        lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);

        frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
        frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
        frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar1 = (LinearLayout) view.findViewById(R.id.toolbar1);
        toolbar2 = (LinearLayout) view.findViewById(R.id.toolbar2);
        toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);
        toolbar4 = (LinearLayout) view.findViewById(R.id.toolbar4);
        view.findViewById(R.id.frameView).setOnClickListener(this);

        eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
        gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
        kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);

        ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
        tvFoodName = (TextView) view.findViewById(R.id.tvFoodName);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        relLayLine = (RelativeLayout) view.findViewById(R.id.relLayLine);

        searchResultLv = (ListView) view.findViewById(R.id.listView);
        searchResultLv.addFooterView(footer);

        searchInTakeLv = (ListView) view.findViewById(R.id.listIntake);

        button_pre = (ImageButton) view.findViewById(R.id.button_pre);
        button_next = (ImageButton) view.findViewById(R.id.button_next);

        closeImageBtn = (Button) view.findViewById(R.id.closeImageBtn);

    }

    /*
     * callFoodBaseList 검색어로 음식 리스트 조회
     *
     * @param s : 검색 글자
     */
    private void callFoodBaseList(String s) {

        // The search runs only on the search frame, or when neither the intake list nor the picker
        // frame shows, so a late debounce tick does not rebuild the list over those frames.
        if (frm_step1 != null && 0 == frm_step1.getVisibility()) {

        } else {
            if (frm_step1 == null || 0 != frm_step2.getVisibility()) {

                if (frm_step1 == null || 0 != frm_step3.getVisibility()) {

                } else {
                    return;
                }

            } else {
                return;
            }
        }

        textlength = s.length();

        if (textlength == 0) {
            lay_nosearch.setVisibility(View.VISIBLE);
        } else {
            lay_nosearch.setVisibility(View.VISIBLE);
        }

        // Empty text matches every row. Otherwise apostrophes are stripped from the text before it
        // goes into the LIKE pattern.
        String strWhere = "1=1";
        if (textlength > 0) {
            strWhere = "FoodName like '%" + s.replaceAll("'", "") + "%'";
        }

        if (foodList != null) {
            foodList.clear();
        }

        objArr = null;
        db = new DBContactHelper(getActivity());

        try {

            // With search text, rows with the same save count and date are ordered by shorter name
            // first, so closer matches rank higher.
            if (textlength > 0) {
                objArr = db.readColums("Food", strWhere, "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
            } else {
                objArr = db.readColums("Food", strWhere, "SaveCnt DESC, regDate DESC, FoodName ASC");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();

        /* 로컬 DB 에 결과가 없으면 API 로 두 번째 검색 */
        if (objArr != null && objArr.size() > 0) {

            /* 리스트 보여주기 */
            searchResultLv.setVisibility(View.VISIBLE);

        } else {

            /* 리스트가 없다면 API 추가 검색 */
            if (textlength >= 2) {

                try {
                    CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strSearch = s;
                String url = InLABURL.Food_GetJsonFoodSearch(strSearch);

                // App API 검색
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject obj, AjaxStatus status) {

                        if (obj != null) {
                            try {

                                String Result = obj.get("Result").toString();

                                if (Result != null && "1".equals(Result)) {
                                    String code = obj.get("Msg").toString();

                                    // The reply's Msg holds the matching food codes; toSqlInList
                                    // makes them a quoted IN list, and the local table is read
                                    // again with it.
                                    objArr = db.readColums("Food", "foodcode in (" + toSqlInList(code) + ")", "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");

                                    if (objArr.size() > 0) {
                                        searchResultLv.setVisibility(View.VISIBLE);
                                    }

                                    setSearchResultAdapter(s);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }

                        CommonFc.CancelProgress();
                    }
                });
            }
        }

        // Also runs right away, before any server reply, so the list first shows the local result
        // (possibly only the inserted rows) and is then rebuilt by the callback.
        setSearchResultAdapter(s);
    }

    /**
     * Turns a comma-separated code list into SQL string literals. Each part is trimmed, one pair
     * of matching surrounding quotes is removed, empty parts are skipped, and inner apostrophes
     * are doubled. "A1, 'B2',\"C3\", ," becomes 'A1','B2','C3'. It returns an empty string when no
     * codes remain.
     */
    private static String toSqlInList(String codes) {
        StringBuilder sb = new StringBuilder();
        for (String part : codes.split(",")) {
            String v = part.trim();
            if (v.length() >= 2 && ((v.startsWith("'") && v.endsWith("'")) || (v.startsWith("\"") && v.endsWith("\"")))) {
                v = v.substring(1, v.length() - 1);
            }
            if (v.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(v.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    @SuppressWarnings("unused")
    private void setSearchResultAdapter(String s) {
        // The list object is objArr itself, so rows inserted here also appear in objArr.
        foodList = (ArrayList<Food>) (ArrayList<?>) objArr;

        // With an empty search field and no skip flag, a skip-meal row goes first. Its label drops
        // #MEAL# and fills #MEAL_TIME# with the lowercase meal name.
        if (foodList != null && ini_foodname.getText().toString().trim().length() == 0) {
            if (bSkipMeal == false) {
                String mealTimeName = CommonFc.getFoodType(getActivity(), foodType);

                foodList.add(0, new Food());
                foodList.get(0).setFoodName(strSkipMeal.replace("#MEAL#", "").replace("#MEAL_TIME#", mealTimeName.toLowerCase()));
                foodList.get(0).setFoodCode(SKIP_MEAL);
            }
        }

        // A new adapter is built only for a non-empty list; for an empty result the previous
        // adapter (or null) is set again.
        if (foodList != null) {
            if (foodList.size() != 0) {
                addEventData();
                mAdapter = new FoodAdapter(getActivity(), foodList, s);
            }
        }
        searchResultLv.setAdapter(mAdapter);
    }

    /**
     * Puts a simple-meal row at the top of the list: not for snacks ("S"), not when the entry date
     * is today or later, not while search text is typed, and not when the simple-meal flag was
     * passed in.
     */
    private void addEventData() {

        if ("S".equals(foodType)) {
            return;
        }

        // A clone is passed because HowDaysDifferent changes its arguments and cInputDate must
        // keep its date.
        int dayDiff = this.HowDaysDifferent(Calendar.getInstance(), (Calendar) this.cInputDate.clone());

        if (dayDiff == 0) {
            return;
        }

        if (this.ini_foodname.getText().toString().trim().length() != 0) {
            return;
        }

        if (bSimpleMeal != false) {
            return;
        }

        // One day back uses the "yesterday" text. More days use the "days ago" text with #DAYS#
        // filled in, so three days gives that text with 3.
        String day = getString(R.string.foodYesterday);

        if (dayDiff > 1) {
            day = getString(R.string.foodDayAgo).replace("#DAYS#", String.valueOf(dayDiff));
        }

        String mealTimeName = CommonFc.getFoodType(getActivity(), foodType);

        foodList.add(0, new Food());
        foodList.get(0).setFoodName(strSimpleMeal.replace("#DAYS#", day).replace("#MEAL_TIME#", mealTimeName.toLowerCase()));
        foodList.get(0).setFoodCode(SIMPLE_MEAL);

        return;
    }

    /**
     * 섭취량 리스트 추가
     *
     */
    private void callIntakeList(String qunit, float kcal, float weight, int qfactor) {
        // Only fills the list on the intake list frame: it returns on the search frame, or when
        // the picker frame shows without the list frame.
        if ((frm_step1 != null) && (frm_step1.getVisibility() == 0)) {
            return;
        }

        if (((frm_step2 == null) || (frm_step2.getVisibility() != 0))
                && ((frm_step3 != null) && (frm_step3.getVisibility() == 0))) {
            return;
        }

        if (array_sort2 != null) {
            array_sort2.clear();
        }

        if (array_sort3 != null) {
            array_sort3.clear();
        }

        if (array_sort4 != null) {
            array_sort4.clear();
        }

        if (excArrayIntakeKcal != null) {
            for (int i = 0; i < excArrayIntakeKcal.length; i++) {

                array_sort2.add(CommonFc.toFraction(1.0f * excArrayIntakeNum[i], 10) + " " + qunit);

                Double dKcal = null;
                dKcal = kcal * Double.valueOf(excArrayIntakeNum[i]) * (1.0f);

                array_sort3.add("" + dKcal);

                Double dWeight = null;
                dWeight = weight * Double.valueOf(excArrayIntakeNum[i]) * (1.0f);

                array_sort4.add(String.valueOf(CommonFc.NumberRound(dWeight, 1)));
            }
        }

        if (nAdapter != null) {
            nAdapter.notifyDataSetChanged();
        }

        // After filling there are always eight rows, so the list is shown.
        if (array_sort2.size() > 0) {
            searchInTakeLv.setVisibility(View.VISIBLE);
        } else {
            searchInTakeLv.setVisibility(View.INVISIBLE);
            ini_foodname.setMovementMethod(null);
        }
    }

    /**
     * Builds the "(today)", "(N days)" or "(N months)" suffix from full 24-hour periods elapsed,
     * not calendar days. A photo taken 23 hours ago counts as today. 45 days gives 1 month, since
     * months are days divided by 30 and truncated.
     */
    private String getAgoFromCurrentDay(Date fileUpdateDate) {
        String agoDate = "";
        Calendar today = Calendar.getInstance();

        Calendar updtCal = Calendar.getInstance();
        updtCal.setTime(fileUpdateDate);

        long todayEdge = today.getTimeInMillis();
        long comparedayEdge = updtCal.getTimeInMillis();

        long datediff = (todayEdge - comparedayEdge) / 1000 / 60 / 60 / 24;
        if (datediff == 0) {
            agoDate = "(" + getString(R.string.today) + ")";
        } else {
            int monthsAgo = (int) (datediff / 30);
            if (monthsAgo == 0) {
                agoDate = "(" + datediff + getString(R.string.sports_lastupdate_beforeday) + ")";
            } else {
                agoDate = "(" + monthsAgo + getString(R.string.sports_lastupdate_beforemonth) + ")";
            }
        }

        return agoDate;
    }

    /**
     * Shows the photo at currentIdx with its file date. The date format's "##" is replaced by the
     * age suffix, and the image and date overlay are sized to 225 × 135 dp.
     */
    @SuppressLint("SimpleDateFormat")
    private void showImage() {

        if (yourDir.exists() == false) {
            return;
        }

        if (currentIdx < 0) {
            CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));

            return;
        }

        File imgFile;
        imgFile = new File(yourDir.getPath() + "/" + nameList.get(currentIdx));

        if (imgFile.exists()) {
            Date modifiedDate = new Date(imgFile.lastModified());

            String agoDate = getAgoFromCurrentDay(modifiedDate);

            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.settingsPhotoDateFormat));
            String dateString = sdf.format(modifiedDate);

            dateString = dateString.replace("##", agoDate);

            if (imgFile.exists()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inDither = true;

                // decodeFile picks its own sample size from the heap size.
                Bitmap myBitmap = decodeFile(imgFile);

                imageView.setImageBitmap(myBitmap);

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                ViewGroup.LayoutParams lp2 = lay_dateTextView.getLayoutParams();

                int newWidth = (int) CommonFc.dpiToPixel(mContext, 225);
                int newHeight = (int) CommonFc.dpiToPixel(mContext, 135);

                lp.width = newWidth;
                lp.height = newHeight;
                lp2.width = newWidth;
                lp2.height = newHeight;

                imageView.setLayoutParams(lp);

                dateTextView.setText(dateString);

                lay_dateTextView.setLayoutParams(lp2);
            }

        } else {
            Toast.makeText(getActivity(), "no image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the toolbar for a mode: 1 shows the photo panel (135 dp) and loads the current photo; 2
     * shows the default bar (50 dp); 3 shows the intake bar (50 dp); 4 shows the meal history
     * panel (150 dp) and loads history from today. Any other value hides the whole toolbar, as
     * frm_viewControl does with 0 for the picker frame.
     */
    private void showToolbar(int type) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
        if (type == 1) {
            lp.height = CommonFc.dpiToPixel(mContext, 135);
            toolbarLayout.setLayoutParams(lp);

            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);

            showImage();
        } else if (type == 2) {
            lp.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(lp);

            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.VISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);

        } else if (type == 3) {
            lp.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(lp);

            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.VISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);
        } else if (type == 4) {
            lp.height = CommonFc.dpiToPixel(mContext, 150);
            toolbarLayout.setLayoutParams(lp);

            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.VISIBLE);

            // Today's month and day are zero-padded to two digits, and an empty direction asks for
            // the meal nearest today.
            Calendar cal = Calendar.getInstance();
            String year = String.valueOf(cal.get(Calendar.YEAR));
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);

            if (month.length() == 1) {
                month = "0" + month;
            }

            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

            if (day.length() == 1) {
                day = "0" + day;
            }

            showHistory(year, month, day, "");
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Loads one past meal of this meal type from the server, relative to the given date: "0" for
     * the previous one, "1" for the next, empty for the starting one. Its date goes into the
     * strHistory fields that the prev, next and load buttons reuse.
     */
    private void showHistory(String year, String month, String day, String prevOrNext) {

        // The meal code "L" is sent to the server as "N"; every other code is sent unchanged.
        String m_strCurMealType = m_strMealTime;
        if ("L".equals(m_strCurMealType)) {
            m_strCurMealType = "N";
        }

        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
        String url = InLABURL.Food_GetPrevNextMeal(NemoPreferManager.getMyUID(mContext), year, month, day, m_strCurMealType, prevOrNext);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {
                if (obj != null) {
                    try {

                        String strRes = obj.getString("Result").toString();
                        String strMsg = obj.get("Msg").toString();

                        // Any result other than "1" returns to the default toolbar and shows the
                        // no-history notice.
                        if (!"1".equals(strRes)) {

                            showToolbar(2);
                            CommonFc.noticeAlert(aq.getContext(), getString(R.string.noHistoryOfMeal));
                        } else {

                            Calendar cal = Calendar.getInstance();
                            strHistoryYear = obj.getString("Year");
                            strHistoryMonth = obj.getString("Month");
                            strHistoryDay = obj.getString("Day");
                            cal.set(obj.getInt("Year"), obj.getInt("Month") - 1, obj.getInt("Day"));
                            String agoDate = getAgoFromCurrentDay(cal.getTime());

                            SimpleDateFormat sdf = new SimpleDateFormat(aq.getContext().getString(R.string.foodLoadDateFormat));
                            String dateString = sdf.format(cal.getTime());
                            dateString = dateString.replace("##", agoDate);
                            String strMealName = aq.getContext().getString(R.string.food_breakfast);

                            if ("L".equals(m_strMealTime)) {
                                strMealName = aq.getContext().getString(R.string.food_lunch);
                            } else if ("D".equals(m_strMealTime)) {
                                strMealName = aq.getContext().getString(R.string.food_dinner);
                            } else if ("S".equals(m_strMealTime)) {
                                strMealName = aq.getContext().getString(R.string.food_snack);
                            }

                            // The server's Prev and Next values decide whether more meals exist in
                            // each direction. A button with none left is made unclickable and put
                            // in the selected state for its disabled look.
                            if (!"0".equals(obj.getString("Prev"))) {
                                btnPrevHistory.setClickable(true);
                                btnPrevHistory.setSelected(false);
                            } else {
                                btnPrevHistory.setClickable(false);
                                btnPrevHistory.setSelected(true);
                            }
                            if (!"0".equals(obj.getString("Next"))) {
                                btnNextHistory.setClickable(true);
                                btnNextHistory.setSelected(false);
                            } else {
                                btnNextHistory.setClickable(false);
                                btnNextHistory.setSelected(true);
                            }

                            tvHistoryDate.setText(dateString + " " + strMealName);
                            tvHistory.setText(obj.getString("FoodName"));
                        }
                    } catch (Exception e) {
                        CommonFc.CancelProgress();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();

                super.callback(url, obj, status);
            }
        });
    }


    /**
     * Handles every button registered in onCreateView and setInit, plus the "no results" footer
     * row. Most cases change the toolbar mode or send a request.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {

            case R.id.btnShareFoodPic:
                shareFoodPic();
                break;
            case R.id.btn_back:



                backPressControl();

                break;
            case R.id.closeImageBtn:
            case R.id.showImageBtn:
                // Opening or closing the photo panel clears the new-photo flag and restores the
                // normal icon. It also stores "visible" or "gone", which onResume reads to reopen
                // the panel.
                NemoPreferManager.setNewPhoto(mContext, "");
                showImageBtn.setImageResource(R.drawable.selector_food_photo_btn);

                if (Flag.APP_2 == APP.BODYKEY_SEA) {
                    showImageBtn.setImageResource(R.drawable.bodykey_selector_food_photo_btn);
                }

                if (v.getId() == R.id.showImageBtn) {
                    GoogleTracker.SendEvent("Evt_Food_ShowPicture");
                    NemoPreferManager.setKeepPhoto(mContext, "visible");
                } else {
                    NemoPreferManager.setKeepPhoto(mContext, "gone");

                }

                // Without the photo folder or a current photo, only a notice is shown and the
                // toolbar stays as it was.
                if (yourDir.exists() == false || currentIdx <= -1) {

                    CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));

                    return;
                }

                if (v.getId() == R.id.showImageBtn) {
                    showToolbar(1);
                } else if (v.getId() == R.id.closeImageBtn) {
                    showToolbar(2);
                } else {
                    showToolbar(3);
                }

                break;
            case R.id.btnCloseHistory:
                showToolbar(2);

                break;
            case R.id.btnLoadHistory:

                loadHistory();

                break;
            case R.id.btnPrevHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                break;
            case R.id.btnNextHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                break;
            case R.id.btnShowHistory:
                // The prev and next buttons get direct listeners that call showHistory, in place
                // of the listeners set in onCreateView.
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(null);
                view.findViewById(R.id.btnNextHistory).setOnClickListener(null);
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                    }
                });
                view.findViewById(R.id.btnNextHistory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                    }
                });
                showToolbar(4);
                break;

            /* 직접 조절하기 클릭 이벤트 */
            case R.id.detailInputBtn:
                // Opens the pickers at position 4, which is one whole unit, and derives the
                // matching grams and energy from the chosen food.
                eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                frm_viewControl(3);
                lastEat = 4;
                eat_picker.setCurrent(lastEat);
                eatCalcul();
                txt_title.setText(getText(R.string.food_intake));
                ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
                break;

            /* (+) 버튼 클릭 이벤트 */
            case R.id.btn_add:

                // Posts the picker values as a new entry with InputType "1", the value the
                // last-intake lookup checks to restore the pickers next time.
                CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
                imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);


                String url = InLABURL.makeFood_SetJsonAddFood();
                JSONObject scanObject = new JSONObject();
                try {
                    scanObject.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                    scanObject.putOpt("Year", Year);
                    scanObject.putOpt("Month", Month);
                    scanObject.putOpt("Day", Day);

                    scanObject.putOpt("MealTime", foodType);
                    scanObject.putOpt("Foodcode", choiceFoodCode);
                    scanObject.putOpt("FoodName", choiceFoodName);

                    // In kJ mode lastKcal may hold a kJ value, so energy is taken from the kcal
                    // picker and converted back to kcal.
                    scanObject.putOpt("FoodKcal", lastKcal);
                    if (UnitEnergy.isKj(getActivity())) {
                        scanObject.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
                    }
                    // Eat picker position n maps to displayed entry n - 1 and to n × 0.25 units.
                    // The picker keeps its position within 1 to 100, where lastEat may have been
                    // rounded to 0 or past 100. Example: position 6 sends factor 1.5.
                    scanObject.putOpt("FoodQuan", eat_picker.getmDisplayedValues()[eat_picker.getCurrent() - 1] + " " + choiceFoodUnit);
                    scanObject.putOpt("FoodQuanFactor", String.valueOf(eat_picker.getCurrent() * 0.25));
                    scanObject.putOpt("Weight", lastGram);
                    scanObject.putOpt("InputType", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                aq.post(url, scanObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject obj, AjaxStatus status) {

                        if (obj != null) {
                            try {

                                String strRes = obj.get("Result").toString();
                                String strMsg = obj.get("Msg").toString();

                                if ("1".equals(strRes)) {

                                    DBContactHelper dbHelper = new DBContactHelper(getActivity());
                                    dbHelper.updateContact("Food", String.valueOf(choiceFoodSN));
                                    dbHelper.close();

                                    // 다시 리스트 화면으로 돌아감.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Year", Year);
                                    bundle.putString("Month", Month);
                                    bundle.putString("Day", Day);
                                    bundle.putString("foodType", foodType);
                                    bundle.putString("returnSN", obj.get("SN").toString());
                                    bundle.putString("returnKcal", obj.get("FoodKcal").toString());
                                    bundle.putString("newFlag", "y");
                                    bundle.putString("strMealTime", m_strMealTime);

                                    frm_step2.setVisibility(View.INVISIBLE);
                                    frm_step3.setVisibility(View.INVISIBLE);

                                    // backType is reset so a later back press is decided by the
                                    // frames again.
                                    backType = "0";
                                    Fragment fragment = new FoodAddListFragment();
                                    fragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, fragment).commit();

                                } else {

                                    CommonFc.noticeAlert(getActivity(), getText(R.string.food_new_reg_fail) + "\n\n" + obj.get("Msg").toString());
                                    CommonFc.CancelProgress();
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("json", String.valueOf(status.getError()));
                        }

                        CommonFc.CancelProgress();
                    }
                });

                break;

            case R.id.button_next:
                // Moving to the last photo greys out the next button first. With 5 photos and
                // index 3, 3+2 equals 5, so the button turns off and the index becomes 4. At the
                // last photo a toast is shown and the index stays.
                if (currentIdx + 2 == maxImageSize) {
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                }
                if (currentIdx + 1 <= maxImageSize - 1) {
                    currentIdx = currentIdx + 1;
                } else {
                    Toast.makeText(getActivity(), (String) getText(R.string.food_picture_last), 0).show();
                    break;
                }

                showImage();
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev);
                break;

            case R.id.button_pre:
                // Going back from index 1 to 0 greys out the previous button; at index 0 a toast
                // is shown and the index stays.
                if (currentIdx - 1 == 0) {
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
                }

                if (currentIdx - 1 > -1) {
                    currentIdx = currentIdx - 1;
                } else {
                    Toast.makeText(getActivity(), (String) getText(R.string.food_picture_first), 0).show();
                    break;
                }

                showImage();
                button_next.setBackgroundResource(R.drawable.food_photo_btn_next);
                break;

            case R.id.btnDeletePhoto:
                // Deleting needs confirmation; the dialog cannot be cancelled outside its buttons,
                // and only "yes" calls deletePhoto.
                AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false).setMessage(mContext.getText(R.string.settingsDeletePhoto)).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deletePhoto();
                    }
                }).create();
                dialog.show();
                CommonFc.SetAlert(dialog);

                break;
            /* 기록이 없습니다 */
            case R.id.lay_nosearch:

                // Opens the second-step fragment in "new" mode with the typed text, after clearing
                // every chosen-food field so no earlier choice carries over.
                GoogleTracker.SendView("View_Food_AddNewFood");

                choiceFoodSN = 0;
                choiceFoodName = "";
                choiceFoodCode = "";
                choiceFoodUnit = "";
                choiceFoodUnitDetail = "";
                choiceFoodWeight = 0.0f;
                choiceFoodKcal = 0.0f;
                choiceFoodCar = 0.0f;
                choiceFoodPro = 0.0f;
                choiceFoodFat = 0.0f;

                before_ini_foodname = ini_foodname.getText().toString();

                Fragment fragment = new FoodAddStep2Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("nType", "new");
                bundle.putString("Year", Year);
                bundle.putString("Month", Month);
                bundle.putString("Day", Day);
                bundle.putString("search", before_ini_foodname);
                bundle.putString("foodType", foodType);
                ((FoodMainActivity) getActivity()).settingAddFragment2(fragment);
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Shares the displayed photo as a PNG: the image view is drawn into a bitmap, written to one
     * fixed file in the app's external cache (overwritten each time) and offered through the
     * FileProvider authority in a chooser. Any failure only prints a stack trace.
     */
    private void shareFoodPic() {
        try {
            Bitmap _bitmap = getBitmapFromView(((Activity) mContext)
                    .findViewById(R.id.imageview));

            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("image/png");

            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            String path = mContext.getExternalCacheDir() + "/" + "temporary_file.png";
            File imagePath = new File(path);
            FileOutputStream fos;
            try {
                imagePath.createNewFile();
                fos = new FileOutputStream(imagePath);
                try {
                    fos.write(ostream.toByteArray());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Uri r = FileProvider.getUriForFile(mContext
                    , "gallerex.nutrilitewow.fileprovider", imagePath);

            share_intent.putExtra(Intent.EXTRA_STREAM, r);

            // 원하는 Action 선택가능하도록
            startActivity(Intent.createChooser(share_intent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a view into a new ARGB bitmap of the view's current size: its background (or plain
     * white) first, then the view. A view with zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /*
     * saveBitmap
     * 비트맵을 JPEG 로 외부 저장소에 저장하고 경로를 돌려준다
     */
    public String saveBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        String path = Environment.getExternalStorageDirectory() + File.separator +
                "FoodImage.jpg";
        File imagePath = new File(path);

        FileOutputStream fos = null;
        imagePath.createNewFile();
        fos = new FileOutputStream(imagePath);
        try {
            fos.write(ostream.toByteArray());
        } finally {
            fos.close();
        }

        return path;
    }

    /**
     * Sends the history meal's date, this screen's entry date and the meal type to the server's
     * set call. On success it marks the home dashboard for refresh and goes to the main screen
     * with the entry date and the server's message.
     */
    private void loadHistory() {

        /* 메인페이지 업데이트 flag true 주기 */
        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

        String m_strCurMealType = m_strMealTime;
        if ("L".equals(m_strCurMealType)) {
            m_strCurMealType = "N";
        }

        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        String url = InLABURL.Food_SetPrevNextMeal(NemoPreferManager.getMyUID(mContext), strHistoryYear, strHistoryMonth, strHistoryDay, Year, Month, Day, m_strCurMealType);
        final String strMealType = m_strCurMealType;

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {
                if (obj != null) {
                    try {

                        String strRes = obj.getString("Result").toString();
                        String strMsg = obj.get("Msg").toString();

                        if (!"1".equals(strRes)) {

                            CommonFc.noticeAlert(aq.getContext(), strMsg);
                        } else {

                            String Msg = obj.getString("Msg");

                            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, Msg, strMealType);

                        }
                    } catch (Exception e) {
                        CommonFc.CancelProgress();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();

                super.callback(url, obj, status);
            }
        });
    }

    /**
     * Deletes the current photo file and keeps the list, count and index in step. The index moves
     * back one unless it is already 0, and the prev and next images are updated for the new ends.
     */
    private void deletePhoto() {

        if (currentIdx < 0) {
            CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
            return;
        }
        File file = new File(yourDir.getPath() + "/" + nameList.get(currentIdx));
        if (file.exists()) {
            if (file.delete()) {
                nameList.remove(currentIdx);
                maxImageSize--;

                if (currentIdx > 0) {
                    currentIdx--;
                }

                if (currentIdx == 0) {
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);

                }
                if (currentIdx == maxImageSize - 1 || maxImageSize == 0) {
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                }

                // With no photos left, the close button is clicked while currentIdx is still 0 so
                // the panel closes normally. Only after that is the index set to -1, so later
                // opens show the no-picture notice.
                if (maxImageSize > 0) {
                    showImage();
                } else {
                    closeImageBtn.performClick();
                    currentIdx = -1;
                }
            }
        }
    }

    /***
     * Back Press control
     */
    public void backPressControl() {

        try {
            ((FoodMainActivity) getActivity()).foodMainFragment.showContents();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (frm_step1.getVisibility() == 0) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {

                if (m_bQuickMenu) {
                    ((FoodMainActivity) getActivity()).goHome();
                } else {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        } else if (frm_step2.getVisibility() == 0 || "1".equals(backType)) {
            choiceFoodSN = 0;
            choiceFoodName = "";
            choiceFoodCode = "";
            choiceFoodUnit = "";
            choiceFoodUnitDetail = "";
            choiceFoodWeight = 0.0f;
            choiceFoodKcal = 0.0f;
            choiceFoodCar = 0.0f;
            choiceFoodPro = 0.0f;
            choiceFoodFat = 0.0f;

            ini_foodname.setEnabled(true);
            ini_foodname.setClickable(true);
            relLayLine.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            tvFoodName.setVisibility(View.GONE);
            ini_foodname.setVisibility(View.VISIBLE);

            ini_foodname.setText(before_ini_foodname);

            txt_title.setText(getText(R.string.food_search));
            frm_viewControl(1);
            // The cursor is moved to the end of the restored search text.
            Selection.setSelection(ini_foodname.getText(), ini_foodname.length());

            searchResultLv.setVisibility(View.VISIBLE);
        } else if (frm_step3.getVisibility() == 0) {
            txt_title.setText(getText(R.string.food_intake));
            frm_viewControl(2);
        } else {
            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
        }
    }

    private void onFocusField() {




    }


    /*
     * frm_viewControl 설명 : 스텝 1, 2, 3 에 따른 프레임 제어
     */
    private void frm_viewControl(int gubun) {

        switch (gubun) {
            case 1:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                /* 검색어 입력 페이지 */
                frm_step1.setVisibility(0);
                frm_step2.setVisibility(4);
                frm_step3.setVisibility(4);

                onFocusField();
                showToolbar(2);
                break;
            case 2:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                /* 섭취량 선택 페이지 */
                frm_step1.setVisibility(4);
                frm_step2.setVisibility(0);
                frm_step3.setVisibility(4);
                showToolbar(3);
                break;
            case 3:
                showToolbar(0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                /* 직접 조절하기 페이지 */
                frm_step1.setVisibility(4);
                frm_step2.setVisibility(4);
                frm_step3.setVisibility(0);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Runs on each resume: rebuilds cInputDate from the date strings and rescans the photo folder,
     * starting at the last name in sorted order. It reopens the photo panel when it was left open.
     * It also applies the screen styler for the date and meal.
     */
    public void onResume() {
        super.onResume();

        int y ;
        int m ;
        int d ;

        y = Integer.parseInt(this.Year);
        m = Integer.parseInt(this.Month);
        d = Integer.parseInt(this.Day);

        this.cInputDate.set(y, m-1, d);


        nameList = new ArrayList<String>();
        // Photos are read from an "InBody" folder under the public Pictures directory; only plain
        // files are listed.
        yourDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");

        final File[] yourDirFiles = yourDir.listFiles();
        if (yourDir.exists() && yourDirFiles != null) {

            for (File file : yourDirFiles) {

                if (file.isFile()) {

                    nameList.add(file.getName());
                }
            }

            Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
            maxImageSize = nameList.size();
            currentIdx = nameList.size() - 1;

            // With at most one photo there is nothing before the current one, so the previous
            // button starts greyed out.
            if (maxImageSize <= 1) {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
            } else {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_on);
            }

            if (NemoPreferManager.getKeepPhoto(getActivity()) != null && "visible".equals(NemoPreferManager.getKeepPhoto(getActivity()))) {
                showImageBtn.performClick();
            }
        }

        new FoodAddStep1FragmentStyler(getActivity(), Year, Month, Day, m_strMealTime);


    }

    /**
     * Derives grams and energy from the eat position in quarter units: 150 g and 200 kcal per unit
     * at position 6 (1.5 units) give 225 g and 300 kcal. Energy is converted to the display unit
     * before it is set.
     */
    private void eatCalcul() {
        lastGram = (int) Math.round((Double.valueOf(choiceFoodWeight) * (Double.valueOf(lastEat) / 4)));
        gram_picker.setCurrent(lastGram);
        lastKcal = (int) Math.round((Double.valueOf(choiceFoodKcal) * (Double.valueOf(lastEat) / 4)));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * Derives the eat position and energy from grams: 225 g of a 150 g unit is 1.5 units, so
     * position 6 and 300 kcal for 200 kcal per unit. The division is in floating point, so a
     * weight of 0 gives an infinite or NaN ratio rather than an exception.
     */
    private void gramCalcul() {
        lastEat = (int) Math.round(((Double.valueOf(lastGram) / Double.valueOf(choiceFoodWeight)) * 4));
        eat_picker.setCurrent(lastEat);
        lastKcal = (int) Math.round((Double.valueOf(choiceFoodKcal) * (Double.valueOf(lastGram / choiceFoodWeight))));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * Derives the eat position and grams from energy. In kJ mode the picker value is converted to
     * kcal first, so the ratio is always kcal over the food's kcal. 300 kcal of a 200 kcal unit is
     * position 6 and 225 g for 150 g per unit.
     */
    private void kcalCalcul() {
        if (UnitEnergy.isKj(getActivity())) {
            lastEat = (int) Math.round(((Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)) / Double.valueOf(choiceFoodKcal)) * 4));
        } else {
            lastEat = (int) Math.round(((Double.valueOf(lastKcal) / Double.valueOf(choiceFoodKcal)) * 4));
        }
        eat_picker.setCurrent(lastEat);
        if (UnitEnergy.isKj(getActivity())) {
            lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight) * (Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal) / choiceFoodKcal)));
        } else {
            lastGram = (int) Math.round((Double.valueOf(choiceFoodWeight) * (Double.valueOf(lastKcal / choiceFoodKcal))));
        }
        gram_picker.setCurrent(lastGram);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Keeps the three pickers consistent. An eat change recomputes grams and energy. A gram or
     * energy change recomputes the rest unless it passes the limit set by the largest eat step, in
     * which case the value is set back one below the old value. Exceptions from the computations
     * go to the recovery branch below.
     */
    @Override
    public void onChanged(ItemPicker v, int oldVal, int newVal) {


        // The limit comes from the last displayed eat text. It is parsed as an integer, or from
        // its first two characters when the text is not a plain number.
        String strCompEat = eat_picker.getmDisplayedValues()[excArrayIntake.length - 1].trim();
        int compEat = 0;
        int compGram = 0;
        int compKcal = 0;

        try {
            compEat = Integer.parseInt(strCompEat);
        } catch (Exception e) {
            compEat = Integer.parseInt(strCompEat.substring(0, 2));
        }

        /* 최대 섭취량 기준 gram / kcal 상한 */
        compGram = (int) Math.round((Double.valueOf(choiceFoodWeight) * (Double.valueOf(4.0) / 4))) * compEat;
        compKcal = (int) Math.round((Double.valueOf(choiceFoodKcal) * (Double.valueOf(4.0) / 4))) * compEat;
        try {
            switch (v.getId()) {
                case R.id.eat_picker:
                    lastEat = newVal;
                    eatCalcul();
                    break;
                case R.id.gram_picker:
                    if (compGram < newVal) {

                        lastGram = oldVal - 1;
                        gram_picker.mText.setText(lastGram + gram_picker.getmUnitStr());
                    } else {
                        lastGram = newVal;
                        gramCalcul();
                    }
                    break;
                case R.id.kcal_picker:
                    // The energy limit is compared in the display unit, because newVal comes from
                    // a picker that may show kJ.
                    if (UnitEnergy.convertOnlyValueSimple(getActivity(), compKcal) < newVal) {

                        lastKcal = oldVal - 1;
                        kcal_picker.mText.setText(lastKcal + kcal_picker.getmUnitStr());
                        // In kJ mode the picker text is shown in kJ, and the reverted value is
                        // already in kJ.
                        if (UnitEnergy.isKj(getActivity())) {
                            kcal_picker.mText.setText(lastKcal + getActivity().getResources().getString(R.string.settingsUnitKj));
                        }
                    } else {
                        lastKcal = newVal;
                        kcalCalcul();
                    }
                    break;
            }
            // A pass without an exception re-arms the recovery branch.
            isCheckOnChanged = false;
        } catch (Exception e) {
            // Only the first exception is handled, and only when a value went down. For gram and
            // energy the eat picker is moved to its largest step and this method is rerun as an
            // eat change. The flag makes a nested exception return at once.
            if (isCheckOnChanged == true) {
                return;
            }
            isCheckOnChanged = true;
            if (oldVal < newVal) {
                return;
            } else {
                switch (v.getId()) {
                    case R.id.eat_picker:
                        break;
                    case R.id.gram_picker:
                        eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);
                        onChanged(eat_picker, 1, excArrayIntake.length);
                        break;
                    case R.id.kcal_picker:
                        eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);
                        onChanged(eat_picker, 1, excArrayIntake.length);
                        break;
                }


            }
        }
    }

    /**
     * Decodes an image from a content URI with a sample size of 5, which the decoder may round
     * down to a power of two. It returns null when the URI cannot be opened or decoding fails.
     */
    public Bitmap readBitmap(Uri selectedImage) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            if (fileDescriptor != null) {

                try {
                    bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }


    /**
     * Decodes an image file scaled so the decoded ARGB pixels fit in a quarter of the maximum
     * heap. It reads only the bounds first, then doubles the sample size from 2 until
     * (width/s)·(height/s)·4 bytes fit. A 4000 × 3000 image with a 256 MB heap has a budget of
     * 67,108,864 bytes, and s = 2 already fits (12,000,000). Any IOException, including a missing
     * file, returns null.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                fis.close();
            }

            /* 최대 메모리의 25% 안에 들어올 때까지 샘플 크기를 키운다 */
            int reqHeight = (int) (Runtime.getRuntime().maxMemory() / 100 * 25);

            int sampleSize = 2;
            while (o.outWidth / sampleSize * (o.outHeight / sampleSize) * 4 > reqHeight) {
                sampleSize *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize;
            fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * 식사 없음 데이터 보내기 (등록)
     */
    private void SetJsonAddSkipMeal() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        JSONObject scanObject = new JSONObject();
        try {
            scanObject.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            scanObject.putOpt("Year", Year);
            scanObject.putOpt("Month", Month);
            scanObject.putOpt("Day", Day);

            scanObject.putOpt("MealTime", foodType);
            scanObject.putOpt("Foodcode", "Skip");
            // The name template drops the meal-time placeholder, together with its leading space
            // when present, and fills #MEAL# with the generic meal word. This label differs from
            // the one shown in the search list.
            scanObject.putOpt("FoodName"
                    , strSkipMeal.replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal)));
            scanObject.putOpt("FoodKcal", "0");
            scanObject.putOpt("FoodQuan", "");
            scanObject.putOpt("FoodQuanFactor", "0");
            scanObject.putOpt("Weight", "0");
            scanObject.putOpt("InputType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = InLABURL.makeFood_SetJsonAddFood();
        aq.post(url, scanObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject obj, AjaxStatus status) {

                if (obj != null) {
                    try {

                        String strRes = obj.get("Result").toString();

                        if ("1".equals(strRes)) {

                            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");

                        } else {

                            CommonFc.noticeAlert(getActivity(), obj.get("Msg").toString());
                            CommonFc.CancelProgress();
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();
            }
        });

    }
}
