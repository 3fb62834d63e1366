/*
 * Nine string fields with getters; only path and photo have setters, so they are the only values
 * code can replace after parsing.
 */
package ma.dorratro.account.entity;

public class CoachInfo {
    private String base_name;
    private String grade;
    private String introduce;
    private String mobile;
    private String name;
    private String path;
    private String photo;
    /**
     * Kept as text; numeric use needs parsing and a null check by the caller.
     */
    private String price;
    private String recommend;

    public String getBase_name() {
        return base_name;
    }

    public String getGrade() {
        return grade;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public String getRecommend() {
        return recommend;
    }
}
