/*
 * Stores the summary fields of one cover entry as twelve private Strings with one getter and
 * setter each and no other behaviour.
 */
package ma.dorratro.account.entity;

public class DetailsCover {
    /**
     * All twelve share one declaration and start null; numeric-looking ones such as tour_days and
     * browse_count are kept as text, so sorting browse_count as Strings would place 10 before 9.
     */
    private String id,user_id,title,tour_days,browse_count,qianming,avatar,spot_count,route_time,area_match_row,group_name,nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTour_days() {
        return tour_days;
    }

    public void setTour_days(String tour_days) {
        this.tour_days = tour_days;
    }

    /**
     * Returns the stored String unchanged; no counting or increment happens here.
     */
    public String getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }

    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSpot_count() {
        return spot_count;
    }

    public void setSpot_count(String spot_count) {
        this.spot_count = spot_count;
    }

    public String getRoute_time() {
        return route_time;
    }

    public void setRoute_time(String route_time) {
        this.route_time = route_time;
    }

    public String getArea_match_row() {
        return area_match_row;
    }

    public void setArea_match_row(String area_match_row) {
        this.area_match_row = area_match_row;
    }

    /**
     * Like every accessor here, this one does no null check, so callers get null for a field never
     * set.
     */
    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
