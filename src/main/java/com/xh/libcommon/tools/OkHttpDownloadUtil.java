/*
 * Downloads one URL to a file with percentage progress, and lets the caller cancel the download
 * and later resume it. downloadFile stores the url, path, name and listener in fields and starts a
 * Call. pauseDownload cancels that Call. continueDownload acts only on a cancelled Call: it
 * measures the partial file and requests the rest with a Range header, appending when the server
 * answers 206. Each instance keeps a single set of these fields, so it drives one download at a
 * time, and calling downloadFile again replaces the tracked Call and listener. Listener methods
 * run on OkHttp's worker threads.
 */
package com.xh.libcommon.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Okhttp3文件下载工具类，支持断点续传
 */

public class OkHttpDownloadUtil {
    private static final String TAG = "OkHttpDownloadUtil";

    /**
     * Each read takes at most 2048 bytes, and progress is reported after every read.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private OkHttpClient mOkHttpClient;
    private OkDownloadListener mDownloadListener;
    private Call mCall; // 使用一个Call对象进行网络请求， 全程只能持有一个Call对象
    // 断点续传时需要用到的三个参数
    private String mUrl; // 当前下载的URL
    private String mSavePath; // 文件保存路径
    private String mFileName; // 文件名

    public interface OkDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String filePath);

        void onFailure(IOException e);
    }

    /**
     * Each instance has its own OkHttpClient, so isDownloading's dispatcher check sees only this
     * instance's calls.
     */
    public OkHttpDownloadUtil() {
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 从头下载文件
     *
     * @param url              文件在线地址
     * @param savePath         文件下载地址
     * @param fileName         文件下载名称
     * @param downloadListener 下载结果回调
     */
    public void downloadFile(final String url, final String savePath, final String fileName, OkDownloadListener downloadListener) {
        // continueDownload later reads these fields, so they are set before the Call starts.
        this.mDownloadListener = downloadListener;
        this.mUrl = url;
        this.mSavePath = savePath;
        this.mFileName = fileName;

        // mkdirs creates the whole missing directory chain, not just the last folder.
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        Request request = new Request.Builder().url(url).build();
        mCall = mOkHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (mDownloadListener != null) {
                    mDownloadListener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    long totalLength = response.body().contentLength(); // 文件总大小
                    long currentLength = 0; // 当前下载的文件大小

                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    try {
                        inputStream = response.body().byteStream();

                        // Opening without append truncates, so a fresh download always overwrites
                        // an existing file of the same name.
                        fos = new FileOutputStream(new File(savePath, fileName));
                        byte buf[] = new byte[DEFAULT_BUFFER_SIZE];
                        int len;

                        while ((len = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            currentLength += len;
                            // Without a Content-Length the total is -1 and no progress is known.
                            if (mDownloadListener != null && totalLength > 0) {
                                // The multiplication comes before the division, in long. Example:
                                // with a total of 1,000,000 bytes, after 512,000 bytes the result
                                // is 51,200,000 / 1,000,000 = 51.
                                mDownloadListener.onProgress((int) (currentLength * 100 / totalLength));
                            }
                        }

                        fos.flush();
                    } catch (IOException e) {
                        // A dropped connection, a pause or a failed write ends the download.
                        if (mDownloadListener != null) {
                            mDownloadListener.onFailure(e);
                        }
                        // The partial file stays on disk, which continueDownload relies on to
                        // measure how much was already saved; onSuccess is not called.
                        return;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    if (mDownloadListener != null) {
                        // The path is built from the fields rather than the parameters; they match
                        // unless downloadFile was called again in the meantime.
                        mDownloadListener.onSuccess(mSavePath + File.separator + mFileName);
                    }
                } else {
                    // The body is never read here, so closing the response releases its
                    // connection.
                    response.close();
                    if (mDownloadListener != null) {
                        mDownloadListener.onFailure(new IOException("下载失败"));
                    }
                }
            }
        });
    }

    /**
     * 判断是否正在下载
     */
    public boolean isDownloading() {
        // True only while the Call sits in the dispatcher's running list. A call still waiting in
        // the queue, a finished call or a cancelled one that has left the list all yield false.
        return mCall != null && mOkHttpClient.dispatcher().runningCalls().contains(mCall);
    }

    /**
     * 暂停下载
     */
    public void pauseDownload() {
        // Cancelling makes the running read throw, so a pause also reaches the listener as
        // onFailure. The cancelled Call stays in mCall so that continueDownload can recognise it.
        if (mCall != null) {
            // 调用Call对象的cancel方法即可暂停Call对象下的线程
            mCall.cancel();
        }
    }

    /**
     * 继续下载
     */
    public void continueDownload() {
        // Nothing happens unless the current Call was cancelled; after a plain network failure
        // with no cancel, this method does not resume.
        if (null != mCall && mCall.isCanceled()) {
            // 返回已经下载的数据大小
            final long downloadedLength = new File(mSavePath, mFileName).length();
            // 断点续传要设置请求头的Range参数
            Request request = new Request.Builder().url(mUrl).header("Range", "bytes=" + downloadedLength + "-").build();
            // 已取消的Call不能再次执行，需用带Range的请求新建Call
            mCall = mOkHttpClient.newCall(request);
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onFailure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // 206 只返回剩余部分；忽略 Range 的服务端以 200 返回整个文件，从头写起
                        long offset = response.code() == 206 ? downloadedLength : 0;
                        // 返回的长度只是剩余部分，需加上已下载的大小
                        long totalLength = response.body().contentLength() + offset;
                        long currentLength = offset; // 开始下载时必须要加上已经下载的进度

                        InputStream inputStream = null;
                        FileOutputStream fos = null;

                        try {
                            inputStream = response.body().byteStream();
                            // 开启另一个文件继续写入，并在开启时说明是文件末尾追加方式(append为true)
                            fos = new FileOutputStream(new File(mSavePath, mFileName), offset > 0);
                            byte buf[] = new byte[DEFAULT_BUFFER_SIZE];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                currentLength += len;
                                // This check passes only when the server gave a positive length.
                                // Example: offset 300,000 and 700,000 remaining give a total of
                                // 1,000,000; after the next 2048 bytes the count is 302,048, so 30
                                // is reported.
                                if (mDownloadListener != null && totalLength > offset) {
                                    mDownloadListener.onProgress((int) (currentLength * 100 / totalLength));
                                }
                            }
                            fos.flush();
                        } catch (IOException e) {
                            if (mDownloadListener != null) {
                                mDownloadListener.onFailure(e);
                            }
                            // The data written so far is kept, so another pause and continue cycle
                            // can resume from it.
                            return;
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        if (mDownloadListener != null) {
                            mDownloadListener.onSuccess(mSavePath + File.separator + mFileName);
                        }
                    } else {
                        // Any non-2xx status ends here, including a 416 sent when the requested
                        // range starts at or beyond the end of the file.
                        response.close();
                        if (mDownloadListener != null) {
                            mDownloadListener.onFailure(new IOException("下载失败"));
                        }
                    }
                }
            });
        }
    }
}
