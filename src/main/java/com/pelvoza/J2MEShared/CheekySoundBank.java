package com.pelvoza.J2MEShared;

/**
 * A game's sounds, named by the "soundBankClass" property and handed to the loader.
 */
public interface CheekySoundBank {

	/**
	 * Returns the slot the sound went into, or -1 when it could not be loaded.
	 */
	public int loadSound(String path, int slot);
}
