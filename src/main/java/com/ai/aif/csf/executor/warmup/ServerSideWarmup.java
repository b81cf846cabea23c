/*
 * Connects to ZooKeeper and waits until the session reaches SyncConnected. It then creates the
 * persistent parents /csf and /csf/servers and one ephemeral child for each listen port. A
 * shutdown hook closes the session, which removes the ephemeral nodes, while the parents stay. The
 * address and ports come from system properties read at call time, so they must be set before
 * warmup runs.
 */
package com.ai.aif.csf.executor.warmup;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.servicerouter.config.HostUtils;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;

/**
 * Registers the started remote server in ZooKeeper: an ephemeral node /csf/servers/ip:port for
 * each listen port, which a client finds as the children of /csf/servers.
 */
public class ServerSideWarmup {

    private static final transient Log LOGGER = LogFactory.getLog(ServerSideWarmup.class);

    public static final String SERVERS_PATH = "/csf/servers";

    private static final int SESSION_TIMEOUT_MILLIS = 30000;

    private static final long CONNECT_TIMEOUT_SECONDS = 15;

    private ServerSideWarmup() {
    }

    /**
     * Registers nothing when csf.zk.address is unset. The session stays open until the JVM ends,
     * and its nodes go with it.
     */
    public static void warmup() throws Exception {
        String zkAddress = CommonConfig.getInstance().getZkAddress();
        if (StringUtils.isBlank(zkAddress)) {
            LOGGER.info("csf.zk.address is not set, the server is not registered in zookeeper");
            return;
        }

        // The ZooKeeper constructor returns before the session is up; the watcher counts this
        // latch down on SyncConnected, so the creates below never run on an unconnected client.
        final CountDownLatch connected = new CountDownLatch(1);
        final ZooKeeper zk = new ZooKeeper(zkAddress, SESSION_TIMEOUT_MILLIS, new Watcher() {
            public void process(WatchedEvent event) {
                if (event.getState() == Event.KeeperState.SyncConnected) {
                    connected.countDown();
                }
            }
        });
        // On timeout the client is closed here, because no shutdown hook exists yet to close it.
        if (!connected.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            zk.close();
            throw new IllegalStateException("cannot connect to zookeeper " + zkAddress);
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    zk.close();
                } catch (InterruptedException e) {
                    LOGGER.error("close zookeeper session error.", e);
                }
            }
        });

        // Parents are created one level at a time because create does not make missing ancestors.
        // They are persistent because ephemeral nodes cannot have children.
        createIfAbsent(zk, "/csf");
        createIfAbsent(zk, SERVERS_PATH);
        String ip = InetAddress.getLocalHost().getHostAddress();
        // For csf.listen.port "52222, 52223" this gives nodes ip:52222 and ip:52223 after trim. An
        // unset property makes split return null, and then the loop registers nothing. A node that
        // already exists makes create throw NodeExistsException, which is not caught here.
        String[] ports = StringUtils.split(HostUtils.getHostListenPort(), ",");
        for (int i = 0; ports != null && i < ports.length; i++) {
            String node = SERVERS_PATH + "/" + ip + ":" + ports[i].trim();
            zk.create(node, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
            LOGGER.info("registered " + node + " in zookeeper " + zkAddress);
        }
    }

    private static void createIfAbsent(ZooKeeper zk, String path) throws Exception {
        try {
            zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
        } catch (KeeperException.NodeExistsException e) {
            // made by another server already
        }
    }
}
