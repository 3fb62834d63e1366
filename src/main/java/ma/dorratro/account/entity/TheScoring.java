/*
 * Holds two int counters, num_gan and num_tui. Both start at 0 and are read and written through
 * plain accessors.
 */
package ma.dorratro.account.entity;

public class TheScoring {
	private int num_gan;
	private int num_tui;
	public int getNum_gan() {
		return num_gan;
	}
	public void setNum_gan(int num_gan) {
		this.num_gan = num_gan;
	}
	public int getNum_tui() {
		return num_tui;
	}
	public void setNum_tui(int num_tui) {
		this.num_tui = num_tui;
	}

}
