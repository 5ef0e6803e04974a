/*
 * Streams the body into destFileDir/destFileName, creating the folder and overwriting any existing
 * file, and posts the progress to the main thread after each chunk.
 */
package com.lorrovio.okhttputils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves the download as the named file in the folder, telling its progress (0 to 1) on the way.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void inProgress(float progress);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        // -1 when the server gives no length; progress then stays 0 throughout.
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                done += read;
                // Example: a total of 16384 and one full 8192-byte read give 0.5. Because it is
                // posted, inProgress runs later on the main thread while this thread keeps
                // reading.
                final float progress = total > 0 ? done * 1f / total : 0;
                OkHttpUtils.onMainThread(() -> inProgress(progress));
            }
        }
        return file;
    }
}
