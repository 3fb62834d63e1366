/*
 * Publisher summary with nickname, sex and avatar strings at sizes 32 and 64; serialVersionUID is
 * fixed at 1.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ActionUser implements Serializable{
	private static final long serialVersionUID = 1L;

	public String avatar64;
	public String avatar32;
	public String nickname;
	public String sex;

}
