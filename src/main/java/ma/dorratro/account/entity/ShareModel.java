/*
 * Pairs a share entry's name with an int img value, both given to the constructor.
 */
package ma.dorratro.account.entity;

public class ShareModel {
	public String name;
	public int img;

	public ShareModel(String name, int img) {
		super();
		this.name = name;
		this.img = img;
	}

}
