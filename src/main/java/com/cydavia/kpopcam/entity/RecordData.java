package com.cydavia.kpopcam.entity;

/**
 * One recording in the kpopcam folder: its file name, and whether its row is the one playing.
 */
public class RecordData {
    private String title;
    private boolean selected;

    public RecordData(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
