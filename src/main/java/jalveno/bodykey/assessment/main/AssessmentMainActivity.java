/*
 * Shows a user's stored lifestyle assessment as six categories: diet type, physical activity,
 * mindset, stress, sleep and meal habits. Each category has a compact layout and an expanded
 * layout per possible result. onCreate looks up every view, shows all compact layouts, then opens
 * the one expanded layout per category that matches either the answers passed in the Intent or the
 * comma-separated life key kept in preferences. Tapping an expanded layout maps its view id to a
 * category key and opens the category detail screen. The screen can also share a rendered image of
 * the result, start a new questionnaire, or open a web report.
 */
package jalveno.bodykey.assessment.main;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AssessmentMainActivity extends DefaultActivity {
    /**
     * Container for the save-and-update controls; onClickSaveAndUpdate is the handler paired with
     * it in this screen.
     */
    private RelativeLayout assessmentSaveAndUpdateOuter;
    /**
     * Each category result has a Simple/Detail layout pair. After any initX(type) call, exactly
     * one of the two in each pair is visible: the Simple one by default, or the Detail one for the
     * selected result.
     */
    private LinearLayout stress1SimpleOuter;
    private TextView assessmentUserName;
    private LinearLayout physicalActivity1DetailOuter;
    private LinearLayout sleep1DetailOuter;
    private LinearLayout physicalActivity1SimpleOuter;
    private LinearLayout mindset1SimpleOuter;
    private LinearLayout mealHabits2DetailOuter;
    private LinearLayout sleep4DetailOuter;
    private TextView assessmentDate;

    private LinearLayout dietType1DetailOuter;
    private LinearLayout sleep3DetailOuter;
    private LinearLayout stress2DetailOuter;
    private LinearLayout sleep2DetailOuter;
    private LinearLayout mindset3DetailOuter;
    private LinearLayout stress3SimpleOuter;
    private LinearLayout mindset1DetailOuter;
    private LinearLayout sleep1SimpleOuter;
    private LinearLayout stress2SimpleOuter;
    private LinearLayout sleep3SimpleOuter;
    private LinearLayout dietType1SimpleOuter;
    private LinearLayout dietType2DetailOuter;
    private LinearLayout stress3DetailOuter;
    private LinearLayout mindset2SimpleOuter;
    private LinearLayout dietType2SimpleOuter;

    private LinearLayout sleep4SimpleOuter;
    private LinearLayout mindset4SimpleOuter;
    protected Intent intent;



    private LinearLayout physicalActivity3SimpleOuter;
    private LinearLayout physicalActivity4DetailOuter;

    private LinearLayout mindset2DetailOuter;
    private LinearLayout mindset3SimpleOuter;
    private LinearLayout physicalActivity4SimpleOuter;
    private LinearLayout mindset4DetailOuter;
    private LinearLayout physicalActivity2DetailOuter;
    private LinearLayout physicalActivity2SimpleOuter;
    private LinearLayout sleep2SimpleOuter;
    private LinearLayout physicalActivity3DetailOuter;
    private LinearLayout mealHabits1SimpleOuter;
    private LinearLayout stress1DetailOuter;
    private LinearLayout mealHabits2SimpleOuter;
    private LinearLayout mealHabits1DetailOuter;


    /**
     * Turns a message code in arg1 into a dialog. 1 shows the update-success text, 2 shows the
     * update-failure text, and 3 or any other value shows the generic network-error text.
     */
    private Handler resAssessmentSaveAndUpdater = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                showDialog(getString(R.string.bodykey_sea_assessment_start_update_success));
            } else if (msg.arg1 == 2) {
                showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
            } else if (msg.arg1 == 3) {
                showDialog(getString(R.string.common_network_wrong));
            } else {
                showDialog(getString(R.string.common_network_wrong));
            }
        }
    };

    /**
     * Finishes the screen and applies the end_enter/end_exit animation pair.
     * overridePendingTransition must follow finish() so that it affects this closing transition.
     */
    public void goHome(View view) {
        super.finish();
        this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Set to the current instance in onCreate, so each newly created screen replaces the previous
     * reference.
     */
    public static Activity assessmentMainActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_main_activity);
        // The steps run in this order because every init method dereferences view fields that only
        // defineDefaultView fills in. initAllCategories resets every pair to its compact state
        // before initAllAssessments opens one detail per category.
        this.assessmentMainActivity =AssessmentMainActivity.this;
        defineDefaultView();
        initAllCategories();
        initAllAssessments();
        initAssessmentDate();
        initAssessmentUserName();
        initFirstPopup();
        initSaveAndUpdate();

    }

    /**
     * Binds every field to its layout view. Any id missing from assessment_main_activity leaves a
     * null field, and the visibility calls later throw on it.
     */
    private void defineDefaultView() {
        assessmentDate = (TextView) findViewById(R.id.bodykey_sea_assessment_main_date);
        assessmentUserName = (TextView) findViewById(R.id.bodykey_sea_assessment_main_user_name);
        assessmentSaveAndUpdateOuter = (RelativeLayout) findViewById(R.id.bodykey_sea_assessment_save_and_update_outer);

        dietType1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_simple_outer);
        dietType1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer);
        dietType2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_simple_outer);
        dietType2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer);

        physicalActivity1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_simple_outer);
        physicalActivity1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer);
        physicalActivity2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_simple_outer);
        physicalActivity2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer);
        physicalActivity3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_simple_outer);
        physicalActivity3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer);
        physicalActivity4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_simple_outer);
        physicalActivity4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer);

        mindset1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_simple_outer);
        mindset1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_detail_outer);
        mindset2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_simple_outer);
        mindset2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_detail_outer);
        mindset3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_simple_outer);
        mindset3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_detail_outer);
        mindset4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_simple_outer);
        mindset4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_detail_outer);

        stress1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_simple_outer);
        stress1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_detail_outer);
        stress2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_simple_outer);
        stress2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_detail_outer);
        stress3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_simple_outer);
        stress3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_detail_outer);

        sleep1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_simple_outer);
        sleep1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_detail_outer);
        sleep2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_simple_outer);
        sleep2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_detail_outer);
        sleep3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_simple_outer);
        sleep3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_detail_outer);
        sleep4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_simple_outer);
        sleep4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_detail_outer);

        mealHabits1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_simple_outer);
        mealHabits1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer);
        mealHabits2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_simple_outer);
        mealHabits2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer);
    }

    /**
     * Uses the stored assessment date, or today's when none is stored, and splits it into year,
     * month and day integers. It renders them in the display date format and appends the
     * Util.getTodayMayBeToday text for the same date.
     */
    private void initAssessmentDate() {
        String tempDate = BodykeySeaPreferManager.getAssessmentDate(AssessmentMainActivity.this);
        if (tempDate == null || "".equals(tempDate)) {
            tempDate = Util.getTodayYYYYMMDD();
        }

        int _year = Util.getYYYYwithInt(tempDate);
        int _month = Util.getMMwithInt(tempDate);
        int _day = Util.getDDwithInt(tempDate);

        String temp = getFormatYMDbyYYYYMMDD(AssessmentMainActivity.this, _year, _month, _day);
        temp = temp + " " + Util.getTodayMayBeToday(AssessmentMainActivity.this, _year, _month, _day);

        assessmentDate.setText(temp);
    }

    /**
     * Treats mon as a zero-based Calendar month: the yyyyMMdd string uses mon+1, while cal.set
     * receives mon unchanged. For example, mon 0 and day 5 produce a string ending in 0105. The
     * Calendar value is only a fallback for a failed parse. A successful parse replaces it with a
     * midnight Date for the same day, which is then formatted with DateFomat's advice pattern in
     * the US locale.
     */
    public static String getFormatYMDbyYYYYMMDD(Context context, int year, int mon, int day) {
        String dateStr = String.format("%04d", year) + String.format("%02d", (mon+1)) + String.format("%02d", day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.set(year, mon, day);
        Date d = cal.getTime();

        try {
            d = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String displayDateFormat = DateFomat.getAdviceDateFormat(context);
        SimpleDateFormat displaySdf = new SimpleDateFormat(displayDateFormat, Locale.US);
        String displayDateString = displaySdf.format(d);
        return displayDateString;
    }

    /**
     * The name passed as the tempName extra takes priority. An empty or absent extra, or any
     * exception while reading it, falls back to the name stored in preferences.
     */
    private void initAssessmentUserName() {
        Intent intent = getIntent();
        String tempName;
        try {
            tempName = intent.getStringExtra("tempName");
            if (tempName == null || "".equals(tempName)) {
                tempName = BodykeySeaPreferManager.getName(AssessmentMainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempName = BodykeySeaPreferManager.getName(AssessmentMainActivity.this);
        }
        assessmentUserName.setText(tempName + "");
    }

    private void initFirstPopup() {
        String flag = BodykeySeaPreferManager.getAssessmentMainPopup(this);
        if (flag ==null || "".equals(flag)) {

        }
    }

    private void initSaveAndUpdate() {
        BodykeySeaPreferManager.getSaveAndUpdateConfirm(this);
    }

    /**
     * Puts all six categories into their default state: every Detail layout gone and every Simple
     * layout visible.
     */
    private void initAllCategories() {
        initDietType();
        initPhysicalActivity();
        initMindset();
        initStress();
        initSleep();
        initMealHabits();
    }

    /**
     * First resets the whole category, then swaps one pair. Type 1 expands the carb layout and
     * type 2 expands the fat layout. Type 0, or any other value, leaves both compact layouts
     * shown.
     */
    private void initDietType(int type) {
        initDietType();
        if (type == 1) {
            dietType1SimpleOuter.setVisibility(View.GONE);
            dietType1DetailOuter.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            dietType2SimpleOuter.setVisibility(View.GONE);
            dietType2DetailOuter.setVisibility(View.VISIBLE);
        }
    }
    private void initDietType() {
        hideAllDietTypeDetails();
        showAllDietTypeSimples();
    }

    private void hideAllDietTypeDetails() {
        dietType1DetailOuter.setVisibility(View.GONE);
        dietType2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllDietTypeSimples() {
        dietType1SimpleOuter.setVisibility(View.VISIBLE);
        dietType2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * The reset call comes first so that calling this again with a different type never leaves two
     * details open. Types 1 to 4 select the activity pairs in the same order lifeKeySpliter
     * numbers them. Any other value expands nothing.
     */
    private void initPhysicalActivity(int type) {
        initPhysicalActivity();
        if (type == 1) {
            physicalActivity1DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity1SimpleOuter.setVisibility(View.GONE);
        } else if (type == 2) {
            physicalActivity2DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity2SimpleOuter.setVisibility(View.GONE);
        } else if (type == 3) {
            physicalActivity3DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity3SimpleOuter.setVisibility(View.GONE);
        } else if (type == 4) {
            physicalActivity4DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity4SimpleOuter.setVisibility(View.GONE);
        }

    }
    private void initPhysicalActivity() {
        hideAllphysicalActivityDetails();
        showAllphysicalActivitySimples();
    }

    private void hideAllphysicalActivityDetails() {
        physicalActivity1DetailOuter.setVisibility(View.GONE);
        physicalActivity2DetailOuter.setVisibility(View.GONE);
        physicalActivity3DetailOuter.setVisibility(View.GONE);
        physicalActivity4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllphysicalActivitySimples() {
        physicalActivity1SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity2SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity3SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Types 1 to 4 match lifeKeySpliter's mindset codes: certain, confident, optimistic,
     * uncertain. Any other value, including 0 for an unrecognised key, only performs the reset.
     */
    private void initMindset(int type) {
        initMindset();
        if (type == 1) {
            mindset1DetailOuter.setVisibility(View.VISIBLE);
            mindset1SimpleOuter.setVisibility(View.GONE);
        } else if (type == 2) {
            mindset2DetailOuter.setVisibility(View.VISIBLE);
            mindset2SimpleOuter.setVisibility(View.GONE);
        } else if (type == 3) {
            mindset3DetailOuter.setVisibility(View.VISIBLE);
            mindset3SimpleOuter.setVisibility(View.GONE);
        } else if (type == 4) {
            mindset4DetailOuter.setVisibility(View.VISIBLE);
            mindset4SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initMindset() {
        hideAllMindsetDetails();
        showAllMindsetSimples();
    }

    private void hideAllMindsetDetails() {
        mindset1DetailOuter.setVisibility(View.GONE);
        mindset2DetailOuter.setVisibility(View.GONE);
        mindset3DetailOuter.setVisibility(View.GONE);
        mindset4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMindsetSimples() {
        mindset1SimpleOuter.setVisibility(View.VISIBLE);
        mindset2SimpleOuter.setVisibility(View.VISIBLE);
        mindset3SimpleOuter.setVisibility(View.VISIBLE);
        mindset4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Stress has three pairs, so type 4 behaves like 0 and leaves everything compact.
     */
    private void initStress(int type) {
        initStress();
        if (type == 1) {
            stress1DetailOuter.setVisibility(View.VISIBLE);
            stress1SimpleOuter.setVisibility(View.GONE);
        } else if (type == 2) {
            stress2DetailOuter.setVisibility(View.VISIBLE);
            stress2SimpleOuter.setVisibility(View.GONE);
        } else if (type == 3) {
            stress3DetailOuter.setVisibility(View.VISIBLE);
            stress3SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initStress() {
        hideAllStressDetails();
        showAllStressSimples();
    }

    private void hideAllStressDetails() {
        stress1DetailOuter.setVisibility(View.GONE);
        stress2DetailOuter.setVisibility(View.GONE);
        stress3DetailOuter.setVisibility(View.GONE);
    }

    private void showAllStressSimples() {
        stress1SimpleOuter.setVisibility(View.VISIBLE);
        stress2SimpleOuter.setVisibility(View.VISIBLE);
        stress3SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Types 1 to 4 correspond to the four sleep codes lifeKeySpliter produces, and to the four
     * detail ids goSleep handles in the same order.
     */
    private void initSleep(int type) {
        initSleep();
        if (type == 1) {
            sleep1DetailOuter.setVisibility(View.VISIBLE);
            sleep1SimpleOuter.setVisibility(View.GONE);
        } else if (type == 2) {
            sleep2DetailOuter.setVisibility(View.VISIBLE);
            sleep2SimpleOuter.setVisibility(View.GONE);
        } else if (type == 3) {
            sleep3DetailOuter.setVisibility(View.VISIBLE);
            sleep3SimpleOuter.setVisibility(View.GONE);
        } else if (type == 4) {
            sleep4DetailOuter.setVisibility(View.VISIBLE);
            sleep4SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initSleep() {
        hideAllSleepDetails();
        showAllSleepSimples();
    }

    private void hideAllSleepDetails() {
        sleep1DetailOuter.setVisibility(View.GONE);
        sleep2DetailOuter.setVisibility(View.GONE);
        sleep3DetailOuter.setVisibility(View.GONE);
        sleep4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllSleepSimples() {
        sleep1SimpleOuter.setVisibility(View.VISIBLE);
        sleep2SimpleOuter.setVisibility(View.VISIBLE);
        sleep3SimpleOuter.setVisibility(View.VISIBLE);
        sleep4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * The numbering is crossed relative to the layout names. Type 1 (needs improvement in
     * lifeKeySpliter) expands pair 2, which goMealHabits routes to meal-needimprovement. Type 2
     * (good) expands pair 1, which routes to meal-good.
     */
    private void initMealHabits(int type) {
        initMealHabits();
        if (type == 1) {
            mealHabits2DetailOuter.setVisibility(View.VISIBLE);
            mealHabits2SimpleOuter.setVisibility(View.GONE);
        } else if (type == 2) {
            mealHabits1DetailOuter.setVisibility(View.VISIBLE);
            mealHabits1SimpleOuter.setVisibility(View.GONE);
        }
    }


    private void initMealHabits() {
        hideAllMealHabitsDetails();
        showAllMealHabitsSimples();
    }

    private void hideAllMealHabitsDetails() {
        mealHabits1DetailOuter.setVisibility(View.GONE);
        mealHabits2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMealHabitsSimples() {
        mealHabits1SimpleOuter.setVisibility(View.VISIBLE);
        mealHabits2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the source of the six answers: Intent extras when the caller flags a finished
     * questionnaire, otherwise the life key in preferences. A missing or non-boolean flag counts
     * as false.
     */
    private void initAllAssessments() {
        Intent intent = getIntent();

        boolean isFinishQuestion = false;
        try {
            isFinishQuestion = intent.getBooleanExtra("isFinishQuestion", false);
        } catch (Exception e) {
            isFinishQuestion = false;
        }
        if (isFinishQuestion) {
            // The six answers start at 0, meaning "expand nothing". Parsing stops at the first
            // failure, so earlier entries keep their parsed values. For example, a missing
            // assessment3 extra makes parseInt throw, leaving value[0] and value[1] set and
            // value[2] to value[5] at 0.
            int[] value = {0,0,0,0,0,0};

            try {
                value[0] = Integer.parseInt(intent.getStringExtra("assessment1"));
                value[1] = Integer.parseInt(intent.getStringExtra("assessment2"));
                value[2] = Integer.parseInt(intent.getStringExtra("assessment3"));
                value[3] = Integer.parseInt(intent.getStringExtra("assessment4"));
                value[4] = Integer.parseInt(intent.getStringExtra("assessment5"));
                value[5] = Integer.parseInt(intent.getStringExtra("assessment6"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            initAssessmentValue(value);
        } else {
            reqAssessmentInitValue();
        }
    }

    /**
     * Has the public (View) shape Android needs for a layout click handler. It maps the tapped
     * diet detail layout to its sub-category key and ignores any other view id. The five handlers
     * below follow the same pattern for their categories.
     */
    public void goDietType(View view) {
        String title = getString(R.string.bodykey_sea_assessment_diet_type2);
        String category1 = "diet";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer:
                category2 = "diet-carb";
                break;
            case R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer:
                category2 = "diet-fat";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    public void goPhisicalActivity(View view) {
        String title = getString(R.string.bodykey_sea_assessment_physical_activity2);
        String category1 = "activity";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer:
                category2 = "activity-highneat-highpa";
                break;
            case R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer:
                category2 = "activity-highneat-lowpa";
                break;
            case R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer:
                category2 = "activity-lowneat-highpa";
                break;
            case R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer:
                category2 = "activity-lowneat-lowpa";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    public void goMindset(View view) {
        String title = getString(R.string.bodykey_sea_assessment_mindset2);
        String category1 = "mindset";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_mindset_1_detail_outer:
                category2 = "mindset-certain";
                break;
            case R.id.bodykey_sea_assessment_main_mindset_2_detail_outer:
                category2 = "mindset-confident";
                break;
            case R.id.bodykey_sea_assessment_main_mindset_3_detail_outer:
                category2 = "mindset-optimistic";
                break;
            case R.id.bodykey_sea_assessment_main_mindset_4_detail_outer:
                category2 = "mindset-uncertain";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    public void goStress(View view) {
        String title = getString(R.string.bodykey_sea_assessment_stress2);
        String category1 = "stress";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_stress_1_detail_outer:
                category2 = "stress-low";
                break;
            case R.id.bodykey_sea_assessment_main_stress_2_detail_outer:
                category2 = "stress-moderate";
                break;
            case R.id.bodykey_sea_assessment_main_stress_3_detail_outer:
                category2 = "stress-high";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    public void goSleep(View view) {
        String title = getString(R.string.bodykey_sea_assessment_sleep2);
        String category1 = "sleep";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_sleep_1_detail_outer:
                category2 = "sleep-deepandample";
                break;
            case R.id.bodykey_sea_assessment_main_sleep_2_detail_outer:
                category2 = "sleep-lightbutample";
                break;
            case R.id.bodykey_sea_assessment_main_sleep_3_detail_outer:
                category2 = "sleep-deepbutbrief";
                break;
            case R.id.bodykey_sea_assessment_main_sleep_4_detail_outer:
                category2 = "sleep-lightandbrief";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    public void goMealHabits(View view) {
        String title = getString(R.string.bodykey_sea_assessment_meal_habits2);
        String category1 = "mealhabits";
        String category2 = null;
        switch (view.getId()) {
            case R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer:
                category2 = "meal-good";
                break;
            case R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer:
                category2 = "meal-needimprovement";
                break;
            default:
                return;
        }
        goCategory2( title,  category1,  category2);
    }

    /**
     * Same extras as goCategory2 but targets AssessmentCategoryActivity. Every handler in this
     * screen calls goCategory2 instead.
     */
    @Deprecated
    private void goCategory(String title, String category1, String category2) {
        Intent intent = new Intent(AssessmentMainActivity.this, AssessmentCategoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("category1", category1);
        intent.putExtra("category2", category2);
        startActivity(intent);
    }
    /**
     * Passes the translated title, the category key and the sub-category key as the extras title,
     * category1 and category2 to the category detail screen.
     */
    private void goCategory2(String title, String category1, String category2) {
        Intent intent = new Intent(AssessmentMainActivity.this, AssessmentCategory2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("category1", category1);
        intent.putExtra("category2", category2);
        startActivity(intent);
    }

    public void onClickSaveAndUpdate(View view) {
    }


    /**
     * Before opening a new questionnaire, stores the current life key as the one to ignore, read
     * through getLifeKey at that moment.
     */
    public void onClickStartNew(View view) {
        BodykeySeaPreferManager.setLifeKeyForIgnore(this, BodykeySeaPreferManager.getLifeKey(this));
        startActivity(new Intent(AssessmentMainActivity.this, AssessmentAccessStep4NewQuestionActivity.class));
    }

    /**
     * Re-reads the save-and-update setting on every resume. When another screen has set the static
     * isGoNewStep4Question flag, it opens the questionnaire with its question area shown and
     * closes this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSaveAndUpdate();
        if (isGoNewStep4Question) {
            // The flag is cleared before starting the activity so that later resumes of any
            // instance do not trigger the redirect again.
            isGoNewStep4Question = false;
            Intent intent = new Intent(AssessmentMainActivity.this, AssessmentAccessStep4NewQuestionActivity.class);
            intent.putExtra("isShowQuestionArea",true);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Static so that code outside this instance can request the redirect; it is read and reset
     * only in onResume.
     */
    public static boolean isGoNewStep4Question = false;
    private void showDialog(String msg) {
        showPositiveDialog(msg);
    }


    /**
     * Splits the life key on commas and trims each part, then saves each raw part in preferences
     * under its category. It maps each part to a numeric code, with 0 for anything unrecognised.
     * The result order is diet, activity, mindset, stress, sleep, meal. lifekey must be non-null
     * because split runs outside the try block.
     */
    private int[] lifeKeySpliter(String lifekey) {
        int[] result = {0,0,0,0,0,0};
        String[] temp = null;
        String lifekey1 = "";
        String lifekey2 = "";
        String lifekey3 = "";
        String lifekey4 = "";
        String lifekey5 = "";
        String lifekey6 = "";

        // For example, "Diet-Fat, Activity-Lowneat-LowPA, Mindset-Certain, Stress-High,
        // Sleep-DeepAndBrief, Meal-Good" yields {2,4,1,3,3,2}.
        temp = lifekey.split(",");

        // With fewer than six parts, the index exception stops assignment partway. The remaining
        // parts stay empty strings, which are saved as empty and map to 0.
        try {
            lifekey1 = temp[0].trim();
            lifekey2 = temp[1].trim();
            lifekey3 = temp[2].trim();
            lifekey4 = temp[3].trim();
            lifekey5 = temp[4].trim();
            lifekey6 = temp[5].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setLifekeyDiet(this, lifekey1);
        int diet = 0;
        if ("Diet-Carb".equals(lifekey1)) {
            diet = 1;
        } else if ("Diet-Fat".equals(lifekey1)) {
            diet = 2;
        } else {
            diet = 0;
        }

        BodykeySeaPreferManager.setLifekeyActivity(this, lifekey2);
        int activity = 0;
        if ("Activity-Highneat-HighPA".equals(lifekey2)) {
            activity = 1;
        } else if ("Activity-Highneat-LowPA".equals(lifekey2)) {
            activity = 2;
        } else if ("Activity-Lowneat-HighPA".equals(lifekey2)) {
            activity = 3;
        } else if ("Activity-Lowneat-LowPA".equals(lifekey2)) {
            activity = 4;
        } else {
            activity = 0;
        }

        BodykeySeaPreferManager.setLifekeyMindset(this, lifekey3);
        int mindset = 0;
        if ("Mindset-Certain".equals(lifekey3)) {
            mindset = 1;
        } else if ("Mindset-Confident".equals(lifekey3)) {
            mindset = 2;
        } else if ("Mindset-Optimistic".equals(lifekey3)) {
            mindset = 3;
        } else if ("Mindset-Uncertain".equals(lifekey3)) {
            mindset = 4;
        } else {
            mindset = 0;
        }

        BodykeySeaPreferManager.setLifekeyStress(this, lifekey4);
        int stress = 0;
        // The exact, case-sensitive key "Stress-Average" selects the second stress pair. goStress
        // routes that pair as stress-moderate.
        if ("Stress-Low".equals(lifekey4)) {
            stress = 1;
        } else if ("Stress-Average".equals(lifekey4)) {
            stress = 2;
        } else if ("Stress-High".equals(lifekey4)) {
            stress = 3;
        } else {
            stress = 0;
        }

        BodykeySeaPreferManager.setLifekeySleep(this, lifekey5);
        int sleep = 0;
        if ("Sleep-DeepAndAmple".equals(lifekey5)) {
            sleep = 1;
        } else if ("Sleep-LightAndAmple".equals(lifekey5)) {
            sleep = 2;
        } else if ("Sleep-DeepAndBrief".equals(lifekey5)) {
            sleep = 3;
        } else if ("Sleep-LightAndBrief".equals(lifekey5)) {
            sleep = 4;
        } else {
            sleep = 0;
        }

        BodykeySeaPreferManager.setLifekeyMeal(this, lifekey6);
        int mealHabits = 0;
        // Any non-empty part that is a substring of "Meal-NeedImprovements" counts as type 1, and
        // the full form is then stored in place of the raw value. For example,
        // "Meal-NeedImprovement" gives 1 and is saved as "Meal-NeedImprovements". "Meal-Good" is
        // not such a substring and reaches the next branch.
        if (!"".equals(lifekey6) && "Meal-NeedImprovements".contains(lifekey6)) {
            mealHabits = 1;
            BodykeySeaPreferManager.setLifekeyMeal(this, "Meal-NeedImprovements");
        } else if ("Meal-Good".equals(lifekey6)) {
            mealHabits = 2;
        } else {
            mealHabits = 0;
        }

        result[0] = diet;
        result[1] = activity;
        result[2] = mindset;
        result[3] = stress;
        result[4] = sleep;
        result[5] = mealHabits;

        return result;
    }

    /**
     * Builds the initial answers from the stored life key. This path also rewrites each
     * per-category life-key preference as a side effect of lifeKeySpliter.
     */
    private void reqAssessmentInitValue() {

        String temp = BodykeySeaPreferManager.getLifeKey(this);
        initAssessmentValue(lifeKeySpliter(temp));
    }


    /**
     * Expects exactly six answers in lifeKeySpliter's order; any other length changes nothing on
     * screen. Each initX call resets its category before expanding, so it can be called
     * repeatedly.
     */
    private void initAssessmentValue(int[] answers) {
        if (answers.length != 6) return;
        initDietType(answers[0]);
        initPhysicalActivity(answers[1]);
        initMindset(answers[2]);
        initStress(answers[3]);
        initSleep(answers[4]);
        initMealHabits(answers[5]);
    }




    /**
     * Compresses the bitmap as JPEG at quality 100 into memory, then writes it to Assessment.jpg
     * at the external storage root and returns that path. createNewFile returns false when the
     * file exists, but the FileOutputStream still truncates it, so each call replaces the previous
     * image.
     */
    @Override
    public String saveBitmap( Bitmap screenWoWStarShot ) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        screenWoWStarShot.compress( Bitmap.CompressFormat.JPEG, 100, bytes );

        File f = new File( Environment.getExternalStorageDirectory() + File.separator + "Assessment.jpg" );
        f.createNewFile();

        FileOutputStream fo = new FileOutputStream( f );
        try {
            fo.write( bytes.toByteArray() );
        } finally {
            fo.close();
        }
        return Environment.getExternalStorageDirectory() + File.separator + "Assessment.jpg";
    }

    /**
     * Picks a share background for the stored country and language, or falls back to the
     * country-only version when that returns null, and saves it through saveBitmap. An IOException
     * there ends the method without sharing. It then renders the result view as a PNG and shares
     * it through a chooser.
     */
    public void onClickShowShareOptions(View v) {
        View assessment_result_view = findViewById(R.id.assessment_result);

        Bitmap bitmap_resultcontent = getBitmapFromView(assessment_result_view);
        String country = BodykeySeaPreferManager.getCountry(this);
        Bitmap bitmap_country = getScreenSNSBitmap(country, BodykeySeaPreferManager.getLanguage(this));
        if ( bitmap_country == null )
            bitmap_country = getScreenSNSBitmap(country);

        try {
            saveBitmap( bitmap_country );
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // The result view is rendered again here, and this rendering is the image that gets
            // shared.
            Bitmap toSnsBitmap = getBitmapFromView(assessment_result_view);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            toSnsBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The PNG goes into the app's external cache as temporary_file.png. A failed write is
            // only logged, and sharing continues with whatever file is at that path.
            File file = new File(getExternalCacheDir() + "/temporary_file.png");
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(stream.toByteArray());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The file is wrapped in a FileProvider content URI so that the receiving app reads it
            // through this app's provider rather than by path. The image/png type set above
            // matches the PNG compression.
            Uri uri = FileProvider.getUriForFile(this
                    , "gallerex.nutrilitewow.fileprovider"
                    , file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the country or the language is null or empty, which makes the caller fall
     * back to the one-argument overload. For any non-empty pair, it decodes the same
     * bk_sea_screen_sns drawable; the case-converted strings do not affect the result.
     */
    private Bitmap getScreenSNSBitmap(String bitmap_string, String language)
    {
        if ( bitmap_string == null || "".equals(bitmap_string) ) return null;
        if ( language == null || "".equals(language) ) return null;


        bitmap_string = bitmap_string.toUpperCase();
        language = language.toLowerCase();


        return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns);
    }

    /**
     * Always decodes bk_sea_screen_sns, whatever bitmap_string holds.
     */
    private Bitmap getScreenSNSBitmap(String bitmap_string)
    {
        return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns);
    }



    /**
     * Reloads the answers from the stored life key, which also re-saves the per-category
     * preferences. It applies them through initAssessmentValue and then once more per category.
     * Each initX resets first, so the second pass leaves the same layouts visible. It always
     * returns an empty string.
     */
    public String getAssessment1DietValue() {

        int[] lifeKeyAnswers = lifeKeySpliter(BodykeySeaPreferManager.getLifeKey(this));
        initAssessmentValue(lifeKeyAnswers);
        initDietType(lifeKeyAnswers[0]);
        initPhysicalActivity(lifeKeyAnswers[1]);
        initMindset(lifeKeyAnswers[2]);
        initStress(lifeKeyAnswers[3]);
        initSleep(lifeKeyAnswers[4]);
        initMealHabits(lifeKeyAnswers[5]);
        return "";
    }




    /**
     * Opens the full-report web page with an ACTION_VIEW Intent, which Android routes to whichever
     * app handles that URI, usually a browser.
     */
    public void onClickGetFullReport(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.healthapp.example"));
        startActivity(intent);
    }
}
