/*
 * Carries the descriptive fields of one match entry as private Strings, each reached only through
 * its own getter and setter, with only the default constructor and no logic. The status and time
 * fields are plain text, so comparing or ordering them is left to whatever code reads this object.
 */
package ma.dorratro.account.entity;

public class AllMatchInfo{
    /**
     * Every field starts null until its setter runs, and the getters return that null unchanged.
     */
    private String match_name;
    private String match_address;
    private String match_city;
    private String match_status;
    private String match_time_note;
    private String id;
    private String image_path;
    /**
     * Four separate name fields kept side by side; each has its own accessor pair and none is
     * derived from another.
     */
    private String match_five_name;
    private String match_half_name;
    private String match_ten_name;
    private String match_all_name;
    private String start_note;
    /**
     * Three status Strings stored apart from match_status and from each other; setting one leaves
     * the others as they were.
     */
    private String end_time_status;
    private String start_time_status;
    private String match_time_status;


    /**
     * Accessor names keep the snake_case field name after get or set, so getEnd_time_status reads
     * end_time_status.
     */
    public String getEnd_time_status() {
        return end_time_status;
    }

    public void setEnd_time_status(String end_time_status) {
        this.end_time_status = end_time_status;
    }

    public String getStart_time_status() {
        return start_time_status;
    }

    public void setStart_time_status(String start_time_status) {
        this.start_time_status = start_time_status;
    }

    public String getMatch_time_status() {
        return match_time_status;
    }

    public void setMatch_time_status(String match_time_status) {
        this.match_time_status = match_time_status;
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

    public String getMatch_ten_name() {
        return match_ten_name;
    }

    public void setMatch_ten_name(String match_ten_name) {
        this.match_ten_name = match_ten_name;
    }

    public String getMatch_all_name() {
        return match_all_name;
    }

    public void setMatch_all_name(String match_all_name) {
        this.match_all_name = match_all_name;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    /**
     * id is a String, so identifiers compare with equals and are not parsed as numbers here.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatch_address() {
        return match_address;
    }

    public void setMatch_address(String match_address) {
        this.match_address = match_address;
    }

    public String getMatch_city() {
        return match_city;
    }

    public void setMatch_city(String match_city) {
        this.match_city = match_city;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getMatch_time_note() {
        return match_time_note;
    }

    public void setMatch_time_note(String match_time_note) {
        this.match_time_note = match_time_note;
    }

    public String getStart_note() {
        return start_note;
    }

    public void setStart_note(String start_note) {
        this.start_note = start_note;
    }
}
