/*
 * Keeps the quiz's questions and a small name-to-integer table in one SQLite database. Each
 * question row carries two independent done marks: one is read and set through the simple-quiz
 * methods, the other through the time-quiz methods. Finishing a question in one quiz therefore
 * leaves it open in the other. The question lists hold only rows whose mark is still 0, ordered by
 * id, so callers see the remaining questions in insertion order. Values in the details table are
 * replaced whole on each write, and a name never written reads as 0.
 */
package science.masters.quiz.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import science.masters.quiz.model.QuizModel;

/**
 * Stores the questions, each with one done mark for the simple quiz and one for the time quiz, and
 * named values such as the "life" counter.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "quiz.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_QUESTION = "question";
    private static final String TABLE_DETAILS = "details";

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both marks default to 0, so a freshly inserted question is open in both quizzes; ans
        // holds the text of the correct option.
        db.execSQL("CREATE TABLE " + TABLE_QUESTION + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " question TEXT, opta TEXT, optb TEXT, optc TEXT, optd TEXT, ans TEXT,"
                + " status INTEGER DEFAULT 0, status_time INTEGER DEFAULT 0)");
        // name is the primary key, which lets updatedetails overwrite an existing value through
        // CONFLICT_REPLACE instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_DETAILS + " (name TEXT PRIMARY KEY, value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int totalQuestion() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_QUESTION);
    }

    /**
     * Compares the exact text through a bound argument, so a question differing by one character,
     * such as an apostrophe versus a backtick, counts as new.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String question) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_QUESTION,
                "question = ?", new String[]{question}) > 0;
    }

    public void insertQuestion(QuizModel quizModel) {
        ContentValues values = new ContentValues();
        values.put("question", quizModel.getQuestion());
        values.put("opta", quizModel.getOptA());
        values.put("optb", quizModel.getOptB());
        values.put("optc", quizModel.getOptC());
        values.put("optd", quizModel.getOptD());
        values.put("ans", quizModel.getAns());
        getWritableDatabase().insert(TABLE_QUESTION, null, values);
    }

    public List<QuizModel> getAllQuestion() {
        return questionsNotDone("status");
    }

    public List<QuizModel> getAllTimeQuestion() {
        return questionsNotDone("status_time");
    }

    /**
     * mark is concatenated into the SQL, so it must be one of the two column names passed by the
     * public wrappers.
     */
    private List<QuizModel> questionsNotDone(String mark) {
        List<QuizModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_QUESTION,
                new String[]{"id", "question", "opta", "optb", "optc", "optd", "ans"},
                mark + " = 0", null, null, null, "id");
        while (cursor.moveToNext()) {
            QuizModel quizModel = new QuizModel();
            // The id is read back as text; callers turn it into an int with Integer.parseInt
            // before passing it to updateStatus or updateStatusTime.
            quizModel.setId(cursor.getString(0));
            quizModel.setQuestion(cursor.getString(1));
            quizModel.setOptA(cursor.getString(2));
            quizModel.setOptB(cursor.getString(3));
            quizModel.setOptC(cursor.getString(4));
            quizModel.setOptD(cursor.getString(5));
            quizModel.setAns(cursor.getString(6));
            list.add(quizModel);
        }
        cursor.close();
        return list;
    }

    public void updateStatus(int id) {
        markDone("status", id);
    }

    public void updateStatusTime(int id) {
        markDone("status_time", id);
    }

    private void markDone(String mark, int id) {
        ContentValues values = new ContentValues();
        values.put(mark, 1);
        // An id that matches no row updates nothing and raises nothing.
        getWritableDatabase().update(TABLE_QUESTION, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public String getSolvedCount() {
        // Counts rows whose simple-quiz mark is 1 and returns the count as text, e.g. "1" after
        // one updateStatus.
        return String.valueOf(DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_QUESTION, "status = 1"));
    }

    public String getSolvedTimeCount() {
        return String.valueOf(DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_QUESTION, "status_time = 1"));
    }

    public int checkScore(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_DETAILS, new String[]{"value"},
                "name = ?", new String[]{name}, null, null, null);
        // A name never stored yields 0, e.g. checkScore("life") is 0 before the first
        // updatedetails.
        int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return value;
    }

    public void updatedetails(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE deletes the old row with the same name and inserts this one, so writing
        // -3 then -4 leaves -4.
        getWritableDatabase().insertWithOnConflict(TABLE_DETAILS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
