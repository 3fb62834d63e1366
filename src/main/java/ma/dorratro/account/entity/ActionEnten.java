/*
 * Holds one activity's full details as public String fields plus the publisher as a User, and is
 * Serializable. ActionFirstFragment reads it to fill the detail header, so every count and cost
 * arrives as text.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ActionEnten implements Serializable{

	/**
	 * Publisher id; ActionFirstFragment passes it as the "uid" extra when the name row opens the
	 * profile screen.
	 */
	public String uid;
	public String mobile;
	public String contact;
	public String contact_phone;
	public String deputy_leader;

	public String title;
	public String event_type;
	public String scenic_spot;
	public String feature;
	/**
	 * Passed straight to the Volley ImageLoader by ActionFirstFragment as the address of the
	 * header image.
	 */
	public String cover;
	/**
	 * sTime and eTime are shown joined with " — "; a null side prints as the text "null".
	 */
	public String sTime;
	public String eTime;
	public String deadline;
	/** 服务器当前时间，与 deadline 比较是否已截止（ActionDetailActivity） */
	public String now_time;
	public String collectionTime;
	public String start_address;
	public String sAddress;


	public String address;
	public String end_address;
	public String eAddress;
	public String traffic_type;
	public String vehicles_info;
	public String line_info;

	/**
	 * Costs stay strings, so any arithmetic on them needs parsing first; the fragment shows
	 * prepay_cost and require_cost unchanged.
	 */
	public String total_cost;
	public String require_cost;
	public String prepay_cost;

	public String hopeCount;
	public String attentionCount;
	public String signCount;
	public String status;
	public String cancel;
	public String hidden;
	public String view_count;
	public String reply_count;
	public String is_recommend;
	public String is_home_recommend;
	public String remark;
	public String explain;
	public String create_time;
	public String update_time;
	/**
	 * May be null; the fragment checks it before reading nickname and refuses to open the profile
	 * without it.
	 */
	public User user;

	public String event_id;

	@Override
	public String toString() {
		return "ActionEnten [uid=" + uid + ", mobile=" + mobile + ", contact="
				+ contact + ", contact_phone=" + contact_phone
				+ ", deputy_leader=" + deputy_leader + ", title=" + title
				+ ", event_type=" + event_type + ", event_tabs="
				+ ", scenic_spot=" + scenic_spot + ", feature=" + feature
				+ ", cover=" + cover + ", sTime=" + sTime + ", eTime=" + eTime
				+ ", deadline=" + deadline + ", collectionTime="
				+ collectionTime + ", start_address=" + start_address
				+ ", sAddress=" + sAddress + ", address=" + address
				+ ", end_address=" + end_address + ", eAddress=" + eAddress
				+ ", traffic_type=" + traffic_type + ", vehicles_info="
				+ vehicles_info + ", line_info=" + line_info + ", total_cost="
				+ total_cost + ", require_cost=" + require_cost
				+ ", prepay_cost=" + prepay_cost + ", cost_detail="
				+ ", hopeCount=" + hopeCount + ", attentionCount="
				+ attentionCount + ", signCount=" + signCount + ", status="
				+ status + ", cancel=" + cancel + ", hidden=" + hidden
				+ ", view_count=" + view_count + ", reply_count=" + reply_count
				+ ", is_recommend=" + is_recommend + ", is_home_recommend="
				+ is_home_recommend + ", remark=" + remark + ", explain="
				+ explain + ", create_time=" + create_time + ", update_time="
				+ update_time + ", event_id=" + event_id + ", user=" + user
				+ "]";
	}
	
}
