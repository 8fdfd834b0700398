/*
 * Tests the update path. setUp makes BackendStandIn report version 1.0.1 with a 300 * 1024 byte
 * APK, so startGame opens UpdateDialog and no init result reaches the game. The tests then follow
 * each button: a download with storage permission, the settings screen without it, the later
 * button leading to login, a version that hides later, and a failed download.
 */
package com.game.sdk.dialog;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.net.model.UpdateInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Update: a newer version at the stand-in shows UpdateDialog instead of the init result. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * 300 * 1024 = 307200 bytes. The download test expects the progress max and final value to
     * equal this length and the saved file to match it byte for byte.
     */
    private static final byte[] APK = new byte[300 * 1024];
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        startBackend();
        BackendStandIn.setLatestVersion("1.0.1", 1, APK);
    }

    /**
     * Starts the game and waits for UpdateDialog. The null onInitResult shows that the init
     * callback is held back while the update dialog is up; the field game is set here for the
     * tests that use it afterwards.
     */
    private UpdateDialog open() {
        game = startGame();
        UpdateDialog dialog = awaitDialog(game, UpdateDialog.class);
        assertNull(last(game, "onInitResult"));
        return dialog;
    }

    private String text(UpdateDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void grantedDownloadsWithProgressAndStartsInstaller() throws Exception {
        // With WRITE_EXTERNAL_STORAGE granted, the button reads 立即更新 and starts a download. The
        // installer intent is awaited because the download finishes asynchronously.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateDialog dialog = open();
        assertEquals("立即更新", text(dialog, "llhy_update_now"));
        click(view(dialog, "llhy_update_now"));
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent installer = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The APK is handed to the installer as a content URI with the package-archive MIME type.
        // The file is written as llhy-game.apk in the public Downloads directory.
        assertEquals("content", installer.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(APK.length, (int) dialog.downloadProgressDialog.getMax());
        assertEquals(APK.length, (int) dialog.downloadProgressDialog.getProgress());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "llhy-game.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void withoutPermissionOpensAppSettings() {
        // Without the permission, the same button reads 前往授权 and opens this app's details page in
        // system settings instead of downloading.
        UpdateDialog dialog = open();
        assertEquals("前往授权", text(dialog, "llhy_update_now"));
        click(view(dialog, "llhy_update_now"));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.game.sdk", settings.getDataString());
    }

    @Test
    public void laterShowsLoginDialog() {
        // Choosing later closes UpdateDialog and continues to the login dialog.
        click(view(open(), "llhy_update_later"));
        awaitDialog(game, LiulianLoginDialog.class);
        assertNull(findDialog(game, UpdateDialog.class));
    }

    @Test
    public void forcedUpdateHidesLater() {
        // Publishing version 2.0 with 2 as the second argument (setUp used 1) is expected to hide
        // the later button.
        BackendStandIn.setLatestVersion("2.0", 2, APK);
        assertEquals(View.GONE, view(open(), "llhy_update_later").getVisibility());
    }

    @Test
    public void downloadErrorToastsAndClosesProgress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = startGame();
        // nothing listens on port 1: the download fails
        UpdateDialog dialog = new UpdateDialog(new Gson().fromJson("{newVersionUrl:'http://127.0.0.1:1/a.apk'}", UpdateInfo.class));
        dialog.show(game.getFragmentManager(), "update");
        // idle runs pending main-looper work, so the shown dialog has a view before its button is
        // looked up.
        idle();
        click(view(dialog, "llhy_update_now"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Calling sendMsg(-1, 404) on a DownloadFileMessager of this dialog must toast the 404
        // code and dismiss the progress dialog. idle() runs the queued main-thread work before the
        // checks.
        dialog.new DownloadFileMessager().sendMsg(-1, 404);
        idle();
        assertEquals("下载失败，错误代码404", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.downloadProgressDialog.isShowing());
    }
}
