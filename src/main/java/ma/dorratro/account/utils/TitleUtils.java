/*
 * Wires up the title bar in an activity's layout and keeps its views for later changes. init looks
 * the views up with findViewById, so it must run after the activity's content view is set; it then
 * sets the texts and visibility and stores the views in static fields. Each getter returns what
 * the most recent init stored, and null before any init.
 */
package ma.dorratro.account.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * 标题栏工具：页面布局 include 了 layout/title_layout，init 在当前页面里找到标题栏的控件并设置，
 * 之后用 getBack()/getRightText() 等取得控件（保存的是最近一次 init 的页面的控件）。
 */
public class TitleUtils {

    /**
     * Static, so one set of title views is shared across the app and each init call overwrites it.
     */
    private static View back;
    private static TextView titleText;
    private static TextView rightText;
    private static LinearLayout ll_search;

    /**
     * @param activity   当前页面，布局中须包含 title_layout
     * @param title      标题文字
     * @param right      右侧文字
     * @param unused     调用方传 true 或 false，标题栏上没有与之对应的变化，这里不使用
     * @param showBack   是否显示返回按钮；默认点击关闭当前页面，调用方可再设自己的监听
     * @param showRight  是否显示右侧文字
     * @param showSearch 是否显示右侧搜索入口
     */
    public static void init(final Activity activity, String title, String right, boolean unused,
                            boolean showBack, boolean showRight, boolean showSearch) {
        // Nothing here checks for null: if the layout lacks any of these ids, the setText or
        // setVisibility calls below throw NullPointerException.
        back = activity.findViewById(R.id.title_back);
        titleText = (TextView) activity.findViewById(R.id.title_tv_text);
        rightText = (TextView) activity.findViewById(R.id.title_editor);
        ll_search = (LinearLayout) activity.findViewById(R.id.ll_search);

        titleText.setText(title);
        rightText.setText(right);

        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // This is the default back action; a caller that sets its own listener on getBack() after
        // init replaces it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        rightText.setVisibility(showRight ? View.VISIBLE : View.GONE);
        ll_search.setVisibility(showSearch ? View.VISIBLE : View.GONE);
    }

    public static View getBack() {
        return back;
    }

    public static TextView getTitleText() {
        return titleText;
    }

    public static TextView getRightText() {
        return rightText;
    }

    public static LinearLayout getLl_search() {
        return ll_search;
    }
}
