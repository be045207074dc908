/*
 * Loads compact binary maps into a fixed set of MapState slots chosen by id, draws the visible
 * part with Graphics clipping, scrolls, and converts between screen, view and world coordinates.
 * The constructor parses configuration strings into tile set descriptors and map names. For each
 * slot, loadMap fills the grids and tile set name, and initTileSet must follow with the sheet
 * image, because reset inside loadMap zeroes the tile sizes that draw, scrollBy and the pixel
 * queries divide by. Most queries return 0, null or the shared invalid point while a slot is not
 * ready. The fields cx, cy, px, py, scx, scy and tile are scratch values overwritten on every draw
 * pass.
 */
package com.pelvoza.J2ME.tiles;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.pelvoza.J2MEShared.Point;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.Tokenizer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TileEngine {

	public static final short FLAG_NONE = 0;
	public static final short FLAG_UP = 1;
	public static final short FLAG_RIGHT = 2;
	public static final short FLAG_DOWN = 4;
	public static final short FLAG_LEFT = 8;
	public static final short FLAG_DIAGONAL = 64;
	public static final short FLAG_SOLID = 128;
	
	/**
	 * Equals FLAG_SOLID | FLAG_UP; loadMap rewrites a cell flag of exactly this value to
	 * FLAG_DIAGONAL.
	 */
	private static final short FLAG_ALL = 129;

	private MapState[] mapStates;
	private int mapCount;
	
	public Rect view;

	private static Point invalidPoint;
	
	private int viewWidth, viewHeight;
	
	private String currentPath;
	private String[] mapNames;
	private Tile[] tileSets;
	/**
	 * Per-draw scratch: first visible cell (cx, cy), pixel offset into it (px, py), its screen
	 * corner (scx, scy) and the current tile number.
	 */
	private int cx, cy, px, py, scx, scy, tile;

	public static final int LAYER_MAX = 4;

	public static final int LAYER_BASE = 0;
	public static final int LAYER_OVERLAY = 1;
	public static final int LAYER_SPRITE = 2;
	public static final int LAYER_TOP = 3;

	private String label;
	
	//Engine is designed for use with MIDLETS
	public TileEngine(MIDlet midlet, Rect visibleRect, int maxMaps, int screenWidth, int screenHeight, String[] tileSetStrings)
	{
		this.view = visibleRect;
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		mapCount = maxMaps;
		// Static, so each new engine replaces the instance every engine returns.
		invalidPoint = new Point(-1,-1);
		
		parseEntries(tileSetStrings);
		// Each slot is created up front, so ids 0 to maxMaps-1 are valid before any map is loaded.
		mapStates = new MapState[mapCount];
		for(int i=0;i<mapCount;i++)
		{
			mapStates[i] = new MapState();
		}		

	}

	
	/**
	 * Each string is split on '='. "TileSetIdentifier" takes the next token as a name and the one
	 * after as seven comma-separated integers. "MapIdentifier" takes the next token as a map name,
	 * and any other token is passed over. Integer.parseInt throws NumberFormatException on a
	 * non-numeric slot.
	 */
	private void parseEntries(String[] tileSetStrings) 
	{
		Vector vMapNames = new Vector();
		Vector vTileSets = new Vector();
		int tCount = 0;
		
		for (int t = 0; t < tileSetStrings.length; t++) 
			if (tileSetStrings[t] != null) {
				Tokenizer token = new Tokenizer(tileSetStrings[t], '=');
				while (token.hasMore()) {
					String spr = token.nextToken();
					if (spr.compareTo("TileSetIdentifier") == 0) {
						String idString = token.nextToken();
						int[] pSlots = new int[7];
						String sprCoords = token.nextToken();
						Tokenizer tc = new Tokenizer(sprCoords, ',');
						for (int o = 0; o < pSlots.length; o++)
						{
							pSlots[o] = Integer.parseInt(tc.nextToken() );
						}
					
						Tile ts = new Tile(idString);
						ts.setSlots(pSlots);
						
						vTileSets.addElement(ts);	
						tCount++;
					} else if ((spr.compareTo("MapIdentifier") == 0) ) {
						vMapNames.addElement( token.nextToken());
				}
			}

		}
		
		// Copied in encounter order, so array indexes follow the order of entries in
		// tileSetStrings.
		mapNames = new String[vMapNames.size()];
		for(int i=0;i<mapNames.length;i++)
		{
			mapNames[i] = (String)vMapNames.elementAt(i);
		}
		
		tileSets = new Tile[vTileSets.size()];
		for(int i=0;i<tileSets.length;i++)
		{
			tileSets[i] = (Tile) vTileSets.elementAt(i);
		}
		
	}


	/**
	 * Order matches the tile set indexes returned by loadMap and held in tileSetIndex.
	 */
	public String[] getTileSetNames()
	{
		String[] tsn = new String[tileSets.length];
		for(int i=0;i<tsn.length;i++)
		{
			tsn[i] = tileSets[i].name;
		}
		return tsn;
	}
	
	
	public void initTileSet(int id, Image tilesImage) {

		// Needs tileSetName from loadMap; an unknown name yields -1, and the next line then throws
		// ArrayIndexOutOfBoundsException.
		mapStates[id].tileSetIndex = indexOfTileSet( mapStates[id].tileSetName );
		tileSets[mapStates[id].tileSetIndex].setImage(tilesImage);
		mapStates[id].imageWidth = tileSets[mapStates[id].tileSetIndex].getSlot(0);
		mapStates[id].imageHeight = tileSets[mapStates[id].tileSetIndex].getSlot(1); 
		mapStates[id].tileWidth = tileSets[mapStates[id].tileSetIndex].getSlot(2); 
		mapStates[id].tileHeight = tileSets[mapStates[id].tileSetIndex].getSlot(3); 
		// The two extra rows and columns cover partial tiles at both edges when scrolled mid-tile,
		// e.g. a 208-pixel-high view of 16-pixel tiles gives 13 + 2 = 15 rows.
		mapStates[id].visibleRows = ((view.height / mapStates[id].tileHeight) + 2) ;
		mapStates[id].visibleColumns = ((view.width / mapStates[id].tileWidth) + 2) ;

	}


	/**
	 * Map layout: 16 skipped bytes, a 16-byte tile set name ending at the first zero byte, one
	 * byte each for width, height and identifier, then width*height records of three bytes (tile,
	 * flag, value) stored row by row. The header is therefore 35 bytes; a 20x15 map takes 35 + 900
	 * bytes. Returns the tile set index, or -1 if parsing fails. Throws IOException only when the
	 * stream cannot be opened. The wrapping argument sets the wrapping mode.
	 */
	public int loadMap(byte[] mapData, int id, boolean wrapping)  throws IOException {
		
		DataInputStream dis = null;

		mapStates[id].setStatus("Loading ");
		try {
			
			dis = openStream(mapData);
			
		
		} catch (IOException e) {
			mapStates[id].setStatus("Loading Error ");
			System.out.println("Couldnt load map file : " + e.getMessage());
			// Thrown before the old tiles are cleared, so the previously loaded map stays in the
			// slot; the new exception carries no message.
			throw new IOException();
		}
		
		// Drops the old tile array and requests collection before new arrays are allocated, so two
		// maps need not be held in memory at once. The slot is not ready again until parsing ends.
		mapStates[id].tiles = null;
		mapStates[id].ready = false;
		System.gc();

		try
		{
			mapStates[id].setStatus("Parsing " + "map header");

			// skip the first 16 header bytes
			for (int c = 0; c < 16; c++)
			{
				char ch = (char) dis.readByte();
			}
			
			char ch;
			// After the first zero byte the remaining name bytes are still read, keeping the
			// stream aligned, but are not added to the name.
			boolean sizeOK = true;
			mapStates[id].tileSetName="";
			for (int c = 0; c < 16; c++) {
										
				ch = (char) dis.readByte();

				if (ch == 0)
					sizeOK = false;
				else if (sizeOK) {
					mapStates[id].tileSetName += ch;
				}

			}
					
			mapStates[id].width = dis.readUnsignedByte();
			mapStates[id].height = dis.readUnsignedByte();
			int mapIdentifier = dis.readUnsignedByte();
		
			System.out.println("Map Identifier = " + mapStates[id].mapName);
			System.out.println("TS Identifier = " + mapStates[id].tileSetName);
			System.out.println("Map Height = " + mapStates[id].height);
			System.out.println("Map Width = " + mapStates[id].width);
			System.out.println("Map ID = " + mapIdentifier );
			
			mapStates[id].setStatus("Parsing " + "map data");

			// Runs only after width and height are read, since it sizes the arrays from them; it
			// also sets the status back to MSG_INIT.
			mapStates[id].reset();
				
			mapStates[id].setProgress(0);

			int oldPercent = 0;
			int total = mapStates[id].height * mapStates[id].width;
			
			for(int a=0;a < mapStates[id].height;a++)
		    {
				for(int b=0;b<mapStates[id].width;b++)
		        {
		        	
		        	// The outer loop is the row (y) and the inner is the column (x), so setTile(b,
		        	// a) stores [x][y]. Bytes 128 to 255 become negative once cast to byte.
		        	int cellVal = dis.readUnsignedByte();
		        	mapStates[id].setTile(b, a, (byte) cellVal );
		        	
					int cellFlag = dis.readUnsignedByte();
					int value = dis.readUnsignedByte();

					if(cellFlag == FLAG_ALL)
					{
						cellFlag = FLAG_DIAGONAL;	
					}
					
					mapStates[id].setCell(b, a, cellFlag | (value << 8));
					
		        	// E.g. on a 20x15 map at row 2, column 5: (45 * 100) / 300 = 15.
		        	int percent = ((((a*mapStates[id].width) + b)  * 100)/total);
		    		mapStates[id].setProgress(percent);

		        }
		    }			
		} catch (Throwable e) {
			mapStates[id].setStatus("Loading Error ");
			System.out.print("ERROR : Couldnt load map from stream" + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on the -1 return path as well.
			dis.close();
			dis = null;
		}

	   	mapStates[id].pixelX=0;
	   	mapStates[id].pixelY=0;
	   	
		mapStates[id].setStatus(mapStates[id].MSG_LOADING_TILES);

		
		mapStates[id].wrapping=wrapping;

	    mapStates[id].ready=true;
	    mapStates[id].unusedFlag = false;

		mapStates[id].setStatus(mapStates[id].MSG_READY);
		// Also -1 when no tile set matches, the same value as a parse failure.
		return (indexOfTileSet(mapStates[id].tileSetName));
	}

	/**
	 * Reads back to the last '.', then reverses the collected characters, e.g. "level.MAP" gives
	 * "map"; a name with no dot is returned whole and lowercased.
	 */
	private static String getExtension(String filename) {
		char[] chars = filename.toCharArray();
		String s = "";
		for (int g = chars.length - 1; g > -1; g--) {
			if (chars[g] == '.')
				break;

			s = s + chars[g];
		}

		String fin = new String();
		for (int h = 0; h < s.length(); h++) {
			fin = fin + s.charAt(s.length() - 1 - h);
		}

		return fin.toLowerCase();
	}


	/**
	 * Nothing is drawn until loadMap has set ready.
	 */
	public void draw(Graphics g, int id) {

		if ( (mapStates[id].ready) ) 
		{
			drawVisible(g, id);
		}			

	}

	/**
	 * Uses the same setup as drawVisible but draws only the inclusive row and column range,
	 * counted from the top-left visible cell.
	 */
	private void drawRegion(int id, int fromRow, int toRow, int fromCol,
			int toCol, Graphics g) {
		
		// E.g. pixelX 40 with 16-pixel tiles: cx = 2, px = 8, so the first column is drawn at
		// view.left - 8.
		cx = mapStates[id].pixelX / mapStates[id].tileWidth;
		cy = mapStates[id].pixelY / mapStates[id].tileHeight;
		
		px = mapStates[id].pixelX % mapStates[id].tileWidth;
		py = mapStates[id].pixelY % mapStates[id].tileHeight;

		scx = view.left - px;
		scy = view.top - py;

		int mx = mapStates[id].tileSetIndex; 
		
		for (int a = fromRow; a <= toRow; a++) {
			for (int b = fromCol; b <= toCol; b++) {
				
				tile = mapStates[id].getTile(b + cx, a + cy);
				
				if (tile > 0) 
				{

					boolean doNotShift = ((mapStates[id].tileWidth == 32) & (mapStates[id].tileHeight == 32));

					if(doNotShift)
					{
						 drawTile(g,	( (b >> 5)  + scx), ( (a >> 5) + scy), tile, id);						
					}
					else
					{
						 drawTile(g,	( (b* mapStates[id].tileWidth) + scx) ,
								( (a* mapStates[id].tileHeight) + scy), tile, id);						
					}

					
				}
			}
		}

	}

	private void drawVisible(Graphics g, int id) {
		
		cx = mapStates[id].pixelX / mapStates[id].tileWidth;
		cy = mapStates[id].pixelY / mapStates[id].tileHeight;
		
		px = mapStates[id].pixelX % mapStates[id].tileWidth;
		py = mapStates[id].pixelY % mapStates[id].tileHeight;

		scx = view.left - px;
		scy = view.top - py;

		int screenMaxY = view.top + view .height;
		int screenMaxX = view.left + view.width;
		
		int blocksWide = 0;
		int blocksHigh = 0;
		
		g.setClip(view.left, view.top, view.width, view.height);
		
		boolean do64Shift = false;
		boolean do32Shift = false;
		boolean do16Shift = false;
		
		// For square tiles of 64, 32 or 16 pixels, position uses shifts, e.g. b << 5 equals b *
		// 32.
		if( ( (mapStates[id].tileWidth == 64) & (mapStates[id].tileHeight == 64) ) ) {
			do64Shift = true;
		}
		else if( ( (mapStates[id].tileWidth == 32) & (mapStates[id].tileHeight == 32) ) ) {
			do32Shift = true;
		}
		else if( ( (mapStates[id].tileWidth == 16) & (mapStates[id].tileHeight == 16) ) ) {
			do16Shift = true;
		}

		
		for (int a = 0; a < mapStates[id].visibleRows; a++) 
		{
			for (int b = 0; b < mapStates[id].visibleColumns; b++) 
			{
				
				// Outside the map, getTile wraps when wrapping is on and otherwise returns 0,
				// which is not drawn.
				tile = mapStates[id].getTile(b + cx, a + cy);
				
				// Skips empty cells (0) and the negative numbers that byte values above 127 read
				// back as.
				if (tile > 0 ) 
				{
					int tileX;
					int tileY;

					if(do64Shift) {
						tileX = (b  << 6);
						tileY = (a  << 6);
					}
					else if(do32Shift) {
						tileX = (b  << 5);
						tileY = (a  << 5);
					}
					else if(do16Shift) {
						tileX = (b  << 4);
						tileY = (a  << 4);
					}
					else
					{
						tileX = (b* mapStates[id].tileWidth);
						tileY = (a* mapStates[id].tileHeight);
					}

					
					tileX += scx;
					tileY += scy;
					
					// Tiles starting past the right or bottom edge are skipped; tiles overlapping
					// the left or top edge are drawn and clipped.
					if( (tileX < screenMaxX ) & (tileY <screenMaxY ) )
					{
						drawTile(g,	 tileX ,tileY, tile, id);						
					}
					
				}
			}
		}

		g.setClip(0, 0, viewWidth, viewHeight);

	}

	/**
	 * Clips to one tile cell within the view and draws the whole sheet shifted, so only the wanted
	 * tile shows. For example, a 128-pixel-wide sheet of 16-pixel tiles holds 8 per row; value 10
	 * becomes index 9, which is column 1 and row 1, so the sheet is drawn offset by (-16, -16).
	 * Anchor 0 is treated as TOP|LEFT by MIDP.
	 */
	private void drawTile(Graphics g, int x, int y, int value, int id) {

		// Resets to the view first because clipRect intersects with the current clip, which the
		// previous tile left at its own cell.
		g.setClip(view.left, view.top, view.width, view.height);
		g.clipRect(x, y, mapStates[id].tileWidth, mapStates[id].tileHeight);
		
		int tilesWide = mapStates[id].imageWidth / mapStates[id].tileWidth;
		int tilesHigh = mapStates[id].imageHeight / mapStates[id].tileHeight;
		
		// tile values are 1-based, 0 means an empty cell
		value--;
		
		int ix = ((value % tilesWide) * -mapStates[id].tileWidth);
		int iy = ((value / tilesWide) * -mapStates[id].tileHeight);
		
		g.drawImage(tileSets[mapStates[id].tileSetIndex].image, x + ix, y + iy, 0);

	}

	private static DataInputStream openStream(final byte[] buffer)
	throws IOException {
		return new DataInputStream(new ByteArrayInputStream(buffer));
	}

	/**
	 * Previous positions are recorded only for axes that move. Returns true when a non-wrapping
	 * map clamps the position.
	 */
	public boolean scrollBy(int id, int dx, int dy) {	

		if ( dx != 0) 
		{
			mapStates[id].prevPixelX = mapStates[id].pixelX;
		}

		if ( dy != 0) 
		{
			mapStates[id].prevPixelY = mapStates[id].pixelY;
		}

		mapStates[id].pixelX = mapStates[id].pixelX + dx;
		mapStates[id].pixelY = mapStates[id].pixelY + dy;
		
		boolean atEdge = false;

		if (mapStates[id].wrapping) {
			
			if( mapStates[id].pixelX < 0) 
			{
				// Adds or subtracts one world width, e.g. 20 tiles of 16 pixels is 320, so -5
				// becomes 315 and 330 becomes 10. A step larger than the world stays out of range
				// after one adjustment.
				mapStates[id].pixelX = ((mapStates[id].tileWidth * mapStates[id].width) + mapStates[id].pixelX )  ;
			}
			else if ( mapStates[id].pixelX > (mapStates[id].tileWidth * mapStates[id].width) )
			{
				mapStates[id].pixelX =  (mapStates[id].pixelX - (mapStates[id].tileWidth * mapStates[id].width)) ;
			}
			
			if( mapStates[id].pixelY < 0 )
			{
				mapStates[id].pixelY = ((mapStates[id].tileHeight * mapStates[id].height) + mapStates[id].pixelY )  ;
			}
			else if ( mapStates[id].pixelY > (mapStates[id].tileHeight * mapStates[id].height) )
			{
				mapStates[id].pixelY = ( mapStates[id].pixelY - (mapStates[id].tileHeight * mapStates[id].height)) ;
			}
			
		} else {
			
			int width = mapStates[id].tileWidth * mapStates[id].width;
			int height = mapStates[id].tileHeight * mapStates[id].height;
			
			if( mapStates[id].pixelX < 0 )
			{
				atEdge = true;
				mapStates[id].pixelX = 0;
			}
			else if ( (mapStates[id].pixelX + view.width) > width)
			{
				atEdge = true;
				// Keeps the view inside the map, e.g. a 320-pixel world with a 176-pixel view caps
				// pixelX at 144; a map narrower than the view gives a negative value here.
				mapStates[id].pixelX = width - view.width;
			}
			
			if( mapStates[id].pixelY < 0)
			{
				atEdge = true;
				mapStates[id].pixelY = 0;
			}
			else if ( (mapStates[id].pixelY + view.height) > height)
			{
				atEdge = true;
				mapStates[id].pixelY = height - view.height;
			}		

		}
		
		return atEdge;
	}

	/**
	 * Sets the offsets as given, with no clamping or wrapping.
	 */
	public void setPosition(int id, int x, int y) {
		mapStates[id].pixelX = x;
		mapStates[id].pixelY = y;
	}

	public int getOffsetX(int id) {
		return mapStates[id].pixelX;
	}

	public int getOffsetY(int id) {
		return mapStates[id].pixelY;
	}

	public int getTileValueAt(int id, int x, int y) 
	{
		int re = 0;
		if (mapStates[id].ready)
			re = mapStates[id].getCellValue(x,y);
		return re;
	}
	
	public int getTileTypeAt(int id, int x, int y) 
	{
		// Unlike the neighbouring queries, this reads the cells without checking ready.
		return mapStates[id].getCellFlags(x,y);
	}

	/**
	 * x and y are world pixels, with no scroll offset added, e.g. x 40 with 16-pixel tiles is
	 * column 2.
	 */
	public int getTileTypeAtPixel(int id, int x, int y) {
		int re = 0;
				
		if (mapStates[id].ready)
			re = mapStates[id].getCellFlags( (x / mapStates[id].tileWidth) , (y / mapStates[id].tileHeight));
		return re;
	}


	public int getTileValueAtPixel(int id, int patX, int patY) {
		int xh = 0;
		if ( (mapStates[id].ready)) 
		{
			// View-relative pixels plus the scroll offset, e.g. patX 10 + pixelX 40 = 50, which is
			// column 3 for 16-pixel tiles.
			xh = mapStates[id].getCellValue( ( (patX + getOffsetX(id)) / mapStates[id].tileWidth)
					, ( (patY + getOffsetY(id) )/ mapStates[id].tileHeight));
		}
		return xh;
	}

	public int worldRowAt(int id, int patY) {
		int yh = 0;
		if (mapStates[id].ready)
			yh = ( (mapStates[id].pixelY + patY) / mapStates[id].tileHeight);
		return yh;
	}

	public int pixelToRow(int id, int patY) {
		int yh = 0;
		if (mapStates[id].ready)
			yh = ( (patY) / mapStates[id].tileHeight);
		return yh;
	}

	public int worldColumnAt(int id, int patX) {
		int xh = 0;
		if (mapStates[id].ready)
			xh = ( ( ( patX + this.mapStates[id].pixelX) / mapStates[id].tileWidth));
		
		return xh;
	}

	public int pixelToColumn(int id, int patX) {
		int xh = 0;
		if (mapStates[id].ready)
			xh = ( ( patX/ mapStates[id].tileWidth));
		
		return xh;
	}

	public int getColumns(int id) {
		int re = 0;
		if (mapStates[id].ready)
			re = mapStates[id].width;
		return re;
	}


	public int getRows(int id) {
		int re = 0;
		if (mapStates[id].ready)
			re = mapStates[id].height;
		return re;
	}


	public Point toMapPoint(int id, int x, int y) 
	{
		if (mapStates[id].ready) {
			// Subtracts the scroll offset; zero or negative inputs also return invalidPoint.
			if( (x > 0) & (y > 0) )
				return new Point(x - mapStates[id].pixelX, y - mapStates[id].pixelY);
			
			return invalidPoint;
		} else {
			return invalidPoint;
		}
	}


	public Point toScreenPoint(int id, int sx, int sy) {
		
		if (mapStates[id].ready) {
			if( (sx > 0) & (sy > 0) )
				return new Point(sx + mapStates[id].pixelX, sy + mapStates[id].pixelY);
			
			return invalidPoint;			
		} else {
			return invalidPoint;
		}


	}


	public Point mapToScreen(int mx, int my) 
	{
		// Uses only the view origin, so it needs no slot and no loaded map.
		return new Point(mx + view.left, my + view.top);
	}


	public Point screenToMap(int sx, int sy) 
	{
		return new Point(sx - view.left, sy - view.top);
	}


	public Point offsetPoint(int id, int mx, int my)
	{
		if (mapStates[id].ready) {
			return new Point(mapStates[id].pixelX + mx, mapStates[id].pixelY + my);
		}

		return invalidPoint;
	}

	
	public Point worldToScreen(int id, int wx, int wy) {

		if (mapStates[id].ready) {
			// E.g. wx 100, pixelX 40 and view.left 8 give screen x 68.
			return new Point(wx - mapStates[id].pixelX + view.left, wy - mapStates[id].pixelY + view.top);			
		}
		
		return invalidPoint;
	}


	
	
	public Point getCenter(int id) {

		// The world point at the view's centre; it is computed even when the slot is not ready.
		return new Point(getOffsetX(id)+(view.width/2),
				getOffsetY(id)+(view.height/2) );
	}

	
	/**
	 * Makes two passes: the first counts matches so the second can fill an exact-size array. Each
	 * match takes four ints: y * tileWidth, x * tileHeight, the cell value and 0. A value of 0
	 * never matches, whatever minTile is.
	 */
	public int[] findTiles(int id, int minTile, int maxTile) {
		
		if (mapStates[id].ready)
		{
			
			
			int found=0;
			for(int y = 0; y < mapStates[id].height;y++)
				for(int x=0; x < mapStates[id].width;x++)
				{
					int tv = mapStates[id].getCellValue(x, y);
					if( (tv > 0) & ( tv >= minTile) & (tv <= maxTile) )
					{
						found++;
					}
						
				}


			int[] retTiles = new int[found * 4];
			int place = 0;

			for(int y = 0; y < mapStates[id].height;y++)
				for(int x=0; x < mapStates[id].width;x++)
				{
					
					int tv = mapStates[id].getCellValue(x, y); 
					if( (tv > 0 ) & ( tv >= minTile) & (tv <= maxTile) )
					{

						retTiles[place + 1] = x * mapStates[id].tileHeight;
						retTiles[place + 0] = y * mapStates[id].tileWidth;
						retTiles[place + 2] = mapStates[id].getCellValue(x, y);
						retTiles[place + 3] = 0;

						place+=4;

					}
						
				}
			
			return retTiles;
			
		}
		else
		{
			return null;	
		}
		

	}


	public boolean isVisible(int id, int wx, int wy) {
		Point p = toMapPoint(id, wx, wy);

		// The shared (-1, -1) from toMapPoint is tested like any other point.
		if (view.containsCoords(p.pointX, p.pointY)) {
			return true;
		}

		return false;
	}



	/********************************************************
	 * Lookup functions
	 ********************************************************/

	private int indexOfTileSet(String n) {
		// Returns the first tile set whose matchesName accepts n, or -1.
		for (int sprIdx = 0; sprIdx < tileSets.length; sprIdx++)
			if (tileSets[sprIdx].matchesName(n)) {

				return sprIdx;
			}
		return -1;
	}

	
	public int getTileWidth(int index)
	{
		// Only the upper bound is checked; a larger index returns -1.
		if( index < mapStates.length)
		{
			return mapStates[index].getTileWidth();
		}
		else
		{
			return -1;
		}
	}
	
	public int getTileHeight(int index)
	{
		if( index < mapStates.length)
		{
			return mapStates[index].getTileHeight();
		}
		else
		{
			return -1;
		}
	}


	private void finalizeMaps()
	{
		for(int i=0; i < mapStates.length;i++)
		{
			/* protect against nullpointers */
			if(mapStates[i] != null)
			{	
				// Each slot is wrapped separately, so a failure in one slot does not stop the
				// others.
				try {
					mapStates[i].release();
					// After this, any id-based call on the slot throws NullPointerException.
					mapStates[i] = null;
					System.out.println("TileEngine.class :Map " + i + " finalized.");					
				} catch (Throwable e) {
					System.out.println("Map " + i + " did not finalize properly");
				}

			}
		}
	}

	
	
	public void dispose() throws Throwable {		

		finalizeMaps();
		
		currentPath = null;
	}
	

}
