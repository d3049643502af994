/*
 * Opens SleepDescriptionActivity through the SleepActivity it was built with;
 * SleepActivity.initSleepDescBtn attaches it to the sleep description icon.
 */
package gallerex.nutrilitewow;

import android.content.Intent;
import android.view.View;

//	Sleep 설명 화면으로 이동하는 클릭 Listener
class SleepDescriptionClickListener implements View.OnClickListener {

    final SleepActivity sleepActivity;

    SleepDescriptionClickListener(SleepActivity sleepActivity) {
        this.sleepActivity = sleepActivity;
    }


    @Override
    public void onClick(View v) {

        Intent intent = new Intent(sleepActivity, SleepDescriptionActivity.class);
        sleepActivity.startActivity(intent);

    }
}
