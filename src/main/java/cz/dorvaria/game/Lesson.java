package cz.dorvaria.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One lesson of the game definition: its cards and the player's state of it.
 */
public class Lesson {
	int id;
	String name;
	String description;
	String picture;   // asset path
	String sound;     // asset path
	int score;        // 0..3 stars, loaded from the preferences
	boolean locked;
	boolean irregular_verbs;

	ArrayList<Card> mCards = new ArrayList<Card>();

	public int getCardCount() {
		return mCards.size();
	}

	public Card getCard(int idx) {
		return mCards.get(idx);
	}

	/**
	 * Finds the card by the name stored in the statistics: name_en, name_en_past (past tense)
	 * or name_cs (when the English name is empty).
	 * @throws RuntimeException when the lesson has no such card
	 */
	public int getCardIdxByName(String name) {
		for (int i = 0; i < mCards.size(); i++) {
			Card c = mCards.get(i);
			if (name.equals(c.name_en) || name.equals(c.name_en_past) || name.equals(c.name_cs)) {
				return i;
			}
		}
		throw new RuntimeException("Lesson " + id + " has no card \"" + name + "\"");
	}

	/**
	 * Returns count distinct card indices in random order, idx among them.
	 */
	public List<Integer> getRandomCards(int count, int idx) {
		List<Integer> others = new ArrayList<Integer>();
		for (int i = 0; i < mCards.size(); i++) {
			if (i != idx) {
				others.add(i);
			}
		}
		Collections.shuffle(others, RandomGenerator.getInstance());

		List<Integer> cards = new ArrayList<Integer>(others.subList(0, Math.min(count - 1, others.size())));
		cards.add(idx);
		Collections.shuffle(cards, RandomGenerator.getInstance());
		return cards;
	}
}
