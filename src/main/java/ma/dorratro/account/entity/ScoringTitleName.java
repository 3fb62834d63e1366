/*
 * Holds a name with a lane name and lane number as serializable strings. lane_number is text, so
 * "10" orders before "2" unless the caller parses it.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ScoringTitleName implements Serializable{
	private String name;
	private String lane_name;
	private String lane_number;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLane_name() {
		return lane_name;
	}
	public void setLane_name(String lane_name) {
		this.lane_name = lane_name;
	}
	public String getLane_number() {
		return lane_number;
	}
	public void setLane_number(String lane_number) {
		this.lane_number = lane_number;
	}
	
}
