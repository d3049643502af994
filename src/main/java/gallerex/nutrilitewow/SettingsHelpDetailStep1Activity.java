/*
 * An intermediate help screen that lets the user choose between the InBody ranking help and the
 * walking ranking help. Each choice sends the same ranking view name to GoogleTracker and opens
 * the help image screen with the matching "imgType" value. Tracking is set up in onCreate, a
 * styler is applied on every resume, and back closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpDetailStep1Styler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SettingsHelpDetailStep1Activity extends CommonActivity implements View.OnClickListener {
    Activity mActivity;

    /**
     * Must stay equal to the constants in SettingsHelpDetailStep2Activity, which reads the value
     * sent as "imgType".
     */
    final int MAIN = 0;
    final int INBODY = 1;
    final int EXERCISE = 2;
    final int FOOD = 3;
    final int COUNCEL = 4;
    final int RANKING_INBODY = 5;
    final int RANKING_WALKING = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_help_detail_step1_activity);

        // Tracking is initialized here because both choices call SendView.
        GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsHelpDetailStep1Styler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.layoutHelp1: {
                // Both entries report the same view name, so tracking does not tell the two
                // ranking types apart.
                GoogleTracker.SendView("View_Setting_Help_Ranking");
                Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
                i.putExtra("imgType", RANKING_INBODY);
                startActivity(i);
            }
            break;

            case R.id.layoutHelp2: {
                GoogleTracker.SendView("View_Setting_Help_Ranking");
                Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
                i.putExtra("imgType", RANKING_WALKING);
                startActivity(i);
            }
            break;

        }
    }

}
