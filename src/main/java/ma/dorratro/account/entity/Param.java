/*
 * Carries a loc string and an orderId as public serializable fields, with no accessors, defaults
 * or checks.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class Param implements Serializable {
	public String loc;
	public String orderId;
}
