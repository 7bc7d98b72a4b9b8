package net.selmevel.ppiano.free;

/**
 * Callback implementation for Instruments
 */
public interface PInstrument 
{
	
	/** 
	 * Play a frequency and return a stream id
	 * @param note Note offset of the key to play, the Nth key of the instrument to be played
	 * @return stream id that can be used to stop the sound
	 */
	public int playFreq(int note);
	
	
	/**
	 * Stop a specific stream id.
	 * @param id Implementation specific stream ID
	 */
	public void stopChannel(int id);
	
	
	/**
	 * This is callback to the initialization of a key.
	 * @param freq Frequency of the key
	 */
	public void cacheFreq(int freq);
	
	
	/**
	 * Destroy this instrument and release what it holds.
	 */
	public void destroy();
}
