/*
 * Shows the main menu layout and wires its two buttons so that each starts a quiz screen for a
 * result. The simple quiz uses request code 1 and the time quiz uses request code 2.
 */
package science.masters.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import science.masters.quiz.view.SimpleQuiz;
import science.masters.quiz.view.TimeQuiz;

/**
 * Main menu: starts the simple quiz or the time quiz, each for a result (they hand back 1 and 2).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; without it findViewById returns null
        // and setOnClickListener throws.
        setContentView(R.layout.activity_main);
        findViewById(R.id.simpleQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 keeps this launch distinct from the time quiz's 2.
                startActivityForResult(new Intent(MainActivity.this, SimpleQuiz.class), 1);
            }
        });
        findViewById(R.id.timeQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, TimeQuiz.class), 2);
            }
        });
    }
}
