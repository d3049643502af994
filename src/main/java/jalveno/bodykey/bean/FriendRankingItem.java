/*
 * Holds one friend ranking row; the constructor takes score before the modification date, unlike
 * the field order.
 */
package jalveno.bodykey.bean;

public class FriendRankingItem {
	public String strName;
	public String strModifyDate;
	
	public String strScore;
	
	/**
	 * A boxed Boolean that may be null, and unboxing a null value throws.
	 */
	public Boolean bMine;
	
	public FriendRankingItem(String sname, String sscore, Boolean bmine, String smodifyDate) {
		strName = sname;
		strScore = sscore;
		bMine = bmine;
		strModifyDate = smodifyDate;
	}
}
