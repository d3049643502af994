package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Base of the BodykeySea advice list screens: a panel whose right area (one screen wide) lists the
 * advices of the date in the YYYYMMDD extra, and whose left area closes the screen. A pick goes
 * back through the advice screen's static setSN, not through a result.
 */
public abstract class AdviceListActivity extends DefaultActivity {
	protected LinearLayout leftArea;
	protected LinearLayout rightArea;
	protected LinearLayout.LayoutParams leftAreaParam;
	protected LinearLayout.LayoutParams rightAreaParam;
	protected ListView adviceListsView;
	protected BaseAdapter adviceListsAdapter;

	private String uid;

	/** Sets the content view. */
	protected abstract void onCreateAbs();

	/** Binds the areas and the list view. */
	protected abstract void init();

	/** Loads the list and fills adviceListsView. */
	protected abstract void reqAdviceList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		onCreateAbs();
		init();

		if (leftArea != null) {
			leftArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeActivity(v);
				}
			});
		}
		reqAdviceList();
	}

	public void closeActivity(View v) {
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void SetAlert(AlertDialog alert) {
		CommonFc.SetAlert(alert);
	}

	/**
	 * @return the date the list is for, yyyyMMdd; today when the extra is missing
	 */
	protected String getYYYYMMDDfromIntent() {
		String yyyymmdd = getIntent().getStringExtra("YYYYMMDD");
		return yyyymmdd == null ? Util.getTodayYYYYMMDD() : yyyymmdd;
	}

	/**
	 * @return the SN of the advice shown now, or null for the latest
	 */
	protected String getSNfromIntent() {
		return getIntent().getStringExtra("SN");
	}

	protected String getUid() {
		if (uid != null)
			return uid;
		uid = NemoPreferManager.getMyUID(this);
		return uid;
	}
}
