/*
 * Keeps one HttpProxyCacheServer for all callers.
 */
package com.zentelor;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

// Class the proxy for streaming
public class Proxy {

    private static HttpProxyCacheServer proxy;

    private static HttpProxyCacheServer newProxy (Context context){
        return new HttpProxyCacheServer(context);
    }

    public static HttpProxyCacheServer getProxy (Context context){
        // The first call builds it with the given context; later calls return that same server and
        // ignore their context.
        return  proxy == null ? (proxy = newProxy(context)) : proxy;
    }
}
