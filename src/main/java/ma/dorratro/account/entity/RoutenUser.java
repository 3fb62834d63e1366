/*
 * Author summary for RoutenDetailInfo; confirmsex is the only int field and is 0 until set.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class RoutenUser implements Serializable{
	public String id;
	public String nickname;
	public String space_url;
	public String avatar64;
	public String space_link;
	public String sex;
	public int confirmsex;
}
