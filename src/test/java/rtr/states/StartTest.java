/*
 * Starts the game once, capturing what it prints while loading, then checks the load screens, the
 * key lockout during the fade-in, screenshots, full screen, the debug and hide-GUI keys and key
 * bindings from the settings file. All tests share one GameHarness. Only the first test has an
 * order, which makes it run before the others while the fade-in is still going; the others call
 * waitForControl first.
 */
package rtr.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;

import rtr.SettingsParser;
import rtr.system.ScaleControl;

/**
 * The game's start and the state's own keys, through the real game in a window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StartTest {

	private static GameHarness game;
	private static String startOutput;

	@BeforeAll
	static void start() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Output printed while the game loads is captured, and the real stream is put back in the
		// finally block even if opening fails.
		System.setOut(new PrintStream(captured, true));
		try {
			game = GameHarness.open();
		} finally {
			System.setOut(out);
		}
		startOutput = captured.toString();
	}

	@Test
	@Order(1)
	void loadsEveryModuleNamingEachThenFadesIn() throws Exception {
		for(String module : new String[] { "font", "items", "objects", "map", "mini map", "shadows", "mobs", "lighting",
				"collision", "particles", "projectiles", "turn control", "transition" })
			assertTrue(game.loadScreens.contains("Loading " + module + "..."), module);
		assertNotNull(StateBase.getLightingModule());
		assertNotNull(StateBase.getMobModule().getHero());
		assertNotNull(game.state.getGUI());
		// The load must have printed a TOTAL TIME line with a number.
		assertTrue(startOutput.matches("(?s).*TOTAL TIME: \\d+.*"));

		// keys are dropped while the play state fades in
		assertTrue(StateBase.getTransitionModule().getControlLockout());
		// While locked out the press is used up and nothing opens; after waitForControl the same
		// key opens the inventory and Escape closes it.
		game.press(Input.KEY_I);
		assertFalse(game.state.getGUI().isInventoryOpen());
		game.waitForControl();
		game.press(Input.KEY_I);
		assertTrue(game.state.getGUI().isInventoryOpen());
		game.press(Input.KEY_ESCAPE);
		assertFalse(game.state.getGUI().isInventoryOpen());
	}

	@Test
	void writesScreenshotAndMap() throws Exception {
		game.waitForControl();
		Set<File> before = files();
		game.press(Input.KEY_F2);
		// F2 writes a screenshot and Shift+F2 the map, so exactly two new files should appear.
		game.pressWith(Input.KEY_LSHIFT, Input.KEY_F2);
		Set<File> written = files();
		written.removeAll(before);
		assertEquals(2, written.size());
		for(File file : written) {
			BufferedImage image = ImageIO.read(file);
			if(file.getName().startsWith("map")) {
				// The map image has one pixel per tile across, so its width equals the map width.
				assertEquals(StateBase.getMapModule().getMapWidth(), image.getWidth());
				// the image holds the map: walls and floors differ
				Set<Integer> colours = new HashSet<Integer>();
				for(int x = 0; x < image.getWidth(); x++)
					colours.add(image.getRGB(x, image.getHeight() / 2));
				assertTrue(colours.size() > 1);
			} else {
				assertEquals(ScaleControl.WINDOW_WIDTH, image.getWidth());
			}
			// Deleted, so the screenshots directory is left as the test found it.
			file.delete();
		}
	}

	private static Set<File> files() {
		Set<File> files = new HashSet<File>();
		File[] listed = new File("screenshots").listFiles();
		// listFiles gives null when the directory does not exist, which leaves the set empty.
		if(listed != null)
			for(File file : listed)
				files.add(file);
		return files;
	}

	@Test
	void fullScreenKeyTogglesAndTheScaleFollows() throws Exception {
		game.waitForControl();
		AppGameContainer container = (AppGameContainer) game.state.container;
		game.press(SettingsParser.getKeyFullScreen());
		assertTrue(container.isFullscreen());
		// In full screen the container width is the game width times the scale; back in a window
		// the height matches the same way.
		assertEquals(container.getWidth(), ScaleControl.getWidth() * ScaleControl.getScale());
		game.press(SettingsParser.getKeyFullScreen());
		assertFalse(container.isFullscreen());
		assertEquals(container.getHeight(), ScaleControl.getHeight() * ScaleControl.getScale());
	}

	@Test
	void debugAndHideGUIKeys() throws Exception {
		game.waitForControl();
		game.press(SettingsParser.getKeyDebug());
		assertTrue(game.state.debug);
		game.press(SettingsParser.getKeyDebug());
		assertFalse(game.state.debug);

		// the hearts of the status bar are drawn red, unless the GUI is hidden
		assertTrue(heartPixel().r > .5F);
		game.press(SettingsParser.getKeyHideGUI());
		assertTrue(heartPixel().r < .5F);
		game.press(SettingsParser.getKeyHideGUI());
		assertTrue(heartPixel().r > .5F);
	}

	private static org.newdawn.slick.Color heartPixel() throws Exception {
		// A frame is rendered first, so the pixel read shows the current GUI state.
		game.frame();
		return game.state.container.getGraphics().getPixel(50, ScaleControl.WINDOW_HEIGHT - 78);
	}

	@Test
	void keyBindingsComeFromTheSettingsFile() throws Exception {
		Properties settings = new Properties();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("settings.properties")) {
			settings.load(in);
		}
		// The settings file names keys by their Input constant without the KEY_ prefix, so
		// reflection finds the static field and getInt(null) reads its code.
		assertEquals(Input.class.getField("KEY_" + settings.getProperty("keyUp")).getInt(null), SettingsParser.getKeyUp());
		assertEquals(Input.class.getField("KEY_" + settings.getProperty("keyHideGUI")).getInt(null), SettingsParser.getKeyHideGUI());
		assertEquals(Input.class.getField("KEY_" + settings.getProperty("keyFullScreen")).getInt(null), SettingsParser.getKeyFullScreen());
	}
}
