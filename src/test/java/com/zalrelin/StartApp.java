package com.zalrelin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalrelin.stubs.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays Android's part. Serves a folder (stubs/data, or -Ddata=folder) on
 * the port its people.php names, points the download there, launches the launcher activity and
 * saves a picture of the screen once the download has finished. No asserts: the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DataServer server = new DataServer(new File(System.getProperty("data", "stubs/data")), 8089);
        IndexActivity.dataUrl = server.url("zalrelin/people.php");
        try {
            Activity activity = IndexActivityTest.launch().get();
            IndexActivityTest.waitForDownload();

            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
