package cz.dorvaria.game;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the game screens: the game definition, the sound player and the fonts.
 */
public abstract class GameAbstractActivity extends BaseAbstractActivity {

	protected GameDefinition mGameDef;
	protected SerialSoundPlayer mSoundPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGameDef = GameDefinition.getInstance();
		mSoundPlayer = new SerialSoundPlayer(getAssets());
		mFontAmatic = getFont(this, FONT_AMATIC);
		mFontLondrina = getFont(this, FONT_LONDRINA);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mHeaderImage = (ImageView) findViewById(R.id.header_image);
	}

	@Override
	protected void onDestroy() {
		mSoundPlayer.release();
		super.onDestroy();
	}

	/** Shows the picture from the assets, or a placeholder when no file is found */
	protected void setImageToView(ImageView view, String assetPath) {
		try (InputStream picture = getAssets().open(assetPath)) {
			view.setImageDrawable(new BitmapDrawable(getResources(), picture));
		} catch (IOException e) {
			view.setImageResource(R.drawable.missing_square);
		}
	}
}
