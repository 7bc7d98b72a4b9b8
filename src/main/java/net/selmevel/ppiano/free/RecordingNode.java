/*
 * One recorded event: its time from the start of recording, a channel id and a frequency, where 0
 * marks a release. Nodes are ordered by position only.
 */
package net.selmevel.ppiano.free;

import java.io.Serializable;

public class RecordingNode implements Comparable<RecordingNode>, Serializable {
	public long position;
	public long length;
	public int channel_id;
	public int frequency;
	public int compareTo(RecordingNode other){
		return other.position == position ? 0 : other.position < position ? 1 : -1;
	}
}
