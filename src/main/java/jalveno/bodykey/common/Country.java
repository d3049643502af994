/*
 * Converts between country codes, localized country names and support email addresses. getName and
 * getCode translate in opposite directions using string resources read through the Activity, so
 * results follow the app's current locale. getEmail combines the lookups: it first treats its
 * argument as a name, then as a code, then falls back to a default address. Codes are compared
 * case-sensitively, and null, empty or unmatched input returns an empty string.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.app.Activity;

/**
 * The country information
 *
 */
public class Country {

    public static final String CODE_Singapore = "SG";
    public static final String CODE_Thailand = "TH";
    public static final String CODE_India = "EN";
    public static final String CODE_China = "ZH";
    public static final String CODE_Vietnam = "VN";
    public static final String CODE_Indonesia = "ID";
    public static final String CODE_Malaysia = "MY";
    public static final String CODE_Philippines = "PH";
    public static final String CODE_Brunei = "BN";
    public static final String CODE_Taiwan = "TW";
    public static final String CODE_Australia = "AU";
    public static final String CODE_NewZealand = "NZ";

    public static final String EMAIL_Singapore = "support@mail.example";
    public static final String EMAIL_Thailand = "support@mail.example";
    public static final String EMAIL_Vietnam = "support@mail.example";
    public static final String EMAIL_Indonesia = "support@mail.example";
    public static final String EMAIL_Malaysia = "support@mail.example";
    public static final String EMAIL_Philippines = "support@mail.example";
    public static final String EMAIL_Brunei = "support@mail.example";
    public static final String EMAIL_Taiwan = "";

    public static final String EMAIL_Australia = "support@mail.example";
    public static final String EMAIL_NewZealand = "support@mail.example";

    /**
     * Holds ten codes, the same set getName recognises; CODE_India and CODE_China are left out.
     */
    public static final String[] countryCodes = new String[]{CODE_Australia, CODE_Brunei, CODE_Indonesia, CODE_Malaysia, CODE_NewZealand, CODE_Philippines, CODE_Singapore, CODE_Thailand, CODE_Vietnam, CODE_Taiwan};

    /**
     * Returns the localized name for a code: SG yields the countrySingapore string, while
     * lowercase sg, EN or ZH yield an empty string.
     */
    public static String getName(Activity activity, String code) {
        if (code == null || "".equals(code)) {
            return "";
        } else if (CODE_Singapore.equals(code)) {
            return activity.getString(R.string.countrySingapore);
        } else if (CODE_Thailand.equals(code)) {
            return activity.getString(R.string.countryThailand);
        } else if (CODE_Vietnam.equals(code)) {
            return activity.getString(R.string.countryVietnam);
        } else if (CODE_Indonesia.equals(code)) {
            return activity.getString(R.string.countryIndonesia);
        } else if (CODE_Malaysia.equals(code)) {
            return activity.getString(R.string.countryMalaysia);
        } else if (CODE_Philippines.equals(code)) {
            return activity.getString(R.string.countryPhilippines);
        } else if (CODE_Brunei.equals(code)) {
            return activity.getString(R.string.countryBrunei);
        } else if (CODE_Taiwan.equals(code)) {
            return activity.getString(R.string.countryTaiwan);
        } else if (CODE_Australia.equals(code)) {
            return activity.getString(R.string.countryAustralia);
        } else if (CODE_NewZealand.equals(code)) {
            return activity.getString(R.string.countryNewZealand);
        } else {
            return "";
        }
    }

    /**
     * Matches the exact localized text, so a name in another language or with different spacing
     * returns empty. India and China are checked first and map to EN and ZH, which getName cannot
     * turn back into names.
     */
    public static String getCode(Activity activity, String name) {
        if (name == null || "".equals(name)) {
            return "";
        } else if (name.equals(activity.getString(R.string.countryIndia))) {
            return CODE_India;
        } else if (name.equals(activity.getString(R.string.countryChina))) {
            return CODE_China;
        } else if (name.equals(activity.getString(R.string.countryAustralia))) {
            return CODE_Australia;
        } else if (name.equals(activity.getString(R.string.countryBrunei))) {
            return CODE_Brunei;
        } else if (name.equals(activity.getString(R.string.countryIndonesia))) {
            return CODE_Indonesia;
        } else if (name.equals(activity.getString(R.string.countryMalaysia))) {
            return CODE_Malaysia;
        } else if (name.equals(activity.getString(R.string.countryNewZealand))) {
            return CODE_NewZealand;
        } else if (name.equals(activity.getString(R.string.countryPhilippines))) {
            return CODE_Philippines;
        } else if (name.equals(activity.getString(R.string.countrySingapore))) {
            return CODE_Singapore;
        } else if (name.equals(activity.getString(R.string.countryThailand))) {
            return CODE_Thailand;
        } else if (name.equals(activity.getString(R.string.countryVietnam))) {
            return CODE_Vietnam;
        } else if (name.equals(activity.getString(R.string.countryTaiwan))) {
            return CODE_Taiwan;
        } else {
            return "";
        }
    }

    /**
     * Both helpers return an empty string on no match, so the argument may be a display name or a
     * code: a code such as TH fails the name lookup and then succeeds on the code lookup. A
     * country whose address constant is empty also reaches the default.
     */
    public static String getEmail(Activity activity, String country) {
        String email = getEmailByName(activity, country);
        if (email == null || "".equals(email)) {
            email = getEmailByCode(activity, country);
            if (email == null || "".equals(email)) {
                // Reached when neither lookup produced a non-empty address.
                email = "help@mail.example";
            }
        }
        return email;
    }

    /**
     * Resolves the name to a code with getCode, then picks that code's address; getCode returns an
     * empty string rather than null, so unknown names reach the final else. The India and China
     * codes have no branch here and give an empty address.
     */
    public static String getEmailByName(Activity activity, String name) {
        String code = Country.getCode(activity, name);
        if (code == null) {
            return "";
        } else if (CODE_Singapore.equals(code)) {
            return EMAIL_Singapore;
        } else if (CODE_Thailand.equals(code)) {
            return EMAIL_Thailand;
        } else if (CODE_Vietnam.equals(code)) {
            return EMAIL_Vietnam;
        } else if (CODE_Indonesia.equals(code)) {
            return EMAIL_Indonesia;
        } else if (CODE_Malaysia.equals(code)) {
            return EMAIL_Malaysia;
        } else if (CODE_Philippines.equals(code)) {
            return EMAIL_Philippines;
        } else if (CODE_Brunei.equals(code)) {
            return EMAIL_Brunei;
        } else if (CODE_Taiwan.equals(code)) {
            return EMAIL_Taiwan;
        } else if (CODE_Australia.equals(code)) {
            return EMAIL_Australia;
        } else if (CODE_NewZealand.equals(code)) {
            return EMAIL_NewZealand;
        } else {
            return "";
        }
    }

    /**
     * Works the other way: turns the code into a localized name with getName and compares it with
     * each resource string, so a code getName does not know, such as EN, yields an empty address.
     */
    public static String getEmailByCode(Activity activity, String code) {
        String name = Country.getName(activity, code);
        if (name == null) {
            return "";
        } else if (name.equals(activity.getString(R.string.countryAustralia))) {
            return EMAIL_Australia;
        } else if (name.equals(activity.getString(R.string.countryBrunei))) {
            return EMAIL_Brunei;
        } else if (name.equals(activity.getString(R.string.countryIndonesia))) {
            return EMAIL_Indonesia;
        } else if (name.equals(activity.getString(R.string.countryMalaysia))) {
            return EMAIL_Malaysia;
        } else if (name.equals(activity.getString(R.string.countryNewZealand))) {
            return EMAIL_NewZealand;
        } else if (name.equals(activity.getString(R.string.countryPhilippines))) {
            return EMAIL_Philippines;
        } else if (name.equals(activity.getString(R.string.countrySingapore))) {
            return EMAIL_Singapore;
        } else if (name.equals(activity.getString(R.string.countryThailand))) {
            return EMAIL_Thailand;
        } else if (name.equals(activity.getString(R.string.countryVietnam))) {
            return EMAIL_Vietnam;
        } else if (name.equals(activity.getString(R.string.countryTaiwan))) {
            return EMAIL_Taiwan;
        } else {
            return "";
        }
    }

}
