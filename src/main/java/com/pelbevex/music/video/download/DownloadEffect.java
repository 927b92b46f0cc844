/*
 * Downloads one effect or frame file into its local folder and reports the outcome through an
 * IDownLoadPath callback. The constructor does all the work: it works out the source URL and a
 * hidden local path from the file name, rejects names that would land outside the folder, then
 * queues a request on the shared manager. The inner listener is driven by the manager. It moves
 * the progress bar and reports the saved path on success; on failure it reports a cancel and
 * deletes the partial file.
 */
package com.pelbevex.music.video.download;

import android.net.Uri;
import android.widget.ProgressBar;

import com.pelbevex.music.video.ultil.FileUtil;
import com.pelbevex.music.video.ultil.ResourceUltil;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.download.DefaultRetryPolicy;
import com.pelbevex.mylibs.download.DownloadRequest;
import com.pelbevex.mylibs.download.DownloadStatusListenerV1;
import com.pelbevex.mylibs.download.ThinDownloadManager;

import java.io.File;
import java.io.IOException;

public class DownloadEffect {
    /**
     * Local destination, also read by the listener to report the file or delete it.
     */
    private String path;
    private IDownLoadPath mIDownLoad;
    private ProgressBar progressBar;
    private boolean isEffect = true;

    public DownloadEffect(ThinDownloadManager downloadManager, IDownLoadPath mIDownLoad, String nameFile, ProgressBar progressBar, boolean isEffect) {
        this.mIDownLoad = mIDownLoad;
        this.progressBar = progressBar;
        // Reset here so a reused progress bar starts from empty.
        this.progressBar.setProgress(0);
        this.isEffect = isEffect;

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                5000,
                3,
                2f);
        Uri downloadUri;
        String folder;
        if (isEffect) {
            folder = FileUtil.getEffectFolder();
            // The dot prefix hides the file, and EffectAdapter builds the same path to tell
            // whether the file is already downloaded.
            path = folder + "/." + nameFile;
            downloadUri = Uri.parse(ConfigLibs.video_effect + nameFile);
        } else {
            folder = FileUtil.getImageBorder();
            path = folder + "/." + nameFile;
            downloadUri = Uri.parse(ResourceUltil.video_frame + nameFile);
        }
        // Example: the name "../x" gives folder + "/../x", which resolves above the folder and
        // fails the check, so onCancel runs at once from the constructor and nothing is queued.
        if (!isInsideFolder(folder, path)) {
            mIDownLoad.onCancel();
            return;
        }
        Uri destinationUri = Uri.parse(path);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(retryPolicy)
                .setDownloadContext(nameFile)
                .setStatusListener(new MyDownloadDownloadStatusListenerV1());
        downloadManager.add(downloadRequest);
    }

    private static boolean isInsideFolder(String folder, String target) {
        try {
            String basePath = new File(folder).getCanonicalPath();
            String targetPath = new File(target).getCanonicalPath();
            // Appending the separator stops a sibling folder such as folder2 from matching folder.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            mIDownLoad.onCompleted(path);

        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            mIDownLoad.onCancel();
            FileUtil.deleteFile(path);
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            progressBar.setProgress(progress);
        }
    }



}
