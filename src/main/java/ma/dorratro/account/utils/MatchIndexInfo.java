/*
 * Holds one event listing as plain mutable strings: an id, an overall name, a name and a type for
 * each of four distances, the city, place, time and a time note, and an image path. Every getter
 * returns its field as stored and every setter overwrites it without checks, so any field is null
 * until set and nothing ties related fields together.
 */
package ma.dorratro.account.utils;

public class MatchIndexInfo {
        
	/**
	 * Kept as text; nothing in this class parses it or checks that it is unique.
	 */
	private String id;
	private String match_name;
	private String match_all_name;//  马拉松名称
	/**
	 * Each distance has a name and a separate type string, and the two are set independently, so a
	 * type can be present with no name and the other way round.
	 */
	private String match_type_all;
	private String match_half_name;// 半马名称
	private String match_type_half;
	private String match_five_name;// 五公里名称
	private String match_type_five;
	private String match_ten_name;//  十公里名称
	private String match_type_ten;
	private String match_city;//  马拉松所在城市
	private String match_address;// 马拉松地点
	private String match_time;// 马拉松时间
	/**
	 * This note sits beside match_time, and both are plain strings, so no date format is parsed or
	 * enforced here.
	 */
	private String match_time_note;//  描述时间
	/**
	 * Stored exactly as given; nothing here checks that the path exists or what form it takes.
	 */
	private String image_path ; 

	
	
	
	public String getMatch_city() {
		return match_city;
	}
	public void setMatch_city(String match_city) {
		this.match_city = match_city;
	}
	public String getMatch_address() {
		return match_address;
	}
	public void setMatch_address(String match_address) {
		this.match_address = match_address;
	}
	public String getMatch_all_name() {
		return match_all_name;
	}
	public void setMatch_all_name(String match_all_name) {
		this.match_all_name = match_all_name;
	}
	public String getMatch_five_name() {
		return match_five_name;
	}
	public void setMatch_five_name(String match_five_name) {
		this.match_five_name = match_five_name;
	}
	public String getMatch_half_name() {
		return match_half_name;
	}
	public void setMatch_half_name(String match_half_name) {
		this.match_half_name = match_half_name;
	}
	public String getMatch_name() {
		return match_name;
	}
	public void setMatch_name(String match_name) {
		this.match_name = match_name;
	}
	public String getMatch_ten_name() {
		return match_ten_name;
	}
	public void setMatch_ten_name(String match_ten_name) {
		this.match_ten_name = match_ten_name;
	}
	public String getMatch_time() {
		return match_time;
	}
	public void setMatch_time(String match_time) {
		this.match_time = match_time;
	}
	public String getMatch_time_note() {
		return match_time_note;
	}
	public void setMatch_time_note(String match_time_note) {
		this.match_time_note = match_time_note;
	}
	public String getMatch_type_all() {
		return match_type_all;
	}
	public void setMatch_type_all(String match_type_all) {
		this.match_type_all = match_type_all;
	}
	public String getMatch_type_five() {
		return match_type_five;
	}
	public void setMatch_type_five(String match_type_five) {
		this.match_type_five = match_type_five;
	}
	public String getMatch_type_half() {
		return match_type_half;
	}
	public void setMatch_type_half(String match_type_half) {
		this.match_type_half = match_type_half;
	}
	public String getMatch_type_ten() {
		return match_type_ten;
	}
	public void setMatch_type_ten(String match_type_ten) {
		this.match_type_ten = match_type_ten;
	}
	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	 
}
