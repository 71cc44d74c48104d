/*
 * Downloads an update APK over HTTP into the app's external files directory, shows progress in an
 * AppUpdateProgressDialog, and then hands the file to the system installer. checkUpdateInfo shows
 * the dialog and starts a worker that reads the content length and preallocates the file. That
 * worker then starts one FileDownLoadThread, which fetches the byte range and records its position
 * in a marker file so a later attempt can resume. Worker threads never touch the views: they
 * update the shared progress and ApkFile fields and post DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to
 * mHandler. Installation goes ahead only when the APK has the same signing certificates as the
 * installed app.
 */
package com.lanteria.xylogisticsshop.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.utils.AppUtils;
import com.lanteria.xylogisticsshop.utils.NetWorkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

    private Context mContext;

    private static final int DOWN_UPDATE = 1;  //更新进度

    private static final int DOWN_OVER = 2;     //下载完成

    private static final int DOWN_ERROR = 3;   //下载失败

    private String apkUrl;

    private String savePath;

    /**
     * The name is computed once per instance from the installed version code, so each installed
     * version saves to its own file name.
     */
    private String saveFileName = AppUtils.getVersionCode(BaseApplication.getApplication()) + "ShopRelease.apk";

    private File ApkFile;


    private boolean interceptFlag = false;   //是否取消

    private Thread downLoadThread;

    /**
     * The download thread writes this and the handler reads it, so a DOWN_UPDATE message shows the
     * latest value when it is handled, not the value when it was sent.
     */
    private int progress;   //进度

    private String msg;
    private String version;

    AppUpdateProgressDialog dialog;


    /**
     * The no-argument Handler binds to the Looper of the thread that creates UpdateManager, so
     * messages posted by the download threads are handled there, and the dialog is only touched
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    dialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    dialog.dismiss();
                    installApk();
                    break;
                case DOWN_ERROR:
                    // After a failure the continue button reappears, in the dialog shown again
                    // (DOWN_OVER dismissed it before a signer mismatch). A retry starts only when
                    // the network is up, and it hides the button again so one tap starts one retry.
                    dialog.show();
                    dialog.setHideContinueButton(false);
                    dialog.setOnCloseListener(new AppUpdateProgressDialog.OnCloseListener() {
                        @Override
                        public void onCloseDownClick(Dialog dialog) {
                            dialog.dismiss();
                            ((BaseActivity)mContext).exit();
                        }
                        @Override
                        public void onContinueDownClick() {
                            if (NetWorkInfo.isNetAvailable(mContext,true)){
                                dialog.setHideContinueButton(true);
                                downloadApk();
                            }else {
                                Toast.makeText(mContext,"网络故障,确认网络的连通",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The toast text depends on whether the network is reachable when the error is
                    // handled.
                    if (NetWorkInfo.isNetAvailable(mContext,true)){
                        Toast.makeText(mContext,"网络连接异常,请重新连接",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext,"网络故障,确认网络的连通",Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context, String downUrl,String msg,String version) {
        this.apkUrl = downUrl;
        this.mContext = context;
        this.msg=msg;
        this.version=version;
        savePath = mContext.getExternalFilesDir("").getAbsolutePath();
    }



    public void checkUpdateInfo() {
        showDownloadDialog();
    }


    /**
     * The dialog opens and the download starts at once, with no confirmation step.
     */
    private void showDownloadDialog() {

         dialog = new AppUpdateProgressDialog(mContext, msg, version);


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean istrue = false;
                // A back event with repeat count 0 is consumed with a toast, so the back key
                // cannot cancel the dialog while it downloads.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getRepeatCount() == 0) {
                    Toast.makeText(mContext,"正在下载请稍后",Toast.LENGTH_SHORT).show();
                    istrue = true;
                }
                return istrue;
            }
        });
        dialog.show();
        downloadApk();
    }


    /**
     * Runs on downLoadThread. A first GET learns the total size and sizes the file, and
     * FileDownLoadThread fetches the actual bytes.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                ApkFile = new File(savePath, saveFileName);
                int code = conn.getResponseCode();
                // Any status other than 200 posts DOWN_ERROR without starting a download thread.
                if (code == 200) {
                    int length = conn.getContentLength();
                    RandomAccessFile raf = new RandomAccessFile(ApkFile, "rw");
                    // Preallocating the full length lets each range be written at its own offset
                    // with seek.
                    raf.setLength(length);
                    int MAX_THREAD = 1;
                    // With MAX_THREAD at 1, threadLength equals length and the loop runs once; for
                    // a 5,000,000-byte APK it starts thread 0 on bytes 0 to 4,999,999.
                    int threadLength = length / MAX_THREAD;
                    for (int i = 0; i < MAX_THREAD; i++) {
                        int startIndex = i * threadLength;
                        int endIndex = (i + 1) * threadLength - 1;
                        if (i == 0) { //第一条线程下载到文件末尾
                            endIndex = length - 1;
                        }
                        Log.d("TAG", "线程id:::" + i + "理论下载的位置:" + startIndex + "-----" + endIndex);
                        new FileDownLoadThread(ApkFile, startIndex, endIndex, i).start();
                    }
                    raf.close();
                } else {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };



    /**
     * Each call starts a new thread running the same Runnable, and a retry after an error comes
     * through here again.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }


    /**
     * Downloads one inclusive byte range into apkFile and keeps the next offset to fetch in a
     * marker file named from the package name and threadId.
     */
    class FileDownLoadThread extends Thread {
        private int startIndex;
        private int endIndex;
        private int threadId;
        private File apkFile;
        int currentThreadPosition;

        public FileDownLoadThread(File file, int startIndex, int endIndex,
                                  int threadId) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.threadId = threadId;
            apkFile = file;
        }

        @Override
        public void run() {
            try {
                // This is measured before any resume moves startIndex, so it is the size of the
                // whole range less one; for range 0 to 999 it is 999.
                pbMaxSize = endIndex - startIndex;
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                // 获取之前记录的下载位置,如果线程id文件存在并且有数据则从该位置继续下载
                File ThreadIndexFile = new File(savePath, BaseApplication.getApplication().getPackageName() + threadId + ".txt");
                if (ThreadIndexFile.exists() && ThreadIndexFile.length() > 0) {
                    InputStream is = new FileInputStream(ThreadIndexFile);
                    BufferedReader buf = new BufferedReader(
                            new InputStreamReader(is));
                    // 获取上次的下载位置
                    int position = Integer.parseInt(buf.readLine());
                    // The marker holds an absolute offset, so subtracting the original start gives
                    // the bytes already on disk; with range 0 to 999 and a saved 400,
                    // pbLastPosition is 400 and the request becomes bytes=400-999.
                    pbLastPosition = position - startIndex;
                    // 设置断点续传的开始位置
                    startIndex = position;
                    is.close();
                    Log.d("TAG", "线程id::" + threadId + "真实下载的位置:" + startIndex + "-----" + endIndex);
                }

                conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
                        + endIndex);
                conn.setAllowUserInteraction(true);
                RandomAccessFile raf = new RandomAccessFile(apkFile, "rw");
                raf.seek(startIndex);
                int code = conn.getResponseCode();
                // Only a 206 partial response is written; any other status is a failed download.
                if (code == 206) {
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 1024];  //1M缓存
                    int len = 0;
                    int total = 0;   //每个线程当前下载的总数
                    while ((len = is.read(buffer)) != -1) {
                        //保存当前的线程下载的位置
                        raf.write(buffer, 0, len);
                        total = total + len;
                        currentThreadPosition = startIndex + total;
                        // Mode rwd writes the marker through to storage on every chunk; because
                        // positions only grow, the new digits always cover the old ones written
                        // from offset 0.
                        RandomAccessFile raf1 = new RandomAccessFile(
                                ThreadIndexFile, "rwd");
                        // 保存当前的位置
                        raf1.write(String.valueOf(currentThreadPosition)
                                .getBytes());
                        raf1.close();
                        // The percentage counts resumed bytes too: with pbMaxSize 999,
                        // pbLastPosition 400 and total 300 it is 700/999*100, about 70, and at the
                        // end 1000/999*100 truncates to 100.
                        progress = (int) (((float) (pbLastPosition + total) / pbMaxSize) * 100);
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    is.close();
                    raf.close();
                    //判断是否下载成功,如果是,则删除之前创建的线程标示
                    synchronized (FileDownLoadThread.class) {
                        // A complete range leaves currentThreadPosition at endIndex + 1, and only
                        // then is the marker removed and DOWN_OVER sent; a stream that ends short
                        // sends no message and keeps the marker, so a later download resumes from
                        // it.
                        if (endIndex > 0 && currentThreadPosition >= endIndex) {
                            File ThreadIndexFiles = new File(savePath, BaseApplication.getApplication().getPackageName() + threadId + ".txt");
                            ThreadIndexFiles.delete();
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }

        private int pbLastPosition;
        private int pbMaxSize;
    }


    private void installApk() {
        File apkfile = ApkFile;
        // A missing file ends the install silently, with the dialog already dismissed.
        if (!apkfile.exists()) {
            return;
        }
        // An APK whose signatures do not match, or cannot be read, is treated as a download error
        // and is not installed.
        if (!hasSameSigner(apkfile)) {
            mHandler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI cannot be passed to another app, so the APK is shared
            // through a FileProvider content URI with read permission granted to the installer.
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.lanteria.xylogisticsshop.fileprovider", apkfile);//跟清单文件里面的要一致  <provider/>
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            // The process ends right after the installer activity is started, so nothing after
            // this line runs.
            System.exit(0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * Returns true only when the APK's signatures and the installed package's signatures form
     * equal sets, ignoring order and duplicates; missing or empty arrays, or any exception such as
     * the package not being found, give false.
     */
    private boolean hasSameSigner(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
