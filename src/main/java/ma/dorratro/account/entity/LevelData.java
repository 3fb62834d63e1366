/*
 * Six public string fields; toString prints them in declaration order inside "LevelData [...]".
 */
package ma.dorratro.account.entity;

public class LevelData {
	public String current;
	public String before_level_need;
	public String next;
	public String upgrade_require;
	public String left;
	public String percent;

	@Override
	public String toString() {
		return "LevelData [current=" + current + ", before_level_need=" + before_level_need + ", next=" + next
				+ ", upgrade_require=" + upgrade_require + ", left=" + left + ", percent=" + percent + "]";
	}
}
