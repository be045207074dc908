package com.pelvoza.J2ME.JarLoader;

/**
 * A text or data file, kept as lines, as raw bytes or both.
 */
class MediaTask extends LoaderTask {

	/**
	 * Set only when keepBytes is asked for; otherwise it stays null.
	 */
	byte[] data;
	boolean skipBlankLines;
	boolean keepBytes;
	boolean splitLines;
	/**
	 * Null when the file could not be read.
	 */
	private String[] lines;

	void setLines(String[] pLines) {
		lines = pLines;
	}

	String[] getLines() {
		return lines;
	}

	byte[] getData() {
		return data;
	}
}
