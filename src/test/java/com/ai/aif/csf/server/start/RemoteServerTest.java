/*
 * Starts the remote server once on two free ports and calls it through JBoss Remoting transporter
 * clients for IAccess. The tests check that both ports reach the same services and that exceptions
 * reach the caller unchanged. They also check that startup registers in an embedded ZooKeeper when
 * csf.zk.address is set, and that RemoteTransportServer exposes its target by each interface and
 * added handlers by name.
 */
package com.ai.aif.csf.server.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ai.aif.csf.api.server.access.IAccess;
import com.ai.aif.csf.protocol.remote.server.access.RemoteAccessImpl;
import com.ai.aif.csf.server.remote.controller.RemoteTransportServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Properties;

import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.embedded.ExitHandler;
import org.apache.zookeeper.server.embedded.ZooKeeperServerEmbedded;
import org.jboss.remoting.transporter.TransporterClient;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteServerTest {

    /**
     * The server's locator has socket.check_connection=true, and a client must say the same.
     */
    private static final String CLIENT_PARAMS = "/?socket.check_connection=true";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String port1;

    private static String port2;

    /**
     * Port 0 lets the OS pick a free port, which is closed and returned; the port is only known to
     * be free at that moment.
     */
    static String freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        try {
            return String.valueOf(socket.getLocalPort());
        } finally {
            socket.close();
        }
    }

    private static IAccess client(String port) throws Exception {
        return (IAccess) TransporterClient.createTransporterClient("socket://127.0.0.1:" + port + CLIENT_PARAMS, IAccess.class);
    }

    @BeforeClass
    public static void startRemoteServer() throws Exception {
        port1 = freePort();
        port2 = freePort();
        // Two comma-separated ports give one listener per port. The property is cleared after
        // start, so startRemoteServer must read it before returning.
        System.setProperty("csf.listen.port", port1 + "," + port2);
        try {
            CsfServerAloneStarter.startRemoteServer();
        } finally {
            System.clearProperty("csf.listen.port");
        }
    }

    @Test
    public void remoteServerAnswersOnEachListenPort() throws Exception {
        // The put on port1 and the get on port2 see one HashMap, because ServiceExecutor keeps one
        // instance per service class for the whole JVM.
        client(port1).access("java.util.HashMap", "put", new Object[] { "k", "v" });
        assertEquals("v", client(port2).access("java.util.HashMap", "get", new Object[] { "k" }));
    }

    @Test
    public void callerGetsTheServiceErrors() throws Exception {
        try {
            client(port1).access("java.util.HashMap", "nosuch", new Object[] { "k" });
            fail();
        } catch (NoSuchMethodException e) {
            assertEquals("service java.util.HashMap has no method nosuch with 1 parameter(s)", e.getMessage());
        }
        try {
            // pop on an empty Stack throws inside invoke. ServiceExecutor unwraps
            // InvocationTargetException, so the caller catches EmptyStackException itself.
            client(port1).access("java.util.Stack", "pop", new Object[0]);
            fail();
        } catch (EmptyStackException e) {
            // the method's own exception
        }
    }

    @Test
    public void startedServerRegistersInZooKeeper() throws Exception {
        Properties config = new Properties();
        config.setProperty("clientPort", freePort());
        config.setProperty("admin.enableServer", "false");
        // Disabling the admin server keeps the embedded ZooKeeper from binding its admin HTTP
        // port. LOG_ONLY stops a server exit from ending the test JVM, and the data directory is a
        // fresh temporary folder.
        ZooKeeperServerEmbedded zkServer = ZooKeeperServerEmbedded.builder().baseDir(folder.newFolder().toPath())
                .configuration(config).exitHandler(ExitHandler.LOG_ONLY).build();
        zkServer.start();
        String port = freePort();
        System.setProperty("csf.zk.address", zkServer.getConnectionString());
        System.setProperty("csf.listen.port", port);
        try {
            CsfServerAloneStarter.startRemoteServer();
            ZooKeeper zk = new ZooKeeper(zkServer.getConnectionString(), 10000, event -> {
            });
            List<String> servers = zk.getChildren("/csf/servers", false);
            zk.close();
            // Exactly one child is expected: the class-level start ran with csf.zk.address unset
            // and registered nothing, and this start has one listen port.
            assertEquals("[" + InetAddress.getLocalHost().getHostAddress() + ":" + port + "]", servers.toString());
        } finally {
            System.clearProperty("csf.zk.address");
            System.clearProperty("csf.listen.port");
            zkServer.close();
        }
    }

    @Test
    public void transportServerRegistersEachInterfaceAndAddedHandlers() throws Exception {
        String locator = "socket://127.0.0.1:" + freePort();
        // The ArrayList target answers through each of its interfaces: a List client adds an
        // element and a Collection client then sees size 1 on that same instance.
        RemoteTransportServer server = RemoteTransportServer.createTransporterServer(locator, new ArrayList<String>());
        try {
            ((List<String>) TransporterClient.createTransporterClient(locator, List.class)).add("x");
            assertEquals(1, ((Collection<?>) TransporterClient.createTransporterClient(locator, Collection.class)).size());

            // addHandler registers a further target under the interface name on the same locator,
            // so one socket serves both.
            server.addHandler(new RemoteAccessImpl(), IAccess.class.getName());
            IAccess access = (IAccess) TransporterClient.createTransporterClient(locator, IAccess.class);
            assertEquals("ab", access.access("java.lang.String", "concat", new Object[] { "ab" }));
        } finally {
            server.stop();
        }
    }
}
