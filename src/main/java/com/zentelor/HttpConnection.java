package com.zentelor;

import java.io.IOException;
import java.io.OutputStream;

// Class for the responses of the local http server
public class HttpConnection {

    public static void send404Response(OutputStream out, String uri) throws IOException {
        String body = "Not found: " + uri;
        writeHead(out, "404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n");
        out.write(body.getBytes("ISO-8859-1"));
        out.flush();
    }

    /**
     * The type comes from the extension of the url's path, e.g. mp4 gives video/mp4.
     */
    public static String getContentType(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        if (path.endsWith(".mp4"))
            return "video/mp4";
        if (path.endsWith(".webm"))
            return "video/webm";
        if (path.endsWith(".3gp"))
            return "video/3gpp";
        return "application/octet-stream";
    }

    public static void sendOkResponse(OutputStream out, int length, String type) throws IOException {
        writeHead(out, "200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\n");
    }

    /**
     * end is one past the last byte sent and rest is the count of bytes from start to the end of
     * the file, so start + rest is the whole length.
     */
    public static void sendOkResponse(OutputStream out, int length, String type, int start, int end, int rest)
            throws IOException {
        writeHead(out, "206 Partial Content\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + (start + rest) + "\r\n");
    }

    private static void writeHead(OutputStream out, String head) throws IOException {
        out.write(("HTTP/1.1 " + head + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
    }
}
