/*
 * Holds one route entry as plain strings: days, id, cid, image, title, start address and price.
 * Each field has a getter and setter, and none is checked or parsed.
 */
package ma.dorratro.account.entity;

/**
 * @Description 路线规划（特色玩法）条目的数据封装
 */
public class RouteDetails {
    private String route_day;//路线天数
    private String route_id;//路线id
    /**
     * cid is stored and returned as given, and nothing here relates it to route_id.
     */
    private String cid;
    private String route_image;//路线图片
    private String route_title;//路线名称
    private String start_address;
    /**
     * route_price and route_day are text, so sorting routes by price or length needs parsing
     * first; compared as strings, "10" sorts before "9".
     */
    private String route_price;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getRoute_image() {
        return route_image;
    }

    public void setRoute_image(String route_image) {
        this.route_image = route_image;
    }

    public String getRoute_title() {
        return route_title;
    }

    public void setRoute_title(String route_title) {
        this.route_title = route_title;
    }

    public String getRoute_day() {
        return route_day;
    }

    public void setRoute_day(String route_day) {
        this.route_day = route_day;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getRoute_price() {
        return route_price;
    }

    public void setRoute_price(String route_price) {
        this.route_price = route_price;
    }
}
