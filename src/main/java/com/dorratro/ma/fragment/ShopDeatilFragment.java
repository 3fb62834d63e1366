/*
 * Shows the detail screen for one goods item, using the goodsId and storeId taken from the host
 * activity's intent. It sends two JSON requests through HttpUtil. showOtherShop runs once per
 * created view and fills a grid with at most four goods from the same store. showDetail runs on
 * every onResume and fills the comment list, the description text and an image carousel. Both
 * parse keyed JSON objects into entities with Gson and hand UI changes to mHandler, and the parsed
 * Goods is kept so the other-goods link can open OtherGoodsActivity.
 */
package com.dorratro.ma.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.OtherGoodsActivity;
import com.dorratro.ma.ShopDeatilActivity;
import com.dorratro.ma.adapter.CommentAdapter;
import com.dorratro.ma.adapter.OtherShopAdapter;
import ma.dorratro.account.entity.ADInfo;
import com.dorratro.ma.entity.FragmentStatus;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.Goods;
import com.dorratro.ma.entity.GoodsComment;
import com.dorratro.ma.entity.GoodsImage;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 **/
public class ShopDeatilFragment extends Fragment implements View.OnClickListener {

    private ImageCycleView mAdView;
    private TextView tv_detail, tv_more_one, tv_comment, tv_othergoods;

    private ScrollView scrollview;
    private TextView tv_guize, tv_more_two;
    private MyGridView gv_shop;
    private MyListView lv_comment;
    /**
     * Carousel entries, rebuilt on each detail response: the cover thumbnail first, then one entry
     * per gallery image.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Created with the fragment, so posted Runnables run on the Looper of the thread that
     * constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Tracks whether the rules text is expanded; onClick flips it together with tv_guize's line
     * limit and tv_more_two's label.
     */
    private boolean rulesExpanded = false;
    private OtherShopAdapter adapter;
    /**
     * token and uid are filled from GloData only when login info exists; otherwise they keep their
     * current values and are still added to the detail URL.
     */
    private String goodsId, storeId, token, uid;
    /**
     * Stays null until the first successful detail response, so onClick ignores the other-goods
     * link before then.
     */
    private Goods goods;
    /**
     * storeGoods collects every parsed goods of the store, while shownGoods holds the subset
     * actually given to the grid adapter.
     */
    private List<Goods> storeGoods = new ArrayList<Goods>();
    private List<Goods> shownGoods = new ArrayList<Goods>();
    private CommentAdapter commentAdapter;
    /**
     * Comment entities for lv_comment; showDetail clears it before each request so a resume does
     * not duplicate entries.
     */
    private List<GoodsComment> list = new ArrayList<GoodsComment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_detail, null);
        init(view);
        return view;
    }

    private void init(View view) {
        Intent intent = getActivity().getIntent();
        goodsId = intent.getStringExtra("goodsId");
        storeId = intent.getStringExtra("storeId");

        mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);

        gv_shop = (MyGridView) view.findViewById(R.id.gv_shop);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        tv_more_one = (TextView) view.findViewById(R.id.tv_more_one);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_othergoods = (TextView) view.findViewById(R.id.tv_othergoods);

        scrollview = (ScrollView) view.findViewById(R.id.scrollview);

        scrollview.smoothScrollTo(0, 20);

        tv_guize = (TextView) view.findViewById(R.id.tv_guize);

        tv_more_two = (TextView) view.findViewById(R.id.tv_more_two);

        gv_shop = (MyGridView) view.findViewById(R.id.gv_shop);
        lv_comment = (MyListView) view.findViewById(R.id.lv_comment);

        tv_more_two.setOnClickListener(this);
        tv_othergoods.setOnClickListener(this);
        adapter = new OtherShopAdapter(getActivity());
        commentAdapter = new CommentAdapter(getActivity());
        lv_comment.setAdapter(commentAdapter);

        gv_shop.setAdapter(adapter);
        // Tapping a grid item opens another ShopDeatilActivity with that item's extras, and its
        // init reads goodsId and storeId from the intent again.
        gv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Goods goods = (Goods) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ShopDeatilActivity.class);
                intent.putExtra("goodsId", goods.goodsId);
                intent.putExtra("name", goods.goodsName);
                intent.putExtra("storeId", goods.storeId);
                intent.putExtra("money", goods.rental);
                intent.putExtra("yajin", goods.deposit);
                startActivity(intent);
            }
        });

        // The store grid loads only here, once per created view, unlike the detail data, which
        // reloads on every resume.
        showOtherShop(storeId);
    }

    @Override
    public void onResume() {
        // Reloads the detail on each return to the screen, so comments, description, collection
        // state and images reflect the latest server data.
        showDetail(goodsId);
        super.onResume();
    }

    /**
     * 其他店铺的商品
     */
    private void showOtherShop(String storeId) {
        // The dialog opened here is closed in the finally block on every parsed response, and in
        // the error listener on request failure.
        CustomProgressDialogs.startDialogs(getActivity(), null);
        String url = "http://shop.example/index.php?r=index/store/index&return=json&storeId=" + storeId;
        HttpUtil.addJsonPostRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString() + "==========");
                try {
                    String code = response.getString("retcode");
                    // Only a retcode of "0" fills the grid; any other code leaves it unchanged but
                    // still closes the dialog.
                    if (code.equals("0")) {
                        JSONObject json = response.getJSONObject("storeGoods");
                        // storeGoods is a JSON object whose values, not keys, are the goods
                        // records, so each value is parsed separately with Gson.
                        Iterator<String> keys = json.keys();
                        Gson gson = new Gson();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String str = json.getString(key);
                            TypeToken<Goods> token = new TypeToken<Goods>() {};
                            Goods goods = gson.fromJson(str, token.getType());
                            storeGoods.add(goods);

                        }

                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                // An empty store hides the grid; adapter.setList still runs with
                                // an empty shownGoods.
                                if(storeGoods.size()==0){
                                    gv_shop.setVisibility(View.GONE);
                                }
                                // Caps the grid at four items: with six store goods only indexes 0
                                // to 3 are shown, and with two goods both are shown.
                                if (storeGoods.size() >= 4) {
                                    for (int i = 0; i < 4; i++) {
                                        shownGoods.add(storeGoods.get(i));
                                    }
                                } else {
                                    shownGoods.addAll(storeGoods);
                                }
                                adapter.setList(shownGoods);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-zero retcode or a JSONException alike, so the
                    // progress dialog does not stay open.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CustomProgressDialogs.stopDialogs();
                        }
                    });

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Shows a network error toast and closes the dialog opened at the start of
                // showOtherShop.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                        CustomProgressDialogs.stopDialogs();
                    }
                });

            }
        });

    }

    private void showDetail(String goodsId) {
        // Login info is read fresh on each call, so logging in while the screen is paused takes
        // effect on the next resume.
        if (GloData.getLoginInfo() != null) {
            token = GloData.getLoginInfo().getToken();
            uid = GloData.getLoginInfo().getUser().getUid();
        }

        list.clear();
        // No progress dialog is shown for this request, unlike showOtherShop.
        HttpUtil.addJsonPostRequest("https://shop.example/index.php?r=index/goods/detail&return=json&goodsId=" + goodsId
                + "&token=" + token + "&uid=" + uid, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject data) {
                try {
                    String code = data.getString("retcode");

                    if (code.equals("0")) {
                        String goodstr = data.getString("goods");
                        JSONObject goodsJson = data.getJSONObject("goods");
                        // The comment block below is entered only when this text is longer than
                        // three characters, so a two-character value such as {} or [] skips it and
                        // leaves both comment views as they are.
                        String goodsCommentText = goodsJson.getString("GoodsComment");
                        Gson gson = new Gson();

                        // 商品评论
                        if (goodsCommentText.length() > 3) {
                            JSONObject goodsComment = goodsJson.getJSONObject("GoodsComment");
                            // Checks the length again on the re-serialized object; a non-empty
                            // object fills the list, and an empty one switches to the no-comments
                            // text.
                            if (goodsComment.toString().length() > 3) {// 有评论
                                Iterator<String> keys = goodsComment.keys();

                                // 把json字符串转换成json对像
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String str = goodsComment.getString(key);
                                    GoodsComment comment = gson.fromJson(str, new TypeToken<GoodsComment>() {}.getType());
                                    list.add(comment);
                                }

                                // Shows the list and hides tv_comment, then resizes lv_comment to
                                // its children so it fits inside the ScrollView.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        lv_comment.setVisibility(View.VISIBLE);
                                        tv_comment.setVisibility(View.GONE);
                                        commentAdapter.setList(list);
                                        commentAdapter.notifyDataSetChanged();

                                        Utility.setListViewHeightBasedOnChildren(lv_comment);
                                    }
                                });

                            }else{//没有评论
                                // Hides the list and shows tv_comment instead.
                                mHandler.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        lv_comment.setVisibility(View.GONE);
                                        tv_comment.setVisibility(View.VISIBLE);
                                        
                                    }
                                });
                            }
                        }

                        // 顶部图片
                        final Goods goods = gson.fromJson(goodstr, new TypeToken<Goods>() {}.getType());
                        // Stored on the fragment so onClick can later read goodsName and storeId
                        // for the other-goods screen.
                        ShopDeatilFragment.this.goods = goods;
                        
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Publishes the item's IsCollection flag under the "Collection"
                                // tag for any EventBus subscriber.
                                EventBus.getDefault().post(new FragmentStatus("Collection", goods.IsCollection, null));
                                // An empty or null intro is replaced by the fallback text; in both
                                // branches tv_more_one is hidden.
                                if (goods.intro != null && !goods.intro.equals("")) {
                                    tv_detail.setText(goods.intro+"");
                                    tv_more_one.setVisibility(View.GONE);
                                } else {
                                    tv_detail.setText("暂无商品详情");
                                    tv_more_one.setVisibility(View.GONE);
                                }
                            }
                        });

                        // Clearing first keeps carousel entries from piling up across resumes; the
                        // cover built from goods.thumb is always position 0.
                        infos.clear();
                        ADInfo coverInfo = new ADInfo();
                        coverInfo.setUrl("http://shop.example/" + goods.thumb);
                        infos.add(coverInfo);
                        String goodsImagesText = goodsJson.getString("GoodsImages");
                        // Same longer-than-three-characters test as for comments; without gallery
                        // images the carousel shows only the cover.
                        if (goodsImagesText.length() > 3) {// 顶部图片
                            JSONObject image = goodsJson.getJSONObject("GoodsImages");
                            if (image.toString().length() > 3) {

                                Iterator<String> keys = image.keys();

                                // 把json字符串转换成json对像
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String str = image.getString(key);
                                    // Each GoodsImage value carries a relative url that is
                                    // prefixed with the site root, just like the cover thumbnail.
                                    GoodsImage goodsImage = gson.fromJson(str, new TypeToken<GoodsImage>() {}
                                            .getType());

                                    ADInfo info = new ADInfo();
                                    System.out.println("http://shop.example/" + goodsImage.url + "===========");
                                    info.setUrl("http://shop.example/" + goodsImage.url);
                                    infos.add(info);
                                }
                            }
                        }
                        // The carousel is given the rebuilt infos even when only the cover exists.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mAdView.setImageResources(infos, mAdCycleViewListener, true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Carousel callbacks: clicks are ignored, and image loading is handed to the shared Volley
     * ImageLoader.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
        }

        // Uses the same drawable as placeholder and error image, so a failed load looks like a
        // pending one.
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // 此处使用Volley的ImageLoader加载图片
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.home_firstvew_background2x,
                    R.drawable.home_firstvew_background2x);
            HttpUtil.getImageLoader().get(imageURL, listener);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_more_two:
            // Expanding allows up to 100 lines for the rules text, and collapsing returns to 3
            // lines; the label shows the action the next tap will take.
            if (!rulesExpanded) {
                tv_guize.setMaxLines(100);
                rulesExpanded = true;
                tv_more_two.setText("收起");
            } else {
                tv_guize.setMaxLines(3);
                rulesExpanded = false;
                tv_more_two.setText("展开");
            }
            break;
        case R.id.tv_othergoods:
            // Before the detail response arrives there is no goods name or store id to pass, so
            // the tap does nothing.
            if (goods == null) {
                break;
            }
            Intent intent = new Intent(getActivity(), OtherGoodsActivity.class);
            intent.putExtra("title", goods.goodsName);
            intent.putExtra("storeId", goods.storeId);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
