/*
 * Rounds the corners of images loaded through Glide. The inherited center crop first scales and
 * crops the input to the requested size. The cropped bitmap is then painted as a rounded rectangle
 * into a second ARGB_8888 bitmap of the same size, so only the corner areas differ from a plain
 * center crop.
 */
package com.sylavio.musicoffline.tramsform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideRoundTransformCenterCrop extends CenterCrop {

    private float radius = 0f;

    public GlideRoundTransformCenterCrop() {
        this(4);
    }

    public GlideRoundTransformCenterCrop(int dp) {
        super();
        // Converts dp to pixels with the system display density, with no rounding. For example, 4
        // dp at density 3 gives a 12 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Center crop runs first so that the corners are cut at the final output size rather than
        // on the full source image.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a free same-size bitmap from Glide's pool when there is one, and only allocates a
        // new bitmap when the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling with the shader anchored at the origin maps source pixels one to one onto
        // the result, and the rounded rectangle is the only area drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
