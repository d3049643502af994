package jalveno.bodykey.bean;

/**
 * One row of the local table Exercise, one field per column (regDate aside).
 */
public class Exercise {
	/**
	 * Row key of table Exercise; passed back to DBContactHelper.updateContact.
	 */
	private int SN;
	private String Execate;
	/**
	 * "" for exercises the user added; otherwise its first digit is the input type:
	 * "1" time and intensity, "2" distance, "3" weight, count and sets, "4" strength with
	 * intensity, "5" count.
	 */
	private String ExeCode;
	private String ExeName;
	private String ExeNameCate;
	private double StdMets;
	private String ExeUnit;
	private String ExeRef;
	private String ModifyDate;
	private double ExeIntensityFactor1;
	private double ExeIntensityFactor2;
	private double ExeIntensityFactor3;
	/**
	 * The accessors are spelt "gete"/"sete", as the callers spell them.
	 */
	private double ExeDistanceFactor;
	private double ExeSetFactor;
	/**
	 * For exercises the user added, this holds their energy value.
	 */
	private double ExeCountFactor;
	private String isUpdate;
	/**
	 * How often the exercise was saved; lists sort by it.
	 */
	private int SaveCnt;

	public int getSn() {
		return SN;
	}

	public void setSn(int sN) {
		SN = sN;
	}

	public String getExecate() {
		return Execate;
	}

	public void setExecate(String execate) {
		Execate = execate;
	}

	public String getExeCode() {
		return ExeCode;
	}

	public void setExeCode(String exeCode) {
		ExeCode = exeCode;
	}

	public String getExeName() {
		return ExeName;
	}

	public void setExeName(String exeName) {
		ExeName = exeName;
	}

	public void setExeNameCate(String exeNameCate) {
		ExeNameCate = exeNameCate;
	}

	public double getStdMets() {
		return StdMets;
	}

	public void setStdMets(double stdMets) {
		StdMets = stdMets;
	}

	public void setExeUnit(String exeUnit) {
		ExeUnit = exeUnit;
	}

	public void setExeRef(String exeRef) {
		ExeRef = exeRef;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public double getExeIntensityFactor1() {
		return ExeIntensityFactor1;
	}

	public void setExeIntensityFactor1(double exeIntensityFactor1) {
		ExeIntensityFactor1 = exeIntensityFactor1;
	}

	public double getExeIntensityFactor2() {
		return ExeIntensityFactor2;
	}

	public void setExeIntensityFactor2(double exeIntensityFactor2) {
		ExeIntensityFactor2 = exeIntensityFactor2;
	}

	public double getExeIntensityFactor3() {
		return ExeIntensityFactor3;
	}

	public void setExeIntensityFactor3(double exeIntensityFactor3) {
		ExeIntensityFactor3 = exeIntensityFactor3;
	}

	public double geteExeDistanceFactor() {
		return ExeDistanceFactor;
	}

	public void seteExeDistanceFactor(double exeDistanceFactor) {
		ExeDistanceFactor = exeDistanceFactor;
	}

	public double getExeSetFactor() {
		return ExeSetFactor;
	}

	public void setExeSetFactor(double exeSetFactor) {
		ExeSetFactor = exeSetFactor;
	}

	public double getExeCountFactor() {
		return ExeCountFactor;
	}

	public void setExeCountFactor(double exeCountFactor) {
		ExeCountFactor = exeCountFactor;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getSaveCnt() {
		return SaveCnt;
	}

	public void setSaveCnt(int saveCnt) {
		SaveCnt = saveCnt;
	}
}
