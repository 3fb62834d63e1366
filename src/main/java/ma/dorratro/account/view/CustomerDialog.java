/*
 * Static helpers that fill a dialog's window with one of several layouts, set its texts and button
 * listeners, and then pass it to tempDialogShow. That method makes the dialog non-cancelable,
 * shows it if it is not already showing, and sets its width to five sixths of the screen. Except
 * in showDefaultDialog, the caller supplies the Dialog and must close it from its own listeners.
 * showDefaultDialog keeps its dialog in the static tipDialog field, and its OK button cancels that
 * dialog. Every path ends in a cast of the context to Activity.
 */
package ma.dorratro.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.utils.StringUtils;

/**
 * 自定义的dialog
 */
public class CustomerDialog {
    /**
     * Holds the dialog made by the latest showDefaultDialog call; its OK listener reads this field
     * when clicked.
     */
    private static Dialog tipDialog;

    /**
     * Uses the fixed label "确定"; any exception thrown while building or showing the dialog is
     * printed and not rethrown.
     */
    public static void showSubmitDialog(Context context, Dialog tempDialog, String title, String content, View.OnClickListener onClickListener) {
        try {
            CustomerDialog.showOnebuttonDialog(context, tempDialog, title, content, "确定", onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //带确定和取消按钮的对话框
    public static void showTwoSubmitDialog(Context context, Dialog tempDialog, String title, String content, String btnText, View.OnClickListener okButton, View.OnClickListener cancleButton) {
        // Both listeners are attached as given, so the dialog stays open until one of them closes
        // it.
        showApplicationChangeOrderDialog(context, tempDialog, title, content, btnText, okButton, cancleButton);
    }

    /**
     * 带标题、内容、确定和取消按钮的对话框
     *
     * @param context
     * @param tempDialog
     * @param content
     */
    private static void showApplicationChangeOrderDialog(Context context, Dialog tempDialog,
                                                         String title, String content, String btnText, View.OnClickListener okButton, View.OnClickListener cancleButton) {

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_application_orders, null);
        TextView title_tv = (TextView) mView.findViewById(R.id.title_tv);
        title_tv.setText(title);
        TextView content_tv = (TextView) mView.findViewById(R.id.content_tv);
        content_tv.setText(content);
        Button btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);
        // An empty btnText keeps the label set in the layout.
        if (!StringUtils.isEmpty(btnText)) {
            btn_confirm.setText(btnText);
        }
        btn_confirm.setOnClickListener(okButton);
        Button btn_cancle = (Button) mView.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(cancleButton);
        // The view goes into the dialog's own window, so tempDialog must already exist when this
        // is called.
        tempDialog.getWindow().setContentView(mView);

        tempDialogShow(context, tempDialog);

    }

    /**
     * 公共最终展示窗体
     *
     * @param context
     * @param tempDialog
     */
    private static void tempDialogShow(Context context, Dialog tempDialog) {
        // Back presses and outside taps will not close the dialog; only the button listeners or
        // the caller can.
        tempDialog.setCancelable(false);
        // The check lets one Dialog be refilled with new content and shown again without a second
        // show call.
        if (!tempDialog.isShowing()) {
            tempDialog.show();
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
        // 1080*5/6 = 900 px, and the height wraps the content.
        int dialogwidth = dm.widthPixels * 5 / 6;
        tempDialog.getWindow().setLayout(dialogwidth, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    public static void showDefaultDialog(Activity context, String title,
                                         String content) {
        // A new themed dialog is created on every call and replaces the earlier one in the field.
        tipDialog = new Dialog(context, R.style.MyDialog);
        if (!tipDialog.isShowing()) {
            CustomerDialog.showSubmitDialog(context, tipDialog, title, content,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancels whichever dialog the static field holds at the moment of the
                            // click.
                            tipDialog.cancel();
                        }
                    });
        } else {
            try {
                tipDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void onSingleDialogNoTitle(Context context, Dialog tempDialog,
                                             String content, String btnText, View.OnClickListener onClick) {

        showSingleDialog(context, tempDialog, content, btnText, onClick);
    }

    /**
     * 展示-无标题对话框
     *
     * @param context
     * @param tempDialog
     * @param content
     */
    private static void showSingleDialog(Context context, Dialog tempDialog,
                                         String content, String btnText, View.OnClickListener onClick) {

        View v_tip = LayoutInflater.from(context).inflate(R.layout.dialog_tip,
                null);
        LinearLayout l_tipTitle = (LinearLayout) v_tip
                .findViewById(R.id.l_dialog_tip);
        // Hides the l_dialog_tip container, and the content is centred instead.
        l_tipTitle.setVisibility(View.GONE);
        TextView tipContent = (TextView) v_tip.findViewById(R.id.txtTipContent);
        tipContent.setText(content);
        tipContent.setGravity(Gravity.CENTER);
        Button btnok = (Button) v_tip.findViewById(R.id.btn_submit);
        // Unlike the two-button dialog, btnText is applied as given, even when it is empty.
        btnok.setText(btnText);
        btnok.setOnClickListener(onClick);
        tempDialog.getWindow().setContentView(v_tip);

        tempDialogShow(context, tempDialog);
    }

    /**
     * Activity overload that takes the button label from the caller; unlike the Context overload,
     * it does not catch exceptions.
     */
    public static void showSubmitDialog(Activity context, Dialog tempDialog,
                                        String title, String content, String btnText,
                                        View.OnClickListener onClick) {

        showOnebuttonDialog(context, tempDialog, title, content, btnText,
                onClick);

    }

    /**
     * 展示-带title 中间标语 只有一个按钮的对话框
     *
     * @param context
     * @param tempDialog
     * @param title
     * @param content
     */
    private static void showOnebuttonDialog(Context context, Dialog tempDialog,
                                            String title, String content, String btnText,
                                            View.OnClickListener onClick) {

        View v_tip = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        TextView tipTitle = (TextView) v_tip.findViewById(R.id.txtTipTitle);
        tipTitle.setText(title);
        TextView tipContent = (TextView) v_tip.findViewById(R.id.txtTipContent);
        // Each backslash followed by n in content becomes a real line break; content must not be
        // null, because replace is called on it.
        tipContent.setText(content.replace("\\n", "\n"));
        LinearLayout l_tipTitle = (LinearLayout) v_tip.findViewById(R.id.l_dialog_tip);
        l_tipTitle.setVisibility(View.GONE);
        Button btnok = (Button) v_tip.findViewById(R.id.btn_submit);
        btnok.setText(btnText);
        btnok.setOnClickListener(onClick);
        tempDialog.getWindow().setContentView(v_tip);

        tempDialogShow(context, tempDialog);

    }

    /**
     * 设置成功弹窗
     */

    public static void showSetSucessDialog(Activity context, Dialog tempDialog) {

        // No texts or listeners are set on this layout, so closing the dialog is left to the
        // caller.
        View v_tip = LayoutInflater.from(context).inflate(
                R.layout.dialog_mydriver_setsucess, null);

        tempDialog.getWindow().setContentView(v_tip);

        tempDialogShow(context, tempDialog);

    }

    /**
     * 展示自定义对话框，title,content和自己定义的按钮文字
     */
    public static void showPresentationDialog(Context context, Dialog dialog, String title, String content, String btnText, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_presentation, null);
        TextView txtTipTitle = (TextView) view.findViewById(R.id.txtTipTitle);
        txtTipTitle.setText(title);
        TextView txtTipContent = (TextView) view.findViewById(R.id.txtTipContent);
        // Same line-break conversion as the one-button dialog, and content likewise must not be
        // null.
        txtTipContent.setText(content.replace("\\n", "\n"));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(btnText);
        // The only button uses the btn_cancel id but takes its label and listener from the caller.
        btn_cancel.setOnClickListener(listener);

        dialog.getWindow().setContentView(view);
        tempDialogShow(context, dialog);
    }
}
