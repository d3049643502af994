package jalveno.bodykey.bean;

/**
 * One row of the goal ranking list.
 */
public class GoalRankingItemDetails {
	private String members;
	private String membersBFM;
	private String membersDate;
	private String isMemberData;
	private String membersGender;
	private String bfmplusminus;
	private String membersLocation;

	public String getMembers() {
		return members;
	}

	public String getMembersBFM() {
		return membersBFM;
	}

	public String getMembersDate() {
		return membersDate;
	}

	public String getIsMemberData() {
		return isMemberData;
	}

	public String getMembersGender() {
		return membersGender;
	}

	public String getBfmplusminus() {
		return bfmplusminus;
	}

	public String getMembersLocation() {
		return membersLocation;
	}
}
