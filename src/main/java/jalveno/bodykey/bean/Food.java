/*
 * Plain model for one food used in meal registration, holding identifiers, name and unit text,
 * float nutrient amounts, string flags, a save count and a modification date. Every field is
 * private and reached only through a getter and setter pair. Setters store values as given with no
 * validation or conversion, so any parsing or range checks fall to the callers that fill or read
 * the object.
 */
package jalveno.bodykey.bean;

/**
 *
 * 식사등록에 사용될 Food의 모델 클래스
 */
public class Food {
	/**
	 * An int field defaults to 0 until setSN is called.
	 */
	private int SN;
	private String FoodCode;
	private String FoodCodeUnit;
	/**
	 * These flags are kept as String rather than boolean, so callers compare text values, and an
	 * unset flag reads as null.
	 */
	private String isCrl;
	private String isVeg;
	private String isMet;
	private String isMlk;
	private String isFts;
	private String FoodName;
	private String Unit;
	private String UnitDetail;
	/**
	 * Float amounts default to 0.0f, so an amount that was never set looks the same as a real
	 * zero.
	 */
	private float Weight;
	private float Kcal;
	private float Car;
	private float Tdf;
	private float Pro;
	private float Fat;
    private float SFA;
	private float UFA;
	private float CHOLE;
	private float Ca;
	private float Na;
	private float K;
	private float GI;
	/**
	 * These flags are also String-typed and null until set.
	 */
	private String isTsg;
	private String isUpdate;
    private String isTFA;
	/**
	 * Holds whatever count a caller stores; nothing here increments it.
	 */
	private int saveCnt;
    /**
     * Stored as text, so any arithmetic with it needs parsing by the caller.
     */
    private String UnitFac;
	/**
	 * The date is kept as an unparsed string, so its format is whatever the caller supplies.
	 */
	private String ModifyDate;

	public int getSN() {
		return SN;
	}

	public void setSN(int sN) {
		SN = sN;
	}

	public String getFoodCode() {
		return FoodCode;
	}

	public void setFoodCode(String foodCode) {
		FoodCode = foodCode;
	}

	public String getFoodCodeUnit() {
		return FoodCodeUnit;
	}

	public void setFoodCodeUnit(String foodCodeUnit) {
		FoodCodeUnit = foodCodeUnit;
	}

	public String getIsCrl() {
		return isCrl;
	}

	public void setIsCrl(String isCrl) {
		this.isCrl = isCrl;
	}

	public String getIsVeg() {
		return isVeg;
	}

	public void setIsVeg(String isVeg) {
		this.isVeg = isVeg;
	}

	public String getIsMet() {
		return isMet;
	}

	public void setIsMet(String isMet) {
		this.isMet = isMet;
	}

	public String getIsMlk() {
		return isMlk;
	}

	public void setIsMlk(String isMlk) {
		this.isMlk = isMlk;
	}

	public String getIsFts() {
		return isFts;
	}

	public void setIsFts(String isFts) {
		this.isFts = isFts;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getUnitDetail() {
		return UnitDetail;
	}

	public void setUnitDetail(String unitDetail) {
		UnitDetail = unitDetail;
	}

	public float getWeight() {
		return Weight;
	}

	public void setWeight(float weight) {
		Weight = weight;
	}

	public float getKcal() {
		return Kcal;
	}

	public void setKcal(float kcal) {
		Kcal = kcal;
	}

	public float getCar() {
		return Car;
	}

	public void setCar(float car) {
		Car = car;
	}

	public float getTdf() {
		return Tdf;
	}

	public void setTdf(float tdf) {
		Tdf = tdf;
	}

	public float getPro() {
		return Pro;
	}

	public void setPro(float pro) {
		Pro = pro;
	}

	public float getFat() {
		return Fat;
	}

	public void setFat(float fat) {
		Fat = fat;
	}

    public float getSFA() {
        return SFA;
    }

    public void setSFA(float sFA) {
        SFA = sFA;
    }

	public float getUFA() {
		return UFA;
	}

	public void setUFA(float uFA) {
		UFA = uFA;
	}

	public float getCHOLE() {
		return CHOLE;
	}

	public void setCHOLE(float cHOLE) {
		CHOLE = cHOLE;
	}

	public float getCa() {
		return Ca;
	}

	public void setCa(float ca) {
		Ca = ca;
	}

	public float getNa() {
		return Na;
	}

	public void setNa(float na) {
		Na = na;
	}

	public float getK() {
		return K;
	}

	public void setK(float k) {
		K = k;
	}

	public float getGI() {
		return GI;
	}

	public void setGI(float gI) {
		GI = gI;
	}

	public String getIsTsg() {
		return isTsg;
	}

	public void setIsTsg(String isTsg) {
		this.isTsg = isTsg;
	}

	public String getIsTFA() {
		return isTFA;
	}

	public void setIsTFA(String isTFA) {
		this.isTFA = isTFA;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	/**
	 * Stores the date text as given; no format check happens here.
	 */
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getSaveCnt() {
		return saveCnt;
	}

	/**
	 * Replaces the count outright rather than adding to it.
	 */
	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}

	public String getUnitFac() {
		return UnitFac;
	}

	public void setUnitFac(String unitFac) {
		UnitFac = unitFac;
	}
}
