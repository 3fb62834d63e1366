/*
 * Mutable holder of one title's outer bounds and the bounds of its text, in pixels.
 */
package ma.dorratro.account.view.indicators;

/**
 * 一个标题在导航条里的位置：整个标题的边界和其中文字内容的边界。
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;
}
