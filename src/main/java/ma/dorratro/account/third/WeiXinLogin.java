/*
 * Carries a WeChat sign-in from an authorization code to an app session. getWeiXinInfo trades the
 * code for an access token and openid, getUerInfo fetches the WeChat profile on a background
 * thread, and getNewLogin posts those fields to the app's login service through HttpUtil. On
 * success the returned user goes into GloData and the "login" SharedPreferences, and the screen
 * moves to binding, main or closes login depending on whether the user has a mobile and on flag.
 * UI work is posted through mhandler. commitH5 is a separate mobile and password call that stores
 * an H5 openid.
 */
package ma.dorratro.account.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.BindingOneActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.MainActivity;
import ma.dorratro.account.constants.DefaultConstants;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.MobileAndPwd;
import ma.dorratro.account.entity.NewUser;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.third.weixin.JsonUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLogin {
    private Handler mHandler = new Handler();
    /**
     * Copied from LoginActivity.marks inside commitH5 and used there to decide whether to send the
     * broadcast.
     */
    private boolean mark;
    /**
     * Only set here, so it stays "1" and a successful login for a user with a mobile ends in
     * LoginActivity.finishLogin rather than opening MainActivity.
     */
    private String flag = "1";
    private Context     context;

    private DialogLoading dialog;

    /**
     * Receives the "info" field of a successful commitH5 response.
     */
    private String      msg;
    /**
     * Hook run after a successful getNewLogin so another screen can reload its data.
     */
    public interface  PullQuanZiOneData{
        void pullQuanziOneData();
    }
    
    /**
     * getNewLogin casts context to Activity for the transition animation, so callers must pass an
     * Activity here.
     */
    public WeiXinLogin(Context context)
    {
    	super();
    	this.context = context;
    	dialog =  new DialogLoading(context);
		dialog.setCancelable(false);
    }
    /**
     * Static, so one listener is shared by every instance and the last setPullQuanZiData call
     * wins.
     */
    private static PullQuanZiOneData  pulldataQuanZi;
    
    public static PullQuanZiOneData getPullQuanZiData() {
        return pulldataQuanZi;
    }

    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        WeiXinLogin.pulldataQuanZi=pulldata;
    }
   /**
    * These four fields are written by getUerInfo on its worker thread; when the profile call
    * returns null they keep earlier values, null on a fresh instance.
    */
   private String gender;
   private String nickname;
   private String headimgurl;
   private int sex;
	/**
	 * 授权后 返回 code 再通过code 去获取 openId
	 * @param code
	 */
	public void getWeiXinInfo(String code)
	{
		// The code is concatenated as given, without URL encoding.
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WEIXIN_APP_ID"
				+ "&secret="
				+ "YOUR_WEIXIN_APP_SECRET"
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getWeiXinOpenIdUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);
					// getString throws when the key is absent, as in an error reply from the
					// service, which lands in the catch and shows a network-error toast.
					String openId = object.getString("openid");
					String accessToken = object.getString("access_token");
					Log.d("WeiXinLogin", "WeiXinLogin,openId:"+openId);
					// The profile lookup runs only after both openid and token were read.
					getUerInfo(accessToken,openId);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							ToolToast.showShort("网络异常，请稍候重试！");
						}
					});
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				// A failed token request is only logged; the user sees nothing.
				Log.d("WeiXinLogin", "result---------------------failure------------");

			}
		});
	}

	private void getUerInfo(final String access_token, final String openid) {
		// A plain thread keeps the profile fetch and the following getNewLogin call off the
		// caller's thread, which is why UI feedback goes through mhandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/userinfo?&access_token="
						+ access_token + "&openid=" + openid;

				try {
					JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(url);
					if (null != jsonObject) {
						nickname = jsonObject.getString("nickname");
						// sex is read as any JSON value and then parsed; a non-numeric value
						// throws NumberFormatException, which the catch below turns into the
						// network-error toast.
						gender = jsonObject.get("sex").toString();
						sex = Integer.parseInt(gender);
						headimgurl = jsonObject.getString("headimgurl");
					}

					// The sex argument is the fixed string shown, not the parsed profile value; a
					// null profile still reaches this call with whatever the fields hold.
					getNewLogin("WeiXin", openid, nickname, "保密", headimgurl,
							access_token);
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							ToolToast.showShort("网络异常，请稍候重试！");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * UTF-8 must be supported on every Java platform, so the raw-value fallback is not reached in
	 * practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

  	/**
  	 * The Handler binds to the looper of the thread that builds this object, so construct it on
  	 * the main thread for the posted toasts and navigation to run there.
  	 */
  	private Handler  mhandler=new Handler();
    /**
     * 提交第三方登录信息
     */
    protected void getNewLogin(final String type, final String openId,
                               final String nickname, final String sex, final String imageUri,
                               final String my_token) {
    
       
        mhandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Null arguments are left out, so the server sees the key missing rather than empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("type", type);
        if (my_token != null) {
            map.put("accessToken", my_token);
        }
        if (openId != null) {
            map.put("openId", openId);
        }
        if (nickname != null) {
            map.put("nickName", nickname);
        }
        if (sex != null) {
            map.put("sex", sex);
        }
        if (imageUri != null) {
            map.put("imageUrl", imageUri);
        }
      
        mhandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        HttpUtil.start("http://api.example/Authlogin",
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // A null or empty response ends the call silently, with no toast.
                            if (!TextUtils.isEmpty(response) && "" != response) {


                                JSONObject object = new JSONObject(response);
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }

                                });

                                // Status "1" means success; "content" is itself a JSON string
                                // whose "user" member Gson maps onto NewUser.
                                if (object.getString("status").equals("1")) {
                                    String json = object.getString("content");
                                    JSONObject jsonObject = new JSONObject(json);
                                    String userJson = jsonObject.getString("user");
                                    Gson gson = new Gson();
                                    // The anonymous subclass keeps the generic type so Gson can
                                    // read it at runtime.
                                    TypeToken<NewUser> token = new TypeToken<NewUser>() {
                                    };
                                    final NewUser user = gson.fromJson(userJson, token.getType());

                                    //保存用户信息到GloData
                                    LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.setUser(user);
                                    // GloData holds the session for other screens: login info,
                                    // open id, uid and money.
                                    GloData.setLoginInfo(loginInfo);
                                    GloData.setOpen_id(user.getOpen_id());
                                    GloData.setUser_uid(user.getUid());
                                    GloData.setMoney(user.getMoney());
                                    mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The server may send the literal text "null" as well
                                            // as a real null; either way the user is sent to the
                                            // binding screen with the avatar and nickname.
                                            if (user.getMobile() == null || "null".equals(user.getMobile())) {
                                                Intent intent = new Intent(context,
                                                        BindingOneActivity.class);
                                                intent.putExtra("imageUrl", imageUri);
                                                intent.putExtra("nickName", nickname);
                                                intent.putExtra("flag", flag);
                                                context.startActivity(intent);
                                                ((Activity) context).overridePendingTransition(
                                                        R.anim.in_from_right, R.anim.out_to_left);
                                            } else {
                                                if (flag.equals("0")) {
                                                    Intent intent = new Intent(context, MainActivity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    LoginActivity.finishLogin();
                                                }
                                            }
                                        }
                                    });
                                    // commit writes synchronously, so the values are on disk
                                    // before the hook below runs.
                                    SharedPreferences shared = context.getSharedPreferences("login",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = shared.edit();
                                    editor.putString("type", type);
                                    editor.putString("nickName", nickname);
                                    editor.putString("openid", openId);
                                    editor.putString("sex", sex);
                                    editor.putString("imageUrl", imageUri);
                                    editor.putString("token", my_token);
                                    editor.commit();
                                    // Called on the listener's own thread, not through mhandler.
                                    if(pulldataQuanZi!=null) {
                                        pulldataQuanZi.pullQuanziOneData();
                                    }

                                } else {
                                    // A missing "error" key throws here and falls to the generic
                                    // toast in the catch.
                                    final String error = object.getString("error");
                                    mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(context, error,
                                                    Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToolToast.showShort("网络异常，请稍候重试！");
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mhandler.post(new Runnable() {


                    @Override
                    public void run() {

                        ToolToast.showShort("网络异常，请稍候重试！");
                    }
                });
            }
        });

    }

    protected void commitH5(final String mobile, final String password, final String type,
                            final String openId, final String nickname, final String sex,
                            final String imageUri, final String token) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Only the password is URL-encoded; the mobile is appended as is.
        String url = DefaultConstants.APP_H5_NEW + "&name=" + mobile + "&pwd=" + encodeParam(password);
        HttpUtil.addJsonPostRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                try {
                    // Any other status just clears the GloData open id, with no message to the
                    // user.
                    if (jsonObject.getString("status").equals("1")) {
                        msg = jsonObject.getString("info");//获得授权信息
                        String h5_openid = jsonObject.getString("openid");
                        GloData.setH5_openid(h5_openid);
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When LoginActivity.marks is set, a broadcast with action
                                // "MainAativity" and flag "1" goes out before the login details
                                // are saved.
                                mark = LoginActivity.marks;
                                if (mark) {
                                    Intent intent = new Intent();
                                    intent.putExtra("flag","1");
                                    intent.setAction("MainAativity");
                                    context.sendBroadcast(intent);//发送广播
                                }
                                SharedPreferences shared = context.getSharedPreferences("login",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString("mobile", mobile);
                                editor.putString("type", type);
                                editor.putString("nickName", nickname);
                                editor.putString("openid", openId);
                                editor.putString("sex", sex);
                                editor.putString("imageUrl", imageUri);
                                editor.putString("token", token);
                                editor.commit();
                                // The mobile and password are also kept in GloData for the running
                                // session.
                                MobileAndPwd mapp = new MobileAndPwd();
                                mapp.setMoblie(mobile);
                                mapp.setPassword(password);
                                GloData.setMobileAndPwd(mapp);
                                LoginActivity.finishLogin();
                            }
                        });

                    } else {
                        GloData.setOpen_id(null);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    mhandler.post(new Runnable() {


                        @Override
                        public void run() {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                mhandler.post(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT)
                                .show();

                    }
                });

            }
        });
    }
}
