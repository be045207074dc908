package com.pelvoza.J2ME.JarLoader;

/**
 * A file a loader task reads: its path, how many frames share its slot, its locale and its type.
 */
class Resource {

	String path;
	int count;
	String type;
	String locale;

	/**
	 * Only "FILE" resources with a path are read from the jar; a placeholder string has none.
	 */
	boolean isFile() {
		// A null type or path throws, so both must be set first.
		return type.compareTo("FILE") == 0 && path.length() > 0;
	}
}
