/*
 * Shows a list of follow relationships (AttentionInfo), with each user's avatar, nickname, sex
 * icon, signature and a follow-state button, and lets the user follow or unfollow from the row
 * once GloData holds an open id. The button works from a three-state string on the row's user:
 * "addFoucs" calls AddAttention, while "foucsed" and "eachFocus" go through a confirmation dialog
 * to CancelAttention. Both requests run through HttpUtil with Volley listeners. They post their
 * result to mHandler, update the in-memory record or list, send the "send" broadcast when
 * MyDataNewActivity.isVisable is false, and redraw. The caller-set type field decides whether an
 * unfollowed row is removed (type 2) or just reset, and which id a row tap falls back to.
 */
package ma.dorratro.account.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MyDataNewActivity;
import ma.dorratro.account.entity.AttentionInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.MyDialog;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount returns 0 until setList replaces it; the replacement is kept by
	 * reference and is changed by CancelAttention.
	 */
	private List<AttentionInfo> list = new ArrayList<AttentionInfo>();

	/**
	 * Read in the row click and the unfollow result: 2 picks follow_who as the fallback uid and
	 * removes unfollowed rows; any other value picks who_follow and keeps the row.
	 */
	private int type;

	/**
	 * A Handler made with no arguments uses the Looper of the thread that builds the adapter; the
	 * request callbacks post their list changes to it before calling notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Action string of the intent that SendBroadCast sends.
	 */
	final private String ATTENTION = "send";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AttentionAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		registerBoradcastReceiver();
	}

	public List<AttentionInfo> getList() {
		return list;
	}

	public void setList(List<AttentionInfo> list) {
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
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_attention, null);

			holder.iv_image = (RoundImageView) convertView.findViewById(R.id.iv_attention_img);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_adapter = (LinearLayout) convertView.findViewById(R.id.ll_adapter);

			holder.rl_add_attention = (RelativeLayout) convertView.findViewById(R.id.rl_add_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Not cached in the ViewHolder, so it is looked up again on every bind.
		final ImageView iv_attention = (ImageView) convertView.findViewById(R.id.iv_mutual_attention);
		final AttentionInfo attentionInfo = list.get(position);

		// The follow button is hidden when the current user's uid matches either side of the
		// relationship. With no open id it stays visible, so a tap leads to the login screen.
		if (GloData.getOpen_id() != null) {
			if (GloData.getUserInfo().getUid().equals(attentionInfo.follow_who) || GloData.getUserInfo().getUid().equals(attentionInfo.who_follow)) {
				holder.rl_add_attention.setVisibility(View.GONE);
			} else {
				holder.rl_add_attention.setVisibility(View.VISIBLE);
			}
		} else {
			holder.rl_add_attention.setVisibility(View.VISIBLE);
		}
		holder.ll_adapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyDataNewActivity.class);

				// Opens the profile of the row's user uid when it is present. When that uid is
				// null it falls back by type: for example, with type 2 and a null uid the extra is
				// follow_who; with any other type it is who_follow.
				if (type == 2) {
					if (attentionInfo.user.getUid() == null) {
						intent.putExtra("uid", attentionInfo.follow_who);
					} else {
						intent.putExtra("uid", attentionInfo.user.getUid());
					}
				} else {
					if (attentionInfo.user.getUid() == null) {
						intent.putExtra("uid", attentionInfo.who_follow);
					} else {
						intent.putExtra("uid", attentionInfo.user.getUid());
					}
				}
				context.startActivity(intent);
			}
		});
		// The Volley image listener shows the gray color resource while the avatar256 URL loads
		// and if it fails; rows with no avatar object get the default drawable instead.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_image, R.color.gray, R.color.gray);
		if (list.get(position).user.avtar != null) {
			HttpUtil.getImageLoader().get(list.get(position).user.avtar.avatar256, listener);
		} else {
			holder.iv_image.setImageResource(R.drawable.myphoto);
		}
		if (list.get(position).user.getNickname() != null) {

			holder.nickName.setText(list.get(position).user.getNickname());
		}
		// A sex of "1" or "2" picks a matching icon, and any other non-null value picks the
		// unspecified icon; a null sex leaves the icon unchanged.
		if (list.get(position).user.getSex() != null) {
			if (list.get(position).user.getSex().equals("1")) {
				holder.iv_sex.setImageDrawable(context.getResources().getDrawable(R.drawable.boy));
			} else if (list.get(position).user.getSex().equals("2")) {
				holder.iv_sex.setImageDrawable(context.getResources().getDrawable(R.drawable.girl));
			} else {
				holder.iv_sex.setImageDrawable(context.getResources().getDrawable(R.drawable.unspecified));
			}
		}
		if (list.get(position).user.getSignature() != null) {
			holder.content.setText(list.get(position).user.getSignature());
		} else {
			holder.content.setText("本人没有名、何来个性签");

		}

		// getIs_follow must be non-null here, because equals is called on it.
		if (list.get(position).user.getIs_follow().equals("eachFocus")) {
			iv_attention.setImageResource(R.drawable.each_focus);
		} else if (list.get(position).user.getIs_follow().equals("foucsed")) {
			iv_attention.setImageResource(R.drawable.already_focus);
		} else if (list.get(position).user.getIs_follow().equals("addFoucs")) {
			iv_attention.setImageResource(R.drawable.add_focus);
		}
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		holder.rl_add_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an open id a tap goes to LoginActivity with flag "1". With one, the two
				// followed states ask for confirmation and "addFoucs" follows directly; each
				// action first checks network access.
				if (GloData.getOpen_id() != null) {
					if (list.get(position).user.getIs_follow().equals("eachFocus")) {
						if (NetworkUtils.isAccessNetwork(context)) {
							ShowDialog(list.get(position));
						} else {
							ToolToast.showShort("请检查网络");
						}
					} else if (list.get(position).user.getIs_follow().equals("foucsed")) {
						if (NetworkUtils.isAccessNetwork(context)) {
							ShowDialog(list.get(position));
						} else {
							ToolToast.showShort("请检查网络");
						}
					} else if (list.get(position).user.getIs_follow().equals("addFoucs")) {
						if (NetworkUtils.isAccessNetwork(context)) {
							AddAttention(list.get(position));
						} else {
							ToolToast.showShort("请检查网络");
						}
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("flag", "1");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * The left button checks the network and calls CancelAttention, passing the dialog along so it
	 * is dismissed only after the server reports success. The right button just dismisses it.
	 */
	public void ShowDialog(final AttentionInfo attentionInfo) {
		MyDialog dialog = new MyDialog(context, R.style.MyDialog, "确定取消关注吗?", "确定", "取消", "", false, new MyDialog.DialogClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onLeftBtnClick(final Dialog dialog, EditText et_orderNo) {
				if (NetworkUtils.isAccessNetwork(context)) {
					CancelAttention(attentionInfo, dialog);
				} else {
					ToolToast.showShort("请检查网络");
				}
			}
		});
		dialog.show();
	}

	public void CancelAttention(final AttentionInfo attentionInfo, final Dialog dialog) {
		Map<String, String> map = new HashMap<String, String>();
		String mid = null;
		// The target id prefers follow_who and falls back to who_follow when follow_who is null.
		if (attentionInfo.follow_who == null) {
			mid = attentionInfo.who_follow;
		} else {
			mid = attentionInfo.follow_who;
		}
		map.put("appkey", GloData.getAppKey());
		map.put("open_id", GloData.getOpen_id());
		map.put("mid", mid);
		HttpUtil.start("http://www.dorratro.example/index.php?s=api/unfollow", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					final JSONObject jsonObject = new JSONObject(response);
					// Only a status of "1" changes anything. Any other status, or a JSON error,
					// which is only logged, leaves the dialog open and the row unchanged.
					if (jsonObject.getString("status").equals("1")) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								// With type 2 the record leaves the list, so the row disappears on
								// redraw; otherwise the row stays and its button goes back to the
								// add state.
								if (type == 2) {
									list.remove(attentionInfo);
								} else {
									attentionInfo.user.setIs_follow("addFoucs");
								}
								// The broadcast is sent only while MyDataNewActivity.isVisable is
								// false.
								if (!MyDataNewActivity.isVisable) {
									SendBroadCast();
								}
								notifyDataSetChanged();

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
				// On a transport error the dialog stays open, so the user can confirm again.
				ToolToast.showShort("操作失败，请重试");
			}
		});
	}

	private void AddAttention(final AttentionInfo attentionInfo) {
		Map<String, String> map = new HashMap<String, String>();
		String uid = null;
		// The same id choice as CancelAttention, sent under the key "uid" rather than "mid".
		if (attentionInfo.follow_who == null) {
			uid = attentionInfo.who_follow;
		} else {
			uid = attentionInfo.follow_who;
		}
		map.put("appkey", GloData.getAppKey());
		map.put("open_id", GloData.getOpen_id());
		map.put("uid", uid);
		HttpUtil.start("http://www.dorratro.example/index.php?s=api/forum/follow", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						// The server's follow_status sets the new state: 1 gives "foucsed", and
						// any other number, for example 2, gives "eachFocus".
						final int follow_status = jsonObject.getJSONObject("content").getInt("follow_status");
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								if (follow_status == 1) {
									attentionInfo.user.setIs_follow("foucsed");
								} else {
									attentionInfo.user.setIs_follow("eachFocus");
								}
								final Toast toast = Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT);
								toast.show();
								// The timer cancels the toast after 500 ms, which is shorter than
								// LENGTH_SHORT. It then cancels itself so its thread ends.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										toast.cancel();
										timer.cancel();
									}
								}, 500);
								if (!MyDataNewActivity.isVisable) {
									SendBroadCast();
								}
								notifyDataSetChanged();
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
				ToolToast.showShort("操作失败，请重试");
			}
		});
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ATTENTION);
	}

	public void SendBroadCast() {
		// A plain broadcast of the "send" action with no extras.
		Intent mIntent = new Intent(ATTENTION);
		context.sendBroadcast(mIntent);
	}

	class ViewHolder {
		TextView nickName;
		TextView content;
		RoundImageView iv_image;
		ImageView iv_sex;

		RelativeLayout rl_add_attention;
		LinearLayout ll_adapter;

	}

}
