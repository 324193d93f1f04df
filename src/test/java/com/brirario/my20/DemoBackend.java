package com.brirario.my20;

import com.brirario.backend.BackendServer;

import java.io.IOException;

/**
 * The stand-in backend with its demo account on a free loopback port, with the app's hosts
 * pointed at it through the brirario.backend setting.
 */
public final class DemoBackend {

    private DemoBackend() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start(0);
        server.seedDemoAccount();
        System.setProperty("brirario.backend", server.url());
        return server;
    }

    public static void stop(BackendServer server) throws IOException {
        System.clearProperty("brirario.backend");
        server.shutdown();
    }
}
