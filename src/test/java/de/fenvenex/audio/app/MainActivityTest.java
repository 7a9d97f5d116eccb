/*
 * Drives MainActivity end to end under Robolectric. Each test builds the activity, presses its
 * buttons, taps or long-presses list entries and answers dialogs. It then checks the recorder and
 * player shadows, the status text views and the files in the Music/VoiceNotice folder. Recordings
 * are empty files whose durations are registered with ShadowMediaPlayer, so playback time passes
 * by advancing the main looper, not by real audio. The fragment's private m_Recorder and m_Player
 * are read by reflection to see whether they were released and cleared. Two shadow subclasses,
 * swapped in per test through @Config, make recorder calls fail.
 */
package de.fenvenex.audio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.appbrain.AppBrainBanner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private File dir;
	/**
	 * Kept so a test can recreate or destroy the activity. After recreate() a new instance
	 * replaces the old one, so the activity field must be read from the controller again.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** A recorder whose prepare() fails, as it does when the storage can't be written. */
	@Implements(MediaRecorder.class)
	public static class UnpreparedRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			// The overriding method declares no checked exception, so raise rethrows the
			// IOException through an unchecked type parameter. The app's call to
			// MediaRecorder.prepare() then receives the IOException that the real method declares.
			UnpreparedRecorder.<RuntimeException>raise(new IOException("storage unavailable"));
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> void raise(Throwable e) throws T {
			// The cast to T is erased at run time, so the Throwable passes through unchanged; the
			// caller fixes T to RuntimeException, so no throws clause is needed.
			throw (T) e;
		}
	}

	/** A recorder that has captured no audio yet, whose stop() then throws. */
	@Implements(MediaRecorder.class)
	public static class EmptyRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			// Throws on every call, so under this shadow every stop fails, not only an immediate
			// one.
			throw new RuntimeException("stop failed");
		}
	}

	@Before
	public void setUp() {
		// The folder where the app lists and records, as the path check in the recording test
		// confirms; mkdirs makes sure it exists before recording() creates files in it.
		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VoiceNotice");
		dir.mkdirs();
	}

	/**
	 * Creates an empty file and registers its path with ShadowMediaPlayer, with the given duration
	 * and no preparation delay, so that a player given this file prepares and ends after
	 * durationMs. Tests call it before start(), so the list built at start-up already contains the
	 * file.
	 */
	private File recording(String name, int durationMs) throws Exception {
		File file = new File(dir, name);
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return file;
	}

	/**
	 * Whether a microphone is reported decides if btnRecord is enabled, so it must be set before
	 * the activity is built; setup() then takes the activity through create, start and resume.
	 */
	private void start(boolean microphone) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_MICROPHONE, microphone);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private MainActivity.PlaceholderFragment fragment() {
		return (MainActivity.PlaceholderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks that the click posted to the main looper without moving the clock
		// forward.
		idle(0);
	}

	private void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due. This is how
		// the tests make the timer tick and let playback reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView list() {
		ListView list = (ListView) activity.findViewById(R.id.lvFilelist);
		// A ListView creates row views only when it is laid out; without measure and a 320x400
		// layout, getChildAt would return null.
		list.measure(0, 0);
		list.layout(0, 0, 320, 400);
		return list;
	}

	private void tap(int position) {
		ListView list = list();
		// The position is passed as the row id too.
		list.performItemClick(list.getChildAt(position), position, position);
		idle(0);
	}

	/** Long-presses a list entry and picks an item of its context menu: 0 Send, 1 Rename, 2 Delete. */
	private void longPress(int position, int item) {
		list().getChildAt(position).performLongClick();
		idle(0);
		// Picks the context-menu entry by its index, here the item argument.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(0);
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	private Object field(String name) throws Exception {
		Field field = MainActivity.PlaceholderFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		// Read from the fragment that is current now, so after a recreate this gives the new
		// fragment's value.
		return field.get(fragment());
	}

	@Test
	public void startShowsFragmentButtonsAndRecordings() throws Exception {
		recording("before.3gp", 1000);
		start(false);
		assertNotNull(fragment());
		for (int id : new int[] {R.id.btnRecord, R.id.btnStop, R.id.btnPlay, R.id.btnPause}) {
			assertNotNull(activity.findViewById(id));
		}
		// No microphone was reported, so recording is not offered.
		assertFalse(activity.findViewById(R.id.btnRecord).isEnabled());
		assertEquals(1, list().getCount());
		assertEquals("before.3gp", list().getItemAtPosition(0));
	}

	@Test
	public void recordStartsRecorderAndSecondPressStopsItAndRefreshesList() throws Exception {
		start(true);
		assertTrue(activity.findViewById(R.id.btnRecord).isEnabled());
		click(R.id.btnRecord);
		MediaRecorder recorder = (MediaRecorder) field("m_Recorder");
		ShadowMediaRecorder shadow = Shadow.extract(recorder);
		String path = shadow.getOutputPath();
		// The file name is built from the date and the time, separated into three groups each.
		assertTrue(path, path.matches(".*/Music/VoiceNotice/Record_\\d+-\\d+-\\d+_\\d+-\\d+-\\d+\\.3gp"));
		assertEquals(MediaRecorder.AudioSource.DEFAULT, shadow.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_WB, shadow.getAudioEncoder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(" Recording", text(R.id.tvAction2));
		assertEquals(" " + new File(path).getName().replace(".3gp", ""), text(R.id.tvName2));
		assertEquals(" 00:00:00", text(R.id.tvLength2));
		// The shadow recorder writes nothing, so the file is created here for the refreshed list
		// to find.
		new File(path).createNewFile(); // what the device's recorder writes

		click(R.id.btnRecord);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertEquals(" ", text(R.id.tvAction2));
		assertEquals(new File(path).getName(), list().getItemAtPosition(0));
	}

	@Test
	@Config(shadows = UnpreparedRecorder.class)
	public void recordOnUnwritableStorageRecordsNothing() throws Exception {
		start(true);
		click(R.id.btnRecord);
		// A full second passes, so a running timer would already have written a length; the empty
		// text shows that none was started.
		idle(1000);
		assertNull(field("m_Recorder"));
		assertEquals(" ", text(R.id.tvAction2));
		assertEquals("", text(R.id.tvLength2));
	}

	@Test
	@Config(shadows = EmptyRecorder.class)
	public void recordStoppedAtOnceStillReleasesRecorder() throws Exception {
		start(true);
		click(R.id.btnRecord);
		ShadowMediaRecorder recorder = Shadow.extract(field("m_Recorder"));
		click(R.id.btnRecord);
		// Even though stop() threw, the recorder is released and the field cleared.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertNull(field("m_Recorder"));
		assertEquals(" ", text(R.id.tvAction2));
	}

	// Rotating or leaving the app ends the fragment
	@Test
	public void closingReleasesRecorderAndPlayerAndStopsTimer() throws Exception {
		recording("note.3gp", 5000);
		start(true);
		click(R.id.btnRecord);
		ShadowMediaRecorder recorder = Shadow.extract(field("m_Recorder"));
		// Recreating destroys the fragment, which must release the recorder it was recording with.
		controller.recreate();
		idle(500);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		activity = controller.get();
		tap(0);
		click(R.id.btnPlay);
		ShadowMediaPlayer player = shadowOf((MediaPlayer) field("m_Player"));
		activity.onBackPressed();
		// Back press, then the rest of the lifecycle down to destroy, must take the player to its
		// END state.
		controller.pause().stop().destroy();
		idle(500);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void stopEndsRecordingAndPlayback() throws Exception {
		recording("note.3gp", 5000);
		start(true);
		click(R.id.btnRecord);
		ShadowMediaRecorder recorder = Shadow.extract(field("m_Recorder"));
		click(R.id.btnStop);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(" ", text(R.id.tvAction2));

		tap(0);
		click(R.id.btnPlay);
		assertEquals(" Playing", text(R.id.tvAction2));
		click(R.id.btnStop);
		assertEquals(" ", text(R.id.tvAction2));
		assertNull(field("m_Player"));
		click(R.id.btnPause); // nothing left to pause
		assertEquals(" ", text(R.id.tvAction2));
	}

	@Test
	public void tapChoosesRecordingAndPlayPlaysItToItsEnd() throws Exception {
		recording("a.3gp", 1000);
		recording("b.3gp", 2000);
		start(true);
		// The list order is not assumed, so b's position is looked up first.
		int b = list().getItemAtPosition(0).equals("b.3gp") ? 0 : 1;
		tap(b);
		assertEquals(" b.3gp", text(R.id.tvName2));
		click(R.id.btnPlay);
		assertEquals(" Playing", text(R.id.tvAction2));
		assertEquals(" 00:00:00", text(R.id.tvLength2));
		// Duration is 2000 ms: after 1500 ms playback is still running; after 2100 ms completion
		// has fired and cleared the player.
		idle(1500);
		assertEquals(" Playing", text(R.id.tvAction2));
		idle(600);
		assertEquals(" ", text(R.id.tvAction2));
		assertNull(field("m_Player"));
	}

	@Test
	public void playWithoutFileOrOfUnplayableFileDoesNothing() throws Exception {
		File empty = new File(dir, "empty.3gp");
		empty.createNewFile();
		// Makes preparing this file fail, as it would for a file holding no audio.
		ShadowMediaPlayer.addException(DataSource.toDataSource(empty.getAbsolutePath()), new IOException("Prepare failed"));
		start(true);
		click(R.id.btnPlay);
		// With no file chosen, play does not even write the status; " " would mean it had run and
		// ended.
		assertEquals("", text(R.id.tvAction2));
		assertEquals("", text(R.id.tvLength2));

		tap(0);
		// The empty file is chosen, but its prepare fails, so nothing plays and no length is
		// shown.
		click(R.id.btnPlay);
		idle(1000);
		assertEquals(" ", text(R.id.tvAction2));
		assertEquals("", text(R.id.tvLength2));
		assertNull(field("m_Player"));
	}

	@Test
	public void pauseKeepsPositionAndSecondPressResumes() throws Exception {
		recording("note.3gp", 3000);
		start(true);
		tap(0);
		click(R.id.btnPlay);
		idle(1000);
		// Duration 3000: pausing at 1000 ms keeps that position through the 5000 ms wait. After
		// resuming, 1900 ms more makes 2900 and it still plays; 200 ms more makes 3100 and it has
		// ended.
		click(R.id.btnPause);
		assertEquals(" Paused playing", text(R.id.tvAction2));
		idle(5000);
		assertEquals(" Paused playing", text(R.id.tvAction2));
		click(R.id.btnPause);
		assertEquals(" Playing", text(R.id.tvAction2));
		idle(1900);
		assertEquals(" Playing", text(R.id.tvAction2));
		idle(200);
		assertEquals(" ", text(R.id.tvAction2));
	}

	// The fragment's timer reads real time
	@Test
	public void lengthCountsWhileRecordingAndStopsOnStop() throws Exception {
		start(true);
		click(R.id.btnRecord);
		// A real sleep, because the timer reads real time; 1100 ms makes at least one second
		// certain, and idle(100) runs the posted tick.
		Thread.sleep(1100);
		idle(100);
		String length = text(R.id.tvLength2);
		assertTrue(length, length.matches(" 00:00:0[1-9]"));
		click(R.id.btnStop);
		// Another real second with the recorder stopped must leave the length unchanged.
		Thread.sleep(1000);
		idle(100);
		assertEquals(length, text(R.id.tvLength2));
	}

	@Test
	public void sendAttachesRecordingToMail() throws Exception {
		File file = recording("note.3gp", 1000);
		start(true);
		longPress(0, 0);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(activity.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.mail_body), mail.getStringExtra(Intent.EXTRA_TEXT));
		// The recording is attached as a file Uri of its path.
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sendAndDeleteOfMissingFileShowErrors() throws Exception {
		File file = recording("gone.3gp", 1000);
		start(true);
		// Deleted after start, so the list still shows the entry while the file is gone.
		file.delete();
		longPress(0, 0);
		assertEquals(activity.getString(R.string.error_send), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		longPress(0, 2);
		assertEquals(activity.getString(R.string.error_delete), ShadowToast.getTextOfLatestToast());
		// no confirmation follows: the latest dialog is still the context menu, titled with the name
		assertEquals("gone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void renameGivesNewNameAndCancelKeepsOld() throws Exception {
		File file = recording("old.3gp", 1000);
		start(true);
		longPress(0, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.exists());

		longPress(0, 1);
		// The rename dialog's view is the input field; the name is typed without an extension, and
		// the renamed file gets .3gp.
		EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		input.setText("new");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertTrue(new File(dir, "new.3gp").exists());
		assertEquals(1, list().getCount());
		assertEquals("new.3gp", list().getItemAtPosition(0));
	}

	@Test
	public void deleteRemovesFileAfterConfirmation() throws Exception {
		File file = recording("note.3gp", 1000);
		start(true);
		longPress(0, 2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(0, list().getCount());
		// The toast names the deleted file with its extension.
		assertEquals("Deleted file note.3gp", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuItemOpensImprint() {
		start(true);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragmentmIpressum.class.getName(), intent.getComponent().getClassName());
		FragmentmIpressum imprint = Robolectric.buildActivity(FragmentmIpressum.class, intent).setup().get();
		ViewGroup content = (ViewGroup) imprint.findViewById(android.R.id.content);
		// The imprint layout's first content child shows the imprint_text string.
		assertEquals(imprint.getString(R.string.imprint_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void backFinishes() {
		start(true);
		activity.onBackPressed();
		// Back press finishes the activity at once, with no dialog first.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerFallsBackToAppBrainAndSwapsBackWhenAmazonLoads() {
		start(true);
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adContainer);
		// The stub's Amazon load always fails, so after start the container holds only the
		// AppBrain fallback.
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AppBrainBanner);

		// A loaded Amazon ad, with a lambda standing in for its properties, replaces the fallback
		// with the Amazon layout.
		fragment().new AmazonAdListener().onAdLoaded(null, () -> "banner");
		assertEquals(1, ads.getChildCount());
		AdLayout amazon = (AdLayout) ads.getChildAt(0);

		// A new load fails again once idle(0) runs the stub's posted callback. The AppBrain banner
		// returns, and the Amazon layout is detached, not merely hidden.
		fragment().loadAd();
		idle(0);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AppBrainBanner);
		assertNull(amazon.getParent());
	}
}
