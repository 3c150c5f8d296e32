/*
 * Mutable data holder for one movie entry: strings for titles, links, counts and info, plus int
 * flags and numbers, each with a plain getter and setter. The no-argument constructor sets every
 * string except catalog to "" and id to -1. The five-argument constructor sets only its five
 * strings, leaving catalog, hrefPlay, title2, info and thumbBigHref null and id at 0. Readers that
 * call methods on a string, such as HomeMoviesAdapter calling length() on getThumbHref(), need it
 * non-null.
 */
package com.ixmelia.components.item;

public class MoviesItem {
    /**
     * -1 after the no-argument constructor and 0 after the other one; nothing here checks its
     * value.
     */
    private int id;
    /**
     * Neither constructor sets it, so it stays null until setCatalog is called.
     */
    private String catalog;
    private String title;
    private String href;
    /**
     * Kept as text and never parsed, so any format passes through unchanged.
     */
    private String chapCount;
    private String thumbHref;
    private String viewCount;
    private String hrefPlay;
    private String title2;
    private String info;
    private String thumbBigHref;
    /**
     * Int fields starting at 0; the setters accept any value.
     */
    private int isSeen = 0;
    private int isSave = 0;
    private int server = 0;
    private int chap = 0;

    public MoviesItem() {
        title = "";
        href = "";
        chapCount = "";
        thumbHref = "";
        viewCount = "";
        hrefPlay = "";
        title2 = "";
        info = "";
        thumbBigHref = "";
        id = -1;
    }

    /**
     * Leaves id at 0 rather than -1, and the five other strings null.
     */
    public MoviesItem(String title, String href, String chapCount, String thumbHref, String viewCount) {
        this.title = title;
        this.href = href;
        this.chapCount = chapCount;
        this.thumbHref = thumbHref;
        this.viewCount = viewCount;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getChapCount() {
        return chapCount;
    }

    public void setChapCount(String chapCount) {
        this.chapCount = chapCount;
    }

    public String getThumbHref() {
        return thumbHref;
    }

    public void setThumbHref(String thumbHref) {
        this.thumbHref = thumbHref;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }


    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getThumbBigHref() {
        return thumbBigHref;
    }

    public void setThumbBigHref(String thumbBigHref) {
        this.thumbBigHref = thumbBigHref;
    }

    public String getHrefPlay() {
        return hrefPlay;
    }

    public void setHrefPlay(String hrefPlay) {
        this.hrefPlay = hrefPlay;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }


    public int getServer() {
        return server;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public int getChap() {
        return chap;
    }

    public void setChap(int chap) {
        this.chap = chap;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
