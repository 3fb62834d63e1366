package ma.dorratro.account.entity;

/**
 * One banner entry of ImageCycleView / GolfImageCycleView: url is the picture, jump_url the link
 * opened on tap (ma screens), content the link of the shop banners (com.dorratro.ma screens).
 */
public class ADInfo {
    private String url;
    private String jump_url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
