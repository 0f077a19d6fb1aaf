package science.masters.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import questionserver.QuestionServer;
import science.masters.quiz.databases.DataBaseHandler;

/**
 * The start (README): serves the question file named by -Dquestions (the sample by default) with
 * the stand-in question server on 127.0.0.1, launches the manifest's launcher activity under
 * Robolectric on a fresh database and prints what each screen shows until the main menu is open.
 * Not a test: its name keeps it out of the test run; `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lets the main looper and the network run until the screen starts another one, or time is up. */
    static Intent nextScreen(Activity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HttpServer server = QuestionServer.start(Paths.get(System.getProperty("questions", "stubs/questions.json")), 0);
        System.setProperty("question.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Intent intent = launcher();
            while (intent != null) {
                Activity screen = Robolectric.buildActivity(
                        (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                System.out.println("Screen " + screen.getClass().getSimpleName() + " shows:");
                print(screen.getWindow().getDecorView());
                if (screen instanceof MainActivity) {
                    System.out.println("Questions stored: " + new DataBaseHandler(screen).totalQuestion());
                    return;
                }
                intent = nextScreen(screen, 15000);
            }
            throw new AssertionError("The main menu did not open.");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
