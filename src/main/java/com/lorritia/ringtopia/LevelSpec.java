/*
 * Level spec whose first line gives its number (level), an inclusive range (levels) or a hint. The
 * number is read lazily and then cached.
 */
package com.lorritia.ringtopia;

import java.io.InputStream;

public class LevelSpec extends SpecFile {
	public int levelNumber = -1;

	@Override
	public void parse(InputStream stream) {
		super.parse(stream);
	}
			

	
	public int getLevelNumber() {
		// -1 means the number has not been read yet; an empty spec gives 0 without caching.
		if (levelNumber >= 0) {
			return levelNumber;
		}
		if (lines.size() == 0) {
			return 0;
		} else {
			return levelNumber = lines.get(0).getInt("level");
		}
	}
	
	public boolean isLevelNumberInRange(int levelNumber) {
		// Inclusive at both ends: levels 5 to 10 matches 5 and 10 but not 11.
		if (lines.get(0).containsKey("levels")) {
			SpecLine line = lines.get(0);
			int r1 = line.getInt("levels",0);
			if (r1 <= levelNumber) {
				int r2 = line.getInt("levels", 1);
				if (r2 >= levelNumber) {
					return true;
				}
			}
		}
		return false;
	}

	public String getLevelHint() {
		if (lines.size() > 0) {
			if (lines.get(0).containsKey("hint")) {
				return lines.get(0).getString("hint");
			}
			int level = getLevelNumber();
			if (level > 0) {
				return "Level " + getLevelNumber();
			}
			
		}
		return "";
	}
}
