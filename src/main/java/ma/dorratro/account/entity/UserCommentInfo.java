/*
 * Comment author summary with uid, a 256 avatar and nickname, exposed both as public fields and
 * through getters and setters. The only constructor takes all three values.
 */
package ma.dorratro.account.entity;

public class UserCommentInfo {
	public String uid;
	public String avatar256;
	public String nickname;

	@Override
	public String toString() {
		return "UserCommentInfo [uid=" + uid + ", avatar32=" + avatar256
				+ ", nickname=" + nickname + "]";
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar256() {
		return avatar256;
	}

	public void setAvatar256(String avatar256) {
		this.avatar256 = avatar256;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * No no-arg constructor is declared, so new always needs all three values.
	 */
	public UserCommentInfo(String uid, String avatar256, String nickname) {
		super();
		this.uid = uid;
		this.avatar256 = avatar256;
		this.nickname = nickname;
	}

}
