/*
 * Builds an option sheet that pops up at the bottom of the screen, configured through chained
 * calls. builder inflates the layout and creates the Dialog, the setters configure it,
 * addSheetItem queues rows, and show turns the queued items into views before displaying them.
 * builder must be called first, because every other method uses the fields it fills. A row click
 * calls that item's listener with its 1-based position and then closes the dialog; the cancel view
 * only closes it.
 */
package ma.dorratro.account.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 从屏幕底部弹出的选项列表（拨打电话、拍照/相册等），用法：
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

    /** 选项多于这个数时列表可滚动 */
    private static final int MAX_VISIBLE_ITEMS = 7;

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Items pile up across calls and are rebuilt into views on every show, so calling show twice
     * does not duplicate rows.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // This full-screen minimum width, together with the MATCH_PARENT window width below, makes
        // the sheet span the screen edge to edge.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        txt_title = (TextView) view.findViewById(R.id.sheet_title);
        sLayout_content = (ScrollView) view.findViewById(R.id.sheet_scroll);
        lLayout_content = (LinearLayout) view.findViewById(R.id.sheet_content);
        // dialog is assigned a few lines below; the listener reads it only on click, by which time
        // it is set.
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the window to the lower edge of the
        // screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // Also makes the title visible, which setSheetItems checks to decide whether the first row
        // gets a divider above it.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项，点击后对话框关闭并回调 listener（which 为选项的序号，从1起）
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clears rows left from a previous show before adding them again.
        lLayout_content.removeAllViews();
        int itemHeight = dp(45);
        // With more items than the limit, the ScrollView height is capped at seven rows: 10 items
        // at 45dp each show 315dp, and the other three scroll. With seven or fewer, the layout's
        // own height stays.
        if (sheetItemList.size() > MAX_VISIBLE_ITEMS) {
            ViewGroup.LayoutParams params = sLayout_content.getLayoutParams();
            params.height = itemHeight * MAX_VISIBLE_ITEMS;
            sLayout_content.setLayoutParams(params);
        }
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Captures a 1-based index per row for the click callback, so the first item reports
            // 1.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A 1px divider goes before each row except the first, unless the title is visible:
            // three items under a title get three dividers, and without a title they get two.
            if (i > 0 || txt_title.getVisibility() == View.VISIBLE) {
                View divider = new View(context);
                divider.setBackgroundResource(R.color.sheet_divider);
                lLayout_content.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(sheetItem.color.colorRes));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the listener is null, the click only closes the dialog; otherwise the
                    // listener runs before dismiss.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    /**
     * Converts dp to pixels with the current display density, rounded to the nearest pixel.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /** 选项文字的颜色 */
    public enum SheetItemColor {
        /**
         * The only colour value; each constant carries the colour resource used for its row text.
         */
        Blue(R.color.sheet_item_blue);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
