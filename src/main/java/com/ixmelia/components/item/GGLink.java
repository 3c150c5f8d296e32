/*
 * Holds a link and a cookie string as public fields.
 */
package com.ixmelia.components.item;

public class GGLink {
    public String link = "", cookie = "";
    public GGLink(String link, String cookie){
        this.link = link;
        this.cookie = cookie;
    }
}
