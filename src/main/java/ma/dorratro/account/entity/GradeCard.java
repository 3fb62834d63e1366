/*
 * Serializable record of a position with its ganShu and tuiShu values, all held as strings. Every
 * field is null until set, and no value is checked or parsed.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class GradeCard implements Serializable {

    private String position;
    private String ganShu;
    private String tuiShu;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getGanShu() {
        return ganShu;
    }

    public void setGanShu(String ganShu) {
        this.ganShu = ganShu;
    }

    public String getTuiShu() {
        return tuiShu;
    }

    public void setTuiShu(String tuiShu) {
        this.tuiShu = tuiShu;
    }
}
