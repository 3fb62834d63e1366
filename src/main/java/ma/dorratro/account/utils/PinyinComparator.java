/*
 * Orders SortModel entries by their letters: "#" sorts first, "@" last, and other values compare
 * case-sensitively in lexicographic order.
 */
package ma.dorratro.account.utils;

import java.util.Comparator;

import ma.dorratro.account.entity.SortModel;

public class PinyinComparator implements Comparator<SortModel> {
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getLetters().equals(o2.getLetters())) {
			return 0;
		} else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
			return 1;
		} else if (o1.getLetters().equals("#") || o2.getLetters().equals("@")) {
			return -1;
		} else {
			return o1.getLetters().compareTo(o2.getLetters());
		}
	}

}
