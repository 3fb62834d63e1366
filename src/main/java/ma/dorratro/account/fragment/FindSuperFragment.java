/*
 * Inflates a cached layout and registers a touch listener with the host MainActivity that hides
 * the soft keyboard whenever a touch starts while a view has focus. The cast to MainActivity
 * requires that activity as the host.
 */
package ma.dorratro.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MainActivity;

/**
 * 发现超人的碎片
 */
public class FindSuperFragment extends Fragment{
    private View myView = null;
    private InputMethodManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (myView != null) {
            ViewParent parent = myView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        } else {
            myView = inflater.inflate(R.layout.fragment_find_super, container, false);
        }
        ((MainActivity)getActivity()).registerMyTouchListener(mTouchListener);
        return myView;
    }

    // 按下时隐藏软键盘
    private MainActivity.MyTouchListener mTouchListener=new MainActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent ev) {
            // The InputMethodManager is fetched again on each touch event.
            manager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only ACTION_DOWN hides the keyboard, and the focus and window-token checks keep
            // hideSoftInputFromWindow from being called without a token.
            if(ev.getAction()==MotionEvent.ACTION_DOWN &&getActivity().getCurrentFocus() != null){
                if(getActivity().getCurrentFocus().getWindowToken()!=null){
                    manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    };

}
