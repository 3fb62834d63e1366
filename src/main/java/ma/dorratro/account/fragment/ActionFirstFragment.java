/*
 * Shows the top part of an activity detail screen. onCreateView inflates the layout, initView
 * binds the views, addAction wires two click handlers, and updataView fills the views from an
 * ActionEnten. When open_id is set, the comment row reaches into the static
 * ActionDetailActivity.actionActivity: it animates the drag layout, selects tab index 2 of the
 * second fragment and refreshes the comments. Without open_id it opens LoginActivity. The name row
 * opens the publisher's profile. updataView needs the views bound in onCreateView, and the
 * name-row handler reads the actionEnten that updataView stores.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ActionDetailActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MyDataNewActivity;
import ma.dorratro.account.entity.ActionEnten;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustScrollView;
import ma.dorratro.account.view.RoundImageView;

public class ActionFirstFragment extends Fragment {
	View myView;
	RoundImageView riv_photo;
	TextView tv_drag;
	TextView tv_title;
	TextView tv_yu_money;
	TextView tv_all_money;
	TextView tv_look_num;
	TextView tv_time;
	TextView tv_adr;
	LinearLayout ll_conment;
	/**
	 * Public, so code outside the fragment can reach the scroll view directly.
	 */
	public CustScrollView sv_first;
	/**
	 * Set only by updataView; the name-row handler reads its user field, so updataView must run
	 * before that row is clicked.
	 */
	ActionEnten actionEnten;
	LinearLayout ll_name;
	TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		myView = inflater.inflate(R.layout.fragment_action_first, null);
		initView(myView);
		addAction();
		return myView;
	}

	private void addAction() {
		ll_conment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null open_id counts as logged in; only then does the click drive the
				// detail screen.
				if (GloData.getOpen_id() != null) {
					// Goes through the static actionActivity field, so ActionDetailActivity must
					// be the live host when this runs.
					ActionDetailActivity.actionActivity.draglayout
							.animTopOrBottom(
									ActionDetailActivity.actionActivity.draglayout.frameView1,
									-200);
					ActionDetailActivity.actionActivity.second_Fragment.tabLayout
							.getTabAt(2).select();
					ActionDetailActivity.actionActivity.updataComment(true);
				}else {
					
					// The "1" flag extra matches what ActionNoPayFragment sends when it routes to
					// login.
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("flag", "1");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		ll_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is on user, yet the extra sent is the entity's own uid.
				if(actionEnten.user==null){
					ToolToast.showShort("发布人信息有误");
				}else{
					Intent intent=new Intent(getActivity(),MyDataNewActivity.class);
					intent.putExtra("uid", actionEnten.uid);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				
			}
		});
	}

	private void initView(View view) {

		riv_photo = (RoundImageView) view.findViewById(R.id.riv_photo);
		tv_drag = (TextView) view.findViewById(R.id.tv_drag);
		riv_photo.setType(1);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_yu_money = (TextView) view.findViewById(R.id.tv_yu_money);
		tv_all_money = (TextView) view.findViewById(R.id.tv_all_money);
		tv_look_num = (TextView) view.findViewById(R.id.tv_look_num);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_adr = (TextView) view.findViewById(R.id.tv_adr);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		ll_conment = (LinearLayout) view.findViewById(R.id.ll_conment);
		sv_first = (CustScrollView) view.findViewById(R.id.sv_first);
		ll_name=(LinearLayout) view.findViewById(R.id.ll_name);
	}

 public void updataView(ActionEnten actionEnten){
	this.actionEnten=actionEnten;
	// The listener shows the loading drawable until the cover arrives and the default detail
	// drawable if loading fails.
	ImageLoader.ImageListener imageListener=ImageLoader.getImageListener(riv_photo, R.drawable.action_loding,R.drawable.action_detail_moren);
	HttpUtil.getImageLoader().get(actionEnten.cover,imageListener); //加载图片
	tv_title.setText(actionEnten.title);
	tv_yu_money.setText(actionEnten.prepay_cost);
	tv_all_money.setText(actionEnten.require_cost);
	tv_look_num.setText(actionEnten.view_count);
	// Example: sTime "08:00" and eTime "18:00" show as "08:00 — 18:00".
	tv_time.setText(actionEnten.sTime+" — "+actionEnten.eTime);
	// eAddress and user are written only when non-null, so a null leaves the previous text in
	// place.
	if (actionEnten.eAddress!=null) {
		tv_adr.setText(actionEnten.eAddress);
	}
	if (actionEnten.user!=null) {
		tv_name.setText(actionEnten.user.nickname);
	}
	
 }
}
