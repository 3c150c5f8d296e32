/*
 * Serves HTTP on the loopback address from one shared object. start binds the socket once and runs
 * a daemon thread that accepts connections, giving each one its own thread. Each request is read
 * only far enough to get its path and an optional byte range, then handed with the socket's output
 * to whichever IHttpStream was current when the request arrived. The socket is closed afterwards
 * whether or not the stream succeeded. Swapping the stream affects only requests that arrive
 * later.
 */
package com.zentelor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

// Class the local http server that hands each request to the current stream
public class HttpServer {
    private static HttpServer instance;
    private ServerSocket serverSocket;
    /**
     * Volatile, so request threads see a stream that start set on another thread.
     */
    private volatile IHttpStream stream;
    private int port;

    public static synchronized HttpServer getInstance() {
        if (instance == null)
            instance = new HttpServer();
        return instance;
    }

    /**
     * The first call binds 127.0.0.1:port; later calls only swap the stream that answers.
     */
    public synchronized void start(IHttpStream stream, int port) {
        this.stream = stream;
        // Once bound, the port argument of later calls is ignored.
        if (serverSocket != null)
            return;
        try {
            serverSocket = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
            this.port = port;
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed bind serverSocket stays null, so the next start tries to bind again.
            return;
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
                } catch (Exception e) {
                    // Any accept error ends the loop for good, and nothing restarts it while
                    // serverSocket is still set.
                    e.printStackTrace();
                }
            }
        };
        // A daemon thread does not keep the process alive on its own.
        accept.setDaemon(true);
        accept.start();
    }

    public String getHttpAddr() {
        // Until a bind succeeds the port is 0.
        return "http://127.0.0.1:" + port;
    }

    /**
     * Passes the range as the first byte and one past the last byte: "bytes=N-" gives N and
     * Integer.MAX_VALUE, no Range header (or a stream that takes none) gives -1 and -1.
     */
    private void serve(Socket socket) {
        // Read once, so the range check and the write use the same stream even if start swaps it
        // mid-request.
        IHttpStream current = stream;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // A request line such as "GET /ep1.mp4 HTTP/1.1" gives "/ep1.mp4".
            String uri = reader.readLine().split(" ")[1];
            int start = -1;
            int end = -1;
            // Headers end at the first empty line.
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                if (current.acceptRange() && line.toLowerCase().startsWith("range: bytes=")) {
                    // "bytes=100-199" splits into "100" and "199", giving start 100 and end 200.
                    // The -1 limit keeps the empty last part of "100-". A suffix range like
                    // "bytes=-500" fails parseInt, and the request ends with the socket closed.
                    String[] bounds = line.substring(13).trim().split("-", -1);
                    start = Integer.parseInt(bounds[0]);
                    end = bounds[1].length() > 0 ? Integer.parseInt(bounds[1]) + 1 : Integer.MAX_VALUE;
                }
            }
            current.writeStream(socket.getOutputStream(), uri, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
