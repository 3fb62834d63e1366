/*
 * Dialog that shows a list from the dialog_coverdialog layout, pinned to the bottom centre of the
 * window. The caller supplies the list's adapter and item click handler once the dialog has been
 * created.
 */
package ma.dorratro.account.view.refresh;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ma.dorratro.account.R;

public class QuanZiDialog extends Dialog {
    private ListView lv_addressdialog;

    public QuanZiDialog(Context context) {
        super(context, R.style.addressdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coverdialog);
        lv_addressdialog = (ListView) findViewById(R.id.lv_addressdialog);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(attributes);
    }

    /**
     * The list field is only set in onCreate, which runs on show() or create(). Before that, this
     * method and setOnItemClickListener throw NullPointerException.
     */
    public void setAdapter(BaseAdapter adapter) {
        lv_addressdialog.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_addressdialog.setOnItemClickListener(onItemClickListener);
    }
}
