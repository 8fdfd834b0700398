package com.game.sdk.util;

import static org.junit.Assert.*;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.testutil.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/** The APK download writes the served bytes under the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkFileUtilTest {
    /**
     * The folder getApkFilePath reports; the file checks resolve under it.
     */
    private final File dir = new File(DownloadApkFileUtil.getApkFilePath());

    @Test
    public void secondDownloadIntoSubfolderDownloadsAgain() {
        TestSupport.startBackend();
        BackendStandIn.setLatestVersion("1.0.1", 1, new byte[1000]);
        String url = "http://platform.example/download/t.apk";
        assertEquals(0, ApkDownloader.directDownload(RuntimeEnvironment.getApplication(), url, "/upd", "/t.apk"));
        // Checked between the calls: the first returns 0 and leaves no upd/t.apk, and the second
        // must return 0 too.
        assertFalse(new File(dir, "upd/t.apk").exists());
        assertEquals(0, ApkDownloader.directDownload(RuntimeEnvironment.getApplication(), url, "/upd", "/t.apk"));
    }

    @Test
    public void droppedConnectionGivesNoFile() {
        // 5000 zero bytes are read, then the second stream throws, like a connection cut
        // mid-download.
        InputStream dropped = new SequenceInputStream(new ByteArrayInputStream(new byte[5000]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        // A failed write returns null and must leave no partial cut.apk in the folder.
        assertNull(new DownloadApkFileUtil(null).writeToSDFromInput(RuntimeEnvironment.getApplication(), "", "/cut.apk", dropped));
        assertFalse(new File(dir, "cut.apk").exists());
    }
}
