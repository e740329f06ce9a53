/*
 * Runs SiteStub from target/test-classes as a child process, with its output and errors written to
 * target/stub.log. It holds the test run until the child accepts connections on local port 443.
 */
import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in in stubs/ before any test runs (surefire's listener), in a JVM of its own:
 * in this one, Robolectric's security provider would take over the stand-in's TLS. The stand-in
 * ends when this JVM does, as its standard input closes.
 */
public class StubListener extends RunListener {
    private static Process stub;

    @Override
    public void testRunStarted(Description description) throws Exception {
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/test-classes", "SiteStub")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        // Tries to connect every 100 ms. After the 101st failed try, roughly ten seconds in, the
        // last error fails the run.
        for (int i = 0; ; i++) {
            try (Socket ready = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
