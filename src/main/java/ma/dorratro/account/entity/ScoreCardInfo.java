package ma.dorratro.account.entity;

/**
 * A player's name and tee code (cup_t) on the score card.
 */
public class ScoreCardInfo {
    private String cup_t;
    private String name;

    public String getCup_t() {
        return cup_t;
    }

    public void setCup_t(String cup_t) {
        this.cup_t = cup_t;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
