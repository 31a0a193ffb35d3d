package com.socket.client.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** Reads the watch-platform address "host:port" from the first line of the server_config file. */
public class ServerConfigReader {

    private static final String DEFAULT_SERVER = "127.0.0.1:9000";

    private final String path;

    public ServerConfigReader(String path) {
        this.path = path;
    }

    public String getServer() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line = r.readLine();
            if (line != null && !line.trim().isEmpty()) return line.trim();
        } catch (IOException e) {
            // no file yet: the default address
        }
        return DEFAULT_SERVER;
    }
}
