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

	public void setMembers(String members) {
		this.members = members;
	}

	public String getMembersBFM() {
		return membersBFM;
	}

	public void setMembersBFM(String membersBFM) {
		this.membersBFM = membersBFM;
	}

	public String getMembersDate() {
		return membersDate;
	}

	public void setMembersDate(String membersDate) {
		this.membersDate = membersDate;
	}

	public String getIsMemberData() {
		return isMemberData;
	}

	public void setIsMemberData(String isMemberData) {
		this.isMemberData = isMemberData;
	}

	public String getMembersGender() {
		return membersGender;
	}

	public void setMembersGender(String membersGender) {
		this.membersGender = membersGender;
	}

	public String getBfmplusminus() {
		return bfmplusminus;
	}

	public void setBfmplusminus(String bfmplusminus) {
		this.bfmplusminus = bfmplusminus;
	}

	public String getMembersLocation() {
		return membersLocation;
	}

	public void setMembersLocation(String membersLocation) {
		this.membersLocation = membersLocation;
	}
}
