/*
 * Downloads a described file in the background and records it in the local database. Each start
 * command, once the SD card is mounted, hands the intent's DownFile, type flag and offline-record
 * id to a new worker thread. The worker picks a download URL by the file's download type and makes
 * up to four attempts. On success it stores the saved path, removes the offline record and
 * broadcasts the result. Both DAOs are set in onCreate, which Android runs before any start
 * command, so workers can use them.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.DownFileDao;
import cn.com.midelia.databases.OfflineFileDao;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 资源下载服务
 */
public class DownLoadResService extends Service {
    public static String Tag = DownLoadResService.class.getSimpleName();
    private DownFileDao downFileDao;
    private OfflineFileDao offlineFileDao;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Util.SystemToPrintln(Tag, "startserviceCommand", 2);
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage no worker starts; the toast uses the login activity
        // held by ManageConfig as its context, not this service.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(ManageConfig.getInstance().loginActivity, "没有SD卡",
                    Toast.LENGTH_SHORT).show();
            return super.onStartCommand(intent, flags, startId);
        }
        // A null intent, or one without extras, starts nothing; each accepted command gets its own
        // thread, so several downloads can run at once.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // The extras are "key" for the serialized DownFile, "downtype" (1 selects the
            // 'received' wording of the success toast) and "databaseid", the offline record to
            // delete once the file is saved; absent numbers read as 0.
            DownFile downFile = (DownFile) bundle.getSerializable("key");
            int tempType = bundle.getInt("downtype");
            long databaseId = bundle.getLong("databaseid");
            DownLoadRunnable downLoadRunnable = new DownLoadRunnable(downFile,
                    tempType, databaseId);
            Thread thregadDownloadRes = new Thread(downLoadRunnable);
            thregadDownloadRes.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downFileDao = MyApplication.getInstance().getDaoSession()
                .getDownFileDao();
        offlineFileDao = MyApplication.getInstance().getDaoSession()
                .getOfflineFileDao();
        Util.SystemToPrintln(Tag, "create", 2);
    }

    @Override
    public void onDestroy() {
        Util.SystemToPrintln(Tag, "stopservice_file", 2);
        super.onDestroy();
        // Requests a garbage collection when the service is torn down; worker threads already
        // started are not stopped here.
        Runtime.getRuntime().gc();
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are followed, then requires
     * the target to begin with the base path plus a separator. For base /sd/dl the child "a/b.txt"
     * passes, "../x.txt" resolves to /sd/x.txt and fails, and the added separator stops /sd/dl2/x
     * from matching /sd/dl. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String child) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, child).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /** 在线下载 */
    private class DownLoadRunnable implements Runnable {
        private DownFile downFile;
        /**
         * 1 means the file was received from another user; any other value is reported as a plain
         * download.
         */
        private int tempType;
        /**
         * Key of the OfflineFileDao row removed after a successful download; it is also passed to
         * the downloader.
         */
        private long databaseId;

        public DownLoadRunnable(DownFile downFile, int tempType,
                                long databaseId) {
            this.downFile = downFile;
            this.tempType = tempType;
            this.databaseId = databaseId;
        }

        /**
         * Makes up to four attempts (i from 0 to 3) and returns on the first success, the first
         * 'already exists' answer or a final failure. downStatus carries the downloader's result:
         * "1" means the file already exists, "2" means an error occurred, and blank means nothing
         * was returned. Any other text is the saved file's full path.
         */
        public void run() {
            Context context = DownLoadResService.this;
            String downStatus = null;// 下载结果状态
            FileUtils fileUtils = new FileUtils(DownLoadResService.this);
            ShareDataUtils.getSharedIntData(DownLoadResService.this, "_userId");
            // The download root comes from the string resource "init_download".
            String downloadPath = getString(ResourceUtils.getStringId(
                    DownLoadResService.this, "init_download"));
            String userUnifiedLogin = ShareDataUtils
                    .getSharedStringData(DownLoadResService.this.getApplication()
                            .getApplicationContext(), "_userUnifiedLogin");
            String downFileUrl = downFile.getDownFileUrl();
            // General downloads use this form, with the <%Skip%> marker set to 0; downFileUrl must
            // be non-null here.
            String skipDownFileUrl = downFileUrl.replace("<%Skip%>", "0");

            // 分离是否是通用协议标识 如果是, 将此标识查找替换
            String downFiloSecondUrl = downFileUrl.replace("<%PC_UnifiedLogin%>",
                    userUnifiedLogin);

            // Used for offline URLs that have no login marker and don't end in .g; the key is
            // joined with '&', so it is added as a further query parameter.
            String downFiloThirdUrl = downFileUrl + "&UNIFIED_LOGIN_KEY=" + userUnifiedLogin;

            for (int i = 0; i <= 3; i++) {
                // Paths are rebuilt on each attempt; an optional sub-directory from the DownFile
                // is placed under the download root.
                String dirPath = downloadPath
                        + (StringUtils.isNotBlank(downFile.getDownDirPath()) ? File.separator
                        + downFile.getDownDirPath()
                        : "");
                // The name actually saved comes from fileUtils.replaceName for this directory and
                // is stored on the DownFile as its save name.
                String fileName = fileUtils.replaceName(
                        downFile.getDownFileName(), dirPath);
                String relativeFile = (StringUtils.isNotBlank(downFile.getDownDirPath()) ? downFile.getDownDirPath()
                        + File.separator : "") + fileName;
                // Sub-directory and name are checked together against the download root, so
                // neither can place the file outside it through "..". A blank name also aborts,
                // with a failure toast and no retry.
                if (StringUtils.isBlank(fileName) || !isInsideFolder(downloadPath, relativeFile)) {
                    SendReceiver.BroadcastMessageToast("下载文件失败, 请稍候重试...");
                    return;
                }
                downFile.setSaveFileName(fileName);
                HttpDownLoader httpDownLoader = new HttpDownLoader();
                // 通用下载
                if (downFile.getDownType().intValue() == FocuConstants.DOWN_FILE_GENERAL
                        .intValue()) {
                    // A DownFile of any type other than general or offline fetches nothing here
                    // and falls through with downStatus as it was.
                    downStatus = httpDownLoader.downFilePath(context,
                            skipDownFileUrl, dirPath, fileName,
                            downFile.getDownFileSize(), databaseId);
                    // 离线下载
                } else if (downFile.getDownType().intValue() == FocuConstants.DOWN_FILE_OFFLINE
                        .intValue()) {
                    // Offline URLs pick a form by content: a login marker gets the substituted
                    // URL, a URL ending in .g is fetched as it stands, and any other URL gets the
                    // appended key.
                    if (downFileUrl.indexOf("<%PC_UnifiedLogin%>") != -1) {
                        downStatus = httpDownLoader.downFilePath(context,
                                downFiloSecondUrl, dirPath, fileName,
                                downFile.getDownFileSize(), databaseId);
                    } else {
                        if (StringUtils.isNotBlank(downFileUrl)
                                && downFileUrl.endsWith(".g")) {
                            downStatus = httpDownLoader.downFilePath(context,
                                    downFileUrl, dirPath, fileName,
                                    downFile.getDownFileSize(), databaseId);
                        } else {
                            downStatus = httpDownLoader.downFilePath(context,
                                    downFiloThirdUrl, dirPath, fileName,
                                    downFile.getDownFileSize(), databaseId);
                        }

                    }
                }
                if (StringUtils.isNotBlank(downStatus)) {
                    if (!downStatus.equals("1") && !downStatus.equals("2")) {// 下载成功
                        // 文件全路径URL
                        downFile.setSaveFileUrl(downStatus);
                        // The offline queue entry is deleted and the DownFile is saved or
                        // overwritten in the download table, so the file moves from pending to
                        // downloaded; the progress broadcast of 100 then marks it complete.
                        offlineFileDao.deleteByKey(databaseId);
                        downFileDao.insertOrReplace(downFile);
                        if (tempType == 1) {
                            SendReceiver.BroadcastMessageToast("文件接收成功...",
                                    Toast.LENGTH_SHORT, downFile.getDownFileName(),
                                    downStatus);
                        } else {
                            SendReceiver.BroadcastMessageToast("文件下载成功...",
                                    Toast.LENGTH_SHORT, downFile.getDownFileName(),
                                    downStatus);
                        }
                        SendReceiver.broadcastDownProgressResult(100,
                                downFile.getDownFileName(), 0L);
                        return;
                    } else if (downStatus.equals("1")) {//下载文件已存在
                        // Matches a stored record by user, original file name and URL; only the
                        // first match is compared.
                        List<DownFile> benDownFileList = downFileDao.queryBuilder()
                                .where(DownFileDao.Properties.UserId.eq(downFile.getUserId()),
                                        DownFileDao.Properties.DownFileName.eq(downFile.getDownFileName()),
                                        DownFileDao.Properties.DownFileUrl.eq(downFile.getDownFileUrl())).list();
                        if (benDownFileList != null && benDownFileList.size() > 0) {
                            DownFile benDownFile = benDownFileList.get(0);
                            // The same MD5 means the file on disk is the one recorded, so only its
                            // save path is refreshed. A different MD5, or no record at all,
                            // deletes the file and reruns this same runnable on a new thread. That
                            // run starts again from attempt 0 with the same DownFile.
                            if (benDownFile.getFileMd5().equals(downFile.getFileMd5())) {
                                String saveFileUrl = fileUtils.getFile(fileName, dirPath).getAbsolutePath();//文件全路径URL
                                benDownFile.setSaveFileUrl(saveFileUrl);
                                downFileDao.update(benDownFile);
                                SendReceiver.BroadcastMessageToast("文件已存在..",
                                        Toast.LENGTH_SHORT, benDownFile.getSaveFileName(),
                                        "");
                            } else {
                                fileUtils.deleteFile(fileName, dirPath);
                                Thread thregadDownloadRes = new Thread(this);
                                thregadDownloadRes.start();
                            }
                        } else {
                            fileUtils.deleteFile(fileName, dirPath);
                            Thread thregadDownloadRes = new Thread(this);
                            thregadDownloadRes.start();
                        }
                        // Ends this thread's loop whether the file was reused or a fresh run was
                        // started.
                        return;
                    } else if (downStatus.equals("2")) {// 下载出现异常
                        // On the fourth attempt the partial file is deleted and the worker ends
                        // without a message. Earlier attempts drop any stored record for this
                        // file, show a failure toast and try again.
                        if (i == 3) {
                            fileUtils.deleteFile(fileName, dirPath);
                            return;
                        }
                        downFileDao
                                .queryBuilder()
                                .where(DownFileDao.Properties.UserId
                                        .eq(downFile.getUserId()),
                                        DownFileDao.Properties.DownFileName
                                                .eq(downFile.getDownFileName()),
                                        DownFileDao.Properties.DownFileUrl
                                                .eq(downFile.getDownFileUrl()))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                        SendReceiver.BroadcastMessageToast("下载文件失败, 请稍候重试...");
                        continue;
                    }
                } else {
                    // A blank result is retried without a message until the fourth attempt, which
                    // removes both the file and its stored record and shows the failure toast.
                    if (i >= 3) {
                        fileUtils.deleteFile(fileName, dirPath);
                        downFileDao
                                .queryBuilder()
                                .where(DownFileDao.Properties.UserId
                                        .eq(downFile.getUserId()),
                                        DownFileDao.Properties.DownFileName
                                                .eq(downFile.getDownFileName()),
                                        DownFileDao.Properties.DownFileUrl
                                                .eq(downFile.getDownFileUrl()))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                        SendReceiver.BroadcastMessageToast("下载文件失败, 请稍候重试...");
                        return;
                    }
                }

            }
        }

    }

}
