package com.ixmelia.components.item;

import java.util.ArrayList;

/**
 * A named server with its episodes, in the order they were added.
 */
public class ServerItem {
    private String name;
    private ArrayList<ChapServerItem> chapServerItems = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ChapServerItem> getChapServerItems() {
        return chapServerItems;
    }

    public void addChapServerItem(ChapServerItem item) {
        chapServerItems.add(item);
    }
}
