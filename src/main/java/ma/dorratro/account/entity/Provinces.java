/*
 * Holds a code, a name and a list of City entries.
 */
package ma.dorratro.account.entity;

import java.util.List;

/**
 * A province and its cities, for CityDialog.
 */
public class Provinces {
    /**
     * The fields are public as well as having getters, so callers may read or assign them
     * directly; child may be null, so check it before iterating.
     */
    public String code;
    public String name;
    public List<City> child;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<City> getChild() {
        return child;
    }
}
