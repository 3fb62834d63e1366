/*
 * Profile summary of one user: nickname, uid, signature, score, two avatar strings, fans, level,
 * follow flag, yearly and total counts and a picture, all stored as strings.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class SuperInfo implements Serializable {
	public String nickname;
	public String uid;
	public String signature;
	public String score1;
	public String avatar128;
	public String avatar;
	public String fans;
	public String level;
	public String is_follow;
	public String yearnum;
	public String countnum;
	public String vividPicture;

	@Override
	public String toString() {
		return "SuperInfo [nickname=" + nickname + ", uid=" + uid
				+ ", signature=" + signature + ", score1=" + score1
				+ ", avatar128=" + avatar128 + ", avatar=" + avatar + ", fans="
				+ fans + ", level=" + level + ", is_follow=" + is_follow
				+ ", yearnum=" + yearnum + ", countnum=" + countnum
				+ ", vividPicture=" + vividPicture + "]";
	}

}
