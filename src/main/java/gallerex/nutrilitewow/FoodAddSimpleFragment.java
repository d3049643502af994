/*
 * Records a quick meal entry from a meal-size choice and a satiety choice instead of a specific
 * food, then posts it to the server. The date parts and foodType come from the fragment arguments
 * and are sent unchanged. Each choice sets an index, and setKcal multiplies the two lookup values
 * to get the picker's starting energy, shown in kJ when that unit is active. Submitting builds a
 * JSON body whose name is made from both choices and whose energy is converted back to kcal, then
 * posts it; a Result of "1" returns to the main screen through FoodMainActivity.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.styler.food.FoodAddSimpleFragmentStyler;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddSimpleFragment extends Fragment implements View.OnClickListener {

	private AQuery aq;
    View view;
    String Year,Month,Day,foodType;
    ItemPicker kcal_picker;
    /**
     * Base kcal for low, normal and high meal size, read with nMealType; fSatiety below holds the
     * multiplier read with nSatiety.
     */
    final float[] fMealType = new float[]{300,600,900};
    final float[] fSatiety = new float[]{0.7f,1f,1.5f};
    /**
     * Indices run 0 to 2; both start at 1 to match the normal buttons that initialize selects.
     */
    int nMealType = 1;
    int nSatiety = 1;
    ImageButton btn_back;

    Button btnMealLow, btnMealNormal, btnMealHigh,
			btnSatietyLow, btnSatietyNormal, btnSatietyHigh,
			btnInputSimple;

    /**
     * Requires arguments to be set, since args is used without a null check, and the view must be
     * inflated before initialize, which looks everything up from it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	GoogleTracker.initializeGa(getActivity(), NemoPreferManager.getMyUID(getActivity()));
    	aq = new AQuery(getActivity());
		Bundle args = getArguments();
        Year = args.getString("Year");
        Month = args.getString("Month");
        Day = args.getString("Day");
        foodType = args.getString("foodType");
		view = (View) inflater.inflate(R.layout.food_add_simple_fragment, container, false);
		initialize();

		return view;
	}

	/** 初期化 */
	public void initialize() {
		// The picker and all six choice buttons must be bound before the setMealType and
		// setSatiety calls below, because those calls match ids against the fields and call
		// setKcal on the picker.
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btnMealLow = (Button) view.findViewById(R.id.btnMealLow);
		btnMealLow.setOnClickListener(this);
		btnMealNormal = (Button) view.findViewById(R.id.btnMealNormal);
		btnMealNormal.setOnClickListener(this);
		btnMealHigh = (Button) view.findViewById(R.id.btnMealHigh);
		btnMealHigh.setOnClickListener(this);

		btnSatietyLow = (Button) view.findViewById(R.id.btnSatietyLow);
		btnSatietyLow.setOnClickListener(this);
		btnSatietyNormal = (Button) view.findViewById(R.id.btnSatietyNormal);
		btnSatietyNormal.setOnClickListener(this);
		btnSatietyHigh = (Button) view.findViewById(R.id.btnSatietyHigh);
		btnSatietyHigh.setOnClickListener(this);
		
		btnInputSimple = (Button) view.findViewById(R.id.btnInputSimple);
		btnInputSimple.setOnClickListener(this);

		// Each of these calls runs setKcal, so the picker starts at 600 * 1.0 = 600 kcal.
		setMealType(R.id.btnMealNormal);
		setSatiety(R.id.btnSatietyNormal);

		setKcal();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new styler is built on every resume, so styling is applied again each time the
		// fragment returns.
		new FoodAddSimpleFragmentStyler(getActivity());
	}
	
    /**
     * Pops one entry only when the back stack is non-empty; otherwise the click does nothing.
     */
    public void  backPressControl(){
        if (getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    }
	
	/** Click Event */
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.btn_back:
    		backPressControl();
			break;
		case R.id.btnMealLow:
		case R.id.btnMealNormal:
		case R.id.btnMealHigh:
			setMealType(v.getId());
			break;

		case R.id.btnSatietyLow:
		case R.id.btnSatietyNormal:
		case R.id.btnSatietyHigh:
			setSatiety(v.getId());
			break;
		case R.id.btnInputSimple:
			SetJsonAddSimpleMeal();
			break;
			
		}
	}
	
	/**
	 * Clears selection and bold on all three size buttons, sets nMealType from the button whose id
	 * matches, then marks that button; an id matching none of them leaves nMealType unchanged.
	 */
	private void setMealType(int nId) {
		if(null != btnMealLow) btnMealLow.setSelected(false);
		if(null != btnMealNormal) btnMealNormal.setSelected(false);
		if(null != btnMealHigh) btnMealHigh.setSelected(false);
		if(null != btnMealLow) btnMealLow.setTypeface(null, Typeface.NORMAL);
		if(null != btnMealNormal) btnMealNormal.setTypeface(null, Typeface.NORMAL);
		if(null != btnMealHigh) btnMealHigh.setTypeface(null, Typeface.NORMAL);
		
		if( null != btnMealLow && btnMealLow.getId() == nId ) nMealType = 0;
		if( null != btnMealNormal && btnMealNormal.getId() == nId ) nMealType = 1;
		if( null != btnMealHigh && btnMealHigh.getId() == nId ) nMealType = 2;
		
		// nId must belong to a button in this layout, since the result is used without a null
		// check.
		Button btnSelected = (Button) view.findViewById(nId);
		btnSelected.setSelected(true);
		btnSelected.setTypeface(null, Typeface.BOLD);
		
		setKcal();
	}

	/**
	 * Works the same way as setMealType, but for the satiety buttons and nSatiety.
	 */
	private void setSatiety(int nId) {
		if(null != btnSatietyLow) btnSatietyLow.setSelected(false);
		if(null != btnSatietyNormal) btnSatietyNormal.setSelected(false);
		if(null != btnSatietyHigh) btnSatietyHigh.setSelected(false);
		if(null != btnSatietyLow) btnSatietyLow.setTypeface(null, Typeface.NORMAL);
		if(null != btnSatietyNormal) btnSatietyNormal.setTypeface(null, Typeface.NORMAL);
		if(null != btnSatietyHigh) btnSatietyHigh.setTypeface(null, Typeface.NORMAL);
		
		if (null != btnSatietyLow && btnSatietyLow.getId() == nId)
			nSatiety = 0;
		if (null != btnSatietyNormal && btnSatietyNormal.getId() == nId)
			nSatiety = 1;
		if (null != btnSatietyHigh && btnSatietyHigh.getId() == nId)
			nSatiety = 2;
		
		Button btnSelected = (Button) view.findViewById(nId);
		btnSelected.setSelected(true);
		btnSelected.setTypeface(null, Typeface.BOLD);
		
		setKcal();
	}

	/** PICKER에 칼로리 임포트 */
	private void setKcal() {

		//값 세팅
		int value = (int)(fMealType[nMealType] * fSatiety[nSatiety] );
		// The cast truncates toward zero; for high size and high satiety the value is 900 * 1.5 =
		// 1350. When kJ is active this value is replaced by its converted form.
		kcal_picker.setCurrent(value);
		
		//cal -> kj 값 변환
    	if(UnitEnergy.isKj(getActivity())) {
    		kcal_picker.setCurrent(UnitEnergy.calcKcalToKjSimple(value));
    	}
	}
	
	private void SetJsonAddSimpleMeal() {

		// The progress dialog opened here is closed in each branch of the callback.
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
		
		JSONObject jsonObject = new JSONObject();
        try {
        	// If a put throws, the exception is printed and the request is still sent with the
        	// fields added so far.
        	String strFoodName = setFoodNameSimpleData();
        	jsonObject.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
        	jsonObject.putOpt("Year", Year);
        	jsonObject.putOpt("Month", Month);
        	jsonObject.putOpt("Day", Day);
        	jsonObject.putOpt("MealTime", foodType);
        	jsonObject.putOpt("Foodcode", "Simple");
        	jsonObject.putOpt("FoodName", strFoodName);
        	// The picker holds kJ when that unit is active, so the value is converted back and
        	// overwrites this entry, keeping FoodKcal in kcal.
        	jsonObject.putOpt("FoodKcal", String.valueOf(kcal_picker.getCurrent()));
			if(UnitEnergy.isKj(getActivity())) {
				jsonObject.putOpt("FoodKcal", String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())));
			}
        	// Fixed values that mark the entry as a simple one with no quantity or weight.
        	jsonObject.putOpt("FoodQuan", "");
        	jsonObject.putOpt("FoodQuanFactor", "0");
        	jsonObject.putOpt("Weight", "0");
        	jsonObject.putOpt("InputType", "0");
        
		} catch (JSONException e) {
            e.printStackTrace();
        }
        
        String strURL = InLABURL.makeFood_SetJsonAddFood();
        // The post is asynchronous; the callback runs when the response or an error arrives.
        aq.post(strURL, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                if(object != null){
                    try {
                        String strResult = object.get("Result").toString();
                        String strMsg = object.getString("Msg");
                        // Result is compared as text, so a numeric 1 and the string "1" both count
                        // as success.
                        if("1".equals(strResult)){

                        	((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, strMsg, "");
                        	CommonFc.popupSetAlarm(aq.getContext());
                        	
                        } else {
                        	// On failure the server's message is shown and the progress is closed
                        	// here, and the return skips the shared close below.
                        	CommonFc.noticeAlert(getActivity(), object.get("Msg").toString());
                        	CommonFc.CancelProgress();
                        	return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else{
                    // A null object means no usable response, so only the error code is logged and
                    // a network toast is shown.
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

                }
                // Reached on success, on a JSON parse error and on a null response.
                CommonFc.CancelProgress();
            }
        });
	}
	
	/** 식품명 설정하기 */
	private String setFoodNameSimpleData() {
		// Builds the size label, a space, the satiety label and a trailing satiety string; any
		// index other than 0 or 1 is treated as high.
		String strResult = "";
		
		/* KcalType */
		if( nMealType == 0 ) strResult += getString(R.string.foodSimepleKcalLow);
		else if ( nMealType == 1 ) strResult += getString(R.string.foodSimepleKcalNormal);
		else strResult = strResult + getString(R.string.foodSimepleKcalHigh);
		strResult = strResult + " ";
		/* Satiety */
		if( nSatiety == 0 ) strResult += getString(R.string.foodSimepleSatietyLow);
		else if ( nSatiety == 1 ) strResult += getString(R.string.foodSimepleSatietyNormal);
		else strResult = strResult + getString(R.string.foodSimepleSatietyHigh);
		
		strResult = strResult + getString(R.string.foodSimepleSatiety);	
		return strResult;
	}
}
