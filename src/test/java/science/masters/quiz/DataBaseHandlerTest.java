/*
 * Checks the question store under Robolectric. It verifies that duplicate detection matches exact
 * text, that the two done marks are tracked separately per quiz, and that named values read as 0
 * until written and then keep the last write.
 */
package science.masters.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.model.QuizModel;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {
    private final DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());

    /**
     * Takes four options and always stores the second as the answer, so option B is correct for
     * every question inserted here.
     */
    static void insert(DataBaseHandler db, String question, String... options) {
        QuizModel quizModel = new QuizModel();
        quizModel.setQuestion(question);
        quizModel.setOptA(options[0]);
        quizModel.setOptB(options[1]);
        quizModel.setOptC(options[2]);
        quizModel.setOptD(options[3]);
        quizModel.setAns(options[1]);
        db.insertQuestion(quizModel);
    }

    @Test
    public void duplicateCheckFindsTheStoredTextOnly() {
        insert(db, "It`s a test?", "a", "b", "c", "d");
        assertTrue(db.CheckIsDataAlreadyInDBorNot("It`s a test?"));
        // The apostrophe form is absent because only the backtick text was stored and the lookup
        // is exact.
        assertFalse(db.CheckIsDataAlreadyInDBorNot("It's a test?"));
        assertEquals(1, db.totalQuestion());
    }

    @Test
    public void doneMarksAreKeptPerQuiz() {
        insert(db, "One", "a", "b", "c", "d");
        insert(db, "Two", "a", "b", "c", "d");
        // Ids are assigned by the database, so the first open question's id is read back rather
        // than assumed.
        int first = Integer.parseInt(db.getAllQuestion().get(0).getId());

        db.updateStatus(first);

        List<QuizModel> simple = db.getAllQuestion();
        assertEquals(1, simple.size());
        assertEquals("Two", simple.get(0).getQuestion());
        assertEquals("1", db.getSolvedCount());
        // Marking the simple quiz leaves both rows open in the time quiz.
        assertEquals(2, db.getAllTimeQuestion().size());
        assertEquals("0", db.getSolvedTimeCount());

        db.updateStatusTime(first);
        assertEquals("Two", db.getAllTimeQuestion().get(0).getQuestion());
        assertEquals("1", db.getSolvedTimeCount());
    }

    @Test
    public void lifeIsZeroUntilStoredThenKept() {
        assertEquals(0, db.checkScore("life"));
        db.updatedetails("life", -3);
        db.updatedetails("life", -4);
        // A new handler reads the same database file, showing the value is persisted and not only
        // held by the first instance.
        assertEquals(-4, new DataBaseHandler(RuntimeEnvironment.getApplication()).checkScore("life"));
    }
}
