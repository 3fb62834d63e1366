/*
 * Holds string settings for a match entry form: thirteen fields ending in _type, from address_type
 * to verify_type, plus four value fields, country, card, size and phone_is_verify. Every field is
 * null until set, and each accessor only stores or returns its own string, with no parsing, checks
 * or defaults. Field declarations are scattered among the accessors; Java lets fields appear
 * anywhere in a class body, so this order has no effect on behaviour. The _type and value fields
 * are kept separately: setting card_type leaves card unchanged, and the reverse is also true.
 */
package ma.dorratro.account.entity;

public class MatchBaoMingInfo {
	private String address_type;

	public String getAddress_type() {
		return address_type;
	}

	public void setAddress_type(String address_type) {
		this.address_type = address_type;
	}

	/**
	 * Declared between accessors, like the other field groups in this class.
	 */
	private String birthday_type;
	private String card_type;

	public String getBirthday_type() {
		return birthday_type;
	}

	public void setBirthday_type(String birthday_type) {
		this.birthday_type = birthday_type;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getContact_type() {
		return contact_type;
	}

	public void setContact_type(String contact_type) {
		this.contact_type = contact_type;
	}

	public String getCountry_type() {
		return country_type;
	}

	public void setCountry_type(String country_type) {
		this.country_type = country_type;
	}

	public String getEmail_type() {
		return email_type;
	}

	public void setEmail_type(String email_type) {
		this.email_type = email_type;
	}

	public String getHealth_type() {
		return health_type;
	}

	public void setHealth_type(String health_type) {
		this.health_type = health_type;
	}

	public String getName_type() {
		return name_type;
	}

	public void setName_type(String name_type) {
		this.name_type = name_type;
	}

	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}

	public String getQa_type() {
		return qa_type;
	}

	public void setQa_type(String qa_type) {
		this.qa_type = qa_type;
	}

	public String getSex_type() {
		return sex_type;
	}

	public void setSex_type(String sex_type) {
		this.sex_type = sex_type;
	}

	public String getSize_type() {
		return size_type;
	}

	public void setSize_type(String size_type) {
		this.size_type = size_type;
	}

	public String getVerify_type() {
		return verify_type;
	}

	public void setVerify_type(String verify_type) {
		this.verify_type = verify_type;
	}

	/**
	 * These ten fields back accessors that appear above them.
	 */
	private String contact_type;
	private String country_type;
	private String email_type;
	private String health_type;
	private String name_type;
	private String phone_type;
	private String qa_type;
	private String sex_type;
	private String size_type;
	private String verify_type;

	/**
	 * getSize and getCard return the value fields, not size_type and card_type.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Held as a string, not a boolean, so any text the caller stores is returned unchanged.
	 */
	public String getPhone_is_verify() {
		return phone_is_verify;
	}

	public void setPhone_is_verify(String phone_is_verify) {
		this.phone_is_verify = phone_is_verify;
	}

	/**
	 * These four value fields back the accessors directly above them.
	 */
	private String country;
	private String card;
	private String size;
	private String phone_is_verify;
}
