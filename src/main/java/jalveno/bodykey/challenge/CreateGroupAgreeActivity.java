/*
 * Shows the group-creation agreement layout and adds no other behaviour to DefaultActivity.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import android.os.Bundle;

public class CreateGroupAgreeActivity extends DefaultActivity{

	public static int REQUEST_CODE = 12340000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_agree_activity);
	}

}
