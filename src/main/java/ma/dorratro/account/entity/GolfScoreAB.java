/*
 * Pairs an isAB string with a list of MyGolfScore rows; both are null until set, and the list
 * reference passed in is stored as given.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class GolfScoreAB {
	
	private String isAB;
	private List<MyGolfScore> myGolfScores;
	
	public List<MyGolfScore> getMyGolfScores() {
		return myGolfScores;
	}

	public void setMyGolfScores(List<MyGolfScore> myGolfScores) {
		this.myGolfScores = myGolfScores;
	}

	public String getIsAB() {
		return isAB;
	}

	public void setIsAB(String isAB) {
		this.isAB = isAB;
	}

}
