/*
 * Describes one entry in a match list: id, name, time, a time status and a note, an image path,
 * and a city and address. It also has four name and type pairs labelled all, five, half and ten.
 * Every field is a string that is null until set. No accessor parses, validates or defaults its
 * value, so formatting is left to the caller. Fields are declared first and the accessors follow
 * in a different order.
 */
package ma.dorratro.account.entity;

public class MatchIndexInfo {

    private String id;
    private String match_name;
    /**
     * Stored apart from match_time and match_time_note; setting one never updates the others.
     */
    private String match_time_status;
    private String match_all_name;
    /**
     * Matches match_type_five by label, and likewise for all, half and ten, but the class keeps no
     * link between a name and its type: each one is set and read on its own.
     */
    private String match_five_name;
    private String match_half_name;
    private String match_ten_name;
    private String match_time;
    private String match_time_note;
    /**
     * Each match_type_* field is a string, so its value comes back exactly as it was stored.
     */
    private String match_type_all;
    private String match_type_five;
    private String match_type_half;
    private String match_type_ten;
    /**
     * Stored and returned exactly as given.
     */
    private String image_path;
    private String match_city;
    private String match_address;

    public String getMatch_time_status() {
        return match_time_status;
    }

    public void setMatch_time_status(String match_time_status) {
        this.match_time_status = match_time_status;
    }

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

    /**
     * Returns the id string exactly as stored, null until setId is called.
     */
    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
