/*
 * Collects a name, a description, one category tag and a logo image, then submits them as a new
 * group to a remote service. Choosing a logo through camera or gallery ends in onActivityResult,
 * which shows a preview and stores the file as Base64 in strPhoto. The title bar's right action
 * validates the form, then calls uploadImageOne, whose success hands the returned image address to
 * createQuanzi; that sends an insertGroup request with the form text and the category id chosen in
 * the tag layout. Network callbacks post UI work to the main thread through mHandler. Static
 * callback holders let another screen be told when a group is created from the tag at position 0.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MatchAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.fragment.CircleFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.utils.ImageUtils;
import ma.dorratro.account.utils.MyUploader;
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
 * Implements OnClickListener only for the logo image; the title buttons and tags use their own
 * anonymous listeners.
 */
public class CreateOrEditQuanziActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_quanzi_name, et_quanzi_jieshao;
    private ImageView iv_logo, iv_logo_btn;
    private XListView xlv;
    /**
     * Copied into types by initData; the tag layout itself is filled from mDataList, not from this
     * array.
     */
    private String[] tab_title = {"活跃", "温泉养生", "老有所乐", "旅游度假", "情侣出游", "过来", "逗逗"};
    private List<View> tvs = null;
    private List<String> types = new ArrayList<>();
    /**
     * Local file path of the picked or captured image, set in onActivityResult and read by
     * uploadImage and for the preview thumbnail.
     */
    private String imagePath = "";
    /**
     * Set true by a tag click and reset to false by the selection listener.
     */
    private boolean isSeclected = false;
    private Handler mHandler = new Handler();
    private ArrayList<String> mDataList = new ArrayList<>();
    private ArrayList<String> mList_id = new ArrayList<>();
    /**
     * Base64 text of the chosen image; an empty string means no image yet, which completeQuanZi
     * checks before anything else.
     */
    private String strPhoto = "";//图片
    private DialogLoading dialogLoading;
    /**
     * Number of tags currently selected, kept by the OnSelectListener; zero blocks submission.
     */
    private int selectInt = 0;//标签个数
    /**
     * Projection used only to test whether the content resolver can query the Uri returned by the
     * picker.
     */
    String[] proj = { MediaStore.Images.Media.DATA };
    /**
     * Path the camera is told to write to, used as the image path when the result intent carries
     * no data Uri.
     */
    public String mImagePath;
    /**
     * The camera and gallery requests both use this code; onActivityResult tells them apart by
     * whether a data Uri came back.
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    /**
     * Has its own branch in onActivityResult, which decodes a bitmap from the result and saves it
     * as a JPEG.
     */
    public static final int SELECT_IMAGE_RESULT_CODE_TWO = 201;
    private TagFlowLayout flowlayout;
    private TagAdapter mTagAdapter;
    private String quanzi_name;
    /**
     * Server id of the chosen category, taken from mList_id at the same index as the tapped tag in
     * mDataList.
     */
    private String cate_id;
    /**
     * Filled from the insertGroup response; "1" and "2" are error codes, any other value is used
     * as the new group's id.
     */
    private String a_status;
    private int mPosition;//点击的位置
    /**
     * Static, so a registered callback stays referenced beyond this activity until its setter
     * replaces it.
     */
    private static PullQuanZiOneData pulldataQuanZi;
    private static PullQuanZiTwoData pulldataTwoQuanZi;

    @Override
    public int bindLayout() {
        return R.layout.activity_create_edit;
    }

    /**
     * Sets up the title bar, reads the category lists from the launching intent and builds the
     * form; it expects both "mDataList" and "mList_id" extras to be present.
     */
    @Override
    public void initView(View view) {
        /**
         * 标题
         * 1：标题
         * 2：右键
         */
        TitleUtils.init(this, "创建圈子", "完成", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish so the closing screen plays the slide-out animation instead of
                // the default one.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        //完成创建圈子
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.color_FFF44A4A));
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before any field validation, so an offline user sees only
                // the network toast.
                if (NetworkUtils.isAccessNetwork(CreateOrEditQuanziActivity.this)) {
                    completeQuanZi();
                } else {
                    ToolToast.showShort("网络异常！");
                }
            }
        });
        // Both lists arrive as serializable extras and share indexes: the name at position i
        // belongs to the id at position i.
        mDataList = (ArrayList<String>) getIntent().getSerializableExtra("mDataList");
        mList_id = (ArrayList<String>) getIntent().getSerializableExtra("mList_id");
        // The first entry is removed from both lists so their indexes stay aligned; for names [A,
        // B, C] and ids [x, y, z], tag 0 becomes B with id y.
        mDataList.remove(0);
        mList_id.remove(0);
        dialogLoading = new DialogLoading(this);
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        dialogLoading.setCancelable(false);
        init();
    }

    private void init() {
        // The form is inflated as a header of the XListView with pull refresh and load-more both
        // disabled, so the list acts as a scrolling container for it.
        xlv = (XListView) findViewById(R.id.xlv);
        View headView = LayoutInflater.from(this).inflate(R.layout.item_create_edit, null);
        et_quanzi_name = (EditText) headView.findViewById(R.id.et_quanzi_name);
        et_quanzi_jieshao = (EditText) headView.findViewById(R.id.et_quanzi_jieshao);
        iv_logo = (ImageView) headView.findViewById(R.id.iv_logo);
        iv_logo_btn = (ImageView) headView.findViewById(R.id.iv_logo_btn);
        flowlayout = (TagFlowLayout) headView.findViewById(R.id.flowlayout);
        xlv.addHeaderView(headView);
        MatchAdapter mAdapter = new MatchAdapter(this);
        xlv.setAdapter(mAdapter);
        xlv.setPullLoadEnable(false);
        xlv.setPullRefreshEnable(false);
        iv_logo.setOnClickListener(this);
        // Lets the description box scroll its own text: touching it stops the parent list from
        // intercepting, and lifting the finger hands scrolling back; returning false keeps normal
        // EditText handling.
        et_quanzi_jieshao.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_quanzi_jieshao:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Translucent status bar is only requested on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        initData();
        // Tags are built from mDataList after its first entry was removed in initView, so tag
        // positions match mList_id indexes.
        flowlayout.setAdapter(new TagAdapter<String>(mDataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_item, flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        //标签选中事件
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                quanzi_name = mDataList.get(position);
                mPosition = position;
                cate_id = mList_id.get(position);
                isSeclected = true;
                return true;
            }
        });
        //设置几个标签
        flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The set holds the positions now selected, so deselecting the only tag brings
                // selectInt back to 0.
                selectInt = selectPosSet.size();
                isSeclected = false;
            }
        });
    }

    private void initData() {
        for (int i = 0; i < tab_title.length; i++) {
            types.add(tab_title[i]);
        }
    }

    /**
     * 完成创建圈子
     */
    private void completeQuanZi() {
        // Checks run in order image, name, description, category, and the first failure shows its
        // toast and stops; name and description are trimmed, so whitespace-only text counts as
        // empty.
        if (strPhoto.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else if (et_quanzi_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (et_quanzi_jieshao.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "圈子介绍不能为空", Toast.LENGTH_SHORT).show();
        } else if (selectInt == 0) {
            Toast.makeText(this, "请选择圈子类", Toast.LENGTH_SHORT).show();
        } else {
            dialogLoading.show();
            uploadImageOne();
        }
    }

    /**
     * Asks for the user's groups through getMyGroup; a "null" content or fewer than five groups
     * lets the upload start, five or more shows a limit toast.
     */
    private void getQuanziNum() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("function", "getMyGroup");
        HttpUtil.start("http://newapi.service-host.example/getFunction", map, new Response.Listener<String>() {
            // Kept as a field so the posted Runnable can read the content array after onResponse
            // returns.
            JSONObject object;
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {
                try {
                    object = new JSONObject(s);
                    final String status = object.getString("status");
                    final String content = object.getString("content");
                    if (status.equals("1")) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Compared with the text "null", which is what a JSON null gives
                                // when read with getString.
                                if ("null".equals(content)) {
                                    dialogLoading.show();
                                    uploadImageOne();
                                } else {
                                    try {
                                        JSONArray jsonArray = object.getJSONArray("content");
                                        // The limit is five, so a user with exactly five groups is
                                        // already blocked.
                                        if (jsonArray.length() >= 5) {
                                            Toast.makeText(CreateOrEditQuanziActivity.this, "最多只能创建5个圈子！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialogLoading.show();
                                            uploadImageOne();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateOrEditQuanziActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImageOne() {
        // Posts the Base64 image under "data"; only a status of "1" continues to createQuanzi,
        // every other outcome closes the loading dialog.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("data", strPhoto);
        HttpUtil.start("http://www.upload-host.example/index.php?ctl=index&act=guideImg", map, new Response.Listener<String>() {

            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    if (jsonObject.getString("status").equals("1")) {
                        // This local shadows the imagePath field; the returned server address is
                        // passed on, and the local file path stays unchanged.
                        String imagePath = jsonObject.getString("content");//上传图片成功返回的图片地址
                        createQuanzi(imagePath);
                    } else {
                        final String error = jsonObject.getString("error");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CreateOrEditQuanziActivity.this, error + "请重新选择图片上传", Toast.LENGTH_SHORT).show();
                                // Guarded because the dialog may already be closed when the posted
                                // Runnable runs.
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
     * Uploads the file at imagePath as a multipart request on a background thread, since
     * MyUploadMultiFileSync blocks until the server answers.
     */
    private void uploadImage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", GloData.getAppKey());
        new Thread(new Runnable() {
            private String attach_ids;

            @Override
            public void run() {
                List<String> files = new ArrayList<>();
                files.add(imagePath);
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", GloData.getAppKey());
                String fileSync = MyUploader.MyUploadMultiFileSync("http://newapi.service-host.example/index.php?s=api/weibo/uploadWeiboPic", files, params);
                try {
                    JSONObject jsonObject = new JSONObject(fileSync);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject idsJson = jsonObject.getJSONObject("ids");
                        // Walks every key of the "ids" object, so if several come back only the
                        // value of the last key iterated reaches createQuanzi.
                        Iterator<String> keys = idsJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            attach_ids = idsJson.getString(key);
                        }
                        createQuanzi(attach_ids);
                    } else {
                        final String error = jsonObject.getString("error");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CreateOrEditQuanziActivity.this, error + "请重新选择图片上传", Toast.LENGTH_SHORT).show();
                                if (dialogLoading != null && dialogLoading.isShowing()) {
                                    dialogLoading.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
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
        }).start();
    }

    /**
     * Sends the form as an insertGroup call, using the uploaded image address for both icon and
     * image, then reacts to the a_status code in the reply.
     */
    private void createQuanzi(final String imagePath) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("function", "insertGroup");
        map.put("review_rel_id", "");
        map.put("name", et_quanzi_name.getText().toString().trim());
        map.put("memo", et_quanzi_jieshao.getText().toString().trim());
        // cate_id comes from the last tapped tag; it is null if no tag was ever tapped.
        map.put("cate_id", cate_id);
        map.put("icon", imagePath);
        map.put("image", imagePath);
        HttpUtil.start("http://newapi.service-host.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("content");
                        // Each pass reads element 0, so a_status always holds the first element's
                        // value whatever the array length.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject obj = (JSONObject) jsonArray.get(0);
                                a_status = obj.getString("a_status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // "1" means the five-group limit was hit, "2" means the group
                                // already exists; anything else is the new group's id.
                                if (a_status.equals("1")) {
                                    //5个圈子啦
                                    Toast.makeText(CreateOrEditQuanziActivity.this, "圈子最多创建5个", Toast.LENGTH_SHORT).show();
                                } else if (a_status.equals("2")) {
                                    //圈子存在的意思
                                    Toast.makeText(CreateOrEditQuanziActivity.this, "该圈子已存在", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CreateOrEditQuanziActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                    // The registered callback fires only when the chosen tag sits
                                    // at position 0 and a listener has been set.
                                    if (mPosition == 0 && pulldataQuanZi != null) {
                                        pulldataQuanZi.pullQuanziOneData();
                                    }
                                    Intent intent = new Intent(CreateOrEditQuanziActivity.this, CirclePageActivity.class);
                                    // a_status is passed as the group id to the group page.
                                    intent.putExtra("quanzi_id", a_status);
                                    intent.putExtra("quanzi_name", quanzi_name);
                                    intent.putExtra("cate_id", cate_id);
                                    startActivity(intent);
                                    // A static field on the fragment records which category was
                                    // changed, for that screen to read later.
                                    CircleFragment.isXiuGai_quanzi = cate_id;
                                    finish();
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogLoading != null && dialogLoading.isShowing()) {
                                    dialogLoading.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted after every parsed reply, success or not, so the loading dialog never
                    // stays open once a response arrives.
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
            public void onErrorResponse(VolleyError error) {
                // Volley errors show a network toast and close the dialog; the form stays filled
                // so the user can retry.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateOrEditQuanziActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
    protected void onResume() {
        // The analytics agent is notified before the superclass, and in onPause likewise before
        // super, so each visible period is timed.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo:
                //添加图片
                showImage();
                break;
        }
    }

    /**
     * 选择圈子图片
     */
    private void showImage() {
        // Offers camera or gallery in a sheet that closes on an outside touch but not on the back
        // key.
        new ActionSheetDialog(CreateOrEditQuanziActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera path needs mounted external storage because the photo
                                // file is placed in the app's external pictures directory.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    String imageFilePath = getExternalFilesDir(
                                            Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "yyyyMMddHHmmss", Locale.CHINA);
                                    // The file name is a fourteen-digit timestamp to the second,
                                    // so two photos in the same second would share a name.
                                    String fileName = "/" + formatter.format(new Date()) + ".jpg";
                                    File imageFile = new File(imageFilePath, fileName);
                                    mImagePath = imageFile.getAbsolutePath();
                                    Uri imageFileUri = Uri.fromFile(imageFile);// 获取文件的Uri
                                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);// 告诉相机拍摄完毕输出图片到指定的Uri
                                    // With EXTRA_OUTPUT set the camera usually returns no data
                                    // Uri, which is why onActivityResult falls back to mImagePath.
                                    startActivityForResult(it, SELECT_IMAGE_RESULT_CODE);

                                } else {
                                    Toast.makeText(CreateOrEditQuanziActivity.this, "内存卡不存在!", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                        }).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Uses the same request code as the camera; the returned data Uri
                                // marks it as a gallery pick.
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, SELECT_IMAGE_RESULT_CODE);
                            }

                        }).show();
    }

    /**
     * Resolves the chosen image to a file path, shows a 140 dp square preview and, for request 200
     * only, stores the file as Base64 in strPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE_RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // The query only tests whether the Uri can be resolved; a null cursor switches to
                // ImageUtils.getUri, otherwise the cursor is closed at once.
                Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor == null) {
                    uri = ImageUtils.getUri(this, data);
                } else {
                    actualimagecursor.close();
                }
                imagePath = ImageUtils.getFilePathByFileUri(this, uri);
            } else {
                imagePath = mImagePath;
            }
            // 140 dp is converted to pixels, so on a density of 3 the thumbnail is bounded by 420
            // by 420 pixels.
            Bitmap bitmap = ImageUtils.getImageThumbnail(imagePath, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 140));
            iv_logo.setImageBitmap(bitmap);
            File file = new File(imagePath);
            String base64 = fileToString(file);
            // A failed read gives null, stored as an empty string so completeQuanZi reports that
            // no image was chosen.
            strPhoto = base64 != null ? base64 : "";
        }

        // This branch sets imagePath and the preview but leaves strPhoto unchanged.
        if (requestCode == SELECT_IMAGE_RESULT_CODE_TWO && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Bitmap photo = null;

            Uri photoUri = data.getData();
            if (photoUri != null) {
                // Tries the Uri's path as a file first, then the "data" extra bitmap, and gives up
                // with a toast when neither exists.
                photo = BitmapFactory.decodeFile(photoUri.getPath());
            }

            if (photo == null) {
                Bundle extra = data.getExtras();
                if (extra == null) {
                    Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    photo = (Bitmap) extra.get("data");
                }
            }
            final File file;
            FileOutputStream stream = null;
            try {
                // Photos are saved under a fixed folder in the external storage root; mkdir
                // creates only that one level.
                String saveDir = Environment.getExternalStorageDirectory() + "/quwanma_photos";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                stream = new FileOutputStream(file = new File(saveDir,
                        "MT" + (new SimpleDateFormat("yyyyMMddssSSS").format(new Date()) + ".jpg")));
                // Quality 100 keeps the saved JPEG at the highest quality level.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imagePath = file.getPath();
                Bitmap bitmap = ImageUtils.getImageThumbnail(imagePath, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 140));
                iv_logo.setImageBitmap(bitmap);
                System.out.println("==========" + imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled only when the stream was opened, and after the stream is
                // closed.
                if (stream != null) {
                    try {
                        stream.close();
                        if (photo != null) {
                            photo.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 将文件File转换成String,并进行Base64编码
    public String fileToString(File file) {
        // Reads the whole file into memory in 1 KB chunks and Base64-encodes it with DEFAULT
        // flags, which insert line breaks into the output; any exception makes it return null.
        String base64 = null;
        InputStream in = null;
        byte[] bytes;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            bytes = outStream.toByteArray();
            base64 = new String(Base64.encode(bytes, Base64.DEFAULT));
            outStream.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * 刷新圈子数据的回调
     */
    public interface PullQuanZiOneData {
        /**
         * Called with no arguments after a successful create from the tag at position 0.
         */
        public void pullQuanziOneData();
    }

    /**
     * 刷新圈子数据的回调
     */
    public interface PullQuanZiTwoData {
        /**
         * Second callback slot, taking a string; it is stored and returned by its static setter
         * and getter.
         */
        public void pullQuanziTwoData(String s);
    }

    /**
     * Static access lets another screen register or read a callback before this activity is
     * started.
     */
    public static PullQuanZiOneData getPullQuanZiData() {
        return pulldataQuanZi;
    }

    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        CreateOrEditQuanziActivity.pulldataQuanZi = pulldata;
    }

    public static PullQuanZiTwoData getPullQuanZiTwoData() {
        return pulldataTwoQuanZi;
    }

    public static void setPullQuanZiTwoData(PullQuanZiTwoData pulldata) {
        // Passing null here clears the stored callback and drops the reference the static field
        // held.
        CreateOrEditQuanziActivity.pulldataTwoQuanZi = pulldata;
    }
}
