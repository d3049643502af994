/*
 * Builds the absolute HTTP addresses the app uses for exercise and meal advice, exercise videos,
 * member checks, master-code validation, assessments and challenges. Each static method puts its
 * arguments into a fixed service path and query string and returns the text without making any
 * request, so the caller fetches or posts to the returned string. The methods share no state and
 * can be called in any order. Arguments appear exactly as passed, and a null argument becomes the
 * text null in the address.
 */
package jalveno.bodykey.common;

/**
 * Bravimex SEA URL
 *
 */
public class BodykeySeaURL extends InLABURL {
	/**
	 * Query keys follow the order uid, adviceID, date, while getFoodAdviceDetail takes date before
	 * adviceID.
	 */
	public final static String getExeAdviceDetail(String uid, String adviceID, String date) {
		return "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetExeAdviceDetail?uid=" + uid + "&adviceID=" + adviceID + "&date=" + date;
	}

	public final static String getExeAdviceList(String uid, String date) {
		return "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetExeAdviceList?uid=" + uid + "&date=" + date;
	}

	/**
	 * Any value not listed, including null, falls to en; each equals call is made on a literal, so
	 * a null country does not throw. For example both in and id give id, and vi gives vn.
	 */
	public final static String getExeVideoList(String country) {
		// Maps the language code to the country code of the video list
		String name = "cn".equals(country) || "zh".equals(country) ? "zh" : "vi".equals(country)
				? "vn"
				: "in".equals(country) || "id".equals(country)
				? "id"
				: "ms".equals(country) || "my".equals(country)
				? "my"
				: "th".equals(country)
				? "th"
				: "en";
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetExerciseVideoList?country=" + name;

	}

	/**
	 * Takes date before adviceID and always sends mealTime with no value.
	 */
	public final static String getFoodAdviceDetail(String uid, String date, String adviceID) {
		return "http://api.service.example/wcf/accl/BravimexCHINA_Interface_Service/BravimexCHINA_Food_GetFoodAdviceDetail?uid=" + uid + "&date=" + date + "&mealTime=&adviceID=" + adviceID;
	}

	public final static String getFoodAdviceList(String uid, String date) {
		return "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetFoodAdviceList?uid=" + uid + "&date=" + date;
	}

	/**
	 * The date argument fills the day key and direction fills prevNext.
	 */
	public final static String getPrevNextAdviceExe(String uid, String year, String month, String date, String direction) {
		return "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetPrevNextAdviceExe?uid=" + uid + "&year=" + year + "&month=" + month + "&day=" + date + "&prevNext=" + direction;
	}

	/**
	 * The first three date parts fill year, month and day; year1, month1 and date1 fill setyear,
	 * setmonth and setday.
	 */
	public final static String setPrevNextAdviceExe(String uid, String year, String month, String date, String year1, String month1, String date1) {
		return "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_SetPrevNextAdviceExe?uid=" + uid + "&year=" + year + "&month=" + month + "&day=" + date + "&setyear=" + year1 + "&setmonth=" + month1 + "&setday=" + date1;
	}

	public static String getPrevNextAdviceMeal(String uid, String year, String month, String date, String mealTime, String prevNext) {
		return "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetPrevNextAdviceMeal?uid=" + uid + "&year=" + year + "&month=" + month + "&day=" + date + "&mealTime=" + mealTime + "&prevNext=" + prevNext;
	}

	public static String setPrevNextAdviceMeal(String uid, String year, String month, String date, String year1, String month1, String date1, String mealTime) {
		return "http://api.service.example/wcf/food/Food_Interface_Service/Food_SetPrevNextAdviceMeal?uid=" + uid + "&year=" + year + "&month=" + month + "&day=" + date + "&setyear=" + year1 + "&setmonth=" + month1 + "&setday=" + date1 + "&mealTime=" + mealTime;
	}

	/**
	 * Sends uid empty, so only email carries a value.
	 */
	public static String getJsonToMemberExist(String email) {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetJsonToMemberExist?uid=&email=" + email;
	}

	@Deprecated
	public static String validationMasterCode(String masterCode, String country) {
		// This two-argument form sends only code and country, on the same service path that
		// validationINDIAADANo and validationADANo use.
		return "http://api.service.example/wcf/INDIA/GalleRex_Interface_Service/GalleRex_ValidationMasterCode?code=" + masterCode + "&country=" + country;
	}

	/**
	 * Uses the ACCL service path instead and capitalises the keys after code, such as AdaNo, Pwd
	 * and Phone.
	 */
	public static String validationMasterCode(String masterCode, String adaNo, String pwd, String phone, String country, String email) {
		return "http://api.service.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_ValidationMasterCode?code=" + masterCode + "&AdaNo=" + adaNo + "&Pwd=" + pwd + "&Phone=" + phone + "&Country=" + country + "&Email=" + email;
	}

	public static String validationINDIAADANo(String Code, String AdaNo, String Pwd, String Phone, String country, String Email) {
		return "http://api.service.example/wcf/INDIA/GalleRex_Interface_Service/GalleRex_ValidationMasterCode?code=" + Code + "&AdaNo=" + AdaNo + "&Pwd=" + Pwd + "&Phone=" + Phone + "&Country=" + country + "&Email=" + Email;
	}

	/**
	 * Builds a path, not a query: uid 42 and barcode B7 give .../assessment/42/B7.pdf.
	 */
	public static String getAssessmentPdfURL(String uid, String barcode) {
		return "http://api.service.example/assessment/" + uid + "/" + barcode + ".pdf";
	}

	public static String getSendAssessmentWithOption(String uid, String email, String option, String reason, String gender) {
		// A null or empty option is sent as 0, so option "" gives &option=0, while other text
		// passes through; reason is sent under weightControl.
		return "http://api.service.example/wcf/INDIA/GalleRex_Interface_Service/GalleRex_SendAssessmentWithOption?uid=" + uid + "&email=" + email + "&option=" + ((option == null || "".equals(option)) ? 0 : option) + "&weightControl=" + reason + "&gender=" + gender;
	}

	/**
	 * This one uses the sea path; the weekly and monthly variants below use the ACCL path with the
	 * same two keys.
	 */
	public static String getChallengeList(String challengeId, String leaderEmail) {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetChallengeList?ChallengeID=" + challengeId + "&LeaderEmail=" + leaderEmail;
	}

	public static String getChallengeListWeekly(String challengeId, String leaderEmail) {
		return "http://api.service.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetChallengeListWeekly?ChallengeID=" + challengeId + "&LeaderEmail=" + leaderEmail;
	}

	public static String getChallengeListMonthly(String challengeId, String leaderEmail) {
		return "http://api.service.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetChallengeListMonthly?ChallengeID=" + challengeId + "&LeaderEmail=" + leaderEmail;
	}

	public static String getIndividualChallengeList(String uid) {
		return "http://api.service.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetIndividualChallengeList?UID=" + uid;
	}

	public static String getGetChallengeMemberList(String groupID) {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetChallengeMemberList?groupID=" + groupID;
	}

	/**
	 * This and the remaining methods take no arguments and return the same fixed address, with no
	 * query string, on every call.
	 */
	public static String adaNoAcclauth() {
		return "http://auth.service.example/wcf/BravimexCHINA/Acclauth.aspx";
	}

	public static String getChallengeUploadStory() {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_ChallengeUploadStory";
	}

	public static String getCreateChallengeGroup() {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_CreateChallengeGroup";
	}

	public static String getJsonToLogin() {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_GetJsonToLogin";
	}

	public static String registerMember() {
		return "http://api.service.example/wcf/sea/JalveNo_Interface_Service/JalveNo_RegisterMember";
	}

	public static String sendAssessment() {
		return "http://api.service.example/wcf/INDIA/GalleRex_Interface_Service/GalleRex_SendAssessment";
	}

	public static String validationADANo() {
		return "http://api.service.example/wcf/INDIA/GalleRex_Interface_Service/GalleRex_ValidationMasterCode";
	}
}
