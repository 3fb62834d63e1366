/*
 * Loading dialog themed with customDialogStyle that shows the dialog_loading layout. Back-key
 * presses are reported to an optional listener registered with setOnDialogClickBackListener.
 */
package ma.dorratro.account.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import ma.dorratro.account.R;

public class DialogLoading extends Dialog {

    /**
     * 显示的内容
     */
    private String content = "";

    public DialogLoading(Context context) {
        super(context, R.style.customDialogStyle);
    }

    private DialogLoading(Context context, int theme) {
        super(context, theme);
    }

    public DialogLoading(Context ctx, String content) {
        super(ctx, R.style.customDialogStyle);
        this.content = content;
    }

    public interface onDialogClickBackListener {
        void onDialogClickBack();
    }

    public void setOnDialogClickBackListener(onDialogClickBackListener l) {
        listener = l;
    }


    private TextView tv;
    private onDialogClickBackListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the content view is set here, the layout loads only when the dialog is first
        // created or shown.
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean fEventHandled = false;
        // Only the back key is claimed; other keys return false and are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fEventHandled = true;
            // startTracking marks the press, so Dialog's default key-up handling treats the
            // release as a back press.
            event.startTracking();
            if (listener != null)
                listener.onDialogClickBack();
        }
        return fEventHandled;
    }
}
