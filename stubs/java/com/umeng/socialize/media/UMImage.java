// Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage), not the real SDK. It names an
// app drawable/mipmap and decodes it when a share needs the thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    /**
     * The decoded image, or null when the resource is not a bitmap.
     */
    public Bitmap asBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
