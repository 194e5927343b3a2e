/*
 * Tests BaseGetDataController against a JDK HttpServer on a free loopback port, whose address is
 * put in the paradise.server system property before each test. The server answers each request
 * with its path, Content-Type and body on three lines, with status 404 for paths starting /missing
 * and 200 otherwise. Each test calls getData and polls until the listener has stored a succeed or
 * failed text. The tests then check form encoding, multipart upload and the failure route.
 */
package com.elvatix.luck.paradisegolf.http_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.TestUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/** The app's one way to the web API, against a loopback server that echoes what it got. */
@RunWith(RobolectricTestRunner.class)
public class BaseGetDataControllerTest {
    private HttpServer server;
    /**
     * JUnit makes a new instance for each test, so succeed and failed both start null, and
     * waitForAnswer stops as soon as either is set.
     */
    private String succeed;
    private String failed;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The whole request body is read before the reply is sent.
                in.transferTo(body);
            }
            String echo = exchange.getRequestURI().getPath() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + body.toString(StandardCharsets.UTF_8.name());
            // Only paths starting /missing get 404, which is what sends the last test down the
            // failure route.
            int code = exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200;
            byte[] bytes = echo.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which differs from the character count once
            // non-ASCII text is echoed.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The tests pass other hosts to getData and expect their paths to arrive here, so the
        // property must replace the scheme, host and port of each URL.
        System.setProperty("paradise.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared after each test so the stopped server's address does not carry into later tests.
        System.clearProperty("paradise.server");
        server.stop(0);
    }

    private BaseGetDataController controller() {
        return new BaseGetDataController(RuntimeEnvironment.getApplication(), new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity entity) {
                succeed = entity.getContentAsString();
            }

            @Override
            public void onGetDataFailed(ResponseEntity entity) {
                failed = entity.getContentAsString();
            }
        });
    }

    /**
     * Waits until either listener method has stored the response text.
     */
    private void waitForAnswer() throws Exception {
        TestUtil.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return succeed != null || failed != null;
            }
        });
    }

    @Test
    public void postsTheFormToTheConfiguredServer() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phone", "13812345678");
        params.put("name", "张 三&");
        // The ?x=1 query is absent from the echo, whose first line is the URI path only.
        controller().getData("http://www.golf-app.example/mobile/auth/login?x=1", params);
        waitForAnswer();
        String[] lines = succeed.split("\n");
        assertEquals("/mobile/auth/login", lines[0]);
        assertTrue(lines[1].startsWith("application/x-www-form-urlencoded"));
        // Parameters keep the LinkedHashMap's insertion order and are URL-encoded as UTF-8. The
        // space becomes +, & becomes %26, and 张 and 三 become three percent-encoded bytes each.
        assertEquals("phone=13812345678&name=%E5%BC%A0+%E4%B8%89%26", lines[2]);
    }

    @Test
    public void sendsFilesAsMultipart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", "5");
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        files.put("imgs0", file);
        controller().getData("http://app.example/api/web/v2/index/uploads", params, files);
        waitForAnswer();
        assertTrue(succeed.startsWith("/api/web/v2/index/uploads\nmultipart/form-data; boundary="));
        // Matches the uid part: its Content-Disposition line, one more header line, a blank line,
        // then the value 5, all with CRLF line ends.
        assertTrue(succeed.matches("(?s).*name=\"uid\"\r\n[^\n]*\r\n\r\n5\r\n.*"));
        // The file part uses the map key as the field name and the file's own name, a.jpg, as the
        // filename.
        assertTrue(succeed.contains("name=\"imgs0\"; filename=\"a.jpg\""));
        assertTrue(succeed.contains("JPEGDATA"));
    }

    @Test
    public void anErrorStatusReachesOnGetDataFailed() throws Exception {
        controller().getData("http://www.golf-app.example/missing", new LinkedHashMap<String, String>());
        waitForAnswer();
        // A 404 reaches only onGetDataFailed, so succeed stays null.
        assertEquals(null, succeed);
        assertTrue(failed.contains("404"));
    }
}
