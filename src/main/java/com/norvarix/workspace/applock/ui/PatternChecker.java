/*
 * saveLockPattern writes the pattern's bytes over the file, and isPatternCorrect compares a drawn
 * pattern with them byte for byte, so only the same cells in the same order and number match. Both
 * use the static patternFile, which a constructor call must set first.
 */
package com.norvarix.workspace.applock.ui;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the lock pattern in a file under the app's files folder, one byte a cell (row * 3 + column).
 */
public final class PatternChecker {

	private static File patternFile;

	public PatternChecker(Context context) {
		patternFile = new File(context.getFilesDir(), "lock_pattern.key");
	}

	public void saveLockPattern(List<PatternCell> pattern) {
		try (FileOutputStream out = new FileOutputStream(patternFile)) {
			out.write(toBytes(pattern));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPatternCorrect(List<PatternCell> pattern) {
		try {
			return Arrays.equals(Files.readAllBytes(patternFile.toPath()), toBytes(pattern));
		} catch (IOException e) {
			// A missing or unreadable file, as before any pattern is saved, counts as a mismatch.
			return false;
		}
	}

	private static byte[] toBytes(List<PatternCell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			PatternCell cell = pattern.get(i);
			// Values run from 0 to 8: the L shape (0,0), (1,0), (2,0), (2,1) becomes 0, 3, 6, 7.
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		return bytes;
	}
}
