/*
 * Checks GameDefinition's lookups against the definition the main menu loads in setUp. The test
 * reads the singleton only after the load has filled it. It covers skipping locked or too-small
 * lessons, finding cards by stored names and dealing random cards.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDefinitionTest {

	private GameDefinition mDef;

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
		Host.startMainMenu();
		mDef = GameDefinition.getInstance();
	}

	@Test
	public void nextUnlockedLessonSkipsLockedAndTooSmallForPexeso() {
		// From lesson 0 the next is 1; from 1 nothing follows while lesson 2 is locked and is the
		// last one.
		assertEquals(1, mDef.getNextUnlockedLessonIdx(0, false));
		assertEquals(-1, mDef.getNextUnlockedLessonIdx(1, false)); // lesson 2 is locked

		// Writes the package-private field directly to unlock lesson 2 for the next checks.
		mDef.getLesson(2).locked = false;
		assertEquals(2, mDef.getNextUnlockedLessonIdx(1, false));
		assertEquals(-1, mDef.getNextUnlockedLessonIdx(1, true)); // 6 cards, pexeso deals 10 pairs
		assertEquals(-1, mDef.getNextUnlockedLessonIdx(2, false));
	}

	@Test
	public void cardsAreFoundByTheirStoredNames() {
		Lesson verbs = mDef.getLessonById(2);
		// Stored names carry the transcription; "ate" matches card 1 through its past-tense name.
		assertEquals(0, verbs.getCardIdxByName("go [ɡəʊ]"));
		assertEquals(1, verbs.getCardIdxByName("ate [eɪt]"));
		assertNull(mDef.getLessonById(99));
		try {
			verbs.getCardIdxByName("dog [dɒɡ]");
			fail("a card of another lesson was found");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void randomCardsAreDistinctAndHoldTheAskedOne() {
		Lesson animals = mDef.getLesson(0);
		for (int idx = 0; idx < animals.getCardCount(); idx++) {
			// Every index of lesson 0 must yield 6 distinct cards with the asked one among them.
			List<Integer> cards = animals.getRandomCards(6, idx);
			assertEquals(6, cards.size());
			assertEquals(6, new HashSet<Integer>(cards).size());
			assertTrue(cards.contains(idx));
		}
	}
}
