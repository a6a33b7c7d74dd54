/*
 * Runs HTTP GET requests, one new thread per call, and hands results to listeners on the main
 * thread. fetchAsync and requestAsync read the whole body into memory. They differ only in
 * redirect handling and in which listener, link or file, gets the bytes and the decoded text.
 * downloadAsync streams to a file and reports percentages while copying. Every callback, including
 * failure, is posted through the main looper in the order the worker produces it, so progress
 * reports come before the completion call, and listener fields are read when a callback runs.
 */
package ui.container;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.StringUtils;

/**
 * 网络访问组件
 * 请求在后台线程进行，结果在主线程交给监听器，所以监听器可在发起请求后再设置
 */
public class HttpClient {
    private OnLinkListener onLinkListener;
    private OnFileListener onFileListener;
    private OnProgressListener onProgressListener;
    private OnCompleteListener onCompleteListener;
    private OnFailureListener onFailureListener;

    /**
     * 获取网页内容，结果交给OnLinkListener
     * @param url 网址
     * @param cookie 请求的Cookie，可为null
     * @param timeout 超时毫秒数
     * @param charset 网页编码
     */
    public void fetchAsync(String url, String cookie, int timeout, String charset) {
        request(url, true, cookie, timeout, charset, true);
    }

    /**
     * 请求网址，结果交给OnFileListener
     * @param url 网址
     * @param redirect 1跟随重定向，0不跟随
     * @param cookie 请求的Cookie，可为null
     * @param timeout 超时毫秒数
     * @param charset 内容编码
     */
    public void requestAsync(String url, int redirect, String cookie, int timeout, String charset) {
        // Any redirect value other than 1 turns off following redirects.
        request(url, redirect == 1, cookie, timeout, charset, false);
    }

    private void request(final String url, final boolean redirect, final String cookie, final int timeout,
                         final String charset, final boolean link) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Passing length 0 turns off progress reporting, so these in-memory requests
                    // never call the progress listener.
                    copy(open(url, redirect, cookie, timeout).getInputStream(), out, 0);
                    final byte[] data = out.toByteArray();
                    final String body = StringUtils.decodeWithCharset(data, charset);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The link flag fixed at request time picks the listener, so a
                            // fetchAsync result never reaches the file listener, even when only
                            // that one is set.
                            if (link && onLinkListener != null) {
                                onLinkListener.dispatch(body, data, charset);
                            } else if (!link && onFileListener != null) {
                                onFileListener.dispatch(body, data, charset);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while connecting, reading or decoding ends here, and
                    // HttpURLConnection throws for HTTP error statuses, so all of these reach only
                    // the failure listener.
                    fail();
                }
            }
        }).start();
    }

    /**
     * 下载文件，保存目录不存在时自动创建
     * @param url 文件网址
     * @param savePath 保存路径
     * @param cookie 请求的Cookie，可为null
     * @param timeout 超时毫秒数
     * @param charset 编码
     */
    public void downloadAsync(final String url, final String savePath, final String cookie, final int timeout,
                              String charset) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(url, true, cookie, timeout);
                    // Connects first, so a failed request leaves no file behind.
                    InputStream in = connection.getInputStream();
                    File file = new File(savePath);
                    File folder = file.getParentFile();
                    // getParentFile is null for a bare file name, and such a file is written
                    // relative to the working directory without creating folders.
                    if (folder != null) {
                        folder.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        // getContentLengthLong is -1 when the server sends no length, and copy
                        // then skips progress reports.
                        copy(in, out, connection.getContentLengthLong());
                    } catch (IOException e) {
                        // Opening or writing the file failed: the partial file is removed, and the
                        // exception is rethrown so the outer catch reports failure.
                        file.delete();
                        throw e;
                    }
                    // Posted only after both streams are closed, so the completion listener sees
                    // the whole file at savePath.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onCompleteListener != null) {
                                onCompleteListener.dispatch(savePath);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail();
                }
            }
        }).start();
    }

    /**
     * Only configures the connection; the network request happens at the first getInputStream
     * call. With redirect false, a 3xx response body is read as the result instead of being
     * followed, and a timeout of 0 waits without limit.
     */
    private static HttpURLConnection open(String url, boolean redirect, String cookie, int timeout)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(redirect);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection;
    }

    /**
     * 复制响应内容；给出总长度时，每当整数百分比变化就报告进度
     */
    private void copy(InputStream input, OutputStream out, long length) throws IOException {
        // The try-with-resources closes the input even when a read or write throws; closing the
        // output is left to the caller.
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                // last starts at -1, so the first chunk always reports. For a 200000-byte body,
                // 8192 bytes done gives 819200 / 200000 = 4, reported as 4.0, and later chunks
                // report again only when that integer changes.
                if (length > 0 && done * 100 / length != last) {
                    last = (int) (done * 100 / length);
                    // The anonymous Runnable needs a final copy, which also freezes this value for
                    // the posted callback.
                    final double percent = last;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null) {
                                onProgressListener.dispatch(percent);
                            }
                        }
                    });
                }
            }
        }
    }

    private void fail() {
        post(new Runnable() {
            @Override
            public void run() {
                if (onFailureListener != null) {
                    onFailureListener.dispatch();
                }
            }
        });
    }

    /**
     * Runnables posted to main-looper handlers run in order on the UI thread.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setOnLinkListener(OnLinkListener listener) {
        onLinkListener = listener;
    }

    public void setOnFileListener(OnFileListener listener) {
        onFileListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
    }

    public interface OnLinkListener {
        void dispatch(String body, byte[] bytes, String charset);
    }

    public interface OnFileListener {
        void dispatch(String body, byte[] bytes, String charset);
    }

    public interface OnProgressListener {
        void dispatch(double progress);
    }

    public interface OnCompleteListener {
        void dispatch(String path);
    }

    public interface OnFailureListener {
        void dispatch();
    }
}
