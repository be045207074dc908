/*
 * Holds one named tile: an image that can be set only once, a solid flag, and a table of per-state
 * values indexed by the SLOT_ constants from idle to die.
 */
package com.pelvoza.J2ME.tiles;

import javax.microedition.lcdui.Image;

class Tile {

	public static final int SLOT_COUNT	=7;

	public static final int SLOT_IDLE	=0;
	public static final int SLOT_WALK	=1;
	public static final int SLOT_JUMP	=2;
	public static final int SLOT_FALL	=3;
	public static final int SLOT_CLIMB	=4;
	public static final int SLOT_PUSH	=5;
	public static final int SLOT_DIE		=6;

	public String name;

	public int slotValues[];

	public Image image;

	public boolean loaded;
	public boolean solid;

	public Tile(String inName) {

		name = inName;

		slotValues = new int[SLOT_COUNT];
	}

	public void setImage(Image inImage) {

		// Only the first image is kept; later calls change nothing while loaded stays true.
		if(!loaded) {
			image = inImage;
			loaded = true;
		}
	}

	public boolean matchesName(String inName) {

		if(name.compareTo(inName) == 0) return true;

		return false;
	}

	/**
	 * Stores the caller's array itself, so its length, not SLOT_COUNT, bounds getSlot afterwards.
	 */
	public void setSlots(int[] inList) {

		slotValues = inList;
	}

	public int getSlot(int inSlot) {

		return slotValues[inSlot];
	}
}
