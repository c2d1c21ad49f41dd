/*
 * Holds images in three parallel vectors that share one index. loadAll registers 41 names: 0 to
 * 35, then five more. loadImage(i) must then run for each index in order, because it appends to
 * the end rather than storing at position i. get returns the cached image for a registered key, or
 * reads the resource for any other key.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Caches images loaded from resources.
 */
public final class ImageCache {

	/**
	 * image keys for const images
	 */
	private Vector keys;
	/**
	 * resource names stored here 
	 */
	private Vector names;
	/**
	 * loaded images
	 */
	private Vector images;

	public ImageCache() {
		keys = new Vector();
		names = new Vector();
		images = new Vector();

	}

	/**
	 * Registers names of images to precache
	 */
	public final void loadAll() {
		for (int i = 0; i < 36; i++) {
			register(String.valueOf(i));
		}

		register("bkv");
		register("bkh");
		register("strl");
		register("strr");
		register("zmei");
	}

	/**
	 * Number of registered images
	 */
	public final int count() {
		return keys.size();
	}

	private void register(String name) {
		keys.addElement(name);
		names.addElement(name);
	}

	public final void loadImage(int i) {
		String key = (String) names.elementAt(i);
		Image img = null;

		try {
			img = Image.createImage(new StringBuffer().append(
					"/").append(key).append(
					".png").toString());
		} catch (IOException ioe) {
		}

		// A failed load still appends null, which keeps images aligned with keys.
		images.addElement(img);
	}

	private static Image createImage(String key) {
		Image img = null;

		try {
			img = Image.createImage(new StringBuffer().append(
					"/").append(key).append(
					".png").toString());
		} catch (IOException ioe) {
		}

		return img;
	}

	public final Image get(String key) {
		for (int i = 0; i < count(); i++) {
			// A registered key needs loadImage to have run for its index first, or elementAt
			// throws. With duplicate keys the first match wins.
			if (key.equals(keys.elementAt(i)))
				return (Image) images.elementAt(i);
		}

		// Unregistered keys are read from "/key.png" on every call and never stored.
		return createImage(key);
	}
}
