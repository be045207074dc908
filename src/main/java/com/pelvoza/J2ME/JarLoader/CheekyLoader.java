package com.pelvoza.J2ME.JarLoader;

import com.pelvoza.J2MEShared.CheekySoundBank;
import com.pelvoza.J2MEShared.ckyLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CheekyLoader extends Thread implements ckyLoader
{
	
	/**
	 * Bits are only ever added by setFlags and never cleared.
	 */
	private int 	flags 		= 1;
	private String	resourcePath;
	private String	imagePath;
	private String	soundPath;
	private String	locale;
	private MIDlet	midlet;
	
	
	private boolean pendingRecheck;
	
	private Vector 	mediaTasks;
	private Vector 	imageTasks;
	
	
	private static int stringCount = 0;
	private static int imageCount = 0;
	private static final int INITIAL_CAPACITY = 35;
	private static final String PNG_SUFFIX = ".png";	
	private static final int DEFAULT_SIZE = 150;
	private static boolean debugEnabled = false;
	
	public static final int NO_INDEX = -1;
	
	
	private Image media[][];
	private static String trustedLocales[];
	private static Image preloadedLogo;
	private static CheekySoundBank soundBank;
	
	
	public void init(Object pMIDlet)
	{
		String tmp;
		//LOAD MIDLETS JAR LOADER CONFIG
		midlet = (MIDlet) pMIDlet;
		
		
		//DEBUG SETTING
		tmp = midlet.getAppProperty("debug");
		if (tmp != null && tmp.compareTo("1") == 0) debugEnabled = true;
		
		//PATHS
		this.imagePath    = getImagePath(midlet);      	// sets imagepath
		this.resourcePath = midlet.getAppProperty("resourcepath");
		if (this.resourcePath == null) this.resourcePath = "/resource/";	 //if not set then we default it
		this.soundPath    = midlet.getAppProperty("soundpath");			     // sets soundpath
		if (this.soundPath == null) this.soundPath = "sounds/";	 //if not set then we default it
		
		//LOCALES AND LANGUAGES
		parseTrustedLocales();
		try 
		{
			tmp = midlet.getAppProperty("locale");
			// The descriptor value is used only when it is exactly two characters long.
			if (tmp != null && tmp.length() == 2)
			{
				locale = tmp;	
			}
			else //if jad prop is not set, or is invalid then we test microedition props
			{ 
				StringBuffer sb = new StringBuffer();
				// Only the first two characters of the platform locale are used. A missing or
				// short value throws and is caught below.
				sb.append( System.getProperty( "microedition.locale" ).charAt( 0 ) );
				sb.append( System.getProperty( "microedition.locale" ).charAt( 1 ) );
				locale = sb.toString();	
			}
		}
		catch (Throwable t){ locale = null; }
		// An untrusted or unreadable locale falls back to "en". Without the "trustedlocale"
		// property, "en" is the only trusted locale.
		if (locale == null || !isTrustedLocale(locale)) locale = "en";

		//VECTORS FOR ASYNCH TASKS
		this.imageTasks = new Vector(INITIAL_CAPACITY);
		this.mediaTasks = new Vector(INITIAL_CAPACITY);
		
		try 
		{
			// The logo is static and loaded once, even when there are several loader instances.
			if (preloadedLogo == null)
			{
				tmp = midlet.getAppProperty("logo");
				if (tmp == null) tmp = "/com/pelvoza/J2ME/images/cheekywireless.png";
				preloadedLogo = Image.createImage(tmp);
			}
		}
		catch (IOException ioe)
		{
			log("CheekyLoader.init: acme logo not found!");
		}
	}
	
	
	
	//takes information from its flags field and configures itself
	public void setFlags(int v){ flags |= v;}
	public int getFlags(){ return flags; }

	
	
	
	
	
	
	
	
	// attempts to load the images
	// returns false when the time allowed for this pass has run out
	private boolean loadImages(long st, int interval)
	{
		long tmp;
		ImageTask it;
		

		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			if (it.resource.isFile() && it.state == 0)
			{
				try
				{
					log("Attempting to load " + resourcePath + it.resource.path + " from jar file ");
					it.setImage(Image.createImage(resourcePath + it.resource.path));
					it.setState(1);
				}
				catch (IOException ioe)
				{
					it.setRemoteUrl("http://" + midlet.getAppProperty("hostname") + ":" + midlet.getAppProperty("httpport") + resourcePath );
				}


				/*IF THE AMOUNT OF TIME TAKEN TO LOAD THE LAST IMAGE 
				 * HAS USED UP THE ALLOCATED AMOUNT OF TIME FOR LOADING IMAGES
				 * THEN QUIT NOW.*/
				tmp = System.currentTimeMillis() - st;
				if (tmp >= interval)
				{
					return false;
				}
			}
			else
			{
				//media entry is http and is invalid
				it.setState(1);
			}
		}
		
		//assign the createdImages tasks to their image arrays
		assignImageSlots();
		return true;
	}
	
	//assigns the images that have been loaded to their 
	//corresponding entry
	//task states: 0 = waiting, 1 = loaded, 2 = placed in the media array
	private void assignImageSlots()
	{
		int cMedia = -1, bMedia = -1;
		ImageTask it;
		
		//ensure that the media representation is the current size
		try{ if (media.length != imageCount)  resetImageTasks(); }
		catch(NullPointerException e){ resetImageTasks(); }
		
		
		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			if (it.state == 1)
			{
				// Tasks for one slot are expected to sit next to each other in the vector, since
				// the index within the slot's array restarts at 0 whenever the slot number
				// changes.
				if (it.slot != cMedia)
				{
					cMedia = it.slot;
					bMedia = 0;
					if (media[cMedia] == null || media[cMedia].length != it.resource.count)
					{
						media[cMedia] = new Image[it.resource.count];
						log("Created Array" + cMedia);
					}
				}
				log("Created Image (" + i + "," +  it.resource.path + ")" + " in slot " + cMedia + "," + bMedia); 
				media[cMedia][bMedia] = it.getImage(); 
				bMedia++;
				it.state = 2;
			}
		}
	}
	
	//regenerates the image representation object to be 
	//the correct size AND resets all the image tasks that
	//have been used.
	private void resetImageTasks()
	{
		// Loaded tasks are demoted from placed (2) back to loaded (1) so that assignImageSlots
		// copies them again into the fresh array.
		media = new Image[imageCount][];
		
		ImageTask it;
		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			if (it.state == 2)
			{
				it.state = 1;
			}
		}
		
	}
	
	
	
	/**Determines if the application has any more tasks
	 * remaining in order to be complete.
	 * Pre : none
	 * Post : boolean	T = application loaded, F = More to load*/
	public boolean isEverythingComplete()
	{
		return allLoaded();
	}

	//Determines if images and strings are loaded
	private boolean allLoaded()
	{
		ImageTask it;
		MediaTask mt;
		
		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			// Images count as complete only once placed in the media array (state 2), but strings
			// need only state 1.
			if (it.state != 2)
			{
				return false;
			}
		}
		
		
		for (int i = 0; i < mediaTasks.size(); i++)
		{
			mt = (MediaTask) mediaTasks.elementAt(i);
			if (mt.state != 1)
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	
	
	
	
	
	public int getPercent()
	{
		return imagePercent();
	}
	
	
	/* Used to get the Percentage complete on image loading */
	private int imagePercent()
	{
		int cnt = 0, percent;
		ImageTask it;
		
		//STOP OBVIOUS CASES ASAP
		if (imageTasks == null) return 100;
		if (imageTasks.size() == 0) return 100;
		
		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			if (it.state == 1 || it.state == 2) 
				cnt++;
		}
		// Integer division rounds down, so 3 loaded tasks out of 4 gives 75.
		percent = ((cnt * 100) / imageTasks.size());
		return percent;
	}
		
	/* Used to get the Percentage complete on media Loading */
	private int mediaPercent()
	{
		int cnt = 0, percent;
		MediaTask rt;
		//STOP OBVIOUS CASES ASAP
		if (mediaTasks == null) return 100;
		if (mediaTasks.size() == 0) return 100;
		for (int i = 0; i < mediaTasks.size(); i++)
		{
			
			rt = (MediaTask) mediaTasks.elementAt(i);
			switch (rt.state)
			{
				case 1 :
				case 2 :
					cnt++;
			}
		}
		percent = ((cnt * 100) / mediaTasks.size());
		return percent;
	}
	
	
	/* Identical drawLoadingBar, but accepts native graphics object */
	public int drawLoadingBar(Object g,int x, int y, int w, int h, int col) 
	{
		return drawLoadingBar((Graphics) g, x, y, w, h, col, getPercent());
	}
	
	/* returns Percentage complete and draws bar*/
	public static int drawLoadingBar(Graphics g,int x, int y, int w, int h, int col, int perc) 
	{
	
		// The filled width is proportional to the percentage, so 50 percent of a width of 120
		// fills 60 pixels.
		int pw = (perc * w) / 100;
	
		/* draw border box */
		g.setColor(col);
		g.drawRect(x, y, w, h);
	
		/* fill box accordingly */
		g.fillRect(x, y, pw, h);
		return perc;
	}	
	
	
	
	/* creates imageTask and works out its slot */
	private ImageTask createImageTask(String pPath, int pCount, int pSlot, int pIndx, boolean pLocaleFlag)
	{
		String tmp;
		ImageTask it = new ImageTask();
		tmp = "";
		if (pPath != null)
		{
			if (pCount > 1)
			{
				//if below 10 then put a leading 0 on there (flag 2)
				if (pIndx < 10 && (flags & 2) != 0) 
					tmp += '0';
				
				tmp += pIndx;
			}
			
			//  LOCALE DECIDE
			if (!pLocaleFlag) 
				it.resource.locale = "";
			else 			  
				it.resource.locale = getLocale();
			
			
			String loc;
			//if locale is set then put a forward slash
			if (it.resource.locale == "") 
				loc = "";
			else
				loc = it.resource.locale + "/";
			
			it.resource.path = imagePath + loc + pPath + tmp + PNG_SUFFIX;
			
		} /* IF PATH != NULL */
		
		/* MAY NEED TO DEFAULT THE MEDIA ARRAY TO EMPTY FOR NULL PATHS */
		it.resource.count = pCount;
		it.resource.type = "FILE";
		it.setSlot(pSlot);
		return it;
	}
	
	public int addImage(String pPath, int pCount, boolean pLocaleFlag)
	{
		pendingRecheck = false;
		// The returned slot is the count before it is incremented, for example 0 for the first
		// image added.
		int indx = CheekyLoader.imageCount;
		
		
		//create and append the image tasks
		for (int i = 0; i < pCount; i++)
		{
			// Every frame of one call shares the same slot, which is the static image count, so
			// slots are numbered across all loader instances.
			imageTasks.addElement(createImageTask(pPath, pCount, CheekyLoader.imageCount, i, pLocaleFlag)); 
		}	
		CheekyLoader.imageCount++;
		
		log("Added Image : " + pPath);
		return indx;
	}
	
	public int addImage(String pPath, int pCount)
	{
		return addImage(pPath, pCount, false);
	}

	public int addImage(String pPath, boolean pLocaleFlag)
	{
		return addImage(pPath, 1, pLocaleFlag);
	}
	
	//defaulted remainder
	public int addImage(String pPath)
	{
		return addImage(pPath, false);
	}
	
	
	
	/*----------------------------------------------------------------------------------------
	U P D A T E    M E D I A                                                                

	This function replaces an existing image resource with
 	the supplied media.*/
	public void replaceImage(String pPath, int pSlot, boolean pLocaleFlag)
	{
		pendingRecheck = false;
		log("Called Replace image for " + pPath + " into index " + pSlot);
		ImageTask it, tmp = null;;
		for (int i = 0; i < imageTasks.size(); i++)
		{
			it = (ImageTask) imageTasks.elementAt(i);
			if (it.getSlot() == pSlot)
			{
				int num = 0;
				//create and append the image tasks
				for (int j = i; j < i + it.getCount(); j++)
				{
					// The replacement keeps the old frame count and overwrites that many
					// consecutive entries, starting at the first task found for the slot.
					tmp = createImageTask(pPath, it.getCount(), pSlot, num, pLocaleFlag);
					if (it.resource.path != null)
					{
						// If the first regenerated path and count match the existing task, nothing
						// is replaced and the method returns.
						if (tmp.resource.path.compareTo(it.resource.path) == 0 && tmp.resource.count == it.getCount())
						{
							log("Found Identical Image");
							return;
						}
						else
						{
							log(tmp.resource.path + " !=" + it.resource.path);
							log("yyInserted New image element at slot " + j + "," + num + ": array index =  " + pSlot);		
							imageTasks.setElementAt(tmp, j);
						}
					}
					else //had previously null data
					{
						log("xxInserted New image element at slot " + j + "," + num + ": array index =  " + pSlot);
						imageTasks.setElementAt(tmp, j);
					}
					num++;
				}	
				break;
			}
		}
	}
	
	public void replaceImage(String pPath, int pSlot)
	{
		replaceImage(pPath, pSlot, false);
	}
	

	public Object[][] getMedia(){ return media; }
	
	public String[] getMedia(int indx)
	{
		MediaTask mt;
		mt = (MediaTask) mediaTasks.elementAt(indx);
		return mt.getLines();
	}
	
	public Object getPreloadedMedia(int indx)
	{
		return preloadedLogo;
	}
	
	public byte[] getRawBytes(int indx){ return ((MediaTask)mediaTasks.elementAt(indx)).getData(); }
	
	private void clearImages(int pSlot)
	{
		//clears all image media to null and forces a garbage collector
		if (media != null && media[pSlot] != null)
		{
			// Clearing the slot's references lets the collector reclaim the images before the
			// explicit collection is requested.
			for (int j = 0; j < media[pSlot].length; j++) media[pSlot][j] = null;
			System.gc();
		}
	}
	
	
	public void run()
	{
		
	}
	
	
	
	
	
	
	
	public boolean process(int interval)
	{
		try
		{
			long st = System.currentTimeMillis();
			// Media is loaded before images. Both passes measure time from the same start, so they
			// share one time budget, and false means the budget ran out during this call.
			if (!allLoaded())
			{
				//if loadMedia returns false it no room to load any more
				if (!loadMedia(st, interval))
				{
					return false;
				}
				if (!loadImages(st, interval))
				{
					return false;
				}
			}
			return true;
		}
		catch (Throwable t)
		{
			log("CheekyLoader Thread Threw and error.");
			t.printStackTrace();
			return false;
		}
	}
	
	
	
	
	
	/* Accepts a midlet (which properties have been set)
	 * and returns its "imagepath" property. If the property
	 * cannot be read then "InvalidPath" is returned.
	 * Pre : midlet != null
	 * Post : string */
	public static String getImagePath(MIDlet pMIDlet) 
	{
		StringBuffer sb = new StringBuffer();
		
		try
		{
			sb.append(pMIDlet.getAppProperty("imagepath"));
		}
		catch (Throwable t)
		{
			log("** ERROR : Image path settings in jad file are wrong **");
			return "InvalidPath";
		}
		return sb.toString();
	}	
	
	
	
	
	/* tells the loader to load a string
	   pPath 			: Path to the resources (excl. locale)
	   pSkipBlankLines		: drop blank lines when the string is split into lines
	   pKeepBytes		: keep the raw byte array that represents this field
	   pParseLines      : The string is split up into lines so that a foreach can be done over it	
	   pLocale 			: override the locale? (null = current locale)
	   pIndx			: which string in the vector to replace, NO_INDEX to append */
	public int addString(String pPath, boolean pSkipBlankLines, boolean pKeepBytes, boolean pParseLines, String pLocale, int pIndx)
	{
		pendingRecheck = false;
		
		
		/* create a new string task*/
		MediaTask mt = new MediaTask();
	
			/* HAS LOCALE BEEN SUPPLIED ? */
			if (pLocale == null) pLocale = getLocale();
		/* ASSEMBLE PATH */
		StringBuffer sb = new StringBuffer();
		if (pPath != null)
		{	
			sb.append(resourcePath);
			/* IF BLANK LOC THEN NO EXTRA SLASHES AND NO LOCALE BIT */
			if (pLocale.compareTo("") != 0) sb.append(pLocale).append("/"); 
			sb.append(pPath);
		}
		mt.resource.type = "FILE";
		mt.resource.path = sb.toString();
		mt.skipBlankLines = pSkipBlankLines;
		mt.keepBytes = pKeepBytes;
		mt.splitLines = pParseLines;
		
		int retVal;
		if (pIndx == NO_INDEX)
		{
			mediaTasks.addElement(mt);
			// The index is the static count before incrementing, so it matches the new element's
			// position only while every loader appends to a vector starting from the same count.
			retVal = CheekyLoader.stringCount++;
			log("Added string : " + mt.resource.path);	
		}
		else
		{
			// With an index given, an existing task at that position is overwritten. The index
			// must already exist in the vector.
			mediaTasks.setElementAt(mt, pIndx);
			retVal = pIndx;
			log("Replaced string : " + mt.resource.path + " at index " + pIndx);
		}
		
		return retVal;
	
	}
	
	public int addString(String pPath, boolean pSkipBlankLines, String pLocale)
	{
		return addString(pPath, pSkipBlankLines, false, true, pLocale, NO_INDEX);
	}
	
	public int addString(String pPath, boolean pSkipBlankLines)
	{
		return addString(pPath, pSkipBlankLines, false, true, null, NO_INDEX);
	}
	
	public int addString()
	{
		return addString("resource.txt", true, false, true, null, NO_INDEX);
	}
	
	
	
	
	public byte[] readDataFromJar(String res) throws IOException
	{
		InputStream is = null;
		is = (this.getClass().getResourceAsStream(res));
		if (is == null) throw new IOException("Not in jar: " + res);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int ch;
		try
		{
			ch = is.read();
			while (ch >= 0)
			{
				bos.write(ch);
				ch = is.read();
			}
		}
		finally
		{
			is.close();
		}
		return bos.toByteArray();
	}
	
	
	/* attempts to load the media */
	private boolean loadMedia(long st, int interval) throws IOException
	{
		
		MediaTask mt;
		long tmp;
		
		
		
		for (int i = 0; i < mediaTasks.size(); i++)
		{
			mt = (MediaTask) mediaTasks.elementAt(i);
			// Only file tasks still waiting (state 0) are read. Any other task is marked done so
			// it no longer blocks completion.
			if (mt.resource.isFile() && mt.state == 0)
			{
				try
				{   
					log("Attempting load " + mt.resource.path + " from jar file");
					mt.data = readDataFromJar(mt.resource.path);
				}
				catch (IOException ioe)
				{   
					log("Couldnt load " + mt.resource.path + " from jar file");
					log(ioe.getMessage());
					ioe.printStackTrace();
					mt.setRemoteUrl("http://" + midlet.getAppProperty("hostname") + ":" + midlet.getAppProperty("httpport"));
				}
				
				/*split the data into an array of "lines" */	
				if (mt.splitLines == true && mt.data != null) mt.setLines(parseLines(mt.data, mt.skipBlankLines));	
				//IF THE ENTRY IS ONLY FOR THE STRING ONLY THEN WE DONT NEED
				//THE RAW BYTES
				if (mt.keepBytes == false) mt.data = null; 
				
				// The task is marked loaded even after a failed jar read, so one missing file
				// cannot hold up completion.
				mt.setState(1);
					
				tmp = System.currentTimeMillis() - st;
				if (tmp >= interval) 
				{
					//out of time for this pass
					return false;
				}
			}
			else
			{ 
				mt.setState(1);
			}
		}
		
		return true;
	}




	

		
		
	/* split up the raw data into lines */
	private String[] parseLines(byte rawData[], boolean skipBlankLines) throws IOException
	{
		
		boolean isUsingUTF = hasBom(rawData);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rawData));
		Vector v = new Vector(); 
		String[] lines;
		
		String tmp;
		int cnt = 0;
		
		while ((tmp = readLine(dis, isUsingUTF)) != null)
		{
			// A byte order mark can appear only at the start of the data, so only the first line
			// is checked for it.
			if (cnt == 0) tmp = stripBom(tmp);
			if (! isBlankLine(tmp, skipBlankLines) && tmp != null) v.addElement(tmp);
			cnt++;
		}
		lines = new String[v.size()];
		int k = 0;
		int i = 0;
		while (k < lines.length)
		{
			tmp = (String) v.elementAt(i);
			log(Integer.toString(i) + ")" + tmp);
			lines[k] = tmp;
			k++;
			i++;
		}
		dis.close();
		return lines;	
	}
		
	private String readLine(DataInputStream dis, boolean pUseUTF)
	{
		String retVal = "";
		try 
		{
			char c;
			while (true)
			{
				c = readChar(dis, pUseUTF);
				// A zero character ends a line, as do carriage return and line feed.
				if (isLineTerminator(c)) break;
				retVal += c;
			}
			//a carriage return is followed by a line feed, skip it
			if (c == CARRIAGE_RETURN) readChar(dis, pUseUTF);
			return retVal.trim();
		}
		catch (IOException ioe)
		{
			// Reaching the end of the data throws. A last line without a break is returned; with
			// nothing read, the null returned here ends the caller's read loop.
			return (retVal.length() == 0) ? null : retVal.trim();
		}
	}
	
	private char readChar(DataInputStream dis, boolean pUseUTF) throws IOException
	{
		// In UTF mode two bytes are read per character, high byte first, which matches the FE FF
		// byte order mark checked by hasBom.
		return pUseUTF ? dis.readChar() : (char) dis.readUnsignedByte();
	}
	
	private boolean isLineTerminator(char c)
	{
		return (c == 13 || c == 10 || c == 0);
	}

	private static final char NEWLINE = (char) 10;
	private static final char CARRIAGE_RETURN = (char) 13;
	
	
	
	/* removes a leading BOM character from the line */
	private String stripBom(String str)
	{
		final char BOM = 65279;
		// Lines shorter than two characters are returned unchanged.
		if (str.length() >= 2)
		{
			if (str.charAt(0) == BOM)
			{
				return str.substring(1, str.length());
			}
		}
		return str;
	}
	
		
	/* A BOM is present if the first byte == FE and the second byte == FF */
	private boolean hasBom(byte[] pData)
	{
		if (pData.length >= 2 && (pData[0] & 0xFF) == 0xFE && (pData[1] & 0xFF) == 0xFF)
		{
			return true;
		}
		return false;
	}

	private boolean isBlankLine(String pLine, boolean skipBlankLines)
	{ 
		// Returns true only when the line is empty or starts with a line break and the flag is
		// set, so blank lines are kept whenever the flag is false.
		return (pLine.length() == 0 || pLine.charAt(0) == CheekyLoader.NEWLINE || pLine.charAt(0) == CheekyLoader.CARRIAGE_RETURN) && skipBlankLines ? true : false;
	}
	
	
	//getLocale
	public String getLocale()
		{
			return locale;
		}

		//Checks whether the locale is trusted (non-trusted locales might still work
		//but they might somtimes fail)
		private boolean isTrustedLocale(String tl)
		{
			tl = tl.toLowerCase();
			for (int i = 0; i < trustedLocales.length; i++)
			{
				if (tl.compareTo(trustedLocales[i]) == 0) return true;
			}
			return false;
		}

		//Obtains a list from the midlet of the locales that have been created
		//using application descriptor param "trustedlocale"
		//(two letters per locale, one separator character between them, e.g. en,fr,it)
		private void parseTrustedLocales()
		{
			String tmp;
			int j = 0;
			//HANDLE MISSING PARAMETER CASE
			tmp = midlet.getAppProperty("trustedlocale");
			if (tmp == null)
			{
				trustedLocales = new String[1];
				trustedLocales[0] = "en";
				log("Did not Find Parameter 'trustedlocale', trusted locale is set to 'en'");
			}
			else
			{
				char[] values = tmp.trim().toCharArray();
				// Each locale takes three characters, two letters and one separator, the last
				// separator optional, so "en,fr" (5 chars) gives 2 entries, read at offsets 0 and 3.
				int cnt = (values.length + 1) / 3;
				trustedLocales = new String[cnt];

				for (int i = 0; i < trustedLocales.length; i++)
				{
					trustedLocales[i] = new StringBuffer("").append(values[j]).append(values[j + 1]).toString();
					j = j + 3;	
					log("Trusted Locale " + i + " is" + trustedLocales[i]);
				}
			}
		}
		
		//Returns the specified path (0 = resource path, 1 = image path)
		public String getPath(int pPath)
		{
			String s = null;
			// Values other than 0 and 1 return null.
			if (pPath == 0) s =  resourcePath;
			else if (pPath == 1) s = imagePath;
			return s;
		}
		
		public void setSoundBank(Object pBankRef){ soundBank = (CheekySoundBank) pBankRef; }
		public Object getSoundBank(){ return soundBank; }
		
		public int addSound(String pPath, int pSlot)
		{
			pPath = resourcePath + soundPath + pPath;
			int retVal;
			// A missing sound bank returns -1, the same value as a failed load.
			if (soundBank == null) 
				
			{
				log("Failed to add sound : " + pPath + " : as soundbank is null");	
				return -1;
			}
		
			log("Attempting to add sound : " + pPath);
			retVal = soundBank.loadSound(pPath, pSlot);
			if (retVal == -1)
			{
				log("Failed to add sound : " + pPath);
			}
			else
			{
				log("Added sound : " + pPath);
			}
			return retVal;
		}
	
	
	protected static void log(String str)
	{
		if (debugEnabled) System.out.println(str);
	}
}


/*END CLASS*/
