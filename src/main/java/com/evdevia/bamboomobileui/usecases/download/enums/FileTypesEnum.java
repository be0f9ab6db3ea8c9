/*
 * Lists the downloadable file types, each carrying the file extension, with its leading dot, that
 * getType returns.
 */
package com.evdevia.bamboomobileui.usecases.download.enums;

public enum FileTypesEnum {

    MP4(".mp4"),
    PNG(".png");

    private final String mType;

    FileTypesEnum(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }



}
