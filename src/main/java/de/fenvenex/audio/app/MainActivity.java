package de.fenvenex.audio.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On recreation, the fragment manager restores the fragment itself, so it is only added on
		// a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
		AppBrain.init(this);
		AppBrain.getAds();

	}
	
	@Override
	public void onBackPressed() {
		
		// The interstitial is requested before the activity finishes.
		AppBrain.getAds().showInterstitial(this);
		finish();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		boolean returnValue = true;
		switch (id) {
		
		case R.id.action_settings:
			
			// Start activity
			Intent intent = new Intent(getApplicationContext(), FragmentmIpressum.class);
			startActivity(intent);
			break;
		
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		
		return returnValue;
		
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		
		private String m_strPath;
		private String m_strFilename;
		private String m_URI;
		private boolean m_bRecording = false;
		private boolean m_bPlaying = false;
		private boolean m_bPaused = false;
		private boolean m_bWaveRecording = false;
		private MediaPlayer m_Player = null;
		private MediaRecorder m_Recorder = null;
		private int m_iAudioSource = MediaRecorder.AudioSource.DEFAULT;
		private int m_iOutputFormat = MediaRecorder.OutputFormat.THREE_GPP;
		private int m_iAudioEncoder = MediaRecorder.AudioEncoder.AMR_WB;
		private AudioRecord m_WRecorder = null;
		private int m_iBufferSize = 0;
		private Thread m_recordingThread = null;
		private static final int RECORDER_BPP = 16;
		private static final String RECORDER_FILE_EXT_WAV = ".wav";
		private static final String RECORDER_TEMP_FILE = "audiorecordtest.raw";
		private static final String RECORDER_FILE_EXT_3GP = ".3gp";
		private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
		private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
		private static final int RECORDER_SAMPLERATE = 44100;
		private ArrayList<String> audioFiles = new ArrayList<String>();
		private ArrayAdapter<String> adapter = null;
		private static final String LOG_TAG = "AudioRecordTest";
		private static final String AMAZON_LOG_TAG = "AmazonAd";
		private static final String INTERSTITIAL_LOG_TAG = "InterstitialAdSample";
		
		private String seconds;
		private String minutes;
		private String hours;
		private int iPlayposition;
		private long elapsedTime;
		private long startTime;
		private long secs;
		private long mins;
		private long hrs;
		
		private Handler mHandler = new Handler();
		private final int REFRESH_RATE = 100;
		
		// GUI
		private View rootView;
		final int CONTEXT_MENU_SEND = 1;
		final int CONTEXT_MENU_RENAME = 2;
		final int CONTEXT_MENU_DELETE = 3;
		
		private InterstitialAd interstitialAd;
		
		// Amazon Ads
		private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";
		private AdLayout amazonAdView;  // Amazon Ad variable
		private AppBrainBanner appbrainAdView;  // AppBrain Ad variable
		private boolean isAmazonAdEnabled;  // Set to true if Amazon Ad is being displayed, false if AppBrain Ad is being displayed.
		private ViewGroup adContainer;
		private AdLayout adView; // use AdLayout to display the ad
		
		

		
		/**
		 * Creates the storage folder up front and points m_URI at a default file, so play works
		 * before any recording is made.
		 */
		public PlaceholderFragment() {
			
			// Set path variable     
			m_strPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()+"/VoiceNotice/";
			File tempPath = new File(m_strPath);
			if(!tempPath.exists()) {
			    tempPath.mkdirs();
			}
			// Set filename variable    
			m_strFilename = "audiorecordtest";
			// Set URI variable
			m_URI = m_strPath+m_strFilename+RECORDER_FILE_EXT_3GP;
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			
			rootView = inflater.inflate(R.layout.fragment_main, container, false);
			
			ImageButton btnRecord = (ImageButton) rootView.findViewById(R.id.btnRecord);
			btnRecord.setOnClickListener(mGlobal_OnClickListener);
			
			ImageButton btnStop = (ImageButton) rootView.findViewById(R.id.btnStop);
			btnStop.setOnClickListener(mGlobal_OnClickListener);
			
			ImageButton btnPlay = (ImageButton) rootView.findViewById(R.id.btnPlay);
			btnPlay.setOnClickListener(mGlobal_OnClickListener);
			
			ImageButton btnPause = (ImageButton) rootView.findViewById(R.id.btnPause);
			btnPause.setOnClickListener(mGlobal_OnClickListener);
			
			// Recording is disabled on devices that report no microphone.
			if(!hasMicrophone()) {
				btnRecord.setEnabled(false);
			} else {
				btnRecord.setEnabled(true);
			}	
			
			listFiles();
			
			ListView lvFilelist = (ListView) rootView.findViewById(R.id.lvFilelist);
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, audioFiles);
			lvFilelist.setAdapter(adapter);
			lvFilelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					String strItem = ((TextView)view).getText().toString();
					m_strFilename = strItem;
					// List entries already include their extension, so the name is appended as-is,
					// unlike setNewFilename(), which adds one.
					m_URI = m_strPath+m_strFilename;
					setInfo(view, "");
				}
				
			});
			registerForContextMenu(lvFilelist);
			
			// Amazon Ads
			AdRegistration.setAppKey(APP_KEY);
			amazonAdView = new AdLayout(getActivity(), AdSize.SIZE_320x50); // Create an ad that shows up as a 320x50
			amazonAdView.setListener(new AmazonAdListener());  // Set the listener to use the listener methods below
			
			// AppBrain Ads
			AppBrain.initApp(getActivity());  // Initialize AppBrain.
			appbrainAdView = new AppBrainBanner(getActivity());  // Create an AppBrain ad (will be displayed if Amazon Ad fails).
			
			// Container for the ad. We will be swapping in different ad views into this container.
			adContainer = (ViewGroup)rootView.findViewById(R.id.adContainer);
			
			// Initially we attempt to load an Amazon Ad.
			isAmazonAdEnabled = true;
			// The Amazon banner is tried first; AmazonAdListener swaps in the AppBrain banner if
			// it fails to load.
			adContainer.addView(amazonAdView);
			amazonAdView.loadAd(new AdTargetingOptions());  // Request the ad
			
			
			
			return rootView;
		}
		
		@Override
		public void onDestroy() {
			// A recording or playback ends with the fragment, and so does the timer, whose
			// ticks would otherwise reach a detached fragment.
			stopTime(rootView);
			stopRecording();
			stopPlaying();
			super.onDestroy();
		}
		
		public void loadAd(){
			
			amazonAdView.loadAd(); // load an ad
			
		}
		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// m_URI is set here so the send, rename and delete handlers act on the long-pressed
			// entry.
			m_strFilename = audioFiles.get(info.position);
			m_URI = m_strPath+m_strFilename;
			String strName = m_strFilename;
			// The header drops the last four characters, assuming a four-character extension such
			// as ".3gp" or ".wav"; a name shorter than four characters throws here.
			strName = strName.substring(0, (strName.length() - 4));
			menu.setHeaderTitle(strName);
			setInfo(rootView, "");
			menu.add(0, CONTEXT_MENU_SEND, 0, getResources().getString(R.string.ctxmenu_send));
			menu.add(0, CONTEXT_MENU_RENAME, 0, getResources().getString(R.string.ctxmenu_rename));
			menu.add(0, CONTEXT_MENU_DELETE, 0, getResources().getString(R.string.ctxmenu_delete));
		}
		
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			
			boolean returnValue = true;
			
			switch (item.getItemId()) {

			case CONTEXT_MENU_SEND:
				
				Intent email = new Intent(Intent.ACTION_SEND);
				 email.setType("text/plain");
				 email .putExtra(Intent.EXTRA_EMAIL,new String[] {"email.example.com"});
				 email.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.mail_subject));   
				 email.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.mail_body));

				//find the file to send
				File file = new File(m_URI);
				// The recording is attached only if it exists and is readable; otherwise a toast
				// is shown and no send intent is started.
				if (file.exists() && file.canRead()) {
					Uri uri = Uri.fromFile(file);
					
					//add file as an extra
					email.putExtra(Intent.EXTRA_STREAM, uri);

					//Send it off
					startActivity(email);
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
				}
				 
			break;
				
			case CONTEXT_MENU_RENAME:
				
				final File fileRen = new File(m_URI);
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(getResources().getString(R.string.ctxmenu_rename));
				String strName = fileRen.getName();
				strName = strName.substring(0, (strName.length() - 4));
				alert.setMessage(getResources().getString(R.string.text_new_name)+" \""+strName+"\":");
				// Set an EditText view to get user input
				final EditText input = new EditText(getActivity());
				alert.setView(input);
				alert.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// Rename file
				File fileOld = new File(m_URI);
				// The new name always gets ".3gp", whatever the old file's extension was.
				File fileNew = new File(m_strPath, value+RECORDER_FILE_EXT_3GP); 
				fileOld.renameTo(fileNew);
				// Refresh list
				listFiles();
				setInfo(rootView, "Delete");
				adapter.notifyDataSetChanged();
				}
				});
				alert.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				}
				});
				alert.show();
				break;
				
			case CONTEXT_MENU_DELETE:
				File fileDel = new File(m_URI);
				// The confirmation is only offered for an existing, readable file; otherwise an
				// error toast is shown.
				if (fileDel.exists() && fileDel.canRead()) {
					AlertDialog.Builder delAlert = new AlertDialog.Builder(getActivity());
					delAlert.setTitle(getResources().getString(R.string.ctxmenu_delete));
					String strDelName = fileDel.getName();
					strDelName = strDelName.substring(0, (strDelName.length() - 4));
					delAlert.setMessage("Delete \""+strDelName+"\"?");
					delAlert.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Delete file
						File fileDel = new File(m_URI);
						fileDel.delete();
						// Refresh list
						listFiles();
						adapter.notifyDataSetChanged();
						setInfo(rootView, "Delete");
						Toast.makeText(getActivity(), "Deleted file "+fileDel.getName(), Toast.LENGTH_SHORT).show();
					}
					});
					delAlert.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
					}
					});
					delAlert.show();
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.error_delete), Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
					
			}
			
			return returnValue;
		}	
		
		final View.OnClickListener mGlobal_OnClickListener = new View.OnClickListener() {

			public void onClick(final View view) {
				
				switch(view.getId()) {
				
				case R.id.btnRecord:
					
					// Playback is stopped first so the player and the recorder never run at the
					// same time.
					if(m_bPlaying){
						stopPlaying();
					}
					
			        // The record button toggles: one press starts a recording, the next press
			        // stops it.
			        if(!m_bRecording){

						// Set filename
						setNewFilename();
						setInfo(view, "Recording");
						// Set timer start
						PlaceholderFragment.this.startTime(view);
						
						if(!m_bWaveRecording) {
							startRecording();
						} else {
							startWaveRecording();
						}	     
			        }else {
			        	PlaceholderFragment.this.stopTime(view);
			        	setInfo(view, "");
						if(!m_bWaveRecording) {
							stopRecording();
						} else {
							stopWaveRecording();
						}
			        }        
					break;
					
				case R.id.btnStop:
					// Stop recording
					if(m_bRecording) {
			        	PlaceholderFragment.this.stopTime(view);
			        	setInfo(view, "Stop recording...");
						if(!m_bWaveRecording) {
							stopRecording();
						} else {
							stopWaveRecording();
						}
						setInfo(view, "");
					}
					// Stop playing
					if(m_bPlaying){
						PlaceholderFragment.this.stopTime(view);
						setInfo(view, "");
						stopPlaying();
					}      			
					break;
					
				case R.id.btnPlay:
					// Check if file exists
					File file = new File(m_URI);
					// Play File
					if(file.exists()){
						if(m_bRecording) {
							// Stop recording
							stopRecording();
						}
						// Start new playback
						if(!m_bPlaying){
							startTime(view);
							setInfo(view, "Playing");
							startPlaying();
						}
						// A file that could not be prepared leaves no player
						if(m_Player == null) {
							break;
						}
						// Stop playing and reset if playback is done
						m_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							public void onCompletion(MediaPlayer mPlayer) {
				        	PlaceholderFragment.this.setInfo(view, "");
				        	PlaceholderFragment.this.stopPlaying();
				        	PlaceholderFragment.this.stopTime(view);
								}
							});						
					}
					break;
					
				case R.id.btnPause:
					// Pause playing
					if(m_bPlaying && !m_bPaused) {
						PlaceholderFragment.this.setInfo(view, "Paused playing");
						m_bPaused = true;
						m_Player.pause();
						PlaceholderFragment.this.stopTime(view);	
						// The position is saved so that resuming seeks back to it before start().
						iPlayposition = m_Player.getCurrentPosition();
					} else if (m_bPlaying && m_bPaused) {
						// Continue playing
						PlaceholderFragment.this.startTime(view);
						m_bPaused = false;
						PlaceholderFragment.this.setInfo(view, "Playing");
						m_Player.seekTo(iPlayposition);
						m_Player.start();
					}
					break;
				
				default:				
					break;
				
				}
			
			}
			
		};

		private void startTime (View view){
			if (m_bPaused) {
				// Timer paused set startTime to last known time
				startTime = System.currentTimeMillis()	- elapsedTime;
			} else {
				// Timer started set starttime to current time
				startTime = System.currentTimeMillis();
			}
			// Any queued tick is removed before a new one is posted, so only one self-reposting
			// timer chain runs; two chains would update the display twice as often.
			mHandler.removeCallbacks(startTimer);
			mHandler.postDelayed(startTimer, 0);		  
		}
		
		private void stopTime (View view){
			// Only the queued tick is removed; elapsedTime keeps its value so that startTime() can
			// resume from it while paused.
			mHandler.removeCallbacks(startTimer);
		}
		
		private Runnable startTimer = new Runnable() {
			@Override
			public void run() {
				elapsedTime = System.currentTimeMillis() - startTime;
				updateTimer(elapsedTime);

				// Update every 100 milliseconds
				mHandler.postDelayed(this, REFRESH_RATE);
			}
		};		  
		
		private void updateTimer(float time) {

			// For example, 3723500 ms gives 3723 s, 62 min and 1 h; after the modulo steps this
			// shows " 01:02:03". Hours are never wrapped, so 100 or more hours show three digits.
			secs = (long) (time / 1000);
			mins = (long) ((time / 1000) / 60);
			hrs = (long) (((time / 1000) / 60) / 60);

			/* Convert the seconds to String and format to ensure it has
			a leading zero when required*/
			secs = secs % 60;
			seconds = String.valueOf(secs);
			if (secs == 0) {
				seconds = "00";
			}
			if (secs < 10 && secs > 0) {
				seconds = "0" + seconds;
			}

			/* Convert the minutes to String and format the String */
			mins = mins % 60;
			minutes = String.valueOf(mins);
			if (mins == 0) {
				minutes = "00";
			}
			if (mins < 10 && mins > 0) {
				minutes = "0" + minutes;
			}

			/* Convert the hours to String and format the String */
			hours = String.valueOf(hrs);
			if (hrs == 0) {
				hours = "00";
			}
			if (hrs < 10 && hrs > 0) {
				hours = "0" + hours;
			}

			// Setting the time value
			TextView tvTime = (TextView) getActivity().findViewById(R.id.tvLength2);
			tvTime.setText(" " + hours + ":" + minutes + ":" + seconds);
		}
		
		private void listFiles() {
			// The list is cleared and refilled in place because the adapter holds this same list
			// object; after a refill, notifyDataSetChanged shows the new names, but a new list
			// object would leave the adapter showing the old one.
			audioFiles.clear();
			File filesDir = new File(m_strPath);  // get the actual file
			// listFiles() returns null when the directory is missing or unreadable; the null
			// access below is then caught, length stays 0, and the list ends up empty.
			File [] filesList = filesDir.listFiles();  // get all the files in a directory
			int length = 0;
			try {
				length = filesList.length;  // get the lenght of the file array
			}catch (Exception e) {
				Log.e(LOG_TAG, "Error: " + e.getMessage());
			}
			Log.d("Info", "fileList: "+length);
			for (int i=0; i < length; i++) {
				// Only regular files are listed, so subdirectories such as the one
				// getTempFilename() creates, which holds the raw temp file, never show up.
				if (filesList[i].isFile()) {
					audioFiles.add(filesList[i].getName()); // add the filename to the list
				}
			}
		}
	
		protected boolean hasMicrophone() {
			PackageManager pmanager = getActivity().getPackageManager();
			if (pmanager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
				return true;
			} else {
				return false;
			}
		}
		
		private void setInfo(View view, String strAction) {
			
	    	TextView tvAction = (TextView)view.getRootView().findViewById(R.id.tvAction2);
	    	TextView tvTime = (TextView)view.getRootView().findViewById(R.id.tvLength2);
	    	TextView tvName = (TextView)view.getRootView().findViewById(R.id.tvName2);	    	
	    	// "Delete" is a marker value: it clears the time and name fields but leaves the action
	    	// text as it was.
	    	if (strAction.contentEquals("Delete")) {
	    		tvTime.setText("");
				tvName.setText("");
	    	} else {
		    	tvAction.setText(" "+strAction);
				tvName.setText(" "+m_strFilename);
			}
		}
		
		private void setNewFilename() {
			Time now = new Time(Time.getCurrentTimezone());
			now.setToNow();
			// The fields are not zero-padded and Time.month runs 0 to 11; for example, 9:05:03
			// ends in "_9-5-3". The recorders read m_URI, so this must run before recording
			// starts.
			m_strFilename = "Record_"+now.year+"-"+now.month+"-"+now.monthDay+"_"+now.hour+"-"+now.minute+"-"+now.second;
			// The extension follows the recording mode, so the file name and its container always
			// match.
			if(m_bWaveRecording) {
				m_URI = m_strPath+m_strFilename+RECORDER_FILE_EXT_WAV;
			} else {
				m_URI = m_strPath+m_strFilename+RECORDER_FILE_EXT_3GP;
			}
		}
		
		private void startRecording() {
			Log.d(LOG_TAG, "URI: "+m_URI);
			// Initialize the MediaRecorder object to start writing to file
			m_Recorder = new MediaRecorder();   
			// MediaRecorder requires this order: the source before the output format, the output
			// file and encoder after it, and prepare() before start().
			m_Recorder.setAudioSource(m_iAudioSource);
			m_Recorder.setOutputFormat(m_iOutputFormat);
			m_Recorder.setOutputFile(m_URI);
			m_Recorder.setAudioEncoder(m_iAudioEncoder);
			// Prepare the MediaRecorder
			try {
				m_Recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// An unprepared recorder can't start: it is released, and the timer and the
				// action that the record button set are cleared.
				m_Recorder.release();
				m_Recorder = null;
				stopTime(rootView);
				setInfo(rootView, "");
			}   		
			// Start recording
			if(m_Recorder != null){
				m_bRecording = true;
				m_Recorder.start();
			} 		
		}
		
		private void startWaveRecording () {
			// Delete old temp file
			deleteTempFile();
			// Start recording
			m_bRecording = true;
			// Create a new AudioRecord instance
			m_WRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_BPP, RECORDER_AUDIO_ENCODING, m_iBufferSize);
			// Start Recording
			int iState = m_WRecorder.getState();
			if(iState == AudioRecord.STATE_INITIALIZED) {
				m_WRecorder.startRecording();
			}
			// Create and run thread for recording
			m_recordingThread = new Thread(new Runnable() {

				public void run() {
					writeAudioDataToFile();
				}
				
			}, "Voice notice Thread");
			m_recordingThread.start();
		}
		
		private String getFilename() {
			return m_URI;
		}

		private String getTempFilename() {
			File file = new File(m_strPath, "VoiceNotice");
			if(!file.exists()){
				file.mkdirs();
			}
			return m_strPath+"VoiceNotice/"+RECORDER_TEMP_FILE;
		}
		
		private void writeAudioDataToFile() {
			// Buffer
			byte data[] = new byte[m_iBufferSize];
			// File output stream to get temporary file
			String strTempFilename = getTempFilename();
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(strTempFilename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Write data to file
			if(os != null) {
				// The file is closed once the loop ends, after the stop button has cleared
				// m_bRecording.
				while (m_bRecording) {				
					// Get audio data
					int iRead = m_WRecorder.read(data, 0, m_iBufferSize);
					// Write data to file
					if(AudioRecord.ERROR_INVALID_OPERATION != iRead) {
						try {
							// Write data to file
							os.write(data);
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					// Close file
					os.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		private byte[] short2byte(short[] sData) {
			
			int shortArrsize = sData.length;
	        byte[] bytes = new byte[shortArrsize * 2];
	        for (int i = 0; i < shortArrsize; i++) {
	            bytes[i * 2] = (byte) (sData[i] & 0xff);
	            bytes[i * 2 + 1] = (byte) (sData[i] >> 8);
	            sData[i] = 0;
	        }
	        return bytes;
		    
		}

		private void stopWaveRecording() {
			
			// Stop audio recording
			if(m_WRecorder != null){
				int iState = m_WRecorder.getState();
				if(AudioRecord.STATE_INITIALIZED == iState) {
					m_WRecorder.stop();
				}
				m_WRecorder.release();
				m_WRecorder = null;
				m_recordingThread = null;
			}
			// Clearing the flag lets the writer thread leave its loop; only then is the raw temp
			// file copied into the .wav file, with the header in front.
			m_bRecording = false;
			// Copy the data from temporary file to file with RIFF header
			copyRawToWave(getTempFilename(), getFilename());
			// List filesin List View
			listFiles();
			adapter.notifyDataSetChanged();
			
		}
	
		private void copyRawToWave(String inFile, String outFile) {
			
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			long lSampleRate = RECORDER_SAMPLERATE;
			int iChannels = 2;
			long lByteRate = RECORDER_BPP * RECORDER_SAMPLERATE * iChannels/8;
			long lTotalDataLen = 0;
			long lTotalAudioLen = 0;
			// Buffer
			byte data[] = new byte[m_iBufferSize];

			try {
				inStream = new FileInputStream(inFile);
				outStream = new FileOutputStream(outFile);
				lTotalAudioLen = inStream.getChannel().size();
				// The RIFF size field counts every byte after its own first 8 header bytes, and
				// the header is 44 bytes, so 44 - 8 = 36 is added to the audio length; for
				// example, 88200 audio bytes give 88236.
				lTotalDataLen = lTotalAudioLen + 36;

				writeWaveFileHeader(outStream, lTotalAudioLen, lTotalDataLen, lSampleRate, iChannels, lByteRate);

				while (inStream.read(data) != -1) {
					outStream.write(data);
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}

		private void writeWaveFileHeader(FileOutputStream outputStream, long lTotalAudioLen, long lTotalDataLen, long lSampleRate,
				int iChannels, long lByteRate) throws IOException {

			byte ioHeader[] = new byte[44];
			// Header data array
			ioHeader[0] = 'R'; // RIFF/WAVE header
			ioHeader[1] = 'I';
			ioHeader[2] = 'F';
			ioHeader[3] = 'F';
			// Multi-byte header fields are written little-endian, low byte first; for example,
			// 44100 (0xAC44) becomes the bytes 0x44, 0xAC, 0x00, 0x00.
			ioHeader[4] = (byte) (lTotalDataLen & 0xff);
			ioHeader[5] = (byte) ((lTotalDataLen >> 8) & 0xff);
			ioHeader[6] = (byte) ((lTotalDataLen >> 16) & 0xff);
			ioHeader[7] = (byte) ((lTotalDataLen >> 24) & 0xff);
			ioHeader[8] = 'W';
			ioHeader[9] = 'A';
			ioHeader[10] = 'V';
			ioHeader[11] = 'E';
			ioHeader[12] = 'f'; // 'fmt ' header
			ioHeader[13] = 'm';
			ioHeader[14] = 't';
			ioHeader[15] = ' ';
			ioHeader[16] = 16; // 4 bytes: size of 'fmt ' header
			ioHeader[17] = 0;
			ioHeader[18] = 0;
			ioHeader[19] = 0;
			ioHeader[20] = 1; // format = 1 for pcm
			ioHeader[21] = 0;
			ioHeader[22] = (byte) iChannels;
			ioHeader[23] = 0;
			ioHeader[24] = (byte) (lSampleRate & 0xff);
			ioHeader[25] = (byte) ((lSampleRate >> 8) & 0xff);
			ioHeader[26] = (byte) ((lSampleRate >> 16) & 0xff);
			ioHeader[27] = (byte) ((lSampleRate >> 24) & 0xff);
			ioHeader[28] = (byte) (lByteRate & 0xff);
			ioHeader[29] = (byte) ((lByteRate >> 8) & 0xff);
			ioHeader[30] = (byte) ((lByteRate >> 16) & 0xff);
			ioHeader[31] = (byte) ((lByteRate >> 24) & 0xff);
			ioHeader[32] = (byte) ((RECORDER_CHANNELS / 8) * iChannels); // block align
			ioHeader[33] = 0;
			ioHeader[34] = RECORDER_BPP; // bits per sample
			ioHeader[35] = 0;
			ioHeader[36] = 'd';
			ioHeader[37] = 'a';
			ioHeader[38] = 't';
			ioHeader[39] = 'a';
			ioHeader[40] = (byte) (lTotalAudioLen & 0xff);
			ioHeader[41] = (byte) ((lTotalAudioLen >> 8) & 0xff);
			ioHeader[42] = (byte) ((lTotalAudioLen >> 16) & 0xff);
			ioHeader[43] = (byte) ((lTotalAudioLen >> 24) & 0xff);

			outputStream.write(ioHeader, 0, 44);
		}
		
		private void deleteTempFile() {
			// Delete the temp file
			String strTempFilename = getTempFilename();
			File file = new File(strTempFilename);
			file.delete(); 
		}
		
		private void stopRecording() {
			// Stop recording
			m_bRecording = false;
			// Stop and reset MediaRecorder
			if(m_Recorder != null){
				// The recorder is released and nulled so that the next recording builds a fresh
				// instance and a repeated stop skips this block.
				try {
					m_Recorder.stop();
				} catch (RuntimeException e) {
					// stop() throws when no audio data was captured, e.g. right after start()
					e.printStackTrace();
				}
				m_Recorder.release();
				m_Recorder = null;
			}
			// Refresh file list
			listFiles();
			adapter.notifyDataSetChanged();
		}
		
		private void startPlaying() {
			// Create new media player
	    	m_Player = new MediaPlayer();
	    	// Set data source and prepare
	    	try {
				m_Player.setDataSource(m_URI);
				m_Player.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// A file that can't be prepared is not played: the player is released, and the
				// timer and the action that the play button set are cleared.
				m_Player.release();
				m_Player = null;
				stopTime(rootView);
				setInfo(rootView, "");
			}	    	
	    	// Start playing
	    	if(m_Player != null){
		    	m_bPlaying = true;
		    	m_Player.start();
	    	}
		}
		
		private void stopPlaying() {
			// Stop playing
			m_bPlaying = false;
			// A stopped playback is no longer paused
			m_bPaused = false;
			// Release player
			if(m_Player != null){
				m_Player.stop();
				m_Player.release();
				m_Player = null;
			}
		}
		
		class AmazonAdListener extends DefaultAdListener {  // Listeners for the Ad container activity.
			

		    /**
		     * This event is called once an ad loads successfully.
		     */
		    @Override
		    public void onAdLoaded(Ad ad, AdProperties adProperties) {
		        Log.i(AMAZON_LOG_TAG, adProperties.getAdType().toString() + " ad loaded successfully.");
		        // Exactly one of the two ad views sits in the container at a time; the flag stops
		        // a view from being added twice, and adding a view that already has a parent
		        // throws IllegalStateException.
		        if(!isAmazonAdEnabled) {  // Swap back to the Amazon Ad if the AppBrain Ad is currently shown
		            isAmazonAdEnabled = true;
		            adContainer.removeView(appbrainAdView);
		            adContainer.addView(amazonAdView);
		        }
		    }

		   
		    @Override
		    public void onAdFailedToLoad(Ad ad, AdError error) {
		        Log.w(AMAZON_LOG_TAG, "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
		        // The AppBrain banner is only swapped in while the Amazon view is showing, so
		        // repeated failures do not add it again.
		        if(isAmazonAdEnabled) {  // Fall back to an AppBrain Ad only if Amazon Ad is currently enabled
		            isAmazonAdEnabled = false;
		            adContainer.removeView(amazonAdView);
		            adContainer.addView(appbrainAdView);
		            appbrainAdView.requestAd();
		        }
		    }

		   
		    @Override
		    public void onAdExpanded(Ad ad) {
		        Log.i(AMAZON_LOG_TAG, "Ad expanded.");
		    }


		    @Override
		    public void onAdCollapsed(Ad ad) {
		        Log.i(AMAZON_LOG_TAG, "Ad collapsed.");
		    }
		}
		
		
		
		
	}

}
