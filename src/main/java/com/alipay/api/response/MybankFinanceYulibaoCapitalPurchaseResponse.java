/*
 * Holds the reply to the yulibao capital purchase call. The SDK mapping fills the three string
 * fields from the keys named in each @ApiField, and callers read them back through the getters.
 * The setters store values without checks.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;
import com.alipay.api.internal.mapping.ApiField;

/**
 * ALIPAY API: mybank.finance.yulibao.capital.purchase response.
 */
public class MybankFinanceYulibaoCapitalPurchaseResponse extends AlipayResponse {

	/**
	 * Fixed serialization version. Changing it breaks deserialization of instances serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 5851264917566336733L;

	/**
	 * Filled from the inner_biz_no key. Unlike the other two fields, it has no description.
	 */
	@ApiField("inner_biz_no")
	private String innerBizNo;

	/** 
	 * 备注
	 */
	@ApiField("remark")
	private String remark;

	/** 
	 * 申购交易结果
	 */
	@ApiField("trans_result")
	private String transResult;

	public void setInnerBizNo(String innerBizNo) {
		this.innerBizNo = innerBizNo;
	}
	public String getInnerBizNo( ) {
		return this.innerBizNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark( ) {
		return this.remark;
	}

	public void setTransResult(String transResult) {
		this.transResult = transResult;
	}
	public String getTransResult( ) {
		return this.transResult;
	}

}
