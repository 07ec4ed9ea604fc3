/*
 * LockPatternView's callbacks: stroke start, grid cleared, finished pattern with its cells.
 */
package com.norvarix.workspace.applock.ui;

import java.util.List;

public interface PatternListener {

	void onPatternStart();

	void onPatternCleared();

	void onPatternDetected(List<PatternCell> pattern);
}
