/*
 * Edits one logged exercise entry. The caller's arguments and the matching row of the local
 * Exercise table seed the editor. A layout of pickers is shown for the entry's add type, which is
 * the first character of the exercise code, or "0" when the code is empty. Changing time, weight,
 * sets or reps recomputes calories forward. Changing calories or distance works back to a distance
 * or an intensity level. The confirm button posts the current state as JSON on a background task,
 * and a reply with Result "1" hands the saved calories to SportsMainActivity.goMain as an
 * "update".
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemDistancePicker;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class SportsAddStep2Fragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, ItemPicker.OnChangedListener,ItemDistancePicker.OnChangedListener{

    final String TAG ="SportsAddStep2Fragment";

    /**
     * The add-type layouts and pickers below are bound in setInit, so they stay null until
     * onCreateView has called it.
     */
    LinearLayout frm_step1, frm_step2, frm_step3;
    LinearLayout lay_addtype1, lay_addtype2, lay_addtype3, lay_addtype4, lay_addtype5, lay_addtype6;
    RelativeLayout relLayLine;
    TextView btn_strength1, btn_strength2, btn_strength3, txt_kcal, txt_title;
    TextView tvExeName;
    ImageView imgSearch;
    ImageButton btn_back;
    View view;

    ItemPicker kcal_picker, minute_picker, exesize_picker,
                weight_picker, set_picker, count_picker;
    ItemDistancePicker distance_picker;

    /**
     * Holds "A", "B" or "C" once mapped from the localized label; the calculations below read only
     * these three codes.
     */
    String exeIntensity;

    int textlength = 0;
    String before_ini_excname="";
    ArrayList<Exercise> exerciseList;

    /**
     * The serial number, date parts and exercise code are sent unchanged to the server, and Year,
     * Month and Day are also formatted for goMain.
     */
    String baseExeSN,Year, Month, Day;

    /**
     * The current editor values, updated by the picker callbacks and read by both the forward and
     * the backward calculations.
     */
    double lastexeCount,lastexeSet,lastexeDistanceFactor;

    /**
     * Kept in the unit the user chose (kg or lb) and converted to kg only where a formula or the
     * request needs it.
     */
    double lastexeWeight;

    /**
     * kcal holds the calories most recently computed or entered; it is shown on kcal_picker only
     * after UnitEnergy.convertOnlyValueSimple.
     */
    int lastexeKcal, lastexeTime,kcal;

    /**
     * Overwritten in onCreateView; selects the formula in addExeCalcul and the visible layouts in
     * addTypeView.
     */
    String addType = "1";

    String choiceExcCode = "";
    String choiceExcName = "";
    /**
     * The calorie factors are copied from the first matching Exercise row, and stay 0 for add type
     * "0" or when no row matches.
     */
    double choiceStdMets=0;
    double choiceExeIntensityFactor1 = 0;
    double choiceExeIntensityFactor2 = 0;
    double choiceExeIntensityFactor3 = 0;
    double choiceExeDistanceFactor=0;
    double choiceExeSetFactor=0;
    double choiceExeCountFactor=0;

    /**
     * The user's body weight, read from preferences in onCreateView, with 60 used when the
     * preference is null or empty.
     */
    double myWeight=0;

    protected SQLiteDatabase dbc;

    /**
     * Only "lb" is tested; any other value is handled as kg.
     */
    String m_strUnitWeight="kg";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The default applies only when the stored weight is null or empty; a non-numeric value
        // would throw from Double.valueOf.
        myWeight=60;
        if (NemoPreferManager.getMyWeight(getActivity()) != null  &&  !"".equals(NemoPreferManager.getMyWeight(getActivity()))) {
            myWeight = Double.valueOf(NemoPreferManager.getMyWeight(getActivity()));
        }

        Year = getArguments().getString("Year");
        Month = getArguments().getString("Month");
        Day = getArguments().getString("Day");

        baseExeSN=getArguments().getString("SN");
        choiceExcCode=getArguments().getString("ExeCode");
        choiceExcName=getArguments().getString("ExeName");

        // An empty code means an entry without a catalogue exercise: add type "0" shows only the
        // calorie picker, and no database lookup is done.
        if("".equals(getArguments().getString("ExeCode"))){
            addType="0";
        }else{
            addType= choiceExcCode.substring(0,1);
        }

        exeIntensity= getArguments().getString("ExeIntensity");
        // The argument holds the localized intensity label, which is mapped to the internal code;
        // any other text is kept as it is and matches no button.
        if(getString(R.string.sports_intensity_low).equals(exeIntensity)){
            exeIntensity="A";
        }else if(getString(R.string.sports_intensity_mid).equals(exeIntensity)){
            exeIntensity="B";
        }else if(getString(R.string.sports_intensity_high).equals(exeIntensity)){
            exeIntensity="C";
        }


        // These arguments must be integer strings (ExeDistance a decimal one), or valueOf throws
        // NumberFormatException and the view is never built.
        lastexeTime=Integer.valueOf(getArguments().getString("ExeTime"));
        lastexeDistanceFactor= Double.valueOf(getArguments().getString("ExeDistance"));
        int inputWeight = Integer.valueOf(getArguments().getString("ExeWeight"));

        //무게 저장값이랑 사용자 선택값이랑 매치되게 변환
        String tmplastexeWeight = CommonFc.ConvertWeight(getActivity(),String.valueOf(inputWeight));
        // The comma is swapped for a dot so that Double.parseDouble also accepts output formatted
        // with a decimal comma.
        if(tmplastexeWeight!=null){
            tmplastexeWeight = tmplastexeWeight.replace(",",".");
        }

        // Truncated to a whole number because the weight picker holds integers, e.g. "45.8"
        // becomes 45.
        lastexeWeight = (int)Double.parseDouble(tmplastexeWeight);

        lastexeCount= Integer.valueOf(getArguments().getString("ExeCount"));
        lastexeSet= Integer.valueOf(getArguments().getString("ExeSet"));
        // Parsed as a float and truncated, so a stored "157.9" starts the editor at 157.
        kcal = (int) Float.parseFloat(getArguments().getString("ExeKcal"));

        super.onCreate(savedInstanceState);

        m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());
        view = inflater.inflate(R.layout.sports_add_step2_fragment,
                container, false);

        // Has to run before any listener or picker call below, since those fields are null until
        // it binds them.
        setInit();


        if(!"0".equals(addType)){

            DBContactHelper dbHelper;
            dbHelper = new DBContactHelper(getActivity());
            // The code is escaped with DatabaseUtils.sqlEscapeString before it goes into the where
            // clause; only the first row of the ordered result supplies factors.
            ArrayList<Exercise> list = dbHelper.readColums("Exercise", " ExeCode = "+ DatabaseUtils.sqlEscapeString(choiceExcCode),"SaveCnt DESC, regDate DESC, ExeName ASC");
            dbHelper.close();



            if(list.size()>0){

                exerciseList = list;

                choiceStdMets=exerciseList.get(0).getStdMets();
                choiceExeIntensityFactor1=exerciseList.get(0).getExeIntensityFactor1();
                choiceExeIntensityFactor2=exerciseList.get(0).getExeIntensityFactor2();
                choiceExeIntensityFactor3=exerciseList.get(0).getExeIntensityFactor3();
                choiceExeDistanceFactor=exerciseList.get(0).geteExeDistanceFactor();
                choiceExeSetFactor=exerciseList.get(0).getExeSetFactor();
                choiceExeCountFactor=exerciseList.get(0).getExeCountFactor();
            }

        }else{
            choiceStdMets=0;
            choiceExeIntensityFactor1=0;
            choiceExeIntensityFactor2=0;
            choiceExeIntensityFactor3=0;
            choiceExeDistanceFactor=0;
            choiceExeSetFactor=0;
            choiceExeCountFactor=0;
        }

        btn_back.setOnClickListener(this);
        view.findViewById(R.id.btn_exc).setOnClickListener(this);

        btn_strength1.setOnClickListener(this);
        btn_strength2.setOnClickListener(this);
        btn_strength3.setOnClickListener(this);

        minute_picker.setOnChangeListener(this);
        distance_picker.setOnChangeListener(this);
        weight_picker.setOnChangeListener(this);
        // In lb mode the weight picker is told its unit here; the stored value was already
        // converted by CommonFc.ConvertWeight above.
        if ("lb".equals(m_strUnitWeight)) {
            weight_picker.setUnit("lb", 0);
        }

        count_picker.setOnChangeListener(this);
        set_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);

        relLayLine.setVisibility(View.VISIBLE);
        tvExeName.setVisibility(View.VISIBLE);
        tvExeName.setText(choiceExcName);

        imgSearch.setVisibility(View.INVISIBLE);


        // Highlights the intensity passed in and then fills the pickers, without recomputing
        // calories, so the editor first shows the stored kcal.
        exeIntensityBtnType(exeIntensity);

        addTypeView();

        return view;
    }

    /**
     * Binds every view used by the fragment from the inflated layout; each cast must match the
     * widget type in sports_add_step2_fragment.
     */
    private void setInit(){

        txt_title = ((TextView) view.findViewById(R.id.txt_title));

        btn_back = ((ImageButton) view.findViewById(R.id.btn_back));

        txt_kcal = ((TextView) view.findViewById(R.id.txt_kcal));

        frm_step1 = ((LinearLayout) view.findViewById(R.id.frm_step1));
        frm_step2 = ((LinearLayout) view.findViewById(R.id.frm_step2));
        frm_step3 = ((LinearLayout) view.findViewById(R.id.frm_step3));

        btn_strength1 = ((TextView) view.findViewById(R.id.btn_strength1));
        btn_strength2 = ((TextView) view.findViewById(R.id.btn_strength2));
        btn_strength3 = ((TextView) view.findViewById(R.id.btn_strength3));

        lay_addtype1 = ((LinearLayout) view.findViewById(R.id.lay_addtype1));
        lay_addtype2 = ((LinearLayout) view.findViewById(R.id.lay_addtype2));
        lay_addtype3 = ((LinearLayout) view.findViewById(R.id.lay_addtype3));
        lay_addtype4 = ((LinearLayout) view.findViewById(R.id.lay_addtype4));
        lay_addtype5 = ((LinearLayout) view.findViewById(R.id.lay_addtype5));
        lay_addtype6 = ((LinearLayout) view.findViewById(R.id.lay_addtype6));

        minute_picker =  ((ItemPicker) view.findViewById(R.id.minute_picker));
        kcal_picker =  ((ItemPicker) view.findViewById(R.id.kcal_picker));
        distance_picker =  ((ItemDistancePicker) view.findViewById(R.id.distance_picker));
        exesize_picker =  ((ItemPicker) view.findViewById(R.id.exesize_picker));
        weight_picker =  ((ItemPicker) view.findViewById(R.id.weight_picker));
        count_picker =  ((ItemPicker) view.findViewById(R.id.count_picker));
        set_picker =  ((ItemPicker) view.findViewById(R.id.set_picker));

        tvExeName = (TextView)view.findViewById(R.id.tvExeName);

        relLayLine = (RelativeLayout)view.findViewById(R.id.relLayLine);

        imgSearch = ((ImageView) view.findViewById(R.id.imgSearch));
    }

    /**
     * Intensity buttons set the code, update the highlight and recompute calories; the confirm
     * button starts a new upload task on each press.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backPressControl();
                break;
            case R.id.btn_exc:
                new AddExeTask().execute((String) null, null, null);
                break;
            case R.id.btn_strength1:
                exeIntensity="A";
                exeIntensityBtnType(exeIntensity);

                addExeCalcul();
                break;
            case R.id.btn_strength2:
                exeIntensity="B";
                exeIntensityBtnType(exeIntensity);

                addExeCalcul();
                break;
            case R.id.btn_strength3:
                exeIntensity="C";
                exeIntensityBtnType(exeIntensity);

                addExeCalcul();
                break;
        }
    }

    /**
     * Sends the edited entry to the server. doInBackground builds and posts the JSON off the main
     * thread; onPostExecute runs on the UI thread, parses the reply and then shuts down the
     * client's connection manager.
     */
    private class AddExeTask extends AsyncTask<String, Void, HttpResponse> {

        /**
         * Created in doInBackground and released in onPostExecute; it stays null when the JSON
         * step fails, which the null check there handles.
         */
        private DefaultHttpClient client;

        @Override
        protected void onPostExecute(HttpResponse response) {

            try {
                // A null response comes from a network failure or a JSON build failure in
                // doInBackground; both lead to the same failure alert.
                if (response != null && response.getEntity() != null) {
                    processAddExeEntity(response.getEntity());
                } else {
                    CommonFc.noticeAlert(getActivity(), (String)getText(R.string.sports_new_exercise_reg_fail));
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

            return;
        }

        @Override
        protected HttpResponse doInBackground(String... cNo) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("UID", NemoPreferManager.getMyUID(getActivity()).toString());
                obj.put("SN", baseExeSN);
                obj.put("Year", Year);
                obj.put("Month", Month);
                obj.put("Day", Day);

                obj.put("Execode", choiceExcCode);
                obj.put("ExeName", choiceExcName);

                // Low intensity sends choiceExeIntensityFactor3 and high sends
                // choiceExeIntensityFactor1, the same pairing addExeCalcul uses, so the server
                // gets the factor the shown calories were computed with.
                if("A".equals(exeIntensity)){
                    obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_low));
                    obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
                }else if("B".equals(exeIntensity)){
                    obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_mid));
                    obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
                }else if("C".equals(exeIntensity)){
                    obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_high));
                    obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
                }else{
                    obj.put("ExeIntensity", "");
                    obj.put("ExeIntensityFactor", 0);
                }

                obj.put("ExeTime", lastexeTime);
                obj.put("ExeDistance", lastexeDistanceFactor);
                double sendWeight = lastexeWeight;
                // The server receives kilograms: a weight of 100 in lb mode goes through
                // ConvertLbToKg and is rounded to a whole number before it is sent.
                if("lb".equals(m_strUnitWeight)){
                    sendWeight = Math.round(Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(),String.valueOf(lastexeWeight))));
                }
                obj.put("ExeWeight", sendWeight);
                obj.put("ExeCount", lastexeCount);
                obj.put("ExeSet", lastexeSet);

                String tempKcal = kcal_picker.getCurrent()+"";

                // the server expects kcal, so convert when the picker shows kJ
                try{
                    if(NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj))){
                        tempKcal=UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())+"";
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                obj.put("ExeKcal", tempKcal);


            } catch (JSONException e1) {
                // Returning null makes onPostExecute skip processing and show the failure alert,
                // so a JSON build failure produces no request.
                return null;
            }
            String url = InLABURL.makeExe_SetJsonModifyExe();
            client = new DefaultHttpClient();
            HttpResponse response = null;

            HttpPost post = new HttpPost(url);
            try {
                StringEntity se = new StringEntity(obj.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);

                // A protocol or I/O error is printed and leaves response null, so onPostExecute
                // shows the failure alert.
                response = client.execute(post);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * Reads the whole reply body into one string and parses it as a JSON object. Result "1" passes
     * the server's ExeKcal and Msg on to the activity; any other Result, or a missing key that
     * makes getString throw, shows the failure alert. The reader is closed in finally.
     */
    private void processAddExeEntity(HttpEntity entity)
            throws JSONException, IllegalStateException, IOException {

        BufferedReader rd = null;
        try {
            InputStream in = entity.getContent();

            rd = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String line;

            while (null != (line = rd.readLine())) {
                sb.append(line).append("\n");
            }
            JSONTokener jsonTokener = new JSONTokener(sb.toString());

            JSONObject jsonObj = new JSONObject(jsonTokener);
            String Result = jsonObj.getString("Result").toString();
            if ("1".equals(Result)) {
                String exekcal = jsonObj.getString("ExeKcal").toString();
                String exeMsg = jsonObj.getString("Msg");

                try {
                    ((SportsMainActivity)getActivity()).goMain("update",baseExeSN,exekcal,String.format("%4d.%02d.%02d",Integer.valueOf(Year),Integer.valueOf(Month),Integer.valueOf(Day)),exeMsg);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }

            } else {

                CommonFc.noticeAlert(getActivity(), (String)getText(R.string.sports_new_exercise_reg_fail));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CommonFc.noticeAlert(getActivity(), (String)getText(R.string.sports_new_exercise_reg_fail));
        } finally {
            if (rd != null) {
                rd.close();
            }
        }
    }

    /**
     * Recomputes kcal forward from the current inputs for the active add type and writes it to
     * kcal_picker in the display unit. Every formula ends by multiplying by 1.05 and rounding, and
     * types 3 and 5 ignore intensity.
     */
    private void addExeCalcul(){
        // Reset first, so an add type matching no branch leaves kcal at 0.
        kcal=0;
        if("1".equals(addType)){
            double met=0;
            double basicKcal=0;
            // The intensity factors are paired in reverse order: A uses factor3 and C uses
            // factor1.
            if("A".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor3;
            }else if("B".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor2;
            }else if("C".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor1;
            }

            double inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
            // Example: StdMets 5, factor 1.0, body weight 60 and 30 minutes give 5 × 60 × 0.5 =
            // 150, then 157.5 after the 1.05 step, which Math.round makes 158.
            basicKcal = met  * myWeight * (inputTime/60);

            basicKcal = basicKcal * 1.05;
            kcal = (int)Math.round(basicKcal);

            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }
        else if("2".equals(addType)){
            double met=0;
            double basicDistance=0;
            double inputTime = 0;
            double basicKcal=0;


            if("A".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor3;
            }else if("B".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor2;
            }else if("C".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor1;
            }

            inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

            // Distance is the intensity-scaled rate times hours; then calories follow from that
            // distance alone, so time affects kcal only through the distance.
            basicDistance = met * (inputTime/60);

            lastexeDistanceFactor =  CommonFc.NumberRound(basicDistance,1);
            distance_picker.setCurrent((float)lastexeDistanceFactor);

            basicKcal = (choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight);
            basicKcal = basicKcal * 1.05;

            kcal = (int)Math.round(basicKcal);

            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else if("3".equals(addType)){
            double inputweight =lastexeWeight;

            //kg로 기본값 입력후 변환
            if("lb".equals(m_strUnitWeight)){
                inputweight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(),String.valueOf(inputweight)));
            }

            // The lifted weight, in kg, takes the place of an intensity factor: with StdMets 0.01
            // and 50 kg, met is 0.5.
            double met= choiceStdMets * inputweight;

            // Set and repetition counts scale through their own factors; if any of the four is 0,
            // kcal becomes 0.
            double flag=lastexeSet * choiceExeSetFactor *lastexeCount * choiceExeCountFactor;

            double basicKcal = met  * myWeight * flag;

            basicKcal = basicKcal * 1.05;
            kcal = (int)Math.round(basicKcal);

            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));

        }
        else if("4".equals(addType)){
            double met=0;
            double basicKcal=0;
            if("A".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor3;
            }else if("B".equals(exeIntensity)){
                met=choiceStdMets * choiceExeIntensityFactor2;
            }else if("C".equals(exeIntensity)){
                met= choiceStdMets * choiceExeIntensityFactor1;
            }

            double flag=lastexeSet * choiceExeSetFactor *lastexeCount * choiceExeCountFactor;

            basicKcal = met  * myWeight * flag;

            basicKcal = basicKcal * 1.05;
            kcal = (int)Math.round(basicKcal);

            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }
        else if("5".equals(addType)){
            double met= choiceStdMets;
            double basicKcal=0;

            double flag=lastexeSet * choiceExeSetFactor *lastexeCount * choiceExeCountFactor;

            basicKcal = met  * myWeight * flag;

            basicKcal = basicKcal * 1.05;
            kcal = (int)Math.round(basicKcal);

            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }
        else if("0".equals(addType)){
            // With no catalogue factors, kcal is just the picker value after
            // UnitEnergy.convertOnlyValueSimple.
            kcal= kcal_picker.getCurrent();
            kcal = UnitEnergy.convertOnlyValueSimple(getActivity(),kcal);
        }

    }
    /**
     * Runs after the distance picker changes; lastexeDistanceFactor has already been set by
     * onChanged.
     */
    private void addExeDistanceCalcul(){

        double inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

        // Used when the distance picker is edited directly. As in the type "2" branch of
        // addExeCalcul, kcal follows from the distance alone. The intensity is then re-derived from
        // the new distance.
        double basicKcal = choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight;

        basicKcal = basicKcal * 1.05;
        kcal = (int)Math.round(basicKcal);

        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));

        // Also updates the highlighted intensity to match the new distance.
        addExeBackCalcul();
    }

    /**
     * Works backward from the entered calories or distance to an intensity factor, then picks the
     * nearest level through choiceExeIntensityFactorValue. Types other than 1, 2 and 4 are left
     * unchanged.
     */
    private void addExeBackCalcul(){  //역계산
        if("1".equals(addType)){
            double basicKcal= kcalPickerValueInKcal();
            double inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

            double factor = 0;

            // Inverts the type "1" formula. Example: 158 kcal, StdMets 5, weight 60 and 30 minutes
            // give 158 / 157.5 ≈ 1.003. If StdMets or the time is 0, the result is Infinity or
            // NaN, and both fall through to "C".
            factor = basicKcal / (choiceStdMets  * myWeight * (inputTime/60) * 1.05);

            exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, factor);


            exeIntensityBtnType(exeIntensity);
        }else if("2".equals(addType)){
            double inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

            double factor = 0;

            // Inverts distance = StdMets × factor × hours, so distance alone picks the level here,
            // without the kcal picker.
            factor = lastexeDistanceFactor / ((inputTime/60) *choiceStdMets);

            exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, factor);

            exeIntensityBtnType(exeIntensity);

        }else if("4".equals(addType)){
            double basicKcal= kcalPickerValueInKcal();


            double factor = 0;

            // Divides by all the set and count factors; if any of them is 0, the result is
            // Infinity or NaN, and "C" is chosen.
            factor = basicKcal / (choiceStdMets  * myWeight * lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor * 1.05);

            exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, factor);


            exeIntensityBtnType(exeIntensity);

        }
    }

    private void addExeKcalDistanceCalcul(){

        double basicKcal= kcalPickerValueInKcal();
        double inputTime = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));

        // Inverts the kcal formula in addExeDistanceCalcul to get a distance from the kcal picker.
        // A zero StdMets or distance factor makes the divisor zero, giving Infinity or NaN
        // rather than an exception.
        lastexeDistanceFactor = basicKcal / (choiceStdMets  *choiceExeDistanceFactor * myWeight * 1.05);

        distance_picker.setCurrent((float)lastexeDistanceFactor);

        addExeBackCalcul();
    }


    /**
     * Returns the picker value in kcal, converting with UnitEnergy.calcKjToKcalDetail when the
     * energy unit preference equals the kJ setting string.
     */
    private double kcalPickerValueInKcal(){
        String value = String.valueOf(kcal_picker.getCurrent());
        if(getString(R.string.settingsUnitKj).equals(NemoPreferManager.getUnitEnergy(getActivity()))){
            value = String.valueOf(UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
        }
        return Double.valueOf(CommonFc.numberChk(value, "3"));
    }

    /**
     * Pops the top of the fragment back stack; with an empty stack this does nothing.
     */
    public void backPressControl(){
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * All three buttons are reset to gray before one is highlighted, so an unrecognised code
     * leaves none highlighted.
     */
    private void exeIntensityBtnType(String intensity){

        btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
        btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
        btn_strength3.setTextColor(getResources().getColor(R.color.textGray));

        if("A".equals(intensity)){
            btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
        }else if("B".equals(intensity)){
            btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
        }else if("C".equals(intensity)){
            btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
        }

    }

    /**
     * Hides all six input groups, then shows the groups for the current add type and loads the
     * stored values into their pickers; type "0" and unknown types show only the calorie picker.
     */
    private void addTypeView(){
        lay_addtype1.setVisibility(View.GONE);
        lay_addtype2.setVisibility(View.GONE);
        lay_addtype3.setVisibility(View.GONE);
        lay_addtype4.setVisibility(View.GONE);
        lay_addtype5.setVisibility(View.GONE);
        lay_addtype6.setVisibility(View.GONE);

        if("1".equals(addType)){
            lay_addtype1.setVisibility(View.VISIBLE);
            lay_addtype2.setVisibility(View.VISIBLE);
            minute_picker.setCurrent(lastexeTime);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else if("2".equals(addType)){
            lay_addtype1.setVisibility(View.VISIBLE);
            lay_addtype3.setVisibility(View.VISIBLE);
            lay_addtype2.setVisibility(View.VISIBLE);

            distance_picker.setCurrent((float)lastexeDistanceFactor);
            minute_picker.setCurrent(lastexeTime);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else if("3".equals(addType)){
            lay_addtype4.setVisibility(View.VISIBLE);
            lay_addtype5.setVisibility(View.VISIBLE);
            lay_addtype6.setVisibility(View.VISIBLE);

            // The stored values are doubles, but the pickers hold ints, so they are truncated
            // here.
            weight_picker.setCurrent((int)lastexeWeight);
            count_picker.setCurrent((int)lastexeCount);
            set_picker.setCurrent((int)lastexeSet);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else if("4".equals(addType)){
            lay_addtype1.setVisibility(View.VISIBLE);
            lay_addtype5.setVisibility(View.VISIBLE);
            lay_addtype6.setVisibility(View.VISIBLE);

            count_picker.setCurrent((int)lastexeCount);
            set_picker.setCurrent((int)lastexeSet);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else if("5".equals(addType)){

            lay_addtype5.setVisibility(View.VISIBLE);
            lay_addtype6.setVisibility(View.VISIBLE);

            count_picker.setCurrent((int)lastexeCount);
            set_picker.setCurrent((int)lastexeSet);
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }else{
            kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),kcal));
        }
    }
    @Override
    public void onChanged(ItemDistancePicker view, double oldVal, double newVal) {
        if(view.getId() == R.id.distance_picker){
            // Stores the raw picker value; addExeDistanceCalcul then derives kcal and the
            // intensity from it.
            lastexeDistanceFactor = newVal;

            addExeDistanceCalcul();

        }
    }

    /**
     * A calorie edit runs the inverse path for types "1", "2" and "4" and a recompute for "0", and
     * is otherwise only stored. Each other picker stores its value and recomputes calories
     * forward.
     */
    @Override
    public void onChanged(ItemPicker view, int oldVal, int newVal) {
        switch(view.getId()){
            case R.id.kcal_picker:
                // This value is in the unit the picker shows, which can be kJ; the inverse paths
                // read the picker again through kcalPickerValueInKcal.
                kcal = newVal;
                if("1".equals(addType)){
                    addExeBackCalcul();
                }else if("2".equals(addType)){
                    addExeKcalDistanceCalcul();
                }else if("4".equals(addType)){
                    addExeBackCalcul();
                }else if("0".equals(addType)){
                    addExeCalcul();
                }

                break;

            case R.id.minute_picker:
                lastexeTime = newVal;
                addExeCalcul();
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
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Returns "A" below the midpoint of factor2 and factor3, "B" below the midpoint of factor1 and
     * factor2, and "C" otherwise. Example: factors 1.2, 1.0 and 0.8 give thresholds 0.9 and 1.1,
     * so 0.95 returns "B". A NaN input fails both comparisons and returns "C".
     */
    private String choiceExeIntensityFactorValue(double factor1,double factor2,double factor3,double exeDistance){
        double avgFactor23 = (factor2+factor3)/2;


        double avgFactor12 = (factor1+factor2)/2;



        String selectIntensity ="";

        if(exeDistance < avgFactor23){
            selectIntensity="A";
        }else if(avgFactor23 <= exeDistance && exeDistance < avgFactor12){
            selectIntensity="B";
        }else{
            selectIntensity="C";
        }

        return selectIntensity;
    }
}
