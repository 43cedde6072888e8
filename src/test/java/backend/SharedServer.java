package backend;

/**
 * The one backend stand-in of the test JVM, on the port that surefire's backend.port names. This package stays outside
 * Robolectric's sandboxes (AppTestRunner), so every test class sees the same server.
 */
public final class SharedServer {

    private static BackendServer server;

    private SharedServer() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 18089));
        }
        return server;
    }
}
