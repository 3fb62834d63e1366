/*
 * Looks up the title bar views of whichever activity last called init, stores them in static
 * fields, sets their text and visibility, and hands them out through the getters. The fields are
 * shared, so a getter returns the views of the most recent caller. Each screen must therefore call
 * init before it uses them.
 */
package com.dorratro.ma.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * 标题栏（布局 title_bar_control，页面以 include 引入）：左边返回、中间标题、右边文字按钮。
 * init 之后用 getBack()/getRight()/getTitle() 取当前页面的这三个视图。
 */
public class TitleBarControl {

    private static ImageView back;
    private static TextView title;
    private static TextView right;

    /**
     * @param titleText 标题
     * @param rightText 右边按钮的文字
     * @param showTitle 是否显示标题
     * @param showBack  是否显示返回
     * @param showRight 是否显示右边按钮
     */
    public static void init(Activity activity, String titleText, String rightText, boolean showTitle,
                            boolean showBack, boolean showRight) {
        back = (ImageView) activity.findViewById(R.id.back);
        title = (TextView) activity.findViewById(R.id.title);
        right = (TextView) activity.findViewById(R.id.right);
        // 与 ma 页面共用的布局里标题栏默认隐藏，这里显示出来
        ((View) title.getParent()).setVisibility(View.VISIBLE);
        title.setText(titleText);
        right.setText(rightText);
        // A hidden title or back arrow is INVISIBLE and keeps its space, while a hidden right
        // button is GONE and frees its space.
        title.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    public static ImageView getBack() {
        return back;
    }

    public static TextView getTitle() {
        return title;
    }

    public static TextView getRight() {
        return right;
    }
}
