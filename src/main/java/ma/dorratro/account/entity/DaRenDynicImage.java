/*
 * Holds an image's name and o_path as two package-private Strings with getter and setter pairs.
 */
package ma.dorratro.account.entity;

public class DaRenDynicImage {
    String name;
    String o_path;


    public String getO_path() {
        return o_path;
    }

    public void setO_path(String o_path) {
        this.o_path = o_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
