package com.pelvoza.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberDisplay {

	private static final int DIGIT_COUNT = 10;

	private int height;
	private int digitWidths[] = new int[DIGIT_COUNT];
	private Image digitImages[];
	/**
	 * Fixed 7 digits: larger numbers are shown by their low 7 digits only.
	 */
	private byte digits[] = new byte[7];

	/**
	 * Either one strip image with all ten digits at equal widths (width / 10 each), or ten
	 * separate images indexed by digit value. Height comes from the first image.
	 */
	public NumberDisplay(Image digitImages[]) {

		this.digitImages = digitImages;

		if(this.digitImages.length == 1) {
			// calculate the width of each digit
			int digitWidth = this.digitImages[0].getWidth() / DIGIT_COUNT;

			for(int i = 0;i < DIGIT_COUNT;i++)
				digitWidths[i] = digitWidth;
		}
		else {

			for(int i = 0;i < DIGIT_COUNT;i++)
				digitWidths[i] = this.digitImages[i].getWidth();
		}

		height = this.digitImages[0].getHeight();
	}

	/**
	 * part is the minimum number of digits shown, padded with leading zeros, e.g. 42 with part 4
	 * -> "0042". flags take Graphics anchors. Returns the width in pixels whether drawn or only
	 * measured.
	 */
	public int drawNumber(int number,
			int x,
			int y,
			Graphics g,
			int flags,
			boolean draw,
			int part) {

		byte digits[] = this.digits;

		// get the upper bound digit
		int pos = digits.length - 1;

		// move down from the upper bound extracting each digit
		while(pos >= 0) {

			digits[pos] = (byte) (number % 10);
			number /= 10;
			pos--;
		}

		int leadingZeros = 0;

		for(pos = 0;pos < digits.length && digits[pos] == 0;pos++)
			leadingZeros++;

		// After seven divisions number is 0 for any value below 10,000,000, so part 0 becomes 1
		// and a zero value still shows one "0" digit.
		if(number == 0 && part == 0)
			part = 1;

		if(part > 0 && (digits.length - leadingZeros) < part)
			leadingZeros = digits.length - part;

		int numDigits = digits.length - leadingZeros;

		if(numDigits < part)
			numDigits = part;

		int firstDigit = digits.length - numDigits;

		// Glyphs are drawn from their top-left, so bottom and baseline anchors move up by the full
		// height, and centre anchors by half.
		if((flags & g.BASELINE) == g.BASELINE ||
				(flags & g.BOTTOM) == g.BOTTOM) {

			y -= getHeight();
		}

		if((flags & g.RIGHT) == g.RIGHT) {

			x -= measureDigits(digits, firstDigit, numDigits);
		}

		if((flags & g.HCENTER) == g.HCENTER) {

			x -= measureDigits(digits, firstDigit, numDigits) / 2;
		}

		if((flags & g.VCENTER) == g.VCENTER) {

			y -= getHeight() / 2;
		}

		if(draw) {
			return drawDigits(digits, firstDigit, numDigits, x, y, g);
		}
		else {
			return measureDigits(digits, firstDigit, numDigits);
		}
	}

	public int drawNumber(int number, int x, int y, Graphics g, int flags, boolean draw) {

		return drawNumber(number, x, y, g, flags, draw, 0);
	}

	public int drawNumber(int number, int x, int y, Graphics g, int flags) {

		return drawNumber(number, x, y, g, flags, true);
	}

	private int drawDigits(byte digits[],
			int off,
			int length,
			int x,
			int y,
			Graphics g) {

		// save current clip region
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		int width = 0;
		int dw;

		for(int i = off;i < (off + length);i++) {

			dw = drawDigit(digits[i], x, y, g);
			x += dw;
			width += dw;
		}

		// restore original clip region
		g.setClip(clipX, clipY, clipWidth, clipHeight);

		return width;
	}

	private int measureDigits(byte digits[],
			int off,
			int length) {

		int width = 0;

		for(int i = off;i < (off + length);i++) {

			width += digitWidths[digits[i]];
		}

		return width;
	}

	private int getHeight() {

		return height;
	}

	private int drawDigit(byte digit, int x, int y, Graphics g) {

		if(digitImages.length == 1) {

			// clip to the size of the current digit
			g.setClip(x, y, digitWidths[digit], height);

			// draw the graphic which contains all the digits
			// note we are drawing the image in the clipped graphics
			// context, which effectively draws only one desired
			// digit, which is then displayed taking up the entire characters bounding box
			g.drawImage(digitImages[0], x - (digitWidths[digit] * digit), y,
					g.LEFT | g.TOP);
		}
		else {

			g.drawImage(digitImages[digit], x, y, g.LEFT | g.TOP);
		}

		return digitWidths[digit];
	}
}
