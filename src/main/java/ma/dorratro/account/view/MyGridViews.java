package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Description:GridView再嵌套到ScrollView
 */
public class MyGridViews extends GridView {

    /**
     * Defaults to the largest measure spec size, so every row is measured inside a scroll view;
     * pass -1 to use the parent's height spec.
     */
    private int gridViewHeight = Integer.MAX_VALUE >> 2;

    public MyGridViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViews(Context context) {
        super(context);
    }

    public MyGridViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置测量时的最大高度，小于0时使用父布局给出的高度
     */
    public void setGridViewHeight(int gridViewHeight) {
        this.gridViewHeight = gridViewHeight;
    }

    public int getGridViewHeight() {
        return this.gridViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the height, e.g. a value of 600 lets the grid take up to 600 px and less if
        // its rows need less.
        super.onMeasure(widthMeasureSpec, gridViewHeight > -1 ? View.MeasureSpec.makeMeasureSpec(gridViewHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
