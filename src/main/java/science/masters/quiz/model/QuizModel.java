/*
 * Holds one question row as plain strings, filled field by field from a database cursor, or by
 * callers before insertQuestion. The id is kept as text even though its column is an integer.
 */
package science.masters.quiz.model;

/**
 * One stored question: its id, text, four options and the answer, which is the text of the right
 * option.
 */
public class QuizModel {
    /**
     * Stays null on models built for insertion; insertQuestion does not write it, and the database
     * assigns it.
     */
    private String id;
    private String question;
    private String optA;
    private String optB;
    private String optC;
    private String optD;
    private String ans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptA() {
        return optA;
    }

    public void setOptA(String optA) {
        this.optA = optA;
    }

    public String getOptB() {
        return optB;
    }

    public void setOptB(String optB) {
        this.optB = optB;
    }

    public String getOptC() {
        return optC;
    }

    public void setOptC(String optC) {
        this.optC = optC;
    }

    public String getOptD() {
        return optD;
    }

    public void setOptD(String optD) {
        this.optD = optD;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }
}
