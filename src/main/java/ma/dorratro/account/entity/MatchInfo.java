/*
 * Holds the data of one match as a plain serializable bean: status flags, four format variants
 * with their names and adult prices, place and time, and image references. Every field is a String
 * with a matching getter and setter. Nothing is parsed, checked or derived, so callers read
 * prices, times and states as raw text. No call order is required, and unset fields stay null. It
 * implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape; adding or removing a field makes older serialized instances unreadable.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

/**
 * 比赛信息对象
 */
public class MatchInfo implements Serializable {
    /**
     * The setters accept any string for these status fields, including null. The class does not
     * limit them to the values listed in their comments.
     */
    private String match_status;//比赛状态 已报名 未报名
    private String start_time_status;//报名状态 未开始 已结束
    private String clause;//是否赛制
    private String match_time_status;//比赛时间 比赛前 比赛后
    /**
     * is_chou is a String like the other flags, so a caller compares its text rather than testing
     * a boolean.
     */
    private String is_chou;
    /**
     * The four match_type_* fields, the four *_adult_price fields and the four match_*_name fields
     * form parallel groups that share the all, five, half and ten suffixes. The class does not tie
     * them together, so whoever fills the bean must keep one format's type, price and name in
     * step.
     */
    private String match_type_all;
    private String match_type_five;
    private String match_type_half;
    private String match_type_ten;
    /**
     * Prices are text, so any arithmetic needs the caller to parse them first. For example, new
     * BigDecimal(all_adult_price) throws when the value is null or not numeric.
     */
    private String all_adult_price;
    private String five_adult_price;
    private String half_adult_price;
    private String ten_adult_price;
    /**
     * The id is a String, so comparing two matches by id needs equals rather than ==.
     */
    private String id;//比赛id
    private String match_address;//比赛地址
    private String match_all_name;//全场赛
    private String match_city;//比赛城市
    private String match_five_name;//五洞赛
    private String match_half_name;//半洞赛
    private String match_name;//比赛名称
    private String match_ten_name;//十八洞赛
    /**
     * match_time is not parsed into a date type, so ordering or comparing matches by time needs
     * the caller to parse this text first.
     */
    private String match_time;//比赛时间
    private String match_time_note;//比赛时间具体说明
    private String create_time;//创建时间
    private String code_wx;//微信公众号二维码
    private String image_path;//比赛封面

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getStart_time_status() {
        return start_time_status;
    }

    public void setStart_time_status(String start_time_status) {
        this.start_time_status = start_time_status;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getMatch_time_status() {
        return match_time_status;
    }

    public void setMatch_time_status(String match_time_status) {
        this.match_time_status = match_time_status;
    }

    public String getIs_chou() {
        return is_chou;
    }

    public void setIs_chou(String is_chou) {
        this.is_chou = is_chou;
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

    public String getAll_adult_price() {
        return all_adult_price;
    }

    public void setAll_adult_price(String all_adult_price) {
        this.all_adult_price = all_adult_price;
    }

    public String getFive_adult_price() {
        return five_adult_price;
    }

    public void setFive_adult_price(String five_adult_price) {
        this.five_adult_price = five_adult_price;
    }

    public String getHalf_adult_price() {
        return half_adult_price;
    }

    public void setHalf_adult_price(String half_adult_price) {
        this.half_adult_price = half_adult_price;
    }

    public String getTen_adult_price() {
        return ten_adult_price;
    }

    public void setTen_adult_price(String ten_adult_price) {
        this.ten_adult_price = ten_adult_price;
    }

    public String getCode_wx() {
        return code_wx;
    }

    public void setCode_wx(String code_wx) {
        this.code_wx = code_wx;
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

    public String getMatch_city() {
        return match_city;
    }

    public void setMatch_city(String match_city) {
        this.match_city = match_city;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
