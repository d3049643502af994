/*
 * Android screen for editing the user's daily walking, exercise-energy and food-energy goals, plus
 * a target weight step chosen from a short ordered list. onCreate binds views in initialize,
 * starts the asynchronous getGoal request, and calls initTargetWeight, whose calcGoal fills the
 * exercise and food fields from the stored BMR. When the server reply arrives, getGoal fills the
 * fields and weekly summaries, recomputes them through initTargetWeight, and clears bChangedData.
 * Any later edit to a goal field sets bChangedData, which swaps the Back button for Save. Save
 * stores the walk goal locally and posts all goals. On success it either sends an assessment
 * request, when a life key exists and the target weight was stepped, or shows a confirmation; both
 * close the screen when confirmed.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CalCalculator;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsGoalStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class SettingsGoalActivity extends CommonActivity implements View.OnClickListener{
    /**
     * Bound to this activity in initialize; used for view lookups, both network calls and as the
     * context for unit conversion and dialogs.
     */
    AQuery aq;

    Activity mActivity;
    EditText etWalkGoal, etExeGoal, etFoodGoal;
    TextView tvWeekWalk, tvWeekExe, tvWeekFood, tvBMR;
    ImageButton btnMinusWalk;
    /**
     * Multiplied by the user's weight for the walking-level hint; for example, weight 60 gives
     * 80.64, shown as 80 after the int cast and unit conversion.
     */
    final float WALK_FORMAL_VALUE = (float) 1.344;
    TextView  tvWalkLevel30;
    String m_strUID = "";
    String m_strUserBMR = "";
    String m_strUserWeight = "";
    int m_nExeTotal = 0;

    /**
     * Set by every text change in the three goal fields, including programmatic setText calls, and
     * reset only after a successful server load; setButtonVisible reads it.
     */
    boolean bChangedData = false;

    /**
     * On each touch-down, a focused goal field is raised to at least 10, then the keyboard is
     * hidden and focus cleared. Empty or unparseable text leaves value at 0, so "", "abc" and "7"
     * all become "10".
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        final InputMethodManager imm=(InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
        int action=event.getAction();

        switch(action){
        case MotionEvent.ACTION_DOWN:
            if(etWalkGoal.isFocused()==true){
                String entered = etWalkGoal.getText().toString();
                int value = 0;
                try {
                    value = Integer.parseInt(entered);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entered.equals("") || value < 10) {
                    etWalkGoal.setText("10");
                }
                imm.hideSoftInputFromWindow(etWalkGoal.getWindowToken(), 0);
                etWalkGoal.clearFocus();
            }else if(etExeGoal.isFocused()==true){
                String entered = etExeGoal.getText().toString();
                int value = 0;
                try {
                    value = Integer.parseInt(entered);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entered.equals("") || value < 10) {
                    etExeGoal.setText("10");
                }
                imm.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
                etExeGoal.clearFocus();
            }else if(etFoodGoal.isFocused()==true){
                String entered = etFoodGoal.getText().toString();
                int value = 0;
                try {
                    value = Integer.parseInt(entered);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entered.equals("") || value < 10) {
                    etFoodGoal.setText("10");
                }
                imm.hideSoftInputFromWindow(etFoodGoal.getWindowToken(), 0);
                etFoodGoal.clearFocus();
            }
            break;

        }

        // Always delegates, so the touch still reaches the view under the finger after the field
        // is committed.
        return super.dispatchTouchEvent(event);
    }

    TextView tvActivityEnergyUnit;
    TextView tvFoodEnergyUnit;
    TextView tvMealKcal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.settings_goal_activity);

        initialize();
        // The request is asynchronous, so the lines below run before its callback fills any field.
        getGoal();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and moves focus to a plain label, so no goal field is focused when
        // the screen opens.
        imm.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
        etExeGoal.clearFocus();
        tvWeekWalk.requestFocus();

        tvActivityEnergyUnit = (TextView) findViewById(R.id.tvActivityEnergyUnit);
        tvFoodEnergyUnit = (TextView) findViewById(R.id.tvFoodEnergyUnit);
        tvMealKcal = (TextView) findViewById(R.id.tvMealKcal);

        UnitEnergy.convertEnergy(this, tvActivityEnergyUnit);
        UnitEnergy.convertEnergy(this, tvFoodEnergyUnit);

        // The meal text is expected to hold a number wrapped in "#value#" markers, for example
        // "#value#500#value# kcal": split gives "500", the markers are stripped, and "500" is
        // swapped for the converted value. Text without markers throws and is left as
        // convertOnlyUnit produced it.
        try{
            UnitEnergy.convertOnlyUnit(this, tvMealKcal);
            String meal_kcal = tvMealKcal.getText().toString();
            String tempMealKcal = meal_kcal.split("#value#")[1];

            meal_kcal = meal_kcal.replaceAll("#value#", "");
            meal_kcal = meal_kcal.replace(tempMealKcal, "" + UnitEnergy.convertOnlyValueSimple(this, Integer.parseInt(tempMealKcal)));

            tvMealKcal.setText(meal_kcal);
        }catch(Exception e){
            e.printStackTrace();
        }

        String cc = NemoPreferManager.getLanguage(this);

        if (cc != null && !cc.isEmpty()) {
        	if (cc.equals("ko")){
        		// Korean
        	} else {
        		// Other
        	}
        }
        // For the "cn" language the target weight subtitle is hidden; initTargetWeight also drops
        // the last option, "+0.5", for that language.
        if(cc.equals("cn")){    
       	 ((AQuery)aq.id(R.id._tvTargetWeightSub)).gone();
        }
        // Runs before the getGoal reply, so BMR-based goals appear at once; its setText calls set
        // bChangedData, which the reply later clears.
        initTargetWeight();
              
      }

    protected void onResume() {
        super.onResume();

        // Re-applied on every resume, not only on first creation.
        new SettingsGoalStyler(this);
    }

    /**
     * Keeps exactly one of Back and Save visible: unsaved edits hide Back, so the user leaves
     * through Save.
     */
    private void setButtonVisible(){
        if(bChangedData){
            aq.id(R.id.btnBackHome).invisible();
            aq.id(R.id.btnSave).visible();
        }else{
            aq.id(R.id.btnBackHome).visible();
            aq.id(R.id.btnSave).invisible();
        }
    }

    private void initialize(){
        mActivity = this;
        aq = new AQuery(this);

        // These preference strings feed the labels and every goal calculation; an empty or
        // non-numeric BMR is treated as 0 by getBMR.
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());
        m_strUserBMR = NemoPreferManager.getMyBMR(getBaseContext());
        m_strUserWeight = NemoPreferManager.getMyWeight(getBaseContext());

        etWalkGoal = (EditText) findViewById(R.id.etWalkGoal);
        etWalkGoal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bChangedData = true;
                setButtonVisible();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rewrites the walk field in Integer.parseInt form: "0123" becomes "123", and empty or
            // non-numeric text becomes "". The nested setText re-enters this watcher, but the text
            // then already matches, so the loop stops after one pass.
            @Override
            public void afterTextChanged(Editable s) {
                // keep the field as a plain integer (empty if it cannot be parsed)
                String str = etWalkGoal.getText().toString();
                String newCode="";
                try{
                    newCode = "" + Integer.parseInt(str);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(!newCode.equals(str))
                    etWalkGoal.setText(newCode);
            }
        });

        etExeGoal = (EditText) findViewById(R.id.etExeGoal);
        etExeGoal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bChangedData = true;
                setButtonVisible();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etFoodGoal = (EditText) findViewById(R.id.etFoodGoal);
        etFoodGoal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bChangedData = true;
                setButtonVisible();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvWeekWalk = (TextView) findViewById(R.id.tvWeekWalk);
        tvWeekExe = (TextView) findViewById(R.id.tvWeekExe);
        tvWeekFood = (TextView) findViewById(R.id.tvWeekFood);
        tvBMR = (TextView) findViewById(R.id.tvBMR);

        btnMinusWalk = (ImageButton) findViewById(R.id.btnMinusWalk);
        // Shows the raw stored BMR for now; the getGoal callback replaces it with the truncated
        // integer in the current energy unit.
        String temp = getString(R.string.settingsBMR);
        temp = temp.replace("#BMR#", m_strUserBMR);
        tvBMR.setText(temp);

        tvWalkLevel30 = (TextView) findViewById(R.id.tvWalkLevel30);
        // An unparseable weight stays 0, so the hint then shows 0.
        float userWeight = 0;
        try {
            userWeight = Float.parseFloat(m_strUserWeight);
        } catch (Exception e) {
        }

        float fLevelWeight = userWeight * WALK_FORMAL_VALUE;

        temp = getString(R.string.settingsWalkLevel30);
        temp = UnitEnergy.convertOnlyUnit(this, temp);
        temp = temp.replace("#DATA#", "" + UnitEnergy.convertOnlyValueSimple(this, (int)fLevelWeight));
        tvWalkLevel30.setText(temp);
    }

    /**
     * Shows a progress dialog and GETs the goals for the user's UID with the "Act" argument. A
     * Result of "1" fills all fields and weekly summaries; any other Result shows Msg.
     */
    public void getGoal() {

        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        String urlGetGoal = InLABURL.GetGoalNew(m_strUID, "Act");

        aq.ajax(urlGetGoal, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if(json != null){
                        // A missing key throws here and is caught below, where the exception text
                        // is shown as a toast.
                        String result = json.getString("Result").toString();
                        String msg = json.get("Msg").toString();

                        if("1".equals(result)) {
                            // The walk field is taken from the stored band goal, not from the
                            // server value; see initWalkCount.
                            initWalkCount(json.getString("Walk"));

                            float fWalkKcal = Float.parseFloat(json.getString("WalkKcal"));

                            // The weekly walking line shows WalkKcal truncated to an integer.
                            String weekWalkGoal = getString(R.string.settingsWeekStandard) + " " + String.valueOf((int)fWalkKcal) + getString(R.string.settingsWeekStandardUnit);
                            tvWeekWalk.setText(weekWalkGoal);

                            etExeGoal.setText(json.getString("ExeKcal"));
                            UnitEnergy.convertEnergy(mActivity, etExeGoal);

                            float fkcal = Float.parseFloat(json.getString("Kcal"));


                            // An empty BMR string gives 0; "1450.7" gives 1450.
                            int bmr = 0;
                            if(m_strUserBMR.length()==0){
                                bmr = 0;
                            }else{
                                float fBmr = Float.parseFloat(m_strUserBMR);
                                bmr = (int) fBmr;
                            }

                            String strBMR = getString(R.string.settingsBMR);
                            strBMR = strBMR.replace("#BMR#", "" + (int)bmr);
                            tvBMR.setText(strBMR);
                            UnitEnergy.convertEnergy(mActivity, tvBMR);

                            // The weekly exercise line is Kcal plus BMR, converted and formatted
                            // without decimals; for example, Kcal 300 with BMR 1450 shows 1750 in
                            // kcal.
                            DecimalFormat decimalFormat = new DecimalFormat("0");
                            String exeKcal = decimalFormat.format(UnitEnergy.convertOnlyValueSimple(aq.getContext(), fkcal + bmr)) + UnitEnergy.convertOnlyUnit(aq.getContext(), getString(R.string.settingsKcalUnit));
                            String weekExeGoal = getString(R.string.settingsWeekStandard) + " " + exeKcal;
                            tvWeekExe.setText(weekExeGoal);

                            etFoodGoal.setText(json.getString("FoodKcal"));
                            UnitEnergy.convertEnergy(mActivity, etFoodGoal);

                            // An empty or unparseable Total shows 0; a missing Total key throws
                            // earlier, in getString, and ends up in the outer catch.
                            float fTotal = 0;
                            if(json.getString("Total")!=null && !json.getString("Total").isEmpty()){
                                try {
                                    fTotal = Float.parseFloat(json.getString("Total"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String foodKcal = UnitEnergy.convertOnlyValueSimple(aq.getContext(), (int)fTotal) + UnitEnergy.convertOnlyUnit(aq.getContext(), getString(R.string.settingsKcalUnit));
                            String weekFoodGoal = getString(R.string.settingsWeekStandard) + " " + foodKcal;
                            tvWeekFood.setText(weekFoodGoal);

                            // Recomputes the exercise and food fields from the target weight,
                            // overwriting the ExeKcal and FoodKcal values set just above.
                            initTargetWeight();

                            // Runs after every setText in this callback, so loading the server
                            // values does not count as a user edit and Back stays visible.
                            bChangedData = false;
                            setButtonVisible();

                        }else{
                            CommonFc.noticeAlert(mActivity, msg);
                        }
                    }else{
                    	// A null reply means the request failed; the screen closes and the toast
                    	// still shows over the previous screen.
                    	finish();
                        Log.d("json", String.valueOf(status.getError()));
                        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
                // Reached on every path, including the caught exception, so the progress dialog is
                // always dismissed.
                CommonFc.CancelProgress();

                super.callback(url, json, status);
            }
        });
    }

    /**
     * The walk goal is the stored band goal, or "10000" when none is stored. walkCount is only
     * null-normalised; both branches give the same result, so it never changes the value shown.
     */
    private void initWalkCount(String walkCount) {
    	String inbodyBandGoal = NemoPreferManager.getInBodyBandGoal(this);

    	if (walkCount == null) walkCount = "";
    	if (inbodyBandGoal == null) inbodyBandGoal = "";

    	if (inbodyBandGoal.equals("") && walkCount.equals("")) { // 그래프 걸음수가 없고 백그라운드 걸음 목표가 없을때
    		inbodyBandGoal = "10000";
    	} else if (inbodyBandGoal.equals("")) {
    		inbodyBandGoal = "10000";
    	}

    	etWalkGoal.setText(inbodyBandGoal);
    }

    /**
     * Adds the exit animation, and every closing path in this class goes through it.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * The walk goal steps by 10 and the other two goals by 1. Minus never goes below 10, and plus
     * never goes above 99999.
     */
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnBackHome :
            finish();
            break;

        case R.id.btnSave :
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            saveGoalData();
            break;

        case R.id.btnMinusWalk :
            SetAndCompareData(etWalkGoal, -10, 10);
            break;

        case R.id.btnMinusExercise :
            SetAndCompareData(etExeGoal, -1, 10);
            break;

        case R.id.btnMinusFood :
            SetAndCompareData(etFoodGoal, -1, 10);
            break;

        case R.id.btnPlusWalk :
            SetAndCompareData(etWalkGoal, 10, 99999);
            break;

        case R.id.btnPlusExercise :
            SetAndCompareData(etExeGoal, 1, 99999);
            break;

        case R.id.btnPlusFood :
            SetAndCompareData(etFoodGoal, 1, 99999);
            break;
        }
    }

    /**
     * Adds nDegree, then clamps at nCompareValue in the direction of the step. For example, walk
     * "15" minus 10 gives 5, which is raised to 10; "99995" plus 10 gives 100005, which is capped
     * at 99999. Unparseable text counts as 0, so plus on it yields nDegree.
     */
    private void SetAndCompareData(EditText et, int nDegree, int nCompareValue){
        int i = 0;
        try {
            i = Integer.parseInt(et.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        i += nDegree;
        int finalnumber = 0;

        if(nDegree>0){//Plus
            if(i > nCompareValue){
                finalnumber = nCompareValue;
            }else {
                finalnumber = i;
            }
        }else{//Minus
            if(i < nCompareValue){
                finalnumber = nCompareValue;
            }else {
                finalnumber = i;
            }
        }

        et.setText(String.valueOf(finalnumber));
    }

    private void saveGoalData(){
        // Stored before the request, so the walk goal persists locally even if the post fails.
        NemoPreferManager.setInBodyBandGoal(aq.getContext(), etWalkGoal.getText().toString());

    	BodykeySeaPreferManager.getLifeKey(this);
    	String urlSetGoal = InLABURL.SetGoalSec();
    	reqInbodyBandGoal(urlSetGoal, getInBodyBandGoalParam());

    }

    /**
     * Builds the post body: UID, the raw walk text, and the exercise and food values reverted from
     * the display unit. A parse failure skips the remaining puts, and the partly filled object is
     * still returned.
     */
    private JSONObject getInBodyBandGoalParam(){
        JSONObject jsonLoginData = new JSONObject();

        try {
            jsonLoginData.putOpt("UID", m_strUID);
            jsonLoginData.putOpt("Walk", etWalkGoal.getText().toString());
            jsonLoginData.putOpt("ExeKcal", "" + UnitEnergy.revertOnlyValueSimple(this, Double.parseDouble(etExeGoal.getText().toString())));
            jsonLoginData.putOpt("FoodKcal", "" + UnitEnergy.revertOnlyValueSimple(this, Double.parseDouble(etFoodGoal.getText().toString())));

            // Runs last, so if the integer parse of the BMR or exercise text fails, no field is
            // dropped from the body.
            m_nExeTotal = Integer.valueOf(m_strUserBMR) + Integer.valueOf(etExeGoal.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonLoginData;
    }

    /**
     * Posts the goals with a progress dialog. On Result "1" it updates DataCenter with the food
     * goal and with BMR plus the exercise goal, both in stored units, and then saves the target
     * weight.
     */
    private void reqInbodyBandGoal(String strURL, JSONObject strData){
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        aq.post(strURL, strData, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if(json != null){
                    try {
                        String result = json.getString("Result").toString();
                        String msg = json.get("Msg").toString();
                        if("1".equals(result)) {
                        	DataCenter.getInstance().setUserKcal(aq.getContext(), "" + UnitEnergy.revertOnlyValueSimple(aq.getContext(), Double.parseDouble(etFoodGoal.getText().toString())));
                        	DataCenter.getInstance().setExekcal("" + (getBMR() + UnitEnergy.revertOnlyValueSimple(aq.getContext(), Double.parseDouble(etExeGoal.getText().toString()))));
                        	saveTargetWeightToPrefer();
                        	
                        	// Exactly one ending runs: with a non-empty life key and a stepped
                        	// target weight, the assessment request is sent; otherwise the
                        	// confirmation dialog is shown.
                        	String lifeKey = BodykeySeaPreferManager.getLifeKey(aq.getContext());
                        	if (lifeKey != null && !"".equals(lifeKey)) {
                        		if (isChangedTargetWeight() == true) {
                        			reqSendAssessmentWithOption("1");
                        		}
                        	}
                        	if (lifeKey == null || "".equals(lifeKey) || isChangedTargetWeight() == false)
                        		resInbodyBandGoal();
                        }else{
                            CommonFc.noticeAlert(aq.getContext(), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                    
                    
                }else{
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                super.callback(url, json, status);

                // Runs after super.callback on both the null and non-null paths; the exception
                // path also reaches it.
                CommonFc.CancelProgress();
            }
        });
    }

    /**
     * A non-cancelable dialog, so the user must confirm; confirming closes the screen.
     */
    private void resInbodyBandGoal(){
        CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext())
        .setCancelable(false)
        .setMessage(aq.getContext().getString(R.string.settingsSaveMent))
        .setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0,
                                int arg1) {
                finish();
            }
        })
        .show());    	
    }
    
    /**
     * GETs an assessment request built from the stored UID, email, gender, the option string and
     * the current target weight text. Success shows a non-cancelable dialog that closes the
     * screen; a network failure or a not-ok reply shows a message and keeps the screen open.
     */
    private void reqSendAssessmentWithOption(String assessmentType) {
    	String strUID = NemoPreferManager.getMyUID(this);
    	String strJoinDate = NemoPreferManager.getMyEmail(this);
    	String strOpt = assessmentType;
    	String strTargetWeight = _etTargetWeight.getText().toString();
    	String strGender = NemoPreferManager.getMyGender(this.mActivity);
    	
    	String url = BodykeySeaURL.getSendAssessmentWithOption(strUID, strJoinDate, strOpt, strTargetWeight, strGender);
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
    	aq.ajax(url, JSONObject.class, new JObjCallBack() {
			
			@Override
			public void reqNetworkFail() {
		      CommonFc.CancelProgress();
 
		      showPositiveDialog(getString(R.string.common_network_wrong));	
			}
			
			@Override
			public void reqIsOk(JSONObject obj) {
			      CommonFc.CancelProgress();

		        CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext())
		        .setCancelable(false)
		        .setMessage(getString(R.string.bodykey_sea_target_weight_changed))
		        .setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface arg0,
		                                int arg1) {
		                finish();
		            }
		        })
		        .show());

			}
			
			@Override
			public void reqIsNotOk(JSONObject obj) {
			      CommonFc.CancelProgress();

			      showPositiveDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));	
			}
		});
    }

  /* Target Weight UI --------------------------------------------------------------------------------*/
	private EditText _etTargetWeight = null;
	private ImageButton _ibTargetWeightDown = null;
	private ImageButton _ibTargetWeightUp = null;
	/**
	 * Ordered steps that the up and down buttons move through by index; matching is by exact text,
	 * so the sign and the decimal must match, as in "+0.0". Index 1, "-0.5", is the default.
	 */
	private String[] _targetWeight = {"-1.0", "-0.5", "+0.0", "+0.5"};
	/**
	 * Sentinels returned by getTargetWeight(int) for an out-of-range index: the first for negative
	 * indexes, the second for indexes past the end.
	 */
	private final String TARGET_WEIGHT_DOWN_NULL = "targetWeightDownNull";
	private final String TARGET_WEIGHT_UP_NULL = "targetWeightUpNull";

	/**
	 * Set to true by either arrow and read after a successful save to decide whether the
	 * assessment request is sent.
	 */
	private boolean _changedTargetWeight = false;
    
	
	/**
	 * Loads the stored option into the field, trims the list for "cn", and recomputes the goals.
	 * The stored value is matched before the trim, so the shorter list only affects later calls.
	 */
	private void initTargetWeight() {
		_etTargetWeight = (EditText) findViewById(R.id._etTargetWeight);
		_ibTargetWeightDown = (ImageButton) findViewById(R.id._ibTargetWeightDown);
		_ibTargetWeightUp = (ImageButton) findViewById(R.id._ibTargetWeightUp);
		
		_etTargetWeight.setText(getTargetWeightFromPrefer() + "");
		
	     String cc = NemoPreferManager.getLanguage(this);
	     if(cc.equals("cn")){
	    	 _targetWeight = new String[] {"-1.0", "-0.5", "+0.0"};
	     }
		calcGoal(_etTargetWeight.getText().toString()+"");	
	}

	/**
	 * Out-of-range indexes are caught and mapped to the sentinels instead of throwing.
	 */
	private String getTargetWeight(int i) {
		try {
			return _targetWeight[i];
		} catch (Exception e) {
			if (i < 0) { return TARGET_WEIGHT_DOWN_NULL; }
			return TARGET_WEIGHT_UP_NULL;
		}
	}

	/**
	 * Returns the stored value if it matches an option; otherwise it stores and returns option
	 * index 1, so an empty or unknown preference is replaced with "-0.5".
	 */
	private String getTargetWeightFromPrefer() {
		String targetWeightPrefer = BodykeySeaPreferManager.getTargetWeight(this);
    	for (String  targetWeight : _targetWeight) {
    		if (targetWeight.equals(targetWeightPrefer) == true) {
    			return targetWeight;
    		}
    	}

    	BodykeySeaPreferManager.setTargetWeight(this, getTargetWeight(1));
		
    	return getTargetWeight(1);
	}
	
	/**
	 * Returns the index of the field text, or -1 when no option matches; Up then moves to index 0,
	 * and Down moves to -2, which hits the sentinel.
	 */
	private int getTargetWeight() {
		String targetWeightValue = _etTargetWeight.getText().toString();
		
		for (int i = 0; i < _targetWeight.length; i += 1) {
			if (targetWeightValue.equals(_targetWeight[i]) == true) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * True only for the first or last option; out-of-range indexes give false.
	 */
	private boolean isEdgeTargetWeight(int i) {
		String val = getTargetWeight(i);
		if (TARGET_WEIGHT_DOWN_NULL.equals(val)) {
			return false;
		}
		if (TARGET_WEIGHT_UP_NULL.equals(val)) {
			return false;
		}
		
		
		
		if (getTargetWeight(i).equals(_targetWeight[0]) == true) {
			return true;
		}
		if (getTargetWeight(i).equals(_targetWeight[_targetWeight.length-1]) == true) {
			return true;
		}

		return false;
	}

    private boolean isChangedTargetWeight() {
    	return _changedTargetWeight;
    }
    
    private void setChangedTargetWeight(boolean value) {
    	_changedTargetWeight = value;
    }
	
	/**
	 * Moves one option up. At the end of the list it returns without change. Otherwise it enables
	 * Down, marks the target as changed, shows the option, disables Up on the last one, and
	 * recalculates. For example, "+0.0" at index 2 moves to "+0.5", the last option, so Up is
	 * disabled.
	 */
	public void onClickTargetWeightUp(View v) {
		int i = getTargetWeight() + 1;
		if (TARGET_WEIGHT_UP_NULL.equals(getTargetWeight(i))) {
			return;
		}
		enableBtn(_ibTargetWeightDown);
		setChangedTargetWeight(true);
		_etTargetWeight.setText(getTargetWeight(i) + "");
		if (isEdgeTargetWeight(i) == true) {
			disableBtn(_ibTargetWeightUp);
		}
		calcGoal(getTargetWeight(i));
	}

	/**
	 * Mirror of the up handler; for example, "-0.5" at index 1 moves to "-1.0", the first option,
	 * so Down is disabled.
	 */
	public void onClickTargetWeightDown(View v) {
		int i = getTargetWeight() - 1;
		if (TARGET_WEIGHT_DOWN_NULL.equals(getTargetWeight(i))) {
			return;
		}
		enableBtn(_ibTargetWeightUp);
		setChangedTargetWeight(true);
		_etTargetWeight.setText(getTargetWeight(i) + "");
		if (isEdgeTargetWeight(i) == true) {
			disableBtn(_ibTargetWeightDown);
		}
		calcGoal(getTargetWeight(i));	
	}
	
	private void saveTargetWeightToPrefer() {
		BodykeySeaPreferManager.setTargetWeight(this, _etTargetWeight.getText().toString() + "");
		}
	
    /**
     * Truncated BMR, or 0 when the preference is empty or not a number.
     */
    private int getBMR() {
    	float bmr = 0;
		try {
			bmr = Float.parseFloat(m_strUserBMR);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		return (int)bmr;
    }
    
    private int getSuggestedFoodPerDay() {
		try {
			double bmrValue = getBMR();
			// 1.2 times BMR, truncated; BMR 1450 gives 1740.
			return (int) (bmrValue * 1.2d);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
    }
    
    private int getSpendCalPerDay(String targetWeight) {
		try {
			float kgValue = Float.parseFloat(targetWeight);
			// Negates and scales by 1000: "-0.5" gives 500, "+0.5" gives -500; unparseable text
			// gives -1.
			return (int) (kgValue * -1000.0f);
		} catch (Exception e) {
			return -1;
		}
    }
    
    /**
     * With BMR 1450: "-0.5" gives 1740 - 500 * 0.4 = 1540, and "+0.5" gives 1740 - (-500) = 2240.
     */
    private int calcFoodGoal(String targetWeight) {
    	int rst = 0;

    	int suggestedFoodPerDay = getSuggestedFoodPerDay();
    	int spendCalPerDay = getSpendCalPerDay(targetWeight);
    	int bmr = getBMR();
    	float tworValue = Float.parseFloat(targetWeight);

    	if (tworValue < 0) {
	    	rst = (int)(suggestedFoodPerDay - (spendCalPerDay * 0.4d));
    	} else {
    		rst = (int) suggestedFoodPerDay - spendCalPerDay;
    	}
    	
    	return rst;
    }

    /**
     * The sign is read from the first character. With BMR 1450, "-0.5" gives (1540 - 1450) + 500 *
     * 0.6 = 390, and "+0.0" gives 1740 - 1450 = 290.
     */
    private int calcExeGoal(String targetWeight) {
    	int rst = 0;

    	int suggestedFoodPerDay = getSuggestedFoodPerDay();
    	int spendCalPerDay = getSpendCalPerDay(targetWeight);
    	int bmr = getBMR();
    	
		String strTemp = targetWeight.substring(0, 1);
		
		if ("-".equals(strTemp)) { // minus
	    rst = (int)((calcFoodGoal(targetWeight) - bmr) + (spendCalPerDay * 0.6d));
		} else { // plus
			rst = (int) suggestedFoodPerDay - bmr;
		}
		
		return rst;
    }
    
    /**
     * Unparseable text leaves both fields untouched.
     */
    private void calcGoal(String targetWeight) {
		float fValue = 0.0f;
		try {
			fValue = Float.parseFloat(targetWeight);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
    	int foodGoal = 0;
    	int bmr = getBMR();
    	//-1.0 ~ +0.5 까지 있으므로 bmr 을 더해준다.   	
    	if (fValue == 0.5d) { 
    		foodGoal = (int) ((bmr * 1.2d) + 500);
    	} else if (fValue == 0.0d) {
    		foodGoal = getSuggestedFoodPerDay();
    	} else if (fValue == -0.5d) {
    		foodGoal = (int) (bmr * 1.2d);
    	} else if (fValue == -1.0d) {
    		foodGoal = (int) ((bmr * 1.2d) - 700);
    	}
    	
    	
    	int exeGoal = 0;
    	// The final exercise and food goals come from CalCalculator, using the parsed step and the
    	// truncated BMR.
    	exeGoal =CalCalculator.getActivityCal(fValue, bmr);
    	foodGoal = CalCalculator.getFoodCal(fValue, bmr);

    	// Written as integers, then converted to the display energy unit; the setText calls fire
    	// the watchers and show Save.
    	etExeGoal.setText(exeGoal + "");
    	etFoodGoal.setText(foodGoal + "");
    	UnitEnergy.convertEnergy(this, etExeGoal);
		UnitEnergy.convertEnergy(this, etFoodGoal);
    }

    /**
     * A null view is ignored; otherwise the button is enabled. disableBtn below does the reverse.
     */
    private void enableBtn(View v) {
    	if (v == null) return;
		ImageButton targetButton = (ImageButton) v;
    	
		targetButton.setEnabled(true);
    }

    private void disableBtn(View v) {
    	if (v == null) return;
    
		ImageButton targetButton = (ImageButton) v;
		targetButton.setEnabled(false);
    }

    private void showPositiveDialog(String text) {
		showPositiveDialog(text, getString(R.string.alert_confirm));
    }

    /**
     * Shows a non-cancelable message whose button only closes the dialog, so the screen stays
     * open.
     */
    private void showPositiveDialog(String text, String btnTxt) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(text)
        .setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0,
                                int arg1) {
                arg0.cancel();
            }
        }).show();
    	
    	dialog.show();
        CommonFc.SetAlert(dialog);
    }
}
