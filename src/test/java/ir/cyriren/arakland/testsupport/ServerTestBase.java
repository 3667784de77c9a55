package ir.cyriren.arakland.testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the test classes that talk to the server stand-in: starts it before the class, stops it after. */
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }
}
