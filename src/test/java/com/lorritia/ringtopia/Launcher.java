/*
 * Runs a text script against the game as one long Robolectric test. Each line that is not blank
 * and does not start with # holds a command word and its arguments. The command goes to the
 * matching GameDriver method, and each line is echoed first so the output shows what was done.
 */
package com.lorritia.ringtopia;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game (and the Wasabi service stand-in) as a user runs it, with Robolectric as its
 * host, and follows a script of input lines from the file named by -Dscript. Run through
 * surefire: mvn test -Dtest=Launcher -Dscript=...
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		// Sends the app's log output to standard output, interleaved with the script's echo.
		ShadowLog.stream = System.out;
		GameDriver game = new GameDriver();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			// The trimmed line is split on runs of whitespace. A blank line gives one empty word,
			// which the check below skips.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "wait": game.waitMs(Long.parseLong(w[1])); break;
			case "touch": game.touch(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "drag": game.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]),
					Float.parseFloat(w[4])); break;
			case "key": game.key(w[1]); break;
			case "tilt": game.tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			// type takes the rest of the trimmed line after "type ", so the text keeps its spaces:
			// "type Ann Lee" enters "Ann Lee".
			case "type": game.type(line.trim().substring(5)); break;
			case "cancel": game.cancel(); break;
			case "pause": game.pause(); break;
			case "resume": game.resume(); break;
			case "screen": System.out.println(game.screen()); break;
			// An unknown command fails the run at once instead of being skipped.
			default: throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
		System.out.println("script done");
		GameDriver.stopService();
	}
}
