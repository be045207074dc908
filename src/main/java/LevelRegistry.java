/*
 * Builds and holds the level list and session state. The constructor creates eight LevelEntry
 * objects for indices 0 to 7 and fills the static animation table. getLevelNames flattens each
 * level's two map files into one array, and the font helpers set colour and font on a Graphics
 * before text is measured or drawn.
 */
import com.pelvoza.J2ME.CheekyMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LevelRegistry implements GameConstants {

	// Level Select Screen
	byte selectedIndex					= 0;

	long elapsedTime;
	byte lives;
	byte livesAtLevelStart;
	int spawnX;
	int spawnY;	
	byte sheepCollected;
	int score;
	int shownScore;
	int highScore;

			
	byte menuSelection					= 0;
	byte pauseSelection					= 0;
	
	// Background colour
	int backgroundColor 					= 0;

	boolean penOnScreen 					= false;
	
	// Levels of game
	LevelEntry[] levels;
	static String[] animationPaths;

  public String[] getLevelNames() {
    // Two slots per level, foreground map then background map, so level i's files sit at 2i and
    // 2i+1; eight levels give 16 names.
    String[] levelFiles = new String[levels.length * 2];
      int n = 0;
      for (int loop = 0; loop < levels.length; loop++) {
        levelFiles[n++] = levels[loop].mapFile;
        levelFiles[n++] = levels[loop].backgroundMapFile;
      }
      return levelFiles;
	}
  
  public LevelRegistry(CheekyMIDlet game) {
		selectedIndex					= 0;
		 // Eight levels, each built with background colour 0.
		 levels 	= new LevelEntry[8];
      for (int loop = 0; loop < levels.length; loop++) {
        levels[loop] = new LevelEntry(loop, 0, game);
      }
      initAnimationPaths();
  }

	/**
	 * Keys are character codes, so ' ' (32) maps to the fox and '@' (64) to the cow; codes with no
	 * line here stay null. The table is static, so building a second LevelRegistry replaces it.
	 */
	static void initAnimationPaths() {
		animationPaths = new String[255];//just avoid ArrayIndexOutOfBound

		animationPaths[(byte) ' '] = "animation/fox.adf";
		animationPaths[0] = "animation/player.adf";

		animationPaths[(byte) 'A'] = "animation/1frame.adf";
		
		animationPaths[(byte) 'C'] = "animation/1frame.adf";
		animationPaths[(byte) '$'] = "animation/1frame.adf";
		animationPaths[(byte) 'K'] = "animation/flower.adf";
		// Reuses the string assigned to 'K' just above, so this line must follow that one.
		animationPaths[(byte) 'L'] = animationPaths[(byte) 'K'];
		animationPaths[(byte) 'M'] = "animation/1frame.adf";
		animationPaths[(byte) 'N'] = "animation/1frame.adf";
		
		
		
		animationPaths[(byte) '@'] = "animation/cow.adf";
		
		animationPaths[(byte) '&'] = "animation/goat.adf";
		animationPaths[(byte) '*'] =animationPaths[(byte) '&'];  
		
		
		animationPaths[(byte) '.'] = "animation/butcher.adf";
		animationPaths[(byte) '$'] = "animation/1frame.adf";
		
		animationPaths[(byte) '/'] = "animation/rustler.adf";
		
		animationPaths[(byte) '"'] = "animation/chick.adf";
		
		animationPaths[(byte) 'B'] = "animation/restart.adf";
	}

   void setPlainFont(Graphics g,int color){
    	g.setColor(color);
    	g.setFont(plainFont);
    }
    
    void setBoldFont(Graphics g,int color){
    	g.setColor(color);
		g.setFont(boldFont);
	}

	int getFontHeight(Graphics g){
		return g.getFont().getHeight();
    }

    int getStringWidth(Graphics g,String str){
    	return g.getFont().stringWidth(str);
	}
	Font plainFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	Font boldFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE);

}
