package com.pelvoza.J2ME;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

/**
 * Class: FileAnimatedSprite
 * <p>
 * Desc: This class is same as <CODE>AnimatedSprite</CODE> except it loads its animation
 * frames from a file instead of taking them as arguments.
 *
 */
public class FileAnimatedSprite extends AnimatedSprite {

	//not found
	private static final int NOT_FOUND = -1;
	/**
	 * Loaded files are cached for all sprites in load order, up to 70 entries; files past those
	 * are read again at every load. setData rewrites negative delays inside the cached arrays, so
	 * later loads of the same file return false.
	 */
	private static CachedAnimation[] cache = new CachedAnimation[70];
	private static int cacheSize = 0;

	class CachedAnimation {

		public CachedAnimation(int frames[][], int delays[], boolean[] loops, String name) {
			this.frames = frames;
			this.delays = delays;
			this.loops = loops;
			this.name = name;
		}
		String name;
		int frames[][];
		int delays[];
		boolean loops[];
	}

	public FileAnimatedSprite(Canvas canvas) {
		super(canvas);
	}

	public boolean loadAnimation(String filename) {

		int idx = findCacheIndex(filename);

		if(idx != NOT_FOUND) {
			return setData(cache[idx].frames, cache[idx].delays, cache[idx].loops);
		}
		else {
			try {

				// File format, all big-endian ints: animation count, then for each animation a
				// delay, a loop flag (0 = no loop), a frame count and the frame values.
				InputStream is = getClass().getResourceAsStream(filename);
				if(is == null)
					throw new IOException("Not in jar: " + filename);
				DataInputStream in = new DataInputStream(is);

				try {
					return readAnimation(in, filename);
				}
				finally {
					in.close();
				}
			}
			catch(IOException e) {

				System.out.println("Error loading animation file " + e + " for sprite id" + spriteType);
			}
		}

		// Also returned after a read error, with no data set.
		return true;
	}

	private boolean readAnimation(DataInputStream in, String name) throws IOException {

		int numAnimations = in.readInt();

		int frames[][] = new int[numAnimations][];
		int delays[] = new int[numAnimations];
		boolean loops[] = new boolean[numAnimations];

		for(int a = 0;a < numAnimations;a++) {

			delays[a] = in.readInt();

			if(in.readInt() == 0)
				loops[a] = false;
			else
				loops[a] = true;

			frames[a] = new int[in.readInt()];

			for(int f = 0;f < frames[a].length;f++) {
				frames[a][f] = in.readInt();
			}
		}

		//add to cache
		if(cacheSize < cache.length) {
			cache[cacheSize] = new CachedAnimation(frames, delays, loops, name);
			cacheSize++;
		}

		return setData(frames, delays, loops);
	}

	static int findCacheIndex(String name) {

		// Entries are filled in order, so the first null marks the end of the cache.
		for(int i = 0;i < cache.length;i++) {

			if(cache[i] == null)
				return NOT_FOUND;
			else if(cache[i].name.compareTo(name) == 0)
				return i;
		}

		return NOT_FOUND;
	}
}
