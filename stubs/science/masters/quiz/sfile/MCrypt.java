/*
 * Stand-in for the decoder of the question server's hidden address. The project hides that address
 * on purpose, so this is no decoder: whatever it is given, it answers with the address of the
 * stand-in question server, taken from the system property "question.server", which points at this
 * machine unless set otherwise.
 */
package science.masters.quiz.sfile;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MCrypt {

    public static String decrypt(String text, String key) throws GeneralSecurityException, IOException {
        return System.getProperty("question.server", "http://127.0.0.1:8080");
    }
}
