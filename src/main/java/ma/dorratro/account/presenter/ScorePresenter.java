/*
 * Fetches one scored match from the golfover endpoint and turns the JSON reply into the lists a
 * ScoreView shows. getScoreData clears the three result lists and sends a form through
 * HttpUtil.start. Its listener reads info, then par_A and par_B, then place_list, then the nested
 * name_list, building entity objects in presenter fields. The results, the failure and the dismiss
 * call are posted through mHandler, so they run on the Looper thread that created the presenter.
 * onDestroy empties the handler queue and nulls mHandler, after which both callbacks return at
 * once and the view gets nothing.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfScore;
import ma.dorratro.account.entity.GolfScoreAB;
import ma.dorratro.account.entity.GolfScoreABAB;
import ma.dorratro.account.entity.MyColorScore;
import ma.dorratro.account.entity.MyGolfScore;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.ScoreView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorePresenter extends BasePresenter<ScoreView> {

	/**
	 * onDestroy sets this to null, and both request callbacks test it first, so a null here means
	 * the presenter is gone.
	 */
	private Handler mHandler = new Handler();
	/**
	 * These three lists are reused, not replaced: getScoreData clears them, the listener refills
	 * them, and onSuccess hands the view these same list objects.
	 */
	private List<GolfScoreABAB> abgolfScoreABs = new ArrayList<>();
	private List<String> par_ABlists = new ArrayList<>();
	private List<String> colorLists = new ArrayList<>();
	private List<MyColorScore> color_alls = new ArrayList<>();
	private MyColorScore myColorScore;
	

	/**
	 * Scratch references that are rebuilt on each pass of the name_list loops; only the objects
	 * added to abgolfScoreABs last beyond one parse.
	 */
	private GolfScoreABAB golfScoreABAB;
	private List<GolfScoreAB> golfScoreABs;
	private GolfScoreAB golfScoreAB;
	private List<MyGolfScore> abGolfScores;
	private MyGolfScore myGolfScore;
	private GolfScore golfScore;
	/**
	 * Held on the presenter, so an entry that has no cup_t key gets the value from the entry
	 * before it, or from an earlier request.
	 */
	private String cup_t;
	private String image;

	public ScorePresenter(ScoreView mView) {
		super(mView);
	}


	/**
	 * score_id and deatil are sent unchanged as form fields next to the app key. The result does
	 * not come back as a return value; it arrives later through the view's onSuccess, onFail and
	 * dismiss.
	 */
	public void getScoreData(String score_id, String deatil) {
		if (abgolfScoreABs.size() > 0 && abgolfScoreABs != null) {
			abgolfScoreABs.clear();
		}
		// The lists are cleared before the request, so they end up empty even when the reply later
		// fails to parse.
		par_ABlists.clear();
		color_alls.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("score_id", score_id);
		map.put("deatil", deatil);
		String URL = "https://newapi.golfscore.example/golfover";

		HttpUtil.start(URL, map, new Response.Listener<String>() {
			// Lives for one request, so a name_list entry without a net key keeps the net name of
			// the entry parsed before it.
			private String netName;

			@Override
			public void onResponse(String response) {
				// the presenter was destroyed while the request was running
				if (mHandler == null) {
					return;
				}
				// A missing key or bad JSON anywhere below jumps to the catch, which only logs;
				// the view then gets dismiss but neither onSuccess nor onFail.
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					String content = jsonObject.getString("content");
					// A status of "1" with content "null" also posts nothing but dismiss.
					if (status.equals("1")) {
						if (!content.equals("null")) {
							JSONObject contentObject = new JSONObject(content);
							// 比赛信息
							String info = contentObject.getString("info");
							JSONObject infoObject = new JSONObject(info);
							image = infoObject.getString("image");
							// A JSON null image arrives here as the text "null" and is turned into
							// an empty string.
							if (image.equals("null")) {
								image = "";
							}
							final String name = infoObject.getString("name");
							final String time = infoObject.getString("time");

							Gson gson=new Gson();

							// par_A

								contentObject.getString("par_A");
								contentObject.getString("par_B");
								JSONArray jsonArrayPar_A = contentObject.getJSONArray("par_A");

									JSONArray jsonArrayPar_B = contentObject.getJSONArray("par_B");

							// The A and B pars share one list, A first: par_A ["4","3"] and par_B
							// ["5"] give ["4","3","5"].
							for(int i=0;i<jsonArrayPar_A.length();i++){
								String stringPar_A=gson.fromJson(jsonArrayPar_A.getString(i), new TypeToken<String>(){}.getType());
								par_ABlists.add(stringPar_A);
							}
							for(int i=0;i<jsonArrayPar_B.length();i++){
								String stringPar_B=gson.fromJson(jsonArrayPar_B.getString(i), new TypeToken<String>(){}.getType());
								par_ABlists.add(stringPar_B);
							}

							// 颜色
							JSONObject JsonPlaceList = contentObject.optJSONObject("place_list");
							if (JsonPlaceList != null
									&& !"null".equals(JsonPlaceList)
									&& !"".equals(JsonPlaceList)) {
								// Each key of place_list becomes one MyColorScore named by that
								// key, holding that key's array as strings. The keys come from
								// this object, while the arrays come from a copy parsed again from
								// the same text.
								Iterator<String> iteratorA = JsonPlaceList.keys();

								String place_list = contentObject.getString("place_list");
								JSONObject placeObject = new JSONObject(place_list);
								while (iteratorA.hasNext()) {
									String keyNameA = iteratorA.next().toString();

									JSONArray jsonArray= placeObject.getJSONArray(keyNameA);


									myColorScore = new MyColorScore();
									colorLists = new ArrayList<>();
									for(int i=0;i<jsonArray.length();i++){
										String colorValue=gson.fromJson(jsonArray.getString(i), new TypeToken<String>(){}.getType());
										colorLists.add(colorValue);
									}

									myColorScore.setIsColor(keyNameA);
									myColorScore.setLists(colorLists);
									color_alls.add(myColorScore);

								}
							}

							// name_list must be an object. Each of its keys yields one
							// GolfScoreABAB, and inside each entry only the keys net, cup_t, A and
							// B are used.
							JSONObject opt = contentObject
									.getJSONObject("name_list");
							Iterator<String> iteratorOne = opt.keys();

							String name_list = contentObject
									.getString("name_list");
							JSONObject jsonObjectABAB = new JSONObject(
									name_list);
							while (iteratorOne.hasNext()) {
								golfScoreABAB = new GolfScoreABAB();
								golfScoreABs = new ArrayList<GolfScoreAB>();
								String keyNameOne = iteratorOne.next()
										.toString();
								String strOne = jsonObjectABAB
										.getString(keyNameOne);
								JSONObject jsonOne = new JSONObject(strOne);
								JSONObject opt1 = opt
										.optJSONObject(keyNameOne);
								Iterator<String> iteratorTwo = opt1.keys();
								while (iteratorTwo.hasNext()) {
									String keyNameTwo = iteratorTwo.next()
											.toString();
									if (keyNameTwo.equals("net")) {
										netName = jsonOne
												.getString(keyNameTwo);
									}
									if (keyNameTwo.equals("cup_t")) {
										cup_t = jsonOne.getString(keyNameTwo);
									}
									// An A or B value is an object keyed by position, and each
									// position is an object whose num, par and push fill one
									// GolfScore. For example,
									// {"A":{"1":{"num":"5","par":"4","push":"1"}}} gives one
									// GolfScoreAB tagged "A" holding position "1".
									if (keyNameTwo.equals("A")
											|| keyNameTwo.equals("B")) {

										golfScoreAB = new GolfScoreAB();
										abGolfScores = new ArrayList<MyGolfScore>();
										String str = jsonOne
												.getString(keyNameTwo);
										JSONObject jsonTwo = new JSONObject(str);

										JSONObject opt3 = opt1
												.optJSONObject(keyNameTwo);
										Iterator<String> iteratorThree = opt3
												.keys();
										while (iteratorThree.hasNext()) {
											myGolfScore = new MyGolfScore();
											String keyNameThree = iteratorThree
													.next().toString();
											JSONObject positionJson = new JSONObject(
													jsonTwo.getString(keyNameThree));
											JSONObject opt4 = opt3
													.optJSONObject(keyNameThree);
											Iterator<String> iteratorFour = opt4
													.keys();
											golfScore = new GolfScore();
											while (iteratorFour.hasNext()) {
												String keyNameFour = iteratorFour
														.next().toString();
												// getString runs for every key of the position,
												// including keys that are then ignored.
												String fieldValue = positionJson
														.getString(keyNameFour);
												if (keyNameFour.equals("num")) {
													golfScore.setNum(fieldValue);
													continue;
												}
												if (keyNameFour.equals("par")) {
													golfScore.setPar(fieldValue);
													continue;
												}
												if (keyNameFour.equals("push")) {
													golfScore.setPush(fieldValue);
												}
											}
											myGolfScore.setGolfScore(golfScore);
											myGolfScore
													.setPosition(keyNameThree);
											if (keyNameTwo.equals("A")
													|| keyNameTwo.equals("B")) {
												abGolfScores.add(myGolfScore);
											}
										}
									}
									// Runs only after the A or B block above has filled
									// golfScoreAB and abGolfScores for this same key.
									if (keyNameTwo.equals("A")
											|| keyNameTwo.equals("B")) {
										golfScoreAB
												.setMyGolfScores(abGolfScores);
										golfScoreAB.setIsAB(keyNameTwo);
										golfScoreABs.add(golfScoreAB);
									}

								}
								golfScoreABAB.setName(keyNameOne);
								golfScoreABAB.setNetName(netName);
								golfScoreABAB.setCup_t(cup_t);
								golfScoreABAB.setGolfScoreABs(golfScoreABs);
								abgolfScoreABs.add(golfScoreABAB);

							}

							// 传数据
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mView.onSuccess(image,name, time, par_ABlists,
											color_alls, abgolfScoreABs);
								}
							});

						}
					} else {
						// The msg value is read but not passed on, and the view is given the fixed
						// text "error". A missing msg throws and lands in the catch.
						jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mView.onFail("error");
							}
						});
					}

				} catch (final JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted after any onSuccess or onFail on the same handler, so dismiss reaches
					// the view after them.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mView.dismiss();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network failure the view gets a fixed network error message, unless
				// onDestroy already ran.
				if (mHandler == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mView.onFail("网络异常,请检查网络");
					}
				});
			}
		});

	}
	
	/**
	 * Drops every queued onSuccess, onFail or dismiss Runnable and nulls the handler. A second
	 * call finds null and does nothing.
	 */
	public void onDestroy(){
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
