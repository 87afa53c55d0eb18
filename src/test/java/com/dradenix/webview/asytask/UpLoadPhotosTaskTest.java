/*
 * These tests call UpLoadPhotosTask.doInBackground directly on the test thread. Each run hands one
 * result to the callback, which collects it in answers: either a list of ImageDetail in the order
 * of the given images, or null. The server address comes from "mj.server": a closed loopback port
 * in the camera test, and a StubServer serving an upload answer from a temporary data directory in
 * the decode test. The tests check the date and folder given to a camera image without EXIF, the
 * null answer for an image without a file, and that only a decodable image gets an address.
 */
package com.dradenix.webview.asytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dradenix.camera.model.Image;
import com.dradenix.tool.thread.ThreadPriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpLoadPhotosTaskTest {

    @Test
    public void cameraImageWithoutExifDateTakesNowAndIsMarkedCamera() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // A bitmap compressed straight to JPEG carries no EXIF date, which is the case this test
        // needs.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Image image = new Image(Uri.fromFile(photo));
        image.isCamera = true;
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        final ArrayList<ArrayList<ImageDetail>> answers = new ArrayList<>();
        // Loopback port 1 gives the upload no server answer, so respUrl is expected to stay null.
        System.setProperty("mj.server", "http://127.0.0.1:1");
        UpLoadPhotosTask task = new UpLoadPhotosTask(ThreadPriority.NORMAL, 80, answers::add, "2", images);
        task.compressPath = File.createTempFile("upload", ".jpg").getPath();
        // Taken before the run, so a take_time no earlier than this shows the current time was
        // used.
        long before = System.currentTimeMillis();
        task.doInBackground(new Object[0]);
        System.clearProperty("mj.server");

        assertEquals(1, answers.size());
        ImageDetail detail = answers.get(0).get(0);
        // Folder 1 is the value a camera image receives.
        assertEquals(1, detail.picture_folder);
        assertTrue(detail.take_time >= before);
        assertNull(detail.respUrl);
    }

    @Test
    public void imagesWithoutFilesAnswerNull() {
        ArrayList<Image> images = new ArrayList<>();
        // An image with a null Uri has no file to read, and the callback then receives null rather
        // than a list.
        images.add(new Image(null));
        final ArrayList<ArrayList<ImageDetail>> answers = new ArrayList<>();
        new UpLoadPhotosTask(ThreadPriority.NORMAL, 80, answers::add, "1", images).doInBackground(new Object[0]);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeDecodedGetsNoAddress() throws Exception {
        Path data = Files.createTempDirectory("upload-data");
        Path dir = data.resolve("snsup.weatherapp.example/snsupload/upload/json");
        Files.createDirectories(dir);
        // The upload call is answered with this path, which the decodable photo should receive as
        // its respUrl.
        Files.write(dir.resolve("upload.json"), "{\"path\":\"/files/photo.jpg\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mj.server.data", data.toString());
        StubServer server = StubServer.start(0);
        System.setProperty("mj.server", server.url());
        try {
            File photo = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            File broken = File.createTempFile("broken", ".jpg");
            Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
            ArrayList<Image> images = new ArrayList<>();
            images.add(new Image(Uri.fromFile(photo)));
            images.add(new Image(Uri.fromFile(broken)));
            final ArrayList<ArrayList<ImageDetail>> answers = new ArrayList<>();
            UpLoadPhotosTask task = new UpLoadPhotosTask(ThreadPriority.NORMAL, 80, answers::add, "1", images);
            task.compressPath = File.createTempFile("upload", ".jpg").getPath();
            task.doInBackground(new Object[0]);

            assertEquals(1, answers.size());
            // Details come back in the order of the images, so index 0 is the photo and index 1
            // the file that cannot be decoded.
            assertEquals("/files/photo.jpg", answers.get(0).get(0).respUrl);
            assertNull(answers.get(0).get(1).respUrl);
        } finally {
            server.stop();
            System.clearProperty("mj.server");
            System.clearProperty("mj.server.data");
        }
    }
}
