/*
 * Runs a timed multiple-choice quiz. Questions are loaded from the database handler, shuffled
 * once, and shown one at a time, with a 31-second countdown that restarts for each question. A
 * life count is kept in sqlLife and written back under the "life" key: it gains one when the
 * player moves on and loses one per wrong pick, two per reveal, and three when time runs out. The
 * next button (button1) stays hidden until a correct pick, a reveal or a timeout. Pressing it
 * marks the shown question's id through updateStatusTime and advances questionIndex before
 * setQuestionView loads the next question. At launch, before advancing and before charging a wrong
 * pick, the count is checked against -10, and at or below it a DialogStop is shown instead.
 */
package science.masters.quiz.view;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import science.masters.quiz.R;
import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.dialog.DialogStop;
import science.masters.quiz.model.QuizModel;

public class TimeQuiz extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four suggestion views show options A to D of the current question, and totalLife shows
     * the life count.
     */
    TextView question, suggestion1, suggestion2, suggestion3, suggestion4, totalLife;
    Button button1;
    /**
     * The answer of the question on screen, set by setQuestionView. The reveal and timeout paths
     * compare it, ignoring case, with each suggestion's text to find the option to mark correct.
     */
    String tempAns;
    List<QuizModel> quizModelList;
    DataBaseHandler dataBaseHandler;
    /**
     * questionIndex points into the shuffled quizModelList and only grows, by one per button1
     * press.
     */
    int questionIndex = 0, score;
    /**
     * If a sound is triggered again while it is still playing, its player is stopped, released and
     * recreated, so the new player can start from the beginning.
     */
    MediaPlayer mpright, mpwrong;
    /**
     * In-memory life count. Each change is passed straight to updatedetails("life", ...), so the
     * stored value follows every step.
     */
    int sqlLife;
    LinearLayout linear_layout_life;

    private CountDownTimer mCountDown;
    TextView timerText;

    /**
     * Countdown length in milliseconds, 31000 ms being 31 s, ticking once per second.
     */
    int time = 31000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_quiz);

        dataBaseHandler = new DataBaseHandler(this);
        quizModelList = new ArrayList<>();

        question = (TextView) findViewById(R.id.question);
        suggestion1 = (TextView) findViewById(R.id.suggestion1);
        suggestion2 = (TextView) findViewById(R.id.suggestion2);
        suggestion3 = (TextView) findViewById(R.id.suggestion3);
        suggestion4 = (TextView) findViewById(R.id.suggestion4);
        button1 = (Button) findViewById(R.id.button1);

        mpright = MediaPlayer.create(this, R.raw.right);
        mpwrong = MediaPlayer.create(this, R.raw.wrong);

        sqlLife = dataBaseHandler.checkScore("life");

        totalLife = (TextView) findViewById(R.id.totalLife);
        linear_layout_life = (LinearLayout) findViewById(R.id.linear_layout_life);

        timerText = (TextView) findViewById(R.id.textView1);

        quizModelList = dataBaseHandler.getAllTimeQuestion();

        // getSolvedTimeCount returns a String, and parseInt throws if it is not a plain integer.
        score = Integer.parseInt(dataBaseHandler.getSolvedTimeCount());

        // Shuffled once per launch, so the order changes between launches but stays fixed while
        // questionIndex walks through it.
        Collections.shuffle(quizModelList);

        sqlLife = dataBaseHandler.checkScore("life");

        totalLife.setText("" + sqlLife);

        // Above -10 the count is stored again and shown. At -10 or below a DialogStop appears, and
        // setQuestionView still runs further down.
        if (sqlLife > -10) {
            dataBaseHandler.updatedetails("life", sqlLife);
            totalLife.setText("" + sqlLife);

        } else {

            new DialogStop(TimeQuiz.this).show();
        }

        // Next-question handler. It can only be tapped once button1 has been made visible by a
        // correct pick, a reveal or a timeout.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the running countdown first, so its onFinish cannot charge the timeout
                // penalty after the player has moved on.
                mCountDown.cancel();

                questionIndex++;

                // Moving on earns one life, for example -4 becomes -3, and it is saved and shown
                // before the floor check below.
                sqlLife = sqlLife + 1;
                dataBaseHandler.updatedetails("life", sqlLife);
                totalLife.setText("" + sqlLife);

                // The hidden id view holds the id that setQuestionView wrote for the current
                // question. Here it is read back and passed to updateStatusTime.
                dataBaseHandler.updateStatusTime(Integer.parseInt(((TextView) findViewById(R.id.id)).getText().toString()));

                // The floor check uses the count that already includes the life just gained, so
                // -10 moves to -9 and the quiz continues.
                if (sqlLife > -10)
                    setQuestionView();
                else {
                    new DialogStop(TimeQuiz.this).show();
                }
                // If the floor stopped the quiz, no countdown is running and the label stays at 0.
                // Otherwise the first tick of the restarted countdown replaces it.
                timerText.setText("0");

            }
        });

        // Reveals the correct answer at the cost of two lives
        linear_layout_life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A visible button1 also tells onFinish that this question is settled, so a later
                // timeout does not charge three more lives.
                button1.setVisibility(View.VISIBLE);
                // The count drops by two and is saved at once. The label changes on the next update.
                sqlLife = sqlLife - 2;
                dataBaseHandler.updatedetails("life", sqlLife);

                // Only the option whose text matches the answer gets the correct mark. If none
                // matches, no mark is shown, but the two lives are still charged.
                if (suggestion1.getText().toString().equalsIgnoreCase(tempAns)) {
                    findViewById(R.id.img1).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else if (suggestion2.getText().toString().equalsIgnoreCase(tempAns)) {
                    findViewById(R.id.img2).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else if (suggestion3.getText().toString().equalsIgnoreCase(tempAns)) {
                    findViewById(R.id.img3).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else if (suggestion4.getText().toString().equalsIgnoreCase(tempAns)) {
                    findViewById(R.id.img4).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                }

                try {
                    if (mpright.isPlaying()) {
                        mpright.stop();
                        mpright.release();
                        mpright = MediaPlayer.create(TimeQuiz.this, R.raw.right);
                    }
                    mpright.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Blocks a second reveal on the same question. setQuestionView makes the area
                // clickable again for the next one.
                linear_layout_life.setClickable(false);

            }
        });

        // Loads a banner ad into the layout's AdView with a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Created once and restarted by setQuestionView for each question. Each start runs again
        // from the full 31000 ms.
        mCountDown = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the seconds within the current minute. For example, 30500 ms gives 30
                // minus 0, so "30 sec". With at most 31000 ms the minute part is always 0.
                timerText.setText(String.format("%d sec",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            }

            // Runs when a question's 31 seconds run out without being cancelled by button1.
            public void onFinish() {

                // Time ran out without a correct answer: costs three lives and reveals the answer
                if(button1.getVisibility() != View.VISIBLE) {

                    // Saved at once. The label changes with the next update.
                    sqlLife = sqlLife - 3;
                    dataBaseHandler.updatedetails("life", sqlLife);

                    if (suggestion1.getText().toString().equalsIgnoreCase(tempAns)) {
                        findViewById(R.id.img1).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                    } else if (suggestion2.getText().toString().equalsIgnoreCase(tempAns)) {
                        findViewById(R.id.img2).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                    } else if (suggestion3.getText().toString().equalsIgnoreCase(tempAns)) {
                        findViewById(R.id.img3).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                    } else if (suggestion4.getText().toString().equalsIgnoreCase(tempAns)) {
                        findViewById(R.id.img4).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                    }

                    // The timer has already finished, so this cancel leaves nothing pending before
                    // the next start.
                    mCountDown.cancel();

                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(TimeQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Lets the player continue to the next question and marks the question as
                    // settled for later checks.
                    button1.setVisibility(View.VISIBLE);
                }

            }
        };

        // Must come after the timer is created, because setQuestionView calls mCountDown.start().
        setQuestionView();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Result code 2 is handed back to the calling activity, the same code
                // onBackPressed uses.
                setResult(2, new Intent());
                finish();
            }
        });
    }

    /**
     * Resets the marks and buttons, restarts the countdown from the full time, and shows the
     * question at questionIndex. Once questionIndex reaches the list size, it hides the quiz and
     * shows the congrats dialog instead.
     */
    private void setQuestionView() {

        // Re-enables the reveal area, which was disabled after the last reveal.
        linear_layout_life.setClickable(true);

        button1.setVisibility(View.GONE);

        // Animates the view changes below inside the myquest container over two seconds, fading
        // and sliding in from the right.
        TransitionManager.beginDelayedTransition(findViewById(R.id.myquest), new TransitionSet()
                .setDuration(2000)
                .addTransition(new Fade())
                .addTransition(new Slide(Gravity.RIGHT)));


        // Clears every correct and wrong mark left from the previous question.
        findViewById(R.id.img1).setVisibility(View.GONE);
        findViewById(R.id.img2).setVisibility(View.GONE);
        findViewById(R.id.img3).setVisibility(View.GONE);
        findViewById(R.id.img4).setVisibility(View.GONE);

        // Starts before the bounds check, and the else branch cancels it when no question is left.
        mCountDown.start();

        // questionIndex points into the shuffled list, so questions come in shuffled order and
        // each is shown once.
        if (quizModelList.size() > questionIndex) {

            // Refreshes score from the stored solved count each time a question is shown.
            score = Integer.parseInt(dataBaseHandler.getSolvedTimeCount());

            // tempAns must be set here before any reveal or timeout, because both compare against
            // it.
            tempAns = quizModelList.get(questionIndex).getAns();

            question.setText(quizModelList.get(questionIndex).getQuestion());

            ((TextView) findViewById(R.id.id)).setText(quizModelList.get(questionIndex).getId());

            // Options A to D always go to suggestions 1 to 4 in that order. Only the question
            // order is shuffled.
            suggestion1.setText(quizModelList.get(questionIndex).getOptA());
            suggestion2.setText(quizModelList.get(questionIndex).getOptB());
            suggestion3.setText(quizModelList.get(questionIndex).getOptC());
            suggestion4.setText(quizModelList.get(questionIndex).getOptD());

            // Listeners are attached again for each question. Every pick goes to this activity's
            // onClick.
            suggestion1.setOnClickListener(this);
            suggestion2.setOnClickListener(this);
            suggestion3.setOnClickListener(this);
            suggestion4.setOnClickListener(this);

        } else {

            // Hides the quiz area so no options remain on screen behind the dialog.
            findViewById(R.id.quest).setVisibility(View.GONE);
            // No question is left to time.
            mCountDown.cancel();
            showDialog();

        }

    }

    /**
     * Shows the congrats layout. Its OK button dismisses the dialog and finishes the activity
     * without setting a result code.
     */
    public void showDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.congrats_dialog);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    @Override
    public void onClick(View view) {

        // The four cases differ only in which suggestion and mark image they use. A correct pick
        // plays the right sound, shows button1 and a correct mark. A wrong pick above the floor
        // plays the wrong sound, marks that option wrong and costs one life.
        switch (view.getId()) {

            case R.id.suggestion1:


                // Compares against the list entry directly instead of tempAns. Both come from the
                // same questionIndex, so they hold the same answer.
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion1.getText().toString())) {

                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // Showing button1 lets the player advance and stops onFinish from charging the
                    // timeout penalty.
                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img1).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.correct));

                } else {

                    // The floor is checked before charging, so at -10 or below a wrong pick costs
                    // nothing and shows a DialogStop.
                    if(sqlLife > -10) {

                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.img1).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));

                        // For example, -9 becomes -10, and the next wrong pick goes to the else
                        // branch.
                        sqlLife--;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText("" + sqlLife);
                    }else {

                        new DialogStop(this).show();

                    }
                }

                break;

            case R.id.suggestion2:

                // Same flow as the first case, for option B and img2.
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion2.getText().toString())) {

                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    button1.setVisibility(View.VISIBLE);

                    findViewById(R.id.img2).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.correct));

                } else {

                    // Same floor check as the first case before charging one life.
                    if(sqlLife > -10) {

                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.img2).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));

                        sqlLife--;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText("" + sqlLife);
                    }else {
                        new DialogStop(this).show();
                    }
                }

                break;

            case R.id.suggestion3:

                // Same flow for option C and img3.
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion3.getText().toString())) {

                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img3).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.correct));

                } else {

                    // Same floor check and one-life charge for option C.
                    if(sqlLife > -10) {
                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.img3).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));

                        sqlLife--;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText("" + sqlLife);
                    }else {
                        new DialogStop(this).show();
                    }
                }

                break;

            case R.id.suggestion4:

                // Same flow for option D and img4.
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion4.getText().toString())) {

                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img4).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.correct));

                } else {

                    // Same floor check and one-life charge for option D.
                    if(sqlLife > -10) {

                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        findViewById(R.id.img4).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));

                        sqlLife--;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText("" + sqlLife);
                    }else {
                        new DialogStop(this).show();
                    }
                }


                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 2, the same as the back view's handler.
        setResult(2, new Intent());
        // After setResult: the parent call finishes the activity, which hands the result back.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops any pending tick or finish from touching views after destroy.
        // Both players are then released if they exist.
        mCountDown.cancel();
        if (mpright != null) mpright.release();
        if (mpwrong != null) mpwrong.release();
        super.onDestroy();
    }
}
