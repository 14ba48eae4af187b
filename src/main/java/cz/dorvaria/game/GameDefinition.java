package cz.dorvaria.game;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The game's data (res/raw/game_definition): the lessons with their cards and the game's settings.
 * <pre>
 * &lt;game identify_mode="false" statistics="true" pronunciation_mode="2" pronunciation_show_text="false"&gt;
 *   &lt;lesson id="1" name="..." description="..." picture="img/..." sound="snd/..." locked="false" irregular_verbs="false"&gt;
 *     &lt;card id="1" picture="img/..." name_cs="..." name_en="..." sound_en="snd/..." .../&gt;
 * </pre>
 * The attributes of lessons and cards are named as the fields of Lesson and Card.
 */
public class GameDefinition {

	/** PexesoActivity deals this many pairs, so a lesson needs at least this many cards */
	public static final int PEXESO_MIN_CARDS = 10;

	private static GameDefinition mInstance = null;

	private List<Lesson> mLessons = new ArrayList<Lesson>();
	private boolean mIdentifyMode;

	public boolean statisticsEnabled = true;
	public int pronunciationMode;
	public boolean pronunciationShowText;

	public static synchronized GameDefinition getInstance() {
		if (mInstance == null) {
			mInstance = new GameDefinition();
		}
		return mInstance;
	}

	/**
	 * Loads the definition, replacing what an earlier load held, and reports the progress
	 * in percent (0..100) to the task.
	 */
	public void loadFromXml(InputStream is, MainMenuActivity.LoadGameDefinitionTask task) throws Exception {
		Element game = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();

		NodeList lessonElements = game.getElementsByTagName("lesson");
		List<Lesson> lessons = new ArrayList<Lesson>();
		for (int i = 0; i < lessonElements.getLength(); i++) {
			Element lessonElement = (Element) lessonElements.item(i);
			Lesson lesson = new Lesson();
			setFields(lesson, lessonElement);

			NodeList cardElements = lessonElement.getElementsByTagName("card");
			for (int j = 0; j < cardElements.getLength(); j++) {
				Card card = new Card();
				setFields(card, (Element) cardElements.item(j));
				lesson.mCards.add(card);
			}
			lessons.add(lesson);
			task.moveProgress(100.0 * (i + 1) / lessonElements.getLength());
		}

		mIdentifyMode = Boolean.parseBoolean(game.getAttribute("identify_mode"));
		statisticsEnabled = Boolean.parseBoolean(game.getAttribute("statistics"));
		pronunciationMode = Integer.parseInt(game.getAttribute("pronunciation_mode"));
		pronunciationShowText = Boolean.parseBoolean(game.getAttribute("pronunciation_show_text"));
		mLessons = lessons;
	}

	/** Sets each field of the target named by an attribute of the element. */
	private static void setFields(Object target, Element element) throws Exception {
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			Field field = target.getClass().getDeclaredField(attr.getName());
			if (field.getType() == int.class) {
				field.setInt(target, Integer.parseInt(attr.getValue()));
			} else if (field.getType() == boolean.class) {
				field.setBoolean(target, Boolean.parseBoolean(attr.getValue()));
			} else {
				field.set(target, attr.getValue());
			}
		}
	}

	public boolean isIdentifyMode() {
		return mIdentifyMode;
	}

	public int getLessonCount() {
		return mLessons.size();
	}

	public Lesson getLesson(int idx) {
		return mLessons.get(idx);
	}

	public List<Lesson> getLessons() {
		return mLessons;
	}

	/** @return the lesson, or null when the definition holds no lesson of that id */
	public Lesson getLessonById(int id) {
		for (Lesson lesson : mLessons) {
			if (lesson.id == id) {
				return lesson;
			}
		}
		return null;
	}

	public int[] getAvailableLessonIds() {
		int[] ids = new int[mLessons.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = mLessons.get(i).id;
		}
		return ids;
	}

	/**
	 * @return index of the next lesson after idx which is not locked (and, for pexeso,
	 *         has enough cards for it), or -1 when there is none
	 */
	public int getNextUnlockedLessonIdx(int idx, boolean forPexeso) {
		for (int i = idx + 1; i < mLessons.size(); i++) {
			Lesson lesson = mLessons.get(i);
			if (!lesson.locked && (!forPexeso || lesson.getCardCount() >= PEXESO_MIN_CARDS)) {
				return i;
			}
		}
		return -1;
	}
}
