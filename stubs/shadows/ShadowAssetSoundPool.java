/*
 * Stand-in for the part of Android's SoundPool that Robolectric, the host the app runs in here,
 * lacks: loading a sample from an AssetFileDescriptor. Robolectric's own shadow leaves that load
 * to a native call that does nothing and never reports completion. This one reads the sample,
 * gives it its own sample id and reports it to the OnLoadCompleteListener on the main looper, as a
 * device does; it also keeps the streams stopped. Playing stays Robolectric's own.
 * Registered in src/test/resources/robolectric.properties.
 */
package shadows;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	@RealObject
	private SoundPool mPool;
	private final AtomicInteger mSampleIds = new AtomicInteger(1);
	private final List<Integer> mStopped = new ArrayList<Integer>();
	private SoundPool.OnLoadCompleteListener mListener;

	@Override
	@Implementation
	protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		super.setOnLoadCompleteListener(listener);
		mListener = listener;
	}

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		final int sampleId = mSampleIds.getAndIncrement();
		final int status = readable(afd) ? 0 : 1;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onLoadComplete(mPool, sampleId, status);
			}
		});
		return sampleId;
	}

	/** The descriptor stays open: it is the caller's, as on a device. */
	private static boolean readable(AssetFileDescriptor afd) {
		try {
			InputStream in = afd.createInputStream();
			return in.read(new byte[(int) afd.getLength()]) > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected void stop(int streamID) {
		mStopped.add(streamID);
	}

	/** The stream ids given to stop(), in order */
	public List<Integer> getStoppedStreams() {
		return mStopped;
	}
}
