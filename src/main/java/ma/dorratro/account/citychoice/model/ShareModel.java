/*
 * Pairs a public name with a public int img, both given to the constructor.
 */
package ma.dorratro.account.citychoice.model;

public class ShareModel{
    public String name;
    public int img;

    public ShareModel(String name, int img) {
        this.name = name;
        this.img = img;
    }
}
