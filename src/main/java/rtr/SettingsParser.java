/*
 * Loads the key bindings from settings.properties on the class path once, when the class is first
 * used, and turns each binding's key name into a Slick Input key code by reflection on Input's
 * KEY_ constants. Every getter looks the key up again on each call.
 */
package rtr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.newdawn.slick.Input;

/**
 * Reads the key bindings from settings.properties, shipped with the game.
 */
public class SettingsParser {

	private static final Properties settings = new Properties();

	static {
		try(InputStream in = SettingsParser.class.getClassLoader().getResourceAsStream("settings.properties")) {
			settings.load(in);
		} catch(IOException e) {
			throw new IllegalStateException("settings.properties could not be read", e);
		}
	}

	/**
	 * The Input key code named by a setting, e.g. "UP" for Input.KEY_UP.
	 */
	private static int getKey(String setting) {
		// Trimmed so that trailing spaces in the file still match; for example, "keyUp = W "
		// resolves to Input.KEY_W.
		String name = settings.getProperty(setting).trim();
		try {
			// The KEY_ fields are static, so no instance is passed.
			return Input.class.getField("KEY_" + name).getInt(null);
		} catch(ReflectiveOperationException e) {
			// An unknown key name fails loudly here, naming both the setting and the value.
			throw new IllegalStateException(setting + " names no key: " + name, e);
		}
	}

	public static int getKeyUp() {
		return getKey("keyUp");
	}

	public static int getKeyDown() {
		return getKey("keyDown");
	}

	public static int getKeyLeft() {
		return getKey("keyLeft");
	}

	public static int getKeyRight() {
		return getKey("keyRight");
	}

	public static int getKeyFullScreen() {
		return getKey("keyFullScreen");
	}

	public static int getKeyDebug() {
		return getKey("keyDebug");
	}

	public static int getKeyHideGUI() {
		return getKey("keyHideGUI");
	}
}
