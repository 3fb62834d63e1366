package ma.dorratro.account.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * 确认对话框：一段提示、左右两个按钮，需要时带一个输入框。
 * 左按钮（如"确定"）回调 onLeftBtnClick 并带上输入框，右按钮（如"取消"）回调 onRightBtnClick；
 * 按钮文字为空时不显示该按钮。两个包（ma 与 com.dorratro.ma）共用这一个类。
 */
public class MyDialog extends Dialog {

    private final String content;
    private final String leftText;
    private final String rightText;
    private final String hint;
    private final boolean showEdit;
    private final DialogClickListener listener;

    /**
     * @param theme     对话框样式，如 R.style.MyDialog
     * @param content   提示文字
     * @param leftText  左按钮文字
     * @param rightText 右按钮文字
     * @param hint      输入框的提示文字
     * @param showEdit  是否显示输入框
     */
    public MyDialog(Context context, int theme, String content, String leftText, String rightText,
                    String hint, boolean showEdit, DialogClickListener listener) {
        super(context, theme);
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.hint = hint;
        this.showEdit = showEdit;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_my_dialog);
        ((TextView) findViewById(R.id.my_dialog_msg)).setText(content);
        final EditText editText = (EditText) findViewById(R.id.my_dialog_edit);
        if (showEdit) {
            editText.setVisibility(View.VISIBLE);
            editText.setHint(hint);
        }
        TextView left = (TextView) findViewById(R.id.my_dialog_left);
        TextView right = (TextView) findViewById(R.id.my_dialog_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        right.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        // 两个按钮都在时中间才有竖线
        findViewById(R.id.my_dialog_line).setVisibility(
                TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftBtnClick(MyDialog.this, editText);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightBtnClick(MyDialog.this);
            }
        });
    }

    public interface DialogClickListener {
        void onRightBtnClick(Dialog dialog);

        void onLeftBtnClick(Dialog dialog, EditText editText);
    }
}
