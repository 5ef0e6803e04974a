/*
 * Turns the response body into a Bitmap. When BitmapFactory cannot decode it, the null result
 * becomes an IOException, which OkHttpUtils hands to onError.
 */
package com.lorrovio.okhttputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/**
 * Decodes the downloaded image.
 */
public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
