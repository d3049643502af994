/*
 * Stores and reads the Bodykey SEA user, challenge, group, lifekey and assessment values as
 * strings, each under its own key from TAG.BODYKEY_SEA. Every static getter and setter takes a
 * Context, builds a fresh NemoPreferManager from it and makes a single getItem or putItem call. No
 * state is held between calls and no call order is required. removeBodykeyAssessmentAccessInfo
 * resets 21 of the 32 keys by writing empty strings through the setters, and the other keys keep
 * their values.
 */
package jalveno.bodykey.common;

import jalveno.bodykey.common.BodykeySeaPreferManager.TAG.BODYKEY_SEA;

import android.content.Context;

/**
 * The static helpers below create NemoPreferManager instances directly and never need an instance
 * of this class; the constructor only hands its Context to NemoPreferManager.
 */
public class BodykeySeaPreferManager extends NemoPreferManager{
    public BodykeySeaPreferManager(Context context) {
        super(context);
    }

    /**
     * The string values, not the constant names, are what getItem and putItem receive. Each value
     * must therefore be unique and must stay the same, or a getter stops finding what an earlier
     * setter wrote.
     */
    public static final class TAG{
        public static final class BODYKEY_SEA{
            /**
             * Numbered keys run in one sequence; a new key needs a value that no other constant
             * here already uses.
             */
            public static final String NAME = "0x00100001";
            public static final String MOBILE = "0x00100002";
            public static final String PASSWORD = "0x00100003";
            public static final String COUNTRY = "0x00100004";
            public static final String CHALLENGE_ID = "0x00100005";
            public static final String LEADER_EMAIL = "0x00100006";
            public static final String TOTAL_MEMBER = "0x00100007";
            public static final String MINIUM_ABO = "0x00100008";
            public static final String LIFEKEY = "0x00100009";
            public static final String LIFEKEY_DIET = "0x00100010";
            public static final String LIFEKEY_ACTIVITY = "0x00100011";
            public static final String LIFEKEY_MINDSET = "0x00100012";
            public static final String LIFEKEY_STRESS = "0x00100013";
            public static final String LIFEKEY_SLEEP = "0x00100014";
            public static final String LIFEKEY_MEAL = "0x00100015";
            public static final String GROUP_ID = "0x00100016";
            public static final String ASSESSMENT_DATE = "0x00100017";
            public static final String ASSESSMENT_MOTIVATION = "0x00100018";
            public static final String DDAY = "0x00100019";
            public static final String ADANO = "0x00100020";
            public static final String TARGET_WEIGHT = "0x00100021";
            public static final String FOOD_DB_COUNTRY_CODE = "0x00100022";
            public static final String SAVE_AND_UPDATE_CONFIRM = "0x00100023";
            public static final String ASSESSMENT_MAIN_POPUP = "0x00100024";
            /**
             * A separate key from ASSESSMENT_MOTIVATION; only getAssessmentMotivationNew and
             * setAssessmentMotivationNew use it.
             */
            public static final String ASSESSMENT_MOTIVATION_TEMP = "0x00100025";
            public static final String LIFEKEY_FOR_IGNORE = "0x00100026";
            public static final String INDIVIDUAL_STEPS = "INDIVIDUAL_STEPS";
            /**
             * The numbered sequence continues straight on from LIFEKEY_FOR_IGNORE; no number is
             * used up by INDIVIDUAL_STEPS.
             */
            public static final String INDIVIDUAL_RANKING = "0x00100027";
            public static final String GROUP_RANKING = "0x00100028";
            public static final String START_DATE = "0x00100029";
            /**
             * These two keys, like INDIVIDUAL_STEPS, are plain words rather than the numbered
             * form used above. They are stored and read the same way.
             */
            public static final String SURVEY_URL = "BODYKEY_SEA_TAIWAN_SURVEY_URL";
            public static final String MAIN_FROM = "MAIN_FROM";
        }
    }

    /**
     * Each call builds a new NemoPreferManager, so nothing is cached here. A value written by
     * setName comes back only through the same NAME key.
     */
    public static String getName(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.NAME);
    }

    /**
     * Writes the value as given, with no check. removeBodykeyAssessmentAccessInfo calls this with
     * an empty string.
     */
    public static void setName(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.NAME, value);
    }

    /**
     * Reads the same MOBILE key that setMobile writes.
     */
    public static String getMobile(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.MOBILE);
    }

    /**
     * Cleared to an empty string by removeBodykeyAssessmentAccessInfo.
     */
    public static void setMobile(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.MOBILE, value);
    }

    public static String getPassword(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.PASSWORD);
    }

    /**
     * Cleared by the reset method along with the other access fields.
     */
    public static void setPassword(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.PASSWORD, value);
    }

    /**
     * Returns whatever setCountry last wrote; the reset method writes an empty string here.
     */
    public static String getCountry(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.COUNTRY);
    }

    public static void setCountry(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.COUNTRY, value);
    }

    /**
     * Reads the INDIVIDUAL_STEPS key, whose stored name is the word itself rather than a number.
     */
    public static String getIndividualSteps(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.INDIVIDUAL_STEPS);
    }

    /**
     * Not part of removeBodykeyAssessmentAccessInfo, so a value written here outlives the reset.
     */
    public static void setIndividualSteps(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.INDIVIDUAL_STEPS, value);
    }

    public static String getIndividualRanking(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.INDIVIDUAL_RANKING);
    }

    /**
     * Like the steps value, individual ranking is left alone by the reset.
     */
    public static void setIndividualRanking(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.INDIVIDUAL_RANKING, value);
    }

    public static String getGroupRanking(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.GROUP_RANKING);
    }

    /**
     * Group ranking is also kept across removeBodykeyAssessmentAccessInfo.
     */
    public static void setGroupRanking(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.GROUP_RANKING, value);
    }

    public static String getStartDate(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.START_DATE);
    }

    /**
     * The start date is kept by the reset as well; only the 21 setters the reset calls are
     * blanked.
     */
    public static void setStartDate(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.START_DATE, value);
    }

    public static String getChallengeID(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.CHALLENGE_ID);
    }

    /**
     * Cleared by the reset, so a caller reading it afterwards gets the empty string that was
     * written.
     */
    public static void setChallengeID(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.CHALLENGE_ID, value);
    }

    public static String getLeaderEmail(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LEADER_EMAIL);
    }

    public static void setLeaderEmail(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LEADER_EMAIL, value);
    }

    public static String getTotalMember(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.TOTAL_MEMBER);
    }

    public static void setTotalMember(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.TOTAL_MEMBER, value);
    }

    public static String getMiniumABO(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.MINIUM_ABO);
    }

    public static void setMiniumABO(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.MINIUM_ABO, value);
    }

    public static String getGroupID(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.GROUP_ID);
    }

    /**
     * Cleared by the reset, along with the challenge and leader values.
     */
    public static void setGroupID(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.GROUP_ID, value);
    }

    public static String getAssessmentDate(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.ASSESSMENT_DATE);
    }

    public static void setAssessmentDate(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.ASSESSMENT_DATE, value);
    }

    public static String getAssessmentMotivation(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.ASSESSMENT_MOTIVATION);
    }

    public static void setAssessmentMotivation(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.ASSESSMENT_MOTIVATION, value);
    }

    /**
     * Reads ASSESSMENT_MOTIVATION_TEMP, not ASSESSMENT_MOTIVATION, so it returns only what
     * setAssessmentMotivationNew stored.
     */
    public static String getAssessmentMotivationNew(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP);
    }

    /**
     * Not cleared by the reset, unlike setAssessmentMotivation, so this value survives it.
     */
    public static void setAssessmentMotivationNew(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP, value);
    }

    public static String getLifeKey(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY);
    }

    /**
     * Cleared by the reset together with its six parts below.
     */
    public static void setLifeKey(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY, value);
    }

    public static String getLifeKeyForIgnore(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_FOR_IGNORE);
    }

    /**
     * LIFEKEY_FOR_IGNORE is kept by the reset, even though LIFEKEY and its six parts are blanked.
     */
    public static void setLifeKeyForIgnore(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_FOR_IGNORE, value);
    }

    /**
     * Diet, activity, mindset, stress, sleep and meal each have their own key and are read and
     * written independently of LIFEKEY. No method here combines or splits them.
     */
    public static String getLifekeyDiet(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_DIET);
    }

    public static void setLifekeyDiet(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_DIET, value);
    }

    public static String getLifekeyActivity(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_ACTIVITY);
    }

    public static void setLifekeyActivity(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_ACTIVITY, value);
    }

    public static String getLifekeyMindset(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_MINDSET);
    }

    public static void setLifekeyMindset(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_MINDSET, value);
    }

    public static String getLifekeyStress(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_STRESS);
    }

    public static void setLifekeyStress(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_STRESS, value);
    }

    public static String getLifekeySleep(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_SLEEP);
    }

    public static void setLifekeySleep(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_SLEEP, value);
    }

    public static String getLifekeyMeal(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.LIFEKEY_MEAL);
    }

    public static void setLifekeyMeal(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.LIFEKEY_MEAL, value);
    }

    public static String getDDay(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.DDAY);
    }

    /**
     * Cleared by the reset.
     */
    public static void setDDay(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.DDAY, value);
    }

    public static String getADANo(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.ADANO);
    }

    /**
     * Cleared by the reset.
     */
    public static void setADANo(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.ADANO, value);
    }

    public static String getTargetWeight(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.TARGET_WEIGHT);
    }

    /**
     * The target weight is not cleared by the reset.
     */
    public static void setTargetWeight(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.TARGET_WEIGHT, value);
    }

    public static String getFoodDBCountryCode(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.FOOD_DB_COUNTRY_CODE);
    }

    /**
     * Kept across the reset, like the other settings outside the access group.
     */
    public static void setFoodDBCountryCode(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.FOOD_DB_COUNTRY_CODE, value);
    }

    public static String getSaveAndUpdateConfirm(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM);
    }

    /**
     * Kept across the reset.
     */
    public static void setSaveAndUpdateConfirm(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM, value);
    }

    public static String getAssessmentMainPopup(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.ASSESSMENT_MAIN_POPUP);
    }

    /**
     * Cleared by the reset.
     */
    public static void setAssessmentMainPopup(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.ASSESSMENT_MAIN_POPUP, value);
    }

    /**
     * The method name and the key name differ; this pair is the only one that reaches SURVEY_URL.
     */
    public static String getChinaSurveyUrl(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.SURVEY_URL);
    }

    /**
     * Kept across the reset.
     */
    public static void setChinaSurveyUrl(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.SURVEY_URL, value);
    }

    public static String getMainFrom(Context context) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        return preferMgr.getItem(BODYKEY_SEA.MAIN_FROM);
    }

    /**
     * MAIN_FROM is not touched by removeBodykeyAssessmentAccessInfo.
     */
    public static void setMainFrom(Context context, String value) {
        NemoPreferManager preferMgr = new NemoPreferManager(context);
        preferMgr.putItem(BODYKEY_SEA.MAIN_FROM, value);
    }

    /**
     * Blanks 21 keys, one putItem at a time, each through a new NemoPreferManager. The other 11
     * keys keep their values: the steps, both rankings, start date, target weight, food DB country
     * code, save-and-update confirmation, motivation temp, lifekey-for-ignore, survey URL and
     * main-from values.
     */
    public static void removeBodykeyAssessmentAccessInfo(Context context) {
        // Each setter touches only its own key, so the order carries no dependency. If one call
        // throws partway through, the earlier keys are already empty and the later ones are
        // unchanged.
        setName(context,"");
        setMobile(context,"");
        setPassword(context,"");
        setCountry(context,"");
        setChallengeID(context,"");
        setLeaderEmail(context,"");
        setTotalMember(context,"");
        setMiniumABO(context,"");
        setLifeKey(context,"");
        setLifekeyDiet(context,"");
        setLifekeyActivity(context,"");
        setLifekeyMindset(context,"");
        setLifekeyStress(context,"");
        setLifekeySleep(context,"");
        setLifekeyMeal(context,"");
        setGroupID(context,"");
        setAssessmentDate(context,"");
        setDDay(context,"");
        setADANo(context,"");
        setAssessmentMainPopup(context,"");
        // ASSESSMENT_MOTIVATION is cleared here, but ASSESSMENT_MOTIVATION_TEMP is not.
        setAssessmentMotivation(context,"");
    }
}
