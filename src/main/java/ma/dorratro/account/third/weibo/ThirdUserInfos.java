/*
 * Holds a single third-party account ID with a getter and setter.
 */
package ma.dorratro.account.third.weibo;

public class ThirdUserInfos {
	
	private String thirdID;

	public String getThirdID() {
		return thirdID;
	}

	public void setThirdID(String thirdID) {
		this.thirdID = thirdID;
	}


	
}
