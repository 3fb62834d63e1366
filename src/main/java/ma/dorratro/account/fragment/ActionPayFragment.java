/*
 * Loads the user's paid actions from a remote endpoint and shows them in a list, or shows an
 * empty-state text when the server returns no data. onCreateView builds or reuses the view, then
 * init shows a loading dialog and calls ShowData when an app key is set. The JSON is parsed on the
 * request callback, each item is turned into a UserActionInfo through Gson, and every UI change is
 * posted through mHandler. A non-success status shows the server error as a toast, or for two
 * errno values clears the open id and offers a dialog leading to LoginActivity.
 */
package ma.dorratro.account.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.adapter.MyActionAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserActionInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyActionListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActionPayFragment extends Fragment{
	private TextView tvEmpty;
	private MyActionListView actionListview;
	/**
	 * page and count are sent as request parameters; nothing shown changes page, so only the first
	 * page of up to 10 items is fetched.
	 */
	private int page=1;
	private int count =10;
	/**
	 * Replaced on each ShowData call; the adapter is built over whichever instance is current when
	 * the success runnable runs.
	 */
	private List<UserActionInfo> list =new ArrayList<UserActionInfo>();
	private MyActionAdapter actionAdapter;
	private DialogLoading dialog;
	/**
	 * Created with the fragment, so posted runnables run on the thread that created it, which lets
	 * callbacks touch views.
	 */
	private Handler mHandler=new Handler();
	private int	loadMethd=0;
	/**
	 * Kept across onCreateView calls so the same view tree is returned each time.
	 */
	private View myView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A reused view may still be attached to its previous container; removing it first avoids
		// the exception Android throws when adding a child that already has a parent.
		if (myView != null) {  
			   ViewParent p = myView.getParent();  
			       if (p instanceof ViewGroup) {  
			           ((ViewGroup) p).removeView(myView);  
			       }  
			} else {
				 myView = inflater.inflate(R.layout.fragment_mypayaction, container, false);
			}
		// Runs on every onCreateView, so each time it creates a new loading dialog and, when an
		// app key is set, sends a new request.
		init(myView);		
		return myView;
	}
	private void init(View myView){
		actionListview= (MyActionListView) myView.findViewById(R.id.list_myaction_pay);
		tvEmpty=(TextView) myView.findViewById(R.id.tv_myaction_paytext);
		dialog =new DialogLoading(getActivity());
		if (GloData.getAppKey()!=null) {
			dialog.setCancelable(false);
			dialog.show();
			tvEmpty.setVisibility(View.GONE);
			ShowData();
		}
	}
	private void ShowData(){
		// A fresh list keeps items from an earlier response from being added a second time.
		list =new ArrayList<UserActionInfo>(); 
		Map<String, String> map=new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("page", page+"");
		map.put("count",count+"");
		map.put("status", "1");
		map.put("open_id", GloData.getOpen_id());
		HttpUtil.start("https://www.app-host.example/getAttendEvent", map,new Response.Listener<String>() {
			@Override
			public void onResponse(final String json) {
					System.out.println("----我的活动-----"+json);
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject=new JSONObject(json);
						if (jsonObject.getString("status").equals("1")) {
							String dataStr=jsonObject.getString("data");
							// org.json returns the text "null" for a JSON null value, so this
							// branch shows the empty-state text instead of parsing.
							if (!dataStr.equals("null")&&dataStr!=null) {
								 JSONArray jsonArray =jsonObject.getJSONArray("data");
								System.out.println("----jsonArray----"+jsonArray);
								 Gson gson=new Gson();
								for (int i = 0; i <jsonArray.length(); i++) {
									TypeToken<UserActionInfo> token=new TypeToken<UserActionInfo>() {
									};
									String data=jsonArray.getString(i);
									System.out.println("data:----"+data);
									UserActionInfo userActionInfo=gson.fromJson(data.toString(),token.getType());
									// Every item from this request is flagged as paid before it
									// goes to the adapter.
									userActionInfo.isPay=true;
									list.add(userActionInfo);
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										 actionAdapter=new MyActionAdapter(getActivity(), list, getActivity());
										 actionListview.setAdapter(actionAdapter);
										 actionAdapter.notifyDataSetChanged();
											
									}
								});
							}else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tvEmpty.setVisibility(View.VISIBLE);
										actionListview.setVisibility(View.GONE);
									}
								});
							}
						}
						else {
							// If either key is missing, getString throws, and the catch below only
							// prints the stack trace.
							final String error =jsonObject.getString("error");
							final String errno=jsonObject.getString("errno");
							if (!TextUtils.isEmpty(error)) {
								mHandler.post(new Runnable() {		
									@Override
									public void run() {
										// session expired: ask the user to log in again
										if (errno.equals("10010") ||errno.equals("10004")) {
											GloData.setOpen_id(null);
											dialog.dismiss();
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													final Dialog loadDialog=new Dialog(getActivity(), R.style.MyDialog);
													// The confirm button opens LoginActivity with flag
													// "1"; the other button only closes the dialog.
													CustomerDialog.showTwoSubmitDialog(getActivity(), loadDialog, "", error, "确定", 
															new View.OnClickListener() {
												 				@Override
												 				public void onClick(View v) {
												 					loadDialog.dismiss();
												 					Intent intent=new Intent(getActivity(), LoginActivity.class);
												 					intent.putExtra("flag", "1");
												 					startActivity(intent);
												 							
												 				}
												 			}, 
												 			new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	loadDialog.dismiss();
																}
															});
											}
										});
											
										}else {
											dialog.dismiss();
											Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// Runs right after parsing, before the posted runnables, so the
							// loading dialog is closed on every parsed response; the later dismiss
							// calls have no further effect.
							dialog.dismiss();
						}	
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}	
		});
	}
}
