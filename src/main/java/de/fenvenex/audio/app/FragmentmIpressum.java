/*
 * Shows the imprint screen as a plain activity whose only content is the activity_impressum
 * layout, set once on creation.
 */
package de.fenvenex.audio.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The imprint screen, started from the options menu's item action_settings.
 */
public class FragmentmIpressum extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impressum);
	}

}
