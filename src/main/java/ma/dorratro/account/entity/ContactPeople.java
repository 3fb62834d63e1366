/*
 * One contact person: id, real name and mobile number, with a toString printing all three.
 */
package ma.dorratro.account.entity;

public class ContactPeople {
	public String id;
	public String real_name;
	public String mobile;

	@Override
	public String toString() {
		return "ContactPeople [id=" + id + ", real_name=" + real_name
				+ ", mobile=" + mobile + "]";
	}

}
