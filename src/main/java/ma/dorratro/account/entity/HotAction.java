/*
 * One hot-activity entry: event id, cover, publisher uid, title, destination, province and prepay
 * cost, plus a HotActionUser holding the nickname. It is Serializable, and HotActionUser is too,
 * so the whole object can be serialized.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class HotAction implements Serializable{
	 public String event_id;
     public String cover;
     public String uid;
     public String title;
     public String end_address;
     public String prepay_cost;
     public String end_province;
     public HotActionUser user;
	/**
	 * HotActionUser defines no toString, so user prints as the default class name and hash.
	 */
	@Override
	public String toString() {
		return "HotAction [event_id=" + event_id + ", cover=" + cover
				+ ", uid=" + uid + ", title=" + title + ", end_address="
				+ end_address + ", prepay_cost=" + prepay_cost
				+ ", end_province=" + end_province + ", user=" + user + "]";
	}
     
     
}
