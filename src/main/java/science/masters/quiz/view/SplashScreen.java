/*
 * Startup screen that makes sure the local question table is filled before MainActivity opens. If
 * the table already has questions, it waits 1.5 seconds and moves on. If the table is empty, it
 * downloads questions with Volley when a network is active, or shows a message and closes after
 * 1.5 seconds when none is. The download URL is built by decrypting stored values with a key
 * decoded from a Base64 string resource, and the response is stored in one database transaction
 * before MainActivity starts.
 */
package science.masters.quiz.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvania.livestockmarket.utils.MyKeyKt;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONArray;
import org.json.JSONObject;

import science.masters.quiz.MainActivity;
import science.masters.quiz.R;
import science.masters.quiz.databases.DataBaseHandler;
import science.masters.quiz.model.QuizModel;
import science.masters.quiz.sfile.MCrypt;

public class SplashScreen extends AppCompatActivity {
    DataBaseHandler dataBaseHandler;
    /**
     * A fresh instance is created for each array item during parsing.
     */
    QuizModel quizModel;
    /**
     * Key passed to MCrypt.decrypt. It is set in onCreate before fetchData can run.
     */
    String decodedValue;
    String TAG = SplashScreen.class.getSimpleName();
    String storedText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        dataBaseHandler = new DataBaseHandler(this);
        try {
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            // Decoded without padding and read as UTF-8. fetchData depends on this value being set
            // first.
            byte[] decodedBytes = Base64.decode(getResources().getString(R.string.sanjay), Base64.NO_PADDING);
            decodedValue = new String(decodedBytes, "UTF-8");
            // Downloading happens only when the table has no questions, so a filled database
            // starts without any network access.
            if (dataBaseHandler.totalQuestion() == 0) {
                if (isInternetAvailable()) {
                    fetchData();
                } else {
                    Toast.makeText(SplashScreen.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    // No retry is made; the app must be launched again once a network is
                    // available.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                        finish();
                    }
                }, 1500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True whenever an active network exists, even if it cannot reach the server.
     * getActiveNetworkInfo returns null only when no default network is up.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void fetchData() {
        try {
            // The stored host is decrypted once here, and the result is decrypted again with the
            // same key below. URLS, the literal &token and the token string resource are then
            // appended.
            String url = MCrypt.decrypt(MyKeyKt.getENCRYPTED_HOST(), decodedValue);
            // Volley delivers both callbacks on the main thread, so they can show toasts and start
            // activities directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    MCrypt.decrypt(url, decodedValue)
                            + MyKeyKt.getURLS() + "&token" + getResources().getString(R.string.token),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // One transaction, so a response that fails part way stores nothing
                            // and the next launch downloads again.
                            dataBaseHandler.getWritableDatabase().beginTransaction();
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // Getting JSON Array node
                                JSONArray jQuestions = jsonObj.getJSONArray("questions");

                                // Question text is trimmed and single quotes become backticks. The
                                // duplicate check applies the same change, so a question already
                                // stored is skipped, while options and answer are only trimmed. A
                                // missing key throws and rolls back, and an empty array stores
                                // nothing yet still opens MainActivity.
                                for (int i = 0; i < jQuestions.length(); i++) {
                                    quizModel = new QuizModel();
                                    JSONObject c = jQuestions.getJSONObject(i);
                                    quizModel.setQuestion(c.getString("Questions").trim()
                                            .replace("'", "`"));
                                    quizModel.setOptA(c.getString("A").trim());
                                    quizModel.setOptB(c.getString("B").trim());
                                    quizModel.setOptC(c.getString("C").trim());
                                    quizModel.setAns(c.getString("ANS").trim());
                                    quizModel.setOptD(c.getString("D").trim());
                                    if (!dataBaseHandler.CheckIsDataAlreadyInDBorNot(c.getString("Questions").replace("'", "`").trim())) {
                                        dataBaseHandler.insertQuestion(quizModel);
                                    }
                                }
                                dataBaseHandler.getWritableDatabase().setTransactionSuccessful();
                                // Reached only after the whole array is parsed. A parse error
                                // closes this screen with a message.
                                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SplashScreen.this, "Could not load the questions. Please try again.", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on every path and commits only if setTransactionSuccessful
                                // was reached; otherwise every insert from this response is
                                // undone.
                                dataBaseHandler.getWritableDatabase().endTransaction();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(SplashScreen.this, "Could not load the questions. Please try again.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
            );

            // A new queue is made on each call, using the application context rather than this
            // activity.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
