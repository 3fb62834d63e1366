/*
 * Detail of one posted item: ids, title, content, counts, status, cover and links, plus its author
 * as a RoutenUser. It is Serializable, and RoutenUser is too.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class RoutenDetailInfo implements Serializable {
	public String id;
	public String title;
	public String content;
	public String view_count;
	public String cover_id;
	public String issue_id;
	public String uid;
	public String reply_count;
	public String status;
	public String url;
	public String cover;

	public String share_url;// 分享路由地址
	public String is_support;// 是否支持

	public String support_count;// 支持数

	public RoutenUser user;

	@Override
	public String toString() {
		return "RoutenDetailInfo [id=" + id + ", title=" + title + ", content="
				+ content + ", view_count=" + view_count + ", cover_id="
				+ cover_id + ", issue_id=" + issue_id + ", uid=" + uid
				+ ", reply_count=" + reply_count + ", status=" + status
				+ ", url=" + url + ", cover=" + cover + ", user=" + user + "]";
	}
}
