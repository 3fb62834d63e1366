/*
 * Lists IncludeYouJiInfo entries by title, each with an include button, and sends an include
 * request when the button is tapped on an entry whose status is still null. recordAdd posts form
 * data through HttpUtil.start with the group id given earlier to setQuanZi_id. When the response
 * status is "1", it posts back through a Handler to mark the entry, refresh the list, show a toast
 * and set static flags on the fragment classes. A null status means not yet included, and any
 * non-null value means included.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.IncludeYouJiInfo;
import ma.dorratro.account.entity.QuanZiZjc;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.fragment.FragmentLine;
import ma.dorratro.account.fragment.FragmentTicket;
import ma.dorratro.account.fragment.FragmentYouJi;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncludeYouJidapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<IncludeYouJiInfo> datas = new ArrayList<IncludeYouJiInfo>();
	/**
	 * This group id is sent with every include request and stays null until setQuanZi_id is
	 * called.
	 */
	private String quanzi_id;
	
	public IncludeYouJidapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<IncludeYouJiInfo> list) {
		datas = list;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_write_youji, null);
			holder.tv_youji_name = (TextView) convertView
					.findViewById(R.id.tv_youji_name);
			holder.include_is = (ImageView) convertView
					.findViewById(R.id.include_is);
			holder.rll_youji = (RelativeLayout) convertView
					.findViewById(R.id.rll_youji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(datas.get(position).getStatus() == null){
			holder.include_is.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.button_include));
		}else {
			holder.include_is.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.button_include_is ));
		}
		holder.tv_youji_name.setText(datas.get(position).getTitle());
		holder.include_is.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The status changes only after the server confirms, so each tap made before the
				// reply arrives sends another request.
				if(datas.get(position).getStatus() == null){
					recordAdd(datas.get(position).getId(),datas.get(position));
				}else{
					Toast.makeText(
							mContext,
							"不能重复收录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		return convertView;
	}
	
	class ViewHolder {
		TextView tv_youji_name;
		ImageView include_is;//收录状态
		RelativeLayout rll_youji;
	}
	/**
	 * Created when the field is initialised, so it is bound to the looper of the thread that
	 * constructs the adapter. The success callback posts through it to change views and adapter
	 * state on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 收录
	 */
	private void recordAdd(String id,final IncludeYouJiInfo includeYouJiInfo) {
		String subtime = System.currentTimeMillis() + "";
		// Keeps the first ten digits of the millisecond clock, which for a 13-digit value gives
		// whole seconds, then subtracts 8 * 3600 = 28800. For example, "1700000000123" gives
		// 1700000000 and then 1699971200.
		subtime = subtime.substring(0, 10);
		long create_time = Long.parseLong(subtime) - 8 * 3600;
		Map<String, String> data = new HashMap<String, String>();
		data.put("appkey", GloData.getAppKey());
		data.put("function", "setInclude");
		data.put("type", "3");
		data.put("product_id", id);
		data.put("group_id", quanzi_id);
		data.put("time", create_time + "");

		HttpUtil.start("http://data.site-two.example/getFunction", data,
				new Response.Listener<String>() {
					private QuanZiZjc quanzi;
					private JSONArray jsonContent;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("1")) {
								// The value is discarded, but a missing content key throws
								// JSONException and skips the update below.
								object.getString("content");
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										includeYouJiInfo.setStatus("1");
										notifyDataSetChanged();
										Toast.makeText(mContext, "收录成功", Toast.LENGTH_SHORT)
										.show();
										// Only the YouJi flag becomes true; the ticket, line and
										// DongTai flags, all static fields on their fragment
										// classes, are cleared.
										FragmentTicket.isquanz_ticket = false;
										FragmentLine.isquanz_line = false;
										FragmentYouJi.isquanz_youji = true;
										FragmentDongTai.isquanzi_dongtai = false;
									}
								});
								
							}
						} catch (JSONException e) {
							// A parse error or a status other than "1" leaves the entry unchanged
							// and shows nothing, and the empty error listener ignores network
							// errors.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	public void setQuanZi_id(String quanzi_id) {
		this.quanzi_id = quanzi_id;
	}
}
