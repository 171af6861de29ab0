/*
 * Adds a newer release row to the stub server's app_versions table, starts MainActivity, and
 * follows the update flow. The flow runs through the prompt dialog with the release notes, the
 * download dialog opened by its second button, and an ACTION_VIEW intent for the downloaded APK,
 * whose file content is read back. The row is added and removed while holding the Store class
 * monitor, and the removal sits in finally so later tests never see this release.
 */
package com.eltetor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.MainActivity;
import com.eltetor.ui.custom.PromptDialog;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The main page offers the server's newer release, downloads its APK and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndInstalled() {
        AppTestSupport.startServer();
        JsonObject release = new JsonObject();
        release.addProperty("versionName", "1.1");
        release.addProperty("type", 1);
        release.addProperty("upgradeDesc", "新增积分商城。修复已知问题。");
        // Both the add and the remove hold the Store class monitor, so they do not interleave with
        // other code that locks Store.class around its tables.
        synchronized (Store.class) {
            Store.table("app_versions").add(release);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
            View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The notes "新增积分商城。修复已知问题。" are shown with a line break after each 。 and then "\n\r"
            // appended.
            assertEquals("新增积分商城。\n修复已知问题。\n\n\r",
                    ((TextView) prompt.findViewById(R.id.prompt_dialog_message)).getText().toString());

            // The second button accepts the update, which replaces the prompt with the download
            // dialog.
            prompt.findViewById(R.id.prompt_dialog_button2).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download instanceof DownloadDialog);
            // The installer intent is started only after the download finishes, so the test polls
            // for it.
            AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The intent's data path is the saved file, which the test reads directly from disk.
            File apk = new File(install.getData().getPath());
            // The file must begin with the text the stub server serves for release 1.1, which
            // shows the download saved the server's bytes.
            assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8")
                    .startsWith("stand-in APK of release 1.1"));
            // MainActivity finishes once it has handed the APK to the installer.
            assertTrue(main.isFinishing());
        } catch (java.io.IOException e) {
            // An IOException from reading the file is rethrown as an assertion failure, so the
            // test fails instead of erroring.
            throw new AssertionError(e);
        } finally {
            synchronized (Store.class) {
                Store.table("app_versions").remove(release);
            }
        }
    }
}
