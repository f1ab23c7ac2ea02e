/*
 * Runs token requests end to end against a local HTTP server started as a separate Java process.
 * The tests cover failover from the main host to the backup host, child accounts, multi-account
 * signing and a refused sign. Before each test both token hosts are pointed at that server. The
 * shared singleton's main config and multi-account flag are reset there too, because every test
 * changes the same client.
 */
package com.easefun.polyvsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;
import com.easefun.polyvsdk.net.PolyvNetHelper;
import com.easefun.polyvsdk.net.PolyvNetTokenRequestResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * Runs the token request against stubs/TokenServer.java, started on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {

    private static final String USER_ID = "a1b2c3d4e5";
    /**
     * The first 10 chars of the vid equal USER_ID, the prefix that multi-account lookup keys on.
     */
    private static final String VID = USER_ID + "0123456789_a";
    private static Process server;
    private static String serverAddress;

    private final ArrayList<String> assistantMsgList = new ArrayList<>();
    private final ArrayList<String> httpLogList = new ArrayList<>();
    private final TorlevoNetLogInfo logInfo = new TorlevoNetLogInfo();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the server source file with the current JDK; port 0 lets it pick a free port, and
        // the trailing account=secret pairs are the accounts it knows.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TokenServer.java", "0",
                USER_ID + "=secret", "child01=childSecret").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverAddress = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() {
        // Ends the child process so it does not outlive the test JVM.
        server.destroy();
    }

    @Before
    public void pointHostsAtServer() {
        PolyvSDKClient.getInstance().setConfig(USER_ID, "secret");
        PolyvSDKClient.getInstance().mutilAccount = false;
        // Both hosts point at the server; single tests then send one of them elsewhere.
        PolyvNetHelper.setHostAddress("hls.videocc.net", serverAddress);
        PolyvNetHelper.setHostAddress(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST, serverAddress);
    }

    private PolyvNetTokenRequestResult requestToken() {
        return TorlevoVideoInnerUtil.requestToken(RuntimeEnvironment.getApplication(), VID, "viewer 1", "Viewer", "nick",
                System.currentTimeMillis(), assistantMsgList, httpLogList, logInfo);
    }

    @Test
    public void failsOverFromAClosedMainHostToTheBackupHost() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket gives a port that is now free, so connecting to it
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PolyvNetHelper.setHostAddress("hls.videocc.net", "http://127.0.0.1:" + closedPort);
        // The -1 markers show afterwards that both timings were written.
        logInfo.setHlsTokenRequestTime(-1);
        logInfo.setBackupTokenRequestTime(-1);

        PolyvNetTokenRequestResult result = requestToken();

        assertEquals(1, result.getResultType());
        assertEquals(32, result.getTokenVO().getTokenDataVO().getToken().length());
        // The main host cannot connect, so the token must come from the backup host.
        assertEquals(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST, result.getTokenVO().getTokenHost());
        assertTrue(logInfo.getHlsTokenRequestTime() >= 0 && logInfo.getBackupTokenRequestTime() >= 0);
        // The connect failure's trace is expected in logInfo, while the caller's own list ends up
        // empty.
        assertTrue(logInfo.getAssistantMsgs().get(0).contains("ConnectException"));
        assertTrue(assistantMsgList.isEmpty());
    }

    @Test
    public void childAccountSignsAppIdFirstAndAsksTheMainHostOnly() {
        // Applies for this test only, since setConfig in the @Before step turns child mode off
        // again.
        PolyvSDKClient.getInstance().setChildConfig("child01", "childSecret");
        // The backup host is unreachable, so a success here can only come from the main host.
        PolyvNetHelper.setHostAddress(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST, "http://127.0.0.1:1");

        PolyvNetTokenRequestResult result = requestToken();

        assertEquals(1, result.getResultType());
        assertEquals("hls.videocc.net", result.getTokenVO().getTokenHost());
        // The first http log line is expected to begin with the form body, appId before videoId.
        assertTrue(httpLogList.get(0).startsWith("appId=child01&videoId=" + VID));
    }

    @Test
    public void multiAccountSignsWithThePrefixAccountAndPostsNothingForAnUnknownOne() {
        PolyvSDKClient.getInstance().mutilAccount = true;
        // The account is keyed by the vid prefix while the main config names another user, so a
        // success shows that the prefix account signs.
        PolyvSDKClient.getInstance().map.put(USER_ID, new PolyvSDKClient.User("secret", "read", "write"));
        PolyvSDKClient.getInstance().setConfig("someoneElse", "otherSecret");

        assertEquals(1, requestToken().getResultType());

        PolyvSDKClient.getInstance().map.clear();
        httpLogList.clear();
        // With the map emptied, type 3 comes back with nothing logged, meaning no request was
        // sent.
        assertEquals(3, requestToken().getResultType());
        assertTrue(httpLogList.isEmpty());
    }

    @Test
    public void aRefusedSignGivesType4() {
        // The user is right but the secret is wrong, so the server answers and refuses the sign.
        PolyvSDKClient.getInstance().setConfig(USER_ID, "wrongSecret");

        PolyvNetTokenRequestResult result = requestToken();

        // Type 4 marks a reply whose content is an error; its code and message are expected in the
        // last http log line.
        assertEquals(4, result.getResultType());
        assertFalse(httpLogList.isEmpty());
        assertTrue(httpLogList.get(httpLogList.size() - 1).contains("error code is 403, message is wrong sign"));
    }
}
