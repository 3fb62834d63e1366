/*
 * Binds a list of SearchDaRen results to rows of R.layout.item_daren_search. Each row has an
 * avatar, a name, a signature line and a follow icon. getView fills a row from the entry at its
 * position. It wires the icon's click to sendGuanzhu when GloData.getOpen_id() is non-null, or to
 * LoginActivity otherwise. sendGuanzhu posts to the addFollow endpoint through HttpUtil. On status
 * "1" it flips the entry's is_follow between "0" and "1", updates the icon and broadcasts
 * "update_pinglun". setList replaces the list without notifying, so callers refresh the view
 * themselves.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.SearchDaRenActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SearchDaRen;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DaRenSearchAdapter extends BaseAdapter {
	/*************	定义变量区域	**********************/
	private Context mContext;   //上下文
	private LayoutInflater mInflater;

	/**
	 * Starts empty, so getCount returns 0 before setList. setList stores the caller's list object
	 * itself, so later edits through that list show on the next redraw.
	 */
	private List<SearchDaRen> list = new ArrayList<SearchDaRen>();

	
	private boolean isShow = false;
	
	public DaRenSearchAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public List<SearchDaRen> getList() {
		return list;
	}

	public void setList(List<SearchDaRen> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Each row is inflated once and its child views are cached in a ViewHolder on the tag.
		// Recycled rows take the else branch and skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_daren_search, null);
			holder.qian_ming = (TextView) convertView.findViewById(R.id.qianming);

			holder.icon_dynic_user = (RoundImageView) convertView
					.findViewById(R.id.icon_dynic_user);
			
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.is_guanzhu = (ImageView) convertView.findViewById(R.id.is_guanzhu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchDaRen daRen = list.get(position);
		
		// Any is_follow value other than "0", null included, shows the guanzhu_yes icon.
		if("0".equals(daRen.getIs_follow())){
			holder.is_guanzhu.setImageResource(R.drawable.guanzhu_no);
		}else{
			holder.is_guanzhu.setImageResource(R.drawable.guanzhu_yes);
		}
		
		// 在搜索界面当搜索条件包含自己时候设置自己的 跟随按钮不见
		if (GloData.getOpen_id() != null
				&& GloData.getUser_uid().equals(daRen.getId())) {
			holder.is_guanzhu.setVisibility(View.GONE);
		} else {
			holder.is_guanzhu.setVisibility(View.VISIBLE);
		}
		
		final  ImageView followIcon = holder.is_guanzhu ;
		// The row's current entry is stored on the icon. This lets the network callback check, by
		// identity, whether this possibly recycled icon still shows the same entry before
		// repainting it.
		followIcon.setTag(daRen);
		// 关注
		holder.is_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (GloData.getOpen_id() != null) {
					// is_follow is read at click time and passed along. The callback therefore
					// flips relative to the state the user saw when clicking.
					String isGuanzhu = list.get(position).getIs_follow();
					sendGuanzhu(list.get(position).getId(), position, followIcon,
							isGuanzhu);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("flag", "1");
					SearchDaRenActivity.isGuanzhu = true;
					mContext.startActivity(intent);
				}
			}
		});
		/*********************搜索结果达人设置图标以及名称********************/
		holder.user_name.setText(daRen.getUser_name());
		daRen.getQianming();
		//当签名为null、空时，进行固定设置，否则显示签名
		if (TextUtils.isEmpty(daRen.getQianming())){
			holder.qian_ming.setText("这人很懒，什么都没有留下...");
		}else{
			holder.qian_ming.setText(daRen.getQianming());
		}

		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				holder.icon_dynic_user, R.color.gray, R.color.gray);

		if(daRen.getAvatar()!= null)
		{
			if(daRen.getAvatar().startsWith(".")){
				String url = daRen.getAvatar().toString().trim()
						.substring( 1,daRen.getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travel.example"+url, listeners);
				// The absolute URL is written back to the entry. Later binds of the same entry
				// then take the else branch and load it directly.
				daRen.setAvatar("http://www.travel.example"+url);
			}
			else{
				HttpUtil.getImageLoader().get(daRen.getAvatar(), listeners);
			}
		}
		else
		{
			// A null avatar shows the local myphoto drawable and starts no network load.
			holder.icon_dynic_user.setImageResource(R.drawable.myphoto);
		}

		return convertView;
	}

	 Handler mHandler;
	 /**
	  * Sends one request for follow_id with the app key and the current user id. This adapter uses
	  * the same endpoint for both directions, and the local state flips only after the server
	  * answers status "1".
	  */
	 private void sendGuanzhu(final String follow_id, final int position,
				final ImageView is_guanzhu,final String isGuanzhu) {
			// A new Handler is bound to the calling thread's Looper. Clicks arrive on the main
			// thread, so the posted runnables run there as well.
			mHandler = new Handler();
			Map<String, String> map = new HashMap<String, String>();
			map.put("appkey", GloData.getAppKey());
			map.put("user_id", GloData.getUser_uid());
			map.put("follow", follow_id);

			HttpUtil.start("http://api.travel.example/addFollow", map, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						if (jsonObject.getString("status").equals("1")) {
							// Reading "msg" throws JSONException if the key is absent. The catch
							// below then swallows it, and no local update happens.
							jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {

									if (is_guanzhu != null) {
										Intent intent = new Intent();
										intent.setAction("update_pinglun");
										mContext.sendBroadcast(intent);
										
										if ("0".equals(isGuanzhu)) {
											// Identity check: if the icon was recycled for another
											// entry, only the list entry changes, and the icon
											// gets its state from the next getView.
											if (is_guanzhu.getTag() == list.get(position))
											is_guanzhu
													.setImageResource(R.drawable.guanzhu_yes);
											
											list.get(position).setIs_follow("1");
											
										} else {
											if (is_guanzhu.getTag() == list.get(position))
											is_guanzhu
													.setImageResource(R.drawable.guanzhu_no);
											list.get(position).setIs_follow("0");
										}
									}
								}
							});

						} else {
							// For any status other than "1", the server's msg text is shown as a
							// short toast on the handler's thread.
							final String error = jsonObject.getString("msg");
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(mContext, error,
											Toast.LENGTH_SHORT).show();
								}
							});

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				// Transport errors change nothing and show nothing.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	/**************定义自定义控件***************************/
	class ViewHolder {
		RoundImageView icon_dynic_user;
		TextView user_name;
		TextView dynamic_content;
		TextView qian_ming;
		ImageView is_guanzhu;
	}
		
	}
