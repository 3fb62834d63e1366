/*
 * Holds one location entry as seven private String fields with matching getters and setters, each
 * passing values through unchanged and accepting null. It has the same fields as Zuji except d and
 * route_time, and there is no toString, so printing gives Object's default form.
 */
package ma.dorratro.account.entity;

public class ZujiItem {
    private String area_name;
    private String city;
    private String content;
    private String image;
    /**
     * lat_du and lon_du are text, not numbers; nothing here parses or checks them.
     */
    private String lat_du;
    private String lon_du;
    private String route_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getLat_du() {
        return lat_du;
    }

    public void setLat_du(String lat_du) {
        this.lat_du = lat_du;
    }

    public String getLon_du() {
        return lon_du;
    }

    public void setLon_du(String lon_du) {
        this.lon_du = lon_du;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
