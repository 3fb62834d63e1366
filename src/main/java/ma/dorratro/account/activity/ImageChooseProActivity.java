/*
 * Shows the images of one folder, passed in through the launching intent, as a grid where the user
 * toggles a selection up to a limit. Each selection is kept in two places: as the isSelected flag
 * on the item, which the grid adapter sees through mDataList, and in selectedImgs, keyed by image
 * id. After each change the finish button label is rebuilt as 完成(selected/limit). Finishing or
 * cancelling reopens the screen that opened the picker, chosen by the biaoji extra. Only the
 * finish path attaches the chosen images.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ImageGridAdapter;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.utils.IntentConstants;

public class ImageChooseProActivity extends Activity {
	private List<ShowImageItem> mDataList = new ArrayList<ShowImageItem>(); // 数据列表(一个文件夹下的所有图片)
	private GridView mGridView; // 图片展示控件
	private ImageGridAdapter mAdapter; // gridview的adapter
	private Button mFinishBtn;// 完成按钮
	/**
	 * Keyed by imageId, so one image can't be counted twice; the list sent back follows HashMap
	 * iteration order, not tap order.
	 */
	private HashMap<String, ShowImageItem> selectedImgs = new HashMap<String, ShowImageItem>();
	private TextView mBucketNameTv; // 文件夹名字
	private String mBucketName;
	private int availableSize;// 最多选择图片的个数
	private String biaoji;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_image_pro_choose);
		
		// 获取跳转该Activity的intent中所传递过来的参数
		mDataList = (List<ShowImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		// A missing list falls back to an empty grid instead of a null adapter source.
		if (mDataList == null)
			mDataList = new ArrayList<ShowImageItem>();

		mBucketName = this.getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME);
		if (TextUtils.isEmpty(mBucketName))
			mBucketName = "请选择";
		
		// Defaults to 9 when the caller passes no limit.
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9);
		biaoji = getIntent().getStringExtra("biaoji");
		// 初始化组件
		initView();
		// 初始化监听器
		initListener();
	}


	private void initView() {
		// 文件夹名字--即顶部导航栏的标题
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(ImageChooseProActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);
		// 完成按钮
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		// 取消按钮
		cancelLayout = (LinearLayout) findViewById(R.id.ll_titilebar_button);
		im_titilebar_pre = (ImageView) findViewById(R.id.im_titilebar_pre);

		// A fresh picker with the default limit shows 完成(0/9).
		mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");
		mAdapter.notifyDataSetChanged();
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/** 回到打开相册的页面：biaoji "2" 是写评论，"1" 是发动态 */
	private Class<?> openerClass() {
		// Any value other than "2", including a missing extra, leads to PublishDynicActivity.
		return "2".equals(biaoji) ? WriteCommentsAcitivity.class : PublishDynicActivity.class;
	}

	private LinearLayout cancelLayout;
	private ImageView im_titilebar_pre;

	private void initListener() {
		// 完成按钮的监听事件
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				// The static flag on PublishDynicActivity is cleared before returning.
				PublishDynicActivity.isPublishDaRenDynic = false;
				intent = new Intent(
						ImageChooseProActivity.this,
						openerClass());
				// The map's values are copied into an ArrayList, which is Serializable and can
				// travel as an extra.
				intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ShowImageItem>(selectedImgs.values()));
				// SINGLE_TOP with REORDER_TO_FRONT brings an existing opener instance forward
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		im_titilebar_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShowImageItem item = mDataList.get(position);
				// Deselecting is always allowed, even when the limit is reached.
				if (item.isSelected) {
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				} else {
					// With availableSize 3 and three images chosen, tapping a fourth only shows
					// the toast and returns, leaving the label and grid unchanged.
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(ImageChooseProActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
				}
				mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");
				// The adapter reads the isSelected flags changed above, so the refresh redraws the
				// check state.
				mAdapter.notifyDataSetChanged(); 
			}
		});
		// 取消按钮的监听事件
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				// Cancel returns without the image list extra, so the opener receives no
				// selection.
				intent = new Intent(ImageChooseProActivity.this,openerClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});

	}


}
