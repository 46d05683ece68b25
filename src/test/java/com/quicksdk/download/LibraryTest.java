/*
 * Robolectric tests of DownloadTask and PermissionUtils. Each download test serves a 3000-byte
 * file from a local HttpServer on a free port, starts the task, and pumps the main looper until
 * the handler has recorded a message code of 4 or more. The test then checks the recorded codes
 * and the files left in the task's save directory. The permission test checks that a CAMERA
 * request is started and that a granted result reaches the subscriber.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ellelix.zcgamesdk.util.PermissionUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity and an empty
     * message list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Records only msg.what of every message the task sends, in arrival order; the callback
     * returns the result of add, which marks the message as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));

    private List<Integer> download(DownloadTask task, String name) throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", exchange -> {
            // The response declares a length of 3000 and then writes exactly 3000 zero bytes, so
            // the saved size can be compared exactly.
            exchange.sendResponseHeaders(200, 3000);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        files.start();
        try {
            task.startDownload("http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk", name);
            long deadline = System.currentTimeMillis() + 10000;
            // Any code of 4 or more ends the wait; the tests below expect 5 last after success, 6
            // last after a cancel, and 4 alone for a refused name. After 10 seconds the loop gives
            // up and returns what has arrived, so a timeout shows up as a failed assertion.
            while (messages.stream().noneMatch(what -> what >= 4) && System.currentTimeMillis() < deadline) {
                // Runs queued main-looper work so that messages posted from the download thread
                // reach the handler.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return messages;
        } finally {
            // Stopping in finally with zero delay releases the port even when the download throws.
            files.stop(0);
        }
    }

    @Test
    public void downloadSavesTheFileUnderItsName() throws Exception {
        DownloadTask task = new DownloadTask(activity, handler);
        List<Integer> got = download(task, "game.apk");
        // The first code must be 2, 3 must appear somewhere, 5 must come last, and the saved file
        // must hold all 3000 bytes.
        assertEquals(2, (int) got.get(0));
        assertTrue(got.contains(3));
        assertEquals(5, (int) got.get(got.size() - 1));
        assertEquals(3000, Files.size(new File(task.resolveSaveDir(), "game.apk").toPath()));
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        DownloadTask task = new DownloadTask(activity, handler);
        // cancel is called before startDownload, so the task must respect a cancel made before it
        // starts.
        task.cancel();
        // download returns this same messages list, so indexing by messages.size() reads its last
        // entry.
        assertEquals(6, (int) download(task, "game.apk").get(messages.size() - 1));
        // An empty array means the save directory exists and has no entries; list() returns null
        // for a missing directory, and that would fail this check.
        assertArrayEquals(new String[0], new File(task.resolveSaveDir()).list());
    }

    @Test
    public void nameOutsideTheSaveDirIsRefused() throws Exception {
        DownloadTask task = new DownloadTask(activity, handler);
        // The only message is 4, and no other code is sent for a name that climbs out of the
        // directory.
        assertEquals(List.of(4), download(task, "../escape.apk"));
        // Resolves the same relative path against the save directory to show that nothing was
        // written one level up.
        assertFalse(new File(task.resolveSaveDir(), "../escape.apk").exists());
    }

    @Test
    public void permissionRequestGoesOutAndTheResultReachesTheSubscriber() {
        List<Boolean> results = new ArrayList<>();
        // need returns the fragment that makes the request, and subscribe registers the callback
        // that receives its result.
        PermissionUtils.PermissionFragment fragment = new PermissionUtils(activity).need(Manifest.permission.CAMERA);
        fragment.subscribe(results::add);
        // Idling runs posted work so that the request has been started before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the runtime permission request as an intent started for a result,
        // and its extra lists the requested names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // Grants the permission on the shadow application first, so the app's permission state
        // agrees with the result passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calls the callback directly with request code 10086 and grant result 0, which equals
        // PackageManager.PERMISSION_GRANTED.
        fragment.onRequestPermissionsResult(10086, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(List.of(true), results);
    }
}
