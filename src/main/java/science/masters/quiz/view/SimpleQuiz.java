/*
 * Runs one quiz session. It loads every stored question and the saved life count from
 * DataBaseHandler, then shows the questions one at a time by questionIndex. A wrong option costs
 * one life, while a correct option or a paid reveal shows the next button; pressing next adds one
 * life, passes the question id to updateStatus and advances. Each life change is written back
 * under the key life, and once life is not above -10 a DialogStop opens instead of going on. After
 * the last question the question area is hidden and a congratulations dialog is shown.
 */
package science.masters.quiz.view;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.util.List;

import science.masters.quiz.R;
import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.dialog.DialogStop;
import science.masters.quiz.model.QuizModel;

/**
 * The four option views are handled here through onClick. The next button, the life panel and the
 * back view each use their own anonymous listener.
 */
public class SimpleQuiz extends AppCompatActivity implements View.OnClickListener {
    DataBaseHandler dataBaseHandler;
    List<QuizModel> quizModelList;
    /**
     * id holds the current question's id as text. The next button parses it back to an int, so it
     * must hold digits only.
     */
    TextView question, suggestion1, suggestion2, suggestion3, suggestion4, id, totalLife;
    Button button1;
    LinearLayout linear_layout_life;
    /**
     * Reloaded from getSolvedCount on each question; here it only feeds the log line in
     * setQuestionView.
     */
    int score;
    /**
     * Answer of the shown question, set in setQuestionView and read by the reveal handler, which
     * compares it ignoring case.
     */
    String tempAns;
    /**
     * Replaced with a new player whenever a sound is replayed while still playing, so these
     * references change during the activity's life and onDestroy releases whichever is current.
     */
    MediaPlayer mpright, mpwrong;
    /**
     * Life count mirrored from the database key life. Every change here is written back straight
     * away, and play goes on only while it is above -10.
     */
    int sqlLife;
    int sdk = Build.VERSION.SDK_INT;
    /**
     * Position in quizModelList. It starts at 0 on every launch, and only the next button advances
     * it.
     */
    int questionIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_quiz);
        dataBaseHandler = new DataBaseHandler(this);
        question = (TextView) findViewById(R.id.question);
        suggestion1 = (TextView) findViewById(R.id.suggestion1);
        suggestion2 = (TextView) findViewById(R.id.suggestion2);
        suggestion3 = (TextView) findViewById(R.id.suggestion3);
        suggestion4 = (TextView) findViewById(R.id.suggestion4);
        id = (TextView) findViewById(R.id.id);
        button1 = (Button) findViewById(R.id.button1);
        mpright = MediaPlayer.create(this, R.raw.right);
        mpwrong = MediaPlayer.create(this, R.raw.wrong);
        sqlLife = dataBaseHandler.checkScore("life");
        totalLife = (TextView) findViewById(R.id.totalLife);
        linear_layout_life = (LinearLayout) findViewById(R.id.linear_layout_life);
        // getSolvedCount yields a string that is parsed to an int, so a non-numeric value would
        // throw NumberFormatException out of onCreate.
        quizModelList = dataBaseHandler.getAllQuestion();
        score = Integer.parseInt(dataBaseHandler.getSolvedCount());
        // Must come after quizModelList is loaded and all views are bound, because it reads both.
        setQuestionView();
        // Life is read again and written back unchanged. If it is already -10 or lower, the stop
        // dialog opens at once instead.
        sqlLife = dataBaseHandler.checkScore("life");
        totalLife.setText("" + sqlLife);
        if (sqlLife > -10) {
            dataBaseHandler.updatedetails("life", sqlLife);
            totalLife.setText(sqlLife + "");
        } else {
            new DialogStop(SimpleQuiz.this).show();
        }
        // Next button, made visible only after a correct pick or a reveal. Example: life 4 becomes
        // 5 and is saved, then the following question is shown.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionIndex++;
                sqlLife = sqlLife + 1;
                dataBaseHandler.updatedetails("life", sqlLife);
                totalLife.setText(sqlLife + "");
                // The id view still shows the answered question here, because setQuestionView,
                // which replaces it, runs only afterwards.
                dataBaseHandler.updateStatus(Integer.parseInt(id.getText().toString()));
                if (sqlLife > -10) {
                    setQuestionView();
                } else {
                    new DialogStop(SimpleQuiz.this).show();
                }
            }
        });

        // Revealing the answer costs two lives, for example 5 becomes 3, saved at once.
        linear_layout_life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button1.setVisibility(View.VISIBLE);
                sqlLife = sqlLife - 2;
                dataBaseHandler.updatedetails("life", sqlLife);
                // Marks the first option whose text equals tempAns ignoring case. If none matches,
                // no marker is shown, but the two lives are still spent.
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
                // The right-answer sound plays only while life stays above -10; otherwise the stop
                // dialog opens.
                if (sqlLife > -10) {
                    try {
                        // A MediaPlayer cannot start again after stop() without being prepared. So
                        // a clip that is still playing is released and replaced by a fresh player
                        // that starts from the beginning, and any error is only logged.
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(SimpleQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new DialogStop(SimpleQuiz.this).show();
                }
                // Disabled so the answer can be revealed only once per question; setQuestionView
                // turns it back on.
                linear_layout_life.setClickable(false);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 with an empty intent, the same as onBackPressed, then the activity
                // closes.
                setResult(1, new Intent());
                finish();
            }
        });

        // Loads a banner ad into the adView from the layout, using a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Resets the screen for the current questionIndex. It re-enables the reveal panel, hides the
     * four markers and the next button, then fills in the question and options, or shows the
     * finish dialog once past the end. With an empty list the dialog appears on the first call.
     */
    private void setQuestionView() {
        linear_layout_life.setClickable(true);
        LinearLayout transitionContainer = (LinearLayout) findViewById(R.id.myquest);
        TransitionSet set = new TransitionSet()
                .setDuration(2000)
                .addTransition(new Fade())
                .addTransition(new Slide(Gravity.RIGHT));
        // Must be called before the visibility and text changes below, so that they animate
        // together inside the myquest container as a 2000 ms fade plus a slide from the right.
        TransitionManager.beginDelayedTransition(transitionContainer, set);
        findViewById(R.id.img1).setVisibility(View.GONE);
        findViewById(R.id.img2).setVisibility(View.GONE);
        findViewById(R.id.img3).setVisibility(View.GONE);
        findViewById(R.id.img4).setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        score = Integer.parseInt(dataBaseHandler.getSolvedCount());
        Log.d("scorevin", quizModelList.size() + "____" + score);
        // show the next question, or the congratulations dialog once all are done
        if (questionIndex < quizModelList.size()) {
            // tempAns comes from the same entry as the options, so the reveal compares against
            // this question's answer.
            tempAns = quizModelList.get(questionIndex).getAns();
            id.setText(quizModelList.get(questionIndex).getId());
            question.setText(quizModelList.get(questionIndex).getQuestion());
            suggestion1.setText(quizModelList.get(questionIndex).getOptA());
            suggestion2.setText(quizModelList.get(questionIndex).getOptB());
            suggestion3.setText(quizModelList.get(questionIndex).getOptC());
            suggestion4.setText(quizModelList.get(questionIndex).getOptD());

            // Listeners are set again for every question, always to this same handler, so
            // repeating the call changes nothing.
            suggestion1.setOnClickListener(this);
            suggestion2.setOnClickListener(this);
            suggestion3.setOnClickListener(this);
            suggestion4.setOnClickListener(this);
        } else {
            findViewById(R.id.quest).setVisibility(View.GONE);
            showDialog();
        }
    }

    /**
     * Shows the congrats_dialog layout. Its OK button dismisses the dialog and then finishes the
     * activity without setting a result.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(SimpleQuiz.this);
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
        // Each case checks the clicked option against the current entry's answer, ignoring case. A
        // correct pick plays the right sound, marks that option and shows the next button without
        // touching life. A wrong pick, while life is above -10, plays the wrong sound, marks the
        // option and costs one life, which is saved at once. Example: at life -9 a wrong pick
        // leaves -10, and the next wrong pick opens DialogStop with no further loss.
        switch (view.getId()) {
            case R.id.suggestion1:
                // Reads the answer from quizModelList instead of tempAns; both come from the same
                // entry at questionIndex, so they agree.
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion1.getText().toString())) {
                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(SimpleQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img1).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else {
                    // Options stay clickable after a wrong pick, so each further wrong click costs
                    // another life. A later correct click still shows the next button.
                    if (sqlLife > -10) {
                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(SimpleQuiz.this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.img1).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img1)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                        // Decrement first, then save and display, so the database and totalLife
                        // show the same value.
                        --sqlLife;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText(sqlLife + "");
                    } else {
                        new DialogStop(SimpleQuiz.this).show();
                    }
                }
                break;
            // Same steps as the first case, applied to the second option and its marker img2.
            case R.id.suggestion2:
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion2.getText().toString())) {
                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(SimpleQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img2).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else {
                    if (sqlLife > -10) {
                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(SimpleQuiz.this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.img2).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img2)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                        --sqlLife;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText(sqlLife + "");
                    } else {
                        new DialogStop(SimpleQuiz.this).show();
                    }
                }
                break;
            // Same steps as the first case, applied to the third option and its marker img3.
            case R.id.suggestion3:
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion3.getText().toString())) {
                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(SimpleQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img3).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else {
                    if (sqlLife > -10) {
                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(SimpleQuiz.this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.img3).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img3)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                        --sqlLife;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText(sqlLife + "");
                    } else {
                        new DialogStop(SimpleQuiz.this).show();
                    }
                }
                break;
            // Same steps as the first case, applied to the fourth option and its marker img4.
            case R.id.suggestion4:
                if (quizModelList.get(questionIndex).getAns().equalsIgnoreCase(suggestion4.getText().toString())) {
                    try {
                        if (mpright.isPlaying()) {
                            mpright.stop();
                            mpright.release();
                            mpright = MediaPlayer.create(SimpleQuiz.this, R.raw.right);
                        }
                        mpright.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    button1.setVisibility(View.VISIBLE);
                    findViewById(R.id.img4).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.correct));
                } else {
                    if (sqlLife > -10) {
                        try {
                            if (mpwrong.isPlaying()) {
                                mpwrong.stop();
                                mpwrong.release();
                                mpwrong = MediaPlayer.create(SimpleQuiz.this, R.raw.wrong);
                            }
                            mpwrong.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.img4).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.img4)).setImageDrawable(getResources().getDrawable(R.drawable.wrong));
                        --sqlLife;
                        dataBaseHandler.updatedetails("life", sqlLife);
                        totalLife.setText(sqlLife + "");
                    } else {
                        new DialogStop(SimpleQuiz.this).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result code matches the on-screen back button. It is set before the parent call
        // finishes the activity, which is when the result is handed back.
        setResult(1, new Intent());
        super.onBackPressed();
        finish();
    }

    /**
     * Releases both current players. The null checks cover MediaPlayer.create returning null when
     * a player cannot be made.
     */
    @Override
    protected void onDestroy() {
        if (mpright != null) mpright.release();
        if (mpwrong != null) mpwrong.release();
        super.onDestroy();
    }
}
