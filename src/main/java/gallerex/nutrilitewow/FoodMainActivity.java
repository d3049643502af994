package gallerex.nutrilitewow;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.styler.food.FoodMainStyler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hosts the food screens in R.id.main_fragment: FoodMainFragment first, then the list, add-step
 * and simple-meal fragments that the fragments put on top of it. Twin of SportsMainActivity.
 */
public class FoodMainActivity extends BaseActivity {
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 100;

	public FoodMainFragment foodMainFragment;
	public FoodAddListFragment foodAddListFragment;
	private FoodAddStep1Fragment foodAddStep1Fragment;

	/**
	 * The shown date, "yyyy.MM.dd" from the caller or unpadded "yyyy.M.d" after changeDate.
	 */
	String today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_main_activity);

		Intent intent = getIntent();
		today = intent.getStringExtra("today");
		// The date must parse as yyyy.MM.dd in FoodMainFragment, so a missing one becomes today.
		if (today == null || today.isEmpty())
			today = Util.getTodayYYYY() + "." + Util.getTodayMM() + "." + Util.getTodayDD();

		// goMain restarts this screen with newFlag "1" and no animation; only a fresh start slides in.
		if (intent.getStringExtra("newFlag") == null)
			overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		this.foodMainFragment = new FoodMainFragment();
		Bundle args = new Bundle();
		args.putString("today", today);
		args.putString("newFoodType", intent.getStringExtra("newFoodType"));
		args.putString("strMealTime", intent.getStringExtra("strMealTime"));
		args.putBoolean("bQuickMenu", intent.getBooleanExtra("bQuickMenu", false));
		args.putBoolean("ConnectCamera", intent.getBooleanExtra("ConnectCamera", false));
		// An absent kcal must read as -1 (no entry): the fragment takes 0 as a skipped meal.
		args.putInt("nFoodKcal", intent.getIntExtra("nFoodKcal", -1));
		args.putString("savedFoodCount", intent.getStringExtra("savedFoodCount"));
		args.putString("mealTime", intent.getStringExtra("mealTime"));
		this.foodMainFragment.setArguments(args);
		// Breadcrumb titles mark each transaction, as in SportsMainActivity.
		getSupportFragmentManager().beginTransaction().setBreadCrumbTitle(1).replace(R.id.main_fragment, this.foodMainFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			String[] ymd = today.split("\\.");
			new FoodMainStyler(this, ymd[0], ymd[1], ymd[2]);
		} catch (Exception e) {
			new FoodMainStyler(this, Util.getTodayYYYY(), Util.getTodayMM(), Util.getTodayDD());
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FoodAddStep1Fragment shows the new-photo badge from this flag.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI && resultCode == Activity.RESULT_OK) {
			NemoPreferManager.setNewPhoto(this, "Y");
		}
	}

	/**
	 * Takes a meal photo into Pictures/InBody, as HomeActivity.goCamera does.
	 */
	public void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "gallerex.nutrilitewow.fileprovider", getOutputMediaFile()));
		} catch (Exception e) {
			// No storage folder or no matching FileProvider root: there is nowhere to save.
			e.printStackTrace();
			return;
		}
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
	}

	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("InBody", "failed to create directory");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * Called after FoodMainFragment moved a day, with "Year.Month.Day" unpadded.
	 */
	public void changeDate(String ymd) {
		today = ymd;
	}

	public void settingAddFragment(Fragment f) {
		foodAddStep1Fragment = (FoodAddStep1Fragment) f;
	}

	/**
	 * settingAddFragment2, 3 and 5 announce step 2, step 3 and the simple meal. Back does not need
	 * them: it asks the container for its top fragment (onBackPressed), because the list opens
	 * step 2 without announcing it and some screens replace others without a back-stack entry.
	 */
	public void settingAddFragment2(Fragment f) {
	}

	public void settingAddFragment3(Fragment f) {
	}

	public void settingAddFragment4(Fragment f) {
		foodAddListFragment = (FoodAddListFragment) f;
	}

	public void settingAddFragment5(Fragment f) {
	}

	/**
	 * Step 2 has just popped itself in "add" mode: step 1 shows its search results again.
	 */
	public void showListAddStep1Fragment() {
		if (foodAddStep1Fragment != null)
			foodAddStep1Fragment.showList();
	}

	public void goMain(String newFoodType, String today, String savedFoodCount, String mealTime) {
		// popBackStack only queues the pop, so every entry is removed by its own id.
		int stackCount = getSupportFragmentManager().getBackStackEntryCount();
		for (int j = 0; j < stackCount; j++) {
			int id = getSupportFragmentManager().getBackStackEntryAt(j).getId();
			getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// CLEAR_TOP replaces this instance. The quick-menu extras are left out, so the new main
		// screen does not open the add screen again.
		Intent i = new Intent(this, FoodMainActivity.class);
		i.putExtra("today", today);
		i.putExtra("newFlag", "1");
		i.putExtra("newFoodType", newFoodType);
		i.putExtra("savedFoodCount", savedFoodCount);
		i.putExtra("mealTime", mealTime);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(i);
		overridePendingTransition(0, 0);
	}

	public void goHome() {
		int stackCount = getSupportFragmentManager().getBackStackEntryCount();
		for (int j = 0; j < stackCount; j++) {
			int id = getSupportFragmentManager().getBackStackEntryAt(j).getId();
			getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		try {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}

			// The top fragment in the container handles back. It is the last one added, also when
			// it came without a back-stack entry (the list that replaces step 1 or covers step 2).
			Fragment top = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			if (top instanceof FoodAddListFragment) {
				((FoodAddListFragment) top).backPressControl();
			} else if (top instanceof FoodAddStep1Fragment) {
				((FoodAddStep1Fragment) top).backPressControl();
			} else if (top instanceof FoodAddStep2Fragment) {
				((FoodAddStep2Fragment) top).backPressControl();
			} else if (top instanceof FoodAddStep3Fragment) {
				((FoodAddStep3Fragment) top).backPressControl();
			} else if (top instanceof FoodAddSimpleFragment) {
				((FoodAddSimpleFragment) top).backPressControl();
			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				goHome();
			}
		} catch (Exception exceptionMessage) {
			exceptionMessage.printStackTrace();
		}
	}
}
