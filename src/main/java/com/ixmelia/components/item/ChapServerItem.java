package com.ixmelia.components.item;

/**
 * One episode: its label, its link and the byte size of its file.
 */
public class ChapServerItem {
    private String name;
    private String href;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
