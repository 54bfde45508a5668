/*
 * Stand-in: starts the local stand-in server (StandInServer) in its own process, once per JVM, on the address that
 * the JVM hosts file (-Djdk.net.hosts.file) gives the code's host names. Tests and the run command call ensureStarted().
 */
package local.standin;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StandIn {
    private StandIn() {
    }

    /** The address the code's host names point at. */
    public static String address() {
        try {
            String hosts = System.getProperty("jdk.net.hosts.file");
            String line = new String(Files.readAllBytes(new File(hosts).toPath()), StandardCharsets.UTF_8).trim();
            return line.split("\\s+")[0];
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        String address = address();
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    StandInServer.class.getName(), address, System.getProperty("standin.keystore", "target/standin.p12"))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 200; i++) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(address, 443), 200);
                    System.setProperty("standin.started", address);
                    return;
                } catch (Exception notYet) {
                    if (!p.isAlive()) {
                        throw new IllegalStateException("stand-in server exited: " + p.exitValue());
                    }
                    Thread.sleep(50);
                }
            }
            throw new IllegalStateException("stand-in server did not start on " + address);
        } catch (InterruptedException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
