/*
 * Holds the reply to the zhima certification query call. Three string fields are bound by
 * @ApiField to response keys and read through getters. No field is parsed or checked here.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;
import com.alipay.api.internal.mapping.ApiField;

/**
 * ALIPAY API: zhima.customer.certification.query response.
 */
public class ZhimaCustomerCertificationQueryResponse extends AlipayResponse {

	/**
	 * Fixed serialization version, kept stable so serialized instances remain readable.
	 */
	private static final long serialVersionUID = 1592749127537387471L;

	/** 
	 * 各渠道用户状态
	 */
	@ApiField("channel_statuses")
	private String channelStatuses;

	/** 
	 * 失败原因
	 */
	@ApiField("failed_reason")
	private String failedReason;

	/** 
	 * 是否认证通过
	 */
	@ApiField("passed")
	private String passed;

	public void setChannelStatuses(String channelStatuses) {
		this.channelStatuses = channelStatuses;
	}
	public String getChannelStatuses( ) {
		return this.channelStatuses;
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
