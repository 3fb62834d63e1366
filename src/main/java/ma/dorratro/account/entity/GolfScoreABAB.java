/*
 * Groups a list of GolfScoreAB under a name, a netName and a cup_t string. Some fields are
 * declared after the accessors that use them, which makes no difference in Java.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class GolfScoreABAB {
	
	private String cup_t;
	public String getCup_t() {
		return cup_t;
	}

	public void setCup_t(String cup_t) {
		this.cup_t = cup_t;
	}

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	private String netName;
	private List<GolfScoreAB> golfScoreABs;
	private String name;

	public List<GolfScoreAB> getGolfScoreABs() {
		return golfScoreABs;
	}

	public void setGolfScoreABs(List<GolfScoreAB> golfScoreABs) {
		this.golfScoreABs = golfScoreABs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
