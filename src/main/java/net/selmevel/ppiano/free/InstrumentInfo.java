/*
 * One instrument read from instruments.xml: its display name, the package whose assets hold its
 * sounds, an optional license URL, and four FrequencySoundLists that InstrumentsList fills by each
 * sound's type attribute.
 */
package net.selmevel.ppiano.free;

public class InstrumentInfo {
	private String name;
	private String packageName;
	private String licenseUrl;
	public InstrumentInfo(String packageName, String name) {
		this.packageName = packageName;
		this.name = name;
	}

	public void setLicenseUrl(String u) {
		licenseUrl = u;
	}
	/**
	 * Created eagerly, so the getters never return null, even for a list with no sounds.
	 */
	private FrequencySoundList attack = new FrequencySoundList(),
			decay   = new FrequencySoundList(),
			sustain = new FrequencySoundList(),
			release = new FrequencySoundList();
	
	public FrequencySoundList getAttackList() { return attack; }
	public FrequencySoundList getDecayList() { return decay; }
	public FrequencySoundList getSustainList() { return sustain; }
	public FrequencySoundList getReleaseList() { return release; }

	public String getName() { return name; }
	public String getPackageName() { return packageName; }
	public String getLicenseUrl() { return licenseUrl; }
}
