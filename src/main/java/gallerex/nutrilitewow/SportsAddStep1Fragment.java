/*
 * Drives a three-panel screen for logging an exercise on the day given in the fragment arguments.
 * The search panel lists matching rows from the local Exercise table and asks the server when
 * nothing matches and the query has at least two characters. The detail panel shows the pickers
 * suited to the chosen exercise's type, and the third panel creates a user-defined exercise. The
 * first character of the exercise code picks the type, which decides both the visible pickers and
 * the energy formula; pickers write into the lastexe fields and kcal, which AddExeTask posts. A
 * toolbar browses earlier entries and can copy one onto the current day.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.ExcAdapter;
import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.customUI.ItemDistancePicker;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.sports.SportsAddStep1FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 설명 : 운동입력 프래그먼트 
 */

@SuppressLint("SimpleDateFormat")
public class SportsAddStep1Fragment extends Fragment implements OnClickListener{
	final String TAG = "SportsAddStep1Fragment";
	protected SQLiteDatabase dbc;
	private ListView searchResultLv;
	/**
	 * Search-result strings; seeded from a one-element array in onCreateView and cleared at the
	 * start of every local search.
	 */
	private ArrayList<String> array_sort;
	private String[] listview_names;
	/**
	 * Day being logged, kept as strings from the arguments and parsed with Integer.valueOf only
	 * when the "%4d.%02d.%02d" date for goMain is built.
	 */
	String Year;
	String Month;
	String Day;
	View view ;
	LinearLayout footer,frm_step1,frm_step2,frm_step3;
	ListView listView;
	/**
	 * Rows returned by DBContactHelper.readColums; setSearchResultAdapter casts the whole list to
	 * ArrayList<Exercise>, so every element must be an Exercise.
	 */
	private ArrayList<Object> objArr;
	ArrayList<Exercise> exerciseList;
	ImageButton btn_back;
	TextView txt_kcal,btn_strength1,btn_strength2,btn_strength3;
	ItemPicker exesize_picker,weight_picker,count_picker,set_picker,minute_picker,kcal_picker;
	ItemDistancePicker distance_picker;
	LinearLayout lay_nosearch,lay_addtype1,lay_addtype2,lay_addtype3,lay_addtype4,lay_addtype5,lay_addtype6,loading;
	private LinearLayout sportsHistoryOpenBtnOuter, sportsHistoryWindow;
	public EditText ini_excname;
	private AQuery aq;
	private String myUID;
	/**
	 * "A", "B" or "C" for low, mid and high intensity, or "" for types that have no intensity
	 * control.
	 */
	String exeIntensity;
	/**
	 * Energy in kcal for the current entry, written by addExeCalcul, by the kcal picker listener
	 * and by the last-entry response; AddExeTask sends it as ExeKcal unless the kJ unit is active.
	 */
	int kcal;
	Handler mHandler;
	/**
	 * Debounce tick counter for the search field; being static, it is shared by every instance of
	 * this fragment.
	 */
	private static int nTimeCount;
	int textlength = 0;
	TextView txt_title;
	/**
	 * Search text saved when the user leaves the search panel, so backPressControl can put it
	 * back.
	 */
	String before_ini_excname = "";
	private DBContactHelper db;
	Context mContext;
	/**
	 * "0" for a user-defined exercise (empty code), otherwise the first character of the exercise
	 * code, "1" to "5".
	 */
	String addType = "1";
	/**
	 * Attributes copied from the tapped Exercise row; intensity factor 3 pairs with low ("A") and
	 * factor 1 with high ("C") in every formula below.
	 */
	int choiceExcSN = 0;
	String choiceExcCode = "";
	String choiceExcName = "";
	double choiceStdMets = 0;
	double choiceExeIntensityFactor1 = 0;
	double choiceExeIntensityFactor2 = 0;
	double choiceExeIntensityFactor3 = 0;
	double choiceExeDistanceFactor = 0; 
	double choiceExeSetFactor = 0; 
	double choiceExeCountFactor = 0;
	/**
	 * Body weight used in every energy formula; 60 when no weight preference is stored.
	 */
	double myWeight;
	/**
	 * Current picker values for the entry, filled with type defaults by addTypeView or with the
	 * last saved values from the server.
	 */
	int lastexeTime;
	int lastexeKcal;
	double lastexeDistanceFactor;
	double lastexeWeight;
	double lastexeCount;
	double lastexeSet;
	RelativeLayout layoutLine;
	ImageView imgSearch;
	String m_strUnitWeight = "kg";
	private Button sportsBtnPrevHistory, sportsBtnNextHistory, sportsBtnLoadHistory, sportsHistoryCloseBtn; 
	/**
	 * Date of the history entry currently shown in the toolbar, set by responseSportsHistoryExist
	 * and sent by the load button.
	 */
	private String strLoadHistoryYear, strLoadHistoryMonth, strLoadHistoryDay; 
	private ImageView sportsHistoryOpenBtn;
	private TextView sportsTvHistoryDate, sportsTvHistory;
	private LinearLayout sportsToolbar;
	/**
	 * Name and energy (in the display unit) of a new exercise, kept so processAddNewExeEntity can
	 * log it once the server confirms.
	 */
	String newExeName;
	String newExeKcal;
	
	/**
	 * Reads the date arguments and preferences, inflates the layout, wires views through setInit
	 * and attaches click and picker listeners, then sets up a debounced search on the name field
	 * and runs one search with the current text. The arguments must carry "Year", "Month" and
	 * "Day"; each is read with getString and later parsed as an integer.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myUID = NemoPreferManager.getMyUID(getActivity()); 
		aq = new AQuery(getActivity());
		
		GoogleTracker.initializeGa(getActivity(), myUID);
		
		Year = getArguments().getString("Year");
		Month= getArguments().getString("Month");
		Day= getArguments().getString("Day");
		myWeight = 60;
		if(NemoPreferManager.getMyWeight(getActivity()) != null && !"".equals(NemoPreferManager.getMyWeight(getActivity()))){
			// A comma is swapped for a dot before parsing, so a stored "72,5" becomes 72.5.
			myWeight = Double.valueOf(NemoPreferManager.getMyWeight(getActivity()).replace(",", "."));
		}
		listview_names = new String[1];
		array_sort = new ArrayList<String>(Arrays.asList(listview_names));
		
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		
		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());
				
		// The footer is inflated on its own and attached to the result list in setInit; it holds
		// the loading row and the add-new row.
		view = inflater.inflate(R.layout.sports_add_step1_fragment, container,false);
		
		footer = (LinearLayout) inflater.inflate(R.layout.listview_searchlist_footer, null);
		
		// setInit assigns btn_back, the pickers and the panels, so it has to run before the
		// listener calls below, which would otherwise hit null fields.
		setInit();  
		
		btn_back.setOnClickListener(this);   
		lay_nosearch.setOnClickListener(this);   
		view.findViewById(R.id.btn_exc).setOnClickListener(this);   
		view.findViewById(R.id.btn_newexc).setOnClickListener(this);   
		btn_strength1.setOnClickListener(this);   
		btn_strength2.setOnClickListener(this);   
		btn_strength3.setOnClickListener(this);    
		minute_picker.setOnChangeListener(onChangedListener);
		// The distance picker reports a step length rather than an int; the new distance drives
		// kcal forward and then the intensity backward through addExeDistanceCalcul.
		distance_picker.setOnChangeListener(new ItemDistancePicker.OnChangedListener(){
			@Override
			public void onChanged(ItemDistancePicker picker, double mSValue,double mSteplength) {
				switch (picker.getId()) {
					case R.id.distance_picker:
						lastexeDistanceFactor = mSteplength;
						addExeDistanceCalcul();
						break;
					default:
						break;
				}
			}
		 });
		weight_picker.setOnChangeListener(onChangedListener);
		count_picker.setOnChangeListener(onChangedListener);
		set_picker.setOnChangeListener(onChangedListener);
		kcal_picker.setOnChangeListener(onChangedListener);
		frm_step2.setOnClickListener(this);

		// 입력 후 100ms 간격으로 확인하여 약 0.8초 동안 변경이 없으면 검색
		mHandler = new Handler(){				
			// Each tick bumps the counter and schedules the next tick in 100 ms before checking;
			// the first tick arrives at once, so the eighth (count 8 > 7) lands about 700 ms after
			// the last edit, runs the search and removes the already queued tick.
			public void handleMessage(Message msg){
				nTimeCount++;
				Log.d("test", String.valueOf(nTimeCount));
				mHandler.sendEmptyMessageDelayed(0,100);
				if(nTimeCount>7) {
					callExcBaseList(ini_excname.getText().toString());
					mHandler.removeMessages(0);
				}
				super.handleMessage(msg);
			}
		};
		// Every edit resets the counter and restarts the tick chain, so the search runs only after
		// typing pauses.
		ini_excname.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nTimeCount=0; 
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

		});
		// Runs once with the field's current text; empty text lists every row, ordered by save
		// count, then registration date, then name.
		callExcBaseList(ini_excname.getText().toString());
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard and moving focus to the title keeps the search field from opening
		// the keyboard when the screen appears.
		imm.hideSoftInputFromWindow(ini_excname.getWindowToken(), 0);
		ini_excname.clearFocus();
		txt_title.requestFocus();
		
		return view;
	} 
    
    /**
     * Looks up views in the inflated layout and the footer, and registers the list click handler.
     * listView and searchResultLv both come from R.id.listView, so the footer, adapter, visibility
     * and click handler all act on one list.
     */
    private void setInit(){
    	listView = (ListView) view.findViewById(R.id.listView);
    	
    	// Copies the tapped exercise into the choice fields and then branches: a user-defined
    	// exercise (empty code) opens the detail panel straight away with only the energy picker,
    	// while a catalog exercise first asks the server for the user's last saved values.
    	listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setToolbarLayout(0);
				
				ini_excname.setEnabled(true);
				ini_excname.setClickable(true);
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
				
				 // The footer was added without data, so tapping it yields null here and the
				 // choice fields keep their previous values.
				 Object item = listView.getItemAtPosition(position); 
				 if(item != null){
					 Exercise listItem = (Exercise)item;
					 choiceExcSN = listItem.getSn();
					 choiceExcCode = listItem.getExeCode();
					 choiceExcName = listItem.getExeName();
					 choiceStdMets = listItem.getStdMets();
					 choiceExeIntensityFactor1 = listItem.getExeIntensityFactor1();
					 choiceExeIntensityFactor2 = listItem.getExeIntensityFactor2();
					 choiceExeIntensityFactor3 = listItem.getExeIntensityFactor3();
					 choiceExeDistanceFactor = listItem.geteExeDistanceFactor(); 
					 choiceExeSetFactor = listItem.getExeSetFactor();
					 choiceExeCountFactor = listItem.getExeCountFactor();
					 
					 lay_addtype1.setVisibility(View.GONE);
					 lay_addtype2.setVisibility(View.GONE);
					 lay_addtype3.setVisibility(View.GONE);
					 lay_addtype4.setVisibility(View.GONE);
					 lay_addtype5.setVisibility(View.GONE);
					 lay_addtype6.setVisibility(View.GONE);
				}
				
				// For user-defined rows, ExeCountFactor holds the energy written by btn_exc, so 0
				// means nothing was saved yet and 200 kcal, converted to the display unit, is
				// offered instead.
				if("".equals(choiceExcCode)){
					addType = "0";
					txt_kcal.setText((String) getText(R.string.setting_exc));
					
					if(0.0== choiceExeCountFactor)
						kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),200.0)); //200 kcal 기본 설정값
					else
						kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),choiceExeCountFactor));
					
					frm_viewControl(2);
					addTypeView();  
					// For addType "0", addExeCalcul just copies the energy picker into kcal.
					addExeCalcul(); 
					// Saved before the field is overwritten with the coloured name, so going back
					// restores what the user typed rather than the chosen name.
					before_ini_excname = ini_excname.getText().toString();
					txt_title.setText(getString(R.string.setting_exc));
					ini_excname.setText(Html.fromHtml("<font color='#74B71B'>"+ choiceExcName + "</font>") );
				}else{
					// The code's first character picks the type: "1" aerobic, "2" aerobic with
					// distance, "3" strength with weight, "4" strength with intensity, "5" count
					// only.
					addType = choiceExcCode.substring(0, 1);
					txt_kcal.setText(getString(R.string.sports_kcal));
					api_Exe_GetJsonLastExe(choiceExcCode);
				}
				
				searchResultLv.setVisibility(View.INVISIBLE); 
			}
        });
		// The loading and add-new rows live in the footer, not in the main layout, so they are
		// looked up there.
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		
		txt_kcal = (TextView) view.findViewById(R.id.txt_kcal);
		
		lay_nosearch   = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
		frm_step1      = (LinearLayout) view.findViewById(R.id.frm_step1);
		frm_step2      = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3      = (LinearLayout) view.findViewById(R.id.frm_step3);
		
		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);
		
		lay_addtype1   = (LinearLayout) view.findViewById(R.id.lay_addtype1);
		lay_addtype2   = (LinearLayout) view.findViewById(R.id.lay_addtype2);
		lay_addtype3   = (LinearLayout) view.findViewById(R.id.lay_addtype3);
		lay_addtype4   = (LinearLayout) view.findViewById(R.id.lay_addtype4);
		lay_addtype5   = (LinearLayout) view.findViewById(R.id.lay_addtype5);
		lay_addtype6   = (LinearLayout) view.findViewById(R.id.lay_addtype6);
		
		minute_picker = (ItemPicker) view.findViewById(R.id.minute_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		distance_picker = (ItemDistancePicker) view.findViewById(R.id.distance_picker);
		exesize_picker = (ItemPicker) view.findViewById(R.id.exesize_picker);
		weight_picker = (ItemPicker) view.findViewById(R.id.weight_picker);
		
		// Users on pounds get a picker labelled "lb"; addExeCalcul and AddExeTask convert its
		// value back to kg.
		if("lb".equals(m_strUnitWeight)){
			weight_picker.setUnit("lb", 0);
		}
		
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);
		
		
		ini_excname = (EditText) view.findViewById(R.id.ini_excname);
		// Read-only label that replaces the search field once an exercise is chosen.
		tvExeName = (TextView)view.findViewById(R.id.tvExeName);
		
		searchResultLv = (ListView) view.findViewById(R.id.listView);
		
		// Attached here, before setSearchResultAdapter first sets an adapter, because older
		// ListView versions accept a footer only before setAdapter.
		searchResultLv.addFooterView(footer);
		imgSearch = (ImageView)view.findViewById(R.id.imgSearch);
		layoutLine = (RelativeLayout)view.findViewById(R.id.layoutLine);
		
		setSportToolbarInit();
	}
    
	TextView tvExeName;
	/**
	 * Fetches the user's last saved entry for exeCode. On Result "1" it opens the detail panel,
	 * resets the type defaults with addTypeView, overwrites them with the server's values for this
	 * type and pushes every field into its picker. On any other result it shows the defaults and
	 * computes an estimate. A null response only shows a network toast.
	 */
	private void api_Exe_GetJsonLastExe(String exeCode){
    	Bundle args = new Bundle();
		args.putString("i_uid", myUID);
		args.putString("i_exeCode", exeCode);
		
		String url = InLABURL.makeExe_GetJsonLastExe(args);
		
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
				if(jsonResponse != null){
					String strResult;
					try {
						strResult = jsonResponse.get("Result").toString();
						if(strResult == null){
							//통신오류
							noticeAlert(R.string.sports_lastinfo_fail);
						}else{
							if("1".equals(strResult)){
								//통신성공
								frm_viewControl(2);
								// addTypeView clears every lastexe field and hides all picker rows
								// first, so each branch below sets only the fields and rows its
								// type uses.
								addTypeView();
								if("1".equals(addType)){
									//유산소 
									if(getString(R.string.sports_intensity_low).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "A";
									}else if(getString(R.string.sports_intensity_mid).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "B";
									}else if(getString(R.string.sports_intensity_high).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "C";
									}
									exeIntensityBtnType(exeIntensity);
									lastexeTime = Integer.valueOf(jsonResponse.get("ExeTime").toString());
									lastexeKcal = Integer.valueOf(jsonResponse.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype2.setVisibility(View.VISIBLE);
								}else if("2".equals(addType)){
									//유산소거리형
									if(getString(R.string.sports_intensity_low).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "A";
									}else if(getString(R.string.sports_intensity_mid).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "B";
									}else if(getString(R.string.sports_intensity_high).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "C";
									}
									exeIntensityBtnType(exeIntensity);
									// The server distance goes through NumberRound with one
									// decimal before it reaches the distance picker.
									lastexeDistanceFactor = CommonFc.NumberRound(Double.valueOf(jsonResponse.get("ExeDistance").toString()), 1);
									distance_picker.setCurrent((float) lastexeDistanceFactor);
									lastexeTime = Integer.valueOf(jsonResponse.get("ExeTime").toString());
									lastexeKcal = Integer.valueOf(jsonResponse.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype3.setVisibility(View.VISIBLE);
									lay_addtype2.setVisibility(View.VISIBLE);
								}else if("3".equals(addType)){
									//근력형
									
									int iExeWeight = (int) Double.parseDouble(jsonResponse.get("ExeWeight").toString());
									String exeWeight = String.valueOf(iExeWeight);
									exeWeight = CommonFc.ConvertWeight(getActivity(), exeWeight);
									
									lastexeWeight = (int)(Double.parseDouble(exeWeight));
									lastexeCount = Integer.valueOf(jsonResponse.get("ExeCount").toString());
									lastexeSet = Integer.valueOf(jsonResponse.get("ExeSet").toString());
									lastexeKcal = Integer.valueOf(jsonResponse.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype4.setVisibility(View.VISIBLE);
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								}else if("4".equals(addType)){
									//근력강도형
									if(getString(R.string.sports_intensity_low).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "A";
									}else if(getString(R.string.sports_intensity_mid).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "B";
									}else if(getString(R.string.sports_intensity_high).equals(jsonResponse.get("ExeIntensity").toString())){
										exeIntensity = "C";
									}
									exeIntensityBtnType(exeIntensity);
									lastexeCount = Integer.valueOf(jsonResponse.get("ExeCount").toString());
									lastexeSet = Integer.valueOf(jsonResponse.get("ExeSet").toString());
									lastexeKcal = Integer.valueOf(jsonResponse.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype1.setVisibility(View.VISIBLE);
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								}else if("5".equals(addType)){
									//횟수절약형
									lastexeCount = Integer.valueOf(jsonResponse.get("ExeCount").toString());
									lastexeSet = Integer.valueOf(jsonResponse.get("ExeSet").toString());
									lastexeKcal = Integer.valueOf(jsonResponse.get("ExeKcal").toString());
									kcal = lastexeKcal;
									lay_addtype5.setVisibility(View.VISIBLE);
									lay_addtype6.setVisibility(View.VISIBLE);
								}
								// All pickers are refreshed, including those of hidden rows, which
								// still hold the zeros left by addTypeView.
								minute_picker.setCurrent(lastexeTime);
								weight_picker.setCurrent((int)lastexeWeight);
								count_picker.setCurrent((int)lastexeCount);
								set_picker.setCurrent((int)lastexeSet);
								distance_picker.setmSValue((float) lastexeDistanceFactor);
								// The picker shows the energy in the user's unit, while kcal keeps
								// the server's kcal figure.
								kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),lastexeKcal));
								before_ini_excname = ini_excname.getText().toString();
								
								setToolbarLayout(0);
								txt_title.setText(getString(R.string.setting_exc));
								imgSearch.setVisibility(View.GONE);
								ini_excname.setVisibility(View.GONE);
								layoutLine.setVisibility(View.VISIBLE);
								tvExeName.setVisibility(View.VISIBLE);
								tvExeName.setText(choiceExcName);
							}else{
								//실패
								frm_viewControl(2);    
								addTypeView();
								addExeCalcul();
								before_ini_excname = ini_excname.getText().toString();
								txt_title.setText(getString(R.string.setting_exc));
								
								imgSearch.setVisibility(View.GONE);
								ini_excname.setVisibility(View.GONE);
								layoutLine.setVisibility(View.VISIBLE);
								tvExeName.setVisibility(View.VISIBLE);
								tvExeName.setText(choiceExcName);
								CommonFc.CancelProgress();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else{
					toast(R.string.common_network_wrong);
				}
			}
		});
    }
    
    /**
     * Searches the local Exercise table for names containing the text, and returns early while the
     * detail or new-exercise panel is showing. An empty query matches all rows; a non-empty one
     * also sorts shorter names first. When no row matches and the query has at least two
     * characters, the server is searched, and the codes it returns are read back from the local
     * table.
     */
    private void callExcBaseList(String search){
    	if(frm_step1.getVisibility() != View.VISIBLE){
    		if(frm_step2.getVisibility() == View.VISIBLE){
    			return;
    		}else if(frm_step3.getVisibility() == View.VISIBLE){
    			return;
    		}
    	}
    	textlength = search.length();
    	if(textlength==0){
    		// The add-new footer row is made visible whether or not text was entered.
    		lay_nosearch.setVisibility(View.VISIBLE);
    	}else{
    		lay_nosearch.setVisibility(View.VISIBLE);
    	}
    	String sWhere = "";
		if(textlength > 0){	
			// Single quotes are doubled for the SQL literal, so typing O'Neil yields ExeName LIKE
			// '%O''Neil%'.
			sWhere = "ExeName LIKE '%"+search.replace("'", "''")+"%'";
		}else{
			sWhere = "1=1";
		}
		array_sort.clear();
		objArr=null;
		// A new helper is opened for each search and closed right after the read.
		db = new DBContactHelper(getActivity());
		if(textlength > 0){	
			objArr = db.readColums("Exercise", sWhere, "SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
		}else{
			objArr = db.readColums("Exercise", sWhere, "SaveCnt DESC, regDate DESC, ExeName ASC");
		}
		db.close();
		
    	if(objArr.size() > 0){
    		searchResultLv.setVisibility(View.VISIBLE);
    	}else {
    		// With no local match and fewer than two characters, no request is made and the list
    		// shows just the footer.
    		if(textlength >= 2){
           	 	//서버쪽 데이터 가져오기
               	try{
                	CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
                }catch (Exception e) {
					e.printStackTrace();
				}
    	    	
    			String url =  InLABURL.Exe_GetJsonExeSearch(search);
    			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
    				@Override
    				public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
    					if(jsonResponse != null){
    						
    						String strResult;
    						try {
    							strResult = jsonResponse.get("Result").toString();
    							if(strResult == null){
    								//데이터 없음
    							}else{
    								if("1".equals(strResult)){
    									//검색결과 있음
    									//새로운 데이터로 리스트 갱신
    									String msg = jsonResponse.get("Msg").toString();
    									// The server's Msg is a comma-separated code list turned
    									// into an IN clause, so only codes that also exist in the
    									// local table can appear.
    									objArr = db.readColums("Exercise", "execode in ("+quoteExeCodeList(msg)+")", "SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
    									if(objArr.size() > 0){
    							    		searchResultLv.setVisibility(View.VISIBLE);
    							    	}
    									setSearchResultAdapter(search);
    								}
    							}
    						} catch (JSONException e1) {
    							e1.printStackTrace();
    						}
    					}else{
    						toast(R.string.common_network_wrong);
    					}
    					// The progress dialog is cancelled on every path through this callback,
    					// including a null response and a JSON error.
    					CommonFc.CancelProgress();
    					super.callback(url, jsonResponse, status);
    				}
    			});
    		}
    	}
    	
		// The adapter is set straight away with the local rows, possibly none; the server callback
		// sets it again when its results arrive.
		setSearchResultAdapter(search);
    }
    
    /**
     * Turns a comma-separated code list into a quoted SQL list: each item is trimmed, one
     * surrounding pair of single quotes is removed, inner quotes are doubled, and the item is
     * rewrapped. For example "'R01', R02" becomes "'R01','R02'", and an empty string becomes "''".
     */
    private String quoteExeCodeList(String msg){
    	StringBuilder sb = new StringBuilder();
    	for(String code : msg.split(",")){
    		String value = code.trim();
    		if(value.length() >= 2 && value.startsWith("'") && value.endsWith("'")){
    			value = value.substring(1, value.length() - 1);
    		}
    		if(sb.length() > 0){
    			sb.append(",");
    		}
    		sb.append("'").append(value.replace("'", "''")).append("'");
    	}
    	return sb.toString();
    }
    
    private void setSearchResultAdapter(String search){
    	// The cast is unchecked; it works only because readColums on the Exercise table returns
    	// Exercise objects.
    	exerciseList = (ArrayList<Exercise>) (Object)objArr;
		listView.setAdapter(new ExcAdapter(getActivity(), exerciseList,search));
		loading.setVisibility(View.GONE);
    }
	 
	/**
	 * Handles the save, back, intensity, create and add-new buttons; every case reads or changes
	 * the shared choice and lastexe fields that the tasks and formulas use.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
		
		switch (viewId) {
		case R.id.btn_exc:  //운동 등록
			//등록절차
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			//API 호출
			if(choiceExcCode == null  || "".equals(choiceExcCode)){ //choiceExcCode 빈문자 일 경우 사용자 추가 운동이기 때문에 에너지소비량 update해야함
				
				String mExeCount = String.valueOf(kcal_picker.getCurrent());
	    		try {
		    		if(UnitEnergy.isKj(getActivity())){
		                // In kJ mode the picker value is converted to kcal; if parsing fails, the
		                // raw picker value is stored unchanged.
		                mExeCount = ""+UnitEnergy.calcKjToKcalDetail(Integer.parseInt(mExeCount));
		            }
	    		} catch (Exception e) { 
		    		e.printStackTrace();
		    	}
				String sql = "UPDATE Exercise SET ExeCountFactor=" + mExeCount + " WHERE "+
						 	"ExeName='"+choiceExcName.replaceAll("'", "")+"'";
			    DBContactHelper helper = new DBContactHelper(getActivity());
			    dbc = helper.getWritableDatabase();
			    dbc.execSQL(sql);
			    helper.close();
			}
			
			// The task reads the choice and lastexe fields on its background thread, so they must
			// be final for this entry before it starts.
			new AddExeTask().execute(null, null, null);
			
			break;
		case R.id.btn_back:
			closeSportsHistoryWindow();
			backPressControl();
			break;
		case R.id.btn_strength1:   //활동강도 낮음
			// Each intensity button updates the highlight and recomputes energy forward from the
			// current pickers.
			exeIntensity = "A";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength2:  //활동강도 중간
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength3:   //활동강도 높음
			exeIntensity = "C";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		// Creates a user-defined exercise: it inserts a local row holding the name without single
		// quotes and the energy in kcal, then posts both to the server; processAddNewExeEntity
		// logs the entry for the day only after the server accepts it.
		case R.id.btn_newexc:     
			//운동항목추가
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			//API 호출
			
			newExeName = ini_excname.getText().toString();
			// The exercise-size picker shows the user's energy unit; exeKcal below is converted to
			// kcal in kJ mode, while newExeKcal keeps the displayed value.
			newExeKcal = String.valueOf(exesize_picker.getCurrent());
			String exeKcal = newExeKcal;
    		try {
	    		if(UnitEnergy.isKj(getActivity())){
	    			exeKcal = ""+UnitEnergy.calcKjToKcalDetail(Integer.parseInt(exeKcal));
	            }
    		} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			
	    	// Positional VALUES tuple for the Exercise table: the name and the kcal energy fill
	    	// their columns, the save count starts at 1 and the registration time is set by
	    	// SQLite.
	    	String sql = "('', '', '" + newExeName.replaceAll("'", "") + "', '', 0, '', '', '', 0, 0, 0, 0, 0, "+ 
	    			exeKcal+", '',1,DATETIME('NOW'))";
	    	DBContactHelper helper = new DBContactHelper(getActivity());
	    	dbc = helper.getWritableDatabase(); 
	    	helper.addRowLocal(dbc, "Exercise", sql);
	    	helper.close();
	    	//서버업데이트 로직
	    	new AddNewExeTask().execute(newExeName.replaceAll("'", ""), exeKcal);
			break;
		// Opens the new-exercise panel with the typed search text as the name; clearing the code
		// makes a later btn_exc treat the entry as user-defined.
		case R.id.lay_nosearch: //운동항목 추가(타이틀이름변경을 포함)
			setToolbarLayout(0);
			GoogleTracker.SendView("View_Exercise_AddNewExe");
			
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			
			txt_title.setText(getString(R.string.sports_new_exercise));
    		choiceExcName = "";
    		choiceExcCode = "";
    		before_ini_excname = ini_excname.getText().toString();
    		imgSearch.setVisibility(View.VISIBLE);
    		ini_excname.setVisibility(View.VISIBLE);
    		ini_excname.setHint("");
    		layoutLine.setVisibility(View.VISIBLE);
    		tvExeName.setVisibility(View.GONE);
    		tvExeName.setText(before_ini_excname);
			// Besides switching panels, frm_viewControl(3) resets the exercise-size picker to 200
			// kcal in the display unit.
			frm_viewControl(3);
			break;
		default:
			break;
		}
	} 
	
	/**
	 * Builds the entry JSON from the choice and lastexe fields and posts it to the add-entry URL
	 * on a background thread; onPostExecute passes the body to processAddExeEntity and shuts down
	 * the client's connection manager. It returns null on a JSON or network failure, which
	 * produces the network toast.
	 */
	private class AddExeTask extends AsyncTask<String, Void, HttpResponse> {
		private DefaultHttpClient client;
		/**
		 * Resource strings, unit preferences and picker values are read from this background
		 * thread.
		 */
		@SuppressLint("WrongThread")
		protected HttpResponse doInBackground(String... params) {
			HttpResponse res = null;
			JSONObject json = new JSONObject();
			
            try {
                json.put("UID", myUID);
                json.put("Year", Year);
                json.put("Month", Month);
                json.put("Day", Day);
                json.put("Execode", choiceExcCode);
                json.put("ExeName", choiceExcName);
                
				// The intensity label and factor use the same pairing as addExeCalcul (low with
				// factor 3, high with factor 1); types without intensity send "" and 0.
				if("A".equals(exeIntensity)){
	        		json.put("ExeIntensity", getString(R.string.sports_intensity_low));
	        		json.put("ExeIntensityFactor", choiceExeIntensityFactor3);
	        	}else if("B".equals(exeIntensity)){
	        		json.put("ExeIntensity", getString(R.string.sports_intensity_mid));  
	        		json.put("ExeIntensityFactor", choiceExeIntensityFactor2);
	        	}else if("C".equals(exeIntensity)){
	        		json.put("ExeIntensity", getString(R.string.sports_intensity_high));   
	        		json.put("ExeIntensityFactor", choiceExeIntensityFactor1);
	        	} else {
	        		json.put("ExeIntensity", "");
	        		json.put("ExeIntensityFactor", 0);
	        	}
				
                json.put("ExeTime", lastexeTime);
                json.put("ExeDistance", lastexeDistanceFactor);
                double exeWeight = lastexeWeight;
                // Pound weights are converted to kg and rounded, so the server receives kg.
                if("lb".equals(m_strUnitWeight))
                	exeWeight = Math.round(Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(exeWeight))));
                json.put("ExeWeight", exeWeight);
                json.put("ExeCount", lastexeCount);
                json.put("ExeSet", lastexeSet);
                
        		// Normally the kcal field is sent; in kJ mode the value is recomputed in kcal from
        		// the energy picker, or from the exercise-size picker when the new-exercise panel
        		// is still showing.
        		String mExeCount = ""+kcal;
        		try {
            		if(UnitEnergy.isKj(getActivity())){
            			mExeCount = ""+UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());
            			if(frm_step3 != null && frm_step3.getVisibility() == View.VISIBLE){
            				mExeCount = ""+UnitEnergy.calcKjToKcalDetail(exesize_picker.getCurrent());
            			}
                    }
        		} catch (Exception e) {
            		e.printStackTrace();
            	}
                json.put("ExeKcal", mExeCount);
                
            } catch (JSONException e) {
                return null;
            }
            
			String url = InLABURL.makeExe_SetJsonAddExe();
			
			client = new DefaultHttpClient();
			
			HttpPost postMethod = new HttpPost(url);
			
			try{
				StringEntity se = new StringEntity(json.toString(),"UTF-8");
				se.setContentType("application/json"); 
				postMethod.setEntity(se);
				res = client.execute(postMethod);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return res;
         }
		protected void onPostExecute(HttpResponse result) {
	    	HttpEntity entity;
			try {
				// A response without an entity is ignored silently; only a null response gets the
				// toast.
				if ( result != null && (entity = result.getEntity()) != null) {
		            processAddExeEntity(entity);
		        } else if (result == null) {
		            toast(R.string.common_network_wrong);
		        }
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
		
	}
	
	/**
	 * Reads the response body line by line and parses it as JSON. On Result "1" it increments the
	 * saved exercise's local save count and passes the new SN, the energy, the day formatted with
	 * zero-padded month and day (month 3, day 7 give "03" and "07") and the server message to
	 * SportsMainActivity.goMain. Any other result shows the failure alert.
	 */
	private void processAddExeEntity(HttpEntity entity) throws JSONException, IllegalStateException, IOException {
		InputStream inputStream;
		String strResult="";
		
		try {
			inputStream = entity.getContent();
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			while((bufferedStrChunk = bufferedReader.readLine()) != null){
				stringBuilder.append(bufferedStrChunk + "\n");
			}
			strResult = stringBuilder.toString();
			
			JSONTokener tokener = new JSONTokener(strResult);
			JSONObject jo = new JSONObject(tokener);
			String result = jo.getString("Result").toString();

			if("1".equals(result)){
		    	String SN = jo.getString("SN").toString();
		    	String ExeKcal = jo.getString("ExeKcal").toString();
		    	String msg = jo.getString("Msg");
		    	
		    	DBContactHelper dbhelper = new DBContactHelper(getActivity());
		    	
		    	/** 저장수 Update **/
		    	dbhelper.updateContact("Exercise", String.valueOf(choiceExcSN));
		    	dbhelper.close();
		    	
				((SportsMainActivity) getActivity()).goMain("insert", SN, ExeKcal, String.format("%4d.%02d.%02d", Integer.valueOf(Year),Integer.valueOf(Month), Integer.valueOf(Day)), msg);
			}else {
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
			
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Posts the new exercise's name and kcal energy, taken from params in that order, to the
	 * add-new-exercise URL; result handling mirrors AddExeTask.
	 */
	private class AddNewExeTask extends AsyncTask<String, Void, HttpResponse> {
		private DefaultHttpClient client;
		protected HttpResponse doInBackground(String... params) {
			HttpResponse res = null;
			JSONObject json = new JSONObject();
			
	        try {
	            json.put("UID", myUID);
	            json.put("ExeName", params[0]);//ExeName
            	json.put("ExeKcal", params[1]);//exesize_picker.getCurrent()
	            
	        } catch (JSONException e) {
	            return null;
	        }
	        
			String url = InLABURL.makeExe_SetJsonAddNewExe();
			client = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(url);
			
			try{
				StringEntity se = new StringEntity(json.toString(),"UTF-8");
				se.setContentType("application/json"); 
				postMethod.setEntity(se);
				res = client.execute(postMethod);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return res;
           
         }
		protected void onPostExecute(HttpResponse result) {
	    	HttpEntity entity;
			try {
				if ( result != null && (entity = result.getEntity()) != null) {
		            processAddNewExeEntity(entity);
		        } else if (result == null) {
		            toast(R.string.common_network_wrong);
		        }
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		}
		
	}

	/**
	 * On Result "1" it rewrites the choice and lastexe fields into the user-defined shape (empty
	 * code, no intensity, zero amounts, the new name and energy) and starts AddExeTask, so the new
	 * exercise is also logged for the day. Other results show the failure alert.
	 */
	private void processAddNewExeEntity(HttpEntity entity) throws JSONException, IllegalStateException, IOException {
		InputStream inputStream;
		String strResult="";
		try {
			inputStream = entity.getContent();
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			while((bufferedStrChunk = bufferedReader.readLine()) != null){
				stringBuilder.append(bufferedStrChunk + "\n");
			}
			strResult = stringBuilder.toString();
			JSONTokener tokener = new JSONTokener(strResult);
			JSONObject jo = new JSONObject(tokener);
			String result = jo.getString("Result").toString();

			if("1".equals(result)){
		    	jo.getString("SN").toString();
		    	choiceExcCode = "";
		    	choiceExcName = newExeName.replaceAll("'", "");
		    	// the row added at btn_newexc already counts this save, so no earlier pick is counted
		    	choiceExcSN = 0;
		    	exeIntensity = "";
		    	lastexeTime = 0;
		    	lastexeDistanceFactor = 0;
		    	lastexeWeight = 0;
		    	lastexeCount = 0;
		    	lastexeSet = 0;
				// newExeKcal is in the display unit; in kJ mode AddExeTask recomputes the sent
				// value from the exercise-size picker, because the new-exercise panel is still
				// visible.
				kcal = Integer.valueOf(newExeKcal);
				
				new AddExeTask().execute(null, null, null);
			}else {
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
	        
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Recomputes kcal forward from the pickers using the formula for addType, rounds to an int and
	 * shows the result in the user's energy unit. Each formula ends with a 1.05 multiplier; an
	 * intensity of "" leaves met at 0 and so gives 0 kcal for types 1, 2 and 4.
	 */
	private void addExeCalcul(){
		kcal = 0;
		if("1".equals(addType)){  //유산소 
    		double met = 0;
    		if("A".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor3;
    		}else if("B".equals(exeIntensity)){ 
    			met = choiceStdMets * choiceExeIntensityFactor2;
    		}else if("C".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor1;
    		}
    		
    		double Time = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
    		// Time/60 turns minutes into hours; for example stdMets 8 × factor 1.0 × 60 kg × 0.5 h
    		// × 1.05 = 252 kcal.
    		kcal = (int)Math.round(met * myWeight * (Time/60) * 1.05); //소수점 첫째 자리에서 반올림
    		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		}else if("2".equals(addType)){ //유산소거리형
			double met = 0;
    		if("A".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor3;
    		}else if("B".equals(exeIntensity)){ 
    			met = choiceStdMets * choiceExeIntensityFactor2;
    		}else if("C".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor1;
    		}
    		double Time = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
    		// Distance is derived as met × hours and then drives kcal; for example met 8 over 30
    		// minutes gives 4.0, and with stdMets 8, distance factor 1 and 60 kg, kcal = 8 × 1 ×
    		// 4.0 × 60 × 1.05 = 2016.
    		lastexeDistanceFactor = CommonFc.NumberRound(met * (Time/60), 1);
    		distance_picker.setCurrent((float)lastexeDistanceFactor); 
    		kcal = (int)Math.round(choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight * 1.05);
    		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		}else if("3".equals(addType)){  //근력형
			// The lifted weight is always taken in kg: pounds are converted before met = weight ×
			// stdMets, and the volume multiplies sets, reps and their two factors, so 3 sets × 12
			// reps with factors 1 give 36.
			double weight = lastexeWeight;				//무게
			if("lb".equals(m_strUnitWeight))			// lb -> kg로 변환
				weight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(weight)));
			double met= weight*choiceStdMets; 			//해당운동 MET지수 X 중량 
			double counts = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;				//총 운동SET
			kcal = (int) Math.round(met *  myWeight * counts * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		}else if("4".equals(addType)){  //근력강도형
			double met = 0;
    		if("A".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor3;
    		}else if("B".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor2;
    		}else if("C".equals(exeIntensity)){
    			met = choiceStdMets * choiceExeIntensityFactor1;
    		}
    		// The strength-intensity type uses the same set × rep volume in place of hours.
    		double Time = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;
    		kcal = (int)Math.round(met * myWeight * Time * 1.05);
    		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		}else if("5".equals(addType)){  //횟수형
			double Time = lastexeSet*choiceExeSetFactor*lastexeCount*choiceExeCountFactor;
			kcal = (int)Math.round(choiceStdMets * myWeight * Time * 1.05);
    		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		}else if("0".equals(addType)){  
			// User-defined exercises have no formula; the energy picker value is taken as is.
			kcal = kcal_picker.getCurrent();
		}
	}
	
	/**
	 * After the distance picker changes, recomputes kcal from the distance with the same formula
	 * as type 2 in addExeCalcul, then infers the intensity back from it.
	 */
	private void addExeDistanceCalcul(){   
		Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
		kcal = (int)Math.round(choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight * 1.05);
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
		addExeBackCalcul();
	}
	
	/**
	 * Works backwards from the current energy or distance to an intensity factor and snaps it to
	 * A, B or C with choiceExeIntensityFactorValue. For example 252 kcal, 60 kg, stdMets 8 and 30
	 * minutes give 252 / (60 × 8 × 0.5 × 1.05) = 1.0. A zero divisor gives an infinite or NaN
	 * factor, and both land on "C"; types 3 and 5 are left unchanged.
	 */
	private void addExeBackCalcul(){
		if("1".equals(addType)){  //유산소 
			double kcal;
			if(UnitEnergy.isKj(getActivity())){
				kcal = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())),"3"));
			}else{
				kcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
			}
    		double Time = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
			double factor = kcal / (myWeight * choiceStdMets * (Time/60) * 1.05);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,choiceExeIntensityFactor2,choiceExeIntensityFactor3,factor);
			exeIntensityBtnType(exeIntensity);
		}else if("2".equals(addType)){ //유산소거리형
			double Time = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
    		// The inverse of the type 2 forward step, where distance = met × hours, so factor =
    		// distance / (hours × stdMets).
    		double factor = lastexeDistanceFactor / ((Time/60) * choiceStdMets);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,choiceExeIntensityFactor2,choiceExeIntensityFactor3,factor);
			exeIntensityBtnType(exeIntensity);
		}else if("4".equals(addType)){  //근력강도형
			double kcal;
			if(UnitEnergy.isKj(getActivity())){
				kcal = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())),"3"));
			}else{
				kcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
			}
			// The inverse of the type 4 forward formula, dividing the kcal by everything except
			// the intensity factor.
			double factor = kcal / (choiceStdMets * myWeight * lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor * 1.05);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,choiceExeIntensityFactor2,choiceExeIntensityFactor3,factor);
			exeIntensityBtnType(exeIntensity);
		}
	}
	
	/**
	 * When the energy picker changes for a distance exercise, solves the forward formula for
	 * distance, kcal / (stdMets × distance factor × weight × 1.05), shows it, and then infers the
	 * intensity.
	 */
	private void addExeKcalDistanceCalcul(){  
		double mExercise;
		if(UnitEnergy.isKj(getActivity())){
			mExercise = Double.valueOf(CommonFc.numberChk(String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())),"3"));
		}else{
			mExercise = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()),"3"));
		}
		Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime),"3"));
		lastexeDistanceFactor = mExercise/(choiceStdMets * choiceExeDistanceFactor*myWeight * 1.05); 
		distance_picker.setCurrent((float) lastexeDistanceFactor);
		addExeBackCalcul();
	}
	
	/**
	 * Back handling keyed on the visible panel: on the search panel it pops the fragment back
	 * stack if it has entries; on the detail panel it clears the choice, restores the typed search
	 * text and hint and shows the list again; on the new-exercise panel it restores the search
	 * field without touching the choice.
	 */
	public void backPressControl(){ 
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0); //키보드 올라오는거 방지
		
		if(frm_step1.getVisibility() == View.VISIBLE){
			if(getFragmentManager().getBackStackEntryCount() > 0){
				getFragmentManager().popBackStack();
		    }
		}else if(frm_step2.getVisibility() == View.VISIBLE){
			choiceExcName = "";
    		choiceExcCode = "";
    		layoutLine.setVisibility(View.INVISIBLE);
    		imgSearch.setVisibility(View.VISIBLE);
    		tvExeName.setVisibility(View.GONE);
    		ini_excname.setVisibility(View.VISIBLE);
    		ini_excname.setText(before_ini_excname);
    		ini_excname.setHint(getString(R.string.search_word));
    		ini_excname.setEnabled(true);
    		ini_excname.setClickable(true);
    		txt_title.setText(getString(R.string.sports_search)); 
			frm_viewControl(1);
			// Moves the cursor to the end of the restored text.
			Selection.setSelection(ini_excname.getText(), ini_excname.length());  
			onFocusField();
			searchResultLv.setVisibility(View.VISIBLE); 
		}else if(frm_step3.getVisibility() == View.VISIBLE){     
    		ini_excname.setText(before_ini_excname);
    		ini_excname.setEnabled(true);
    		ini_excname.setClickable(true);
    		txt_title.setText(getString(R.string.sports_search));
    		layoutLine.setVisibility(View.INVISIBLE);
    		imgSearch.setVisibility(View.VISIBLE);
    		tvExeName.setVisibility(View.GONE);
    		ini_excname.setVisibility(View.VISIBLE);
    		ini_excname.setText(before_ini_excname);
    		ini_excname.setHint(getString(R.string.search_word));
			frm_viewControl(1);
			Selection.setSelection(ini_excname.getText(), ini_excname.length());
			onFocusField();
		}
	}
  
	/**
	 * Shows exactly one panel; callExcBaseList and backPressControl decide what to do from these
	 * visibilities, so the three must stay mutually exclusive.
	 */
	private void frm_viewControl(int flag){
		switch (flag) {  
		case 1:   //검색창만 검색결과 보여야 함.
			frm_step1.setVisibility(View.VISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			break;
		case 2:   //추가창
			// Opening the detail panel always starts at mid intensity; callers that need another
			// value set it afterwards.
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.VISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			break;
		case 3:   //운동 추가
			// 200 kcal is the starting size; in kJ mode the value is converted so the picker shows
			// the same energy in kJ.
			exesize_picker.setCurrent(200);
			if(UnitEnergy.isKj(getActivity())){
            	try {
            		exesize_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),exesize_picker.getCurrent()));
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * All three buttons are greyed, then the one matching the flag turns green; "" or any other
	 * flag leaves all three grey.
	 */
	private void exeIntensityBtnType(String mFlag){
		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));
		if("A".equals(mFlag)){ 
			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
		}else if("B".equals(mFlag)){
			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
		}else if("C".equals(mFlag)){
			btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
		}
	}

	/**
	 * Hides every picker row and zeroes every lastexe field, then shows the rows and applies the
	 * defaults for addType: 30 minutes at mid intensity for aerobic types, 10 kg with 3 sets of 12
	 * for strength, 3 sets of 12 for the other set-based types. Finally every picker is loaded
	 * from the fields.
	 */
	private void addTypeView(){
		lay_addtype1.setVisibility(View.GONE);
		lay_addtype2.setVisibility(View.GONE);
		lay_addtype3.setVisibility(View.GONE);
		lay_addtype4.setVisibility(View.GONE);
		lay_addtype5.setVisibility(View.GONE);
		lay_addtype6.setVisibility(View.GONE);
		exeIntensity = "";
		lastexeTime = 0;
		lastexeKcal = 0;
		lastexeDistanceFactor = 0;
		lastexeWeight = 0;
		lastexeCount = 0;
		lastexeSet = 0;
		if("1".equals(addType)){  //유산소 
			exeIntensity = "B";
			lastexeTime = 30;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
		}else if("2".equals(addType)){ //유산소거리형
			exeIntensity = "B";
			lastexeDistanceFactor = 0.0;
			lastexeTime = 30;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype3.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
		}else if("3".equals(addType)){  //근력형
			lastexeWeight = 10;
			String exeWeight = String.valueOf(lastexeWeight);
			// The 10 kg default goes through ConvertWeight into the user's unit and is truncated
			// to a whole number.
			exeWeight = CommonFc.ConvertWeight(getActivity(), exeWeight);
			lastexeWeight = (int)(Double.parseDouble(exeWeight));
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype4.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		}else if("4".equals(addType)){  //근력강도형  
			exeIntensity = "B";
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		}else if("5".equals(addType)){  //횟수절약형
			lastexeCount = 12;
			lastexeSet = 3;
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		}
		minute_picker.setCurrent(lastexeTime);
		weight_picker.setCurrent((int)lastexeWeight);
		count_picker.setCurrent((int)lastexeCount);
		set_picker.setCurrent((int)lastexeSet);
		distance_picker.setmSValue((float) lastexeDistanceFactor);
	}

	/**
	 * Shared listener for the int pickers: time, weight, reps and sets update their field and
	 * recompute kcal forward. The energy picker stores kcal and works backwards for types 1 and 4,
	 * back to distance for type 2, and forward for type 0; for types 3 and 5 only kcal changes.
	 */
	ItemPicker.OnChangedListener onChangedListener = new ItemPicker.OnChangedListener(){
		@Override
		public void onChanged(ItemPicker picker,int oldVal, int newVal) {
			switch(picker.getId()){
				case R.id.minute_picker:
					lastexeTime = newVal;
					if("2".equals(addType)){ //유산소거리형
						addExeCalcul();
					}else{
						addExeCalcul();
					}
					break;
				case R.id.weight_picker:
					lastexeWeight = newVal;
					addExeCalcul();
					break;
				case R.id.count_picker:
					lastexeCount = newVal;
					addExeCalcul();
					break;
				case R.id.set_picker:
					lastexeSet = newVal;
					addExeCalcul();
					break;
				case R.id.kcal_picker:
					kcal = newVal;
					if("1".equals(addType)){  //유산소 
						addExeBackCalcul();
					}else if("2".equals(addType)){ //거리형
						addExeKcalDistanceCalcul();
					}else if("4".equals(addType)){ //근력강도형
						addExeBackCalcul();
					}else if("0".equals(addType)){
						addExeCalcul();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Snaps a computed factor to the nearest intensity using midpoints between neighbouring
	 * factors; with factors 1.2, 1.0 and 0.8 the cut points are 0.9 and 1.1, so 0.95 gives "B" and
	 * 1.15 gives "C".
	 */
	private String choiceExeIntensityFactorValue(double factor1,	double factor2, double factor3, double factor) {
		String result = "";
		if(factor < (factor3+factor2)/2){
			result = "A";
		}else if(factor < (factor2+factor1)/2){
			result = "B";
		}else{    
			result = "C";
		}
		return result;
	}
	 
	private void onFocusField(){
	}
	
	@Override
	public void onResume() {
		super.onResume();

		 if(searchResultLv != null) {
			 if(searchResultLv.getVisibility() == View.VISIBLE) {
				 onFocusField();
			 }
		 }
		
		// A new styler is built with the current day on every resume.
		new SportsAddStep1FragmentStyler(getActivity(), Year, Month, Day);
	}
	
	private void toast(int message_res) { 
		String message = getString(message_res);
		toast(message);
	}
	
	private void toast(String message) {
		// Uses the AQuery context, so a toast still has a context when shown from an ajax
		// callback.
		Toast.makeText(aq.getContext(), message, Toast.LENGTH_LONG).show();
	}
	
	private void noticeAlert(int msgId) {
		noticeAlert(getString(msgId));
	}
	
	private void noticeAlert(String message) {
		CommonFc.noticeAlert(getActivity(), message);
	}
	
	
	
	
	/**
	 *  운동 이력 기능 
	 */
	
	private void  setSportToolbarInit() {
		sportsToolbar = (LinearLayout) view.findViewById(R.id.sports_toolbar);
		sportsHistoryOpenBtnOuter = (LinearLayout) view.findViewById(R.id.sports_toolbar1);
		sportsHistoryWindow = (LinearLayout) view.findViewById(R.id.sports_toolbar4);
		
		sportsHistoryOpenBtn = (ImageView) view.findViewById(R.id.sports_btnShowHistory);
		sportsHistoryOpenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSportsHistoryWindow();
			}
		});
		
		sportsHistoryCloseBtn = (Button) view.findViewById(R.id.sports_btnCloseHistory);
		sportsHistoryCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSportsHistoryWindow();
			}
		});
		
		sportsBtnPrevHistory = (Button) view.findViewById(R.id.sports_btnPrevHistory);
		sportsBtnNextHistory = (Button) view.findViewById(R.id.sports_btnNextHistory);
		setBtnDisable(sportsBtnPrevHistory);
		setBtnDisable(sportsBtnNextHistory);
		
		sportsBtnLoadHistory = (Button) view.findViewById(R.id.sports_btnLoadHistory);
		sportsTvHistoryDate = (TextView) view.findViewById(R.id.sports_tvHistoryDate);
		sportsTvHistory = (TextView) view.findViewById(R.id.sports_tvHistory);
		sportsTvHistoryDate.setText("");
		sportsTvHistory.setText("");
		sportsBtnLoadHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strURL = InLABURL.Exe_SetPrevNextExe(myUID, strLoadHistoryYear, strLoadHistoryMonth, strLoadHistoryDay, Year, Month, Day); 
				requestLoadHistory(strURL);
			}
		});
		
	}
	
	private void viewClose(View view) {
		viewGone(view);
	}
	
	/**
	 * Visibility helpers that do nothing for a null view.
	 */
	private void viewGone(View view) {
		if(view == null) return;
		view.setVisibility(View.GONE);
	}
	
	private void viewOpen(View view) {
		viewVisible(view);
	}
	
	private void viewVisible(View view) {
		if(view == null) return;
		view.setVisibility(View.VISIBLE);
	}
	
	private void viewInvisible(View view) {
		if(view == null) return;
		view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sets the toolbar height in dp: 0 hides it while an exercise is being edited, 50 shows the
	 * collapsed bar, and 150 shows the open history window.
	 */
	private void setToolbarLayout(int dpi) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)sportsToolbar.getLayoutParams(); 
		lp.height = CommonFc.dpiToPixel(mContext, dpi);  
		sportsToolbar.setLayoutParams(lp); 
	}
	
	private void progressStart() {
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
	}
	
	public void progressStop() {
		CommonFc.CancelProgress();
	}
	
	private void closeSportsHistoryWindow() {
		setToolbarLayout(50);
		viewClose(sportsHistoryWindow);
		viewOpen(sportsHistoryOpenBtnOuter);
	}
	
	private void openSportsHistoryWindow() {
		setToolbarLayout(150);
		viewClose(sportsHistoryOpenBtnOuter);
		viewOpen(sportsHistoryWindow);
		// Browsing starts from today's date with an empty direction type.
		String strURL = getSportsHistoryURL(Util.nowYear(), Util.nowMonth(), Util.nowDay(), ""); 
		requestSportsHistory(strURL);
	}
	
	private String getSportsHistoryURL(String year, String month, String day, String type) {
		return InLABURL.Exe_GetPrevNextExe(myUID, year, month, day, type);
	}
	
	private void requestSportsHistory(String URL) {
		// The progress dialog is stopped first thing in sportsHistoryCallback.
		progressStart();
		aq.ajax(URL, JSONObject.class, sportsHistoryCallback);
	} 
	
	/**
	 * An empty history closes the window and shows an alert instead of an empty panel.
	 */
	private void responseSportsHistoryNotExist() {
		closeSportsHistoryWindow();
		noticeAlert(R.string.noHistoryOfSports);
	}
	
	private void requestLoadHistory(String URL) {
		progressStart();
		aq.ajax(URL, JSONObject.class, sportsLoadHistoryCallback);
	}
	
	/**
	 * Shows one history entry: stores its date for the load button, sets the previous and next
	 * buttons relative to it, and fills the date and description text.
	 */
	private void responseSportsHistoryExist(JSONObject json) throws JSONException {
		Calendar calendar = Calendar.getInstance();
		String year = json.getString("Year");
		String month = json.getString("Month");
		String day = json.getString("Day");
		strLoadHistoryYear = year;
		strLoadHistoryMonth = month;
		strLoadHistoryDay = day;
		// Calendar months are zero-based, so a server month "3" is set as 2.
		calendar.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));
		
		String agoFromCurrentDay = Util.getAgoFromCurrentDay(mContext, calendar.getTime());
		
		String prev = json.getString("Prev"); 
		String next = json.getString("Next");
		setSportsHistoryDirectionBtn(sportsBtnPrevHistory, prev, year, month, day, "0");
		setSportsHistoryDirectionBtn(sportsBtnNextHistory, next, year, month, day, "1");
		
		// The date pattern comes from a string resource, and its "##" marker is replaced with the
		// relative-day label.
		String dateFormat = new SimpleDateFormat(aq.getContext().getString(R.string.foodLoadDateFormat)).format(calendar.getTime()).replace("##", agoFromCurrentDay);
		sportsTvHistoryDate.setText(dateFormat+"");
		String exeName = json.getString("ExeName");
		sportsTvHistory.setText(setUnit(exeName));
	}
	
	private void setSportsHistoryDirectionBtn(Button btn, String action, String year, String month, String day, String type) {
		if(btn == null) return;
		
		// A Prev or Next value of "0" means no entry in that direction; otherwise the click asks
		// for the entry before (type "0") or after (type "1") the date shown.
		if(!"0".equals(action)) {// 다음 이력이 존재함 
			btn.setClickable(true);
			btn.setSelected(false);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = getSportsHistoryURL(year, month, day, type);
					requestSportsHistory(url);
				}
			});
		} else {// 다음 이력이 존재하지 않음
			setBtnDisable(btn);
		}
	}
	
	/**
	 * The selected state gives the disabled look, and a no-op listener replaces any earlier one so
	 * a stale direction can no longer fire.
	 */
	private void setBtnDisable(Button btn) {
		if(btn == null) return;
	
		btn.setClickable(false);
		btn.setSelected(true);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
	}
	
	private AjaxCallback<JSONObject> sportsHistoryCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
			progressStop();
			
			if(jsonResponse != null) {
				try {
					String strResult = jsonResponse.getString("Result").toString();
					String msg = jsonResponse.get("Msg").toString();
					// A Result other than "1" closes the history window with an alert; the server
					// Msg is toasted only on the path where Result is null.
					if(strResult != null) {
						if("1".equals(strResult)) {// 해당일자에 운동입력 이력이 존재함 
							responseSportsHistoryExist(jsonResponse);
						} else {// 해당일자에 운동입력 이력이 존재하지 않음 
							responseSportsHistoryNotExist();
						}
					} else {
						toast(msg);
					}
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			} else {
				toast(R.string.common_network_wrong);
			}
		}
	};
	
	/**
	 * When the copy succeeds, the dashboard is flagged for refresh and goMain receives the new SN
	 * and energy together with the current day, as after a normal save.
	 */
	private AjaxCallback<JSONObject> sportsLoadHistoryCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject jsonResponse, AjaxStatus status) {
			progressStop();
			
			if(jsonResponse != null) {
				try {
					String strResult = jsonResponse.getString("Result").toString();
					jsonResponse.get("Msg").toString();
					if(strResult != null) {
						if("1".equals(strResult)) {// 해당일자에 운동입력 이력이 존재함 
							OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
							String currentSn = jsonResponse.getString("SN").toString();
							String currentExerciseKcal = jsonResponse.getString("ExeKcal").toString();
							String msgRes = jsonResponse.getString("Msg");
							((SportsMainActivity) getActivity()).goMain("insert", currentSn, currentExerciseKcal, String.format("%4d.%02d.%02d", Integer.valueOf(Year),Integer.valueOf(Month), Integer.valueOf(Day)),msgRes);
						} else {// 해당일자에 운동입력 이력이 존재하지 않음 
							noticeAlert(R.string.noHistoryOfSports);
						}
					} 
				} catch (Exception e) { 
					e.printStackTrace(); 
				}
			} else {
				toast(R.string.common_network_wrong);
			}
		}
	};
	
	/**
	 * Replaces the #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# markers in a history
	 * description with localised labels; the weight marker always becomes the kg label. replaceAll
	 * treats each marker as a regex, and none of them contains metacharacters.
	 */
	private String setUnit(String unit) {
		if(unit == null) return "";
		
		String strWeightKg = getString(R.string.settingsUnitKg);
		String strCount = getString(R.string.UnitCount);
		String strSet = getString(R.string.sports_set);
		String strIsntansity = getString(R.string.sports_intensity);
		String strMin = getString(R.string.UnitMinute);
		unit = unit.replaceAll("#WEIGHT#", strWeightKg).replaceAll("#COUNT#", strCount).replaceAll("#SET#", strSet).replaceAll("#INTENSITY#", strIsntansity).replaceAll("#MIN#", strMin);
		return unit;
		 
	}
}
