/*
 * Holds only the publisher nickname for HotAction; Serializable so HotAction serializes whole.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class HotActionUser implements Serializable {
	public String nickname;
}
