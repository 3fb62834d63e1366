/*
 * Binds DaRenGuanZhu users to rows of R.layout.item_golf_friend with an avatar, nickname,
 * signature and follow icon. A click on the icon first checks connectivity through NetworkUtils.
 * It then opens LoginActivity when GloData.getOpen_id() is null, or calls toggleFollow otherwise.
 * toggleFollow posts to the addFollow endpoint. When status is "1", it flips the item's is_follow
 * on the handler's thread, repaints the icon if it still belongs to the item, refreshes the
 * adapter and asks SearchGolfFriendActivity.pulldata, when set, to reload. setList replaces the
 * list and refreshes at once.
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
import ma.dorratro.account.activity.SearchGolfFriendActivity;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends BaseAdapter {
	
	
	private List<DaRenGuanZhu> mLists = new ArrayList<DaRenGuanZhu>();
	
	/**
	 * Built with the adapter, so it posts to the thread that constructed the adapter. Network
	 * callbacks use it to touch views and show toasts.
	 */
	private Handler mHandler = new Handler();
	
	private Context mContext;

	private final LayoutInflater mInflater;
	/**
	 * The caller's list is stored, not copied, so changes made through it appear on the next
	 * notifyDataSetChanged.
	 */
	public FriendAdapter(Context context,List<DaRenGuanZhu> mLists) {
		mContext = context;

		mInflater = LayoutInflater.from(context);
		this.mLists = mLists;
		
	}
	

	public void setList(List<DaRenGuanZhu> mLists) {
		this.mLists = mLists;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_golf_friend, null);
			holder = new ViewHolder();
			holder.iv_logo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_golf_name = (TextView) convertView.findViewById(R.id.tv_golf_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_guanzhu = (ImageView) convertView.findViewById(R.id.iv_guanzhu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DaRenGuanZhu item = mLists.get(position);

		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				holder.iv_logo, R.drawable.group, R.drawable.group);

		if(item.getAvatar() != null)
		{
			if(item.getAvatar().startsWith(".")){
				String url = item.getAvatar().toString().trim()
						.substring( 1,item.getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travel.example"+url, listeners);
				item.setAvatar("http://www.travel.example"+url);
			}else{
				HttpUtil.getImageLoader().get(item.getAvatar(), listeners);
			}
			

		}else{
			HttpUtil.getImageLoader().get("", listeners);
		}

		holder.tv_golf_name.setText(item.getNickname());

		if(TextUtils.isEmpty(item.getQianming())){
			holder.tv_content.setText("这个家伙很懒，什么都没有留下");
		}else{
			holder.tv_content.setText(item.getQianming());
		}
		
		// Only "0" shows add_friend; any other value, null included, shows add_friended.
		if("0".equals(item.getIs_follow())){
			holder.iv_guanzhu.setImageResource(R.drawable.add_friend);
		}else{
			
			holder.iv_guanzhu.setImageResource(R.drawable.add_friended);
		}
		
		final ViewHolder finalHolder = holder;
		// Tagging the icon with its item lets toggleFollow's callback tell whether the row was
		// recycled for another item before repainting.
		holder.iv_guanzhu.setTag(item);
		holder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without network access a toast is shown and nothing is sent, whatever the login
				// state.
				if(NetworkUtils.isAccessNetwork(mContext)){
					if(GloData.getOpen_id() == null){
						Intent intent = new Intent(mContext,LoginActivity.class);
						intent.putExtra("flag", "1");
						mContext.startActivity(intent);
					}else{
						toggleFollow(item,finalHolder.iv_guanzhu);
					}
				}else{
					Toast.makeText(mContext, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		return convertView;
	}



	/**
	 * The direction is decided when the reply arrives, from the item's is_follow at that moment:
	 * "0" becomes "1", and any other value becomes "0". The request itself is the same either way.
	 */
	private void toggleFollow(final DaRenGuanZhu item, final ImageView iv_guanzhu) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("follow", item.getId());
		
		HttpUtil.start("http://api.travel.example/addFollow", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("status").equals("1")) {
						// A missing "msg" key throws JSONException, which is caught below, so even
						// a status of "1" then changes nothing.
						jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if("0".equals(item.getIs_follow())){
									item.setIs_follow("1");
									if (iv_guanzhu.getTag() == item)
									iv_guanzhu.setImageResource(R.drawable.add_friended);
								}else{
									item.setIs_follow("0");
									if (iv_guanzhu.getTag() == item)
									iv_guanzhu.setImageResource(R.drawable.add_friend);
								}								
								// Redrawing all visible rows lets a recycled icon pick up the new
								// state through getView even when the tag check above skipped it.
								FriendAdapter.this.notifyDataSetChanged();
								//刷新搜索数据
								if(SearchGolfFriendActivity.pulldata!=null){
									SearchGolfFriendActivity.pulldata.pullData();
								}
							}
						});

					} else {
						// Only when the trimmed server message equals one fixed text is a toast
						// shown; every other failure message is dropped.
						final String error = jsonObject.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(error.trim().equals("不能关注自己")){
									Toast.makeText(mContext, "不能添加自己", Toast.LENGTH_SHORT).show();
								}
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport failures show a network-error toast, posted to the handler's thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
						
					}
				});
				
				
			}
		});
	
	}


	class ViewHolder {
		RoundImageView iv_logo;
		TextView tv_golf_name;
		TextView tv_content;
		ImageView iv_guanzhu;
	}
}
