/*
 * Builds Universal Image Loader display options for rounded images.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载配置
 */
public class MyTools {

    /**
     * 圆角图片的显示配置：加载中、空地址、失败都显示 defaultRes，圆角半径 cornerDp（dp）
     */
    public static DisplayImageOptions createRoundOptions(int defaultRes, int cornerDp, Context context) {
        // One placeholder covers loading, empty Uri and failure; RGB_565 uses two bytes per pixel
        // and has no alpha; the corner radius is converted from dp to px.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, cornerDp)))
                .build();
    }
}
