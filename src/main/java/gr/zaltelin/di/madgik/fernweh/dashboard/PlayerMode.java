/*
 * Picks how the player runs from which pair of ids the launching intent carries.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Intent;

public enum PlayerMode {
	Storyboard,
	StoryMaker;

	public static PlayerMode getMode(Intent intent) {
		// The author pair is checked first, so an intent with both pairs gives StoryMaker; an
		// intent with neither gives null.
		if (intent.hasExtra("authorId") && intent.hasExtra("experienceId")) {
			return StoryMaker;
		} else if (intent.hasExtra("organizationId") && intent.hasExtra("storyId")) {
			return Storyboard;
		} else {
			return null;
		}
	}
}
