/*
 * Serializable city entry made of place_name, placre_id and py strings, null until set. Accessor
 * names follow the field spelling, so the getter is getPlacre_id.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class HotCity implements Serializable{

	private String place_name;
	private String placre_id;
	private String py;
	
	public String getPlace_name() {
		return place_name;
	}
	public void setPlace_name(String place_name) {
		this.place_name = place_name;
	}
	public String getPlacre_id() {
		return placre_id;
	}
	public void setPlacre_id(String placre_id) {
		this.placre_id = placre_id;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	
	
	
	
}
