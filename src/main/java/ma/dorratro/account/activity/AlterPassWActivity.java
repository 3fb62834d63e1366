/*
 * Runs the change-password screen for the logged-in user. The three password fields share one
 * rule: the confirm button is clickable, with its active drawable, only while each field holds at
 * least six characters. A tap checks that no field is empty, that the network is reachable and
 * that the new and repeated values match. It then posts the user id, app key and all three values
 * to the server while a loading dialog shows. Response callbacks post back through mHandler to
 * dismiss that dialog and show a toast or the success dialog, which leads to LoginActivity.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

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

@SuppressLint("NewApi")
public class AlterPassWActivity extends BaseActivity implements OnClickListener {
	private EditText et_beforePass, et_newPass, et_confirmPass;

	private Button btn_confirm;
	/**
	 * Set to non-cancelable in init, so it stays up until a response or error callback dismisses
	 * it.
	 */
	private DialogLoading dialog;

	@Override
	public int bindLayout() {
		return R.layout.activity_alter_pass_w;
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(AlterPassWActivity.this, "设置", "", false, true, false,
				false);
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen finishes first and then swaps the exit animation for a slide out to
				// the right.
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		init();
	}

	@Override
	protected void onResume() {
		// Analytics session tracking; each resume is matched by the onPause call below.
		MobclickAgent.onResume(AlterPassWActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(AlterPassWActivity.this);
		super.onPause();
	}

	/**
	 * Assigns the views that doBusiness and onClick read, so it has to run before either of them.
	 */
	private void init() {
		et_beforePass = (EditText) findViewById(R.id.et_alter_passdword);
		et_newPass = (EditText) findViewById(R.id.et_new_passdword);
		et_confirmPass = (EditText) findViewById(R.id.et_confirm_passdword);
		btn_confirm = (Button) findViewById(R.id.btn_alter_confirm);
		btn_confirm.setOnClickListener(this);
		dialog = new DialogLoading(this);
		dialog.setCancelable(false);
	}

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it touch
	 * views on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void doBusiness(Context mContext) {
		// The translucent status bar flag is set only on API 19 (KitKat) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// beforeTextChanged sees the text before the edit and afterTextChanged sees it after, so
		// the later check decides the button state. For example, with lengths 6, 6 and 5, typing a
		// sixth character into the confirm field disables the button in before and enables it in
		// after.
		et_beforePass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
			}

		});

		// Same six-character rule as the watcher above, so editing any of the three fields
		// re-evaluates the button.
		et_newPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
			}

		});
		// Third copy of the rule, so the button state tracks whichever field changed last.
		et_confirmPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_beforePass.getText().toString().length() >= 6
						&& et_newPass.getText().toString().length() >= 6
						&& et_confirmPass.getText().toString().length() >= 6) {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.button_press));
					btn_confirm.setClickable(true);
				} else {
					btn_confirm.setBackground(getResources().getDrawable(
							R.drawable.submit_selector));
					btn_confirm.setClickable(false);
				}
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
		case R.id.btn_alter_confirm:
			// Emptiness is checked on the raw text, and the new and confirm values are compared
			// exactly as they are sent.
			if (!et_beforePass.getText().toString().isEmpty()
					&& !et_newPass.getText().toString().isEmpty()
					&& !et_confirmPass.getText().toString().isEmpty()) {
				// Connectivity is checked only after the emptiness test and before the match test,
				// so an offline user with mismatched passwords sees only the network toast.
				if (NetworkUtils.isAccessNetwork(this)) {
					// The comparison is exact, so a case difference or a trailing space counts as
					// a mismatch.
					if (et_newPass.getText().toString()
							.equals(et_confirmPass.getText().toString())) {
						AlterPassword(et_beforePass.getText().toString(),
								et_newPass.getText().toString(), et_confirmPass
										.getText().toString());
					} else {
						ToolToast.showShort("两次密码不一致!");
					}
				} else {
					ToolToast.showShort("网络异常!请检查网络");
				}
			} else {
				// No message is shown here; the button stays unclickable until a watcher finds all
				// three lengths at six or more.
				btn_confirm.setClickable(false);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the change request, with the repeated password under its own key beside the new one.
	 */
	private void AlterPassword(String beforePass, String newPass,
			String confirmPass) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", GloData.getUser_uid());
		map.put("appkey", GloData.getAppKey());
		map.put("oldPassword", beforePass);
		map.put("newPassword", newPass);
		map.put("newPasswordre", confirmPass);
		// Shown before the request starts, so every callback path below has to dismiss it.
		dialog.show();

		HttpUtil.start("https://newapi.backend.example/updatePassword", map,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty body is treated as a rate-limit case and gets its own toast instead of
				// JSON parsing.
				if (TextUtils.isEmpty(response)) {
					ToolToast.showShort("请勿频繁错误操作");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				} else
					try {
						final JSONObject object = new JSONObject(response);
						// Only a status of "1" counts as success. A missing key throws
						// JSONException, which falls into the catch below.
						if (object.getString("status").equals("1")) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									ShowDialog();
								}
							});

						} else {
							// On failure the server's msg text is shown as is.
							final String msg = object.getString("msg");
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									ToolToast.showShort(msg);
									dialog.dismiss();
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								ToolToast.showShort("修改失败");
							}
						});
					} finally {
						// Runs after success, failure and parse errors alike, so the dialog is
						// dismissed even when the catch posts only a toast.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors show a long toast and close the dialog, and the user stays on
				// the form.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ToolToast.showLong("网络异常");
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Its single button opens LoginActivity and finishes this screen, so after a successful change
	 * the user must sign in again.
	 */
	private void ShowDialog() {
		final Dialog loadDialog = new Dialog(this, R.style.MyDialog);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlterPassWActivity.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
				// The dialog is dismissed after finish() so it does not stay attached to the
				// finishing activity's window.
				loadDialog.dismiss();
			}
		};
		CustomerDialog.showSubmitDialog(this, loadDialog, "重新登录", "修改成功",
				listener);
	}

}
