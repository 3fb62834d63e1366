/*
 * Holds a pair of Strings that are set and read through setters whose parameter names differ from
 * the fields they write.
 */
package ma.dorratro.account.entity;

public class CourtSelcectInfo {
    private String StringOne,StringTwo;

    public String getStringOne() {
        return StringOne;
    }

    public void setStringOne(String namdid) {
        this.StringOne = namdid;
    }

    public String getStringTwo() {
        return StringTwo;
    }

    public void setStringTwo(String nameStr) {
        this.StringTwo = nameStr;
    }

}
