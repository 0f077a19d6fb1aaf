/*
 * Runs the launcher screen against a local HTTP server that serves a JSON file written for each
 * test. The server's address reaches the app through the question.server system property. On a
 * first run with an empty database, the splash screen downloads, stores each distinct question
 * once and opens the main menu. If the download fails, through an entry missing fields or no
 * server at all, it stores nothing and closes with a toast. With no network it closes after 1.5
 * seconds; with questions already stored it opens the menu after 1.5 seconds and stores nothing
 * new.
 */
package science.masters.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import questionserver.QuestionServer;
import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.view.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private HttpServer server;

    private void serve(String json) throws Exception {
        Path file = Files.createTempFile("questions", ".json");
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which is read back for the property.
        server = QuestionServer.start(file, 0);
        // Must be set before the splash screen is built so its download reaches this server.
        System.setProperty("question.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Stays null in tests that start no server.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void firstRunStoresEachQuestionOnceAndOpensTheMenu() throws Exception {
        // Row template with B correct; %s becomes the question text.
        String row = "{\"Questions\":\"%s\",\"A\":\"a\",\"B\":\"b\",\"C\":\"c\",\"D\":\"d\",\"ANS\":\"b\"}";
        // The first two texts differ only by surrounding spaces; the asserts expect them stored
        // once, under the text with the apostrophe turned into a backtick, so with Two there are
        // two rows.
        serve("{\"questions\":[" + String.format(row, " It's hot? ") + "," + String.format(row, "It's hot?")
                + "," + String.format(row, "Two") + "]}");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, StartApp.launcher()).setup().get();

        // Waits up to 10 seconds of real time for the download and the next screen.
        assertEquals(MainActivity.class.getName(),
                StartApp.nextScreen(splash, 10000).getComponent().getClassName());
        DataBaseHandler db = new DataBaseHandler(splash);
        assertEquals(2, db.totalQuestion());
        assertTrue(db.CheckIsDataAlreadyInDBorNot("It`s hot?"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedDownloadShowsToastClosesAndStoresNothing() throws Exception {
        serve("{\"questions\":[{\"Questions\":\"One\",\"A\":\"a\",\"B\":\"b\",\"C\":\"c\",\"D\":\"d\",\"ANS\":\"b\"},"
                + "{\"Questions\":\"Two\",\"A\":\"a\"}]}");
        assertClosesWithNothingStored();
        // Stopping the server repeats the same check for a connection failure.
        server.stop(0);
        assertClosesWithNothingStored();
    }

    private static void assertClosesWithNothingStored() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, StartApp.launcher()).setup().get();
        // Within 3 seconds no next screen is started; the failed run only finishes.
        assertNull(StartApp.nextScreen(splash, 3000));
        assertTrue(splash.isFinishing());
        assertEquals("Could not load the questions. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DataBaseHandler(splash).totalQuestion());
    }

    @Test
    public void noNetworkShowsToastAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash screen shows its toast without contacting any server.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, StartApp.launcher()).setup().get();

        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // After 1400 ms of looper time it is still open; 100 ms later, 1500 ms in all, it is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunOpensTheMenuAfterDelayWithoutDownload() throws Exception {
        serve("{\"questions\":[{\"Questions\":\"New\",\"A\":\"a\",\"B\":\"b\",\"C\":\"c\",\"D\":\"d\",\"ANS\":\"b\"}]}");
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        // A question already stored makes this a later run, which skips the download.
        DataBaseHandlerTest.insert(db, "Stored", "a", "b", "c", "d");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, StartApp.launcher()).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A real sleep followed by idling gives any background download time to land before
        // checking that none happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.totalQuestion());
        // The served question New is never stored, and the count stays at 1.
        assertFalse(db.CheckIsDataAlreadyInDBorNot("New"));
    }
}
