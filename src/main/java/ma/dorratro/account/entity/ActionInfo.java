/*
 * Groups a list response: carousel banners, a list of EventInfo entries and totalCount kept as a
 * String.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class ActionInfo {
	public List<Carousel> carousel;
	public String totalCount;
	public List<EventInfo> event;
	@Override
	public String toString() {
		return "ActionInfo [carousel=" + carousel + ", totalCount="
				+ totalCount + ", event=" + event + "]";
	}

}
