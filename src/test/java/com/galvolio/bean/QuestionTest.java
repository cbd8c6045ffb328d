/*
 * Checks, under Robolectric, how a Question built from a mode, the option ids "11|12|13|14", a
 * correct answer and a user answer turns ids into letters by their position among the options and
 * grades the user answer as a string code.
 */
package com.galvolio.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The answer rules that the answering screens and the answer card show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuestionTest {

    private Question question(int mode, String answer, String useranswer) {
        Question q = new Question();
        q.setEnginemode(mode);
        q.setOptionIDs("11|12|13|14");
        q.setAnswer(answer);
        q.setUseranswer(useranswer);
        return q;
    }

    @Test
    public void multipleChoiceMapsOptionIdsToLetters() {
        // The correct answer holds "%2c", the URL encoding of a comma, while the user answer uses
        // a plain comma; both still map, so 11 and 13 give "A,C" and 12 and 14 give "B,D".
        Question q = question(2, "11%2c13", "12,14");
        assertEquals("A,C", q.getAnswerTxt());
        assertEquals("B,D", q.getUserAnswerTxt());
        assertEquals("2", q.isRight());
    }

    @Test
    public void unansweredAndRightAnswersAreTold() {
        // An empty user answer grades "0" and gives no letters, a user answer equal to the correct
        // one grades "1", and the differing answers above grade "2".
        assertEquals("0", question(1, "12", "").isRight());
        assertEquals("", question(1, "12", "").getUserAnswerTxt());
        assertEquals("1", question(1, "12", "12").isRight());
        assertEquals("B", question(1, "12", "12").getUserAnswerTxt());
    }
}
