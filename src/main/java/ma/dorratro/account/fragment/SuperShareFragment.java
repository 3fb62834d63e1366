/*
 * Shows a fixed layout and keeps the inflated view in myView for the instance's lifetime,
 * returning that same view on every onCreateView call.
 */
package ma.dorratro.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ma.dorratro.account.R;

public class SuperShareFragment extends Fragment implements View.OnClickListener {

    private View myView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (myView != null) {
            ViewParent parent = myView.getParent();
            // A cached view may still be attached to a parent from an earlier call; it is detached
            // first so the framework can attach it again.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        } else {
            myView = inflater.inflate(R.layout.fragment_super_share, container, false);
        }
        return myView;
    }

    @Override
    public void onClick(View v) {

    }



}
