/*
 * Lets the user enter a food that is not in the catalogue, pick a unit and an amount, and save it
 * to the server and a local SQLite table. onCreateView reads the date, meal and food values from
 * the arguments, wires the sixteen unit buttons, the free-text unit field and the ItemPicker, then
 * preselects a unit and a value. The save button checks the form and, for a "new" entry, writes a
 * local row first. It then posts either a modify request or an add-new-food request; a successful
 * add-new-food chains into an add-to-diary request. A successful final request opens
 * FoodAddListFragment with the returned serial number and energy. The picker value is mirrored in
 * lastKcal through onChanged, and the unit label decides how that value is sent.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.food.FoodAddStep2FragmentStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the unit buttons, the save button and the back button, and as
 * the ItemPicker change listener, so onClick switches on view ids.
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep2Fragment extends Fragment implements View.OnClickListener, ItemPicker.OnChangedListener {

    final String TAG = "FoodAddStep2Fragment";
    View view;
    InputMethodManager imm;
    private AQuery aq;
    int textlength = 0;
    /**
     * Meal-time label taken from the arguments and only handed on to FoodAddListFragment; foodType
     * below is what is sent to the server as MealTime.
     */
    String m_strMealTime = null;
    /**
     * nType selects the flow ("new", "add", "update", or "list" after a successful add). Year,
     * Month and Day are strings from the arguments, sent and passed on as they are.
     */
    String nType, Year, Month, Day, search, foodType, foodUnit, foodQuan;
    EditText etInputUnit;
    EditText etNewFood;
    Button btnInputNewFood;
    String lastSearch;
    /**
     * Filled in Initialize by the view tags "btnUnit0" to "btnUnit15", so the layout must tag all
     * sixteen buttons or the setOnClickListener call fails on a null entry.
     */
    Button[] arrBtnUnit = new Button[16];
    String newFlag;
    /**
     * Reassigned each time a local row is written; the helper is closed right after each insert.
     */
    protected SQLiteDatabase dbc;
    ImageButton btn_back;
    Button energyUnitButton;
    ItemPicker quan_picker;
    String newFoodType;
    /**
     * Holds the last picker value, not always kcal: onChanged copies the raw value, so after the
     * user scrolls while the unit is kJ it holds kJ. The send code converts only from the picker
     * itself in that case.
     */
    private int lastKcal = 1;
    /**
     * Bundle.getInt returns 0 when "foodSN" is absent, so this holds 0 rather than null in that
     * case.
     */
    Integer foodSN;

    /**
     * Reads every argument before Initialize, because Initialize uses search and foodUnit to fill
     * the name field and pick the starting unit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AQuery(getActivity());

        nType = getArguments().getString("nType");
        Year = getArguments().getString("Year");
        Month = getArguments().getString("Month");
        Day = getArguments().getString("Day");
        search = getArguments().getString("search");
        m_strMealTime = getArguments().getString("strMealTime");
        foodType = getArguments().getString("foodType");
        foodUnit = getArguments().getString("foodUnit");
        foodQuan = getArguments().getString("foodQuan");
        foodSN = getArguments().getInt("foodSN");

        view = inflater.inflate(R.layout.food_add_step2_fragment, container, false);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Must run before the picker is touched below, since quan_picker is only assigned inside
        // Initialize.
        Initialize();


        // Only "update" and "add" entries get preset values; a "new" entry keeps whatever
        // Initialize left in the picker.
        if ("update".equals(nType) || "add".equals(nType) ) {

            // Amount "2" sets the picker to 2. A non-numeric amount such as "abc" makes parseInt
            // throw, and the catch falls back to 1, as does an empty, null or "0" amount.
            if (foodQuan != null && !foodQuan.isEmpty() && !"0".equals(foodQuan)) {
                try {
                    quan_picker.setCurrent(Integer.parseInt(foodQuan));
                } catch (Exception e) {
                    e.printStackTrace();
                    quan_picker.setCurrent(1);
                }
            } else {
                quan_picker.setCurrent(1);
            }

            // A stored energy value overrides the amount set just above, because both go into the
            // same picker.
            String foodKcal = getArguments().getString("FoodKcal");

            if (foodKcal != null && !"".equals(foodKcal) && !"0".equals(foodKcal)) {
                // Parsed as a float and truncated, so "150.7" becomes 150 for both lastKcal and
                // the picker.
                lastKcal = (int)Float.parseFloat(foodKcal);
                quan_picker.setCurrent(lastKcal);
                // When the selected unit label ends with the kJ label, the picker shows the
                // converted value while lastKcal keeps the kcal figure until the user scrolls.
                if ( quan_picker.getUnit().endsWith(getString(R.string.settingsUnitKj)) ){
                    quan_picker.setCurrent(UnitEnergy.calcKcalToKjSimple(lastKcal));
                }
            }
        }

        return view;
    }

    private void initQuanPicker() {

    }

    /**
     * Binds the views and listeners, then calls findUnit last, because findUnit clicks buttons and
     * types into the unit field. Those handlers need quan_picker and every arrBtnUnit entry
     * already assigned.
     */
    private void Initialize() {
        btnInputNewFood = (Button) view.findViewById(R.id.btnInputNewFood);
        btnInputNewFood.setOnClickListener(this);

        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        energyUnitButton = (Button) view.findViewById(R.id.btnUnit14);
        etInputUnit = (EditText) view.findViewById(R.id.etInputUnit);
        // Typing a custom unit overrides any button choice: every keystroke clears the button
        // highlight and sends the whole field text to the picker as its unit.
        etInputUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeselectUnit();

                quan_picker.setUnit(s.toString(), 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etNewFood = (EditText) view.findViewById(R.id.etNewFood);
        // Prefills the name with the search text the user typed on the previous step.
        etNewFood.setText(search);

        if (arrBtnUnit != null) {
            for (int i = 0 ; i < arrBtnUnit.length ; i ++) {
                arrBtnUnit[i] = (Button)view.findViewWithTag("btnUnit" + String.valueOf(i));
                arrBtnUnit[i].setOnClickListener(this);
            }
        }

        quan_picker = (ItemPicker)view.findViewById(R.id.quan_picker);
        quan_picker.setOnChangeListener(this);

        // Runs before findUnit, so any change it makes to the label of button 14 is in place when
        // findUnit compares button labels.
        UnitEnergy.convertOnlyUnit(getActivity(), energyUnitButton);

        findUnit(foodUnit);
        initQuanPicker();
    }

    /**
     * Picks the starting unit. A button whose label equals the given unit is clicked, which runs
     * the normal onClick selection path. Otherwise the fragment's own foodUnit decides the
     * fallback.
     */
    private void findUnit(String foodUnit) {
        if (arrBtnUnit != null) {
            for (int i = 0; i < arrBtnUnit.length; i++) {
                if (arrBtnUnit[i].getText().toString().equals(foodUnit)) {
                    arrBtnUnit[i].performClick();
                    return;
                }
            }
        }

        // An empty unit retries with the energy label matching the user's kJ or kcal setting. The
        // retry checks this.foodUnit, not the parameter, so it lands back in this branch if no
        // button carries that label.
        if(this.foodUnit != null && this.foodUnit.isEmpty()){
            if ( UnitEnergy.isKj(getActivity())) {
                findUnit(getString(R.string.settingsUnitKj));
            } else {
                findUnit(getString(R.string.settingsUnitKcal));
            }
        } else if ( this.foodUnit != null && !this.foodUnit.isEmpty()) {
            // A non-empty unit with no matching button goes into the free-text field, whose
            // TextWatcher then sets the picker unit.
            etInputUnit.setText(this.foodUnit);
        } else {
            // A null unit falls back to the first unit button.
            arrBtnUnit[0].performClick();
        }
    }

    /**
     * Handles the unit buttons, the save button and back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnUnit0:
            case R.id.btnUnit1:
            case R.id.btnUnit2:
            case R.id.btnUnit3:
            case R.id.btnUnit4:
            case R.id.btnUnit5:
            case R.id.btnUnit6:
            case R.id.btnUnit7:
            case R.id.btnUnit8:
            case R.id.btnUnit9:
            case R.id.btnUnit10:
            case R.id.btnUnit11:
            case R.id.btnUnit12:
            case R.id.btnUnit13:
            case R.id.btnUnit14:
            case R.id.btnUnit15:
                // Order matters here: clearing the text field fires the TextWatcher, which sets an
                // empty picker unit. The button's unit must therefore be applied after this, or
                // the empty text would win.
                clearInputUnitFocus();
                setDeselectUnit();
                Button btnSelect = ((Button) view.findViewById(v.getId()));
                btnSelect.setSelected(true);
                btnSelect.setTypeface(null, Typeface.BOLD);
                // The button label itself becomes the picker unit, so the send code's kcal and kJ
                // checks depend on these labels matching the string resources exactly.
                quan_picker.setUnit(btnSelect.getText().toString(), 0);
                break;

            case R.id.btnInputNewFood:
                OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                // Nothing is written or sent unless the name and unit are both filled.
                if (!checkValidation()) return;
                hideKeyboard();

                // Kept in a field because the asynchronous add-new-food callback reuses it to
                // delete and rewrite the local row.
                lastSearch = etNewFood.getText().toString();

                if ("new".equals(nType)) {
                    // Builds a positional VALUES tuple for the local Food table: name, blank text,
                    // six zeros, amount, unit, zero, lastKcal, fourteen zeros, end date, then 0, 1
                    // and the current time. Apostrophes are stripped from the name and unit
                    // because both sit inside single-quoted SQL literals.
                    String strItemList = "('" + lastSearch.replaceAll("'","")
                            + "','',"
                            + "0,0,0,0,0,0,"
                            + quan_picker.getCurrent() + ",'" + quan_picker.getUnit().replaceAll("'","") + "',"
                            + "0,"
                            + lastKcal + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,"
                            + "'" + CommonFc.endDate() +"',"
                            + "0, 1,DATETIME('NOW'))";
                    DBContactHelper newDBC = new DBContactHelper(getActivity());
                    dbc = newDBC.getWritableDatabase();
                    newDBC.addRowLocal(dbc, "Food", strItemList);
                    newDBC.close();
                }

                // The update path only modifies the diary entry. Every other type first registers
                // the food itself, and that callback then adds the diary entry.
                if ("update".equals(nType)) api_Food_SetJsonModifyFood();
                else api_Food_SetJsonAddNewFood();

                break;

            case R.id.btn_back:
                backPressControl();
                break;

        }
    }

    /**
     * Clears the text field so a selected button and typed text never apply together.
     */
    private void clearInputUnitFocus() {
        if (etInputUnit == null) return;

        etInputUnit.clearFocus();
        etInputUnit.setText("");
        hideKeyboard();
    }

    /**
     * Falls back to a fresh View when nothing has focus, so getWindowToken has a non-null view to
     * call on.
     */
    private void hideKeyboard() {
        if (imm == null) imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView == null) focusedView = new View(getActivity());
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Shows an alert and moves focus to the first empty field. Only emptiness is checked, so an
     * amount of 0 passes.
     */
    private boolean checkValidation() {
        if (etNewFood.getText().toString().isEmpty()) {
            CommonFc.noticeAlert(getActivity(), getString(R.string.foodNewCheckFoodName));
            etNewFood.requestFocus();
            return false;
        }
        // The unit comes from the picker, which receives either a button label or the free-text
        // field.
        if (quan_picker.getUnit().toString().isEmpty()) {
            CommonFc.noticeAlert(getActivity(), getString(R.string.foodNewCheckFoodUnit));
            etInputUnit.requestFocus();
            return false;
        }

        return true;
    }
    /**
     * Clears the selection state and bold style from all sixteen buttons.
     */
    private void setDeselectUnit() {
        if (arrBtnUnit != null) {
            for (int i = 0; i < arrBtnUnit.length; i++) {
                arrBtnUnit[i].setSelected(false);
                arrBtnUnit[i].setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Registers the food in the server catalogue. A kJ entry is rewritten as kcal, so the
     * catalogue stores the unit and energy in kcal; for 500 on the picker in kJ it sends the kcal
     * label and calcKjToKcalDetail(500).
     */
    private void api_Food_SetJsonAddNewFood() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        JSONObject json = new JSONObject();

        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            json.putOpt("FoodName", etNewFood.getText().toString());
            json.putOpt("Foodcode", "100000000");
            json.putOpt("FoodQuan", String.valueOf(quan_picker.getCurrent()));
            json.putOpt("FoodUnit", String.valueOf(quan_picker.getUnit()));

            // Put first and overwritten in the kJ branch, since putOpt replaces an existing key.
            json.putOpt("FoodKcal", lastKcal);
            if (quan_picker.getUnit().equals(getString(R.string.settingsUnitKj))) {
                json.putOpt("FoodUnit", getString(R.string.settingsUnitKcal));
                json.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
            }
            json.putOpt("FoodRef", "");
            json.putOpt("Weight", "0");
            json.putOpt("kcal", "0");
            json.putOpt("Car", "0");
            json.putOpt("Pro", "0");
            json.putOpt("Fat", "0");
            json.putOpt("Image", "");
            json.putOpt("ImgName", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = InLABURL.makeFood_SetJsonAddNewFood();

        // The AQuery callback runs later. Any field read inside it, such as nType, lastSearch or
        // the picker, reflects its state at that time, not at the moment of posting.
        aq.post(url, json, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        String nResult = json.get("Result").toString();
                        String nMsg = json.get("Msg").toString();

                        // A Result of "1" means success; any other value shows the server's Msg,
                        // hides the progress and stops.
                        if ("1".equals(nResult)) {
                            if ("update".equals(nType)) api_Food_SetJsonModifyFood();
                            else {
                                api_Food_SetJsonAddFood();

                                DBContactHelper newDBC = new DBContactHelper(getActivity());
                                // Deletes the row inserted at click time by name, then inserts it
                                // again with the current picker values, so one local row for this
                                // name remains.
                                newDBC.deleteFoodByFoodName(lastSearch);
                                String strItemList = "('" + lastSearch.replaceAll("'","")
                                        + "','',"
                                        + "0,0,0,0,0,0,"
                                        + String.valueOf(quan_picker.getCurrent()) + ",'" + quan_picker.getUnit().replaceAll("'","") + "',"
                                        + "0,"
                                        + lastKcal + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,"
                                        + "'" + CommonFc.endDate() +"',"
                                        + "0, 1,DATETIME('NOW'))";
                                dbc = newDBC.getWritableDatabase();
                                newDBC.addRowLocal(dbc, "Food", strItemList);
                                newDBC.close();
                            }

                        } else {
                            CommonFc.noticeAlert(getActivity(), nMsg);
                            CommonFc.CancelProgress();
                            return;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null json means the request or parsing failed; the status error is logged
                    // and a network message shown.
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
            }
        });
    }

    /**
     * Adds the food to the diary for the chosen date and meal.
     */
    private void api_Food_SetJsonAddFood() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        JSONObject json = new JSONObject();

        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            json.putOpt("Year", Year);
            json.putOpt("Month", Month);
            json.putOpt("Day", Day);
            json.putOpt("MealTime", foodType);
            json.putOpt("Foodcode", "100000000");
            json.putOpt("FoodName", etNewFood.getText().toString());
            // For kcal or kJ units only an energy figure is sent, with blank unit and amount. Any
            // other unit sends the amount and unit, with energy 0.
            if( getString(R.string.settingsUnitKcal).equals(quan_picker.getUnit()) ){
                json.putOpt("FoodKcal", lastKcal);
                json.putOpt("FoodUnit", "");
                json.putOpt("FoodQuan", "");
            } else if( getString(R.string.settingsUnitKj).equals(quan_picker.getUnit()) ){
                json.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
                json.putOpt("FoodUnit", "");
                json.putOpt("FoodQuan", "");
            }  else {
                json.putOpt("FoodKcal", 0);
                json.putOpt("FoodUnit", quan_picker.getUnit());
                json.putOpt("FoodQuan", quan_picker.getCurrent());
            }
            json.putOpt("FoodQuanFactor", "0");
            json.putOpt("Weight", "0");
            json.putOpt("InputType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = InLABURL.makeFood_SetJsonAddFood();

        aq.post(url, json, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        String nResult = json.get("Result").toString();
                        String nMsg = json.get("Msg").toString();

                        if ("1".equals(nResult)) {
                            // For an "add" entry, updates the local Food row keyed by foodSN once
                            // the server accepts it.
                            if( "add".equals(nType) && foodSN != null ){
                                DBContactHelper newDBC = new DBContactHelper(getActivity());
                                newDBC.updateContact("Food", String.valueOf(foodSN));
                                newDBC.close();
                            }



                            Bundle b = new Bundle();
                            b.putString("Year", Year);
                            b.putString("Month", Month);
                            b.putString("Day", Day);
                            b.putString("foodType", foodType);
                            // The serial number and energy come from the server reply, so the list
                            // screen shows what was stored rather than what was typed.
                            b.putString("returnSN", json.get("SN").toString());
                            b.putString("returnKcal", json.get("FoodKcal").toString());
                            b.putString("newFlag", "y");
                            b.putString("strMealTime", m_strMealTime);

                            Fragment fragment;
                            // Switching to "list" makes a later backPressControl on this fragment
                            // return to the main screen instead of popping to step one.
                            nType = "list";
                            fragment = new FoodAddListFragment();
                            fragment.setArguments(b);
                            // Adds the list on top instead of replacing, so this fragment stays in
                            // the container under it.
                            getFragmentManager().beginTransaction().setBreadCrumbTitle(10).add(R.id.main_fragment, fragment).commit();
                        } else {
                            CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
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
    }

    /**
     * Edits an existing diary entry; it uses the same unit rules as the add request plus the
     * entry's "SN" argument.
     */
    private void api_Food_SetJsonModifyFood() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        JSONObject json = new JSONObject();

        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
            json.putOpt("Year", Year);
            json.putOpt("Month", Month);
            json.putOpt("Day", Day);
            json.putOpt("SN", getArguments().getString("SN"));
            json.putOpt("MealTime", foodType);
            json.putOpt("Foodcode", "100000000");
            json.putOpt("FoodName", etNewFood.getText().toString());

            if( getString(R.string.settingsUnitKcal).equals(quan_picker.getUnit()) ){
                json.putOpt("FoodKcal", lastKcal);
                json.putOpt("FoodUnit", "");
                json.putOpt("FoodQuan", "");
            } else if( getString(R.string.settingsUnitKj).equals(quan_picker.getUnit()) ){
                // This converts the picker value, which holds kJ even when the picker has not
                // been changed.
                json.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(quan_picker.getCurrent()));
                json.putOpt("FoodUnit", "");
                json.putOpt("FoodQuan", "");
            }  else {
                json.putOpt("FoodKcal", 0);
                json.putOpt("FoodUnit", quan_picker.getUnit());
                json.putOpt("FoodQuan", quan_picker.getCurrent());
            }
            json.putOpt("FoodQuanFactor", "0");
            json.putOpt("Weight", "0");
            json.putOpt("InputType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = InLABURL.makeFood_SetJsonModifyFood();
        aq.post(url, json, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (json != null) {
                    try {
                        String nResult = json.get("Result").toString();
                        String nMsg = json.get("Msg").toString();

                        if ("1".equals(nResult)) {
                            Bundle b = new Bundle();
                            b.putString("Year", Year);
                            b.putString("Month", Month);
                            b.putString("Day", Day);
                            b.putString("foodType", foodType);
                            // The serial number is unchanged by an edit, so the one from the
                            // arguments is passed back.
                            b.putString("returnSN", getArguments().getString("SN"));
                            b.putString("returnKcal", json.get("FoodKcal").toString());

                            // Tells the list this was an edit ("n") rather than a new entry ("y").
                            b.putString("newFlag", "n");
                            b.putString("strMealTime", m_strMealTime);

                            Fragment fragment = new FoodAddListFragment();
                            fragment.setArguments(b);
                            // Unlike the add flow, this replaces the fragment in the container.
                            getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, fragment).commit();
                        } else {
                            CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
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
    }

    /**
     * Hides the keyboard, then routes by nType. "add" returns to step one, "list" goes to the main
     * screen for the entry's date in Year.Month.Day form, and other types just pop the back stack.
     */
    public void backPressControl() {
        try{
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etNewFood.getWindowToken(), 0);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The pop and the step-one call happen only when the back stack has entries, so with an
        // empty stack nothing happens.
        if( "add".equals(nType) ) {
            if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                ((FoodMainActivity) getActivity()).showListAddStep1Fragment();
            }
        } else if( "list".equals(nType) ) {
            ((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, "", "");
        } else {
            if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A styler is built on each resume, so styling runs again every time the fragment returns
        // to the foreground.
        new FoodAddStep2FragmentStyler(this.getActivity());
    }

    /**
     * Mirrors every picker change into lastKcal whatever the unit, which is why the kJ send paths
     * convert from the picker and not from lastKcal.
     */
    @Override
    public void onChanged(ItemPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.quan_picker:
                lastKcal = newVal;
                break;
        }
    }



    /**
     * Accepts an optional run of digits, optionally followed by a dot and at most one digit.
     * "12.5" and "7." pass, "12.55" fails, and "." passes because both the digit and dot groups
     * are optional.
     */
    public static boolean checkFormValid(String str){
        String pattern = "^([0-9]+)?(\\.([0-9]{0,1})?)?$";
        boolean isValidPattern = Pattern.matches(pattern, str);
        // The length check turns away the empty string, which the pattern alone would match.
        return str.length() > 0 && isValidPattern;
    }

}
