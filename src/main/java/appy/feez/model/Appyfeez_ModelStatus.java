/*
 * Plain serializable record of one status file: its path, name, type code and a downloaded flag.
 */
package appy.feez.model;

import java.io.Serializable;

/**
 * One status file. Serializable because lists of it travel in intents and saved state.
 */
public class Appyfeez_ModelStatus implements Serializable {
    public String filePath;
    public String fileName;
    // 2 is a video, 1 an image.
    public int fileType;
    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean isDownloaded;

    public Appyfeez_ModelStatus(String filePath, String fileName, int fileType) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
    }
}
