/*
 * Holds one sleep detail record; the constructor takes duration before times, the reverse of the
 * field order.
 */
package jalveno.bodykey.bean;

public class SleepDetailData {
	public String strSN;
	public String strSleepType;
	public String strTimes;
	public String strDuration;
	
	public SleepDetailData(String sn, String sleeptype, String duration, String times) {
		strSN = sn;
		strSleepType = sleeptype;
		strTimes = times;
		strDuration = duration;
	}
}
