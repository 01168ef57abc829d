/*
 * Plain holder with private fields reached only through getters and setters; it computes nothing,
 * so the code reporting a transfer sets size, bytes done, percent and speed itself and keeps them
 * consistent.
 */
package com.gallevex.net.progress;

import java.io.File;

/**
 * State of one transfer: the file, its size, bytes done, percent, speed (bytes per second) and the error.
 */
public class ProgressInfo {
    private File file;
    private String fileName;
    private long fileSize, currentSize, speed;
    /**
     * progress is an int, so a percent is held without fractions.
     */
    private int progress;
    /**
     * errorMsg holds the Throwable itself, not its text.
     */
    private Throwable errorMsg;

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    public long getSpeed() { return speed; }
    public void setSpeed(long speed) { this.speed = speed; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public Throwable getErrorMsg() { return errorMsg; }
    public void setErrorMsg(Throwable errorMsg) { this.errorMsg = errorMsg; }
}
