/*
 * Holds one avatar as five strings sized 32 to 512; only the 256 and 512 sizes have getters.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class Avtar implements Serializable {
	public String avatar32;
	public String avatar64;
	public String avatar128;
	public String avatar256;
	public String avatar512;

	public String getAvatar256() {
		return avatar256;
	}

	public String getAvatar512() {
		return avatar512;
	}
}
