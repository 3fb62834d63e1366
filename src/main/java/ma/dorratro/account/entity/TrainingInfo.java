/*
 * Holds nine text values, a string array and a boolean. back, imgPhotos, isSinglePhoto and path
 * have setters; the rest are read-only.
 */
package ma.dorratro.account.entity;

/**
 * Golf event, team or training-base details parsed with Gson; imgPhotos and isSinglePhoto are set by the screen from path.
 */
public class TrainingInfo {
    private String address;
    private String back;
    /**
     * The array is stored and returned by reference, not copied, so edits through either side are
     * shared; it is null until setImgPhotos runs.
     */
    private String[] imgPhotos;
    private String introduce;
    /**
     * Defaults to false; the accessor pair isSinglePhoto/setSinglePhoto follows the boolean bean
     * form, so a bean tool sees the property as singlePhoto.
     */
    private boolean isSinglePhoto;
    private String memo;
    private String mobile;
    private String name;
    /**
     * setPath assigns only path and does not update imgPhotos or isSinglePhoto, so callers must
     * rederive those after changing it.
     */
    private String path;
    private String price;
    private String time;

    public String getAddress() {
        return address;
    }

    public String getBack() {
        return back;
    }

    /**
     * back is the only text field besides path that can be replaced after creation.
     */
    public void setBack(String back) {
        this.back = back;
    }

    public String[] getImgPhotos() {
        return imgPhotos;
    }

    public void setImgPhotos(String[] imgPhotos) {
        this.imgPhotos = imgPhotos;
    }

    public String getIntroduce() {
        return introduce;
    }

    public boolean isSinglePhoto() {
        return isSinglePhoto;
    }

    public void setSinglePhoto(boolean isSinglePhoto) {
        this.isSinglePhoto = isSinglePhoto;
    }

    public String getMemo() {
        return memo;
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

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
