/*
 * Plain data holder with public mutable fields for display text, a name, a code, and flags for
 * visibility and sort use.
 */
package com.dorratro.ma.view;

/**
 * 此类代表自定义的整体数据对象类型
 */
public class CustemObject {
	public String data="";
	public String name="";
	public String code="";//标识code
	public boolean isShow;//是否显示
	public boolean isPaiXu;//是否作为排序使用

	/**
	 * Assigns each argument as given, so a null argument replaces the empty-string default with
	 * null.
	 */
	public CustemObject(String data, String name, String code, boolean isShow,
						boolean isPaiXu) {
		this.data = data;
		this.name = name;
		this.code = code;
		this.isShow = isShow;
		this.isPaiXu = isPaiXu;
	}

	@Override
	public String toString() {
		return "CustemObject [data=" + data + ", name=" + name + ", code="
				+ code + ", isShow=" + isShow + ", isPaiXu=" + isPaiXu + "]";
	}

}
