/*
 * Receives one circle entry as a name plus a boolean type. type starts false until setType is
 * called, and the name starts null.
 */
package ma.dorratro.account.entity;

/**
 * 全部圈子返回的类型的接收对象
 */
public class QunaziType {
    private boolean type;//圈子类型
    private String quanziName;//圈子名称

    public String getQuanziName() {
        return quanziName;
    }

    public void setQuanziName(String quanziName) {
        this.quanziName = quanziName;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
