package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's UMImage (the SDK is not served by the package registry): the
 * image, given by its URL, to go with a share. Nothing is ever shared, so it is not loaded.
 */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
