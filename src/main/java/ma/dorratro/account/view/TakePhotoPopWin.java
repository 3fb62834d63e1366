/*
 * Full-width popup from take_photo_pop with a text field, a send row and a cancel button. The
 * cancel button, a tap above pop_layout, or a touch outside the popup dismisses it. The send row
 * goes to the caller's listener, and et_content is public so that listener can read the typed
 * text.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * Description:拍照弹窗
 */
public class TakePhotoPopWin extends PopupWindow {

    private TextView btn_cancel;
    private LinearLayout ll_send;
    private View view;
    private Context mContext;
    public EditText et_content;
    public TakePhotoPopWin(Context mContext,View.OnClickListener itemsOnClick){
        view= LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop,null);
        btn_cancel= (TextView) view.findViewById(R.id.btn_cancel);
        ll_send= (LinearLayout) view.findViewById(R.id.ll_send);
        et_content= (EditText) view.findViewById(R.id.et_content);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the send row reaches the caller's listener; cancel is handled inside the popup.
        ll_send.setOnClickListener(itemsOnClick);

        //点击弹窗外部可关闭
        this.setOutsideTouchable(true);

        //点击内容区域上方时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured from pop_layout's parent. With a top of 400 px, lifting a
                // finger at y=250 dismisses the popup and at y=500 does not.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including ones that do not
                // dismiss.
                return true;
            }
        });
        this.setContentView(view);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // With a background set, the outside touches enabled above dismiss the popup. Focusability
        // lets et_content take keyboard input. The colour is black with alpha 0xb0.
        this.setBackgroundDrawable(dw);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);

    }

}
