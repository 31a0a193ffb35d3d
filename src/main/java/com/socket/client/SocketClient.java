/*
 * Opens a new socket for each call, writes the request, reads one reply line, and closes the
 * socket through try-with-resources. The typed send serializes params with JsonUtil, sends the
 * bytes through the byte overload, and decodes the UTF-8 reply into the type that params names.
 */
package com.socket.client;

import base.util.JsonUtil;

import com.selravan.kids.network.socket.request.BasicParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The watch-platform framing: one connection per request; the request JSON goes as one line,
 * the reply JSON comes back as one line.
 */
public class SocketClient {

    private static final int TIMEOUT = 15000;

    /** Sends body + "\n" to server ("host:port") and returns the reply line without its "\n". */
    public static byte[] send(String server, byte[] body) throws IOException {
        // Splits at the last colon, so "host:8080" gives host and port 8080. A string with no
        // colon throws in substring.
        int colon = server.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1))), TIMEOUT);
            // The read timeout for the reply, separate from the connect timeout above; both are 15
            // seconds.
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(body);
            out.write('\n');
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') reply.write(b);
            // A connection that closes before any byte, or a reply that is only "\n", ends in this
            // IOException.
            if (reply.size() == 0) throw new IOException("no reply");
            return reply.toByteArray();
        }
    }

    /** Sends params and parses the reply into params.getResponsePojo(). */
    public static <T> T send(String server, BasicParams params) throws IOException {
        byte[] reply = send(server, JsonUtil.getInstance().toJson(params).getBytes("UTF-8"));
        return JsonUtil.getInstance().fromJson(new String(reply, "UTF-8"), params.getResponsePojo());
    }
}
