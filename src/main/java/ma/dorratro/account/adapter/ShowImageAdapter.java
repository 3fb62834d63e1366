/*
 * Backs a picture grid in which the chosen ShowImageItem pictures are followed by one trailing
 * "add picture" cell, which is dropped once the list holds exactly nine. Position numbering is
 * shared by getCount, getItem and isShowAddItem, so the add cell always sits at index size.
 * Pictures are shown either from local paths through ImageDisplayer or, in edit mode for paths on
 * the app's site, through Universal Image Loader with the rounded options built in the
 * constructor.
 */
package ma.dorratro.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.utils.ImageDisplayer;
import ma.dorratro.account.utils.MyTools;

/**
 * item自加 图片适配器 带有显示添加按钮的功能
 */
public class ShowImageAdapter extends BaseAdapter {


    private List<ShowImageItem> mDataList = new ArrayList<ShowImageItem>();
    private Context mContext;
    private boolean isEdit ;
    private String upd;
    private DisplayImageOptions options;

    public ShowImageAdapter(Context c, List<ShowImageItem> dataList, boolean isEdit,String upd) {
        mContext = c;
        this.mDataList = dataList;
        this.isEdit = isEdit;
        this.upd=upd;
        options = MyTools.createRoundOptions(R.drawable.moren_bgicon, 5, c);
    }

    @Override
    public int getCount() {
        // A null list yields only the add cell. Exactly nine pictures yield nine cells and no add
        // cell. Any other size adds one, so three pictures give four cells with the add cell at
        // position 3.
        if (mDataList == null) {
            return 1;
        }else if(mDataList.size()==9){
            return 9;
        }
        return mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell, whose position is one past the last picture.
        if (mDataList != null&&mDataList.size()==9) {
            return mDataList.get(position);
        }else if (mDataList != null&&position>=0&&position<mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder") 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no state carries
        // over between cells.
        View view = View.inflate(mContext, R.layout.item_publish, null);
        ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
        if (isShowAddItem(position)) {
            imageIv.setImageResource(R.drawable.btn_add_pic);
        } else {
            final ShowImageItem item = mDataList.get(position);
            // In edit mode, a source path that contains the site host is loaded as a remote image.
            // Other paths, and every picture outside edit mode, go through ImageDisplayer using
            // both the thumbnail and the source path.
            if (isEdit) {
            	if(!item.sourcePath.toString().contains("http://www.travelapp.example")){
            		ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
            	}else{
            		ImageLoader.getInstance().displayImage(item.sourcePath, imageIv, options);
            	}
			}else{
				 ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
			}
           
        }
        return view;
    }

    /**
     * True only for the position just past the last picture; with a null list that is position 0.
     */
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
}
