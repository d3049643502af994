/*
 * Holds one challenge ranking row; rank comes last in the constructor and, like the score, is kept
 * as a string.
 */
package jalveno.bodykey.bean;

public class IndividualChallengeItem {
	public String strName;
	public String strModifyDate;
	
	public String strScore;
	public String rank;
	/**
	 * Being a boxed Boolean, this can be null.
	 */
	public Boolean bMine;
	
	public IndividualChallengeItem(String sName, String sScore, Boolean bMine, String sModifyDate, String rank) {
		this.strName = sName;
		this.strScore = sScore;
		this.bMine = bMine;
		this.strModifyDate = sModifyDate;
		this.rank = rank;
	}
}
