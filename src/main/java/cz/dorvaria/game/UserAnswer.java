/*
 * Holds a question, the answer given and its time. The result stays 0, which is RESULT_OK, until
 * it is assigned.
 */
package cz.dorvaria.game;

public class UserAnswer {
	String question;
	String answer;
	int result;
	int time;

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;

	public UserAnswer(String question, String answer, int time) {
		this.question = question;
		this.answer = answer;
		this.time = time;
	}

	public boolean isCorrect() {
		return result == RESULT_OK;
	}
}
