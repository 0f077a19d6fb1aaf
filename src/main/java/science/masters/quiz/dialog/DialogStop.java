package science.masters.quiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import science.masters.quiz.R;

/**
 * Shown when the lives are used up. The quiz stays open behind it; its button only closes it.
 */
public class DialogStop extends Dialog {

    public DialogStop(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_stop);
        findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
