/*
 * Shows an invoice image downloaded from the "imgurl" extra in a zoomable view and saves it to the
 * device when ll_save is tapped. The download starts only for a non-empty URL and keeps the result
 * in the bitmap field; saving does nothing until that field is set. A tap checks the storage
 * permission, shows the shared progress dialog and, one second later, saveImageToGallery writes a
 * JPEG to external storage. It then inserts a height-reduced copy into the gallery and dismisses
 * that dialog.
 */
package com.lorrovio.dzhlc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrovio.dicontract.ZoomImageView;
import com.lorrovio.okhttputils.BitmapCallback;
import com.lorrovio.okhttputils.OkHttpUtils;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;

/**
 * Description :保存发票
 */
public class SaveInvoiceActivity extends BaseActivity {
    private String imgUrl;
    private ZoomImageView iv_invoice;
    /**
     * Used first for the download and then for the save; saveImageToGallery dismisses whichever
     * instance was shown last.
     */
    private CustomProgressDialog dialog;//创建对话框

    private LinearLayout ll_save;
    private String access_token;


    /**
     * Set only by the download callback; the save click does nothing while this is null.
     */
    private Bitmap bitmap;//发票图片

    private static CustomProgressDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveinstance_xml);

        //获取Token
        SharedPreferences sh = getSharedPreferences("GetAccess_token",
                Context.MODE_PRIVATE);
        access_token = sh.getString("access_token","");
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("imgurl");
        initView();
    }

    private void initView() {
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        iv_invoice = (ZoomImageView) findViewById(R.id.iv_invoice);
        // With a null or empty URL nothing is downloaded, bitmap stays null and tapping save has
        // no effect beyond the permission check.
        if (imgUrl != null && !imgUrl.equals("")){
            dialog = CustomProgressDialog.show(this, "请稍后...",false, null);
            // Connect, read and write timeouts are each 20000 ms, that is 20 seconds.
            OkHttpUtils.get()
                    .tag(this)
                    .url(imgUrl)
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                                // The field is qualified because the callback parameter has the
                                // same name.
                                SaveInvoiceActivity.this.bitmap = bitmap;
                                iv_invoice.setImageBitmap(bitmap);

                        }
                    });
        }

        //保存发票内容
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the permission for the fixed package name "com.lorrovio.vlife", not
                // for getPackageName().
                boolean isExternalStorage = getPackageManager().checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.lorrovio.vlife") == PackageManager.PERMISSION_GRANTED;
                if (!isExternalStorage) {
                    Toast.makeText(SaveInvoiceActivity.this,"请打开存储权限",Toast.LENGTH_SHORT).show();
                } else {

                    if (bitmap != null) {
                        dialog = CustomProgressDialog.show(SaveInvoiceActivity.this, "请稍后...",false,
                                null);
                        // The Handler is created on the main thread during the click, so the save
                        // runs on that thread after 1000 ms while the progress dialog is shown.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveImageToGallery(SaveInvoiceActivity.this, bitmap);
                            }
                        }, 1000);

                    }
                }
            }
        });
    }

    /**
     * 保存图片到相册 Save Image to gallery
     *
     * @param bmp     bitmap input
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // The folder sits at the root of external storage; mkdir creates only this one level and
        // its result is not checked.
        File appDir = new File(Environment.getExternalStorageDirectory(), "dzfp-622");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current millisecond clock value with ".jpg", so each save creates a new
        // file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //其次把文件插入到系统图库
        try {
            // The gallery gets a copy decoded again from the saved file and shrunk by
            // lessenUriImage, not the original bitmap. If that file was not written, decoding
            // fails and the catch below closes the dialog and says the save failed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    lessenUriImage(file.getAbsolutePath()), fileName, null);

            if (dialog != null) {
                dialog.dismiss();
            }

            Toast.makeText(context,"已保存到相册",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // The scan request is sent for the saved file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
    }

    /**
     * 按高度压缩读取图片
     * @param path 路径
     * @return 压缩后的图片
     */
    public static final Bitmap lessenUriImage(String path) {
        // The first decode with inJustDecodeBounds reads only the size into opts and returns no
        // bitmap.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        opts.inJustDecodeBounds = false;
        float realHeight = opts.outHeight;
        int size = 0;
        // The sample size is height / 800 truncated to an int, with at least 1: a height of 2400
        // gives 3, 1000 gives 1, and 500 gives 0, which becomes 1. The decoder rounds a sample
        // size down to a power of two, so 3 decodes at half size.
        float ratio = realHeight / 800;
        size = (int) ratio;
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = size;

        // This decode uses the sample size set above and returns the smaller bitmap that is
        // inserted into the gallery.
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        int outWidth = bm.getWidth();
        int outHeight = bm.getHeight();
        // Prints the decoded size to standard output.
        System.out.println(outWidth + " " + outHeight);
        return bm;
    }
}
