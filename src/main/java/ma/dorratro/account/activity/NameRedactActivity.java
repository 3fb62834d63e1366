/*
 * Lets the signed-in user edit their nickname and save it to the server. The field is prefilled
 * from the cached user info in GloData. Tapping the title's right text checks the input, the
 * network and the login state, then SaveName posts an updateUserInfo request that resends the
 * other cached profile fields along with the new nickname. On success the cached nickname is
 * updated and the screen closes; on two specific error codes the stored open id is cleared and the
 * user is offered the login screen. The loading dialog is created in doBusiness but used by the
 * save listener set in initView, so a save tap relies on doBusiness having run first.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

/** 昵称修改界面 */
public class NameRedactActivity extends BaseActivity implements OnClickListener {

	private EditText et_textName;
	/**
	 * Clear button, shown only while the field has text, through the watcher added in doBusiness.
	 */
	private ImageView iv_delete;
	/**
	 * Created with the activity, so posted runnables run on the thread that built the activity and
	 * may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Non-cancelable loading dialog shown for the length of a save request; created in doBusiness.
	 */
	private DialogLoading dialog;

	@Override
	public int bindLayout() {
		return R.layout.activity_name_redact;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(NameRedactActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(NameRedactActivity.this);
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void initView(View view) {
		TitleUtils.init(this, "姓名", "保存", true, true, true, false);
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NameRedactActivity.this.finish();
				// Slide-out exit animation; 0 means the screen returned to gets no enter
				// animation.
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		TitleUtils.getRightText().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_textName.getText().toString();
				// Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
				if (name.trim().isEmpty()) {
					ToolToast.showShort("昵称不能为空");
				} else {
					// The dialog is shown before the network and login checks, so each failing
					// branch below dismisses it itself.
					dialog.show();
					if (NetworkUtils.isAccessNetwork(NameRedactActivity.this)) {
						// 未登录时跳转至登陆界面
						if (GloData.getOpen_id() == null) {
							Intent intent = new Intent(NameRedactActivity.this, LoginActivity.class);
							intent.putExtra("flag", "1");
							startActivity(intent);
							dialog.dismiss();
						} else {
							SaveName(name);
						}
					} else {
						ToolToast.showShort("请检查网络");
						dialog.dismiss();
					}
				}
			}
		});

		et_textName = (EditText) findViewById(R.id.et_name_redact);
		iv_delete = (ImageView) findViewById(R.id.iv_name_delete);
		iv_delete.setOnClickListener(this);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		// 半透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = NameRedactActivity.this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
		// A null or empty cached nickname both leave the field blank.
		if (GloData.getUserInfo().getNickname() != null && !GloData.getUserInfo().getNickname().equals("")) {
			et_textName.setText(GloData.getUserInfo().getNickname());
		} else {
			et_textName.setText("");
		}

		dialog = new DialogLoading(NameRedactActivity.this);
		// Not cancelable, so the user cannot dismiss it while a request is in flight.
		dialog.setCancelable(false);

		et_textName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the request from the whole cached profile, with only the nickname taken from the
	 * argument.
	 */
	private void SaveName(final String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "updateUserInfo");
		// Needs login info to be present; the caller only checks that the open id is non-null.
		map.put("uid", GloData.getLoginInfo().getUser().getUid());
		map.put("nickname", name);
		map.put("avatar", GloData.getUserInfo().getAvatar());
		map.put("sex", GloData.getUserInfo().getSex());
		map.put("qianming", GloData.getUserInfo().getQianming());
		map.put("pname", GloData.getUserInfo().getPname());
		map.put("cname", GloData.getUserInfo().getCname());

		HttpUtil.start("http://newapi.example/getFunction", map, new Listener<String>() {

			@Override
			public void onResponse(String rtn) {
				System.out.println("---修改昵称-----" + rtn);
				if (!TextUtils.isEmpty(rtn)) {
					try {
						JSONObject jsons = new JSONObject(rtn);
						String status = jsons.getString("status");
						// Only status "1" counts as success; the cached nickname is updated at
						// once, before the posted UI work runs.
						if (status.equals("1")) {
							GloData.getUserInfo().setNickname(name);
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									final Toast text = Toast.makeText(NameRedactActivity.this, "修改成功", Toast.LENGTH_SHORT);
									text.show();
									// The toast and dialog are cancelled 500 ms later from the
									// Timer's own thread, while the activity finishes right away.
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										
										@Override
										public void run() {
											text.cancel();
											dialog.cancel();
										}
									}, 500);
									NameRedactActivity.this.finish();
									overridePendingTransition(0, R.anim.out_to_right);
								}
							});
						} else {
							// getString throws if error or errno is absent, which ends in the
							// catch below.
							final String error = jsons.getString("error");
							final String errno = jsons.getString("errno");
							if (!TextUtils.isEmpty(error)) {
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										// Either of these two codes clears the stored open id, so
										// a later save takes the not-logged-in path.
										if (errno.equals("10010")
												|| errno.equals("10004")) {
											GloData.setOpen_id(null);
											dialog.dismiss();
											mHandler.post(new Runnable() {
												
												@Override
												public void run() {
													// The confirm button closes the dialog and opens
													// login; the other button only closes it.
													final Dialog loadDialog = new Dialog(NameRedactActivity.this, R.style.MyDialog);
													CustomerDialog.showTwoSubmitDialog(NameRedactActivity.this, loadDialog,
															"", error, "确定", new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															loadDialog.dismiss();

															// 跳转至登陆界面
															Intent intent = new Intent(NameRedactActivity.this, LoginActivity.class);
															intent.putExtra("flag", "1");
															startActivity(intent);
														}
													}, new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															loadDialog.dismiss();
														}
													});
												}
											});
											
										} else {
											dialog.dismiss();
											final Toast text = Toast.makeText(NameRedactActivity.this, error, Toast.LENGTH_SHORT);
											text.show();
											Timer time = new Timer();
											time.schedule(new TimerTask() {
												@Override
												public void run() {
													text.cancel();
												}
											}, 500);
										}
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs for every non-empty reply, parsed or not, so the dialog may be
						// dismissed before the posted runnables run.
						dialog.dismiss();
					}

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyerror) {
				// Network or HTTP failure: hide the dialog and show a long toast on the handler's
				// thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(NameRedactActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_name_delete: {
			// Clearing the text also hides this button through the watcher.
			et_textName.setText("");
			break;
		}

		default:
			break;
		}
	}
}
