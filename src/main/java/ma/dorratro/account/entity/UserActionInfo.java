/*
 * One activity the user has joined: order data, times, addresses, costs, payment fields and the
 * publisher as an ActionUser. ActionNoPayFragment builds these with Gson from each element of the
 * data array.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class UserActionInfo implements Serializable {

	public String attend_id;
	public String event_id;
	public String uid;
	public String order_no;
	public String order_price;
	public String attend_count;
	public String title;
	public String cover;
	public ActionUser user;
	public String collectionTime;
	public String sTime;
	public String eTime;
	public String prepay_cost;
	public String require_cost;
	public String sAddress;
	public String end_address;
	public String end_province;
	public String eAddress;

	/**
	 * ActionNoPayFragment sets this to false on each entry it parses, overriding any value Gson
	 * read.
	 */
	public boolean isPay;

	public String pay_type;
	public String pay_price;

}
