/*
 * Time and text strings plus a nested UserCommentInfo, each with a getter and setter.
 */
package ma.dorratro.account.entity;

public class CommentInfo {
    private String comment_time;
    private String content;
    private UserCommentInfo user;

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the held reference, which is null until set or parsed; check it before reading its
     * fields.
     */
    public UserCommentInfo getUser() {
        return user;
    }

    public void setUser(UserCommentInfo user) {
        this.user = user;
    }
}
