/*
 * Records key presses and releases as nodes stamped in milliseconds from the first event, and
 * replays them on a background thread that sleeps between nodes. Channel ids seen while recording
 * are mapped to the channels the instrument returns during playback, so each release stops the
 * right sound. The flags are volatile because both the UI and the playback thread read them.
 * Looping repeats the pass until stop, and the end of playback resets the play button and redraws
 * the piano.
 */
package net.selmevel.ppiano.free;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class PianoRecorder {
	private volatile boolean mIsPlaying=false;
	private volatile boolean mIsLooping=false;
	private volatile boolean mIsRecording = false;
	/**
	 * Playback assumes ascending positions; a negative gap would make Thread.sleep throw
	 * IllegalArgumentException.
	 */
	private SortedArrayList<RecordingNode> mRecording;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> mChannelIdMap;
	private SoundListInstrument mInstrument;
	/**
	 * 0 means the clock has not started; recording starts it at the first event.
	 */
	private long mStartMillis;
	private Piano mPiano;
	public PianoRecorder(Piano p){
		mChannelIdMap = new HashMap<Integer, Integer>();
		mRecording = new SortedArrayList<RecordingNode>();
		mPiano = p;
		mInstrument = p.getInstrument();
	}
	
	public boolean isPlaying(){
		return mIsPlaying;
	}
	
	public boolean isLooping(){
		return mIsLooping;
	}
	
	public boolean isRecording(){
		return mIsRecording;
	}
	
	public long getPosition(){
		return (new Date()).getTime() - mStartMillis;
	}
	public void play(){
		if (!mIsPlaying){
			if (mIsRecording){
				stopRecording();
			}
			mIsPlaying = true;
			new Thread(new Runnable() {
				public void run() {
					// Each pass restarts the clock and works on a copy, so nodes recorded during
					// playback do not disturb iteration.
					while (isPlaying()){
						long lastPosition = 0;
						mStartMillis = (new Date()).getTime();
						RecordingNode[] nodesCopy = mRecording.toArray(new RecordingNode[mRecording.size()]);
						for (RecordingNode node : nodesCopy)
							try {
								// Sleeps for the gap from the previous node. For example, nodes at
								// 0, 250 and 600 sleep 0, 250 and 350.
								Thread.sleep(node.position - lastPosition);
								lastPosition = node.position;
								playNode(node);
								if (!isPlaying())
									return;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						// Without looping, stop clears mIsPlaying so the while loop exits after
						// this pass.
						if (!isLooping()){
							stop();
						}
					}
					mPiano.getPlayBtn().resetImage();
					mPiano.redraw();
					mStartMillis = 0;
				}
			}).start();
		}
	}
	
	public void loop(){
		mIsLooping = true;
	}
	
	public synchronized void stop(){
		mIsPlaying = false;
		mIsLooping = false;
		mChannelIdMap.clear();
		if (isRecording()){
			stopRecording();
		}
	}
	
	/**
	 * While playing, existing nodes and the running clock are kept, so new events are timed
	 * against the playback pass. Otherwise the track is cleared and the first event starts at 0.
	 */
	public void startRecording(){
		mIsRecording = true;
		if (!mIsPlaying){
			mRecording.clear();
			mStartMillis = 0;
		}
		
	}
	public void stopRecording(){
		if (isRecording()){
			// An up event with channel -1 is ignored by playNode, so it only marks the track's end
			// time and sets where a loop restarts.
			recordEventUp(-1);
			mIsRecording = false;
			mPiano.getRecordButton().resetImage();
			mPiano.redraw();
		}
	}
	
	private synchronized void playNode(RecordingNode n){
		Integer channelId;
		Log.d("EJTH","Playing node: "+n.frequency+" "+n.channel_id);
		// A frequency above 0 starts a sound; 0 is a release that stops the mapped channel.
		if (n.channel_id != -1){
			try{
				if (n.frequency > 0){
					channelId = mInstrument.playFreq(n.frequency);
					mChannelIdMap.put(n.channel_id, channelId);
				}else{
					channelId = mChannelIdMap.get(n.channel_id);
					mInstrument.stopChannel(channelId);
					mChannelIdMap.remove(n.channel_id);
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}
			
		}
	}
	
	public void recordEventDown(int freq, int channelId){
		if (mIsRecording){
			if (mStartMillis==0){
				mStartMillis = (new Date()).getTime();
			}
			// For example, a press 1.5 s after the first event is stored with position 1500.
			long millis = (new Date()).getTime()-mStartMillis;
			RecordingNode n = new RecordingNode();
			n.channel_id = channelId;
			n.frequency = freq;
			n.position = millis;
			mRecording.add(n);
			Log.d("EJTH","Recorded node: "+n.frequency+" "+n.channel_id+" "+n.position);
		}
			
	}
	
	public void recordEventUp(int channelId){
		if (mIsRecording){
			// Start the clock here too, so an event before any key press isn't stamped with the absolute time
			if (mStartMillis==0){
				mStartMillis = (new Date()).getTime();
			}
			long millis = (new Date()).getTime()-mStartMillis;
			RecordingNode n = new RecordingNode();
			n.channel_id = channelId;
			n.frequency = 0;
			n.position = millis;
			mRecording.add(n);
			Log.d("EJTH","Recorded node: "+n.frequency+" "+n.channel_id+" "+n.position);
		}
	}
	
	public void loadTrack(RecordingNode[] nodes){
		// Appends to the current track without clearing it.
		mRecording.addAll(Arrays.asList(nodes));
	}
	
	public RecordingNode[] getSerializable(){
		return mRecording.toArray(new RecordingNode[mRecording.size()]);
	}
}
