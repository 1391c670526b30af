/*
 * Runs DownloadUtil against a local JDK HttpServer on a loopback address and a system-chosen port.
 * The server sends a known 50 000 byte body at /pic.png and a bodiless 404 at /gone.png. Recorder
 * collects progress, the saved file or the error, and its latch is released by either outcome, so
 * each test waits at most ten seconds before asserting. A new server is started before each test
 * and stopped after it, and files go into a TemporaryFolder.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] picture = new byte[50_000];

    @Before
    public void startServer() throws Exception {
        // Byte i holds i cut to eight bits, so the body repeats 0 to 255 and any dropped or
        // shifted chunk shows up in the comparison.
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) i;
        // Port 0 lets the system pick a free port, and url reads the chosen port back, so runs
        // never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            // Sending the exact length gives the response a Content-Length, so the client knows
            // the total size.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.createContext("/gone.png", exchange -> {
            // A length of -1 means the response has no body, and closing the exchange ends it
            // without writing anything.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private URL url(String path) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test
    public void writesTheFileIntoTheFolderAndReportsProgressTo100() throws Exception {
        // The works folder does not exist yet, so the download must create it. The directory is
        // passed with a trailing slash and the file name separately.
        File dir = new File(tmp.getRoot(), "works/");
        Recorder rec = new Recorder();
        DownloadUtil.get().download(url("/pic.png"), dir.getPath() + "/", "1play.png", rec);
        assertTrue(rec.done.await(10, TimeUnit.SECONDS));

        assertNotNull(rec.file);
        assertEquals(new File(dir, "1play.png"), rec.file);
        assertArrayEquals(picture, Files.readAllBytes(rec.file.toPath()));
        // Only the last progress report is checked, and it must be exactly 100.
        assertEquals(100, (int) rec.progress.get(rec.progress.size() - 1));
    }

    @Test
    public void anErrorAnswerFailsAndLeavesNoFile() throws Exception {
        Recorder rec = new Recorder();
        // The failure must reach onDownloadFailed with the status code in its message and must
        // leave no x.png behind, partial or empty.
        DownloadUtil.get().download(url("/gone.png"), tmp.getRoot().getPath(), "x.png", rec);
        assertTrue(rec.done.await(10, TimeUnit.SECONDS));

        assertNotNull(rec.error);
        assertTrue(rec.error.getMessage().contains("404"));
        assertFalse(new File(tmp.getRoot(), "x.png").exists());
    }

    /**
     * Callbacks may come from the download's own thread, so the fields are volatile or a
     * copy-on-write list. The latch gives the waiting test a happens-before edge over what was
     * written before countDown.
     */
    private static class Recorder implements DownloadUtil.OnDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        volatile File file;
        volatile Exception error;

        @Override
        public void onDownloadSuccess(File file) {
            this.file = file;
            done.countDown();
        }

        @Override
        public void onDownloading(int p) {
            progress.add(p);
        }

        @Override
        public void onDownloadFailed(Exception e) {
            error = e;
            done.countDown();
        }
    }
}
