/*
 * Composite row view that inflates the menu_item layout into itself and styles it from
 * MenuItemView attributes: text colour, text size, left and right icons, and label. Each attribute
 * that is missing falls back to a default: gray text, the sp14 dimension, and the order and
 * but_more drawables. getText reads back whatever label the row shows.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * Description:自定义菜单栏目
 */
public class CustomMenuItem extends LinearLayout {

    private TextView menuText;
    private ImageView iconLeft;
    private ImageView iconRight;

    public CustomMenuItem(Context context) {
        this(context, null);
    }

    public CustomMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain to this one, so every way of building the row inflates
        // and styles it through init.
        init(context, attrs);
    }

    // 获取控件引用,并进行初始化
    private void init(Context context, AttributeSet attrs) {
        //加载xml布局
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item, this);
        // inflate was given this as its root, so the layout is attached to this view and view is
        // this view; the lookups search the inflated children.
        menuText = (TextView) view.findViewById(R.id.menuText);
        iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        iconRight = (ImageView) view.findViewById(R.id.icon_right);

        //读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        //获取字体颜色
        int textColor = ta.getColor(4, Color.GRAY);
        menuText.setTextColor(textColor);
        //获取字体大小
        float textSize = ta.getDimension(3, getResources().getDimension(R.dimen.sp14));
        // getDimension already returns pixels, so the PX unit stops the size from being scaled a
        // second time.
        menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        //获取文字左边图标
        int leftIconId = ta.getResourceId(0, R.drawable.order);
        iconLeft.setImageResource(leftIconId);
        //获取文字右边图标
        int rightIconId = ta.getResourceId(1, R.drawable.but_more);
        iconRight.setImageResource(rightIconId);
        //获取文字
        String text = ta.getString(2);
        // A missing or empty label attribute leaves whatever text the layout sets.
        if (text != null && !text.isEmpty()) {
            menuText.setText(text);
        }
        //回收
        ta.recycle();
    }

    //获取文字
    public CharSequence getText() {
        return menuText.getText();
    }
}
