/*
 * Lets the user pick the app language from a list of text views, marking the chosen one as
 * selected and bold. SetData marks the stored language when the screen opens. A click on a
 * language row moves the mark, records the row's code in m_strSelectedLang and swaps the back
 * button for the save button. Saving stores the code and empties the exercise and food data in
 * preferences and in the database. When the dialog is confirmed, the screen returns result code
 * 3817 with an Exit extra and closes.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.styler.settings.SettingsLanguageStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

//언어 설정
public class SettingsLanguageActivity extends CommonActivity implements View.OnClickListener {

    ImageButton btnBackHome, btnSetPush;
    Button btnSave;

    Activity mActivity;  //언어설정 탭을 위한 액티비티 선언
    protected SQLiteDatabase dbc;
    protected DBContactHelper db;

    private String strLanguage = "";
    /**
     * Holds the code written on save. It is not loaded from the stored language and changes only
     * when a language row is clicked.
     */
    private String m_strSelectedLang = "ko";

    private TextView _tvKorean, _tvEnglish, _tvChinese, _tvVietnam, _tvMalaysia, _tvIndonesia, _tvThailand, _tvTaiwan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mActivity is already set when any later step, such as
        // clearDB, uses it as a context.
        mActivity = this;  //언어설정 탭을 위한 액티비티 연결

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_language_activity);

        initialize();
        SetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsLanguageStyler(this);
    }

    private void SetData() {
        //데이터 초기화 - 언어
        SetAllLang(false);

        // A null or unrecognised code, including ko, falls through to the last branch, which
        // highlights English.
        strLanguage = NemoPreferManager.getLanguage(this);

        // 언어설정을 불러온다.
        if (strLanguage != null && strLanguage.equals("cn")) {
            SetSelectedLang(_tvChinese, true);
        } else if (strLanguage != null && strLanguage.equals("en")) {
            SetSelectedLang(_tvEnglish, true);
        } else if (strLanguage != null && strLanguage.equals("vi")) {
            SetSelectedLang(_tvVietnam, true);
        } else if (strLanguage != null && strLanguage.equals("in")) {
            SetSelectedLang(_tvIndonesia, true);
        } else if (strLanguage != null && strLanguage.equals("th")) {
            SetSelectedLang(_tvThailand, true);
        } else if (strLanguage != null && strLanguage.equals("ms")) {
            SetSelectedLang(_tvMalaysia, true);
        } else if (strLanguage != null && strLanguage.equals("tw")) {
            SetSelectedLang(_tvTaiwan, true);
        } else {
            SetSelectedLang(_tvEnglish, true);
        }
    }

    private void initialize() {
        //컨트롤러 초기화
        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);

        _tvEnglish = (TextView) findViewById(R.id._tvEnglish);
        _tvEnglish.setOnClickListener(this);

        _tvChinese = (TextView) findViewById(R.id._tvChinese);
        _tvChinese.setOnClickListener(this);

        _tvTaiwan = (TextView) findViewById(R.id._tvTaiwan);
        _tvTaiwan.setOnClickListener(this);

        _tvVietnam = (TextView) findViewById(R.id._tvVietnam);
        _tvVietnam.setOnClickListener(this);

        _tvIndonesia = (TextView) findViewById(R.id._tvIndonesia);
        _tvIndonesia.setOnClickListener(this);

        _tvThailand = (TextView) findViewById(R.id._tvThailand);
        _tvThailand.setOnClickListener(this);

        _tvMalaysia = (TextView) findViewById(R.id._tvMalaysia);
        _tvMalaysia.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btnSave);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    //언어선택 이벤트 - 기본 기능
    private void selectLang(View v) {
        TextView text = (TextView) findViewById(v.getId());
        // Every row is cleared before the clicked one is highlighted, so only one row is bold at a
        // time.
        SetAllLang(false);
        SetSelectedLang(text, true);
        btnSave.setVisibility(View.VISIBLE);
        btnBackHome.setVisibility(View.INVISIBLE);
    }

    private void SetAllLang(boolean value) {
        // _tvKorean is never looked up in initialize, so it stays null and SetSelectedLang skips
        // it.
        SetSelectedLang(_tvKorean, value);
        SetSelectedLang(_tvEnglish, value);
        SetSelectedLang(_tvChinese, value);
        SetSelectedLang(_tvVietnam, value);
        SetSelectedLang(_tvIndonesia, value);
        SetSelectedLang(_tvThailand, value);
        SetSelectedLang(_tvMalaysia, value);
        SetSelectedLang(_tvTaiwan, value);
    }

    private void SetSelectedLang(TextView text, boolean value) {
        // A null view is skipped, which lets SetAllLang pass fields that were never assigned.
        if (text == null)
            return;
        if (value) {
            text.setSelected(true);
            // Passing null as the typeface keeps the default family and changes only the style, to
            // bold or to normal.
            text.setTypeface(null, Typeface.BOLD);
        } else {
            text.setSelected(false);
            text.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //언어선택 부분
            case R.id._tvEnglish:
                selectLang(v);
                // selectLang runs before the code is recorded, but both happen in the same click.
                // The save button is shown only through selectLang, so a row has always set
                // m_strSelectedLang before save can be pressed.
                m_strSelectedLang = "en";
                break;
            case R.id._tvChinese:
                selectLang(v);
                m_strSelectedLang = "cn";
                break;
            case R.id._tvVietnam:
                selectLang(v);
                m_strSelectedLang = "vi";
                break;
            case R.id._tvIndonesia:
                selectLang(v);
                m_strSelectedLang = "in";
                break;
            case R.id._tvThailand:
                selectLang(v);
                m_strSelectedLang = "th";
                break;
            case R.id._tvMalaysia:
                selectLang(v);
                m_strSelectedLang = "ms";
                break;
            case R.id._tvTaiwan:
                selectLang(v);
                m_strSelectedLang = "tw";
                break;
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btnSave:
                NemoPreferManager.setLanguage(this, m_strSelectedLang);
                // The data is cleared right after the new language is stored and before the dialog
                // shows, so it is gone even if the dialog is never confirmed.
                clearDB();
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setMessage(getString(R.string.settingsSaveMent));
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("Exit", true);
                        // The caller receives result code 3817 with Exit set to true only when
                        // this dialog is confirmed. Closing the screen any other way sets no
                        // result here.
                        setResult(3817, intent);
                        finish();
                    }
                });
                alert.show();
                CommonFc.SetAlert(alert);
                break;
        }
    }

    private void clearDB() {
        //Exe, Food  DB 클리어 필요
        NemoPreferManager.setExeDb(mActivity, ""); // exe db 사용 클리어
        NemoPreferManager.setFoodDb(mActivity, ""); // food db 클리어
        // Each clear opens its own helper and writable database and closes both before the next
        // clear starts: clearDatabase runs first, then clearDatabaseExe. Afterwards db is set to
        // null, while dbc still refers to the closed database.
        db = new DBContactHelper(mActivity);
        dbc = db.getWritableDatabase();

        db.clearDatabase(dbc);
        dbc.close();
        db.close();

        db = new DBContactHelper(mActivity);
        dbc = db.getWritableDatabase();

        db.clearDatabaseExe(dbc);
        dbc.close();
        db.close();

        db = null;
    }
}
