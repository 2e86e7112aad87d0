/*
 * A status model for a file in the saved folder; it adds no fields.
 */
package appy.feez.model;

/**
 * One file of the saved directory.
 */
public class Appyfeez_ModelSaved extends Appyfeez_ModelStatus {

    public Appyfeez_ModelSaved(String filePath, String fileName, int fileType) {
        super(filePath, fileName, fileType);
    }
}
