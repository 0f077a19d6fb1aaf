/*
 * Drives both quiz screens through the main menu against the shared database, checking marks, the
 * life counter, done marks and result codes. From the asserts: a wrong pick costs one life, and
 * Next after a right answer gives one back and sets the done mark. Revealing the answer costs two
 * and a timeout in the time quiz costs three. The simple quiz shows the stop dialog when opened at
 * -10 lives.
 */
package science.masters.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.dialog.DialogStop;
import science.masters.quiz.view.SimpleQuiz;
import science.masters.quiz.view.TimeQuiz;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());

    /** Opens a quiz as the user does: through the main menu's button. */
    private <T extends Activity> T open(Class<T> quiz, int button) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(button).performClick();
        // Starts the quiz from the intent the menu recorded, so it receives exactly what
        // MainActivity sends.
        return Robolectric.buildActivity(quiz, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private void addQuestions(int count) {
        for (int n = 1; n <= count; n++) {
            // Question n gets options an to dn with bn correct, e.g. Q1 with b1 as its answer.
            DataBaseHandlerTest.insert(db, "Q" + n, "a" + n, "b" + n, "c" + n, "d" + n);
        }
    }

    private static void assertMark(Activity quiz, int img, int drawable) {
        ImageView mark = quiz.findViewById(img);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Compares the resource id the drawable was created from, which tells the wrong and
        // correct icons apart.
        assertEquals(drawable, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void simpleQuizWrongRightAndNext() {
        addQuestions(2);
        SimpleQuiz quiz = open(SimpleQuiz.class, R.id.simpleQuiz);
        assertEquals("Q1", text(quiz, R.id.question));

        quiz.findViewById(R.id.suggestion1).performClick();
        assertMark(quiz, R.id.img1, R.drawable.wrong);
        // One wrong pick takes the counter from its unset 0 to -1.
        assertEquals(-1, db.checkScore("life"));

        quiz.findViewById(R.id.suggestion2).performClick();
        assertMark(quiz, R.id.img2, R.drawable.correct);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.button1).getVisibility());

        quiz.findViewById(R.id.button1).performClick();
        // Next after a right answer adds one life back, from -1 to 0, and sets the simple-quiz
        // done mark.
        assertEquals(0, db.checkScore("life"));
        assertEquals("1", db.getSolvedCount());
        assertEquals("Q2", text(quiz, R.id.question));
        assertEquals(View.GONE, quiz.findViewById(R.id.button1).getVisibility());

        quiz.findViewById(R.id.back).performClick();
        // Back finishes with result code 1, the same number MainActivity used as this quiz's
        // request code.
        assertEquals(1, shadowOf(quiz).getResultCode());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void simpleQuizRevealCostsTwoLives() {
        addQuestions(2);
        SimpleQuiz quiz = open(SimpleQuiz.class, R.id.simpleQuiz);

        quiz.findViewById(R.id.linear_layout_life).performClick();
        // Tapping the life area reveals the right option, B, with the correct mark.
        assertMark(quiz, R.id.img2, R.drawable.correct);

        quiz.findViewById(R.id.button1).performClick();
        // The reveal costs two, giving -2, and Next adds one, leaving -1.
        assertEquals(-1, db.checkScore("life"));
    }

    @Test
    public void simpleQuizStopsAtMinusTenLives() {
        addQuestions(1);
        db.updatedetails("life", -10);
        open(SimpleQuiz.class, R.id.simpleQuiz);
        // With the counter already at -10 on open, the stop dialog is the latest one shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogStop);
    }

    @Test
    public void simpleQuizCongratulatesWhenNoQuestionIsLeft() {
        // With no questions stored, the screen opens a congratulation dialog at once; its OK
        // button finishes the quiz.
        SimpleQuiz quiz = open(SimpleQuiz.class, R.id.simpleQuiz);
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertTrue(congrats.isShowing());

        congrats.findViewById(R.id.btnOk).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void timeQuizTimeoutCostsThreeLivesAndNextMarksTimeQuizOnly() {
        addQuestions(1);
        TimeQuiz quiz = open(TimeQuiz.class, R.id.timeQuiz);

        // Advancing the main looper 31 simulated seconds lets the timer run out, after which the
        // correct option is marked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertMark(quiz, R.id.img2, R.drawable.correct);

        quiz.findViewById(R.id.button1).performClick();
        // The timeout costs three and Next adds one, 0 - 3 + 1 = -2; only the time-quiz mark is
        // set.
        assertEquals(-2, db.checkScore("life"));
        assertEquals("1", db.getSolvedTimeCount());
        assertEquals("0", db.getSolvedCount());

        quiz.findViewById(R.id.back).performClick();
        assertEquals(2, shadowOf(quiz).getResultCode());
    }
}
