/*
 * Builds the main menu under Robolectric and clicks each button in turn, checking which activity
 * each click asks to start for a result.
 */
package science.masters.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import science.masters.quiz.view.SimpleQuiz;
import science.masters.quiz.view.TimeQuiz;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsQuizForAResult() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        menu.findViewById(R.id.simpleQuiz).performClick();
        // getNextStartedActivityForResult removes the recorded intent, so the following check sees
        // only the time quiz's intent.
        ShadowActivity.IntentForResult simple = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(SimpleQuiz.class.getName(), simple.intent.getComponent().getClassName());

        menu.findViewById(R.id.timeQuiz).performClick();
        ShadowActivity.IntentForResult time = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(TimeQuiz.class.getName(), time.intent.getComponent().getClassName());
    }
}
