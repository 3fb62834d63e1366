package ma.dorratro.account.entity;

/**
 * A city of a province in CityDialog.
 */
public class City {
    public String code;
    public String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
