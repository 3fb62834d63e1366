/*
 * Holds the details of one order as a plain bean. Its fields cover verification code and time,
 * payment time, ticket and quantity, a name, mobile and document number, the linked tourline
 * order, the appoint_* contact fields, invoice fields and statuses. Every field is a String with a
 * getter and setter and no checks, so counts, prices, times and flags arrive as raw text. Unlike
 * MatchInfo, it does not implement Serializable.
 */
package ma.dorratro.account.entity;

/**
 * 订单详情
 */
public class OrderDetailInfo {
	private String verify_code;// 核销码
	private String verify_time;// 核销时间
	/**
	 * notice_sn and sn are separate string fields, and the class never relates them to each other
	 * or to id.
	 */
	private String notice_sn;

	private String pay_time;// 支付时间

	/**
	 * sale_count, like adult_count and child_count, is text. Integer.parseInt on it throws
	 * NumberFormatException when it is null or not a whole number.
	 */
	private String sale_count;// 数量
	private String ticket_name;
	/**
	 * total_price and tourline_total_price are kept apart and are never summed or compared here,
	 * so the caller decides which one to use.
	 */
	private String total_price;
	private String mobile;
	private String name;
	private String paper_sn;// 证件号
	private String paper_type;// 证件

	private String create_time;
	/**
	 * adult_count and child_count are independent of sale_count, and nothing checks that they add
	 * up. For example, one bean may hold 2 adults, 1 child and a sale_count of 5.
	 */
	private String adult_count;
	private String child_count;
	private String end_time;// 使用时间
	private String id;
	private String image;
	/**
	 * order_status and pay_status are separate texts, so an order can carry any combination of the
	 * two; the bean does not restrict them.
	 */
	private String order_status;// 订单状态
	private String pay_status;
	private String tourline_name;
	private String tourline_order_id;
	private String tourline_total_price;
	/**
	 * The appoint_* fields are a contact group distinct from name and mobile above, and both
	 * groups are stored exactly as given.
	 */
	private String appoint_email;
	private String appoint_mobile;
	private String appoint_name;
	private String confirm_time;
	/**
	 * The four invoices_* fields are set independently; none is required and any of them may stay
	 * null.
	 */
	private String invoices_address;
	private String invoices_detail;
	private String invoices_title;
	private String invoices_type;
	/**
	 * is_verify_code_invalid is a String rather than a boolean, so callers compare its text, and
	 * null is distinct from any false-like string.
	 */
	private String is_verify_code_invalid;
	private String order_memo;
	private String sn;

	public String getNotice_sn() {
		return notice_sn;
	}

	public void setNotice_sn(String notice_sn) {
		this.notice_sn = notice_sn;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaper_sn() {
		return paper_sn;
	}

	public void setPaper_sn(String paper_sn) {
		this.paper_sn = paper_sn;
	}

	public String getPaper_type() {
		return paper_type;
	}

	public void setPaper_type(String paper_type) {
		this.paper_type = paper_type;
	}

	public String getTourline_order_id() {
		return tourline_order_id;
	}

	public void setTourline_order_id(String tourline_order_id) {
		this.tourline_order_id = tourline_order_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAdult_count() {
		return adult_count;
	}

	public void setAdult_count(String adult_count) {
		this.adult_count = adult_count;
	}

	public String getChild_count() {
		return child_count;
	}

	public void setChild_count(String child_count) {
		this.child_count = child_count;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getTourline_name() {
		return tourline_name;
	}

	public void setTourline_name(String tourline_name) {
		this.tourline_name = tourline_name;
	}

	public String getTourline_total_price() {
		return tourline_total_price;
	}

	public void setTourline_total_price(String tourline_total_price) {
		this.tourline_total_price = tourline_total_price;
	}

	public String getAppoint_email() {
		return appoint_email;
	}

	public void setAppoint_email(String appoint_email) {
		this.appoint_email = appoint_email;
	}

	public String getAppoint_mobile() {
		return appoint_mobile;
	}

	public void setAppoint_mobile(String appoint_mobile) {
		this.appoint_mobile = appoint_mobile;
	}

	public String getAppoint_name() {
		return appoint_name;
	}

	public void setAppoint_name(String appoint_name) {
		this.appoint_name = appoint_name;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public String getInvoices_address() {
		return invoices_address;
	}

	public void setInvoices_address(String invoices_address) {
		this.invoices_address = invoices_address;
	}

	public String getInvoices_detail() {
		return invoices_detail;
	}

	public void setInvoices_detail(String invoices_detail) {
		this.invoices_detail = invoices_detail;
	}

	public String getInvoices_title() {
		return invoices_title;
	}

	public void setInvoices_title(String invoices_title) {
		this.invoices_title = invoices_title;
	}

	public String getInvoices_type() {
		return invoices_type;
	}

	public void setInvoices_type(String invoices_type) {
		this.invoices_type = invoices_type;
	}

	public String getIs_verify_code_invalid() {
		return is_verify_code_invalid;
	}

	public void setIs_verify_code_invalid(String is_verify_code_invalid) {
		this.is_verify_code_invalid = is_verify_code_invalid;
	}

	public String getOrder_memo() {
		return order_memo;
	}

	public void setOrder_memo(String order_memo) {
		this.order_memo = order_memo;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}

}
