/*
 * Dialog showing a title and a list at the bottom centre of the screen in the addressdialog style;
 * the caller supplies the title, the adapter and the item listener.
 */
package ma.dorratro.account.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ma.dorratro.account.R;

public class ZhengHaoDialog extends Dialog {

    private ListView lv_addressdialog;
    private TextView title;
    private String titleName;

    public ZhengHaoDialog(Context context, String titleName) {
        super(context, R.style.addressdialog);
        // The title is stored and applied in onCreate, because the title view does not exist until
        // then.
        this.titleName=titleName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addressdialog);
        lv_addressdialog = (ListView)findViewById(R.id.lv_addressdialog);
        title = (TextView)findViewById(R.id.title);
        title.setText(titleName);
        Window win = this.getWindow();
        //显示在底部居中
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity with horizontal centring anchors the window to the bottom edge of the
        // screen.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        win.setAttributes(params);
    }

    /**
     * lv_addressdialog is assigned only in onCreate, which runs on the first show or create, so
     * this method and setOnItemClickListener need that call first.
     */
    public void setAdapter(BaseAdapter adapter){
        lv_addressdialog.setAdapter(adapter);
    }

    public void  setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        lv_addressdialog.setOnItemClickListener(onItemClickListener);
    }
}
