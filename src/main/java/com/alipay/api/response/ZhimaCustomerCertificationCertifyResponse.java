/*
 * Holds the reply to the zhima certification certify call. The mapping layer fills bizNo,
 * failedReason and passed from the keys named in @ApiField, and callers read them through the
 * getters.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;
import com.alipay.api.internal.mapping.ApiField;

/**
 * ALIPAY API: zhima.customer.certification.certify response.
 */
public class ZhimaCustomerCertificationCertifyResponse extends AlipayResponse {

	/**
	 * Fixed serialization version, kept stable so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 5268863149665259917L;

	/**
	 * Bound to the biz_no key.
	 */
	@ApiField("biz_no")
	private String bizNo;

	/** 
	 * 认证失败的原因
	 */
	@ApiField("failed_reason")
	private String failedReason;

	/** 
	 * 是否认证通过
	 */
	@ApiField("passed")
	private String passed;

	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}
	public String getBizNo( ) {
		return this.bizNo;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
	public String getFailedReason( ) {
		return this.failedReason;
	}

	public void setPassed(String passed) {
		this.passed = passed;
	}
	public String getPassed( ) {
		return this.passed;
	}

}
