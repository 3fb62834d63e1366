/*
 * Follow relation with follow_who and who_follow values plus the CommunityUser it concerns;
 * toString prints all three.
 */
package ma.dorratro.account.entity;

public class AttentionInfo {
	public String follow_who;
	public CommunityUser user;
	public String who_follow;

	@Override
	public String toString() {
		return "AttentionInfo [follow_who=" + follow_who + ", user=" + user
				+ ", who_follow=" + who_follow + "]";
	}
}
