/*
 * Holds one ranking settings row with four boxed Boolean flags, each of which can be null.
 */
package jalveno.bodykey.bean;

public class SettingsRankingItem {
	public Boolean bTitle;
	public String strName;
	public String strPhone;
	public Boolean bNew;
	public Boolean bShare;
	public Boolean bOpen;
	
	/**
	 * The four Boolean parameters share a type, so swapping their positions still compiles but
	 * sets the wrong flags.
	 */
	public SettingsRankingItem(Boolean btitle, String sname, String sphone, Boolean bNew, Boolean bShare, Boolean bOpen) {
		this.bTitle = btitle;
		this.strName = sname;
		this.strPhone = sphone;
		this.bNew = bNew;
		this.bShare = bShare;
		this.bOpen = bOpen;
	}
}
