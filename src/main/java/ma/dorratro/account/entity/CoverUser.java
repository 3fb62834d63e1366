/*
 * Keeps one user's scoring row as eight private Strings behind getter and setter pairs, and
 * implements Serializable so it can travel through Java serialization.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields can break reading copies serialized earlier.
 */
public class CoverUser implements Serializable{
    /**
     * Scores and counts are text; adding all_score values needs parsing first, otherwise + joins
     * the strings.
     */
    private String cup_t,user_id,user_name,all_score,par,gan_num,tui_num,update_id;

    public String getTui_num() {
        return tui_num;
    }

    public void setTui_num(String tui_num) {
        this.tui_num = tui_num;
    }

    public String getGan_num() {
        return gan_num;
    }

    public void setGan_num(String gan_num) {
        this.gan_num = gan_num;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUpdate_id() {
        return update_id;
    }

    public void setUpdate_id(String update_id) {
        this.update_id = update_id;
    }

    public String getAll_score() {
        return all_score;
    }

    public void setAll_score(String all_score) {
        this.all_score = all_score;
    }

    public String getCup_t() {
        return cup_t;
    }

    public void setCup_t(String cup_t) {
        this.cup_t = cup_t;
    }
}
