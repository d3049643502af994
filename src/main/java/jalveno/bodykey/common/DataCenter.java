/*
 * Holds the signed-in user's profile, the app language and unit, and the body-measurement inputs
 * in one lazily created, process-wide instance obtained through getInstance. Setters that take a
 * Context also write the value through NemoPreferManager so it persists; the plain setters change
 * only memory. setLoginInfo and getLoginInfo use the same Bundle and map keys, so login data can
 * round-trip between them, and a null Bundle clears the stored values. Static helpers report
 * network and app-version status, and two InputFilter fields restrict what text fields accept.
 */
package jalveno.bodykey.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DataCenter {
	/**
	 * The single shared object; getInstance creates it on first use and returns the same one
	 * afterwards.
	 */
	private static DataCenter instance = null;
	Activity mActivity;
	Context mContext;

	/**
	 * Stores the same Activity in both fields, so mActivity and mContext always refer to one
	 * object once this has been called.
	 */
	public void mainActivity(Activity activity) {
		this.mActivity = activity;
		this.mContext = activity;
	}

	private String Exekcal;
	private String sportsSN;
	private Integer mYear;
	private Integer mMonth;
	private Integer mDay;
    private String data;

    private String userToken;
    private String userId;
	private String userPwd;
	private String userName;
	private String userTelhp;
	private String userUID;
	private String appLanguage;
	private String marketUrl;
	private String lastVersion;
	private String fairngState;
	private String inlabData;
    private String appUnit;

	/**
	 * Starts as "noaction" rather than null, so getIsFragmentNm returns that until setIsFragmentNm
	 * runs.
	 */
	private String isFragmentNm = "noaction";

    private String inputDatetimes;
	private String inputPBF;
	private String inputSMM;
	private String inputWT;
	private String inputVFL;
	private String userWalk;
	private String userIsShare;
	private String userWeight;
	private String userBMR;
	private String userKcal;
	private String userHeight;
	private String userAge;
	private String userGender;
	private String userEmail;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized DataCenter getInstance() {
		if (instance == null)
			instance = new DataCenter();
		return instance;
	}

    /**
     * getNetworkConnectInfo in this class returns only CONNECT_WIFI (0) or CONNECT_NONE (3).
     */
    public static final int CONNECT_WIFI = 0;
	public static final int CONNECT_3G = 1;
	public static final int CONNECT_4G = 2;
	public static final int CONNECT_NONE = 3;

	/**
	 * Builds a new map on each call. Every entry depends on userId: with userId null the map is
	 * empty even if other fields are set. The keys match those setLoginInfo reads, including
	 * "userNickName" for userName. Values can be null, which HashMap allows.
	 */
	public HashMap<String, String> getLoginInfo() {
		HashMap<String, String> hashMap = new HashMap<>();
		if (this.userId != null) {
            hashMap.put("userId", this.userId);
			hashMap.put("userPwd", this.userPwd);
			hashMap.put("userNickName", this.userName);
			hashMap.put("userUID", this.userUID);
			hashMap.put("userTelhp", this.userTelhp);
			hashMap.put("userHeight", this.userHeight);
			hashMap.put("userWalk", this.userWalk);
			hashMap.put("userIsShare", this.userIsShare);
			hashMap.put("userWeight", this.userWeight);
			hashMap.put("userBMR", this.userBMR);
			hashMap.put("userKcal", this.userKcal);
			hashMap.put("userAge", this.userAge);
			hashMap.put("userGender", this.userGender);
			hashMap.put("userEmail", this.userEmail);
		}
		return hashMap;
	}

	/**
	 * Returns an empty map while the language is unset, otherwise a map with the single
	 * "appLanguage" entry.
	 */
	public HashMap<String, String> getAppLanguageInfo() {
		HashMap<String, String> hashMap = new HashMap<>();
		if (this.appLanguage != null)
			hashMap.put("appLanguage", this.appLanguage);
		return hashMap;
	}

    /**
     * Returns an empty map while no unit is set, otherwise a map with the single "appUnit" entry.
     */
    public HashMap<String, String> getAppUnit() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (this.appUnit != null)
            hashMap.put("appUnit", this.appUnit);
        return hashMap;
    }

	/**
	 * A null bundle clears the value both in memory and in preferences. A bundle without
	 * "inlabData" also stores null, because getString returns null for a missing key.
	 */
	public void setMyInLabInfo(Context context, Bundle bundle) {
		if (bundle != null) {
			this.inlabData = bundle.getString("inlabData");
			NemoPreferManager.setMyInLabInfo(context, this.inlabData);
		} else {
			this.inlabData = null;
			NemoPreferManager.setMyInLabInfo(context, null);
		}
	}

	/**
	 * Both branches store the given state, so a null state clears the field and the preference
	 * just as a non-null one sets them.
	 */
	public void setFairingState(Context context, String state) {
		if (state != null) {
			this.fairngState = state;
			NemoPreferManager.setFairingState(context, this.fairngState);
		} else {
			this.fairngState = null;
			NemoPreferManager.setFairingState(context, null);
		}
	}

    // Any active connection is reported as CONNECT_WIFI
    public static int getNetworkConnectInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. All three checks
        // must pass, otherwise CONNECT_NONE is returned.
        if ((info != null) && info.isAvailable() && info.isConnected()) {
			return CONNECT_WIFI;
        }
		return CONNECT_NONE;
    }

	/**
	 * Reads versionName for this app's own package. It returns null if the package lookup fails,
	 * and it can also return null when no version name is declared.
	 */
	public static String getAppVersion(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo = null;
		String version=null;
		try {
			packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
            return null;
		}
		return version;
	}

	/**
	 * The parameters arrive as height, gender, age, email. Each of the four is set in memory and
	 * then written to preferences, and the other profile fields are left unchanged.
	 */
	public void setUserInfo(Context context, String height, String gender, String age, String email) {
		this.userHeight = height;
		this.userAge = age;
		this.userGender = gender;
		this.userEmail = email;

		NemoPreferManager.setMyHeight(context, this.userHeight);
		NemoPreferManager.setMyAge(context, this.userAge);
		NemoPreferManager.setMyGender(context, this.userGender);
		NemoPreferManager.setMyEmail(context, this.userEmail);
	}

	public void setUserPassword(Context context, String value) {
		this.userPwd = value;
		NemoPreferManager.setMyPass(context, this.userPwd);
	}

	/**
	 * Sets only userId. Since getLoginInfo keys on userId, a non-null value here makes that map
	 * report every other profile field as well.
	 */
	public void setUserId(Context context, String value) {
		this.userId = value;
		NemoPreferManager.setMyId(context, this.userId);
	}

	/**
	 * A non-null bundle replaces all fourteen profile fields and persists each one. The bundle
	 * must contain "userTelhp", because getString returns null for a missing key and the toString
	 * call below would then throw NullPointerException.
	 */
	public void setLoginInfo(Context context, Bundle bundle) {
		if (bundle != null) {
			this.userId = bundle.getString("userId");
			this.userPwd = bundle.getString("userPwd");
			this.userName = bundle.getString("userNickName");
			this.userUID = bundle.getString("userUID");
			this.userTelhp = bundle.getString("userTelhp").toString();
			this.userHeight = bundle.getString("userHeight");
			this.userWalk = bundle.getString("userWalk");
			this.userIsShare = bundle.getString("userIsShare");
			this.userWeight = bundle.getString("userWeight");
			this.userBMR = bundle.getString("userBMR");
			this.userKcal = bundle.getString("userKcal");
			this.userAge = bundle.getString("userAge");
			this.userGender = bundle.getString("userGender");
			this.userEmail = bundle.getString("userEmail");
			NemoPreferManager.setMyId(context, this.userId);
			NemoPreferManager.setMyPass(context, this.userPwd);
			NemoPreferManager.setMyName(context, this.userName);
			NemoPreferManager.setMyUID(context, this.userUID);
			NemoPreferManager.setMyTelhp(context, this.userTelhp);
			NemoPreferManager.setMyHeight(context, this.userHeight);
			NemoPreferManager.setMyWalk(context, this.userWalk);
			NemoPreferManager.setMyIsShare(context, this.userIsShare);
			NemoPreferManager.setMyWeight(context, this.userWeight);
			NemoPreferManager.setMyBMR(context, this.userBMR);
			NemoPreferManager.setMyKcal(context, this.userKcal);
			NemoPreferManager.setMyAge(context, this.userAge);
			NemoPreferManager.setMyGender(context, this.userGender);
			NemoPreferManager.setMyEmail(context, this.userEmail);
		} else {
			this.userId = null;
			this.userPwd = null;
			this.userName = null;
			this.userUID = null;
			this.userTelhp = null;
			this.userHeight = null;
			this.userWalk = null;
			this.userIsShare = null;
			this.userWeight = null;
			this.userBMR = null;
			this.userKcal = null;
			this.userAge = null;
			this.userGender = null;
			this.userEmail = null;

			NemoPreferManager.setMyId(context, null);
			NemoPreferManager.setMyPass(context, null);
			NemoPreferManager.setMyName(context, null);
			NemoPreferManager.setMyUID(context, null);
			NemoPreferManager.setMyTelhp(context, null);
			NemoPreferManager.setMyHeight(context, null);
			NemoPreferManager.setMyWalk(context, null);
			NemoPreferManager.setMyIsShare(context, null);
			NemoPreferManager.setMyWeight(context, null);
			NemoPreferManager.setMyBMR(context, null);
			NemoPreferManager.setMyKcal(context, null);
			NemoPreferManager.setMyAge(context, null);
			NemoPreferManager.setMyGender(context, null);
			NemoPreferManager.setMyEmail(context, null);
		}
	}

	/**
	 * A null bundle clears the language in memory and in preferences. Otherwise the bundle's
	 * "appLanguage" value, possibly null, is stored in both.
	 */
	public void setAppLanguageInfo(Context context, Bundle bundle) {
		if (bundle != null) {
			this.appLanguage = bundle.getString("appLanguage");

			NemoPreferManager.setMyAppLanguage(context, this.appLanguage);
		} else {
			this.appLanguage = null;
			NemoPreferManager.setMyAppLanguage(context, null);
		}
	}

    /**
     * Works like setAppLanguageInfo but for the "appUnit" key, persisted through setMyUnit.
     */
    public void setAppUnit(Context context, Bundle bundle) {
        if (bundle != null) {
            this.appUnit = bundle.getString("appUnit");

            NemoPreferManager.setMyUnit(context, this.appUnit);
        } else {
            this.appUnit = null;
            NemoPreferManager.setMyUnit(context, null);
        }
    }

	public String getLastVersion() {
		return this.lastVersion;
	}

	public void setLastVersion(String value) {
		this.lastVersion = value;
	}

	public String getMarketURL() {
		return this.marketUrl;
	}

	public void setMarketURL(String value) {
		this.marketUrl = value;
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	/**
	 * Changes only the in-memory language. setAppLanguageInfo is the path that also persists it.
	 */
	public void setAppLanguage(String appLanguage) {
		this.appLanguage = appLanguage;
	}

	public String getUserToken() {
		return this.userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getIsFragmentNm() {
		return this.isFragmentNm;
	}

	public void setIsFragmentNm(String fragmentNm) {
		this.isFragmentNm = fragmentNm;
	}

	public String getUserBMR() {
		return this.userBMR;
	}

	/**
	 * Memory only, while setUserKcal below also writes the value to preferences.
	 */
	public void setUserBMR(String userBMR) {
		this.userBMR = userBMR;
	}

	public String getUserKcal() {
		return this.userKcal;
	}

	public void setUserKcal(Context context, String value) {
		this.userKcal = value;
		NemoPreferManager.setMyKcal(context, this.userKcal);
	}

	public String getExekcal() {
		return this.Exekcal;
	}

	public void setExekcal(String exekcal) {
		this.Exekcal = exekcal;
	}
	public String getSportsSN() {
		return this.sportsSN;
	}

	public void setSportsSN(String sportsSN) {
		this.sportsSN = sportsSN;
	}

	/**
	 * The date parts are boxed Integers, so they are null until set, and unboxing them before then
	 * throws NullPointerException.
	 */
	public Integer getmYear() {
		return this.mYear;
	}

	public void setmYear(Integer mYear) {
		this.mYear = mYear;
	}

	public Integer getmMonth() {
		return this.mMonth;
	}

	public void setmMonth(Integer mMonth) {
		this.mMonth = mMonth;
	}

	public Integer getmDay() {
		return this.mDay;
	}

	public void setmDay(Integer mDay) {
		this.mDay = mDay;
	}
	public String getInputDatetimes() {
		return this.inputDatetimes;
	}

	public void setInputDatetimes(String inputDatetimes) {
		this.inputDatetimes = inputDatetimes;
	}

	/**
	 * Reads and writes the inputWT field.
	 */
	public String getInputWeight() {
		return this.inputWT;
	}

	public void setInputWeight(String inputWT) {
		this.inputWT = inputWT;
	}
	public String getInputPBF() {
		return this.inputPBF;
	}

	public void setInputPBF(String inputPBF) {
		this.inputPBF = inputPBF;
	}
	public String getInputSMM() {
		return this.inputSMM;
	}

	public void setInputSMM(String inputSMM) {
		this.inputSMM = inputSMM;
	}
	public String getInputVFL() {
		return this.inputVFL;
	}

	public void setInputVFL(String inputVFL) {
		this.inputVFL = inputVFL;
	}


	public String getUserHeight() {
		return this.userHeight;
	}

	/**
	 * The height, gender and email setters below change memory only. setUserInfo and setLoginInfo
	 * are the paths that persist them.
	 */
	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}

	public String getUserGender() {
		return this.userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserEmail() {
		return this.userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	/**
	 * Follows the InputFilter contract: returning "" drops the inserted text and returning null
	 * keeps it. The whole inserted source is matched, so "a1" is kept while a pasted "a-1" is
	 * dropped entirely. An empty source fails the "+" but returning "" for it changes nothing, so
	 * deletions still work.
	 */
	public InputFilter filterAlphaNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
            if(!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    // Accepts only Hangul jamo and syllables
    public InputFilter filterKor = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Covers U+3131–U+3163 (Hangul compatibility jamo) and U+AC00–U+D7A3 (precomposed
            // syllables). An insertion with even one other character, such as a space, is rejected
            // as a whole.
            Pattern ps = Pattern.compile("^[\u3131-\u3163\uac00-\ud7a3]+$");
            if(!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
}
