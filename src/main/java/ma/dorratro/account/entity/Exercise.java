/*
 * Holds one item's values as twelve text fields read back through getters. Six of them, the
 * exercise_ group and image_url, also have setters, so a caller can build or edit an item field by
 * field. The other six have no setter, so they stay null unless written reflectively.
 */
package ma.dorratro.account.entity;

/**
 * A play item of a route, built by the screens from the reply.
 */
public class Exercise {
    /**
     * city, id, image, price, tour_total_day and tourline_name have no setter and nothing in the
     * class assigns them, so they are non-null only when filled reflectively.
     */
    private String city;
    private String exercise_day;
    private String exercise_id;
    /**
     * Money and day values are kept as String, so callers must parse them and handle null or
     * non-numeric text themselves.
     */
    private String exercise_money;
    private String exercise_origin;
    private String exercise_title;
    private String id;
    private String image;
    /**
     * Kept apart from image; setImage_url changes only this field, never image.
     */
    private String image_url;
    private String price;
    private String tour_total_day;
    private String tourline_name;

    public String getCity() {
        return city;
    }

    public String getExercise_day() {
        return exercise_day;
    }

    public void setExercise_day(String exercise_day) {
        this.exercise_day = exercise_day;
    }

    public String getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }

    public String getExercise_money() {
        return exercise_money;
    }

    public void setExercise_money(String exercise_money) {
        this.exercise_money = exercise_money;
    }

    public String getExercise_origin() {
        return exercise_origin;
    }

    public void setExercise_origin(String exercise_origin) {
        this.exercise_origin = exercise_origin;
    }

    public String getExercise_title() {
        return exercise_title;
    }

    public void setExercise_title(String exercise_title) {
        this.exercise_title = exercise_title;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPrice() {
        return price;
    }

    public String getTour_total_day() {
        return tour_total_day;
    }

    public String getTourline_name() {
        return tourline_name;
    }
}
