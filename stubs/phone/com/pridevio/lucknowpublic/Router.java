/*
 * Stand-in for the network's name service: sends http(s) requests for the named hosts to a
 * stand-in server on this machine, and leaves every other address to the JDK.
 */
package com.pridevio.lucknowpublic;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

final class Router implements URLStreamHandlerFactory {
    private final URL http = new URL("http://localhost/");
    private final URL https = new URL("https://localhost/");

    private Router() throws MalformedURLException {
    }

    /** Routes are kept in System properties, which every class loader of the JVM sees. */
    static synchronized void route(int port, String... hosts) throws MalformedURLException {
        for (String host : hosts) {
            System.setProperty("route." + host, String.valueOf(port));
        }
        if (System.getProperty("route.set") == null) {
            System.setProperty("route.set", "yes");
            URL.setURLStreamHandlerFactory(new Router());
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty("route." + url.getHost());
                return port == null ? new URL(protocol.equals("http") ? http : https, url.toString()).openConnection()
                        : new URL(http, "http://localhost:" + port + url.getFile()).openConnection();
            }
        };
    }
}
