/*
 * Downloads a video and then its thumbnail one after the other through two
 * DownloadFileFromServerAsyncTask instances that share one file name and differ only in file type.
 * Callers set the URLs and file name before calling downloadVideo, since each task reads these
 * fields when it is created. The MP4 callback stores the video path and starts the thumbnail task.
 * The PNG callback hands both paths to the listener, and cancel stops whichever tasks exist.
 */
package com.evdevia.bamboomobileui.usecases;

import com.evdevia.bamboomobileui.usecases.download.DownloadFileFromServerAsyncTask;
import com.evdevia.bamboomobileui.usecases.download.enums.FileTypesEnum;

public class DownloadVideoFileUseCase implements DownloadFileFromServerAsyncTask.Listener {

    private String mVideoUrl;
    private String mImageUrl;
    private String mFileName;
    private String mLocalVideoFilepath;
    private String mLocalImageFilepath;
    private DownloadFileFromServerAsyncTask mDownloadVideoFileTask;
    private DownloadFileFromServerAsyncTask mDownloadImageFileTask;
    private Listener mListener;

    public interface Listener {
        void onVideoDownloaded(String videoLocalPath, String imageLocalPath);
    }

    public DownloadVideoFileUseCase(Listener listener){
        mListener = listener;
    }

    public void setVideoUrl(String videoUrl){
        mVideoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl){
        mImageUrl = imageUrl;
    }

    public void setFileName(String fileName){
        mFileName = fileName;
    }

    /**
     * Reads mFileName and mVideoUrl at call time, so the setters must run first.
     */
    public void downloadVideo(){
        mDownloadVideoFileTask = new DownloadFileFromServerAsyncTask(mFileName, this, FileTypesEnum.MP4);
        mDownloadVideoFileTask.execute(mVideoUrl);
    }

    private void downloadImage(){
        mDownloadImageFileTask = new DownloadFileFromServerAsyncTask(mFileName, this, FileTypesEnum.PNG);
        mDownloadImageFileTask.execute(mImageUrl);
    }

    /**
     * Passing true also interrupts a task that is still running; a task cancelled this way does
     * not call back.
     */
    public void cancel(){
        if(mDownloadVideoFileTask != null) {
            mDownloadVideoFileTask.cancel(true);
        }
        if(mDownloadImageFileTask != null){
            mDownloadImageFileTask.cancel(true);
        }
    }

    @Override
    public void onFileDownloaded(String filePath, FileTypesEnum typesEnum) {
        // the thumbnail is fetched after the video has finished
        switch (typesEnum) {
            // The path is null when the video task failed, and the thumbnail download starts
            // regardless.
            case MP4:
                mLocalVideoFilepath = filePath;
                downloadImage();
                break;
            case PNG:
                mLocalImageFilepath = filePath;
                // Either path may be null if its task returned null.
                mListener.onVideoDownloaded(mLocalVideoFilepath, mLocalImageFilepath);
                break;
        }
    }
}
