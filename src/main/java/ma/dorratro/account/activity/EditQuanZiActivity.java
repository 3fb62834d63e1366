/*
 * Lets the user edit an existing group's name, introduction, category and picture, then saves the
 * changes to the server over HTTP. initView copies the current values from the Intent extras,
 * doBusiness fills the form, loads the current picture and fetches the category list, and updateUI
 * shows that list as tags with the current category preselected. Picking a photo in
 * onActivityResult stores its Base64 text in strPhoto and sets isEdit, so saving first uploads the
 * image and passes the returned path to keepQuanzi; without a new photo, keepQuanzi gets the
 * original image path. After a successful save it calls the static PullQuanZiOneData listener,
 * writes the old and new category ids into CircleFragment's static fields and finishes.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MatchAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TabInfo;
import ma.dorratro.account.fragment.CircleFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.utils.ImageUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.flowlayout.FlowLayout;
import ma.dorratro.account.view.flowlayout.TagAdapter;
import ma.dorratro.account.view.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑圈子
 */

public class EditQuanZiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for both the camera and the gallery; onActivityResult checks only this value,
     * so both sources share one result path.
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    public static final int SELECT_IMAGE_RESULT_CODE_TWO = 201;


    private EditText et_quanzi_name, et_quanzi_jieshao;
    private ImageView iv_logo, iv_logo_btn;

    /**
     * quanzi_namettwo and quanzi_jieshao hold the name and introduction passed in the Intent;
     * quanzi_id is sent back as group_id on save.
     */
    private String quanzi_name ,quanzi_jieshao,quanzi_namettwo,quanzi_id;
    private String imagePath_quanzi;
    private XListView xlv;
    private TagFlowLayout flowlayout;
    private TagAdapter mTagAdapter;
    /**
     * Name of the category whose id equals the incoming cate_id; the tag adapter compares each
     * tag's text against it to preselect one.
     */
    private String quanzi_name_edit;
    private RelativeLayout rll_deletetwo,rll_delete;

    private String[] tab_title = {"活跃", "温泉养生", "老有所乐","旅游度假", "情侣出游", "过来", "逗逗"};
    private List<View> tvs = null;
    /**
     * cate_id follows the user's tag clicks and is what gets saved; beforeCate_id keeps the Intent
     * value so the save can tell whether the category changed.
     */
    private String cate_id, beforeCate_id;
    private String imagePath = "";
    /**
     * Written by the tag callbacks, but no shown logic reads it.
     */
    private boolean isSeclected = false;
    private Handler mHandler = new Handler();
    private ArrayList<String> mDataList = new ArrayList<>();
    private ArrayList<String> mList_id = new ArrayList<>();
    /**
     * Holds the original image path until a new picture is read, then that picture's Base64 text;
     * isEdit tells which of the two it holds.
     */
    private String strPhoto = "";
    private DialogLoading dialogLoading;
    /**
     * Count of selected tags from onSelected; it starts at 1 because the current category is
     * preselected, and a value of 0 blocks saving.
     */
    private int selectInt = 1;
    /**
     * Set just before the camera starts, so onActivityResult can find the photo when the result
     * carries no Uri.
     */
    public String mImagePath; //拍照的时候存放文件路径
    /**
     * Becomes true only after a picked image was read successfully, which makes the save upload
     * the image before updating the group.
     */
    private boolean isEdit = false;

    /**
     * The listener is static, so it outlives any single activity instance; the opening screen sets
     * it before starting this one so a successful save can tell it to reload.
     */
    public static PullQuanZiOneData getPullQuanZiData() {
        return pulldataQuanZi;
    }

    public static void setPullQuanZiData(PullQuanZiOneData pullquanzidata) {
        pulldataQuanZi = pullquanzidata;
    }

    private static PullQuanZiOneData pulldataQuanZi;

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_activity;
    }

    /**
     * Builds the title bar with a back button and a save action, then reads the Intent extras into
     * fields before init builds the form.
     */
    @Override
    public void initView(View view) {
        //初始化头部
        TitleUtils.init(this, "编辑圈子", "保存", false, true, true, false);

        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditQuanZiActivity.this.finish();//返回主页
                EditQuanZiActivity.this.overridePendingTransition(0, R.anim.out_to_right);//返回页面动画
            }
        });
        // Save is attempted only when NetworkUtils reports a connection; otherwise only a toast
        // appears.
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.color_FFF44A4A));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isAccessNetwork(EditQuanZiActivity.this)) {
                    BaoCunQuanZi();
                }else{
                    ToolToast.showShort("网络异常！");
                }

            }
        });


        quanzi_jieshao = getIntent().getStringExtra("quanzi_jieshao");
        imagePath_quanzi = getIntent().getStringExtra("imagePath");
        quanzi_namettwo = getIntent().getStringExtra("quanzi_namettwo");
        quanzi_id = getIntent().getStringExtra("quanzi_id");
        cate_id = getIntent().getStringExtra("cate_id");
        // Snapshot taken before any tag click can change cate_id.
        beforeCate_id = cate_id;
        // Starting strPhoto at the original path lets a save without a new photo pass this path
        // straight to keepQuanzi.
        strPhoto = imagePath_quanzi;
        dialogLoading = new DialogLoading(this);
        // Not cancelable, so the dialog stays up until one of the response handlers dismisses it.
        dialogLoading.setCancelable(false); // 不允许取消
        init();
    }

    /**
     * Inflates the form as the header of an XListView whose adapter, MatchAdapter, adds the list
     * rows; pull-to-refresh and load-more are off, so the list acts only as a scrolling container
     * for the form.
     */
    private void init() {
        xlv = (XListView) findViewById(R.id.xlv);

        //设置headView
        View headView = LayoutInflater.from(EditQuanZiActivity.this).inflate(R.layout.item_create_edit, null);
        et_quanzi_name = (EditText) headView.findViewById(R.id.et_quanzi_name);
        et_quanzi_jieshao = (EditText) headView.findViewById(R.id.et_quanzi_jieshao);
        iv_logo = (ImageView) headView.findViewById(R.id.iv_logo);
        iv_logo_btn = (ImageView) headView.findViewById(R.id.iv_logo_btn);

        //删除键
        rll_deletetwo = (RelativeLayout) headView.findViewById(R.id.rll_deletetwo);
        rll_delete = (RelativeLayout) headView.findViewById(R.id.rll_delete);
        // Both clear buttons start visible because the fields are prefilled from the Intent.
        rll_deletetwo.setVisibility(View.VISIBLE);
        rll_delete.setVisibility(View.VISIBLE);

        flowlayout = (TagFlowLayout) headView.findViewById(R.id.flowlayout);
        xlv.addHeaderView(headView);

        MatchAdapter mAdapter = new MatchAdapter(EditQuanZiActivity.this);
        xlv.setAdapter(mAdapter);
        //不允许上下拉刷新
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);

        //点击按钮时间
        iv_logo.setOnClickListener(this);
        rll_deletetwo.setOnClickListener(this);
        rll_delete.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

        // On KitKat and later the status bar is made translucent, and StatusBarUtil then switches
        // it to light mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);


        et_quanzi_name.setText(quanzi_namettwo);
        et_quanzi_jieshao.setText(quanzi_jieshao);
        // Needs the imagePath extra; an empty string skips loading and leaves iv_logo as laid out,
        // while a non-empty one loads with moren_bgicon as placeholder and error image.
        if (!imagePath_quanzi.isEmpty()) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            // A path starting with "." is relative to the site: dropping the first character turns
            // "./upload/a.jpg" into "/upload/a.jpg", which is appended to the host.
            if (imagePath_quanzi.startsWith(".")){
                String url = imagePath_quanzi.trim().substring(1,imagePath_quanzi.trim().length());
                HttpUtil.getImageLoader().get("http://www.site.example"+url,listener);
            }else {
                HttpUtil.getImageLoader().get(imagePath_quanzi, listener);
            }
        }
        getQuanZiTab();

    }

    /**
     * Requests up to 40 categories from offset 0; on status "1" each content element becomes a
     * TabInfo whose name and id go into mDataList and mList_id at the same index, so a tag's
     * position also locates its id.
     */
    private void getQuanZiTab() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupCate");
        map.put("offset", "0");
        map.put("count", "40");
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        //状态1为成功
                        JSONArray jsonContent = object.getJSONArray("content");
                        Gson gson = new Gson();

                        for (int i = 0; i < jsonContent.length(); i++) {
                            Type type = new TypeToken<TabInfo>() {
                            }.getType();
                            TabInfo tabInfo = gson.fromJson(jsonContent.getString(i), type);

                            mDataList.add(tabInfo.getName());
                            mList_id.add(tabInfo.getId());
                            // cate_id comes from the Intent and must be non-null here; the
                            // matching name is what updateUI preselects.
                            if (cate_id.equals(tabInfo.getId())){
                                quanzi_name_edit = tabInfo.getName();
                            }

                        }
                        // The tags are built in a posted runnable so updateUI runs on the main
                        // thread after the lists are complete.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure only shows a toast; the tag layout stays empty, so the user
                // cannot change the category.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditQuanZiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateUI() {
        final LayoutInflater mInflater = LayoutInflater.from(this);
        // Each category name becomes one tag_item TextView inflated against flowlayout without
        // being attached to it.
        flowlayout.setAdapter(new TagAdapter<String>(mDataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_item,
                        flowlayout, false);
                tv.setText(s);
                return tv;
            }

            @Override
            public boolean setSelected(int position, String s) {
                isSeclected = true;
                // Returns true for every tag whose text equals quanzi_name_edit, so the current
                // category shows as selected on the first display.
                return s.equals(quanzi_name_edit);
            }
        });
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clicking a tag takes its id from mList_id at the same position, so the next save
                // sends that category.
                quanzi_name = mDataList.get(position);
                cate_id = mList_id.get(position);
                isSeclected = true;
                return true;
            }
        });

        flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The set holds the currently selected positions; deselecting every tag makes it
                // empty and sets selectInt to 0.
                selectInt = selectPosSet.size();
                isSeclected = false;
            }
        });
    }

    /**
     * Checks run in a fixed order (picture, name, introduction, category) and only the first
     * failure is shown; trim makes whitespace-only text count as empty.
     */
    private void BaoCunQuanZi() {
        if (strPhoto.isEmpty()) {
            Toast.makeText(EditQuanZiActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else if (et_quanzi_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(EditQuanZiActivity.this, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (et_quanzi_jieshao.getText().toString().trim().isEmpty()) {
            Toast.makeText(EditQuanZiActivity.this, "圈子介绍不能为空", Toast.LENGTH_SHORT).show();
        } else if (selectInt == 0) {
            Toast.makeText(EditQuanZiActivity.this, "请选择圈子类", Toast.LENGTH_SHORT).show();
        } else {
            /**
             * 上传图片接口
             */

            if (isEdit) {
                dialogLoading.show();
                uploadImageOne();
            } else {
                dialogLoading.show();
                keepQuanzi(strPhoto);
            }

        }
    }

    /**
     * Posts the Base64 text in strPhoto; on status "1" the content field is the stored image path,
     * which keepQuanzi then sends, keeping the dialog open across both requests.
     */
    private void uploadImageOne() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("data", strPhoto);
        HttpUtil.start("http://www.site.example/index.php?ctl=index&act=guideImg", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        final String imagePath = object.getString("content");
                        keepQuanzi(imagePath);
                    } else {
                        // Any status other than "1" shows the server's error text and closes the
                        // dialog, leaving isEdit and strPhoto as they were so the user can retry.
                        final String error = object.getString("error");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EditQuanZiActivity.this, error + "请重新选择图片上传", Toast.LENGTH_SHORT).show();
                                if (dialogLoading != null && dialogLoading.isShowing()) {
                                    dialogLoading.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null && dialogLoading.isShowing()) {
                                dialogLoading.dismiss();
                            }
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        if (dialogLoading != null && dialogLoading.isShowing()) {
                            dialogLoading.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存圈子
     */
    private void keepQuanzi(final String imagePath) {
        /**
         * 修改圈子
         */

        Map<String, String> map = new HashMap<>();
        // Sends the trimmed name and introduction, the selected cate_id and quanzi_id to
        // updateGroup; imagePath is either the upload result or the original path.
        map.put("appkey", GloData.getAppKey());
        map.put("function", "updateGroup");
        map.put("name", et_quanzi_name.getText().toString().trim());
        map.put("memo", et_quanzi_jieshao.getText().toString().trim());
        map.put("cate_id", cate_id);
        // The same path is sent as both icon and image.
        map.put("icon", imagePath);
        map.put("image", imagePath);
        map.put("group_id", quanzi_id);
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        // The value is not used, but a missing content key makes getString throw,
                        // which lands in the catch block and shows the save-failed toast.
                        object.getString("content");

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EditQuanZiActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                // The listener is called on the main thread before finish, so the
                                // opening screen can reload its data while this one closes.
                                if (pulldataQuanZi != null){
                                    pulldataQuanZi.pullQuanziOneData();
                                }

                                // Unchanged category, e.g. 3 before and 3 after, marks only 3 in
                                // isXiuGai_quanzi; a change from 3 to 5 puts 3 in isXiuGai_quanzi
                                // and 5 in isXiuGai_quanziTwo.
                                if (beforeCate_id.equals(cate_id)){
                                    CircleFragment.isXiuGai_quanzi = cate_id;
                                }else{
                                    CircleFragment.isXiuGai_quanzi = beforeCate_id;
                                    CircleFragment.isXiuGai_quanziTwo = cate_id;
                                }

                                EditQuanZiActivity.this.finish();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any non-"1" status is shown as possibly having no changes; the
                                // server's error text is not read.
                                Toast.makeText(EditQuanZiActivity.this,"圈子可能未做任何修改!", Toast.LENGTH_SHORT).show();
                                if (dialogLoading != null && dialogLoading.isShowing()) {
                                    dialogLoading.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditQuanZiActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // This runnable is posted after whichever one the try or catch posted, so the
                    // dialog closes after every response that reaches this listener, including
                    // after finish on success.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null && dialogLoading.isShowing()) {
                                dialogLoading.dismiss();
                            }
                        }
                    });
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error shows a toast and closes the dialog; the form keeps its
                // contents for another attempt.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditQuanZiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        if (dialogLoading != null && dialogLoading.isShowing()) {
                            dialogLoading.dismiss();
                        }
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
    public void onClick(View view) {
        // Handles the picture and the two clear buttons; each clear button empties its field and
        // hides itself, and no shown code makes it visible again.
        switch (view.getId()) {
            case R.id.iv_logo:
                //编辑圈子图片
                showImage();
                break;
            case R.id.rll_delete:
                et_quanzi_name.setText("");
                rll_delete.setVisibility(View.GONE);
                break;
            case R.id.rll_deletetwo:
                et_quanzi_jieshao.setText("");
                rll_deletetwo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Offers camera or gallery in an action sheet that closes on an outside touch but not with
     * back; both options start an activity with SELECT_IMAGE_RESULT_CODE.
     */
    private void showImage() {
        new ActionSheetDialog(EditQuanZiActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera is offered only when external storage is mounted,
                                // because the photo is written to the app's external Pictures
                                // directory.
                                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                                    String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();//保存照片的文件路径
                                    /**
                                     * 拍照后的图片保存到本地后的名称
                                     */
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);//给照片命名
                                    // The yyyyMMddHHmmss pattern gives a 14-digit name with
                                    // one-second resolution, so two photos taken in the same
                                    // second get the same file name.
                                    String imageName = "/" + formatter.format(new Date()) + ".jpg";

                                    File imageFile = new File(imageFilePath, imageName);//照片的名称、保存路径
                                    // Stored before launch because the photo is read back from
                                    // this file when the result has no data Uri.
                                    mImagePath = imageFile.getAbsolutePath();
                                    Uri imageFileUri = Uri.fromFile(imageFile);//获取照片路径
                                    // 启动系统相机
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // EXTRA_OUTPUT asks the camera to write the full image to
                                    // imageFile instead of returning a small bitmap in the result.
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);//将指定照片路径返回
                                    startActivityForResult(cameraIntent, SELECT_IMAGE_RESULT_CODE);

                                } else {
                                    Toast.makeText(EditQuanZiActivity.this, "内存卡不存在!", Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE); // 打开相册
                            }
                        }).show();
    }

    /**
     * Projection with only the DATA column, used in onActivityResult just to check whether the
     * resolver can answer a query for the Uri.
     */
    String[] proj = {MediaStore.Images.Media.DATA};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the current picture and
        // strPhoto unchanged.
        if (requestCode == SELECT_IMAGE_RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // The cursor is only a probe: a null cursor switches to the Uri from
                // ImageUtils.getUri, and a non-null one is closed unread.
                Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor == null) {
                    uri = ImageUtils.getUri(this, data);//兼容性问题
                } else {
                    actualimagecursor.close();
                }
                imagePath = ImageUtils.getFilePathByFileUri(this, uri);
            } else {
                // No data Uri means the result came from the camera, which wrote to mImagePath.
                imagePath = mImagePath;
            }
            // Decodes a 140dp by 140dp thumbnail for the preview, so the full image is not loaded
            // into the ImageView.
            Bitmap bitmap = ImageUtils.getImageThumbnail(imagePath, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 140));
            iv_logo.setImageBitmap(bitmap);

            File imageFile = new File(imagePath);
            //得到圈子图片base64

            String base64 = fileToString(imageFile);
            // On a read failure the preview already shows the new image, but strPhoto and isEdit
            // keep their previous values, so a save uses the old picture.
            if (base64 == null) {
                Toast.makeText(EditQuanZiActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            strPhoto = base64;
            isEdit = true;
        }
    }

    /**
     * <p>file :图片文件</p>
     * <p>return :base64</p>
     * 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
     *
     * @return
     */
    public String fileToString(File file) {
        // Reads the whole file into memory in 1024-byte chunks, e.g. 3000 bytes arrive as 1024,
        // 1024 and 952 before read returns -1, then Base64-encodes it with DEFAULT flags, which
        // insert line breaks; any exception gives null.
        String result = null;
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            // 创建一个Buffer字符串
            byte[] buffer = new byte[1024];
            // 每次读取的字符串长度，如果为-1，代表全部读取完毕
            int len = 0;
            // 使用一个输入流从buffer里把数据读取出来
            // 使用一个输出流向buffer里写入数据
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // 条件判断
            while ((len = inStream.read(buffer)) != -1) {
                // 把数据从输出流写入buffer字符串
                outStream.write(buffer, 0, len);
            }
            // 把outStream里的数据写入内存
            byte[] data = outStream.toByteArray();
            result = new String(Base64.encode(data, Base64.DEFAULT));
            outStream.close();
            inStream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the input stream again in every case; a close that throws is ignored so the
            // result computed above is still returned.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Implemented by the screen that opened this one; pullQuanziOneData is called once after each
     * successful save.
     */
    public interface PullQuanZiOneData{
        void pullQuanziOneData();
    }

}
