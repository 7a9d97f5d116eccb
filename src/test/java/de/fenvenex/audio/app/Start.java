/*
 * Runs the app once under Robolectric as a look at it, not an assertion. It builds MainActivity
 * with a microphone reported and prints every entry the recordings list holds. It then draws the
 * window into a bitmap saved as a PNG, so it passes whenever start-up and drawing succeed.
 */
package de.fenvenex.audio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: mvn -B test -Dtest=Start. It prints the
 * recordings that the list shows and writes the main screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Set before the activity is built, so the record button appears enabled in the picture.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvFilelist);
		System.out.println("Recordings: " + list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout done by setup(); native graphics mode is what makes
		// draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; under Maven that is the project root, whose target
		// folder the build creates.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
