/*
 * Collects the fields of one payment request as public mutable strings with no accessors, defaults
 * or checks, so callers assign and read each field directly.
 */
package ma.dorratro.account.entity;

public class PayInfo {
	 public String service;
	 public String partner;
	 public String payment_type;
	 public String notify_url;
	 public String return_url;
	 public String seller_email;// 卖家支付宝账号
	 public String out_trade_no;
	 public String subject;
	 public String total_fee;
	 public String body;
	 public String show_url;
	 public String anti_phishing_key;
	 public String exter_invoke_ip ;
	 public String _input_charset;

	/**
	 * Joins every field in declaration order into a bracketed name=value list. A null field prints
	 * as the word null.
	 */
	@Override
	public String toString() {
		return "PayInfo [service=" + service + ", partner=" + partner + ", payment_type=" + payment_type + ", notify_url=" + notify_url + ", return_url=" + return_url + ", seller_email=" + seller_email + ", out_trade_no=" + out_trade_no + ", subject=" + subject + ", total_fee=" + total_fee + ", body=" + body + ", show_url=" + show_url + ", anti_phishing_key=" + anti_phishing_key + ", exter_invoke_ip=" + exter_invoke_ip + ", _input_charset=" + _input_charset + "]";
	}

}
