import com.pelvoza.J2ME.CheekyMIDlet;

// Level data
class LevelEntry implements GameConstants {
	
	/**
	 * Static, so the last entry built sets the folder for all entries.
	 */
	static String dataFolder ;

	String mapFile ;
	
	String backgroundMapFile ;
	
	int backgroundColor					= 0;
	
	// Worlds
	int worldType;
	
	// Sheep to collect
	byte sheepCount;

	private int baseTime; 
	int currentTime;
	
	public LevelEntry(int index,int backgroundColor, CheekyMIDlet game) {
		
		// The world comes from the application property "world"; absent or "grass" gives type 0,
		// "snow" gives type 1, and any other value leaves worldType at 0 and dataFolder as it was.
		String worldName = "world";//Just set in MIDlet properties
		
		// Regular grass (default)
		if(game.getAppProperty(worldName) == null) {

			// Set type
			worldType = 0;
			
			// Set folder
			dataFolder = levelDataFolder;
		}
		
		// Snow
		else if(game.getAppProperty(worldName).compareTo("snow") == 0) {
			
			// Set type
			worldType = 1;
			
			// Set folder
			dataFolder = snowLevelDataFolder;
		}
		
		// Grass
		else if(game.getAppProperty(worldName).compareTo("grass") == 0) {

			// Set type
			worldType = 0;
			
			// Set folder
			dataFolder = levelDataFolder;
		}
		
		// Level files
		mapFile = "fgmap"+index+".te2.map"
		;
		
		// Bg File
		backgroundMapFile = "bgmap.te2.map";

		// Background colour
		this.backgroundColor = backgroundColor;
		// Default
		sheepCount = (byte) (index + 1);

		// Set limit
		if(sheepCount>5){
			// The sheep count rises with index, capped at 5: index 0 gives 1, index 4 and up
			// give 5.
			sheepCount=5;
		}
		
			baseTime = 2250;
	if(index>=4){
		// Levels 4 and up get 50% more time: 2250 + 1125 = 3375.
		baseTime+=baseTime/2;
	}
	}
	
	public void resetTime(){
		// currentTime stays 0 until this is called.
		currentTime = baseTime;
	}
	
	public int getBaseTime() {
		return baseTime;
	}
	
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
