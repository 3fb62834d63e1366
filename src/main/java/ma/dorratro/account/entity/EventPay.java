/*
 * One event as seen on the payment side: times, addresses, ids, nickname and title, with no
 * methods.
 */
package ma.dorratro.account.entity;

public class EventPay {
	public String collectionTime;
	public String address;
	public String sTime;
	public String eTime;
	public String sAddress;
	public String eAddress;
	public String id;
	public String uid;
	public String nickname;
	public String title;

}
