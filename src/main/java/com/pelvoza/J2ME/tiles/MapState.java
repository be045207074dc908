/*
 * Holds the state of one loaded map: a tile grid, a grid of packed cell data, the scroll position,
 * the tile sheet geometry and a load status. TileEngine keeps an array of these. It sets width and
 * height, calls reset to size the grids, fills them through setTile and setCell, and then reads
 * them back with optional wrap-around addressing.
 */
package com.pelvoza.J2ME.tiles;

class MapState {

	public int pixelX, pixelY, prevPixelX,prevPixelY;
 	public int width;
	public int height;
	public int cellCount;
	public String tileSetName;
	public String mapName;
	/**
	 * Indexed [x][y], column first; reset sizes it width by height.
	 */
	public byte[][] tiles;
  	/**
  	 * Each int packs flags in the low 8 bits and a value above them, e.g. flags 128 with value 3
  	 * is (3 << 8) | 128 = 896.
  	 */
  	public int[][] cells;
	public int visibleRows;
	public int visibleColumns;
	
	public int tileSetIndex;
	
	public int imageWidth, imageHeight, tileWidth, tileHeight;
	
	public boolean wrapping, unusedFlag;
	
	public boolean ready;
	
	private String status;
	private int sequence; 
	
	public final String MSG_INIT = "Initialising ";
	public final String MSG_LOADING = "Loading ";
	public final String MSG_LOADING_TILES = "Loading " + "Tiles";
	public final String MSG_PARSING = "Parsing ";
	public final String MSG_READY = "Ready ";
	public final String MSG_ERROR = "Loading Error ";
	
	MapState()
	{
		 
	}
    
	/**
	 * width and height must already hold the new size, because both arrays are allocated from
	 * them; every other numeric and flag field returns to its start value.
	 */
	public void reset()
	{
		this.tiles = new byte[this.width][this.height];
		this.cells = new int[this.width][this.height];
		this.visibleRows=0;
		this.visibleColumns=0;
		this.tileSetIndex=0;
		this.imageWidth=0;
		this.imageHeight=0;
		this.tileWidth=0;
		this.tileHeight=0;
		this.pixelX=0;
		this.pixelY=0; 
		this.prevPixelX = 0;
		this.prevPixelY = 0;
		this.wrapping=false;
	    this.sequence = 0;
	    this.unusedFlag = false;
	    this.ready=false;
	    status = MSG_INIT; 
	}
		
	public int getTile(int x, int y)
	{
		if ((x < width) & (y < height) & (x > -1) & (y > -1)) {
		    return (tiles[x][y]);
		} else if (wrapping) {
		  	// The double modulo maps negative indices into range, e.g. x = -1 with width 20 gives
		  	// (-1 + 20) % 20 = 19.
		  	x = ((x % width) + width) % width;
		    y = ((y % height) + height) % height;
		    return (tiles[x][y]);
		}
		return (0);
	}
	
	/**
	 * Out-of-range writes are dropped and return false; writes never wrap.
	 */
	public boolean setTile(int x, int y, byte val)
	{
		if ((x < width) &  (y < height) & (x > -1) & (y > -1))
		{
			this.tiles[x][y] = val;	
			return true;
		}
		else
		{
			return false;
		}		
	}

	public boolean setCell(int x, int y, int val)
	{
		if ((x < width) & (y < height) & (x > -1) & (y > -1))
		{
			cells[x][y] = val;	
			return true;
		}
		else
		{
			return false;
		}		
	}

	
	public int getCellValue(int x, int y)
	{
		if ((x < width) & (y < height) & (x > -1) & (y > -1)) {
		    // The arithmetic shift drops the flag byte and leaves the packed value.
		    return (cells[x][y] >> 8);
		} else if (wrapping) {
		  	x = ((x % width) + width) % width;
		    y = ((y % height) + height) % height;
		    return (cells[x][y] >> 8);
		}
		return (0);
	}
	
	public int getCellFlags(int x, int y)
	{
		if ((x < width) & (y < height) & (x > -1) & (y > -1)) {
		    return (cells[x][y] & 255);
		} else if (wrapping) {
		  	x = ((x % width) + width) % width;
		    y = ((y % height) + height) % height;
		    return (cells[x][y] & 255);
		}
		return (0);
	}
	
	
	
	public int getTileWidth()
	{
		return tileWidth;
	}
	
	public int getTileHeight()
	{
		return tileHeight;
	}
	
	public boolean isReady()
	{
		return ready;
	}
	
	/**
	 * Falls back to MSG_INIT while no status has been set.
	 */
	public String getStatus()
	{
		if(status != null)
		{
			return status;
		}
		else
		{
			return MSG_INIT;
		}
	}
	
	public void setStatus(String st)
	{
		status = st;
	}
	
	public int getSequence()
	{
		return sequence;
	}
	
	public void setProgress( int t)
	{
		int percent = t;
	}
	
	/**
	 * After this, any grid accessor throws NullPointerException.
	 */
	protected void release() throws Throwable {
		tiles = null;
		cells = null;
	}

}
