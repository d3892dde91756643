/*
 * Mutable holder filled by LocalMusic.getMp3Infos. url holds the file path, fileSize holds
 * preformatted text such as "1.50MB", and createTime holds "yyyy-MM-dd HH:mm" text.
 */
package com.velvabex.aiwyc.requests.bean;

/**
 * A local audio or document file offered for copy extraction: path, names, size text and duration
 * in milliseconds.
 */
public class Mp3Info {

    private String title;
    private String fileName;
    private String fileSize;
    private String url;
    /**
     * LocalMusic stores an empty string rather than "<unknown>" when the file has no artist tag.
     */
    private String artist;
    private String createTime;
    /**
     * Milliseconds; 0 until set.
     */
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
