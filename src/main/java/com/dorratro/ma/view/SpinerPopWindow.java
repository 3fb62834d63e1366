/*
 * Dropdown popup that inflates a list layout and shows whatever spinner adapter is set on it. A
 * tap on a row first closes the popup, then passes the row position to the item-select listener,
 * if one is registered. Because the window is focusable and outside-touchable, a touch outside it
 * or a back press also closes it.
 */
package com.dorratro.ma.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import ma.dorratro.account.R;

/**
 * 下拉菜单：标签下方弹出一个列表，点一项后关闭并把位置交给 IOnItemSelectListener。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final ListView mListView;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.shop_spiner_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background keeps the list layout's own look while still giving the window
        // a background drawable, which outside-touch dismissal relies on.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mListView = (ListView) view.findViewById(R.id.lv_spiner);
        mListView.setOnItemClickListener(this);
    }

    public void setAdatper(AbstractSpinerAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // With a null listener a tap only closes the popup. pos is the row index in the adapter
        // set through setAdatper.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
