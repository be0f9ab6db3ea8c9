package com.evdevia.bamboomobileui.usecases.download.events;

/**
 * EventBus event posted while a file downloads: the percentage done and the name of the file.
 */
public class DownloadProgressEvent {

    private final int progress;
    private final String fileName;

    /**
     * Not range-checked. Values outside 0 to 100 reach subscribers unchanged.
     */
    public DownloadProgressEvent(int progress, String fileName) {
        this.progress = progress;
        this.fileName = fileName;
    }

    public int getProgress() {
        return progress;
    }

    public String getFileName() {
        return fileName;
    }
}
