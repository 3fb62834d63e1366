/*
 * One registered participant of an event: ids, sex, mobile, real name, type and identity card
 * details.
 */
package ma.dorratro.account.entity;

public class Member {
	public String id;
	public String event_id;
	public String uid;
	public String sex;
	public String mobile;
	public String real_name;
	public String type;
	public String id_card;
	public String credentialtype;

}
