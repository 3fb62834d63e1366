/*
 * One carousel item: a url link and a pic_url image, both strings.
 */
package ma.dorratro.account.entity;

public class Carousel {
	public String url;
	public String pic_url;

	@Override
	public String toString() {
		return "Carousel [url=" + url + ", pic_url=" + pic_url + "]";
	}

}
