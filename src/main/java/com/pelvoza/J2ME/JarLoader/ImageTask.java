/*
 * Holds one loaded frame of an image slot and that slot's index; the slot's frame count comes from
 * the task's resource.
 */
package com.pelvoza.J2ME.JarLoader;

import javax.microedition.lcdui.Image;

/**
 * One frame of an image slot.
 */
class ImageTask extends LoaderTask {

	int slot;
	private Image image;

	void setImage(Image pImage) {
		image = pImage;
	}

	Image getImage() {
		return image;
	}

	void setSlot(int pSlot) {
		slot = pSlot;
	}

	int getSlot() {
		return slot;
	}

	int getCount() {
		return resource.count;
	}
}
