/*
 * Pairs a measurement date with a weight, both kept as text.
 */
package jalveno.bodykey.bean;

public class InBodyData {
	// 날짜
	public String strDatetime;
	
	// 체중
	public String strWeight;
	
	public InBodyData(String sdatetime, String sweight) {
		strDatetime = sdatetime;
		strWeight = sweight;
	}
}
