/*
 * Runs a tile-based platform game on a MIDP canvas. A background thread paces frames and repaints.
 * Each paint dispatches on the integer state to load media, run one game frame, or draw a menu or
 * info screen. Key events fill a table indexed by game action, which each state polls. Sprites
 * live in a fixed 50-slot pool with the player at slot 49. Loading a level fills the other slots
 * from tile hits in the map, and each frame updates, collides, retires and draws them. Every
 * change of screen goes through setState, which resets the frame counter and the key table.
 * Progress and the high score are kept in two records of a record store. init must be called
 * first, because it sets the static midlet and canvas that nearly every method reads.
 */
import com.pelvoza.J2ME.CheekyMIDlet;
import com.pelvoza.J2ME.FrameLimiter;
import com.pelvoza.J2ME.GameJ2ME;
import com.pelvoza.J2ME.NumberDisplay;
import com.pelvoza.J2ME.ShrinkingBar;
import com.pelvoza.J2ME.tiles.TileEngine;
import com.pelvoza.J2ME.tiles.Walker;
import com.pelvoza.J2MEShared.Point;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.Sprite;
import com.pelvoza.J2MEShared.ckyLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class WoolyWorldCanvas implements Runnable, GameConstants, GameJ2ME {
	
	private static CheekyMIDlet midlet;
	private static Canvas canvas;
	/**
	 * Drawn last in every mainProc pass and restarted by setState on each state change.
	 */
	private static ShrinkingBar frameTimer;
	private static RecordStore recordStore;
	
	private Thread gameThread;
	/**
	 * Paces run: startFrame and waitForFrame bracket each repaint.
	 */
	private FrameLimiter gameLoop;
	/**
	 * Set at the start of each mainProc, so the drawing helpers that use it are valid only during
	 * a paint.
	 */
	Graphics graphics;
	Random random;
	
	/**
	 * Holds score, lives, level list, menu selections and elapsedTime, the count of frames since
	 * the last setState.
	 */
	LevelRegistry gameState;
	NumberDisplay digitRenderer;
	
	/**
	 * Cleared by cleanup; run finishes its current pass and then leaves the loop.
	 */
	boolean running = true;
	/**
	 * Chosen in initState from the theme of the level selected at startup.
	 */
	private static int textColor;
	private static int highlightColor;
	
	/**
	 * Indexed first by an image handle kept in one of the static int fields below, then by frame.
	 */
	Image[][] images;
	/**
	 * The text table loaded from resource.txt; screens read it by fixed index.
	 */
	String[] strings;
	
	/**
	 * Layer 0 is the foreground that sprites collide with and the camera follows; layer 1 is the
	 * background.
	 */
	TileEngine tileMap;
	static int settingsId;
	/**
	 * Handle of the first tile-set image; loadLevel adds a map's tile-set index to it. Stays -1
	 * until loading finishes.
	 */
	static int levelImageBase = -1;
	
	final static byte unusedByteTwo = 2;
	final static byte unusedByteZero = 0;
	final static byte unusedByteOne = 1;
	/**
	 * Look-ahead offset added to the camera target, kept within plus or minus half the view width.
	 */
	int scrollX = 0;
	int state = 0;
	/**
	 * Only one level deep: setState overwrites it on every change.
	 */
	int previousState = 0;
	int returnState = 0;
	
	/**
	 * Indexed by the game action from getGameAction, so every action value must be below 57.
	 */
	boolean[] keysDown = new boolean[57];
	/**
	 * Slot 49 is always the player; findFreeSprite never hands out slot 0.
	 */
	PathSprite[] sprites;
	PathSprite[] hudSprites;
	/**
	 * Flat tile-hit list from findTiles, read in groups of four: offset 0 is used as y, offset 1
	 * as x and offset 2 as the tile value.
	 */
	static int[] mapData;
	
	/**
	 * FIRE both pauses the game and confirms menu choices.
	 */
	private static final int KEY_FIRE = Canvas.FIRE;
	private static final int KEY_LEFT = Canvas.LEFT;
	private static final int KEY_RIGHT = Canvas.RIGHT;
	private static final int KEY_SELECT_A = Canvas.GAME_A;
	private static final int KEY_SELECT_B = Canvas.GAME_B;
	private static final int KEY_UP = Canvas.UP;
	private static final int KEY_DOWN = Canvas.DOWN;
	/**
	 * The four debug keys are matched against raw key codes on release, and only when the debug
	 * app property exists.
	 */
	private static final int DEBUG_LIVES_KEY = Canvas.KEY_NUM8;
	private static final int DEBUG_SHEEP_KEY = Canvas.KEY_POUND;
	private static final int DEBUG_LEVEL_KEY = Canvas.KEY_STAR;
	private static final int DEBUG_GAME_KEY = Canvas.KEY_NUM2;
	
	static int playerImage;
	static int foxImage;
	static int woolImage;
	static int cowImage;
	static int restartImage;
	static int pennImage;
	static int psychoChickImage;
	static int goatImage;
	static int backgroundImage;
	static int miniWoolImage;
	static int livesIconImage;
	static int flowerImage;
	static int butcherImage;
	static int treetopImage;
	static int rustlerImage;
	static int titleImage;
	static int digitsImage;
	static int gameOverImage;
	static int platformImage;
	static int titleInGameImage;
	
	/**
	 * X position of the scrolling credit line on the game-complete screen.
	 */
	int creditsX;
	
	/**
	 * Static and reads the canvas set in init, so it fails before init runs.
	 */
	public static int getWidth() {
		return canvas.getWidth();
	}
	
	public static int getHeight() {
		return canvas.getHeight();
	}
	
	/**
	 * Fills the whole canvas with the background colour held in gameState.
	 */
	public void clearBackBuffer(Graphics g) {
		g.setColor(gameState.backgroundColor);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}
	
	public void setBGColor(int color) {
		gameState.backgroundColor = color;
	}
	
	/**
	 * Order matters: initState creates gameState, which loadHighScore and loadImages need. The
	 * thread starts last, so run never sees a null gameLoop.
	 */
	public void init(CheekyMIDlet midlet, Canvas lcdui) {
		WoolyWorldCanvas.midlet = midlet;
		canvas = lcdui;
		initState();
		openRecordStore();
		loadImages(midlet.m_loader);
		frameTimer = new ShrinkingBar(canvas, 350L, 0);
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	public void start() {}
	
	/**
	 * Keys with no game action map to 0. They still land in slot 0, so isAnyKeyDown counts them.
	 */
	public void keyPressed(int key) {
		keysDown[canvas.getGameAction(key)] = true;
	}
	
	/**
	 * Debug handling uses the raw key code and fires on release, not on press.
	 */
	public void keyReleased(int key) {
		keysDown[canvas.getGameAction(key)] = false;
		handleDebugKey(key);
	}
	
	/**
	 * Takes a game action, not a raw key. Clearing a held key this way makes one press act once.
	 */
	void releaseKey(int key) {
		keysDown[key] = false;
	}
	
	void clearKeys() {
		for (int i = 0; i < keysDown.length; i++) {
			keysDown[i] = false;
		}
	}
	
	/**
	 * keyCode is a game action index, as stored by keyPressed.
	 */
	public boolean isKeyDown(int keyCode) {
		return keysDown[keyCode];
	}
	
	/**
	 * Scans the whole table, so any key, including those without a game action, counts.
	 */
	public boolean isAnyKeyDown() {
		for (int i = 0; i < keysDown.length; i++) {
			if (keysDown[i])
				return true;
		}
		return false;
	}
	
	/**
	 * serviceRepaints blocks until paint has run, so each pass draws exactly one frame before
	 * waiting. elapsedTime counts those frames and drives every timer and blink.
	 */
	public void run() {
		try {
			while (running) {
				gameLoop.startFrame();
				canvas.repaint();
				canvas.serviceRepaints();
				gameLoop.waitForFrame();
				gameState.elapsedTime += 1L;
			}
			// Freed here, after the last pass, so a destroy called from inside a paint does not
			// wait on this thread while this thread waits on that paint.
			tileMap.dispose();
			recordStore.closeRecordStore();
		} catch (Throwable e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void paint(Graphics g) {
		mainProc(g);
	}
	
	/**
	 * Only raises the stop flag; resources are freed by the game thread.
	 */
	public void destroy() {
		cleanup();
	}
	
	/**
	 * Runs one frame of the current state. Every branch ends by drawing the frame timer on top.
	 */
	public void mainProc(Graphics g) {
		graphics = g;
		switch(state) {
			// The first paint moves straight to the loading screen.
			case 0: //Startup
				setState(stateLoading);
				break;
			case stateLoading: //intro - loading
				// The loader is advanced while bit 0 of its flags is set. paintLoaderScreen
				// returns true once the loading screen is finished.
				if ((midlet.m_loader.getFlags() & 0x1) == 1)
					midlet.m_loader.process(1500);
				setBGColor(BACKGROUND_COLOR);
				clearBackBuffer(graphics);
				if (midlet.paintLoaderScreen(graphics)) {
					// Slot 0 is resource.txt, queued first by loadImages.
					strings = midlet.m_loader.getMedia(0);
					images = (Image[][])midlet.m_loader.getMedia();
					createSprites();
					initPlayer();
					createHud();
					digitRenderer = new NumberDisplay(images[digitsImage]);
					Rect bounds = new Rect(0, 0, getWidth(), getHeight());
					// The tile engine is built from the settings.txt media queued in loadImages.
					tileMap = new TileEngine(midlet, bounds, 2, getWidth(), getHeight(), midlet.m_loader.getMedia(settingsId));
					int endIndex;
					int firstIndex;
					String[] tileSets = tileMap.getTileSetNames();
					// Each tile-set name has its extension stripped and is queued as an image.
					// Only the first handle is kept, so later tile sets are reached by adding
					// their list position to it.
					for (int i = 0; i < tileSets.length; i++) {
						endIndex = tileSets[i].indexOf(".");
						firstIndex = midlet.m_loader.addImage(LevelEntry.dataFolder + tileSets[i].substring(0, endIndex));
						if (levelImageBase == -1)
							levelImageBase = firstIndex;
					}
					setState(stateTitle);
				}
				break;
			// The camera scrolls before sprites update, so applyCamera and drawMap use the same
			// offsets within a frame.
			case stateInGame:
				handlePauseKey();
				scrollCamera();
				updateSprites();
				drawMap();
				drawSprites();
				drawHud();
				break;
			// Builds the whole level in a single frame, then hands over to play.
			case stateLevelLoad:
				loadLevel();
				setState(stateInGame);
				break;
			case stateMenu:
				drawMainMenu();
				break;
			case stateLevelComplete:
				drawLevelComplete();
				break;
			case stateGameComplete:
				drawGameComplete();
				break;
			case stateGameOver:
				// setState cleared the key table on entry, so only a press made on this screen
				// ends it. The high score is written at that moment.
				drawGameOver();
				if (isAnyKeyDown()) {
					saveHighScore();
					setState(stateTitle);
				}
				break;
			case stateHowToPlay: //Menu - How to Play
				drawBackground(graphics);
				gameState.setPlainFont(graphics, textColor);
				graphics.drawString(strings[11].toUpperCase(), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
				// Five lines from strings 21 to 25, starting a quarter of the way down and one
				// font height apart.
				int conY = getHeight() / 4;
				for (int i = 0; i < 5; i++) {
					graphics.drawString(strings[21 + i], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
					conY += gameState.getFontHeight(graphics);
				}
				if ((isAnyKeyDown()) & gameState.elapsedTime >= 15) {
					// Keeps the screen that opened How to Play. That state is lost when
					// stateHowToPlayItems takes over previousState.
					returnState = previousState;
					setState(stateHowToPlayItems);
				}
				break;
			case stateCredits: //Menu - Credits
				// The preloaded image is centred; two lines sit above it and two below, each
				// offset by font heights.
				setBGColor(BACKGROUND_COLOR);
				clearBackBuffer(graphics);
				gameState.setBoldFont(graphics, SECONDARY_COLOR);
				Image image = (Image) midlet.m_loader.getPreloadedMedia(0);
				graphics.drawString(strings[19], getWidth() / 2, getHeight() / 2 - image.getHeight() / 2 - gameState.getFontHeight(graphics) * 2, Graphics.BASELINE | Graphics.HCENTER);
				graphics.drawString(strings[20], getWidth() / 2, getHeight() / 2 - image.getHeight() / 2 - gameState.getFontHeight(graphics), Graphics.BASELINE | Graphics.HCENTER);
				graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
				graphics.drawString("Copyright \u00a9 Acme", getWidth() / 2, getHeight() / 2 + image.getHeight() / 2 + gameState.getFontHeight(graphics), Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("Games Ltd 2002", getWidth() / 2, getHeight() / 2 + image.getHeight() / 2 + gameState.getFontHeight(graphics) * 2, Graphics.TOP | Graphics.HCENTER);
				// The 15-frame guard stops the key that opened this screen from closing it at
				// once; it returns to whoever opened it.
				if (isAnyKeyDown() & gameState.elapsedTime >= 15)
					setState(previousState);
				break;
			case stateLoadingLevel:
				// Same loader loop as startup, but only refreshes the image table before the level
				// is built.
				if ((midlet.m_loader.getFlags() & 0x1) == 1)
					midlet.m_loader.process(1500);
				setBGColor(BACKGROUND_COLOR);
				clearBackBuffer(graphics);
				if (midlet.paintLoaderScreen(graphics)) {
					images = (Image[][])midlet.m_loader.getMedia();
					setState(stateLevelLoad);
				}
				break;
			case statePaused: //Menu - Paused
				drawOptionsMenu();
				break;
			case stateTitle: //Title screen with high score
				drawHighScoreScreen();
				break;
			// Map and sprites are redrawn without updating, so play appears frozen behind the
			// message. previousState is the pause menu that saved the game.
			case stateGameSaved:
				drawMap();
				drawSprites();
				gameState.setBoldFont(graphics, textColor);
				graphics.drawString(strings[31], getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
				if (isAnyKeyDown())
					setState(previousState);
				break;
			case stateHowToPlayItems: //How to Play - enemies and pickups
				drawBackground(graphics);
				gameState.setPlainFont(graphics, textColor);
				graphics.drawString(strings[11].toUpperCase(), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
				for (int i = 0; i < hudSprites.length; i++) {
					int descriptionString;
					// spriteType == -1 is not set anywhere in this file. The active check is what
					// filters out unused HUD slots.
					if ((hudSprites[i].active) && (hudSprites[i].spriteType != -1)) {
						descriptionString = -1;
						switch (hudSprites[i].spriteType) {
							case typeFox:
								// Each case picks a demo animation and the text index that
								// describes the sprite type.
								hudSprites[i].setAnimation(2);
								descriptionString = 42;
								break;
							case typePsychoChick:
								hudSprites[i].setAnimation(6);
								descriptionString = 41;
								break;
							case typeButcher:
								hudSprites[i].gotoAnimation(2, 0);
								descriptionString = 39;
								break;
							case typePen:
								descriptionString = 44;
								break;
							case typeCow:
								descriptionString = 48;
								break;
							case typeWool:
								descriptionString = 46;
								break;
							case typeExtraLife:
								descriptionString = 49;
								break;
							case typeGoat:
								descriptionString = 43;
								hudSprites[i].setAnimation(1);
								break;
							case typeRustler:
								hudSprites[i].setAnimation(5);
								descriptionString = 40;
								break;
							case typeRestart:
								descriptionString = 45;
								break;
							case typeFlower:
								descriptionString = 47;
								break;
							default : break;
						}
						// scrollSprite ignores the camera, so the list drifts up the screen with
						// elapsedTime.
						scrollSprite(hudSprites[i]);
						hudSprites[i].advance();
						hudSprites[i].drawFrame(graphics, images);
						if (descriptionString != -1)
							graphics.drawString(strings[descriptionString], getWidth() - 20, hudSprites[i].screenY + (hudSprites[i].sizeY / 2) - (gameState.getFontHeight(graphics) / 2), Graphics.TOP | Graphics.RIGHT);
					}
				}
				if ((isAnyKeyDown()) & gameState.elapsedTime >= 15) {
					setState(returnState);
				}
				break;
		}
		frameTimer.draw(graphics);
	}
	
	void initState() {
		gameLoop = new FrameLimiter(25);
		random = new Random();
		gameState = new LevelRegistry(midlet);
		sprites = new PathSprite[50];
		hudSprites = new PathSprite[20];
		// isWinterTheme returns the selected level's worldType; 0 gives the first palette.
		if (isWinterTheme() == 0) {
			textColor = colorPalette1;
			highlightColor = colorPalette2;
		} else {
			textColor = colorWhite;
			highlightColor = colorSky;
		}
	}
	
	void loadSavedGame() {
		// Resets score, level and timers first, so an empty record still leaves a clean new game.
		resetSaveData();
		try {
			// Record 1 holds two bytes: a level index and a lives count. saveGame writes
			// livesAtLevelStart in the second byte. findStartPoint sets it to the lives at level
			// load, so a loaded game resumes with the lives it had when the level started.
			byte[] data = recordStore.getRecord(1);
			// getRecord returns null for a record with no data, as for a slot never saved, and the
			// defaults then stay.
			if (data != null) {
				gameState.selectedIndex = data[0];
				gameState.lives = data[1];
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	private void openRecordStore() {
		try {
			// Creates the store if needed. When getRecord fails, an empty record is added, so a
			// fresh store ends up with ids 1 and 2 for progress and high score.
			recordStore = RecordStore.openRecordStore(saveDataName, true);
			for (int i = 1; i <= 2; i++) {
				try {
					recordStore.getRecord(i);
				} catch (RecordStoreException e) {
					recordStore.addRecord(null, 0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Always runs, even if opening failed. loadHighScore then catches the failure and
			// leaves highScore at its default.
			loadHighScore();
		}
	}
	
	/**
	 * DataOutputStream.write keeps only the low 8 bits, and loading reads signed bytes back, so
	 * each value round-trips only in 0 to 127.
	 */
	void saveGame() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(baos);
			dataOutput.write(gameState.selectedIndex);
			dataOutput.write(gameState.livesAtLevelStart);
			recordStore.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only when the current score beats the stored best, as four little-endian bytes in
	 * record 2.
	 */
	void saveHighScore() {
		if (gameState.score > gameState.highScore) {
			gameState.highScore = gameState.score;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(int2Bytes(gameState.highScore));
				recordStore.setRecord(2, baos.toByteArray(), 0, baos.toByteArray().length);
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	void loadHighScore() {
		try {
			byte[] data = recordStore.getRecord(2);
			if (data != null) {
				// A zero-length record gives null and a high score of 0; a thrown error leaves
				// highScore unchanged.
				gameState.highScore = bytes2Int(data, 0);
				return;
			}
			gameState.highScore = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Little-endian read of four bytes from off. For example, {0x10, 0x27, 0, 0} gives 0x2710,
	 * which is 10000.
	 */
	public static int bytes2Int(byte[] array, int off) {
		return 0 | (array[0 + off] & 0xFF) | ((array[1 + off] & 0xFF) << 8) | ((array[2 + off] & 0xFF) << 16) | ((array[3 + off] & 0xFF) << 24);
	}
	
	/**
	 * Inverse of bytes2Int: 10000 gives {0x10, 0x27, 0, 0}. The byte cast keeps the low 8 bits, so
	 * the sign shift in the top byte does no harm.
	 */
	public static byte[] int2Bytes(int value) {
		byte[] array = new byte[4];
		array[0] = (byte)(value & 0xFF);
		array[1] = (byte)((value & 0xFF00) >> 8);
		array[2] = (byte)((value & 0xFF0000) >> 16);
		array[3] = (byte)((value & 0xFF000000) >> 24);
		return array;
	}
	
	/**
	 * Remaining time scaled to 1000 by integer division. A current time of 750 out of a base of
	 * 1500 gives 500, and a full timer gives 1000. The base time must not be 0.
	 */
	int computeLevelBonus() {
		return gameState.levels[gameState.selectedIndex].currentTime * 1000 /
			   gameState.levels[gameState.selectedIndex].getBaseTime();
	}
	
	void resetSaveData() {
		gameState.score = 0;
		gameState.shownScore = 0;
		gameState.selectedIndex = 0;
		// Every level's timer is reset, not just the first.
		gameState.lives = lifeCount;
		for (int i = 0; i < gameState.levels.length; i++)
			gameState.levels[i].resetTime();
	}
	
	void drawBackground(Graphics g) {
		// Falls back to a plain fill when the background frame is null.
		if (images[backgroundImage][0] != null)
			g.drawImage(images[backgroundImage][0], 0, 0, 0);
		else
			clearBackBuffer(g);
	}
	
	public void triggerLevelLoad() {
		// The names list holds two files per level. Level 2, for example, uses names 4 and 5 and
		// loader slots 5 and 6.
		String[] levelFiles = gameState.getLevelNames();
		// Each level uses two map files, foreground then background. They go into loader string
		// slots 1+2n and 2+2n, the slots loadImages reserved after resource.txt. loadLevel reads
		// the same slots back.
		String levelPath = midlet.m_loader.getPath(1) + LevelEntry.dataFolder;
		midlet.m_loader.addString(levelPath + levelFiles[gameState.selectedIndex * 2],
		                          true, true, false, "", 1 + gameState.selectedIndex * 2);
		midlet.m_loader.addString(levelPath + levelFiles[gameState.selectedIndex * 2 + 1],
		                          true, true, false, "", 1 + gameState.selectedIndex * 2 + 1);
		// stateLoadingLevel keeps calling the loader until both maps are in, then moves to
		// stateLevelLoad to build the level.
		setState(stateLoadingLevel);
	}
	
	/**
	 * Replaces every slot with a new deactivated sprite, so a level load discards all sprites of
	 * the last level, including the player's, which initPlayer then rebuilds.
	 */
	void createSprites() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new PathSprite(canvas, tileMap);
			sprites[i].deactivate();
		}
	}
	
	public void loadImages(ckyLoader ckyloader) {
		// Queue order fixes slot numbers. resource.txt becomes string slot 0, then one empty
		// placeholder follows per level file name. These are the 1+2n slots that triggerLevelLoad
		// later fills.
		ckyloader.addString("resource.txt", true);
		String[] levelFiles = gameState.getLevelNames();
		for (int i = 0; i < levelFiles.length; i++)
			ckyloader.addString(null, true, true, false, "", -1);
		settingsId = ckyloader.addString(midlet.m_loader.getPath(1) + LevelEntry.dataFolder + "settings.txt",
		                                 true, false, true, "", -1);
		playerImage = ckyloader.addImage("player/shp_", 24);
		foxImage = ckyloader.addImage("fox/fox_", 18);
		woolImage = ckyloader.addImage("pickups/wool");
		cowImage = ckyloader.addImage("cow/cow_", 4);
		restartImage = ckyloader.addImage("restart_", 2);
		pennImage = ckyloader.addImage("penn");
		psychoChickImage = ckyloader.addImage("psychochick/chic_", 8);
		goatImage = ckyloader.addImage("goat/goat_", 16);
		miniWoolImage = ckyloader.addImage("pickups/mini_wool_", 2);
		livesIconImage = ckyloader.addImage("livesicon");
		flowerImage = ckyloader.addImage("pickups/flower_", 2);
		butcherImage = ckyloader.addImage("butcher/butcher_", 5);
		gameOverImage = ckyloader.addImage("text/gameover", true);
		// Theme images are chosen once here; switching to a level of another worldType does not
		// reload them.
		if (isWinterTheme() == 0) {
			backgroundImage = ckyloader.addImage("background/sky");
			titleImage = ckyloader.addImage("title", true);
			digitsImage = ckyloader.addImage("digits/numbers", 1);
			titleInGameImage = ckyloader.addImage("menu/titleingame", true);
			platformImage = ckyloader.addImage("platforms/platformh");
			rustlerImage = ckyloader.addImage("rustler/grass/rus_", 18);
			treetopImage = ckyloader.addImage("butcher/treetop");
		} else {
			backgroundImage = ckyloader.addImage("background/skywinter");
			titleImage = ckyloader.addImage("titlewinter", true);
			digitsImage = ckyloader.addImage("digits/numberswinter", 1);
			titleInGameImage = ckyloader.addImage("menu/titleingamewinter", true);
			platformImage = ckyloader.addImage("platforms/platformhwinter");
			rustlerImage = ckyloader.addImage("rustler/snow/wrus_", 18);
			treetopImage = ckyloader.addImage("butcher/treetop_winter");
		}
	}
	
	/**
	 * Only live play can be paused this way; other screens are left as they are.
	 */
	public void pause() {
		if (state == stateInGame)
			setState(statePaused);
	}
	
	void drawMap() {
		// Background picture first, then layer 1 and then layer 0, so the foreground tiles cover
		// the background.
		graphics.drawImage(images[backgroundImage][0], 0, 0, 0);
		tileMap.draw(graphics, 1);
		tileMap.draw(graphics, 0);
	}
	
	/**
	 * Three passes over the pool. The first kills sprites on lethal tiles, runs per-type
	 * behaviour, adds gravity and moves. The second resolves the player's contacts and every
	 * sprite's tile collisions. The third handles deaths and sets screen positions. The level
	 * timer ticks last.
	 */
	void updateSprites() {
		int i;
		for (i = 0; i < sprites.length; i++) {
			if (!sprites[i].active)
				continue;
			// Looks up the layer-0 tile at the sprite's screen position, as left by the previous
			// frame's applyCamera.
			switch (tileMap.getTileValueAtPixel(0, sprites[i].screenX, sprites[i].screenY)) {
				case 3: //Lethal tile
					sprites[i].clearHealth();
					break;
			}

			switch (sprites[i].spriteType) {
				case 0: //Player
					updatePlayer();
					break;

				case typeFox:
					// Direction alternates on a 60-step cycle of current frame plus posY. Frame 10
					// at posY 100 gives 50, which is above 29, so the fox walks left as mode 1.
					if (sprites[i].isOnGround() == true) {
						if (((sprites[i].getCurrentFrame() + sprites[i].posY) % 60) > 29) {
							sprites[i].setMode(1);
							if (sprites[i].getAnimation() != 0)
								sprites[i].gotoAnimation(3, 0);
						} else {
							sprites[i].setMode(2);
							if (sprites[i].getAnimation() != 2)
								sprites[i].gotoAnimation(1, 2);
						}
						if (sprites[i].mode == 1) {
							sprites[i].accelerate(-1150, 0);
							break;
						}
						if (sprites[i].mode == 2)
							sprites[i].accelerate(1150, 0);
					}
					break;

				case typePsychoChick:
					// On the ground it faces the player; in the air it gets a constant vertical
					// push.
					if (sprites[i].isOnGround()) {
						if (sprites[49].posX < sprites[i].posX)
							sprites[i].setAnimation(0);
						else if (sprites[49].posX > sprites[i].posX)
							sprites[i].setAnimation(4);
					} else {
						sprites[i].accelerate(0, -1100);
					}
					// Jumps whenever frames plus posX is a multiple of 50, picking the jump
					// animation that matches its facing.
					if (((sprites[i].frames + sprites[i].posX) % 50) == 0) {
						sprites[i].jump(-25000);
						if (sprites[i].getAnimation() == 0) {
							sprites[i].setAnimation(2);
							break;
						}
						sprites[i].setAnimation(6);
					}
					break;

				case typeGoat:
				case typeGoatB:
					if (sprites[i].isOnGround()) {
						boolean follow = false;
						if (sprites[49].posX < sprites[i].posX)
							follow = true;
						boolean jump = false;
						// Squared distance to the player. 4225 is 65 squared, so dx 30 and dy 50
						// give 900 + 2500 = 3400 and trigger a jump.
						int distance = sprites[49].posX - sprites[i].posX;
						distance *= distance;
						distance += (sprites[49].posY - sprites[i].posY)*(sprites[49].posY - sprites[i].posY);
						if (Math.abs(distance) < 4225)
							jump = true;
						if (jump) {
							// follow is true when the player is to the left. It sets the sign of
							// tryJump's second argument and which jump animation plays.
							if (follow) {
								sprites[i].tryJump(-25000, -12500);
								sprites[i].gotoAnimation(2, 4);
								break;
							}
							sprites[i].tryJump(-25000, 12500);
							sprites[i].gotoAnimation(3, 5);
							break;
						}
						if (follow) {
							sprites[i].setAnimation(0);
							break;
						}
						sprites[i].setAnimation(1);
					}
					break;

				case typeButcher:
					// anim is read before gotoAnimation, so the pickup flag follows a newly
					// started chop one frame later.
					int anim = sprites[i].getAnimation();
					if (((sprites[i].frames % 100) == 0) && (anim == 0))
						sprites[i].gotoAnimation(2, 0);
					if (anim == 2)
						sprites[i].setFlag(Walker.pickupMask);
					else
						sprites[i].clearFlag(Walker.pickupMask);
					break;

				case typeRustler: //Rustler: patrols, turns towards the player when close
					if ((sprites[i].getAnimation() == 11) || (sprites[i].getAnimation() == 2))
						sprites[i].setAnimation(0);
					// mode is the rustler's state: 1 is left, 2 is right, 5 is waiting. Any
					// other value, including a new spawn, goes to waiting. Moves start and stop on
					// 25-frame ticks of elapsedTime.
					switch (sprites[i].mode) {
						default:
							sprites[i].setMode(5);
							break;
						case 1: //Left
							if ((sprites[i].getAnimation() == 0) && ((gameState.elapsedTime % 25) == 0)) {
								sprites[i].gotoAnimation(8, 6);
							} else if (sprites[i].getAnimation() == 6) {
								sprites[i].accelerate(-1250, 0);
								if ((gameState.elapsedTime % 25) == 0) {
									sprites[i].setMode(5);
									sprites[i].gotoAnimation(10, 0);
								}
							}
							break;
						case 2: //Right
							if ((sprites[i].getAnimation() == 0) && ((gameState.elapsedTime % 25) == 0)) {
								sprites[i].gotoAnimation(7, 5);
							} else if (sprites[i].getAnimation() == 5) {
								sprites[i].accelerate(1250, 0);
								if ((gameState.elapsedTime % 25) == 0) {
									sprites[i].setMode(1);
									sprites[i].gotoAnimation(9, 0);
								}
							}
							break;
						case 5: //Waiting
							// 6400 is 80 squared: a waiting rustler turns toward a player that
							// close.
							if (sprites[i].distanceSquared(sprites[49]) < 6400) {
								if (sprites[i].posX < sprites[49].posX)
									sprites[i].gotoAnimation(4, 2);
								else
									sprites[i].gotoAnimation(4, 11);
							}
							if ((gameState.elapsedTime % 50) == 0)
								sprites[i].setMode(2);
							break;
					}
					anim = sprites[i].getAnimation();
					// The flag is cleared during idle, turning and stopping animations and set
					// during the others.
					if ((anim == 4) || (anim == 0) || (anim == 10) || (anim == 9))
						sprites[i].clearFlag(Walker.pickupMask);
					else
						sprites[i].setFlag(Walker.pickupMask);
					break;

				case typeCow:
				case typeInactiveCow:
					// Animation 0 while stepEvent is set, otherwise 1.
					if (sprites[i].hasFlag(Walker.stepEvent))
						sprites[i].setAnimation(0);
					else
						sprites[i].setAnimation(1);
					break;

				case typeWool:
				case typeInactiveWool:
					// mode 3 is set when collected. The wool floats up toward the left of the
					// view and counts only after it leaves the screen. Each sheep adds one to
					// sheepCollected and 25 points.
					if (sprites[i].mode == 3) {
						// The wool rises and is steered sideways toward a point just inside the
						// view's left edge, taken from offsetPoint.
						Point camera = tileMap.offsetPoint(0, 0, 0);
						camera.pointX += 5;
						sprites[i].clearFlag(Walker.climbMask);
						sprites[i].accelerate(0, -4400);
						if (sprites[i].posX < camera.pointX)
							sprites[i].accelerate(2000, 0);
						else
							sprites[i].accelerate(-2000, 0);
						if (!sprites[i].isOnScreen()) {
							gameState.sheepCollected++;
							gameState.score += 25;
							sprites[i].clearHealth();
						}
					}
					break;

				case typeExtraLife:
					if (sprites[i].mode == 3) {
						// Same flight as the wool, but toward the lives icons at the top right,
						// one icon width in from the edge; a life is added once it leaves the
						// screen.
						Point camera = tileMap.offsetPoint(0, getWidth(), 0);
						camera.pointX -= (images[livesIconImage][0].getWidth());
						sprites[i].clearFlag(Walker.climbMask);
						sprites[i].accelerate(0, -4400);
						if (sprites[i].posX < camera.pointX)
							sprites[i].accelerate(2000, 0);
						else
							sprites[i].accelerate(-2000, 0);
						if (!sprites[i].isOnScreen()) {
							gameState.lives++;
							sprites[i].clearHealth();
						}
					}
					break;

				case typePlatform:
					short followKey;
					// The sprite named by the first entry of spriteIndexes is passed to
					// overlapsSprite only on the first frame.
					if (sprites[i].frames == 0) {
						followKey = sprites[i].spriteIndexes[0];
						sprites[i].overlapsSprite(sprites[followKey]);
					}
					Point path = sprites[i].nextPathPoint();
					Point motion = sprites[i].vectorFromPoint(path.pointX, path.pointY);
					// The path vector is shifted left 10 bits into the velocity scale: (3, -2)
					// becomes (3072, -2048).
					sprites[i].accelerate(motion.pointX << 10, motion.pointY << 10);
					break;
			}
			// Flag 8 is gravity, 2200 added downward each frame; platforms, treetops and waypoints
			// clear it so they do not fall.
			if (sprites[i].hasFlag(8))
				sprites[i].accelerate(0, 2200);
			sprites[i].update();
		}

		for (i = 0; i < sprites.length; i++) {
			if (sprites[i].active) {
				if (sprites[i].spriteType == 0) {
					// The player's contact checks run when the loop reaches its slot, before its
					// tile collisions are resolved.
					checkCollisions(49);
					updatePlayerAnimation();
				}
				sprites[i].resolveCollisions(0);
			}
		}

		for (i = 0; i < sprites.length; i++) {
			if (sprites[i].active) {
				if (sprites[i].isDead()) {
					// The dead player keeps updating until its death animation's last frame, and
					// only then is a life taken.
					if (sprites[i].spriteType == 0) {
						sprites[i].update();
						applyCamera(sprites[i]);
						if (sprites[i].isLastFrame()) {
							gameState.lives--;
							// Respawns while lives stay at 0 or more: with 1 life a death leaves 0
							// and a respawn, and the next death gives -1 and game over.
							if (gameState.lives >= 0) {
								resetPlayer();
								sprites[i].restoreHealth();
								sprites[i].activate();
							} else {
								setState(stateGameOver);
							}
						}
					} else {
						// Any other dead sprite is switched off and its slot becomes free for
						// spawning.
						sprites[i].deactivate();
					}
				}
				applyCamera(sprites[i]);
			}
		}
		updateLevelTimer();
	}

	/**
	 * Counts down one step per frame. At 0 the timer is refilled and the player is killed, so the
	 * respawn starts with full time.
	 */
	void updateLevelTimer() {
		gameState.levels[gameState.selectedIndex].currentTime--;
		if (gameState.levels[gameState.selectedIndex].currentTime <= 0) {
			gameState.levels[gameState.selectedIndex].resetTime();
			sprites[49].clearHealth();
		}
	}

	/**
	 * Tests the player against slots 0 to 48. When handleOverlap reports contact, types 64 to 127
	 * are handled by the switch, and contact with any other type kills the player.
	 */
	void checkCollisions(int index) {
		int playerIndex = index;
		sprites[playerIndex].clearOverlaps();
		for (int i = 0; i < 49; i++) {
			if (sprites[playerIndex].handleOverlap(sprites[i])) {
				if (isPickupType(sprites[i].spriteType)) {
					if (sprites[playerIndex].spriteType == 0) {
						switch (sprites[i].spriteType) {
							case typeCow: //Bounce off cow
							case typeInactiveCow:
								// The bounce only happens while the cow stands on the ground; the
								// cow then jumps, so it can't bounce twice in a row.
								if (sprites[i].isOnGround()) {
									// The bounce only happens while the cow is on the ground.
									// After launching the player, the cow jumps, so it can't
									// bounce again straight away.
									sprites[playerIndex].velY = -37500;
									sprites[playerIndex].setOnGround(false);
									sprites[i].tryJump(-12500, 0);
								}
								break;

							case typeWool: //Collect Wool or Extra Life
							case typeInactiveWool:
							case typeExtraLife:
								sprites[i].setMode(3);
								break;

							case typeRestart:
								if (sprites[i].getAnimation() != 1) {
									// The checkpoint is stored in spawnX and spawnY, which
									// resetPlayer uses as the respawn point.
									gameState.spawnX = sprites[i].posX;
									gameState.spawnY = sprites[i].posY;
									sprites[i].setAnimation(1);
								}
								break;

							case typePen:
								// The pen ends the level only when no sheep remain; this also
								// holds for negative counts.
								if (getRemainingSheep() <= 0)
									setState(stateLevelComplete);
								break;

							case typeFlower: //Collect flower
							case typeInactiveFlower:
								// Animation 1 marks the flower as taken, so its 300 points are
								// given only once.
								if (sprites[i].getAnimation() != 1) {
									sprites[i].setAnimation(1);
									gameState.score += 300;
								}
								break;
						}
					}
				} else {
					sprites[playerIndex].clearHealth();
				}
			}
		}
	}

	void updatePlayer() {
		// Input counts only while alive. A or B jumps, and left takes priority over right.
		if (isPlayerAlive()) {
			if ((isKeyDown(KEY_SELECT_A)) || (isKeyDown(KEY_SELECT_B))) {
				sprites[49].jump(-25000);
			}
			if (isKeyDown(KEY_LEFT)) {
				sprites[49].accelerate(-2000, 0);
			} else if (isKeyDown(KEY_RIGHT)) {
				sprites[49].accelerate(2000, 0);
			}
		}
		int maxX = tileMap.getColumns(0) * tileMap.getTileWidth(0);
		int maxY = tileMap.getRows(0) * tileMap.getTileHeight(0);
		// Keeps the player between x 1 and the map width minus its width minus 1, stopping
		// horizontal motion at either edge.
		if (sprites[49].posX <= 0) {
			sprites[49].posX = 1;
			sprites[49].resetXMotion();
		} else if (sprites[49].posX + sprites[49].width >= maxX) {
			sprites[49].posX = maxX - sprites[49].width - 1;
			sprites[49].resetXMotion();
		}
		// Falling below the map's pixel height kills the player.
		if (sprites[49].posY > maxY)
			sprites[49].clearHealth();
		// Locked for the first 50 frames after resetPlayer zeroes frames; drawSprites blinks a
		// locked player.
		if (sprites[49].frames < 50)
			sprites[49].locked = true;
		else
			sprites[49].locked = false;
	}

	/**
	 * Priority is dead, then airborne, then moving, then standing, with facing choosing between
	 * animation pairs.
	 */
	void updatePlayerAnimation() {
		if (sprites[49].isDead()) {
			if (sprites[49].facingLeft)
				sprites[49].setAnimation(12);
			else
				sprites[49].setAnimation(13);
		} else if (sprites[49].isOnGround() != true) {
			if (sprites[49].facingLeft != true)
				sprites[49].setAnimation(6);
			else
				sprites[49].setAnimation(7);
		} else if (sprites[49].velX > 0) {
			// Moving right while pressing left starts the turn from the right-run animation;
			// without it, the right run plays.
			if (isKeyDown(KEY_LEFT)) {
				if (sprites[49].getAnimation() == 0)
					sprites[49].gotoAnimation(9, 2);
			} else {
				sprites[49].setAnimation(0);
			}
		} else if (sprites[49].velX < 0) {
			if (isKeyDown(KEY_RIGHT)) {
				if (sprites[49].getAnimation() == 2)
					sprites[49].gotoAnimation(8, 0);
			} else {
				sprites[49].setAnimation(2);
			}
		} else {
			if (sprites[49].facingLeft != true)
				sprites[49].setAnimation(4);
			else
				sprites[49].setAnimation(5);
		}
	}

	void drawSprites() {
		for (int i = 0; i < sprites.length; i++) {
			// Records whether the pen is visible, for the HUD's pen message.
			switch (sprites[i].spriteType) {
				case typePen:
					if (sprites[i].isOnScreen())
						gameState.penOnScreen = true;
					else
						gameState.penOnScreen = false;
					break;
			}

			boolean draw = true;
			// A locked player is skipped on odd frames, giving the respawn blink.
			if ((sprites[i].locked) & (sprites[i].spriteType == 0)) {
				if ((gameState.elapsedTime % 2) == 1) {
					if (draw)
						draw = false;
					else
						draw = true;
				}
			}
			if (draw)
				sprites[i].drawFrame(graphics, images);
		}
	}

	void drawHud() {
		gameState.setPlainFont(graphics, textColor);
		// The shown score closes half the gap each frame. From 0 toward 300 it goes 150, 225, 262,
		// 281, 290, 295, 297, 298, 299, then snaps to 300.
		if (gameState.shownScore < gameState.score - 1) {
			gameState.shownScore += (gameState.score - gameState.shownScore) / 2;
		} else {
			gameState.shownScore = gameState.score;
		}
		digitRenderer.drawNumber(gameState.shownScore, getWidth(), getHeight(), graphics, Graphics.BOTTOM | Graphics.RIGHT, true, 4);
		int fx = images[livesIconImage][0].getWidth();
		// Slide-in offset grows 8 pixels per frame since entering the state.
		int off = (int)gameState.elapsedTime * 8;
		int lifeOff = 0;
		// The lives row starts shifted right by its full width and slides left. With 10-pixel
		// icons and 3 lives, frame 1 gives lifeOff -22, and from frame 4 on it is 0.
		if (off < (fx * gameState.lives))
			lifeOff = off - (fx * gameState.lives);
		for (int i = 0; i < gameState.lives; i++) {
			int dx = (getWidth() - (fx * i)) - lifeOff;
			graphics.drawImage(images[livesIconImage][0], dx, 0, Graphics.TOP | Graphics.RIGHT);
		}
		// While the pen is visible, the second half of every 50-frame cycle shows the pen message
		// instead of the sheep row.
		if ((gameState.elapsedTime % 50) > 25 && gameState.penOnScreen) {
			gameState.setPlainFont(graphics, colorWhite);
			if (getRemainingSheep() <= 0)
				graphics.drawString(strings[6], 0, 0, Graphics.TOP | Graphics.LEFT);
			else
				graphics.drawString(strings[7] + " " + getRemainingSheep(), 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			int fx2 = images[miniWoolImage][0].getWidth();
			int woolOff = 0;
			// The sheep row slides in from the left in the same way; the first collected-count
			// icons use the filled frame.
			if (off < (fx2 * getTotalSheep()))
				woolOff = off - (fx2 * getTotalSheep());
			for (int i = 0; i < getTotalSheep(); i++) {
				int fillTo = getTotalSheep() - getRemainingSheep();
				int dx2 = (fx2 * i) + woolOff;
				if (i < fillTo)
					graphics.drawImage(images[miniWoolImage][1], dx2, 0, Graphics.TOP | Graphics.LEFT);
				else
					graphics.drawImage(images[miniWoolImage][0], dx2, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Time is shown as currentTime divided by 25. At 10 or below it is hidden on even frames,
		// so it blinks.
		int time = gameState.levels[gameState.selectedIndex].currentTime / 25;
		boolean draw = true;
		if ((time <= 10) && ((gameState.elapsedTime % 2) == 0))
			draw = false;
		if (draw)
			digitRenderer.drawNumber(time, 0, getHeight(), graphics, Graphics.BASELINE | Graphics.LEFT);
	}

	void drawGameComplete() {
		gameState.setBoldFont(graphics, colorWhite);
		// The credit line is held at the right edge for 15 frames, then scrolls left one pixel per
		// frame and restarts at the right once fully gone.
		if (gameState.elapsedTime < 15)
			creditsX = getWidth();
		else if ((creditsX + gameState.getStringWidth(graphics, strings[38])) < 0)
			creditsX = getWidth();
		graphics.drawImage(images[backgroundImage][0], 0, 0, 0);
		int conY = 0;
		graphics.drawString(strings[27], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		conY += gameState.getFontHeight(graphics);
		graphics.drawString(strings[28], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		conY += gameState.getFontHeight(graphics);
		graphics.drawString(strings[26], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		conY += gameState.getFontHeight(graphics);
		graphics.drawString(strings[38], creditsX, conY, Graphics.TOP | Graphics.LEFT);
		creditsX--;

		//Animation
		updateGameCompleteAnimation();

		// The game-over screen follows, and it saves the high score.
		if (isAnyKeyDown() & gameState.elapsedTime > 15)
			setState(stateGameOver);
	}

	void drawHighScoreScreen() {
		graphics.drawImage(images[titleImage][0], 0, 0, Graphics.TOP | Graphics.LEFT);
		if (gameState.highScore > 0) {
			gameState.setBoldFont(graphics, colorWhite);
			// A saved best alternates between its label and its number every 25 frames; nothing is
			// shown when it is 0.
			if ((gameState.elapsedTime % 50) > 25)
				graphics.drawString(strings[33].toUpperCase(), getWidth(), getHeight(), Graphics.BASELINE | Graphics.RIGHT);
			else
				digitRenderer.drawNumber(gameState.highScore, getWidth(), getHeight(), graphics, Graphics.BASELINE | Graphics.RIGHT);
		}
		if (isAnyKeyDown())
			setState(stateMenu);
	}

	void drawMainMenu() {
		int dx;
		// Menu choices come from mainMenuItems. menuSelection wraps around at both ends. The key
		// is released so one press moves one step.
		byte b = (byte)(GameConstants.mainMenuItems.length - 1);
		if (isKeyDown(KEY_UP)) {
			releaseKey(KEY_UP);
			gameState.menuSelection--;
			if (gameState.menuSelection < 0)
				gameState.menuSelection = b;
		} else if (isKeyDown(KEY_DOWN)) {
			releaseKey(KEY_DOWN);
			gameState.menuSelection++;
			if (gameState.menuSelection > b)
				gameState.menuSelection = 0;
		}
		drawBackground(graphics);
		graphics.drawImage(images[titleInGameImage][0], getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
		int conY = 0;
		// Sets the fill colour that drawBackground uses when the background frame is null.
		setBGColor(0);
		conY += (images[titleInGameImage][0].getHeight() + gameState.getFontHeight(graphics));
		for (int i = 0; i < GameConstants.mainMenuItems.length; i++) {
			int spacing = gameState.getFontHeight(graphics);
			dx = 0;
			if (i == gameState.menuSelection) {
				// The player sprite marks the selection at x 10, its screenY easing halfway to the
				// item's centre each frame.
				dx = 1;
				gameState.setBoldFont(graphics, highlightColor);
				int dy = conY - sprites[49].height / 2;
				sprites[49].screenX = 10;
				sprites[49].screenY += (dy - sprites[49].screenY) / 2;
				sprites[49].setAnimation(0);
				sprites[49].update();
				sprites[49].drawFrame(graphics, images);
			} else {
				gameState.setBoldFont(graphics, textColor);
			}
			graphics.drawString(strings[GameConstants.mainMenuItems[i]], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
			// Items are 1.5 font heights apart.
			conY += spacing + (spacing / 2);
		}
		gameState.setPlainFont(graphics, textColor);
		graphics.drawString(versionString, getWidth(), getHeight(), Graphics.BASELINE | Graphics.RIGHT);
		if ((isKeyDown(KEY_SELECT_A)) || (isKeyDown(KEY_SELECT_B)) || (isKeyDown(KEY_FIRE))) {
			// The values in mainMenuItems are string indices, and the switch uses them as action
			// codes.
			switch(GameConstants.mainMenuItems[gameState.menuSelection]) {
				case 9: //New Game
					resetSaveData();
					triggerLevelLoad();
					break;
				case 10: //Load Game
					loadSavedGame();
					triggerLevelLoad();
					break;
				case 11: //How To Play
					setState(stateHowToPlay);
					break;
				case 12: //Credits
					setState(stateCredits);
					break;
				case 13: //Exit Game
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
					break;
			}
			// Clears keys so the choice does not repeat on the next frame.
			clearKeys();
		}
	}

	void drawOptionsMenu() {
		// Only the background and HUD are drawn behind the menu; the map is not.
		graphics.drawImage(images[backgroundImage][0], 0, 0, 0);
		drawHud();
		byte b = (byte)(GameConstants.pauseMenuItems.length - 1);
		if (isKeyDown(KEY_UP)) {
			releaseKey(KEY_UP);
			gameState.pauseSelection--;
			if (gameState.pauseSelection < 0)
				gameState.pauseSelection = b;
		} else if (isKeyDown(KEY_DOWN)) {
			releaseKey(KEY_DOWN);
			gameState.pauseSelection++;
			if (gameState.pauseSelection > b)
				gameState.pauseSelection = 0;
		}
		int conY = 0;
		setBGColor(0);
		gameState.setBoldFont(graphics, textColor);
		graphics.drawString(strings[29], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		conY += gameState.getFontHeight(graphics) * 2;
		for (int i = 0; i < GameConstants.pauseMenuItems.length; i++) {
			int dx = 0;
			if (i == gameState.pauseSelection) {
				graphics.setColor(highlightColor);
				// The selected item is marked with a filled 15-pixel circle at x 20.
				graphics.fillArc(20, conY, 15, 15, 0, 360);
				dx = 1;
			} else {
				graphics.setColor(textColor);
			}
			graphics.drawString(strings[GameConstants.pauseMenuItems[i]], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
			conY += gameState.getFontHeight(graphics) + gameState.getFontHeight(graphics) / 2;
		}
		if ((isKeyDown(KEY_SELECT_A)) || (isKeyDown(KEY_SELECT_B)) || (isKeyDown(KEY_FIRE))) {
			// The values in pauseMenuItems are string indices, and the switch uses them as action
			// codes.
			switch(GameConstants.pauseMenuItems[gameState.pauseSelection]) {
				case 13: //Quit to title
					// Goes straight to the title; the high score is written only on the game-over
					// path.
					setState(stateTitle);
					break;
				case 11: //How To Play
					setState(stateHowToPlay);
					break;
				case 12: //Credits
					setState(stateCredits);
					break;
				case 30: //Save game
					saveGame();
					setState(stateGameSaved);
					break;
				case 32: //Resume game
					// Resuming goes through setState, so elapsedTime restarts at 0.
					setState(stateInGame);
					break;
			}
			clearKeys();
		}
	}

	void drawGameOver() {
		graphics.drawImage(images[backgroundImage][0], 0, 0, 0);
		graphics.drawImage(images[gameOverImage][0], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		// Lines stack downward from the bottom of the centred image, each 5 pixels past the
		// previous one.
		int conY = getHeight() / 2 + images[gameOverImage][0].getHeight() / 2;
		conY += gameState.getFontHeight(graphics) + 5;
		gameState.setPlainFont(graphics, colorWhite);
		graphics.drawString(strings[34], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		conY += gameState.getFontHeight(graphics) + 5;
		digitRenderer.drawNumber(gameState.score, getWidth() / 2, conY, graphics, Graphics.TOP | Graphics.HCENTER);
		conY += images[digitsImage][0].getHeight() + 5;
		// A beaten best shows the new-best text, since saveHighScore has not yet run; otherwise
		// the stored best is shown.
		if (gameState.score > gameState.highScore) {
			graphics.drawString(strings[35], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.drawString(strings[33], getWidth() / 2, conY, Graphics.TOP | Graphics.HCENTER);
			conY += gameState.getFontHeight(graphics) + 5;
			digitRenderer.drawNumber(gameState.highScore, getWidth() / 2, conY, graphics, Graphics.TOP | Graphics.HCENTER);
		}
	}

	void drawLevelComplete() {
		int dx;
		graphics.drawImage(images[backgroundImage][0], 0, 0, 0);
		boolean finished = false;
		// The text slides in from x -60 at 16 pixels per frame and stops at the centre. On a
		// 176-wide screen it stops at frame 10, where 160 - 60 = 100 passes 88.
		dx = (int) gameState.elapsedTime * 8 * 2 - 60;
		if (dx > getWidth() / 2) {
			dx = getWidth() / 2;
			finished = true;
		}
		gameState.setBoldFont(graphics, textColor);
		int spacing = gameState.getFontHeight(graphics);
		int ch = images[digitsImage][0].getHeight() / 2;
		int conY = (getHeight() - (6 * spacing)) / 2;
		graphics.drawString(strings[1], dx, conY, Graphics.TOP | Graphics.HCENTER);
		conY += spacing;
		digitRenderer.drawNumber(gameState.selectedIndex + 1, dx, conY, graphics, Graphics.TOP | Graphics.HCENTER);
		conY += spacing;
		graphics.drawString(strings[36], dx, conY, Graphics.TOP | Graphics.HCENTER);
		conY += spacing * 2;
		graphics.drawString(strings[37], dx, conY, Graphics.TOP | Graphics.HCENTER);
		// Timers are not updated on this screen, so the bonus shown and the bonus added agree.
		digitRenderer.drawNumber(computeLevelBonus(), dx, conY + spacing, graphics, Graphics.TOP | Graphics.HCENTER);
		if ((finished) && (isAnyKeyDown())) {
			gameState.score += computeLevelBonus();
			gameState.selectedIndex++;
			// Reaching index 8 ends the game; any lower index loads the next level.
			if (gameState.selectedIndex >= 8)
				setState(stateGameComplete);
			else
				triggerLevelLoad();
		}
	}

	void updateGameCompleteAnimation() {
		sprites[49].accelerate(0, 2200);
		if (sprites[49].screenY > (getHeight() / 2)) {
			sprites[49].setOnGround(true);
			// random.nextInt() % 200 lies between -199 and 199. The remainder by -25000 keeps the
			// dividend's sign, so the sideways push is between -24999 and 24999.
			sprites[49].tryJump(-25000 + (random.nextInt() % 200), -(random.nextInt() % -25000));
			// Only positive odd values give 1, so the turn happens on about a quarter of the
			// bounces.
			if ((random.nextInt() % 2) == 1)
				sprites[49].reverseX();
		} else {
			sprites[49].setOnGround(false);
		}
		int bound = 40;
		// Within 40 pixels of either side it turns back with doubled speed.
		if (sprites[49].screenX >= (getWidth() - bound)) {
			sprites[49].reverseX();
			sprites[49].velX *= 2;
		} else if (sprites[49].screenX <= bound) {
			sprites[49].reverseX();
			sprites[49].velX *= 2;
		}
		sprites[49].update();
		if (sprites[49].velX > 0)
			sprites[49].facingLeft = false;
		else if (sprites[49].velX < 0)
			sprites[49].facingLeft = true;
		applyCamera(sprites[49]);
		updatePlayerAnimation();
		sprites[49].drawFrame(graphics, images);
	}

	/**
	 * Screen position is map position minus layer 0's scroll offset.
	 */
	void applyCamera(Sprite sprite) {
		sprite.screenX = sprite.posX - tileMap.getOffsetX(0);
		sprite.screenY = sprite.posY - tileMap.getOffsetY(0);
	}

	void scrollSprite(Sprite sprite) {
		sprite.screenX = sprite.posX;
		// Ignores the camera and scrolls up one pixel per frame, wrapping every 4 screen heights
		// plus 50 frames; a 208-high screen wraps after 882.
		sprite.screenY = sprite.posY - ((int)gameState.elapsedTime % ((getHeight() * 4) + 50));
	}

	void loadLevel() {
		int foreground = -1;
		int background = -1;
		try {
			// Reads the two map files that triggerLevelLoad queued into slots 1+2n and 2+2n.
			byte[] foregroundData = midlet.m_loader.getRawBytes(1 + gameState.selectedIndex * 2);
			byte[] backgroundData = midlet.m_loader.getRawBytes(1 + gameState.selectedIndex * 2 + 1);
			foreground = tileMap.loadMap(foregroundData, 0, false);
			background = tileMap.loadMap(backgroundData, 1, true);
		} catch (IOException e) {
			System.out.println("ERROR : loading maps Threw IO error");
		}
		// loadMap returns a tile-set index, and adding it to levelImageBase gives that set's image
		// handle.
		tileMap.initTileSet(0, images[levelImageBase + foreground][0]);
		tileMap.initTileSet(1, images[levelImageBase + background][0]);
		// The pool is rebuilt before anything spawns, so no sprite survives from the last level.
		createSprites();
		try {
			mapData = tileMap.findTiles(1, 0, 255);
			int tile = 0;
			// The background colour is taken from the values at offset 2 of the first three
			// layer-1 hits, read as R, G, B. Any failure is ignored and the level's stored
			// backgroundColor is used.
			int col = (mapData[tile + 2] << 16) | (mapData[tile + 4 + 2] << 8) | mapData[tile + 4 + 4 + 2];
			gameState.levels[gameState.selectedIndex].setBackgroundColor(col);
		} catch (Throwable throwable) {
		} finally {
			setBGColor(gameState.levels[gameState.selectedIndex].backgroundColor);
		}
		// Layer-0 tile hits drive the start point and every spawn below.
		mapData = tileMap.findTiles(0, 0, 255);
		initPlayer();
		findStartPoint();
		resetPlayer();
		// The first level always starts with full lives and zero score, whether it is new or
		// loaded.
		if (gameState.selectedIndex == 0) {
			gameState.lives = lifeCount;
			gameState.score = 0;
		}
		gameState.elapsedTime = 0L;
		gameState.sheepCollected = 0;
		int index;
		int type;
		// Values in the enemy range 32 to 63 or the pickup range 64 to 127 spawn at x from offset
		// 1 and y from offset 0.
		for (int i = 0; i < mapData.length; i += 4) {
			type = mapData[i + 2];
			if (isEnemyType(type) || isPickupType(type)) {
				index = spawnSprite((short)type, -1, mapData[i + 0 + 1], mapData[i + 0 + 0], false);
				// These types read the next group's tile value as their link id, so such a tile
				// must be followed by another hit.
				if (needsExtraData(type))
					sprites[index].linkId = (short)mapData[i + 2 + 4];
			}
		}
		// Linking runs only after all spawns, so a link can reach any slot.
		for (int i = 0; i < sprites.length; i++)
			sprites[i].linkNearbySprites(sprites, i);
		System.gc();
	}

	/**
	 * Rebuilds slot 49 as the player with its own limits, friction and flags, including gravity
	 * flag 8, and makes it alive.
	 */
	void initPlayer() {
		sprites[49].spriteType = 0;
		sprites[49].loadAnimation(midlet.m_loader.getPath(0) + LevelRegistry.animationPaths[0]);
		sprites[49].setAnimation(0);
		sprites[49].setImages(playerImage, images);
		sprites[49].setOffset(8, 0);
		sprites[49].setMaxVelocity(10000, 90000);
		sprites[49].setMaxAcceleration(10000, 90000);
		sprites[49].setFriction(10, 10);
		sprites[49].maxHealth = 1;
		sprites[49].setFlag(Walker.climbMask);
		sprites[49].setFlag(Walker.pickupMask);
		sprites[49].setFlag(8);
		sprites[49].restoreHealth();
		sprites[49].activate();
	}

	void createHud() {
		// Entries stack downward from the bottom edge, 20 pixels apart, so the list starts below
		// the view and scrolls up.
		int dx = 20;
		int dy = getHeight();
		short[] types = {
			typeFox, typeGoat, typeRustler, typePsychoChick, typeButcher, typePen, typeRestart, typeWool, typeFlower, typeCow, 
			typeExtraLife
			};
		for (int i = 0; i < hudSprites.length; i++) {
			hudSprites[i] = new PathSprite(canvas, tileMap);
			hudSprites[i].deactivate();
		}
		for (int i = 0; i < types.length; i++) {
			// The butcher gets extra room, because its treetop is spawned above it.
			if (types[i] == typeButcher)
				dy += images[treetopImage][0].getHeight();
			int index = spawnSprite(types[i], -1, dx, dy, true);
			if (index != -1) {
				hudSprites[index].activate();
				dy += hudSprites[index].sizeY + 20;
			}
		}
	}

	/**
	 * Zeroing frames starts the 50-frame locked period, and the level timer starts over.
	 */
	void resetPlayer() {
		sprites[49].moveTo(gameState.spawnX, gameState.spawnY);
		sprites[49].resetMotion();
		sprites[49].frames = 0;
		gameState.levels[gameState.selectedIndex].resetTime();
	}

	void findStartPoint() {
		// The first tile with value 1 is the start; without one the previous spawn point stays.
		for (int i = 0; i < mapData.length; i += 4) {
			if (mapData[i + 2] == 1) {
				gameState.spawnX = mapData[i + 1];
				gameState.spawnY = mapData[i];
				break;
			}
		}
		// Lives at level start are kept in livesAtLevelStart for saveGame.
		gameState.livesAtLevelStart = gameState.lives;
	}

	void setSpawnPoint(int x, int y) {
		gameState.spawnX = x;
		gameState.spawnY = y;
	}

	/**
	 * Does nothing while the player is dead, so the camera holds still during the death animation.
	 */
	void scrollCamera() {
		if (sprites[49].isDead() != true) {
			int dx = 0;
			int dy = 0;
			int xDivisor = 3;
			int yDivisor = 2;
			Point focus = sprites[49].getCenter();
			Point bounds = tileMap.getCenter(0);
			// The look-ahead grows 12 per frame in the direction being run, up to half the view,
			// and shrinks back to 0 by 12 otherwise.
			if ((sprites[49].velX > 0) && isKeyDown(KEY_RIGHT)) {
				scrollX += 12;
				if (scrollX > (tileMap.view.width / 2))
					scrollX = tileMap.view.width / 2;
			} else if ((sprites[49].velX < 0) && isKeyDown(KEY_LEFT)) {
				scrollX -= 12;
				if (scrollX < -(tileMap.view.width / 2))
					scrollX = -(tileMap.view.width / 2);
			} else if (scrollX > 0) {
				scrollX -= 12;
				if (scrollX < 0)
					scrollX = 0;
			} else if (scrollX < 0) {
				scrollX += 12;
				if (scrollX > 0)
					scrollX = 0;
			}
			// The camera moves a fraction of the distance to the player each frame. scrollX leans
			// the view ahead in the direction of travel, by up to half the view width.
			dx = (focus.pointX - bounds.pointX + scrollX) / xDivisor;
			dy = (focus.pointY - bounds.pointY) / yDivisor;
			// The camera closes a third of the horizontal gap and half the vertical gap each
			// frame. If scrollBy on layer 0 returns false, layer 1 is moved by a third of that
			// step instead.
			if (!tileMap.scrollBy(0, dx, 0))
				tileMap.scrollBy(1, dx / 3, 0);
			if (!tileMap.scrollBy(0, 0, dy))
				tileMap.scrollBy(1, 0, dy / 3);
		}
	}

	/**
	 * Takes a free slot from the main or HUD pool and resets its health, position, limits,
	 * friction, flags, link and frame count before applying per-type settings. Returns the slot,
	 * or -1 when the pool is full.
	 */
	int spawnSprite(short spriteType, int slot, int posX, int posY, boolean hud) {
		int freeSlot = -1;
		if (hud)
			freeSlot = findFreeHudSprite();
		else
			freeSlot = findFreeSprite();
		if (freeSlot != -1) {
			PathSprite sprite = null;
			if (hud)
				sprite = hudSprites[freeSlot];
			else
				sprite = sprites[freeSlot];
			sprite.spriteType = spriteType;
			sprite.maxHealth = 1;
			sprite.restoreHealth();
			sprite.activate();
			sprite.moveTo(posX, posY);
			sprite.resetTarget();
			sprite.setMaxVelocity(190000, 190000);
			sprite.setMaxAcceleration(190000, 190000);
			sprite.setFriction(10, 10);
			sprite.flags = 0;
			sprite.setFlag(Walker.climbMask);
			sprite.setFlag(Walker.pickupMask);
			sprite.setFlag(8);
			sprite.linkId = -1;
			sprite.frames = 0;
			// animationPaths is indexed by type, so every spawned type must be a valid index
			// there.
			if (LevelRegistry.animationPaths[spriteType] != null) {
				sprite.loadAnimation(midlet.m_loader.getPath(0) + LevelRegistry.animationPaths[spriteType]);
				sprite.setAnimation(0);
			}
			switch(spriteType) {
				case typeFox:
					sprite.setImages(foxImage, images);
					sprite.setOffset(5, 0);
					break;
				case typeGoat:
				case typeGoatB:
					sprite.setImages(goatImage, images);
					sprite.setOffset(5, 2);
					break;
				case typeRustler:
					sprite.setImages(rustlerImage, images);
					sprite.setOffset(10, 10);
					break;
				case typePen:
					sprite.setImages(pennImage, images);
					sprite.locked = true;
					break;
				case typeInactiveWool:
					sprite.deactivate();
				// An inactive wool deliberately falls through, so it gets the wool image. The
				// inactive cow and flower work the same way.
				case typeWool:
					sprite.setImages(woolImage, images);
					break;
				case typeInactiveCow:
					sprite.deactivate();
				case typeCow:
					sprite.setImages(cowImage, images);
					sprite.locked = true;
					break;
				case typePsychoChick:
					sprite.setImages(psychoChickImage, images);
					sprite.setOffset(5, 4);
					break;
				case typePlatform:
					sprite.setImages(platformImage, images);
					sprite.setFlag(Walker.stepEvent);
					sprite.setFlag(Walker.pushMask);
					sprite.clearFlag(8);
					sprite.locked = true;
					sprite.setFriction(2, 2);
					break;
				case typeTreetop:
					sprite.setImages(treetopImage, images);
					sprite.clearFlag(Walker.pickupMask);
					sprite.clearFlag(Walker.climbMask);
					sprite.clearFlag(8);
					break;
				case typeWaypoint:
					sprite.deactivate();
					sprite.clearFlag(8);
					// A waypoint is an inactive, tile-sized box with no gravity.
					sprite.setSize(tileMap.getTileWidth(0), tileMap.getTileHeight(0));
					sprite.sizeX = sprite.width;
					sprite.sizeY = sprite.height;
					break;
				case typeButcher:
					sprite.setImages(butcherImage, images);
					// Recursion places a treetop in another slot of the same pool, centred above
					// the butcher plus 5. The butcher is already active, so its own slot is not
					// reused.
					spawnSprite(typeTreetop, freeSlot, posX - ((images[treetopImage][0].getWidth()) / 2) + 5, posY - images[treetopImage][0].getHeight(), hud);
					sprite.setOffset(6, 0);
					break;
				case typeInactiveFlower:
					sprite.deactivate();
				case typeFlower:
					sprite.setImages(flowerImage, images);
					break;
				case typeRestart:
					sprite.setImages(restartImage, images);
					sprite.locked = true;
					break;
				case typeExtraLife:
					sprite.setImages(livesIconImage, images);
					break;
			}
		}
		return freeSlot;
	}

	/**
	 * Scans from slot 1 and returns the first sprite that reports isDead, or -1.
	 */
	int findFreeSprite() {
		for (int i = 1; i < sprites.length; i++) {
			if (sprites[i].isDead())
				return i;
		}
		return -1;
	}

	int findFreeHudSprite() {
		for (int i = 1; i < hudSprites.length; i++) {
			if (hudSprites[i].isDead())
				return i;
		}
		return -1;
	}

	/**
	 * Enemy types are the range 32 to 63.
	 */
	boolean isEnemyType(int spriteType) {
		if ((spriteType >= 32) && (spriteType < 64))
			return true;
		return false;
	}

	/**
	 * Pickup types are the range 64 to 127; checkCollisions treats all others as harmful.
	 */
	boolean isPickupType(int spriteType) {
		if ((spriteType >= 64) && (spriteType < 128))
			return true;
		return false;
	}

	boolean needsExtraData(int spriteType) {
		// These types take a link id from the following map entry when the level loads.
		if ((spriteType == typeInactiveWool) || (spriteType == typeInactiveCow) || (spriteType == typePlatform) || (spriteType == typeInactiveFlower) || (spriteType == typeWaypoint))
			return true;
		return false;
	}

	/**
	 * Can go below 0 after the debug key; callers test with <= 0.
	 */
	int getRemainingSheep() {
		return gameState.levels[gameState.selectedIndex].sheepCount - gameState.sheepCollected;
	}

	int getTotalSheep() {
		return gameState.levels[gameState.selectedIndex].sheepCount;
	}

	int isWinterTheme() {
		return gameState.levels[gameState.selectedIndex].worldType;
	}

	boolean isPlayerAlive() {
		sprites[49].getAnimation();
		if (sprites[49].isDead())
			return false;
		return true;
	}

	/**
	 * Each screen's delays count from entry, because elapsedTime restarts. Clearing keys stops a
	 * press from carrying into the new state.
	 */
	void setState(int forceState) {
		previousState = state;
		state = forceState;
		gameState.elapsedTime = 0L;
		frameTimer.restart();
		clearKeys();
	}

	void handlePauseKey() {
		// FIRE is released at once, so holding it does not toggle pause every frame.
		if (isKeyDown(KEY_FIRE)) {
			releaseKey(KEY_FIRE);
			if (state == statePaused)
				setState(previousState);
			else
				setState(statePaused);
		}
	}

	void handleDebugKey(int keyCode) {
		if (midlet.getAppProperty("debug") != null) {
			if (keyCode == DEBUG_LIVES_KEY)
				gameState.lives++;
			if (keyCode == DEBUG_SHEEP_KEY)
				gameState.sheepCollected++;
			if (keyCode == DEBUG_LEVEL_KEY)
				setState(stateLevelComplete);
			if (keyCode == DEBUG_GAME_KEY)
				setState(stateGameComplete);
		}
	}

	public void cleanup() {
		// The frame loop ends after its current pass and frees the tile engine itself.
		running = false;
	}

}
