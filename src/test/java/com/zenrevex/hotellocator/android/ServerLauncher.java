package com.zenrevex.hotellocator.android;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in server (stubs/server) in its own process when nothing answers on port 80 yet. */
public final class ServerLauncher {
    private static Process process;

    private ServerLauncher() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (answers()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("server.classpath"), "server.StandInServer")
                .directory(new File(System.getProperty("server.dir")))
                .redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("server.dir"), "server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 100 times with a 100 ms sleep between probes, so the server has at least ten
        // seconds to bind the port.
        for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
        if (!answers()) throw new IllegalStateException("the stand-in server did not start: see stubs/server/server.log");
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
