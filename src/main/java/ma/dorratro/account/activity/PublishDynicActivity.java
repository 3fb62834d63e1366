/*
 * Screen for writing a short text post, attaching up to nine images from the camera or an album
 * picker, optionally choosing a circle, and publishing it. Selected images live in the static
 * mDataList, which a grid adapter shows and the zoom and picker screens receive. On send, files
 * over 1 MB are compressed with Luban and the rest are queued directly. Once every path is ready,
 * publishPhoto uploads them in one multipart call on a worker thread. Server calls then run in
 * sequence: getTopicId, saveTempTopicImages, bangDing, and for circle posts updateQuanZiDynicNum;
 * the loading dialog shown at send is dismissed by whichever step ends the chain.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ShowImageAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZi;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.IntentConstants;
import ma.dorratro.account.utils.MyUploader;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGridView;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishDynicActivity extends Activity implements OnClickListener {

    /**
     * Callback registered through setPullQuanZiData and run after a successful post made from a
     * circle. Because it is static, it outlives any single activity instance and keeps whatever
     * object was last registered.
     */
    private static PullQuanZiOneData pulldataQuanZi;
    private RelativeLayout title_back;
    private RelativeLayout rl_send, rl_choose_quanzi, rl_choosed_quanzi;
    private EditText add_content;
    private TextView title_tv_text;
    private TextView title_editor;
    private String mFilePath;
    private ShowImageAdapter mAdapter;
    /**
     * Images chosen for the post, shared statically. onCreate clears it, initData appends images
     * passed in the intent, and a camera result appends one item. The grid adapter reads it
     * directly, so it must change before notifyDataChanged is called.
     */
    public static List<ShowImageItem> mDataList = new ArrayList<>();
    private Handler mhandler = new Handler();
    private BaseAdapter mbaAdapter;
    private MyGridView mGridView, mzGridView;
    public static boolean isPublishDaRenDynic = true;//发布达人的动态
    /**
     * Read only by publishPhoto: while true, the upload is skipped and a size message is shown
     * instead.
     */
    public static boolean isBigImage = false;
    private DialogLoading jingDianDialog;
    private int mPage = 1;
    private int count = 10;
    /**
     * Circle id chosen in ChooseQuanZiActivity, or taken from the intent on a circle jump. Left
     * empty means no circle, which makes bangDing finish without updating any circle count.
     */
    private String cate_id = "";
    private TextView max_length, tv_quanzi_name;
    private ImageView icon_qz_go;
    private ImageView image;
    private List<QuanZi> list_carousal = new ArrayList<>();
    private List<QuanZi> list_quanzi_xiaozu = new ArrayList<>();
    /**
     * Paths to upload, rebuilt on every send. Small files are added in list order during
     * commitRelease and compressed files are added later by the Luban callback, so the order can
     * differ from mDataList.
     */
    List<String> files;
    /**
     * Number of files over 1 MB found in the current send; the upload waits until yasuoCount
     * reaches this value.
     */
    int bigCount = 0;
    /**
     * Number of compressions that have finished for the current send; reset together with bigCount
     * in commitRelease.
     */
    private int yasuoCount = 0;
    private boolean isQuanZiJump;//是否是从圈子直接跳转过来的,因为圈子跳过来的要屏蔽掉选择圈子盒子，且link数据要符合圈子跳转的
    /**
     * Set only on a circle jump. getTopicId sends memo as the title and quanzi_id as cate_id, and
     * updateQuanZiDynicNum sends quanzi_id as group_id.
     */
    private String quanzi_id, memo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzi_publish_dynic);
        // Drops images left in the static list by an earlier instance before initData appends the
        // incoming ones, so a new screen starts with only what its intent carries.
        if (mDataList.size() > 0) {
            if (mDataList.size() > 0) {
                mDataList.clear();
            }
        }

        // The order matters: initTitle reads isQuanZiJump, which initView uses to choose the
        // circle row, and initData fills the list before initImage binds the adapter to it.
        initTitle();
        initView();
        initData();
        initImage();
    }

    /**
     * Sizes a four-column grid to fit all of its rows. The height is the measured height of the
     * first cell times the row count, so the adapter needs at least one item for getView(0) to be
     * valid. For example, 5 items give ceil(5 / 4.0) = 2 rows, so the height is twice one cell's
     * height.
     */
    protected void setListViewHeightBasedOnChildren(GridView gridview) {
        if (gridview == null)
            return;
        ListAdapter adapter = gridview.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Dividing by 4.0 rather than 4 keeps the fraction, so a partly filled last row still
        // counts as a row.
        int row = (int) Math.ceil(adapter.getCount() / 4.0);
        View listItem = adapter.getView(0, null, gridview);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the cell reports its natural
        // height.
        listItem.measure(0, 0); // 计算子项View 的宽高
        totalHeight = listItem.getMeasuredHeight(); // 单个子项的高度
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = totalHeight * row;
        gridview.setLayoutParams(params);
    }

    /**
     * Must run before initView, which branches on isQuanZiJump. The dialog is made non-cancelable
     * so the user cannot dismiss it while the publish chain is still running.
     */
    private void initTitle() {
        //判断是否是跳转已经标记
        isQuanZiJump = getIntent().getBooleanExtra("isQuanZiJump", false);
        jingDianDialog = new DialogLoading(this);
        jingDianDialog.setCancelable(false);
    }

    private void initView() {
        max_length = (TextView) findViewById(R.id.max_length);

        title_back = (RelativeLayout) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        rl_choose_quanzi = (RelativeLayout) findViewById(R.id.rl_choose_quanzi);//选择圈子
        rl_choosed_quanzi = (RelativeLayout) findViewById(R.id.rl_choosed_quanzi);
        icon_qz_go = (ImageView) findViewById(R.id.icon_qz_go);
        tv_quanzi_name = (TextView) findViewById(R.id.tv_quanzi_name);
        rl_send.setOnClickListener(this);
        // Opened from a circle: the fixed circle row is shown without click handling or arrow, and
        // the circle ids, name and memo come from the intent extras.
        if (isQuanZiJump) {//是圈子跳转而来
            rl_choose_quanzi.setVisibility(View.GONE);
            rl_choosed_quanzi.setVisibility(View.VISIBLE);

            rl_choosed_quanzi.setClickable(false);
            icon_qz_go.setVisibility(View.GONE);
            tv_quanzi_name.setClickable(false);
            tv_quanzi_name.setText(getIntent().getStringExtra("cate_name"));
            cate_id = getIntent().getStringExtra("cate_id");
            quanzi_id = getIntent().getStringExtra("quanzi_id");
            memo = getIntent().getStringExtra("memo");
        } else {//不是圈子跳转而来
            rl_choose_quanzi.setVisibility(View.VISIBLE);
            rl_choosed_quanzi.setVisibility(View.GONE);

            // Only this branch wires the chooser row. A circle jump leaves it GONE and
            // unclickable.
            rl_choose_quanzi.setOnClickListener(this);
        }

        add_content = (EditText) findViewById(R.id.add_content);
        // While a finger is down on the text box, the parent is told not to intercept touches, so
        // the EditText can scroll its own text inside a scrolling container. The flag is cleared
        // on ACTION_UP, and returning false lets the EditText still handle the event normally.
        add_content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (v.getId()) {
                    case R.id.add_content:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK strips the pointer-index bits, so ACTION_UP
                        // matches even when the event carries pointer data.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                return false;
            }
        });
        add_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 200. For example, 35 typed characters display
                // "165". No limit is enforced here.
                max_length.setText(200 - s.toString().length() + "");

            }
        });

    }

    /**
     * Binds the grid to the static list. A tap on the cell just past the last image (position ==
     * list size) opens the camera/album popup. Any other tap opens the zoom screen with the whole
     * list and the tapped index.
     */
    private void initImage() {
        mGridView = (MyGridView) findViewById(R.id.gridviewpro);
        mGridView.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        mAdapter = new ShowImageAdapter(this, mDataList, false, "isspro");
        mGridView.setAdapter(mAdapter);
        mGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Hiding the keyboard first keeps it from covering the popup or carrying
                        // over to the zoom screen.
                        closeKeyboard(PublishDynicActivity.this);
                        if (position == getDataSize()) {
                            new PopupWindows(PublishDynicActivity.this, mGridView);
                        } else {
                            Intent intent = new Intent(PublishDynicActivity.this,
                                    ImageZoomProActivity.class);
                            intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) mDataList);
                            intent.putExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, position);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus in this
     * activity.
     */
    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 关闭软键盘
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                // Called after finish() so the closing screen slides out to the right instead of
                // using the default transition.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.rl_send:
                // Sending needs non-empty text and at least one image. The dialog is shown here
                // and stays up until a later step in the chain dismisses it.
                if (TextUtils.isEmpty(add_content.getText().toString())) {
                    Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (mDataList.size() != 0 && mDataList != null) {
                        jingDianDialog.show();
                        commitRelease();
                    } else {
                        Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.rl_choose_quanzi:
                Intent intent = new Intent(this, ChooseQuanZiActivity.class);
                intent.putExtra("isDaRenChoose", true);
                // Request code 12 is matched in onActivityResult to read the chosen circle's name
                // and id.
                startActivityForResult(intent, 12);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the selected images by size. Files over 1 MB (1048576 bytes) are counted in bigCount
     * and handed to Luban; smaller ones go straight into files. With no large files, the loop
     * starts the upload at the last index; otherwise the last compression callback starts it. For
     * example, 0.5 MB, 2 MB and 0.8 MB images give bigCount 1: two paths are added now and the
     * third after compression.
     */
    private void commitRelease() {
        files = new ArrayList<>();
        // 每次发布重新计数需要压缩的图片
        bigCount = 0;
        yasuoCount = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            File file = new File(mDataList.get(i).sourcePath);
            file.length();
            if (file.length() > 1024 * 1024) {
                bigCount++;
                // The count passed here is shadowed inside compressWithLuban; the callback
                // compares against the field this.bigCount, which holds the final total by the
                // time compressions finish.
                compressWithLuban(new File(mDataList.get(i).sourcePath), bigCount);
                Bitmap bm = BitmapFactory.decodeFile(mDataList.get(i).sourcePath);
                bm.recycle();
            } else {
                files.add(mDataList.get(i).sourcePath);
                // The index check makes sure all small paths are added before the upload starts.
                // The bigCount check leaves the start to the compression callback whenever any
                // file was large.
                if ((i == mDataList.size() - 1) && bigCount == 0) {
                    publishPhoto();
                }
            }
        }
    }

    /**
     * Slots left out of nine, clamped at zero. For example, 7 images leave 2, and 10 images leave
     * 0. The album picker receives this value as its limit.
     */
    private int getAvailableSize() {
        final int availableSize = 9 - mDataList.size();
        return (availableSize < 0) ? 0 : availableSize;
    }

    public void takePhoto() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new java.util.Date());
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/" + date + "photo.png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile((new File(mFilePath)));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Null-safe size, used to tell the add cell apart from image cells.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    protected void onResume() {
        // Umeng analytics session tracking for this screen.
        MobclickAgent.onResume(this);
        super.onResume();
        // Refreshes the grid so it reflects any change made to the static list while another
        // screen was on top.
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so initData reads the new extras. The list is not cleared
        // here, so images from the new intent are appended to the ones already chosen, and
        // initImage then re-creates the adapter.
        setIntent(intent);
        super.onNewIntent(intent);
        removeTempFromPref();
        initData();
        initImage();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the temporary image preference and appends any serialized image list carried by the
     * current intent. It never clears mDataList itself, so repeated calls accumulate items.
     */
    private void initData() {
        removeTempFromPref();
        @SuppressWarnings("unchecked")
        List<ShowImageItem> incomingDataList = (List<ShowImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (incomingDataList != null) {
            mDataList.addAll(incomingDataList);
        }
    }

    private void removeTempFromPref() {
        SharedPreferences sp = getSharedPreferences("myApppro",
                Activity.MODE_PRIVATE);
        // commit() writes synchronously, so the key is gone before the incoming list is read.
        sp.edit().remove("pref_temp_images").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera shot is added only on RESULT_OK, using the path saved by takePhoto.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ShowImageItem item = new ShowImageItem();
            item.sourcePath = mFilePath;
            mDataList.add(item);
        }
        // The circle choice is read whenever data is present, whatever the result code.
        if (requestCode == 12 && data != null) {
            String quanziName = data.getStringExtra("quanziName");
            // cate_id is overwritten even if the returned value is empty. The chosen row is shown
            // only when both the name and the id are non-empty.
            cate_id = data.getStringExtra("cate_id");
            if (!TextUtils.isEmpty(quanziName) && !TextUtils.isEmpty(cate_id)) {
                rl_choose_quanzi.setVisibility(View.GONE);
                rl_choosed_quanzi.setVisibility(View.VISIBLE);

                rl_choosed_quanzi.setClickable(true);
                icon_qz_go.setVisibility(View.VISIBLE);
                tv_quanzi_name.setClickable(true);
                tv_quanzi_name.setText(quanziName);
            }
            // Once a circle is chosen, tapping either the row or the name reopens the chooser with
            // the same request code, so the choice can be changed.
            rl_choosed_quanzi.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishDynicActivity.this,
                            ChooseQuanZiActivity.class);
                    intent.putExtra("isDaRenChoose", true);
                    startActivityForResult(intent, 12);
                }
            });
            tv_quanzi_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishDynicActivity.this,
                            ChooseQuanZiActivity.class);
                    intent.putExtra("isDaRenChoose", true);
                    startActivityForResult(intent, 12);
                }
            });
        }
    }

    /**
     * Bottom sheet offering camera, album or cancel. It inflates its layout, plays the enter
     * animations and shows itself at the bottom of the given parent as soon as it is constructed.
     */
    @SuppressWarnings("deprecation")
	public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.item_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            // Full-screen size plus focusable and outside-touchable settings let a tap anywhere
            // outside the panel dismiss the popup.
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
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
                    takePhoto();
                    dismiss();
                }
            });
            btnAlbum.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(PublishDynicActivity.this,
                            ImageBucketChooseProActivity.class);
                    // The picker is limited to the remaining slots and gets the "biaoji" marker.
                    // It is started without a result, and images passed back in an intent are read
                    // by initData.
                    intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, getAvailableSize());
                    intent.putExtra("biaoji", "1");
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

    /**
     * Posts to the main thread because it is called from the upload worker thread and from network
     * callbacks. It dismisses the dialog if it is showing and shows a retry message.
     */
    private void showPublishFailed() {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (jingDianDialog != null && jingDianDialog.isShowing()) {
                    jingDianDialog.dismiss();
                }
                Toast.makeText(PublishDynicActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the blocking multipart upload of every path in files on a new thread. A status of "1"
     * means success: the returned id is passed to getTopicId to continue the chain. Any other
     * status shows the server's error text. All UI work is posted through mhandler to the main
     * thread.
     */
    private void publishPhoto() {

        if (mDataList != null && mDataList.size() > 0) {
            new Thread() {
                private String attach_ids;

                public void run() {
                    if (!PublishDynicActivity.isBigImage) {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("appkey", GloData.getAppKey());
                        String uploadResponse = "";
                        uploadResponse = MyUploader.MyUploadMultiFileSync("http://api.app.example/index.php?s=api/weibo/uploadWeiboPic", files, params);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(uploadResponse);
                            if (jsonObject.getString("status").equals("1")) {
                                JSONObject attach_json = jsonObject.getJSONObject("ids");

                                // The loop overwrites attach_ids on each key, so it ends up
                                // holding the value of the last key iterated.
                                Iterator<String> it = attach_json.keys();

                                while (it.hasNext()) {
                                    String key = it.next();
                                    attach_ids = attach_json.getString(key);
                                }
                                getTopicId(attach_ids);
                            } else {
                                // The server's error text is shown with a prompt to pick the
                                // images again, and the dialog is dismissed.
                                final String error = jsonObject.getString("error");
                                mhandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(PublishDynicActivity.this, error + "请重新选择图片上传", Toast.LENGTH_SHORT).show();
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            // Unparseable upload responses end the chain with the generic failure
                            // message.
                            showPublishFailed();
                        }
                    } else {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PublishDynicActivity.this, "图片大小不得超过1M，请重新选择图片上传", Toast.LENGTH_SHORT).show();
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Compresses one file with Luban at gear 3 and names the output with the current time in
     * milliseconds. Each success adds the compressed path to files and bumps yasuoCount; when that
     * count equals this.bigCount, the upload starts. On error only the failure message is shown
     * and the counter does not advance, so the upload does not start for this send.
     */
    private void compressWithLuban(File file, final int bigCount) {
        final String fileName = System.currentTimeMillis() + "";
        Luban.get(this)
                .load(file)
                .putGear(3)
                .setFilename(fileName)
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onSuccess(File file) {
                        yasuoCount++;
                        files.add(file.getAbsolutePath());
                        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        bm.recycle();
                        // 所有大图都压缩完成后才上传
                        if (PublishDynicActivity.this.bigCount == yasuoCount) {
                            publishPhoto();
                        }

                    }

                    @Override
                    public void onStart() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        System.out.print("e:" + e.toString());
                        showPublishFailed();
                    }
                }).launch();
    }

    /**
     * Computes a power-free BitmapFactory sample size from outWidth and outHeight: the larger of
     * the rounded width and height ratios. Returns 1 when the image already fits. For example,
     * 4000×3000 with a 1000×1000 request gives ratios 4 and 3, so the result is 4.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);

            inSampleSize = Math.max(widthRadio, heightRadio);

        }
        return inSampleSize;
    }

    //    发布之后更新图片关联的主贴编号
    private void saveTempTopicImages(final String attach_ids, final String topicId) {
        // Registers the uploaded image ids as temporary images for the current user. On status "1"
        // the returned content is turned into a plain id list and passed to bangDing with the
        // topic id. Any other status dismisses the dialog without a message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        params.put("image_ids", attach_ids);
        params.put("user_id", GloData.getUser_uid());
        HttpUtil
                .start("http://api.app.example/insertTopicImageTemp",
                        params, new Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    if (object.getString("status").equals("1")) {
                                        String content = object
                                                .getString("content");
                                        // Strips the square brackets so a JSON-array text such as
                                        // "[12,13]" becomes "12,13".
                                        String temp_image_ids = content
                                                .replace("[", "").replace(
                                                        "]", "");

                                        bangDing(topicId, temp_image_ids);
                                        // Returns so the dialog stays up while bangDing runs; the
                                        // dismissal below is only for a non-success status.
                                        return;
                                    }
                                    mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (jingDianDialog != null
                                                    && jingDianDialog
                                                    .isShowing()) {
                                                jingDianDialog.dismiss();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    showPublishFailed();
                                }
                            }

                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }

                                    }
                                });
                            }
                        });

    }

    //    返回主贴编号
    private void getTopicId(final String attach_ids) {
        // Creates the topic through the insertTopic function using the post text and the signed-in
        // user's name and id. On a circle jump, memo is sent as the title and quanzi_id as
        // cate_id; otherwise the text is also the title and the chosen cate_id is sent, empty if
        // none was picked. A success response carries the new topic id in content, which goes on
        // to saveTempTopicImages.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "insertTopic");


        params.put("content", add_content.getText().toString());
        String userName = GloData.getLoginInfo().getUser().getUser_name();
        params.put("user_name", userName);
        params.put("user_id", GloData.getUser_uid());
        if (isQuanZiJump) {
            params.put("title", memo);
            params.put("cate_id", quanzi_id);
        } else {
            params.put("title", add_content.getText().toString());
            params.put("cate_id", cate_id);
        }
        HttpUtil.start("http://api.app.example/getFunction", params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getString("status").equals("1")) {
                                String topicId = object.getString("content");


                                saveTempTopicImages(attach_ids, topicId);
                                // Returns so the dialog stays up for the next request.
                                return;
                            }
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (jingDianDialog != null
                                            && jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                }
                            });
                        } catch (JSONException e) {

                            e.printStackTrace();
                            showPublishFailed();
                        }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }
                        });
                    }
                });

    }

    //        绑定图片和动态
    private void bangDing(final String topicId, final String image_ids) {
        // Links the image ids to the new topic. On success, a post with no circle (not a circle
        // jump and empty cate_id) finishes here with a success message. Any circle post goes on to
        // updateQuanZiDynicNum, which shows the message and closes the screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        params.put("image_ids", image_ids);
        String userName = GloData.getLoginInfo().getUser().getUser_name();
        params.put("user_name", userName);
        params.put("user_id", GloData.getUser_uid());
        params.put("topic_id", topicId);
        HttpUtil.start("http://api.app.example/insertTopicImage", params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);

                            if (object.getString("status").equals("1")) {
                                object.getString("content");
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }

                                        // Only posts made without any circle skip the circle count
                                        // update.
                                        if (!isQuanZiJump && TextUtils.isEmpty(cate_id)) {
                                            Toast.makeText(PublishDynicActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                                            if (isQuanZiJump) {
                                                if (pulldataQuanZi != null) {
                                                    pulldataQuanZi.pullQuanziOneData();
                                                }
                                                finish();
                                            } else {
                                                finish();
                                            }
                                        } else {
                                            updateQuanZiDynicNum();
                                        }
                                    }
                                });
                            } else {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed response ends the chain with the generic failure
                            // message.
                            e.printStackTrace();
                            showPublishFailed();
                        }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Asks the server to update the topic count for the circle, using quanzi_id on a circle jump
     * or the chosen cate_id otherwise. On status "1" it dismisses the dialog, shows success,
     * notifies the registered callback on a circle jump and closes the screen. Other statuses and
     * network errors only dismiss the dialog.
     */
    private void updateQuanZiDynicNum() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "updateGroupTopicCount");
        if (isQuanZiJump) {
            params.put("group_id", quanzi_id);
        } else {
            params.put("group_id", cate_id);
        }
        HttpUtil.start("http://api.app.example/getFunction", params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);

                            if (object.getString("status").equals("1")) {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                        Toast.makeText(PublishDynicActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                                        // Lets the registered screen reload its circle data before
                                        // this one closes.
                                        if (isQuanZiJump) {
                                            if (pulldataQuanZi != null) {
                                                pulldataQuanZi.pullQuanziOneData();
                                            }
                                            finish();
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (jingDianDialog != null
                                                && jingDianDialog.isShowing()) {
                                            jingDianDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Hook through which another screen learns that a post to its circle succeeded.
     */
    public interface PullQuanZiOneData {
        void pullQuanziOneData();
    }

    /**
     * Returns whichever callback was last registered, possibly null.
     */
    public static PullQuanZiOneData getPullQuanZiData() {
        return pulldataQuanZi;
    }

    /**
     * Stores the callback statically. It stays referenced until it is replaced.
     */
    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        PublishDynicActivity.pulldataQuanZi = pulldata;
    }
}
