/*
 * How LockPatternView colours a pattern: green when Correct, red when Wrong.
 */
package com.norvarix.workspace.applock.ui;

public enum PatternDisplayMode {
	Correct,
	Wrong
}
