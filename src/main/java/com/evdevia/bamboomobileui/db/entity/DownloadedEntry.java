/*
 * Defines one row of a Room table of downloaded videos. Each row holds an auto-numbered key, the
 * video's catalogue fields as plain text and numbers, and the paths of its local video and
 * thumbnail files. Apart from the key, every column is a private field reached only through its
 * getter and setter pair. Implementing Serializable lets a whole row be passed through Java
 * serialization.
 */
package com.evdevia.bamboomobileui.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One downloaded video: a flattened copy of the PvpEntry fields plus the local file paths.
 * Column names and order match DownloadedDao_Impl and AppDatabase_Impl.
 */
@Entity
public class DownloadedEntry implements Serializable {

    /**
     * Room fills uid on insert when it is 0, so a new row leaves it unset. It is the only public
     * field and the only key.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    /**
     * Not unique: the key is uid and no index is declared, so two rows can share a videoId. Each
     * column takes its name from its field, so renaming a field renames the column, and Room can
     * map a private field only while its getX/setX pair matches it.
     */
    private String videoId;
    private String name;
    /**
     * Tags, like categories below, is a single text column, so any list it stands for is held as
     * one string.
     */
    private String tags;
    private String description;
    private String dataUrl;
    private long duration;
    private int mediaType;
    private long height;
    private long plays;
    private long views;
    private long width;
    private String creatorId;
    private String downloadUrl;
    private String thumbnailUrl;
    /**
     * These two columns are paths to files on the device, kept apart from the remote thumbnailUrl
     * and downloadUrl above.
     */
    private String thumbnailLocalPath;
    private String videoLocalPath;
    private String categories;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDataUrl() { return dataUrl; }
    public void setDataUrl(String dataUrl) { this.dataUrl = dataUrl; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }

    public long getHeight() { return height; }
    public void setHeight(long height) { this.height = height; }

    public long getPlays() { return plays; }
    public void setPlays(long plays) { this.plays = plays; }

    public long getViews() { return views; }
    public void setViews(long views) { this.views = views; }

    public long getWidth() { return width; }
    public void setWidth(long width) { this.width = width; }

    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String creatorId) { this.creatorId = creatorId; }

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getThumbnailLocalPath() { return thumbnailLocalPath; }
    public void setThumbnailLocalPath(String thumbnailLocalPath) { this.thumbnailLocalPath = thumbnailLocalPath; }

    public String getVideoLocalPath() { return videoLocalPath; }
    public void setVideoLocalPath(String videoLocalPath) { this.videoLocalPath = videoLocalPath; }

    public String getCategories() { return categories; }
    public void setCategories(String categories) { this.categories = categories; }
}
