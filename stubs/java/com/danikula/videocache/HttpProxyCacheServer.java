/*
 * Listens on a free local port and serves each connection on its own thread, either from an
 * MD5-named file or by relaying the request to the URL. Unlike the library, which fills its cache
 * while streaming, serves partly cached files and trims the folder to a size limit, it keeps only
 * complete 200 answers and never deletes any.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Stand-in for com.danikula:videocache, which no registry serves: a small local caching proxy.
 * getProxyUrl gives a 127.0.0.1 address for a URL. A request to that address is answered from
 * the cache when the URL was fetched whole before; otherwise it is fetched from the URL, its
 * Range passed on, and a whole answer is kept in the cache under the app's cache dir.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("The proxy can't listen", e);
        }
        Thread accept = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Always gives the proxy address. The library's getProxyUrl gives a file URI once the URL is
     * fully cached, and the original URL when its proxy isn't running.
     */
    public String getProxyUrl(String url) {
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String path = reader.readLine().split(" ")[1];
            String range = null;
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                if (line.toLowerCase().startsWith("range:"))
                    range = line.substring(6).trim();
            }
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            File cache = new File(cacheDir, md5(url));
            if (cache.exists())
                serveCache(cache, range, socket.getOutputStream());
            else
                fetch(url, range, cache, socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serveCache(File cache, String range, OutputStream out) throws IOException {
        long length = cache.length();
        long start = 0;
        long end = length;
        String head = "200 OK\r\n";
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Long.parseLong(bounds[0]);
            if (bounds[1].length() > 0)
                end = Math.min(length, Long.parseLong(bounds[1]) + 1);
            head = "206 Partial Content\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + length + "\r\n";
        }
        writeHead(out, head + "Content-Length: " + (end - start) + "\r\nAccept-Ranges: bytes\r\n");
        RandomAccessFile file = new RandomAccessFile(cache, "r");
        try {
            file.seek(start);
            byte[] buffer = new byte[8192];
            int i;
            while (start < end && (i = file.read(buffer, 0, (int) Math.min(buffer.length, end - start))) > 0) {
                out.write(buffer, 0, i);
                start += i;
            }
        } finally {
            file.close();
        }
    }

    private void fetch(String url, String range, File cache, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null)
            conn.setRequestProperty("Range", range);
        int code = conn.getResponseCode();
        StringBuilder head = new StringBuilder(code + " " + conn.getResponseMessage() + "\r\n");
        for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
            if (conn.getHeaderField(name) != null)
                head.append(name).append(": ").append(conn.getHeaderField(name)).append("\r\n");
        }
        writeHead(out, head.toString());
        InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (body == null)
            return;
        // Only a whole answer is kept, and only once all of it has arrived.
        File part = code == 200 ? File.createTempFile("part", null, cacheDir) : null;
        OutputStream copy = part == null ? null : new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int i;
            while ((i = body.read(buffer)) > 0) {
                out.write(buffer, 0, i);
                if (copy != null)
                    copy.write(buffer, 0, i);
                total += i;
            }
            if (copy != null) {
                copy.close();
                if (conn.getContentLength() < 0 || total == conn.getContentLength())
                    part.renameTo(cache);
            }
        } finally {
            if (copy != null)
                copy.close();
            if (part != null)
                part.delete();
            body.close();
        }
    }

    private static void writeHead(OutputStream out, String head) throws IOException {
        out.write(("HTTP/1.1 " + head + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
