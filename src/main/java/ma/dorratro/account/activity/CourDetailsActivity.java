/*
 * Shows the details of one fairway hole at a place. initView shows nothing yet; it reads
 * "place_id" and calls initHold, which fetches up to three lanes and turns each into a Cours
 * holding nine holes numbered 1 to 9. It then calls initValue for the first lane and the hole held
 * in number. initValue shows a non-cancelable loading dialog, fetches "getGolfLaneDetail", and
 * fills the tee distances, image, hole, par, handicap and note, or clears them when the content is
 * empty. The show_more popup lists coursList, and a pick there calls initValue again.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CourSItemAdapter;
import ma.dorratro.account.adapter.ItemAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CourDetails;
import ma.dorratro.account.entity.CourItem;
import ma.dorratro.account.entity.Cours;
import ma.dorratro.account.entity.Fairway;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourDetailsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_search,show_more;
	private TextView title_tv_text,details_hole,details_par,details_hdcp,show_details;
	private ImageView details_image;
	private TextView grade_one, grade_two, grade_three, grade_four, grade_five;
	private GridView details_grade;
	private CourDetails details;
	/**
	 * number holds the hole requested on the first load; initHold passes the first lane's name
	 * rather than this default name.
	 */
	private String name="A场", place_id,number="1";
	/**
	 * All view writes after a response are posted through this handler, so they run on the thread
	 * that created the activity.
	 */
	private Handler mhandler = new Handler();
	private List<Fairway> mList = new ArrayList<Fairway>();
	private View popupWindow_view;
	private PopupWindow popupWindow;
	 private ListView history_staium;
     private CourSItemAdapter adapter;
	/**
	 * Stays null until initHold gets a response or fails, and showPop hands it to the adapter as
	 * it is.
	 */
	private  List<Cours> coursList;
	private DialogLoading jingDianDialog;
	@Override
	public int bindLayout() {
		return R.layout.activity_cour_details;
	}

	@Override
	public void initView(View view) {
		jingDianDialog=new DialogLoading(CourDetailsActivity.this);
		jingDianDialog.setCancelable(false);
		place_id=getIntent().getStringExtra("place_id");	
		// The request is started before init() binds the views. On the main thread, the posted
		// runnables that touch the views cannot run until initView has returned.
		initHold(place_id);
		init();
	}

	private void init() {
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		title_tv_text = (TextView) findViewById(R.id.title_tv_text);
		title_tv_text.setText("球道详情");
		show_more=(LinearLayout) findViewById(R.id.show_more);
		show_more.setOnClickListener(this);
		details_image=(ImageView) findViewById(R.id.details_image);
		grade_one = (TextView) findViewById(R.id.grade_one);
		grade_two = (TextView) findViewById(R.id.grade_two);
		grade_three = (TextView) findViewById(R.id.grade_three);
		grade_four = (TextView) findViewById(R.id.grade_four);
		grade_five = (TextView) findViewById(R.id.grade_five);		
		details_hole=(TextView) findViewById(R.id.details_hole);
		details_par=(TextView) findViewById(R.id.details_par);
		details_hdcp=(TextView) findViewById(R.id.details_hdcp);
		show_details=(TextView) findViewById(R.id.show_details);
		
		
	}

	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
	}
	
	public void initValue(String name,String number){
	    // Every outcome below dismisses the dialog, because it cannot be cancelled by the user.
	    jingDianDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getGolfLaneDetail");
		map.put("place_id", place_id);
		map.put("name", name);
		map.put("number", number);		
		HttpUtil.start("http://api.backend.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					// The status value is not compared; a missing key still throws and ends in the
					// catch block.
					mJsonObject.getString("status");
					String content = mJsonObject.getString("content");
					if (!TextUtils.isEmpty(content) && !content.equals("null")) {
						JSONArray jsonArray = new JSONArray(content);
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							TypeToken<CourDetails> token = new TypeToken<CourDetails>() {
							};
							// Each pass parses element 0, so after the loop details holds the
							// first array element.
							details = gson.fromJson(jsonArray.getString(0), token.getType());
						}
						mhandler.post(new Runnable() {
							private String urls;

							@Override
							public void run() {
								// Each tee distance gets a "y" suffix, e.g. "385" shows as "385y";
								// an empty value clears the field.
								if(!TextUtils.isEmpty(details.getRed_t())){
									grade_one.setText(details.getRed_t()+"y");
								}else {
									grade_one.setText("");	
								}
								if(!TextUtils.isEmpty(details.getWhite_t())){
									grade_two.setText(details.getWhite_t()+"y");
								}else{
									grade_two.setText("");  
								}
								if(!TextUtils.isEmpty(details.getBlue_t())){
									grade_three.setText(details.getBlue_t()+"y");
								}else{
									grade_three.setText(""); 
								}
								if(!TextUtils.isEmpty(details.getGold_t())){
									grade_four.setText(details.getGold_t()+"y");
								}else{
									grade_four.setText("");
								}
								if(!TextUtils.isEmpty(details.getBlack_t())){
									grade_five.setText(details.getBlack_t()+"y");
								}else{
								    grade_five.setText("");
								}
								// The literal "null" counts as no image. A leading dot is dropped
								// after trimming, e.g. "./p.jpg" loads the image host plus
								// "/p.jpg"; any other value is used as the full URL.
								if(details.getImage()!=null &&!details.getImage().equals("null")){
									if (details.getImage().startsWith(".")) {
										String url = (details.getImage().trim()).substring(1,(details.getImage().trim()).length());
										urls = "http://www.images.example" + url;
									} else {
										 urls=details.getImage();
									}
									ImageLoader.ImageListener listener = ImageLoader.getImageListener(details_image,R.drawable.moren_bgicon, R.drawable.moren_bgicon);
									HttpUtil.getImageLoader().get(urls, listener);
								}
								if(!TextUtils.isEmpty(details.getLane_number())){
									details_hole.setText(details.getLane_number());
								}else{
									details_hole.setText("");
								}
								if(!TextUtils.isEmpty(details.getPar())){
									details_par.setText(details.getPar());
								}else{
									details_par.setText("");
								}
								if(!TextUtils.isEmpty(details.getHdcp())){
									String hdcp = details.getHdcp();
									// Trailing zeros are trimmed only when a dot follows the first
									// character, so "100" stays whole. "12.50" becomes "12.5", and
									// "12.00" loses its zeros and then its dot to become "12".
									if (hdcp.indexOf(".") > 0) {
										hdcp = hdcp.replaceAll("0+?$", "");
										hdcp = hdcp.replaceAll("[.]$", "");
								    }
									details_hdcp.setText(hdcp);
								}else{
									details_hdcp.setText("");
								}
								if(!TextUtils.isEmpty(details.getNote())){
									show_details.setText(details.getNote());
								}else{
									show_details.setText("");
								}
								if (jingDianDialog != null && jingDianDialog.isShowing()) 
						        	 jingDianDialog.dismiss();	
							}
						});
					}else{
						 // The text fields are cleared but the image view is left alone, so an
						 // image from an earlier pick stays visible.
						 mhandler.post(new Runnable() {
							
							@Override
							public void run() {
								grade_one.setText("");
								grade_two.setText("");
								grade_three.setText("");
								grade_four.setText("");
								grade_five.setText("");
								details_hole.setText("");
								details_par.setText("");
								details_hdcp.setText("");
								show_details.setText("");
								 Toast.makeText(CourDetailsActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();		
								 if (jingDianDialog != null && jingDianDialog.isShowing()) 
						        	 jingDianDialog.dismiss();	
							}
						});
					}
				} catch (JSONException e) {
					// Runs on the callback's thread rather than through the handler, and nothing
					// is cleared.
					e.printStackTrace();
					 if (jingDianDialog != null && jingDianDialog.isShowing()) 
			        	 jingDianDialog.dismiss();		
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failure leaves the previous values on screen and only closes the dialog.
				if (jingDianDialog != null && jingDianDialog.isShowing()) 
		        	 jingDianDialog.dismiss();	
			}
		});

	}
	private void initHold(String id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getGolfLaneByPlace");
		map.put("place_id", id);
		map.put("offset", "0");
		map.put("count", "3");		
		HttpUtil.start("http://api.backend.example/getFunction", map, new Response.Listener<String>() {

			private Cours cour;
			private String info;
			@Override
			public void onResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					// As in initValue, the status is read but not compared.
					mJsonObject.getString("status");
					String content = mJsonObject.getString("content");
					// Unlike initValue, empty or "null" content is not filtered here; a parse
					// failure goes to onHoldFailed.
					JSONArray jsonArray = new JSONArray(content);
					for (int i = 0; i < jsonArray.length(); i++) {
						Gson gson = new Gson();
						TypeToken<Fairway> token = new TypeToken<Fairway>() {
						};
						Fairway info = gson.fromJson(jsonArray.getString(i), token.getType());

						// mList is never cleared, and coursList is rebuilt from all of it below.
						mList.add(info);
					}
					coursList = new ArrayList<Cours>();
					for (int i = 0; i < mList.size(); i++) {
						cour=new Cours();
						cour.setName(mList.get(i).getName());
						cour.setId(mList.get(i).getId());
						List<CourItem> items=new ArrayList<>();
						// Every lane gets nine items with tag "0", the lane's id, and names "1" to
						// "9".
						for (int j = 0; j < 9; j++) {
							CourItem item = new CourItem();
							item.setTag("0");
							item.setId(mList.get(i).getId());
							item.setName((j + 1) + "");
							items.add(item);
						}
				    	cour.setList(items);
				    	coursList.add(cour);
					}	
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							// With no lanes, no detail request is made, so the loading dialog is
							// never shown.
							if (coursList.isEmpty()) {
								return;
							}
						    initValue(coursList.get(0).getName(), number);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					onHoldFailed();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onHoldFailed();
			}
		});

	
	}
	/**
	 * Gives coursList an empty list if it is still null, so that a later showPop hands the adapter
	 * a list, then shows the no-data toast.
	 */
	private void onHoldFailed() {
		if (coursList == null) {
			coursList = new ArrayList<Cours>();
		}
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CourDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Builds a new popup and adapter on every call from the current coursList.
	 */
	private void showPop() {
		popupWindow_view = getLayoutInflater().inflate(R.layout.cour_item, null, false);
		history_staium = (ListView) popupWindow_view.findViewById(R.id.history_staium);
		LinearLayout close_one = (LinearLayout) popupWindow_view.findViewById(R.id.close_one);
		adapter = new CourSItemAdapter( this, coursList);
		history_staium.setAdapter(adapter);
		if (popupWindow_view != null) {
			popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(show_more, Gravity.CENTER, 0, 0);
		}
		// The adapter's callback passes a name and an id; these become initValue's name and
		// number, and the popup closes first.
		adapter.setmOnRereshLisnter(new CourSItemAdapter.OnRereshLisnter() {
			@Override
			public void pullData(String name, String id, String tag, int position) {
				popupWindow.dismiss();
				initValue(name, id);
			}
		});
		close_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void resume() {
	
	}

	@Override
	public void destroy() {
		// Sets a static flag on ItemAdapter, which is shared by everything that reads it, when
		// this screen is destroyed.
		ItemAdapter.is_biaoshi=true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			finish();
			// Replaces the default close animation, which must be called right after finish().
			CourDetailsActivity.this.overridePendingTransition(0, R.anim.out_to_right);
			break;
		case R.id.show_more:
			showPop();
			break;
		default:
			break;
		}
	}
}
