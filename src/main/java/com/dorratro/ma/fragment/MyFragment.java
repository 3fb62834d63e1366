/*
 * Shows the account page: a header with nickname and phone, plus rows that open account screens.
 * onResume refreshes the header from GloData each time the fragment becomes visible, so coming
 * back from a login screen updates it. Every row click checks GloData.getLoginInfo(): when it is
 * null the user is sent to LoginActivity instead of the row's own screen.
 */
package com.dorratro.ma.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorratro.ma.ChangeInfoActivity;
import com.dorratro.ma.FeedBackActivity;
import com.dorratro.ma.LoginActivity;
import com.dorratro.ma.MyCollectionActivity;
import com.dorratro.ma.MyOrderActivity;
import com.dorratro.ma.MyOrderCodeActivity;
import com.dorratro.ma.PassWordManagerActivity;
import com.dorratro.ma.SetActivity;
import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.view.RoundImageView;

import ma.dorratro.account.R;

public class MyFragment extends Fragment implements View.OnClickListener {
	private LinearLayout ll_head;
	private LinearLayout ll_set;
	private LinearLayout ll_myorder;
	private LinearLayout ll_myorderma;
	private LinearLayout ll_password;
	private LinearLayout ll_yijian;
	private LinearLayout ll_collection;
	private RoundImageView iv_head;
	private TextView tv_phone;
	private TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_shop_my, null);
		// Looks up the views and wires their clicks before the view is returned, since onResume
		// reads tv_name and tv_phone.
		init(view);
		return view;
	}
	
	@Override
	public void onResume() {
		// Appending "" turns each returned value into a String for setText. When logged out the
		// name line is hidden and the phone line shows a please-log-in prompt.
		if(GloData.getLoginInfo()!=null)
		{
		tv_name.setVisibility(View.VISIBLE);
		tv_name.setText(GloData.getLoginInfo().getUser().getNickname()+"");
		tv_phone.setText(GloData.getLoginInfo().getUser().getMobile()+"");
	
		}
		else {
			tv_name.setVisibility(View.GONE);
			tv_phone.setText("您未登录,请先登录!");
			
		}
		super.onResume();
	}

	/**
	 * Binds every row to this fragment as its click listener; iv_head is looked up but given no
	 * listener.
	 */
	private void init(View view) {
		ll_myorder = (LinearLayout) view.findViewById(R.id.ll_myorder);
		ll_myorderma = (LinearLayout) view.findViewById(R.id.ll_myorderma);
		ll_password = (LinearLayout) view.findViewById(R.id.ll_password);
		ll_yijian = (LinearLayout) view.findViewById(R.id.ll_yijian);
		ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
		ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
		iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
		tv_phone = (TextView)view.findViewById(R.id.tv_phone);
		tv_name = (TextView)view.findViewById(R.id.tv_name);
		ll_collection = (LinearLayout)view.findViewById(R.id.ll_collection);

		ll_collection.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		ll_head.setOnClickListener(this);
		ll_myorder.setOnClickListener(this);
		ll_myorderma.setOnClickListener(this);
		ll_password.setOnClickListener(this);
		ll_yijian.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Stays null for any view id not matched below, and then nothing is started.
		Intent intent = null;
		switch (v.getId()) {
		// ll_head leads to ChangeInfoActivity when logged in; each of the other cases follows the
		// same login-or-LoginActivity pattern for its own screen.
		case R.id.ll_head:
			if(GloData.getLoginInfo()!=null){
			intent = new Intent(getActivity(), ChangeInfoActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_set:
			if(GloData.getLoginInfo()!=null){
			 intent = new Intent(getActivity(), SetActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_myorder:
			if(GloData.getLoginInfo()!=null){
			intent = new Intent(getActivity(), MyOrderActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_myorderma:
			if(GloData.getLoginInfo()!=null){
			intent = new Intent(getActivity(), MyOrderCodeActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_password:
			if(GloData.getLoginInfo()!=null){
			intent = new Intent(getActivity(), PassWordManagerActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_yijian:
			if(GloData.getLoginInfo()!=null){
			 intent = new Intent(getActivity(), FeedBackActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_collection:
			if(GloData.getLoginInfo()!=null){
			intent = new Intent(getActivity(), MyCollectionActivity.class);
			}
			else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;

		}
		if (intent != null)
			this.startActivity(intent);
	}

}
