package cz.dorvaria.game;

import java.util.Random;

/**
 * Jeden sdileny zdroj nahodnych cisel pro celou hru.
 */
public class RandomGenerator extends Random {

	private static final long serialVersionUID = 1L;

	private static RandomGenerator mInstance = null;

	public static synchronized RandomGenerator getInstance() {
		if (mInstance == null) {
			mInstance = new RandomGenerator();
		}
		return mInstance;
	}
}
