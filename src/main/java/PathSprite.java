import com.pelvoza.J2ME.tiles.TileEngine;
import com.pelvoza.J2ME.tiles.Walker;
import com.pelvoza.J2MEShared.Point;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PathSprite extends Walker implements GameConstants {

	// Time
	long time 					= 0;
	
	//the hotspot/target
	public Point target 					= null;

	// Multiplier for movement
	private static final byte stepMultiplier = 2;
	
	// Default speed
	private static final byte defaultSpeed = 6;
	
	// Path
	private int[] path;
	private int index;
	private int speed;
	private boolean forward;
	
	// Indexes of other sprites sharing the same link id
	public short[] spriteIndexes;

	/**
	 * New sprites start off the ground, sub-pixel, with health cleared and deactivated;
	 * clearHealth leaves health alone when locked.
	 */
	public PathSprite(Canvas canvas, TileEngine engine) {
		super(canvas,engine);

		setOnGround(false);

		subPixel = true;
		
		// Reset health
		clearHealth();
		
		// Deactivate
		deactivate();

	}
	
	/**
	 * Fills spriteIndexes with the indices of other sprites sharing linkId, skipping the sprite's
	 * own index; leaves it null when no slot is set or no others match.
	 */
	void linkNearbySprites(PathSprite[] sprites, int index) {

		spriteIndexes = null;
		// Either slot at -1 means the sprite has no slot to share.
		boolean noLink					= 		(spriteType==-1)||(linkId==-1);
		
		// No slot?
		if(noLink) {

			// Not set
			return;
			
		}
		
		// Count other sprites in the same slot
		int size 						= 0;
		
		// Loop thru sprites
		for(int i=0;i<sprites.length;i++) {

			// Ignore if same index
			if(index == i) {
				
				// Next
				continue;
			}

			// Not same slot?
			if(linkId!=sprites[i].linkId) {

				// Next
				continue;
				
			}
			
			// Inc size
			size++;
		}
		
		// Got any?
		if(size > 0) {

			System.out.println("Found " + size + " indexes ");
			
			// Init array
			spriteIndexes 					= new short[size];
	
			// Pos
			int pos 						= 0;
			
			// Loop thru sprites
			for(short i=0;i<sprites.length;i++) {
	
				// Ignore if same index
				if(index == i) {
					
					// Next
					continue;
				}
				
				// Not same slot?
				if(linkId!=sprites[i].linkId) {

					// Next
					continue;
					
				}
				
				// Add index
				System.out.println("Added idx" + i + "to sprite" + spriteType);
				// Second pass repeats the first pass's filter, so pos never exceeds the counted
				// size.
				spriteIndexes[pos] 			= i;
	
				// Inc position
				pos++;
			}
			
		}
	}
	
	public void setImages(int spType,Image[][] imgs){
		super.setImages((short) spType, imgs);
	}

	public void update(){

		// Any downward velocity takes the sprite off the ground before the base update runs.
		boolean falling				= (velY>0);
		
		// Yes?
		if(falling) {

			// Leave the ground
			setOnGround(false);
			
		}
		
		// Auto update
		super.update();	
		
		// Stop very small velocity offsets
		if (Math.abs(velX) < 1024) {
			// Components under 1024 in magnitude are cut to zero after the update, so residual
			// sub-pixel drift never keeps the sprite moving.
			velX = 0;
		}
		if (Math.abs(velY) < 1024) {
			velY = 0;
		}

	}
	
	boolean hasMoved(){
	
		boolean noMove				= (prevX==posX&&prevY==posY);
		
		// Same?
		if(noMove) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Takes dy first, then dx. Accepts the jump only while the stepEvent flag (the on-ground
	 * flag) is set, and clears it on acceptance.
	 */
	boolean tryJump(int dy,int dx) {

		boolean canMove			= (hasFlag(Walker.stepEvent));
		
		// Can?
		if(canMove) {

			// Store deltas
			velY			= dy;
			velX 			= dx;

			// Leave the ground
			setOnGround(false);

			return true;
		}
		
		return false; //can't accept a new move, did not move
	}

	boolean jump(int dy) {
		
		return tryJump(dy,0);
	}

	boolean isDead() {
		boolean isDead			= (health<=0);
		
		return isDead;
	}
	
	int getCurrentFrame() {

		return frames;
	}

	// On ground
	public void setOnGround(boolean onGround) {

		// On ground?
		if(onGround) {
			// The stepEvent bit doubles as the on-ground flag; isOnGround tests the same bit.
			flags |= Walker.stepEvent;
		}
		else {
			flags &= ~Walker.stepEvent;
		}
	}

	void setHidden(boolean hide) {

		//need to hide sign?
		if(hide) {
			flags |= Walker.pushMask;
		}
		else {
			flags &= ~Walker.pushMask;
		}
	}

	public boolean isOnGround() {
		
		boolean isOnGround			= ((flags & Walker.stepEvent) == Walker.stepEvent);
		
		// On ground?
		if(isOnGround) {
			
			return true;
		}

		return false;
	}	
	
	public void setTime(long ticks) {

		time = ticks;
	}

	public long getTime() {
		
		return time;
	}

	public Point getCenter() {
		return new Point(posX+width/2, posY+height/2);
	}
	
	public void clearHealth() {
		// Reset health unless locked
		if (locked==false) {
			health=0;
			resetMotion();
		}
	}  

	// Draws frame
	boolean drawFrame (Graphics g,Image[][] bitmapBanks) {

		// Non-short-circuit AND, so isOnScreen is always evaluated.
		boolean canShow				= (done&isOnScreen());
		
		// Can?
		if(canShow) {

			g.drawImage(bitmapBanks[imageId][getFrame()], screenX, screenY,0);

			return true;
		}
		return false;
	}
	
	public void setTarget(int tx,int ty){
		target=new Point(tx,ty);
	}

	public void resetTarget(){
		target=new Point(posX,posY);
	}
	  
	public void overlapsSprite(PathSprite other){
		// Build a path between both targets
		path = linePixels(target.pointX,target.pointY,other.target.pointX,other.target.pointY);

		// Index
		index							= 0;
		
		// Reset speed
		setSpeed(defaultSpeed);
		
		// Forwards
		forward							= true;
		
	}

	public void setSpeed(int s){
		
		if(s<1){
			s=1;
		}
		speed=s;
	}
	
	public void setDefaultSpeed(){
		speed							= defaultSpeed;
	}
	
	public void stopSpeed() {
		speed							= 0;
	}
	
	public void resetSpeed() {
		setDefaultSpeed();
	}

 	public Point nextPathPoint() {

		// Path holds x,y pairs as offsets from target, so index must stay even.
		Point point						= new Point(target.pointX+path[index], target.pointY+path[index+offsetOne]);
		
		// Forwards?
		if(forward) {
			
			// Increase index
			index						+= (stepMultiplier * speed);
			
			// Reached limit?
			if(index>=path.length){
				
				// Reverse direction
				forward					= false;
				// On overshoot the index steps back once, so the last point reached can sit short
				// of the path end. Example: length 20, speed 6, index 12 + 12 = 24 goes back to
				// 12.
				index					-= (stepMultiplier * speed);
			}
		} else {
			
			// Decrease index
			index						-= (stepMultiplier * speed);

			// Reached limit?
			if(index<0){

				// Go forwards again
				forward					= true;
				// Clamped to 0 so the backward sweep restarts at the first pair.
				index=0;
				
			}

		}
		
		return point;
	}
	
}
