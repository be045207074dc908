package com.pelvoza.J2MEShared;

/**
 * The loader as a game sees it: strings and images are queued here and read back by index.
 */
public interface ckyLoader {

	/**
	 * Returns the index that getMedia reads the lines back by.
	 */
	public int addString(String pPath, boolean pSkipBlankLines, boolean pKeepBytes, boolean pParseLines, String pLocale, int pIndx);

	public int addString(String pPath, boolean pSkipBlankLines);

	/**
	 * pCount frames share one slot, and the slot is returned.
	 */
	public int addImage(String pPath, int pCount);

	public int addImage(String pPath, boolean pLocaleFlag);

	public int addImage(String pPath);
}
