package jalveno.bodykey.bean;

/**
 * One logged food entry of a meal, as the server lists it.
 */
public class FoodItemDetails {
	private String foodSN;
	private String mealTime;
	private String foodName;
	private String foodKcal;
	private String foodCode;
	private String foodUnit;
	private String foodQuan;
	private String foodQuanFactor;
	private String foodWeight;
	private String inputType;
	/**
	 * "y" for the entry just saved, shown highlighted; "n" otherwise.
	 */
	private String newType;

	public String getFoodSN() {
		return foodSN;
	}

	public void setFoodSN(String foodSN) {
		this.foodSN = foodSN;
	}

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodKcal() {
		return foodKcal;
	}

	public void setFoodKcal(String foodKcal) {
		this.foodKcal = foodKcal;
	}

	public String getFoodCode() {
		return foodCode;
	}

	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

	public String getFoodQuan() {
		return foodQuan;
	}

	public void setFoodQuan(String foodQuan) {
		this.foodQuan = foodQuan;
	}

	public String getFoodQuanFactor() {
		return foodQuanFactor;
	}

	public void setFoodQuanFactor(String foodQuanFactor) {
		this.foodQuanFactor = foodQuanFactor;
	}

	public String getFoodWeight() {
		return foodWeight;
	}

	public void setFoodWeight(String foodWeight) {
		this.foodWeight = foodWeight;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getNewType() {
		return newType;
	}

	public void setNewType(String newType) {
		this.newType = newType;
	}
}
