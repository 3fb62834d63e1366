/*
 * Shows one venue's introduction screen: a ListView whose header holds the venue's logo, name,
 * address, stats and action rows, and whose body lists items for a chosen date. initData reads the
 * "detail_id" extra and asks the presenter for the introduction, the items for the date from
 * TimeUtils.getTomoDataOne, and the dated price entries. The presenter answers through the
 * CourtIntroduceView callbacks, which fill the header, the adapter, a year-month map of future
 * dates and the photo list. Scrolling drives a Handler that fades the title bar between an image
 * background and opaque white. Tapping the time row opens a bottom calendar dialog fed by that
 * map, and picking a bookable day reloads the items for that day.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CourtIntroduceAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.entity.CourtIntroduceInfo;
import ma.dorratro.account.entity.CourtIntroduceItems;
import ma.dorratro.account.entity.MatchDetailInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CourtIntroduceView;
import ma.dorratro.account.presenter.CourtIntroducePresenter;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.CommonCalendarView;
import ma.dorratro.account.view.canlendar.DateUtils;
import ma.dorratro.account.view.canlendar.StringUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

/**
 * Serves as the click listener for the back button and every header row, and as the view the
 * presenter reports its results to.
 */
public class CourtIntroduceActivity extends BaseMVPActivity<CourtIntroducePresenter> implements View.OnClickListener, CourtIntroduceView {

    private ListView lv_detail;
    private ImageView iv_logo;
    private TextView tv_content;
    private TextView tv_address;
    private TextView tv_golf_info;
    private TextView tv_golf_time;
    private ImageView iv_phone;
    private LinearLayout ll_golf_info;
    private LinearLayout ll_golf_detail;
    private LinearLayout ll_golf_active;
    private LinearLayout ll_golf_time;
    private LinearLayout ll_golf_album;
    private String phone;
    private TextView title_tv_text;
    private ImageView iv_back;

    private View headView;
    private Intent intent;
    private int headerHeight;
    private RelativeLayout rl_title;
    private CourtIntroduceAdapter mAdapter;
    /**
     * Initial empty list handed to the adapter in initView; later loads go to the adapter through
     * setList.
     */
    private List<CourtIntroduceItems> mLists = new ArrayList<>();
    /**
     * Photo entries set by showPictrues; the album row opens the pager only when this is
     * non-empty.
     */
    private List<MatchDetailInfo> mPictures = new ArrayList<>();
    private int height;
    private int headViewHeight;
    /**
     * True while the title bar shows its image background; cleared as soon as updateImageBgUI
     * tints it, so setDefaultImageBg restores the image only once per return to the top.
     */
    private boolean mTopBgIsDefault = true;
    /**
     * Last alpha applied to the white title background; 255 means fully opaque and lets the
     * scrolled-off branch skip repeated updates.
     */
    private int mTopAlpha;

    private CommonCalendarView calendarView;
    /**
     * Static, so it is shared by all instances and evaluated once when the class loads; the
     * calendar allows dates up to the year after it.
     */
    public static int currentYear = DateUtils.getToYear();
    /**
     * Starts as an empty object so the info, detail and active rows can be tapped before the load
     * finishes; showDatas replaces it.
     */
    private CourtIntroduceInfo courtIntroduceInfo = new CourtIntroduceInfo();
    private Dialog bottomDialog;
    /**
     * Logo address resolved in updateCourtUI and passed on to the adapter; it stays empty when the
     * record has no image.
     */
    private String url = "";

    private String detail_id;
    /**
     * Future price entries grouped by the formatted date cut at its last '-', so every day sharing
     * that prefix lands in one list; the calendar reads it through getDataSource.
     */
    private ArrayMap<String, List> mYearMonthMap = new ArrayMap<>();
    /**
     * Date argument of the first item request, kept so the retry button can repeat the same
     * request.
     */
    private String tomoDataOne;

    private String selectionTime;

    private int dayCount;

    @Override
    protected CourtIntroducePresenter createPresenter() {
        return new CourtIntroducePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_court_introduce;
    }

    @Override
    public void initView() {
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        headView = View.inflate(this, R.layout.item_court_active, null);

        // These views live inside the inflated header layout, so they are looked up through
        // headView rather than the activity.
        iv_logo = (ImageView) headView.findViewById(R.id.iv_logo);
        iv_phone = (ImageView) headView.findViewById(R.id.iv_phone);
        ll_golf_info = (LinearLayout) headView.findViewById(R.id.ll_golf_info);
        ll_golf_detail = (LinearLayout) headView.findViewById(R.id.ll_golf_detail);
        ll_golf_active = (LinearLayout) headView.findViewById(R.id.ll_golf_active);

        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        tv_golf_info = (TextView) headView.findViewById(R.id.tv_golf_info);
        tv_golf_time = (TextView) headView.findViewById(R.id.tv_golf_time);

        ll_golf_time = (LinearLayout) headView.findViewById(R.id.ll_golf_time);
        ll_golf_album = (LinearLayout) headView.findViewById(R.id.ll_golf_album);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        // The header is added before setAdapter, which older platform versions require; it scrolls
        // with the list, and that movement is what updateImageBgUI measures.
        lv_detail.addHeaderView(headView);

        //body部分的listview初始化数据
        mAdapter = new CourtIntroduceAdapter(this, mLists);
        lv_detail.setAdapter(mAdapter);
        // Shows the default date in the time row; addItems later copies this text into the
        // adapter.
        tv_golf_time.setText(TimeUtils.getTomoData());
    }

    @Override
    public void initData() {
        detail_id = getIntent().getStringExtra("detail_id");
        // The manager hands its retry view to this callback, which hooks the retry button through
        // retryRefreash.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        // The loading view stays until showDatas calls showContent or getItemsFail switches to
        // retry.
        mLoadingAndRetryManager.showLoading();
        tomoDataOne = TimeUtils.getTomoDataOne();

        /**GET球场简介*/
        mPresenter.getCourtIntroduceInfos(detail_id);
        /**GET 球场内容 */
        mPresenter.getCourtIntroduceItems(detail_id, tomoDataOne);
        /**GET时间*/
        mPresenter.getTicketByTime(detail_id);
        // Sets up the shared Universal Image Loader instance; see initImageLoader for its
        // settings.
        initImageLoader(this);
    }
    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * On a retry tap, goes back to the loading view and repeats the three initial requests with
     * the same id and date.
     */
    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getCourtIntroduceInfos(detail_id);
                mPresenter.getCourtIntroduceItems(detail_id, tomoDataOne);
                mPresenter.getTicketByTime(detail_id);
            }
        });
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_golf_info.setOnClickListener(this);
        ll_golf_detail.setOnClickListener(this);
        ll_golf_active.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        ll_golf_time.setOnClickListener(this);
        ll_golf_album.setOnClickListener(this);

        // Both callbacks remove any pending message 1 before sending a new one, so the title bar
        // is recomputed once per queued pass instead of stacking messages.
        lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //SCROLL_STATE_IDLE = 0;  这里0表示滚动完毕，当滚动完成，我们才做处理
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created on the main thread, so updateImageBgUI runs on the UI thread; message 1 is the only
     * one acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateImageBgUI();
                    break;
                default:
                    break;
            }
        }
    };


    private void updateImageBgUI() {
        // Uses the phone icon's on-screen y position to tell how far the header has scrolled.
        // Example: at y=300, height is 150 and alpha becomes 105; at y=160, alpha is 245; at y=405
        // or more, height is at least 255 and the image background comes back.
        int[] location = new int[2];
        iv_phone.getLocationOnScreen(location);
        //根据ListView滚动的进行更新背景
        int height = location[1] - 150;
        if (height < 255) {
            mTopBgIsDefault = false;
            // The gradual fade applies only while the header is the first visible row and the icon
            // is not above the screen top; a height of zero or less here leaves the last alpha in
            // place.
            if ((lv_detail.getFirstVisiblePosition() < 1) && (location[1] >= 0)) {
                if (height > 0) {
                    //滚动过程中的处理变换
                    mTopAlpha = 255 - height;
                    rl_title.setBackgroundColor(Color.argb(mTopAlpha, 255, 255, 255));
                    iv_back.setImageResource(R.drawable.bottom_back);
                    title_tv_text.setTextColor(getResources().getColor(R.color.color_FF212121));
                }
            } else {
                // The header has scrolled off or the icon is above the top, so full opacity is
                // forced once and then skipped until the background is reset.
                if (mTopAlpha != 255) {
                    //滚动完成，并且图片已经不在第一屏或已经超出界面
                    rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mTopAlpha = 255;
                    iv_back.setImageResource(R.drawable.bottom_back);
                    title_tv_text.setTextColor(getResources().getColor(R.color.color_FF212121));
                }

            }
        } else {
            setDefaultImageBg();
        }
    }

    /**
     * Guarded by mTopBgIsDefault so the drawable, text color and back icon are reset only when
     * leaving the tinted state.
     */
    private void setDefaultImageBg() {
        if (!mTopBgIsDefault) {
            mTopBgIsDefault = true;
            rl_title.setBackgroundResource(R.drawable.img_bcg);
            title_tv_text.setTextColor(getResources().getColor(android.R.color.white));
            iv_back.setImageResource(R.drawable.write_back);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                // No sheet appears until updateCourtUI has set a non-empty phone.
                if (phone != null && !phone.isEmpty()) {
                    new ActionSheetDialog(this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setTitle("拨打热线电话")
                            .addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            callPhone(phone);
                                        }
                                    }).show();
                }
                break;
            case R.id.iv_back:
                finish();
                // Replaces the default exit animation with a slide-out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.ll_golf_time:
                showDialog();
                break;
            case R.id.ll_golf_info:
                intent = new Intent(this, CourtInfoActivity.class);
                // Passes the whole info object as an extra, which requires CourtIntroduceInfo to
                // be Serializable or Parcelable.
                intent.putExtra("courtIntroduceInfo", courtIntroduceInfo);
                startActivity(intent);
                break;
            case R.id.ll_golf_detail:
                intent = new Intent(this, CourDetailsScrollActivity.class);
                // Before showDatas arrives, this id comes from the empty placeholder object.
                intent.putExtra("place_id", courtIntroduceInfo.getId());
                startActivity(intent);
                break;
            case R.id.ll_golf_active:
                //判断网络
                if (NetworkUtils.isAccessNetwork(this)) {
                    //有网络走这里
                    intent = new Intent(this, CourtActiveActivity.class);
                    // Reached only when NetworkUtils reports network access; otherwise a toast is
                    // shown and nothing opens.
                    intent.putExtra("place_id", courtIntroduceInfo.getId());
                    startActivity(intent);
                } else {
                    //无网判断
                    Toast.makeText(this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_golf_album:
                //开启一个Activity，大图显示相片
                List<String> photos = new ArrayList<>();
                // The album opens when there is at least one picture.
                if (mPictures != null && mPictures.size() > 0) {
                    // Collects each photo path in order; the pager then starts at index 0.
                    for (int i = 0; i < mPictures.size(); i++) {
                        photos.add(mPictures.get(i).getPath());
                    }
                    // The pager's static target size is taken from the logo's measured size before
                    // launch.
                    ImagePagerActivity.imageSize = new ImageSize(iv_logo.getMeasuredWidth(), iv_logo.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(this, photos, 0);
                }
                break;
        }
    }

    private final int REQUEST_CODE = 4097;

    /***
     * 拨打电话
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        // From API 23 the CALL_PHONE runtime permission must be held; when it is missing, the
        // permission is requested and no call is placed on this tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int checkCallPhonePermission = PermissionChecker.checkSelfPermission(CourtIntroduceActivity.this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // REQUEST_CODE tags this request so the permission result callback can recognise
                // it.
                ActivityCompat.requestPermissions(CourtIntroduceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                ToolPhone.callPhone(CourtIntroduceActivity.this, phone.toString());
            }
        } else {
            ToolPhone.callPhone(CourtIntroduceActivity.this, phone.toString());
        }
    }

    /**
     * 装载球场简介数据失败
     */
    @Override
    public void getItemsFail() {
        // Switches from loading to the retry view, whose button reruns the three requests.
        mLoadingAndRetryManager.showRetry();
    }

    /**
     * 装载球场简介数据成功
     */
    @Override
    public void showDatas(CourtIntroduceInfo datas) {
        // Stored first so header row taps see the loaded id; the photo request needs this id, so
        // it is sent only after the introduction has loaded.
        courtIntroduceInfo = datas;
        updateCourtUI(datas);
        mLoadingAndRetryManager.showContent();
        /**GET相片*/
        mPresenter.getPictureData(datas.getId());

    }

    /**
     * 装载时间数据
     */
    @Override
    public void showTimeDatas(List<CalendarInfo> data) {
        // Keeps only entries whose start_time, read as epoch seconds, is later than now; each kept
        // entry gets its formatted date and is appended to the list for its date prefix. A
        // start_time that is not a number throws NumberFormatException, and a repeated call
        // appends to the same lists.
        for (CalendarInfo productDatePrice : data) {
            long time = System.currentTimeMillis() / 1000;
            if (Long.parseLong(productDatePrice.getStart_time()) > time) {
                String date = TimeUtils.getStrTime(productDatePrice.getStart_time());
                productDatePrice.setTime(date);
                String substring = TextUtils.substring(date, 0, TextUtils.lastIndexOf(date, '-'));
                List list = mYearMonthMap.get(substring);
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(productDatePrice);
                    mYearMonthMap.put(substring, list);
                } else {
                    list.add(productDatePrice);
                }
            }
        }
    }

    /**
     * 装载球场内容数据
     *
     * @param datas 球场内容集合
     */
    @Override
    public void addItems(List<CourtIntroduceItems> datas) {
        // Replaces the list shown under the header and tells the adapter which date it belongs to,
        // read from the time row.
        mAdapter.setList(datas);
        mAdapter.setGolfTime(tv_golf_time.getText().toString());
    }

    /**
     * 装载相片数据
     */
    @Override
    public void showPictrues(List<MatchDetailInfo> datas) {
        // Replaced as a whole; the album row reads it again on each tap.
        mPictures = datas; //将得到的相片集合    赋值给mPictures
    }

    /**
     * 根据球场简介内容更新UI
     *
     * @param datas 球场简介数据
     */
    private void updateCourtUI(CourtIntroduceInfo datas) {
        // Volley listener that shows the default drawable while loading and on error.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (datas.getImage() != null && !datas.getImage().isEmpty()) {
            // A value starting with '.' is treated as relative: the dot is dropped and the rest is
            // appended to a fixed host prefix, which is also stored as url.
            if (datas.getImage().startsWith(".")) {
                String urls = datas.getImage().toString().trim().substring(1, datas.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.golfcourse.example" + urls, listener);
                url = "http://www.golfcourse.example" + urls;
            } else {
                HttpUtil.getImageLoader().get(datas.getImage(), listener);
                url = datas.getImage();
            }
        } else {
            //如果是空的，那么就请求一张默认的图片
            HttpUtil.getImageLoader().get("", listener);
        }

        tv_content.setText(datas.getName());//球场简介中——球场名称
        tv_address.setText(datas.getAddress());//球场简介中——球场地址
        // Builds the stats line from the hole count, par count and style, joined with the unit
        // characters.
        tv_golf_info.setText(datas.getCup_count() + "洞/" + datas.getPar_count() + "杆/" + datas.getStyle());//球场简介中——球场信息
        phone = datas.getMobile();//球场简介中——联系电话
        // The adapter gets the same logo address for its items.
        mAdapter.setUrl(url);//把简介当中的Url给item Adapter
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The calendar's selection is held in static fields, so it is cleared here or the next
        // screen would open with this one's selected day.
        CommonCalendarView.selectorPosition = -1;
        CommonCalendarView.selectorMonth = -1;
        // Dismisses a dialog still showing so its window does not outlive the activity.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 显示时间选择器
     */
    private void showDialog() {
        // A new dialog and calendar are built on every tap, and bottomDialog always refers to the
        // latest one.
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_travel_date, null);
        calendarView = (CommonCalendarView) contentView.findViewById(R.id.calendarView);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width; the window is then pinned to the bottom
        // with a slide animation.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        // The calendar is initialised before show so its data source and callbacks are in place
        // when it first draws.
        initialize();
        bottomDialog.show();
    }

    /**
     * Binds the calendar to this screen: its year range, price labels taken from mYearMonthMap,
     * and what a day tap does.
     */
    private void initialize() {
        calendarView.init(new CommonCalendarView.DatePickerController() {
            private String manPrice;
            private String childPrice;
            private String selectionTime = "";

            @Override
            public int getMaxYear() {
                // Allows browsing up to the end of the year after the current one.
                return CourtIntroduceActivity.currentYear + 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day, View view, int position, CommonCalendarView.MyGridAdapter mAdapter) {
            }

            @Override
            public void onDayOfMonthAndDataSelected(int year, int month, int day, List data, View view, int position, CommonCalendarView.MyGridAdapter mAdapter) {
                String selectedDate;
                if (data != null) {
                    // Builds the same zero-padded form the entries carry, so month 3 and day 7 end
                    // in "-03-07", and matches it against each entry of the tapped month.
                    selectedDate = String.format("%s-%s-%s", year, StringUtils.leftPad("" + month, 2, "0"), StringUtils.leftPad(String.valueOf(day), 2, "0"));
                    for (int i = 0; i < data.size(); i++) {
                        CalendarInfo datePrice = (CalendarInfo) data.get(i);
                        if (datePrice != null && TextUtils.equals(datePrice.getTime(), selectedDate)) {
                            //允许预定了
                            view.setPressed(true);
                            mAdapter.changeState(position, month);

                            CommonCalendarView.selectorPosition = position;

                            CommonCalendarView.selectorMonth = month;
                            manPrice = datePrice.getPrice();
                            String start_time = datePrice.getTime();
                            // Tapping a day other than the remembered pick closes the dialog,
                            // shows the date and reloads the items; tapping the same day again
                            // only clears the remembered pick.
                            if (!selectionTime.equals(start_time)) {
                                selectionTime = start_time;
                                if (!TextUtils.isEmpty(start_time)) {
                                    bottomDialog.dismiss();//让dialog消失
                                    //把时间显示在布局上
                                    tv_golf_time.setText(start_time);
                                    // The item request wants the date without dashes, so a date
                                    // ending "-03-07" ends "0307".
                                    String dateDigits = start_time.replaceAll("-", "");
                                    //根据时间再次获取球场内容
                                    mPresenter.getCourtIntroduceItems(detail_id, dateDigits);
                                }
                            } else {
                                selectionTime = "";
                            }
                        }
                    }
                }
            }

            @Override
            public void showOtherFields(Object object, View view, int year, int month, int day) {
                // Called per cell with an entry; when the entry's date matches the cell, shows its
                // price cut to whole units, so "199.9" shows ¥199, and enables the cell so it can
                // be tapped. A price that is not a number throws NumberFormatException.
                CalendarInfo productDatePrice = (CalendarInfo) object;

                if (TextUtils.equals(productDatePrice.getTime(), String.format("%s-%s-%s", year, StringUtils.leftPad("" + month, 2, "0"), StringUtils.leftPad(String.valueOf(day), 2, "0")))) {
                    CommonCalendarView.GridViewHolder holder = (CommonCalendarView.GridViewHolder) view.getTag();
                    Double price = Double.parseDouble(productDatePrice.getPrice());
                    int intPrice = price.intValue();
                    holder.mPriceTv.setText(String.format("¥%s", "" + intPrice));
                    view.setEnabled(true);
                    holder.mTextView.setEnabled(true);
                }
            }

            @Override
            public Map<String, List> getDataSource() {
                // Returns the same map that showTimeDatas fills, not a copy.
                return mYearMonthMap;
            }
        });
    }

    /**
     * Sets up the Universal Image Loader singleton: files are cached without a size limit under
     * the app's own cache path and named by MD5 hash, memory uses a 2 MB weak cache, and five
     * threads below normal priority take the newest requests first, with 5 s connect and 30 s read
     * timeouts.
     */
    public static void initImageLoader(Context context) {
        String CACHE_DIR = "Android/data/" + context.getPackageName() + "/cache/";
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHE_DIR);
        // Logs the resolved cache directory, which StorageUtils chooses from the relative path
        // above.
        Log.d("cacheDir", cacheDir.getPath());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) //将保存的时候的URI名称用MD5加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir)) //自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) //connectonTimeout (5s), readTimeout (30s)超时时间
                .writeDebugLogs()
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

}
