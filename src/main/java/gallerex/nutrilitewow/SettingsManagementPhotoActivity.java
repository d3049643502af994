/*
 * Lists the files in the InBody folder under the shared Pictures directory and shows them in a
 * grid, in reverse name order. onCreate runs getList before initialize because getList fills
 * imageDir and arSrc, which initialize hands to the grid's ImageAdapter. If no file is found, a
 * non-cancelable alert appears, and its only button closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.adapter.ImageAdapter;
import jalveno.bodykey.common.CommonFc;
import jalveno.styler.settings.SettingsManagementPhotoStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsManagementPhotoActivity extends CommonActivity implements View.OnClickListener {

    GridView gridView;
    Activity mActivity;
    AQuery aq;
    private File imageDir;
    private ArrayList<String> arSrc;
    private int currentIdx;
    private int maxImageSize;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_management_photo_activity);
        getList();
        initialize();
    }

    private void getList() {
        arSrc = new ArrayList<String>();

        // The folder is the public Pictures directory plus InBody. If it does not exist, the list
        // stays empty and the no-picture alert below is shown.
        imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");

        // 폴더가 존재하는지 확인
        if (imageDir.exists()) {
            // 폴더가 존재할때 폴더에 있는 파일을 배열로 받는다
            File[] list = imageDir.listFiles();
            // listFiles returns null when the path cannot be read as a directory, so an empty
            // array keeps the loop from throwing.
            if (list == null) {
                list = new File[0];
            }

            for (File f : list) {
                if (f.isFile()) { //파일인것만 추출
                    arSrc.add(f.getName());
                }
            }
        }

        // Reverse natural String order compares names as text, not as numbers. For example,
        // {1.jpg, 9.jpg, 10.jpg} comes out as 9.jpg, 10.jpg, 1.jpg.
        Comparator comp_name = Collections.reverseOrder();

        Collections.sort(arSrc, comp_name);

        // Both index fields hold the last position, so an empty list leaves them at -1.
        maxImageSize = arSrc.size() - 1;

        currentIdx = arSrc.size() - 1;

        if (arSrc.size() == 0) {
            // Because it is not cancelable, the dialog can only be left through the confirm
            // button, which finishes the activity. initialize still runs after this and binds an
            // empty grid.
            AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.food_no_picture) + "").
                    setPositiveButton(getString(R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            CommonFc.SetAlert(alert);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsManagementPhotoStyler(this);
    }

    private void initialize() {
        mActivity = this;
        aq = new AQuery(this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new ImageAdapter(this, R.layout.settings_management_photo_cell, imageDir, arSrc));
    }

    /**
     * Overridden so that every finish call here, from the back button handler and from the dialog,
     * plays the closing animation paired with the one set in onCreate.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
        }
    }
}
