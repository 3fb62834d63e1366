/*
 * List adapter for the user's saved goods. Each row shows a thumbnail, name, rental and deposit,
 * plus an icon that removes the item from the saved list. Tapping the icon opens a confirm dialog
 * whose left button calls deleteCollection. That method posts the goodsId with the login token and
 * uid. On retcode "0" it removes that Goods from the list and refreshes the rows on the main
 * thread. The list is handed out through getList and replaced through setList, so a removal is
 * seen by any holder of the same reference.
 */
package com.dorratro.ma.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.Goods;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * setList swaps this reference without refreshing, so callers must call notifyDataSetChanged
	 * after replacing it.
	 */
	private List<Goods> list = new ArrayList<Goods>();
	private Handler mHandler = new Handler();

	public CollectionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<Goods> getList() {
		return list;
	}

	public void setList(List<Goods> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one after a removal.
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = inflater.inflate(R.layout.item_collection, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		ImageView iv_sc = (ImageView) view.findViewById(R.id.iv_sc);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_yajin = (TextView) view.findViewById(R.id.tv_yajin);
		final Goods goods = list.get(position);
		// A null entry still yields a row, but it keeps the layout's default content and has no
		// click handler.
		if (goods != null) {
			// The thumb value is treated as a path below the shop host and appended to it.
			HttpUtil.loadImage("http://shop.example/"+goods.thumb, iv_pic);
			tv_name.setText(goods.goodsName);
			// Rental and deposit are shown as received, with "元" appended.
			tv_money.setText(goods.rental + "元");
			tv_yajin.setText(goods.deposit + "元");
			iv_sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog("您确定要取消该收藏吗?", goods);
				}
			});
		}
		return view;
	}

	private void deleteCollection(final Goods goods) {
		CustomProgressDialogs.startDialogs(context, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goods.goodsId);
		HttpUtil.start(
				URLDefind.DELETE_COLLECTION + "&token="
						+ GloData.getLoginInfo().getToken() + "&uid="
						+ GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						try {
							System.out.println(dataStr+"==================");
							JSONObject jsonObject = new JSONObject(dataStr);
							final String retcode = jsonObject
									.getString("retcode");
							if (!retcode.equals("0")) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "取消收藏失败", Toast.LENGTH_LONG)
												.show();
									}
								});
							} else if (retcode.equals("0")) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Runs on the main thread, so the list changes only where
										// the ListView reads it. remove(Object) drops the first
										// entry that Goods.equals matches.
										list.remove(goods);
										notifyDataSetChanged();
										Toast.makeText(context, "操作成功", Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "取消收藏失败", Toast.LENGTH_LONG).show();
								}
							});
						} finally {
							// Posted after the success, error-code and parse-failure branches
							// alike, so the dialog started in deleteCollection closes in each
							// case.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
								}
							});
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "取消收藏失败", Toast.LENGTH_LONG).show();
								CustomProgressDialogs.stopDialogs();
							}
						});
					}
				});
	}

	/**
	 * The left button deletes and then dismisses; the right button only dismisses. The EditText
	 * passed to the left-button callback is not used here.
	 */
	public void showDialog(String msg, final Goods goods) {
		new MyDialog(context, R.style.MyDialog, msg, "确定", "取消", "",
				false,
				new MyDialog.DialogClickListener() {
					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.cancel();
					}
					@Override
					public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {
						deleteCollection(goods);
						dialog.cancel();
					}
					
				}).show();
	}
}
