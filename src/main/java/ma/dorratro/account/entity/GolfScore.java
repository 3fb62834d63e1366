/*
 * Holds one row of golf scoring as strings, each starting at "0" so a new object reads as zero
 * rather than null; callers parse the values themselves.
 */
package ma.dorratro.account.entity;

public class GolfScore {

	/**
	 * Defaults to "0" like the other fields.
	 */
	private String jia="0";
	//first 洞数
	private String num="0";
	// second 杆数
	private String par="0";
	// 推数
	private String push="0";
	// 总杆数
	private String aLLCount="0";
	
	public String getJia() {
		return jia;
	}

	public void setJia(String jia) {
		this.jia = jia;
	}

	

	/**
	 * Accessor names keep the field's mixed case, giving getaLLCount and setaLLCount.
	 */
	public String getaLLCount() {
		return aLLCount;
	}

	public void setaLLCount(String aLLCount) {
		this.aLLCount = aLLCount;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPar() {
		return par;
	}

	public void setPar(String par) {
		this.par = par;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	
}
