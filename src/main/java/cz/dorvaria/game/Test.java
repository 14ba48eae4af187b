package cz.dorvaria.game;

public class Test {
	public static final int TENSE_SIMPLE = 0;
	public static final int TENSE_PAST = 1;
	public static final int TENSE_PARTICIPLE = 2;

	long test_id;
    int lesson_id;

    long finished_ts;
    int nr_failures;
    int steps;      // number of questions
    int duration;   // test duration

    int tense;      // TENSE_SIMPLE, TENSE_PAST or TENSE_PARTICIPLE
}
