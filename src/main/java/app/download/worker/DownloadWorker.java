/*
 * Runs a download as a WorkManager job that can resume a partly written file. startWork reads the
 * job's input and calls downloadFile with a callback that settles the returned future.
 * downloadFile either reopens an existing target file to learn how many bytes it holds, or starts
 * from zero. It then enqueues an OkHttp request carrying that offset, writes the body at the right
 * position, and reports start, progress, completion and failure as EventBus events and, for
 * background jobs, as notifications. The call, byte count, output file and last progress are kept
 * in fields shared by these steps and onStopped, which cancels the call.
 */
package app.download.worker;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;

import app.common.base.text.codec.EmptyMarker;
import app.common.base.text.codec.StringDecoder;
import app.ui.notify.helper.progress.NotificationHelper;
import app.asset.loader.FileOpener;
import app.download.core.service.util.Logger;
import app.asset.loader.SpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步下载Work，支持前后台、支持断点续传
 */
public class DownloadWorker extends ListenableWorker {

    /**
     * Set by downloadFile just before enqueueing. It stays null until then, and onStopped skips
     * cancelling while it is null.
     */
    public Call call;

    /**
     * Bytes already on disk when downloadFile starts: the existing file's length, or 0 for a fresh
     * download. It is used both as the request offset and as the write position when the reply is
     * 206.
     */
    public long downloadedBytes;
    /**
     * Opened early when resuming so its length can be read, otherwise opened in the response
     * handler. It is closed in that handler's finally block.
     */
    public RandomAccessFile outputFile;
    public OkHttpClient client;
    /**
     * Highest percentage reported so far. As an int field it starts at 0, so the loop reports only
     * values from 1 up, and each value at most once.
     */
    public int lastProgress;


    /**
     * 需要参数：下载路径、本地保存路径
     */
    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        Logger.logDebug(
                EmptyMarker.decode(new byte[]{}, 155),
                EmptyMarker.decode(new byte[]{}, 240)
        );
        // Cancelling an enqueued OkHttp call ends it with an IOException, either in onFailure or
        // in the read loop. Both paths post a failure event and fail the work future.
        if (call != null) {
            call.cancel();
        }

    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // Grab a resolvable future.
        return CallbackToFutureAdapter.getFuture(completer -> {
            // Callback that completes the future.

            Callback httpCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every failure path in downloadFile ends here. When the existing file cannot
                    // be reopened, the call argument is null.
                    completer.setException(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Reached only after the whole body has been written and finishDownload has
                    // run, so success means the file is complete on disk.
                    completer.set(Result.success());
                }
            };

            // 解析参数
            Data inputData = getInputData();
            String requestUrl = inputData.getString(EmptyMarker.decode(new byte[]{}, 158));

            String storePath = inputData.getString(StringDecoder.decode(new byte[]{}, 130));

            boolean isBackground = inputData.getBoolean(EmptyMarker.decode(new byte[]{}, 1), false);
            // Defaults used when a key is missing: 1 for node index and channel, -1 for task id,
            // true for reportProgress and false for isBackground.
            int nodeIndex = inputData.getInt(EmptyMarker.decode(new byte[]{}, 65), 1);
            int channel = inputData.getInt(StringDecoder.decode(new byte[]{}, 228), 1);
            long taskId = inputData.getLong(StringDecoder.decode(new byte[]{}, 180), -1);
            boolean reportProgress = inputData.getBoolean(StringDecoder.decode(new byte[]{}, 151), true);

            String realName = inputData.getString(EmptyMarker.decode(new byte[]{}, 92));
            String pkgName = inputData.getString(StringDecoder.decode(new byte[]{}, 166));


            // downloadFile returns right after enqueueing, so the future stays pending until the
            // OkHttp callback reaches httpCallback.
            downloadFile(requestUrl, storePath, taskId, realName, pkgName, isBackground, reportProgress, nodeIndex, channel, httpCallback);


            // CallbackToFutureAdapter uses the value returned from this block only as a debug
            // label for the future.
            return httpCallback;
        });

    }

    /**
     * Only background jobs get a notification. Foreground jobs report through EventBus events
     * alone.
     */
    public final void recordDownload(boolean isBackground, String name, String pkg, int nodeIndex, int channel, String downloadUrl) {
        if (isBackground) {
            // 背景Work
            NotificationHelper.getInstance(getApplicationContext()).showNotification(name, pkg, downloadUrl, nodeIndex, channel);
        }
    }

    /**
     * Called only when the whole percentage rises, so the notification is updated at most once per
     * percent step.
     */
    public final void recordProgress(int progress, String downloadUrl, boolean isBackground) {
        if (isBackground) {
            // 背景Work
            NotificationHelper.getInstance(getApplicationContext()).updateProgress(progress, downloadUrl);
        }
    }

    /**
     * 断点续传；
     */
    public void downloadFile(String downloadUrl, String savePath, final long taskId, final String name, final String pkg, final boolean isBackground, final boolean reportProgress, final int nodeIndex, final int channel, final Callback listener) {

        // 初始化文件
        File file = new File(savePath + StringDecoder.decode(new byte[]{}, 0));
        String logMsg = EmptyMarker.decode(new byte[]{}, 245) + file.getPath();
        Logger.logDebug(EmptyMarker.decode(new byte[]{}, 40), logMsg);

        // An existing regular file at the target path is treated as a partial download, and its
        // length becomes the resume offset. Example: a 400-byte file leads to a request starting
        // after those 400 bytes.
        if (file.exists() && !file.isDirectory()) {
            // 继续下载
            IOException e = null;
            try {
                outputFile = new RandomAccessFile(file, EmptyMarker.decode(new byte[]{}, 6));
                downloadedBytes = outputFile.length();
            } catch (FileNotFoundException fileNotFoundException) {
                e = fileNotFoundException;
            } catch (IOException iOException) {
                e = iOException;
            }
            if (e != null) {
                // A reopen failure goes straight to the caller's callback. No DownloadEvent is
                // posted and no request is sent.
                listener.onFailure(null, e);
                return;
            }
        } else {
            // 第一次请求下载
            downloadedBytes = 0;
        }
        String newmsg = StringDecoder.decode(new byte[]{}, 85) + downloadedBytes;
        Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 3), newmsg);
        // A new client is built on every call of downloadFile.
        client = new OkHttpClient();

        Request.Builder request = new Request.Builder();
        request.url(downloadUrl);

        // 采取 断点续传的方式。设置文件下载的范围。
        String range = EmptyMarker.decode(new byte[]{}, 106)
                + downloadedBytes + EmptyMarker.decode(new byte[]{}, 119);

        // The header value places downloadedBytes between the decoded pieces, so the server is
        // told where the bytes on disk end.
        request.header(EmptyMarker.decode(new byte[]{}, 68), range);

        Request build = request.build();
        // Stored in the field before enqueueing so that onStopped can cancel it.
        call = client.newCall(build);




        // The body is read and written on OkHttp's callback thread, not on the thread that ran
        // startWork.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 发送广播
                postEvent(new DownloadEvent(taskId, 3, (int) taskId, e.getMessage()));
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int responseCode = response.code();
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 22), EmptyMarker.decode(new byte[]{}, 162) + responseCode);
                // 处理符合的返回码


                // 206 续传；200 表示服务器忽略了范围，从头写入
                if (responseCode == 206 || responseCode == 200) {

                    InputStream is = null;

                    // 处理文件
                    byte[] buf = new byte[2048];
                    int len = 0;

                    int progress = -1;

                    try {

                        // 计算总长度
                        long totalLen = (response.body().contentLength());
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 213) + totalLen);

                        // 显示下载通知
                        recordDownload(isBackground, name, pkg, nodeIndex, channel, downloadUrl);

                        // A 206 reply continues after the bytes on disk. A 200 reply restarts at
                        // offset 0 and overwrites the file from its start.
                        long currentLen = responseCode == 206 ? downloadedBytes : 0;
                        // The content length covers only the bytes being sent, so the bytes
                        // already held are added to get the full size. Example: 400 bytes on disk
                        // and a 206 body of 600 give totalLen 1000 and a first event of 40
                        // percent. With a 200 body of 1000, currentLen is 0 and the first event
                        // shows 0.
                        totalLen = currentLen + totalLen;

                        // 发送广播
                        postEvent(new DownloadEvent(taskId, 0, 0, (int) (currentLen * 1.0f / totalLen * 100)));

                        is = response.body().byteStream();
                        // Null here only on a fresh download, because the resume branch has
                        // already opened the file.
                        if (outputFile == null) {
                            // 之前没下载
                            outputFile = new RandomAccessFile(file, EmptyMarker.decode(new byte[]{}, 193));
                        }

                        // 文件定位
                        outputFile.seek(currentLen);

                        // Each chunk of up to 2048 bytes is written at the current file position,
                        // and currentLen grows by the count read.
                        while ((len = is.read(buf)) != -1) {
                            currentLen += len;
                            outputFile.write(buf, 0, len);

                            // 控制进度，每感兴趣的变化一點点再处理
                            progress = (int) ((currentLen * 1.0f / totalLen) * 100);

                            // Comparing with lastProgress limits events to one per new whole
                            // percent. Example: with totalLen 1000, reaching 415 bytes gives 41,
                            // and later chunks that still compute 41 post nothing.
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                // The file pointer after the write equals the bytes now on disk
                                // and is sent with the progress event.
                                long seek = outputFile.getFilePointer();
                                Logger.logDebug(StringDecoder.decode(new byte[]{}, 230), EmptyMarker.decode(new byte[]{}, 121) + progress);
                                Logger.logDebug(StringDecoder.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 40) + seek);
                                // 最新进度保存记录
                                recordProgress(progress, downloadUrl, isBackground);

                                // 发送广播
                                postEvent(new DownloadEvent(taskId, 1, progress, seek));
                            }
                        }

                        // 完成后保存
                        finishDownload(file.getPath(), downloadUrl, isBackground, reportProgress);
                        // 发送广播
                        postEvent(new DownloadEvent(taskId, 2, file.getPath()));
                        // downloaded file
                        listener.onResponse(call, response);

                    } catch (IOException e) {
                        // 发送广播
                        postEvent(new DownloadEvent(taskId, 3, (int) taskId, e.getMessage()));

                        // Bytes written before the error stay in the file, so a later run finds it
                        // and resumes from its length.
                        listener.onFailure(call, e);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            // Runs for every outcome of a 200 or 206 reply, including a failure
                            // partway through the loop.
                            if (null != outputFile) {
                                outputFile.close();
                            }
                        } catch (IOException e) {
                            // 忽略关闭异常
                        }
                    }
                } else {

                    ResponseBody body = response.body();
                    if (body != null) {
                        Logger.logDebug(EmptyMarker.decode(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 44) + body.toString());
                    }

                    // Any other status code becomes an IOException carrying the HTTP reason text,
                    // so the work future fails.
                    IOException e = new IOException(response.message());
                    // 发送广播
                    postEvent(new DownloadEvent(taskId, 3, (int) taskId, e.getMessage()));
                    listener.onFailure(call, e);
                }
            }
        });
    }

    /**
     * Runs before the completion event and before the future succeeds, so the saved path and
     * notification already exist when listeners learn of completion.
     */
    public final void finishDownload(String path, String downloadUrl, boolean isBackground, boolean reportProgress) {
        File file = new File(path);
        if (isBackground) {
            // 背景Work
            NotificationHelper.getInstance(getApplicationContext()).markDownloadComplete(file, downloadUrl);
        }
        // Saves the finished file's path with the download URL as the key.
        SpUtils.putString2(EmptyMarker.decode(new byte[]{}, 98), downloadUrl, path);

        // The reportProgress flag, true by default, only decides whether the finished file is
        // opened at once. Progress events are posted whatever its value.
        if (reportProgress) {
            FileOpener.openFile(getApplicationContext(), file);
        }
    }

    /**
     * Posts on the default EventBus from whichever thread calls it, here mostly OkHttp's callback
     * thread.
     */
    public void postEvent(DownloadEvent event) {
        EventBus.getDefault().post(event);
    }

}
