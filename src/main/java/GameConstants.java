/**
 * Gathers the game's shared compile-time constants: colours, tile sizes, timing, sprite type
 * codes, state and menu codes, file names and assorted small counters. Classes such as LevelEntry,
 * LevelRegistry and PathSprite implement the interface so they can use these names without
 * qualification. Every field is implicitly public, static and final. The primitive and String ones
 * are inlined into the classes that read them, so a changed value only takes effect once those
 * classes are recompiled.
 */
public interface GameConstants {

	// Versioning
	String versionString 		=   "v1.13";

	// Misc
	int maxLevel				= 25;

	// Colors
	int colorPalette1 =  0x002f2401;
	int colorPalette2 =  0x644c02;
	int colorWhite =  0xffffff;
	
	int colorSky = 0x00dddddd;

	int colorHighlight =  0xffffff;
	int zeroValue = 0x00000000;
	int zeroFlag = 0x00000000;

	int screenScale = 350;

	// Tile Engine Constants
	int cellSize					= 8;
	int gridSize					= 15;

	// Time Info
	int timeLimit 					= 1500;
	
	// Speed Info
	byte speedSlow					= 50;
	/**
	 * Both speeds are bytes, so any new value must stay within -128 to 127.
	 */
	byte speedFast					= 20;

	/**
	 * The value -1 matches the sentinel that PathSprite.linkNearbySprites tests on spriteType and
	 * linkId to mean no link, though that method compares against a literal.
	 */
	short noneIndex					= -1;

	short firstIndex					= 0;
	short stepOne					= 1;
	short stepThree					= 3;
	short stepSeven					= 7;
	short stepEight					= 8;
	short stepNine					= 9;

	// Sprite type codes
	short typeFox					= 32;
	/**
	 * Each type code equals the character code that LevelRegistry.initAnimationPaths uses as an
	 * animation index: typeFox 32 is ' ' (fox.adf), typePsychoChick 34 is '"' (chick.adf), typeCow
	 * 64 is '@' (cow.adf) and typeRestart 66 is 'B' (restart.adf).
	 */
	short typePsychoChick					= 34;
	short typeTreetop					= 36;
	short typeGoat					= 38;
	/**
	 * 42 is '*', which initAnimationPaths points at the same goat.adf as typeGoat 38 ('&').
	 */
	short typeGoatB					= 42;
	short typeButcher				= 46;
	short typeRustler  =  47;
	short typeCow					= 64;
	short typeWool				= 65;
	short typeRestart				= 66;
	short typePen				= 67;
	/**
	 * Codes 71 and 72 ('G' and 'H') get no entry in initAnimationPaths, so a lookup there yields
	 * null.
	 */
	short typeInactiveWool				= 71;
	short typeInactiveCow				= 72;
	short typeFlower				= 75;
	/**
	 * 76 is 'L', which initAnimationPaths copies from 'K', so the flower and its inactive form
	 * share flower.adf.
	 */
	short typeInactiveFlower				= 76;
	short typeExtraLife				= 77;
	short typePlatform				= 78;
	short typeWaypoint				= 79;

	byte dirNone					= 0;
	byte dirRight 				= 4;
	byte dirDown 				= 8;


	// Animation Constants
	byte animZero					= 0;
	byte animOne					= 1;
	byte animTwo					= 2;
	byte animThree					= 3;
	byte animFour					= 4;
	byte animFive					= 5;
	byte animSix					= 6;
	byte animSeven					= 7;
	byte animEight					= 8;
	byte animNine					= 9;
	byte animTen					= 10;
	byte animEleven					= 11;
	byte animTwelve					= 12;
	byte animThirteen					= 13;
	byte animFourteen					= 14;

	// Game State Constants
	byte stateLoading = 1;
	byte stateInGame = 2;
	byte stateLevelLoad = 3;
	byte stateMenu = 4;
	byte stateLevelComplete = 5;
	byte stateGameComplete = 6;
	byte stateGameOver = 7;
	byte stateHowToPlay = 8;
	byte stateCredits = 9;
	byte stateLoadingLevel = 10;
	byte statePaused = 11;
	byte stateTitle = 12;
	byte stateGameSaved = 13;
	byte stateHowToPlayItems = 14;
	/**
	 * The states from 15 to 49 continue the codes as a contiguous run from 1 to 49, all within
	 * byte range.
	 */
	byte stateFifteen = 15;
	byte stateSixteen = 16;
	byte stateSeventeen = 17;
	byte stateEighteen = 18;
	byte stateNineteen = 19;
	byte stateTwenty = 20;
	byte stateTwentyOne = 21;
	byte stateTwentyTwo = 22;	
	byte stateTwentyThree = 23;
	byte stateTwentyFour = 24;
	byte stateTwentyFive = 25;
	byte stateTwentySix = 26;
	byte stateTwentySeven = 27;
	byte stateTwentyEight = 28;
	byte stateTwentyNine = 29;
	byte stateThirty = 30;
	byte stateThirtyOne = 31;
	byte stateThirtyTwo = 32;
	byte stateThirtyThree = 33;
	byte stateThirtyFour = 34;
	byte stateThirtyFive = 35;
	byte stateThirtySix = 36;
	byte stateThirtySeven = 37;
	byte stateThirtyEight = 38;
	byte stateThirtyNine = 39;
	byte stateForty = 40;
	byte stateFortyOne = 41;
	byte stateFortyTwo = 42;
	byte stateFortyThree = 43;
	byte stateFortyFour = 44;
	byte stateFortyFive = 45;
	byte stateFortySix = 46;
	byte stateFortySeven = 47;
	byte stateFortyEight = 48;
	byte stateFortyNine = 49;

	/**
	 * Same value as animFive, so the two compare equal wherever either is used.
	 */
	byte animFive2					= 5;
	
	
	// Option Constants
	byte optionZero 				= 0;
	byte optionOne 					= 1;
	
	// File Names
	String levelDataFolder			= "leveldata/";
	/**
	 * LevelEntry selects this folder when the MIDlet's world property is "snow", and
	 * levelDataFolder when the property is absent or "grass".
	 */
	String snowLevelDataFolder      = "snowleveldata/";
	String saveDataName 			= "rms_savedata";

	int modeOne 					= 1;
	int modeTwo 					= 2;

	// Game Option Values
	byte[] mainMenuItems					= {9,10,11,12,13};
	/**
	 * Differs from mainMenuItems only in the first two entries; the last three are shared.
	 */
	byte[] pauseMenuItems					= {32,30,11,12,13};
	
	int boardWidth					= 2200;
	int minSpeed					= 10;
	int lifeCount 					= 3;
	int startLives 					= 2;
	int animDelay  					= 12;

	// Scoring
	int maxScore 					= 190000;
	
	int spawnInterval						 		= 90;
	
	short rowStep					= 1;
	
	int offsetZero 					= 0;
	/**
	 * Picks the second member of an interleaved pair, as PathSprite.nextPathPoint does when it
	 * reads path[index + offsetOne] as the y offset after path[index] as x.
	 */
	int offsetOne 					= 1;
	byte cellDelay					= 8;
	
	int thresholdOne 				= 2250;
	int thresholdTwo 				= 1000;
	int thresholdThree 				= 49;
	int thresholdFour 				= 2000;
	int thresholdFive 				= 10000;
	int thresholdSix 				= 90000;
	int lowerBoundA 				=   -25000;
	int lowerBoundB 				= 	-1100;
	int lowerBoundC 				= 	-37500;
	int jumpHeight 					= 	1150;

	short stepSizeOne 				= 1;
	short stepSizeThree 			= 3;
	short stepSizeFifty 			= 50;
	short stepSizeEight 			= 8;
	short stepSizeZero 				= 0;
	
	byte shiftTwo					= 2;

	int zeroCount 					= 0;
	int oneCount 					= 1;
	int twoCount 					= 2;
	int threeCount 					= 3;
	
	int frameLimit 					= 60; 

	int zeroIndex 					= 0;
	int oneIndex 					= 1;
	
	byte zeroSelect 				= 0;
	byte oneSelect 					= 1;
	byte twoSelect 					= 2;
	byte threeSelect 				= 3;
	byte fourSelect 				= 4;
	byte fiveSelect 				= 5;
	byte sixSelect 					= 6;
	byte sevenSelect 				= 7;
	byte eightSelect 				= 8;
	byte nineSelect 				= 9;
	byte tenSelect 					= 10;
	byte elevenSelect 				= 11;
	byte twelveSelect 				= 12;
	byte thirteenSelect 			= 13;

	byte zeroMode 					= 0;	
	byte oneMode 					= 1;
	byte twoMode 					= 2;
	byte threeMode 					= 3;
	byte fourMode 					= 4;
	byte fiveMode 					= 5;
	byte sixMode 					= 6;
	byte sevenMode 					= 7;
	byte eightMode 					= 8;
	byte nineMode 					= 9;
	byte tenMode 					= 10;
	byte elevenMode 				= 11;

	int areaLarge 					= 6400;
	int areaMedium 					= 1250;

	int indexZero 					= 0;
	int indexOne 					= 1;
	int indexTwo 					= 2;
	int indexThree 					= 3;
	int indexFour 					= 4;

	int indexFive 					= 5;

	int areaSmall 					= 4225;
	short widthShort 					= 300;
	
	int baseZero 					= 0;
	int baseOne 					= 1;
	short heightShort 				= 25;
	
	int startZero 					= 0;
	int startOne 					= 1;
	int startTwo 					= 2;

	int pairZero 					= 0;
	int pairOne 					= 1;
	int pairTwo 					= 2;
	int pairThree 					= 3;
	int pairFour 					= 4;
	int pairFive 					= 5;
	int pairSix 					= 6;
	int pairSeven 					= 7;
	
	int flagZero 					= 0;
	int flagOne 					= 1;
	byte byteZero 					= 0;
	byte byteOne 					= 1;
	byte byteTwo 					= 0;
	byte byteFifty 					= 50;

}
