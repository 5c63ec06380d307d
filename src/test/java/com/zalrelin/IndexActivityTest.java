/*
 * Runs the app's launcher activity under Robolectric against a loopback HTTP server, then checks
 * the index page, the people list and the bio screen. Each test's setup serves a people JSON file
 * and four images from a temporary folder. Each test launches through the package's launch intent
 * and waits on the AsyncTask serial executor for the download. It then idles the main looper so
 * the posted UI updates land. The ImageLoader singleton outlives an activity, so teardown destroys
 * it after every test.
 */
package com.zalrelin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrelin.classes.JSONParser;
import com.zalrelin.classes.Storage;
import com.zalrelin.stubs.DataServer;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app as the launcher starts it, downloading from the stub data server over a folder of ours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexActivityTest {

    /**
     * A fresh folder for each test, whose "zalrelin" subfolder matches the path part of every
     * served URL.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    DataServer server;
    JSONObject served;

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free loopback port, so the URLs that person() builds are only valid after
        // this line.
        server = new DataServer(folder.getRoot(), 0);
        File dir = folder.newFolder("zalrelin");
        // The images are read from stubs/data/zalrelin relative to the working directory, and a
        // missing one makes Files.copy throw, failing setup.
        for (String image : new String[] {"flag-1.png", "photo-1.png", "flag-2.png", "photo-2.png"}) {
            Files.copy(new File("stubs/data/zalrelin", image).toPath(), new File(dir, image).toPath());
        }
        // The index page shows "number" and not the array length, so 7 here against 2 people lets
        // the tests tell the two apart.
        served = new JSONObject().put("number", 7).put("people", new JSONArray()
                .put(person("Anna", "Commander", "ISS", 120, "1"))
                .put(person("John", "Engineer", "Tiangong", 45, "2")));
        Files.write(new File(dir, "people.php").toPath(), served.toString().getBytes("UTF-8"));
        // dataUrl is static, so it has to be set before launch() creates the activity.
        IndexActivity.dataUrl = server.url("zalrelin/people.php");
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop();
        // A process singleton: the next test's activity must init it anew.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void launcherShowsProgressThenServedCountAndPicture() throws Exception {
        // Holds the serial executor so the download waits behind it.
        final CountDownLatch gate = new CountDownLatch(1);
        // This task occupies the executor's single running slot until the gate opens, so the
        // download queued during launch cannot start yet. The page therefore still shows the
        // progress bar and the default count "0".
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        Activity activity = launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.peopleCount));

        // Releasing the gate lets the queued download run.
        gate.countDown();
        waitForDownload();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("7", text(activity.getWindow().getDecorView(), R.id.peopleCount));
        assertNotNull(((ImageView) activity.findViewById(R.id.earthImage)).getDrawable());
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void goodDownloadIsKeptAndGivenBackWhenTheNextFails() throws Exception {
        Activity activity = launch().get();
        waitForDownload();
        assertEquals(served.toString(), Storage.getData().toString());

        // missing.php is not in the folder, so the server answers 404, and callUrl falls back to
        // the copy that Storage kept from the launch download.
        JSONObject fallback = new JSONParser(activity).callUrl(server.url("zalrelin/missing.php"));
        assertEquals(served.toString(), fallback.toString());
    }

    @Test
    public void noNetworkSkipsDownloadAndKeepsDefault() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity skips the request, so the page keeps Storage's
        // default of number 0 and an empty people array.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = launch().get();
        waitForDownload();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.peopleCount));
        assertEquals(0, ((ListView) activity.findViewById(R.id.listPeople)).getCount());
    }

    @Test
    public void listShowsEachServedPersonWithFlagAndPhoto() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        waitForDownload();
        ListView list = (ListView) activity.findViewById(R.id.listPeople);
        assertEquals(2, list.getCount());

        // Child 1 is the second row, built from person "2", so its images are flag-2.png and
        // photo-2.png.
        View row = list.getChildAt(1);
        assertEquals("John", text(row, R.id.name));
        assertEquals("Engineer", text(row, R.id.com));
        assertEquals("Tiangong", text(row, R.id.location));
        assertEquals("45", text(row, R.id.days));
        // These expected colours are the centre pixels of flag-2.png and photo-2.png.
        assertEquals(Color.rgb(240, 200, 20), loadedColour(row, R.id.flag));
        assertEquals(Color.rgb(130, 60, 170), loadedColour(row, R.id.photo));

        // Recreated on the list page, as after process death: both pages come back filled.
        ((VerticalViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        // The pager is first moved to the list page, so the recreated activity starts there and
        // both pages must still refill.
        activity = controller.recreate().get();
        waitForDownload();
        assertEquals("7", text(activity.getWindow().getDecorView(), R.id.peopleCount));
        assertEquals(2, ((ListView) activity.findViewById(R.id.listPeople)).getCount());
    }

    @Test
    public void tapOnRowOpensBioOfThatPerson() throws Exception {
        Activity activity = launch().get();
        waitForDownload();
        ListView list = (ListView) activity.findViewById(R.id.listPeople);
        // Position 1 picks John's row; the id argument is 0.
        list.performItemClick(list.getChildAt(1), 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BioActivity.class.getName(), started.getComponent().getClassName());
        String person = served.getJSONArray("people").getJSONObject(1).toString();
        assertEquals(person, started.getStringExtra("data"));

        // The bio activity is built from the captured intent, so it reads the same "data" extra
        // the list row sent.
        View bio = Robolectric.buildActivity(BioActivity.class, started).setup().get()
                .getWindow().getDecorView();
        assertEquals("John", text(bio, R.id.name));
        assertEquals("Engineer", text(bio, R.id.com));
        assertEquals("Tiangong", text(bio, R.id.location));
        assertEquals("45", text(bio, R.id.days));
        assertEquals(Color.rgb(130, 60, 170), loadedColour(bio, R.id.photo));
    }

    /**
     * images picks the numbered file pair, e.g. "2" gives flag-2.png and photo-2.png, and the URLs
     * point at this test's server.
     */
    JSONObject person(String name, String title, String location, int days, String images)
            throws Exception {
        return new JSONObject().put("name", name).put("title", title).put("location", location)
                .put("days", days)
                .put("countryflag", server.url("zalrelin/flag-" + images + ".png"))
                .put("biophoto", server.url("zalrelin/photo-" + images + ".png"));
    }

    /** Starts the manifest's launcher activity, as the launcher would. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity the
        // manifest declares as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the download has already
        // been queued when this returns.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Returns once the download has finished and its result is shown. */
    static void waitForDownload() throws InterruptedException {
        // The serial executor runs one task at a time, so this one runs after the download's.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The assertion fails if the download task has not finished within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Runs the main-thread work the download posted, such as hiding the progress bar and
        // filling the views.
        shadowOf(getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The centre pixel of the image that Universal Image Loader put into the view. */
    static int loadedColour(View parent, int id) throws InterruptedException {
        ImageView image = (ImageView) parent.findViewById(id);
        // Polls for up to 200 times 50 ms, which is 10 seconds, idling the main looper each pass
        // so the loader's posted display can run.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For a 100 by 60 bitmap this reads pixel (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
