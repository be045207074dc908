package com.pelvoza.J2MEShared;

/**
 * Sprite Object providing simple methods for motion, collision boxes, health and flags.<br>
 * <i>When subPixel is set, velocities are divided by SCALE_ONE before they are
 * added to the position.</i>
 */
public class Sprite {
	///Has the screen been mirrored?
	public static boolean mirrored=false;
	///Has an action been requested?
	public boolean requested=false;
	///Set on the update after an action was requested
	public boolean done;
	///Is this sprite to be manipulated?
	public boolean active;
	///Was the last acceleration to the left?
	public boolean facingLeft;
	///When set, damage() leaves the health unchanged
	public boolean locked;
	///The whole screen
	public static Rect bounds;
	///Right edge of the screen (left + width)
	public static int screenRight;
	///Bottom edge of the screen (top + height)
	public static int screenBottom;
	/**
	 * When set, posX/posY advance by velocity/SCALE_ONE, so a velocity of 2048 moves two pixels
	 * per update.
	 */
	public boolean subPixel=false;
	public static final byte ROTATE_STEP=10;
	public static final int SCALE_ONE=1024;
	/**
	 * SCALE_ONE is a power of two, so this masks the fractional part of a scaled value.
	 */
	public static final int SCALE_MASK=SCALE_ONE-1;
	public static final int SCALE_NEG=-SCALE_ONE;
	///The number of update cycles of this Sprite
	public int frames;
	///Width of this Sprite
	public int width;
	///Height of this Sprite
	public int height;
	///Additional variable 1
	public int extraA;
	///Additional variable 2
	public int extraB;
	///Hotspot x Offset of this Sprite
	public int anchorX;
	///Hotspot y Offset of this Sprite
	public int anchorY;
	///x position of this Sprite
	public int posX;
	///y position of this Sprite
	public int posY;
	///Spare int
	public int spare;
	public int prevX;
	public int prevY;
	public int velX;
	public int velY;
	public int accX;
	public int accY;
	public int screenX;
	public int screenY;
	public int sizeX;
	public int sizeY;
	public int flags;
	public Rect[] boxes={new Rect(0,0,0,0)};
	public static final byte INVALID_ID=-1;
	public static final byte INVALID_INDEX=-1;
	public static final byte INVALID_SLOT=-1;
	public static final byte FRAME_DELAY=5;
	public static final byte FRAME_WIDTH=8;
	public static final byte FRAME_HEIGHT=8;
	public static final byte FRAME_COUNT_A=4;
	public static final byte FRAME_COUNT_B=4;
	public static final byte SPEED_A=2;
	public static final byte SPEED_B=2;
	public static final byte NO_STATE=-1;
	public static final byte NO_MODE=-1;
	public static final byte FULL_PERCENT=100;
	public static final byte ZERO_STATE=0;
	public short slotA=INVALID_SLOT;
	public short slotB=INVALID_SLOT;
	public short linkId=INVALID_SLOT;
	/** X-axis maximum acceleration, this is the limit set against which,
	 * accelerations are compared.
	 */
	public int maxAccX=4;
	/** Y-axis maximum acceleration
	 */
	public int maxAccY=4;
	/** X-axis maximum velocity. This is the limit set against which,
	 * velocities are compared.
	 */
	public int maxVelX=8;
	/** Y-axis maximum velocity
	 */
	public int maxVelY=8;
	public int frictionX=2;
	public int frictionY=2;
	public int mass=5;
	public int forceX=0;
	public int forceY=0;
	public int pushX=0;
	public int pushY=0;
	public short spriteType=INVALID_SLOT;
	/**This is the maximum health that this Sprite can be
	 * healed or restored to.
	 * @see heal
	 * @see restoreHealth
	 */
	public short maxHealth=100;
	/**This is the current health of this Sprite.
	 * @see damage
	 */
	public short health=0;
	public short imageId=INVALID_ID;
	///Inset of the collision box from each edge of this Sprite
	public int offsetX=0;
	public int offsetY=0;
	public int mode=0;
	///Stationary, do nothing
	public static final byte DIR_NONE=0;
	///Move up
	public static final byte DIR_UP=1;
	///Move down
	public static final byte DIR_DOWN=2;
	///Move left
	public static final byte DIR_LEFT=3;
	///Move right
	public static final byte DIR_RIGHT=4;
	///Move in the up-left direction, diagonal
	public static final byte DIR_UP_LEFT=5;
	///Move up-right
	public static final byte DIR_UP_RIGHT=6;
	///Move down-left
	public static final byte DIR_DOWN_LEFT=7;
	///Move down-right
	public static final byte DIR_DOWN_RIGHT=8;

	/**
	 * Move this Sprite to specified position.
	 * @param _x	X position to which this Sprite will be moved
	 * @param _y	Y position to which this Sprite will be moved
	 */
	 public void moveTo(int _x, int _y) {
		prevX=posX;
		prevY=posY;
		posX=_x;
		posY=_y;
	}

	public void revertPosition() {
		posX=prevX;
		posY=prevY;
	}

	public void savePosition() {
		prevX=posX;
		prevY=posY;
	}

	public void setVelocity(int _xVel, int _yVel) {
		velX=_xVel;
		velY=_yVel;
	}

	public void setMaxVelocity(int _xVel, int _yVel) {
		maxVelX=_xVel;
		maxVelY=_yVel;
	}

	public void setAcceleration(int _xAcc, int _yAcc) {
		accX=_xAcc;
		accY=_yAcc;
	}

	public void setMaxAcceleration(int _xAcc, int _yAcc) {
		maxAccX=_xAcc;
		maxAccY=_yAcc;
	}

	public void setFriction(int _x, int _y) {
		frictionX=_x;
		frictionY=_y;
	}

	public void accelerate(int _xAcc, int _yAcc) {
		accX+=_xAcc;
		accY+=_yAcc;
	}

	public void reverse() {
		reverseX();
		reverseY();
	}

	public void reverseX() {
		accX=-accX;
		velX=-velX;
	}

	public void reverseY() {
		accY=-accY;
		velY=-velY;
	}

	public void resetMotion() {
		resetXMotion();
		resetYMotion();
	}

	public void resetXMotion() {
		accX=0;
		velX=0;
	}

	public void resetYMotion() {
		accY=0;
		velY=0;
	}

	/**
	 * Advances this Sprite by one cycle: acceleration and velocity are limited to their
	 * maximum values, the position is moved by the velocity, friction is applied, the
	 * acceleration is reset and the frame counter is incremented.
	 */
	public void update() {
		//Adjust acceleration if needed
		if(accX>maxAccX) {
			accX=maxAccX;
		} else if(accX<-maxAccX) {
			accX=-maxAccX;
		}

		if(accY>maxAccY) {
			accY=maxAccY;
		} else if(accY<-maxAccY) {
			accY=-maxAccY;
		}

		//Adjust velocity
		velX+=accX;
		velY+=accY;

		//Adjust if velocity exeeds max
		if(velX>maxVelX) {
			velX=maxVelX;
		} else if(velX<-maxVelX) {
			velX=-maxVelX;
		}

		if(velY>maxVelY) {
			velY=maxVelY;
		} else if(velY<-maxVelY) {
			velY=-maxVelY;
		}

		//Save previous position
		prevX=posX;
		prevY=posY;

		//Store momentum and force
		pushX=mass*velX;
		pushY=mass*velY;
		forceX=mass*accX;
		forceY=mass*accY;

		//Scale down sub-pixel velocities
		int vX=velX;
		int vY=velY;
		if(subPixel) {
			// Integer division truncates toward zero, so a velocity of -1000 moves 0 pixels, not
			// -1.
			vX/=SCALE_ONE;
			vY/=SCALE_ONE;
		}

		//Update position
		posX+=vX;
		posY+=vY;

		//Apply frictions if any
		if(frictionX!=0) {
			if(velX>0) {
				velX-=velX/frictionX;
				// Both friction checks snap to zero at a magnitude of frictionX or less. The X
				// check uses <= and the Y check uses <, so at exactly frictionX the X velocity
				// stops but the Y velocity keeps moving.
				if(velX<=frictionX) {
					velX=0;
				}
			} else
			if(velX<0) {
				velX-=velX/frictionX;
				if(velX>=-frictionX) {
					velX=0;
				}
			}
		}

		if(frictionY!=0) {
			if(velY>0) {
				velY-=velY/frictionY;
				if(velY<frictionY) {
					velY=0;
				}
			} else
			if(velY<0) {
				velY-=velY/frictionY;
				if(velY>-frictionY) {
					velY=0;
				}
			}
		}

		//Calculate direction
		if(accX<0) {
			facingLeft=true;
		} else if(accX>0) {
			facingLeft=false;
		}

		//Reset acceleration after use
		accX=0;
		accY=0;

		//Increment frame counter
		frames++;

		//Complete a requested action
		if(requested) {
			done=true;
			requested=false;
		}
	}

	public void requestAction() {
		requested=true;
		done=false;
	}

	/**Returns the pixels of the line from the previous to the current position.*/
	public int[] getPixelPath(){
		return linePixels(prevX,prevY, posX,posY);
	}

	/**Return a two-dimensional line for use in collision detection.
	 * @param x0	Start x coordinate
	 * @param y0	Start y coordinate
	 * @param x1	Destination x coordinate
	 * @param y1	Destination y coordinate
	 * @return	x-y pairs of the pixels along the line, relative to the start point
	 */
	public static int[] linePixels(int x0, int y0, int x1, int y1){
		int[] line=null;
		int dx=x1-x0, dy=y1-y0;

		int add1=0,add2=0;

		if(dx>=0) add1=1; else {add1=-1; dx=-dx;}
		if(dy>=0) add2=1; else {add2=-1; dy=-dy;}

		// Doubled deltas keep the error term in integers.
		int dx2=dx<<1, dy2=dy<<1;

		if(dx>dy){
			int err=dy2-dx,x=0,y=0;

			line=new int[(dx+1)*2];
			for(int k=0; k<=dx; k++){
				line[k*2]=x;
				line[k*2+1]=y;

				if(err>=0){
					err-=dx2;
					y+=add2;
				}

				err+=dy2;
				x+=add1;
			}
		}else{
			int err=dx2-dy,y=0,x=0;

			line=new int[(dy+1)*2];
			for(int k=0; k<=dy; k++){
				line[k*2]=x;
				line[k*2+1]=y;

				if(err>=0) {
					err-=dy2;
					x+=add1;
				}

				err+=dx2;
				y+=add2;
			}
		}
		return line;
	}

	public boolean overlapsRect(Rect r) {
		for(int i=0; i<boxes.length; i++) {
			//If rects overlap
			if(boxes[i].intersects(r)) {
				return true;
			}
		}
		return false;
	}

	///Explicitly check if collision boxes overlap
	public boolean overlapsSprite(Sprite _other){
		for(int j=0;j<_other.boxes.length; j++) {
			if(overlapsRect(_other.boxes[j])) {
				return true;
			}
		}

		return false;
	}

	public boolean overlapsBox(int x, int y, int w, int h) {
		for(int i=0; i<boxes.length; i++) {
			//If rects overlap
			if(boxes[i].intersects(new Rect(x, y, w, h))) {
				return true;
			}
		}
		return false;
	}

	public boolean containsPoint(int x, int y) {
		//Iterate list of boxes
		for(int i=0; i<boxes.length; i++) {
			//Check of boxes contain x-y
			if(boxes[i].containsCoords(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update this Sprite's collision rectangle: the position minus the hotspot,
	 * inset by the offset on each side.<br>
	 * Right now just one bound for simplicity.
	 */
	public void updateBounds() {
		Rect r=boxes[0];

		r.left=posX-anchorX+offsetX;
		r.top=posY-anchorY+offsetY;
		// The offset is removed from both sides, so width 16 with offsetX 3 gives a box 10 wide.
		r.width=width-(offsetX<<1);
		r.height=height-(offsetY<<1);
	}

	/**
	 * Screen bounds must be set with setScreen() first; until then bounds is null.
	 */
	public boolean isInBounds(int x, int y, int w, int h) {
		return bounds.intersects(new Rect(x, y, w, h));
	}

	public boolean isOnScreen() {
		int y=screenY;
		if(mirrored) {
			// In mirrored mode, screenY is treated as the bottom edge, so the box is shifted up by
			// sizeY-1.
			y-=this.sizeY-1;
		}
		return isInBounds(screenX, y, sizeX, sizeY);
	}

	/**
	 * Changes passed bounds from world-coordinates to coordinates relative to the
	 * first collision box.
	 * @param _boundsIn		World-coordinate bounds for a Sprite
	 */
	public void toLocal(Rect _boundsIn) {
		Rect _r=boxes[0];
		_boundsIn.left-=_r.left;
		_boundsIn.top-=_r.top;
	}

	public int localX(int x) {
		return x-boxes[0].left;
	}

	public int localY(int y) {
		return y-boxes[0].top;
	}

	public void setOffset(int x, int y) {
		// Offsets of half the size or more are ignored, so the collision box width (width -
		// 2*offset) stays positive.
		if(x<width/2) {
			offsetX=x;
		}
		if(y<height/2) {
			offsetY=y;
		}
	}

	public int getBoundsX() {
		return boxes[0].left;
	}

	public int getBoundsRight() {
		return boxes[0].left+boxes[0].width-1;
	}

	/**
	 * With mirroring, the vertical axis is flipped, so the bottom is the last row of the box
	 * rather than top.
	 */
	public int getBottom() {
		int y=boxes[0].top;
		if(mirrored){
			y+=boxes[0].height-1;
		}
		return y;
	}

	public int getTop() {
		int y=boxes[0].top;
		if(!mirrored){
			y+=boxes[0].height-1;
		}
		return y;
	}

	public int getCenterX() {
		return boxes[0].left+boxes[0].width/2;
	}

	public int getCenterY() {
		return boxes[0].top+boxes[0].height/2;
	}

	public static void setScreen(int left, int top, int width, int height) {
		bounds=new Rect(left, top, width, height);
		screenRight=left+width;
		screenBottom=top+height;
	}

	public void heal(int amount) {
		// The result is not clamped at zero; health is a short, so adding to it narrows the int
		// back to short.
		health+=amount;
		//Limit health
		if(health>maxHealth) {
			health=maxHealth;
		}
	}

	public int healthPercent() {
		// A maxHealth of 0 returns 0 instead of dividing by zero.
		if(maxHealth!=0) {
			return (health*100)/maxHealth;
		}
		return 0;
	}

	public int setMode(int v) {
		mode=v;
		return mode;
	}

	public int damage(int amount) {
		if(!locked) {
			// Health can go negative; there is no lower clamp.
			health-=amount;
		}
		return health;
	}

	public int restoreHealth() {
		return health=maxHealth;
	}

	public void clearHealth() {
		health=0;
	}

	public void deactivate() {
		active=false;
		done=false;
	}

	public void activate() {
		active=true;
		done=true;
	}

	public void toggleActive() {
		active=!active;
		// Both flags are flipped independently, so they stay in the pairing set by
		// activate/deactivate only if they matched beforehand.
		done=!done;
	}

	public void setFlag(int f) {
		flags|=f;
	}

	public void clearFlag(int f) {
		flags&=~f;
	}

	public boolean hasFlag(int f) {
		// All bits of f must be set; a mask of 0 always returns true.
		if((flags&f)==f) {
			return true;
		} else {
			return false;
		}
	}

	public void setSize(int w, int h) {
		width=w;
		height=h;
	}

	/**
	 * Exchanges velocities between two Sprites, weighted by their masses.
	 * @param _a	First Sprite
	 * @param _b	Second Sprite
	 */
	public static void exchangeMomentum(Sprite _a, Sprite _b) {
		int aVelX=_a.velX;
		int aVelY=_a.velY;
		_a.velX=((2*_b.mass*_b.velX)+(_a.velX*(_a.mass-_b.mass)))/(_a.mass+_b.mass);
		_b.velX=((2*_a.mass*aVelX)+(_b.velX*(_b.mass-_a.mass)))/(_a.mass+_b.mass);
		_a.velY=((2*_b.mass*_b.velY)+(_a.velY*(_a.mass-_b.mass)))/(_a.mass+_b.mass);
		_b.velY=((2*_a.mass*aVelY)+(_b.velY*(_b.mass-_a.mass)))/(_a.mass+_b.mass);
	}

	public Point vectorTo(Sprite _other) {
		//Other Minus This gives vector to Other
		return new Point(_other.posX-posX, _other.posY-posY);
	}

	public Point vectorFromPoint(int x, int y) {
		return new Point(x-posX, y-posY);
	}

	public int distanceSquared(Sprite _other) {
		// Not square-rooted, which avoids sqrt in range checks; large distances can overflow int.
		Point _c=vectorTo(_other);
		return (_c.pointX*_c.pointX)+(_c.pointY*_c.pointY);
	}

	public Point getCenter() {
		// Uses posX, not the hotspot-adjusted box, unlike getCenterX().
		return new Point(posX+(width/2), posY+(height/2));
	}
}
