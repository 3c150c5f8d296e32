/*
 * Shared fixed strings and numbers, chiefly the server host and the API endpoint URLs built from
 * it.
 */
package com.ixmelia.utils;

public class Constants {


    public static final String A_BAT = "on";
    public static final String A_TAT = "off";


    public static final int ANIME_PER_PAGE = 100;
    public static final int POINT_DOWNLOAD = 10;


    public static final String A_TUBEMODE = "tube_mode";
    public static final String A_RATEAPP = "rate_app";

    /**
     * HostVerifier compares hostnames against this exact value.
     */
    public static final String A_DOMAIN = "appserver.example";
    /**
     * Each endpoint below is this https base plus a path; for example, A_API_FCM ends in /fcm on
     * this host.
     */
    public static final String A_BASE_URL = "https://" + A_DOMAIN;
    public static final String A_API_FCM = A_BASE_URL + "/fcm";
    public static final String A_API_UPDATE = A_BASE_URL + "/update";
    public static final String A_API_ANIMES = A_BASE_URL + "/animes";
    public static final String A_API_ANIME_DETAIL = A_BASE_URL + "/animedetail";
    public static final String A_API_CATALOG_DETAIL = A_BASE_URL + "/catalogdetail";
    public static final String A_API_CATALOGS = A_BASE_URL + "/catalogs";
    public static final String A_API_CONF = A_BASE_URL + "/config";
    public static final String A_API_SEARCH = A_BASE_URL + "/search";
    /**
     * Unlike the others, this one ends in a slash, so a path segment can be appended directly.
     */
    public static final String A_API_THUMB = A_BASE_URL + "/thumb/";

}
