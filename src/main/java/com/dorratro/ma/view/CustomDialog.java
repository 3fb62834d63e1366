/*
 * Dialog that shows a given layout resource in a given theme and closes when the user touches
 * outside it.
 */
package com.dorratro.ma.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 以给定样式显示一个布局的对话框，点外面关闭。
 */
public class CustomDialog extends Dialog {

    private final int layout;

    public CustomDialog(Context context, int theme, int layout) {
        super(context, theme);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is applied in onCreate, not in the constructor, so it is inflated only
        // when the dialog is first created.
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
