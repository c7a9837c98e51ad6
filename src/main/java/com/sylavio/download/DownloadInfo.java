/*
 * A plain greenDAO entity; DownloadInfoDao maps each field to one column and rebuilds it through
 * the seven-argument constructor.
 */
package com.sylavio.download;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The stored state of one download: readLength bytes of contentLength are already in the file at
 * localPath, so a later request continues from there.
 */
@Entity
public class DownloadInfo {
    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String lessonId;
    private String localPath;
    /**
     * Total bytes of the file; 0 until the first response gives a length.
     */
    private long contentLength;
    /**
     * Grows as bytes are written, so readLength == contentLength means every byte is in the file.
     */
    private long readLength;
    /**
     * Stored as 0 or 1 in an INTEGER column.
     */
    private boolean isComplete;

    /**
     * The argument order matches the column order, which readEntity relies on.
     */
    public DownloadInfo(Long id, String url, String lessonId, String localPath, long contentLength,
                        long readLength, boolean isComplete) {
        this.id = id;
        this.url = url;
        this.lessonId = lessonId;
        this.localPath = localPath;
        this.contentLength = contentLength;
        this.readLength = readLength;
        this.isComplete = isComplete;
    }

    /**
     * Leaves id null and the numbers 0, the state of a row not yet stored.
     */
    public DownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
}
