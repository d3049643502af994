/*
 * Holds one counsel entry's text, registration time, category and new flag, all passed in the
 * constructor.
 */
package jalveno.bodykey.bean;

public class CounselItem {
	// 상담내용
	public String strCounsel;

	// 등록일시
	public String strDatetimes;
	
	// 분류구분
	public String strType;
	
	// 신규상담 여부
	public boolean bIsNewCounsel;
	
	public CounselItem(String scounsel, String sdatetimes, String stype, boolean bisNewCounsel) {
		strCounsel = scounsel;
		strDatetimes = sdatetimes;
		strType = stype;
		bIsNewCounsel = bisNewCounsel;
	}
}
