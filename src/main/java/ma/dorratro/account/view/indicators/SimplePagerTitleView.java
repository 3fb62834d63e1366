/*
 * Single-line, centered, ellipsized text title that switches between two colors on select and
 * deselect and ignores the enter and leave progress callbacks. It reports its text bounds by
 * centering the measured text width and font height inside its own size, so an indicator can match
 * the width of the text.
 */
package ma.dorratro.account.view.indicators;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字标题：选中时用选中色，未选中用普通色。
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // Ten dp of padding on every side, converted to pixels.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()));
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // The normal color is applied at once, so the title starts out looking deselected; the
        // selected color is only stored until onSelected.
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    private int textWidth() {
        // Measures the full text string with the current paint, not the ellipsized text on screen.
        return Math.round(getPaint().measureText(getText().toString()));
    }

    private int textHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // The font's top-to-bottom extent, which does not depend on which glyphs are in the text.
        return Math.round(metrics.bottom - metrics.top);
    }

    @Override
    public int getContentLeft() {
        // The text is centered on the view's middle: in a 120 px wide view with 60 px of text,
        // left is 60 - 30 = 30 and right is 90.
        return getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        return getHeight() / 2 - textHeight() / 2;
    }

    @Override
    public int getContentRight() {
        return getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        return getHeight() / 2 + textHeight() / 2;
    }
}
