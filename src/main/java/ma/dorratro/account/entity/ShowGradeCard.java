/*
 * Wraps a list of GradeCard entries. The setter stores the list reference as given, and the getter
 * returns that same list, which is null until set.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 计分卡
 */
public class ShowGradeCard implements Serializable {
	private List<GradeCard> gradeCards;

	public List<GradeCard> getGradeCards() {
		return gradeCards;
	}

	public void setGradeCards(List<GradeCard> gradeCards) {
		this.gradeCards = gradeCards;
	}

}
