package cz.dorvaria.game;

/**
 * Base of the optional "GameSpecificSetup" class which MainMenuActivity loads by reflection
 * (<package>.GameSpecificSetup). Without it the game runs in the DEMO regime.
 */
public abstract class GameSpecificSetupBase {

	public enum GameRegime {
		DEMO, FULL, FORBIDDEN
	}

	public abstract String getBase64EncodedPublicKey();

	public abstract String getGameUnlockProductName();

	public abstract GameRegime getGameRegime();
}
