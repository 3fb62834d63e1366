/*
 * Stores the settings of one court item as thirteen private String fields, each with a getter and
 * setter and no logic between them. Flags, times and counts are all text, so callers must parse
 * them before comparing.
 */
package ma.dorratro.account.entity;

public class CourtIntroduceItems {

    /**
     * Declared together in one statement, so all share private access and the String type; each
     * starts null until set.
     */
    private String id,name,cup_count,place_id,is_bus,is_tong,price,start_time,end_time,is_end_time,end_time_day,min_people,is_cab;

    /**
     * start_time and end_time are plain Strings, so their format is whatever the caller stored.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_end_time() {
        return is_end_time;
    }

    public void setIs_end_time(String is_end_time) {
        this.is_end_time = is_end_time;
    }

    public String getEnd_time_day() {
        return end_time_day;
    }

    public void setEnd_time_day(String end_time_day) {
        this.end_time_day = end_time_day;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * min_people is kept as text; a numeric check needs parsing first, and Integer.parseInt throws
     * NumberFormatException on an empty or null value.
     */
    public String getMin_people() {
        return min_people;
    }

    public void setMin_people(String min_people) {
        this.min_people = min_people;
    }

    public String getCup_count() {
        return cup_count;
    }

    public void setCup_count(String cup_count) {
        this.cup_count = cup_count;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getIs_bus() {
        return is_bus;
    }

    public void setIs_bus(String is_bus) {
        this.is_bus = is_bus;
    }

    public String getIs_tong() {
        return is_tong;
    }

    public void setIs_tong(String is_tong) {
        this.is_tong = is_tong;
    }

    /**
     * price is a String, so no rounding or arithmetic happens in this class.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_cab() {
        return is_cab;
    }

    public void setIs_cab(String is_cab) {
        this.is_cab = is_cab;
    }
}
