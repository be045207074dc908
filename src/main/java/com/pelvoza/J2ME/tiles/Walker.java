/*
 * Moves a sprite over a tile map, keeping it out of solid tiles and letting it stand on push
 * objects. resolveCollisions checks tile type bits at points along the movement that starts at
 * prevX/prevY, then snaps posX/posY and resets motion. handleOverlap does the same against other
 * sprites' boxes. Both read getPixelPath as x,y offset pairs and signal a landing by setting
 * stepEvent. One static TileEngine serves every walker for collision, screen placement and point
 * conversion.
 */
package com.pelvoza.J2ME.tiles;

import com.pelvoza.J2ME.FileAnimatedSprite;
import com.pelvoza.J2MEShared.Point;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.Sprite;
import javax.microedition.lcdui.Canvas;

public class  Walker extends FileAnimatedSprite {

    /**
     * Sprite flag bits: stepEvent is set on each landing on a floor or slope and on riding a push
     * object, and haltEvent makes a landing reverse vertical motion instead of stopping it.
     */
    public static int stepEvent			= 0x0100;
    public static int haltEvent			= 0x0200;

    /**
     * climbMask gates all tile collision in resolveCollisions; pushMask and pickupMask are read
     * from the other sprite in handleOverlap.
     */
    public static int climbMask			= 0x0400;
	public static int pushMask			= 0x0800;
	public static int pickupMask		= 0x1000;


    /**
     * Shared by every Walker and by the static tileToPoint; each construction replaces it, so all
     * walkers use the map passed in last.
     */
    private static TileEngine tileMap;

    public Walker(Canvas component, TileEngine inTileMap) {

        super(component);

		tileMap = inTileMap;
	}

	public void updateBounds() {

        Rect colRect;

        // Reuses the first collision rect in place; boxes must hold at least one entry before this
        // is called.
        colRect = boxes[0];
	    colRect.left = offsetX;
	    colRect.top = offsetY;
        colRect.width = width;
        colRect.height = height;
    }

	/**
	 * The collision rect is the only overlap state a walker keeps, so clearing resets it.
	 */
	public void clearOverlaps() {

		updateBounds();
	}

	/**
	 * Returns a mask of resolved sides (0x01 floor, 0x02 right, 0x04 ceiling, 0x08 left, 0x40 and
	 * 0x80 slopes), or 0 when climbMask is unset. Each bit is set at most once per call, so later
	 * path points never snap that side again.
	 */
	public int resolveCollisions(int mapIndex) {

	    boolean resolve_collision;
	    int resolveCondition;
	    int posCurrent_X, posCurrent_Y;

	    int[] pixelPath;

	    int resolvedBlockMask;
	    int tileHeight, tileWidth;

	    resolvedBlockMask = 0;

	    if(hasFlag(climbMask)) {

		    resolvedBlockMask = 0;

		    pixelPath = getPixelPath();

		    tileHeight = tileMap.getTileHeight(mapIndex);
		    tileWidth = tileMap.getTileWidth(mapIndex);

		    resolve_collision = false;

		    for(int pixelLoop = 0; pixelLoop < pixelPath.length; pixelLoop+=2) {

			    //-- climb up
			    if((resolvedBlockMask & 0x40) != 0x40) {

				    // The probe is the bottom-centre pixel of the sprite at this path step.
				    posCurrent_X = prevX + pixelPath[pixelLoop] + (width/2);
				    posCurrent_Y = prevY + pixelPath[pixelLoop+1] + height;

				    resolveCondition = 0;

				    //-- collision climb up (0x40) -----------------------------

				    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);

				    // A rising slope cell is solid where y within the tile is at least x within
				    // it; with 16-pixel tiles, x%16=5 and y%16=7 hit, while x%16=9 and y%16=7 do
				    // not.
				    if((resolveCondition & 0x40) == 0x40) {
					    resolveCondition = posCurrent_X % tileWidth;
					    if((posCurrent_Y % tileHeight) >= resolveCondition) {
		                    resolve_collision = true;
		                    resolvedBlockMask |= 0x40;
		                }
	                }

				    if (resolve_collision) {

					    resolve_collision = false;

					    //-- y pos on floor
					    posY = tileMap.pixelToRow(mapIndex, posCurrent_Y) * tileHeight;
					    posY -= height;

					    //-- floor height
	                    posY += ((posX + (width/2)) % tileWidth);
					    // For example, row 3, tileHeight 16, height 20 and centre offset 5 give
					    // posY = 48-20+5-1 = 32; the decrement lifts the sprite one pixel so the
					    // bottom probe sits above the slope surface.
					    posY--;

	                    // With haltEvent the walker bounces off the surface; otherwise its
	                    // vertical motion stops.
	                    if (hasFlag(haltEvent)) {
		                    reverseY();
	                    } else {
	                        resetYMotion();
	                    }

					    setFlag(stepEvent);
	                }
	            }

			    //-- climb down
			    if((resolvedBlockMask & 0x80) != 0x80) {

				    posCurrent_X = prevX + pixelPath[pixelLoop] + (width/2);
				    posCurrent_Y = prevY + pixelPath[pixelLoop+1] + height;

		            resolveCondition = 0;

				    //-- collision climb down (0x80) -----------------------------

				    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);
				    if ((resolveCondition & 0x80) == 0x80) {
					    // A falling slope cell is solid where x within the tile reaches tileHeight
					    // minus y within it; with 16-pixel tiles, x%16=10 and y%16=8 hit because
					    // 10 >= 8.
					    if((posCurrent_X % tileWidth) >= tileHeight - (posCurrent_Y % tileHeight)) {
		                    resolve_collision = true;
		                    resolvedBlockMask |= 0x80;
		                }
	                }

				    if(resolve_collision) {

					    resolve_collision = false;

					    //-- y pos on floor
					    posY = tileMap.pixelToRow(mapIndex, posCurrent_Y) * tileHeight;
					    posY -= height;

					    //-- floor height
					    posY += (tileWidth - ((posX + (width/2)) % tileWidth));
					    posY--;

	                    if (hasFlag(haltEvent)) {
		                    reverseY();
	                    } else {
	                        resetYMotion();
	                    }

					    setFlag(stepEvent);
	                }
	            }

			    //-- collision floor (0x01) -----------------------------------------

			    if ((resolvedBlockMask & 0x01) != 0x01 && velY >= 0) {

					posCurrent_X = prevX + pixelPath[pixelLoop] + (width/2);
                    posCurrent_Y = prevY + pixelPath[pixelLoop+1] + height;

                    resolveCondition = 0;

                    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);
                    if ((resolveCondition & 0x01) == 0x01) {
                        resolve_collision = true;
                    }

                    if(resolve_collision) {

						resolve_collision = false;

						// Looks one tile above the floor hit to see whether a slope continues
						// there.
						resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y - tileHeight);

						//-- slope above: move onto it and resolve again from there
						if((resolveCondition & 0x80) == 0x80 ||
						   (resolveCondition & 0x40) == 0x40) {

							// The walker is snapped just above the row top and that spot becomes
							// the new path start, so it can climb onto the slope; this call then
							// returns the mask gathered so far.
							posY = tileMap.pixelToRow(mapIndex, posCurrent_Y) * tileHeight;
							posY -= height;
							posY--;

							prevY = posY;
							prevX = posX;

							resolveCollisions(mapIndex);

							return resolvedBlockMask;
						}

                        //-- pos on floor
                        posY = tileMap.pixelToRow(mapIndex, posCurrent_Y) * tileHeight;
						posY -= height;

                        if (hasFlag(haltEvent)) {
	                        reverseY();
                        } else {
                            resetYMotion();
                        }

                        setFlag(stepEvent);

                        // Floor snapping sets 0x01 here; a hit handed to the slope above leaves it
                        // unset.
                        resolvedBlockMask |= 0x01;
                    }
                }

			    //-- collision ceiling (0x04) ---------------------------------------

			    if ((resolvedBlockMask & 0x04) != 0x04 && velY < 0) {

				    posCurrent_X = prevX + pixelPath[pixelLoop] + (width/2);
                    posCurrent_Y = prevY + pixelPath[pixelLoop+1];

                    resolveCondition = 0;

                    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);
                    if ((resolveCondition & 0x04) == 0x04) {
                        //-- pos on ceiling
                        posY = posCurrent_Y;
                        resetYMotion();
                        resolvedBlockMask |= 0x04;
	                }
                }

			    // -- collision right (0x02) ------------------------------------

			    if ((resolvedBlockMask & 0x02) != 0x02 && velX >= 0) {

					// The probe is the rightmost column, so the snap below puts posX + width - 1
					// on the wall pixel.
					posCurrent_X = prevX + pixelPath[pixelLoop] + width - 1;
					// Side probes sit three quarters down the sprite; integer division comes
					// first, so height 30 gives 7*3 = 21.
					posCurrent_Y = prevY + pixelPath[pixelLoop+1] + (height/4 * 3);

		            resolveCondition = 0;

				    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);
				    if((resolveCondition & 0x02) == 0x02) {

					    // - pos on right edge
	                    posX = posCurrent_X - width + 1;
	                    resetXMotion();
	                    resolvedBlockMask |= 0x02;
					}
	            }

			    // -- collision left (0x08) -------------------------------------

			    if((resolvedBlockMask & 0x08) != 0x08 && velX <= 0) {

					// The probe is the left column, so the snap below puts the left edge on the
					// wall pixel.
					posCurrent_X = prevX + pixelPath[pixelLoop];
					posCurrent_Y = prevY + pixelPath[pixelLoop+1] + (height/4 * 3);

		            resolveCondition = 0;

				    resolveCondition = tileMap.getTileTypeAtPixel(mapIndex, posCurrent_X, posCurrent_Y);
				    if ((resolveCondition & 0x08) == 0x08) {

					    //- pos on left edge
						posX = posCurrent_X;
	                    resetXMotion();
	                    resolvedBlockMask |= 0x08;
					}
	            }
            }
        }

        return resolvedBlockMask;
    }

	/**
	 * Returns true when the walker's box meets an active pickup sprite at any step of its path.
	 * Push objects also reposition the walker: it rides on top, or it is held at the step's x.
	 */
	public boolean handleOverlap(Sprite collisionObject) {

	    boolean collision;
	    int[] pixelPath;
	    Rect colRect;
	    Rect spriteRect;

	    collision = false;

	    if (collisionObject.active && collisionObject.hasFlag(pickupMask))	{

		    // The other sprite's box is inset by its offset on every side.
		    spriteRect = new Rect(collisionObject.posX + collisionObject.offsetX, collisionObject.posY + collisionObject.offsetY, collisionObject.sizeX - (2 * collisionObject.offsetX), collisionObject.sizeY - (2 * collisionObject.offsetY));

        	pixelPath = getPixelPath();

		    for(int loop = 0; loop < pixelPath.length; loop+=2) {

		        // The walker box at each path step is inset the same way; the loop ends at the
		        // first step that intersects.
		        colRect = new Rect(prevX + pixelPath[loop] + offsetX, prevY + pixelPath[loop+1] + offsetY, sizeX - (2 * offsetX), sizeY - (2 * offsetY));

			    if(colRect.intersects(spriteRect)) {

				    if(collisionObject.hasFlag(pushMask)) {

					    // When the walker's bottom is above the object's bottom and it is not
					    // rising, it rides: it moves with the object's horizontal motion this
					    // frame and stands on its top.
					    if(colRect.top + colRect.height < spriteRect.top + spriteRect.height && velY >= 0) {
							posX += collisionObject.posX-collisionObject.prevX;
							posY = collisionObject.posY - height;

							setFlag(stepEvent);
	                    }
                        else {

	                        //-- pos - right
	                        posX = colRect.left;

		                    // posX becomes the step's x, then moves one pixel off whichever side
		                    // of the object the box overhangs; a box inside the object's span gets
		                    // no nudge.
		                    posX -= offsetX;

	                        if(colRect.left < spriteRect.left)
	                            posX--;
	                        else if(colRect.left + colRect.width > spriteRect.left + spriteRect.width)
	                            posX++;
	                    }
                    }

				    // Any intersecting pickup sprite counts, whether it is pushable or not.
				    collision = true;
				    break;
				}
	        }
        }

        return collision;
    }

    public void updateViewport(int mapIndex) {

        // Screen position is world position minus the map's scroll offset plus the view origin;
        // posX 200, offset 150 and view.left 8 give screenX 58.
        screenX = posX - tileMap.getOffsetX(mapIndex) + tileMap.view.left;
        screenY = posY - tileMap.getOffsetY(mapIndex) + tileMap.view.top;
    }

	/**
	 * Unlike updateViewport, this subtracts only the map offset, not the view origin. It relies on
	 * the static tileMap, so a Walker must have been constructed first.
	 */
	public static Point tileToPoint(int inX, int inY, int mapIndex) {

	    return new Point(inX - tileMap.getOffsetX(mapIndex), inY - tileMap.getOffsetY(mapIndex));
    }
}
