/*
 * Builds the instrument list by reading instruments.xml from a package's assets and turning each
 * instrument element into an InstrumentInfo with its sound lists filled. A name-to-index map lets
 * callers fetch instruments by name, and getCharSequenceArray gives the names in list order for
 * pickers. getInstance builds one shared instance from the first Context it gets; later contexts
 * are ignored.
 */
package net.selmevel.ppiano.free;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstrumentsList {
	Context context;
	/**
	 * Maps an instrument name to its index in instruments; a repeated name points at the latest
	 * entry, while both entries stay in the list.
	 */
	Map<String, Integer> instrumentIdMap;
	List<InstrumentInfo> instruments;
	public static InstrumentsList getInstance(Context context) {
		if (ins == null) {
			ins = new InstrumentsList(context);
		}
		return ins;
	}
	public InstrumentsList(Context context) {
		this.context = context;
		instruments = new ArrayList<InstrumentInfo>();
		instrumentIdMap = new HashMap<String, Integer>();

		loadInstrumentsFromPackage("net.selmevel.ppiano.free");
	}

	public Integer getIndexByStringId(String string) {
		return instrumentIdMap.get(string);
	}

	public InstrumentInfo getItem(int i) {
		return instruments.get(i);
	}
	
	/**
	 * The name must have been loaded: an unknown name makes getIndexByStringId return null, and
	 * unboxing that into getItem's int throws NullPointerException.
	 */
	public InstrumentInfo getItemByName(String s) {
		return getItem(getIndexByStringId(s));
	}

	public void loadInstrumentsFromPackage(String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// The named package must be installed; its resources give access to its assets.
			Resources r = pm.getResourcesForApplication(packageName);
			InputStream xmlStream = r.getAssets().open("instruments.xml");
			DocumentBuilder db =
					DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document dom;
			try {
				dom = db.parse(xmlStream);
			} finally {
				xmlStream.close();
			}
			NodeList nodes = dom.getElementsByTagName("instrument");
				
			Log.d("EJTH", "instruments in xml: " + nodes.getLength());
			
			for(int i = 0; i < nodes.getLength(); i ++) {
				Element node = (Element)nodes.item(i);
				InstrumentInfo ins = new InstrumentInfo(packageName, node.getAttribute("name"));
				ins.setLicenseUrl(node.getAttribute("license"));
				NodeList sounds = node.getElementsByTagName("sound");
				for (int n = 0; n < sounds.getLength(); n ++) {
					Element sound = (Element) sounds.item(n);
					String type = sound.getAttribute("type");
					// Sounds default to the attack list; only a type of decay, sustain or release
					// sends them elsewhere.
					FrequencySoundList list = ins.getAttackList();
					if (type != null) {
						if ("decay".equals(type))
							list = ins.getDecayList();
						if ("sustain".equals(type))
							list = ins.getSustainList();
						if ("release".equals(type))
							list = ins.getReleaseList();
					}
					// freq must be a decimal integer; otherwise parseInt throws
					// NumberFormatException, which none of the catches below handles.
					list.addSound(
						Integer.parseInt(sound.getAttribute("freq")),
						sound.getAttribute("res"),
						sound.getAttribute("label"));
				}
				Log.d("EJTH", "Added instrument: " + ins.getName());
				instruments.add(ins);
				// Recorded after add, so size - 1 is this instrument's position.
				instrumentIdMap.put(ins.getName(), instruments.size() - 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("EJTH", "Could not find " + packageName);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("EJTH", "Could not load instruments.xml from " + packageName);
		} catch (ParserConfigurationException e) {
			Log.d("EJTH", "Could not load instruments.xml from " + packageName);
			e.printStackTrace();
		} catch (SAXException e) {
			Log.d("EJTH", "Could not load instruments.xml from " + packageName);
			e.printStackTrace();
		}
	}

	private static InstrumentsList ins;

	public int getCount() {
		return instruments.size();
	}

	/**
	 * Same order as instruments, so a chosen index matches getItem.
	 */
	public CharSequence[] getCharSequenceArray() {
		ArrayList<CharSequence> cs = new ArrayList<CharSequence>();
		for (InstrumentInfo i: instruments) {
			cs.add(i.getName());
		}
		return cs.toArray(new CharSequence[cs.size()]);
	}

}
