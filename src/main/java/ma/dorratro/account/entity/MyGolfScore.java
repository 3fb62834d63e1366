package ma.dorratro.account.entity;

/**
 * Pairs a GolfScore with a position held as text, not a number.
 */
public class MyGolfScore {
	private GolfScore golfScore;
	private String position;
	public GolfScore getGolfScore() {
		return golfScore;
	}
	public void setGolfScore(GolfScore golfScore) {
		this.golfScore = golfScore;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
