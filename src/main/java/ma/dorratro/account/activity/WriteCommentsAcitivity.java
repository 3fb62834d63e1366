/*
 * Collects a star rating, a text review and optional photos for one item whose title, image, price
 * and id come in as intent extras, then posts the review. Photos live in the static mDataList,
 * which the grid adapter also reads. Camera shots are added in onActivityResult, and lists from
 * other screens are appended from the intent in initData. Publishing goes onClick → commitRelease
 * → either publishPhoto, which uploads on a worker thread, joins the returned ids and calls
 * UpdateComments, or UpdateComments("") directly. Every network outcome dismisses the loading
 * dialog through a main-thread Handler; only status "1" notifies the static PullCommentData
 * listener and finishes.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CommentsAdapter;
import ma.dorratro.account.adapter.ShowImageAdapter;
import ma.dorratro.account.adapter.StartDayAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.IntentConstants;
import ma.dorratro.account.utils.MyUploader;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RatingBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two title-bar views, back and publish, both wired in
 * initTitle.
 */
public class WriteCommentsAcitivity extends Activity implements OnClickListener {
    private RelativeLayout title_back;
    private TextView title_tv_text, title_editor;
    private ImageView image;
    private TextView title, price;
    private EditText add_content;
    private RatingBar ratingBar_comment;
    private String write_title, write_image, write_price, details_id;
    private TextView max_length;
    private DialogLoading jingDianDialog;
    private boolean is_ticket;

    private String newName = "quwanma.jpg";
    private Handler mHandler = new Handler();

    /**
     * Static, so it outlives each activity instance and is shared with the adapter and the zoom
     * screen; onCreate empties it so a new screen starts with no leftover photos.
     */
    public static List<ShowImageItem> mDataList = new ArrayList<ShowImageItem>();
    private ShowImageAdapter mAdapter;
    private String mFilePath;
    private GridView mGridView;
    /**
     * Stays 0 until the user taps the rating bar; 0 together with empty text fails the check in
     * UpdateComments.
     */
    private int star_num;//星级数
    private Handler mhandler = new Handler();
    private static int count = 0;
    /**
     * Static listener set through setPullCommentData; it is not cleared here, so it stays set
     * across instances until replaced.
     */
    private static PullCommentData pulldataComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comments);
        jingDianDialog = new DialogLoading(this);
        jingDianDialog.setCancelable(false);
        // Sets the static flag on PublishDynicActivity to false before any view setup.
        PublishDynicActivity.isPublishDaRenDynic = false;
        write_title = getIntent().getStringExtra("title");
        write_image = getIntent().getStringExtra("image");
        write_price = getIntent().getStringExtra("price");
        details_id = getIntent().getStringExtra("details_id");
        is_ticket = getIntent().getBooleanExtra("is_ticket", false);
        initTitle();
        if (mDataList.size() > 0) {
            if (mDataList.size() > 0) {
                if (mDataList.size() > 0) {
                    // Must run before initData, otherwise photos from an earlier screen would be
                    // kept alongside the ones passed in this intent.
                    mDataList.clear();
                }
            }
        }
        // Order matters: initView reads the extras read above, initData fills mDataList, and
        // initImage binds the adapter to that filled list.
        initView();
        initData();
        initImage();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initTitle() {
        title_back = (RelativeLayout) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        title_tv_text.setText("写评论");
        title_editor = (TextView) findViewById(R.id.title_editor);
        title_editor.setText("发表");
        title_editor.setTextColor(getResources().getColor(R.color.login_btn));
        title_editor.setOnClickListener(this);

    }

    private void initView() {
        RatingBarView ratingBar = (RatingBarView) findViewById(R.id.ratingBar_comment);
        ratingBar.setmClickable(true);
        // The bind object 1 is handed back to onRating, which ignores it and keeps only the score.
        ratingBar.setBindObject(1);
        ratingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                star_num = RatingScore;
            }
        });
        max_length = (TextView) findViewById(R.id.max_length);
        add_content = (EditText) findViewById(R.id.add_content);
        add_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 200, e.g. 15 typed characters display "185";
                // the number is rebuilt from the full text on every edit.
                max_length.setText(200 - s.toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        image = (ImageView) findViewById(R.id.image);
        ImageListener listener = ImageLoader.getImageListener(
                image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // The Volley ImageLoader shows the default drawable while loading and again if the load
        // fails.
        HttpUtil.getImageLoader().get(write_image, listener);
        title = (TextView) findViewById(R.id.title);
        title.setText(write_title);
        price = (TextView) findViewById(R.id.price);
        price.setText(write_price);

    }

    private void initImage() {
        mGridView = (GridView) findViewById(R.id.gridviewpro);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter receives the same list object, so later changes to mDataList appear after
        // notifyDataSetChanged.
        mAdapter = new ShowImageAdapter(this, mDataList, false, "isspro");
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回多（size）的那个位置
                if (position == getDataSize()) {
                    //弹出选择相机还是相册
                    new PopupWindows(WriteCommentsAcitivity.this, mGridView);
                } else {
                    Intent intent = new Intent(WriteCommentsAcitivity.this, ImageZoomProActivity.class);
                    // The cast works because mDataList is an ArrayList, which is Serializable; the
                    // viewer gets the whole list plus the tapped index.
                    intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) mDataList);
                    intent.putExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 获取可用图片选择数量
     */
    private int getAvailableSize() {
        // Caps the total at 9, e.g. 7 photos leave 2. It clamps to 0 because camera shots are
        // added without this check, so the list can exceed 9.
        int availSize = 9 - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * 自定义的弹出框类
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Builds a full-screen, focusable popup anchored at the bottom of parent and shows it at
         * once; the buttons are wired after it is on screen.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button btnCamera = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button btnAlbum = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button btnCancel = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            btnCamera.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // mFilePath is set inside takePhoto, before the camera starts, so
                    // onActivityResult can read it later.
                    takePhoto();
                    dismiss();
                }
            });
            btnAlbum.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //可用剩余图片张数
                    Intent intent = new Intent(WriteCommentsAcitivity.this,
                            ImageBucketChooseProActivity.class);
                    // The chooser receives only the remaining slot count, so it can limit the
                    // selection; "biaoji" is passed as "2".
                    intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, getAvailableSize());
                    intent.putExtra("biaoji", "2");
                    startActivity(intent);
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    //拍照
    public void takePhoto() {
        //用当前时间给取得的图片命名，可以防止名称重复，不易覆盖图片
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);
        // The file goes at the root of external storage and is named with a 14-digit
        // second-resolution timestamp plus "photo.png", so two shots in the same second would
        // share a name.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/" + timestamp + "photo.png";
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定摄像头拍照获取照片的URI
        Uri uri = Uri.fromFile(new File(mFilePath));
        // EXTRA_OUTPUT makes the camera write the full image to that file; the result intent is
        // not read for image data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(intent, 1);

    }

    private int getDataSize() {
        // Returns 0 for a null list, so the grid click logic still finds the extra cell.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture adds nothing. On success only the stored path is added, without
        // checking that the file exists; the grid refreshes in onResume, which runs after this.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//拍照
                ShowImageItem item = new ShowImageItem();
                item.sourcePath = mFilePath;
                mDataList.add(item);
            }
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Refreshes the grid on every return to this screen, picking up photos added by the camera
        // or other screens.
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取外部传递过来的image_list
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        // Clears the "pref_temp_images" key before reading the extras, whatever it held.
        removeTempFromPref();
        List<ShowImageItem> dataList = (List<ShowImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (dataList != null) {
            // Appends rather than replaces, so a repeated call through onNewIntent adds to the
            // photos already held.
            mDataList.addAll(dataList);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so initData reads the new intent's extras instead of the old
        // ones.
        setIntent(intent);
        super.onNewIntent(intent);
        removeTempFromPref();
        initData();
        // Creates a new adapter over the same static list and attaches the click listener again.
        initImage();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 提交发帖
     */
    private void commitRelease() {
        // With no photos, the upload step is skipped and an empty attach_ids is sent.
        if (mDataList != null && mDataList.size() > 0) {
            publishPhoto();
        } else {
            UpdateComments("");
        }
    }

    /*
    * 上传图片
    * */
    private void publishPhoto() {
        if (mDataList != null && mDataList.size() > 0) {
            // The upload is synchronous, so it runs on a new thread; UpdateComments is then called
            // from that thread, and its UI work is posted to the handlers.
            new Thread() {
                private String attach_ids;

                public void run() {
                    // Copies the paths before uploading; the list itself is read from this thread
                    // while the UI thread may also use it.
                    final List<String> pathList = new ArrayList<String>();
                    for (int i = 0; i < mDataList.size(); i++) {
                        pathList.add(mDataList.get(i).sourcePath);
                    }
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("appkey", GloData.getAppKey());
                    // Sends every photo in one multi-file request, with the appkey as a form
                    // field, and blocks until the response string returns.
                    String uploadResponse = MyUploader.MyUploadMultiFileSync("http://newapi.example/index.php?s=api/weibo/uploadWeiboPic", pathList, param);
                    try {
                        JSONObject obj = new JSONObject(uploadResponse);
                        //1:成功
                        if (obj.getString("status").equals("1")) {

                            JSONObject idsJson = obj.getJSONObject("ids");
                            // 每张图的 id 用逗号连起来一起提交
                            attach_ids = "";
                            // Iterates in the key order the JSONObject gives, e.g.
                            // {"a":"11","b":"12"} yields "11,12"; the first id is added without a
                            // leading comma.
                            for (Iterator iterator = idsJson.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                attach_ids = attach_ids.isEmpty() ? idsJson.getString(key) : attach_ids + "," + idsJson.getString(key);
                            }
                            UpdateComments(attach_ids);
                        } else {
                            // A non-"1" upload status closes the dialog, shows no message and
                            // skips the review post.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }
                        });
                    }

                }
            }.start();

        }
    }


    private void UpdateComments(String attach_ids) {
        // Accepts the review if either text is present or at least one star is chosen; onClick
        // already requires text, so that flow always passes this check.
        if (!TextUtils.isEmpty(add_content.getText().toString()) || star_num >= 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("appkey", GloData.getAppKey());
            map.put("open_id", GloData.getOpen_id());
            map.put("use_id", GloData.getUser_uid());
            // The review type is fixed at "1"; the item id comes from the "details_id" extra.
            map.put("review_type", "1");
            map.put("review_rel_id", details_id);
            // The star count is sent as text, e.g. 4 becomes "4", and 0 if none was chosen.
            map.put("point", star_num + "");
            map.put("content", add_content.getText().toString());
            map.put("attach_ids", attach_ids);
            ma.dorratro.account.http.HttpUtil.start("http://newapi.example/saveReview", map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                // Captured as final so the posted Runnable can read it on the main
                                // thread.
                                final boolean saved = obj.getString("status").equals("1");
                                // Posted for any response that parses as JSON; only status "1"
                                // shows the success toast and finishes.
                                mhandler.post(new Runnable() {
                                    private StartDayAdapter adapter;
                                    private CommentsAdapter commentsAdapter;

                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                        if (!saved) {
                                            return;
                                        }
                                        Toast.makeText(WriteCommentsAcitivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                        // Both branches refresh through the listener and then
                                        // finish. If no listener was set, the toast still shows
                                        // but the screen stays open.
                                        if (is_ticket)
                                        {
                                            if (pulldataComment != null)
                                            {
                                                pulldataComment.pullCommentData();
                                                WriteCommentsAcitivity.this.finish();
                                            }
                                        } else
                                        {
                                            if (pulldataComment != null)
                                            {
                                                pulldataComment.pullCommentData();
                                                WriteCommentsAcitivity.this.finish();
                                            }
                                        }

                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // A Volley error only closes the dialog; the user stays on the screen
                            // with their input kept.
                            mhandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }

                                }
                            });

                        }
                    });

        } else {
            Toast.makeText(this, "请选择星级或填写评论详情", Toast.LENGTH_SHORT).show();
        }

    }

    private void removeTempFromPref() {
        // Uses the private "myApppro" preference file; commit writes synchronously before the
        // method returns.
        SharedPreferences sh = getSharedPreferences("myApppro", Activity.MODE_PRIVATE);
        sh.edit().remove("pref_temp_images").commit();
    }

    /**
     * 上传评论
     */
    private void uploadComments() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());

    }

    /**
     * Any message, whatever its what value, ends in uploadComments.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

            }
            uploadComments();
            super.handleMessage(msg);
        }


    };


    @Override
    public void onClick(View v) {
        // Only the back and publish views are handled; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_editor://发表
                // Needs text before publishing, whatever the rating. The dialog is shown before
                // commitRelease so that every later outcome path can dismiss it.
                if (!TextUtils.isEmpty(add_content.getText().toString())) {
                    jingDianDialog.show();
                    commitRelease();
                } else {
                    Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Implemented by the screen that shows the comment list, which is asked to reload after a
     * successful post.
     */
    public interface PullCommentData//通知刷新数据
    {
        void pullCommentData();
    }

    public static PullCommentData getPullCommentData() {
        return pulldataComment;
    }

    /**
     * The caller must register before a post succeeds; the reference is held in a static field
     * until replaced.
     */
    public static void setPullCommentData(PullCommentData pulldataComment) {
        WriteCommentsAcitivity.pulldataComment = pulldataComment;
    }
}
