/*
 * Binds the shared sprite model to an MIDP canvas. The constructor zeroes position, velocity and
 * acceleration, sets bounds to the canvas size and activates the sprite, and the drawing methods
 * render images at its position or tiled inside those bounds.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Rect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends com.pelvoza.J2MEShared.Sprite {
	
	Canvas canvas;
	
	public Sprite(Canvas canvas) {
		
		super();
		
		this.canvas = canvas;
		
		setOffset(0, 0);
		
		posX = 0;
		posY = 0;
		velX = 0;
		velY = 0;
        accX = 0;
        accY = 0;
		  
		bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        
        activate();
	}
	
	public void setImages(short imageId, Image imageData[][]) {
		
        this.imageId = imageId;
		// Size is taken from the first image in row imageId; sizeX and sizeY then copy the width
		// and height.
		setSize(imageData[imageId][0].getWidth(), imageData[imageId][0].getHeight());
    	sizeX = width;
    	sizeY = height;
	}
	
	public boolean drawAt(Graphics g, Image image)
	{ 	
		// MIDP treats an anchor of 0 as TOP | LEFT.
		g.drawImage(image, posX, posY, 0);
        
		return true;
	}
    
    public boolean drawInBounds(Graphics g, Image image)
    {
        int screenY = this.screenY;
        
        //Mirrored images are shifted up by their height minus one.
        if(mirrored)
            screenY -= (sizeY - 1);
    
    	return tileImage(g, image, bounds, this.screenX, screenY, sizeX, sizeY);
    }

    public static boolean tileImage(Graphics g, Image image, Rect rc, int x, int y, int w, int h)
    {
        int sizeX = x + w;
        int sizeY = y + h;
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        
        int xMax = rc.left + rc.width;
        int yMax = rc.top + rc.height;
        
        //Check if the start x is outside the bounds.
        if(x + imgWidth <= rc.left)
            x += (rc.left - x) / imgWidth * imgWidth;
        
        //Check if the start y is outside the bounds.
        if(y + imgHeight <= rc.top)
            y += (rc.top - y) / imgHeight * imgHeight;
        
        // Tiling stops at x+w and y+h or at the right and bottom edges of the bounds. With x at
        // -100, an image width of 32 and a left edge of 0, the skip above moves x by 96 to -4, so
        // the first tile still overlaps the edge.
        for(int i = y;i < sizeY && i < yMax;i += imgHeight)
            for(int j = x;j < sizeX && j < xMax;j += imgWidth)
             g.drawImage(image, j, i, 0);
        
        return true;
    }
}
