/*
 * Groups the device's images by folder from the media store and lists each folder with a cover and
 * a count. onCreate reads the allowed image count and the biaoji tag, builds the folder list once,
 * and then initView binds it. Tapping a folder passes that folder's images and both extras to the
 * picker page and closes this list. Images and folders come out newest first, because the query
 * sorts by date added and folders keep the order in which they are first met.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ImageBucket;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.utils.ImageDisplayer;
import ma.dorratro.account.utils.IntentConstants;

/**
 * 相册列表：按文件夹列出手机里的图片，点一个文件夹进入 ImageChooseProActivity 选图。
 * 可选张数(can_add_image_size)和来源标记(biaoji)原样交给选图页；选图页直接回到打开相册的页面。
 */
public class ImageBucketChooseProActivity extends Activity {
    /**
     * Replaced in onCreate by getImagesBucketList; the adapter reads this field directly, so it
     * has to be set before initView attaches the adapter.
     */
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    private ListView mListView;
    private BucketAdapter mAdapter;
    /**
     * Defaults to 9 when the caller passes no count extra.
     */
    private int availableSize;
    private String biaoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose_pro);
        availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9);
        biaoji = getIntent().getStringExtra("biaoji");
        mDataList = getImagesBucketList();
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("相册");
        findViewById(R.id.im_titilebar_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        // The empty view shows when no folder is found, including when the media queries return no
        // cursor.
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new BucketAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = mDataList.get(position);
                Intent intent = new Intent(ImageBucketChooseProActivity.this, ImageChooseProActivity.class);
                // The folder's images are copied into an ArrayList so they can go into the intent
                // as a serializable extra.
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ShowImageItem>(bucket.imageList));
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, availableSize);
                intent.putExtra("biaoji", biaoji);
                startActivity(intent);
                // 选完图由选图页回到打开相册的页面，相册列表不再留在栈里
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 读媒体库：缩略图按图片 id 对上，图片按所在文件夹分组（按第一次出现的顺序）。
     */
    private List<ImageBucket> getImagesBucketList() {
        ContentResolver cr = getContentResolver();
        // Maps image id to thumbnail file path; if the thumbnail table has several rows for one
        // id, the last row read wins.
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (thumbCursor != null) {
            while (thumbCursor.moveToNext()) {
                // Column 0 is IMAGE_ID and column 1 is DATA, following the order of the projection
                // above.
                thumbnails.put(thumbCursor.getString(0), thumbCursor.getString(1));
            }
            thumbCursor.close();
        }
        // LinkedHashMap keeps folders in first-seen order; with the newest-first sort, the folder
        // holding the most recent image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String path = cur.getString(1);
                String bucketId = cur.getString(2);
                // Folders are keyed by bucket id rather than display name, so two folders with the
                // same name stay separate.
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // The folder name is taken from the first row seen for that folder.
                    bucket.bucketName = cur.getString(3);
                    bucket.imageList = new ArrayList<ShowImageItem>();
                    buckets.put(bucketId, bucket);
                }
                ShowImageItem item = new ShowImageItem();
                item.imageId = id;
                item.sourcePath = path;
                // Null when the image has no entry in the thumbnail table; the item is still
                // added, with only its source path.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
                // count grows with each added item, so it always equals the size of imageList.
                bucket.count++;
            }
            cur.close();
        }
        // Returns an empty list when the images query returns null or no rows.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageBucketChooseProActivity.this)
                        .inflate(R.layout.item_image_bucket, parent, false);
            }
            ImageView cover = (ImageView) convertView.findViewById(R.id.image);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView count = (TextView) convertView.findViewById(R.id.count);
            ImageBucket bucket = mDataList.get(position);
            name.setText(bucket.bucketName);
            count.setText(bucket.count + "张");
            // Reset to the default picture first, so a recycled row does not keep another folder's
            // cover while the new one loads.
            cover.setImageResource(R.drawable.moren_bgicon);
            if (bucket.imageList.size() > 0) {
                // Given the query order, the first item is the newest image in the folder and
                // serves as its cover.
                ShowImageItem first = bucket.imageList.get(0);
                ImageDisplayer.getInstance(ImageBucketChooseProActivity.this)
                        .displayBmp(cover, first.thumbnailPath, first.sourcePath);
            }
            return convertView;
        }
    }
}
