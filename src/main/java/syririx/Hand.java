/*
 * Models one game body in a stage with three axes: a horizontal position posX that grows eastward,
 * a depth that N and S moves change, a height posY and a facing of 'E' or 'W'. The edge getters
 * turn posX and the front and back extents into world x values that swap sides with the facing.
 * The collision methods test a proposed step against the geometry held by world: connects groups,
 * wallsPositive obstacles, ladders, platforms, ceilings and unreachedAreas. Step sizes count along
 * the facing, so a positive step is eastward when facing 'E' and westward when facing 'W'. move
 * and moveWithData apply a step, and the box setters and drawPart map the resulting position to
 * ground and screen space.
 */
package syririx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hand
{

    /**
     * Values for phase; reset puts the body into MODE_ACTIVE.
     */
    static final int MODE_IDLE = 0;
    static final int MODE_ACTIVE = 1;
    /**
     * Shared stage data read by every collision, height and drawing method, so it must be set
     * before any of them runs; reset leaves it as it is.
     */
    public GameView world;
    /**
     * posX is the anchor the extents are measured from, depth moves on N and S steps, and posY is
     * the height of the feet that platform and ceiling searches compare against.
     */
    public int posX;
    public int posY;
    public int depth;
    /**
     * Only 'E' and 'W' change results; with any other value the getters fall to their 'W' branch
     * while move, the box setters and drawPart do nothing.
     */
    public char facing;
    /**
     * reset sets state, kind and type to -1, a value outside the STATE_ codes 0 to 4.
     */
    public int state;
    public int kind;
    public byte type;
    public static final byte STATE_STANDING = 0;
    public static final byte STATE_WALKING = 1;
    public static final byte STATE_JUMPING = 2;
    public static final byte STATE_FALLING = 3;
    public static final byte STATE_CLIMBING = 4;
    /**
     * Width of the span starting at posX used by getFrontOffsetX and getBackOffsetX.
     */
    public int frontWidth;
    public int bodyHeight;
    public int rearReach;
    /**
     * Forward distances from posX to the front and back edges; getCenterX assumes frontExtent is
     * at least backExtent for the centre to lie between them.
     */
    public int frontExtent;
    public int backExtent;
    /**
     * Forward offset added by the reach getters; move and moveWithData take parameters of the same
     * name and leave this field unchanged.
     */
    public int stepX;
    /**
     * Index of the platform row that isBeyondPlatform tests against.
     */
    public int platformIndex;
    public int stepD;
    public int stepY;
    /**
     * Last animation row passed to move or moveWithData; moveWithData also uses it as the row of
     * stateData.
     */
    public int frame;
    public int climbOffset;
    public Image currentImage;
    public Image idleImage;
    public Image jumpImage;
    public Image climbImage;
    /**
     * Each box holds x, y, width and height; setHitBoxes and setBounds fill them, and
     * isHitBoxClear treats zero width and zero height as no box.
     */
    public int hitBox[] = new int[4];
    public int attackBox[] = new int[4];
    public int bounds[] = new int[4];
    /**
     * Set to MODE_ACTIVE by reset.
     */
    int phase;
    /**
     * Both times are set to 0 by reset.
     */
    long lastTime;
    long startTime;


    /**
     * Puts the body into a neutral state so it can be reused; it clears currentImage, jumpImage
     * and climbImage but leaves world, idleImage and rearReach as they were.
     */
    public void reset()
    {
        // The other methods handle only 'E' and 'W'.
        facing = 'E';
        state = -1;
        kind = -1;
        type = -1;
        climbOffset = 0;
        frontExtent = 0;
        backExtent = 0;
        stepY = 0;
        stepD = 0;
        stepX = 0;
        bodyHeight = 0;
        frontWidth = 0;
        posY = 0;
        depth = 0;
        posX = 0;
        platformIndex = 0;
        frame = 0;
        climbImage = null;
        jumpImage = null;
        currentImage = null;
        // Zeroing all three boxes makes isHitBoxClear return true for types 0 and 1 until a box
        // setter runs.
        for (int i = 0; i < 4; i++)
        {
            hitBox[i] = attackBox[i] = bounds[i] = 0;
        }

        phase = MODE_ACTIVE;
        lastTime = startTime = 0L;
    }



    /**
     * Midpoint between the back and front edges, mirrored about posX. With posX 100, backExtent 4
     * and frontExtent 20: facing 'E' gives 100 + 4 + 8 = 112, facing 'W' gives 100 - 4 - 8 = 88.
     * The halving is integer division, so an odd span rounds toward the back edge.
     */
    public int getCenterX()
    {
        if (facing == 'E')
        {
            return posX + backExtent + (frontExtent - backExtent) / 2;
        }
        else
        {
            return posX - backExtent - (frontExtent - backExtent) / 2;
        }
    }

    /**
     * Back edge in world x, on the side opposite the facing.
     */
    public int getRearX()
    {
        return facing == 'E' ? posX + backExtent : posX - backExtent;
    }

    /**
     * Front edge in world x, on the facing side.
     */
    public int getFrontX()
    {
        return facing == 'E' ? posX + frontExtent : posX - frontExtent;
    }

    /**
     * West-most edge whatever the facing, as long as frontExtent is at least backExtent: rear edge
     * when facing 'E' and front edge when facing 'W'. With posX 100, back 4, front 20 it is 104
     * facing 'E' and 80 facing 'W'.
     */
    public int getNearX()
    {
        return facing == 'E' ? posX + backExtent : posX - frontExtent;
    }

    /**
     * East-most edge, paired with getNearX: front edge facing 'E' and rear edge facing 'W'; 120
     * and 96 in the getNearX example.
     */
    public int getFarX()
    {
        return facing == 'E' ? posX + frontExtent : posX - backExtent;
    }

    /**
     * East end of the span [posX, posX + frontWidth] facing 'E' and of [posX - frontWidth, posX]
     * facing 'W', so the result is always the larger end.
     */
    public int getFrontOffsetX()
    {
        return facing == 'E' ? posX + frontWidth : posX;
    }

    /**
     * West end of the same frontWidth span, so it is always the smaller end.
     */
    public int getBackOffsetX()
    {
        return facing == 'E' ? posX : posX - frontWidth;
    }

    /**
     * Centre pushed forward by the stepX field; with centre 112 and stepX 10 it gives 122 facing
     * 'E', and a 'W' centre of 88 gives 78.
     */
    public int getCenterReachX()
    {
        return facing == 'E' ? getCenterX() + stepX : getCenterX() - stepX;
    }

    /**
     * Same as getCenterReachX with 5 more units forward.
     */
    public int getCenterReachXPadded()
    {
        return facing == 'E' ? getCenterX() + stepX + 5 : getCenterX() - stepX - 5;
    }

    /**
     * Rear edge moved forward by stepX.
     */
    public int getRearReachX()
    {
        return facing == 'E' ? getRearX() + stepX : getRearX() - stepX;
    }

    /**
     * Front edge moved forward by stepX.
     */
    public int getFrontReachX()
    {
        return facing == 'E' ? getFrontX() + stepX : getFrontX() - stepX;
    }

    /**
     * Height of the body's middle; integer halving, so bodyHeight 41 adds 20.
     * findNearestPlatformBelow rejects platforms above this height.
     */
    public int getMidY()
    {
        return posY + bodyHeight / 2;
    }

    /**
     * Obstacle rows are read as x1, y1, x2, y2, a height in column 4 and a type in column 5; left
     * and right are always columns 0 and 2.
     */
    public int getBoundLeft(int segData[])
    {
        return segData[0];
    }

    public int getBoundRight(int segData[])
    {
        return segData[2];
    }

    /**
     * For types 5 and 6 the second point is the lower one, so top and bottom swap columns; every
     * other type takes column 3 as top and column 1 as bottom.
     */
    public int getBoundTop(int segData[])
    {
        return segData[5] != 5 && segData[5] != 6 ? segData[3] : segData[1];
    }

    public int getBoundBottom(int segData[])
    {
        return segData[5] != 5 && segData[5] != 6 ? segData[1] : segData[3];
    }

    /**
     * Scans one connects group for the first row whose type code in column 5 matches the direction
     * (N 0, S 1, W 2, E 3) and whose range holds the point. It returns that row's column 0 id, or
     * -1 if no row matches, the group is null or the direction is none of the four.
     */
    public int findBlockingSegment(int groupIndex, char direction, int inX, int inY)
    {
        int id = -1;
        // The group is fetched from a Vector, so an index outside its size throws before any null
        // check.
        int wall[][] = (int[][])world.connects.elementAt(groupIndex);
        if (wall != null)
        {
            int wallLen = wall.length;
            // N and S rows span x from column 1 to column 3 and are tested with inX; W and E rows
            // span y from column 2 to column 4 and are tested with inY. Both ends are inclusive.
            if (direction == 'N')
            {
                for (int i = 0; i < wallLen; i++)
                {
                    if (wall[i][5] == 0 && inX >= wall[i][1] && inX <= wall[i][3])
                    {
                        id = wall[i][0];
                        break;
                    }
                }

            }
            else
            if (direction == 'S')
            {
                for (int i = 0; i < wallLen; i++)
                {
                    if (wall[i][5] == 1 && inX >= wall[i][1] && inX <= wall[i][3])
                    {
                        id = wall[i][0];
                        break;
                    }
                }

            }
            else
            if (direction == 'W')
            {
                for (int i = 0; i < wallLen; i++)
                {
                    if (wall[i][5] == 2 && inY >= wall[i][2] && inY <= wall[i][4])
                    {
                        id = wall[i][0];
                        break;
                    }
                }

            }
            else
            if (direction == 'E')
            {
                for (int i = 0; i < wallLen; i++)
                {
                    if (wall[i][5] == 3 && inY >= wall[i][2] && inY <= wall[i][4])
                    {
                        id = wall[i][0];
                        break;
                    }
                }

            }
        }
        return id;
    }

    /**
     * Checks whether a step crosses a connects edge of the type for sideDir and returns that row's
     * column 0 id, or -1. N and S test a vertical step moveHeight from curY against column 2; W
     * and E test a forward step ladderY from nearX, or from farX in some facings, against column
     * 1. The caller's facing decides the sign of ladderY, as with the other forward steps.
     */
    public int resolveSegmentMove(int iPlatIdx, char sideDir, int nearX, int farX, int curY, int ladderY, int moveHeight)
    {
        int newseg = -1;
        int flatID[][] = (int[][])world.connects.elementAt(iPlatIdx);
        if (flatID != null)
        {
            int iLen = flatID.length;
            // Only the first type-0 row whose x range holds nearX is examined; the break at the
            // end stops the loop after it whether or not it matched.
            if (sideDir == 'N')
            {
                for (int i = 0; i < iLen; i++)
                {
                    if (flatID[i][5] != 0 || nearX < flatID[i][1] || nearX > flatID[i][3])
                    {
                        continue;
                    }
                    // Crossing from below: with column 2 at 50, curY 45 and moveHeight 8 the step
                    // ends at 53, which reaches 50, so the row's id is returned.
                    if (curY < flatID[i][2] && curY + moveHeight >= flatID[i][2])
                    {
                        newseg = flatID[i][0];
                        break;
                    }
                    // Starting exactly on the edge counts only if the step keeps rising; curY 50
                    // with moveHeight 0 gives -1.
                    if (curY == flatID[i][2] && curY + moveHeight > flatID[i][2])
                    {
                        newseg = flatID[i][0];
                    }
                    break;
                }

            }
            else
            if (sideDir == 'S')
            {
                for (int i = 0; i < iLen; i++)
                {
                    if (flatID[i][5] != 1 || nearX < flatID[i][1] || nearX > flatID[i][3])
                    {
                        continue;
                    }
                    if (curY > flatID[i][2] && curY + moveHeight <= flatID[i][2])
                    {
                        newseg = flatID[i][0];
                        break;
                    }
                    if (curY == flatID[i][2] && curY + moveHeight < flatID[i][2])
                    {
                        newseg = flatID[i][0];
                    }
                    break;
                }

            }
            else
            if (sideDir == 'W')
            {
                // Unlike N and S, every type-2 row whose y range holds curY is tried in turn and
                // the first crossing returns at once.
                for (int i = 0; i < iLen; i++)
                {
                    if (flatID[i][5] != 2 || curY < flatID[i][2] || curY > flatID[i][4])
                    {
                        continue;
                    }
                    // Facing 'E' a westward step has a negative ladderY: nearX 104 with ladderY -6
                    // ends at 98, past an edge at 100, so it matches. Only nearX is tested in this
                    // facing.
                    if (facing == 'E')
                    {
                        if (nearX > flatID[i][1])
                        {
                            if (nearX + ladderY <= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (nearX == flatID[i][1])
                        {
                            if (nearX + ladderY < flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                    }
                    // Facing 'W' the step is subtracted. When nearX is already west of the edge,
                    // farX is tested the same way instead.
                    if (facing == 'W')
                    {
                        if (nearX > flatID[i][1])
                        {
                            if (nearX - ladderY <= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (nearX == flatID[i][1])
                        {
                            if (nearX - ladderY < flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (farX > flatID[i][1])
                        {
                            if (farX - ladderY <= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (farX == flatID[i][1] && farX - ladderY < flatID[i][1])
                        {
                            return flatID[i][0];
                        }
                    }
                }

            }
            else
            if (sideDir == 'E')
            {
                // Mirror of the W branch for type-3 rows: facing 'E' tests nearX and falls back to
                // farX, while facing 'W' tests only nearX.
                for (int i = 0; i < iLen; i++)
                {
                    if (flatID[i][5] != 3 || curY < flatID[i][2] || curY > flatID[i][4])
                    {
                        continue;
                    }
                    if (facing == 'E')
                    {
                        if (nearX < flatID[i][1])
                        {
                            if (nearX + ladderY >= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (nearX == flatID[i][1])
                        {
                            if (nearX + ladderY > flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (farX < flatID[i][1])
                        {
                            if (farX + ladderY >= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (farX == flatID[i][1] && farX + ladderY > flatID[i][1])
                        {
                            return flatID[i][0];
                        }
                    }
                    if (facing == 'W')
                    {
                        if (nearX < flatID[i][1])
                        {
                            if (nearX - ladderY >= flatID[i][1])
                            {
                                return flatID[i][0];
                            }
                        }
                        else
                        if (nearX == flatID[i][1] && nearX - ladderY > flatID[i][1])
                        {
                            return flatID[i][0];
                        }
                    }
                }

            }
        }
        return newseg;
    }

    /**
     * For 'E' true while p1 is at most p2, for 'W' true while p1 is at least p2; any other
     * direction gives false.
     */
    public boolean isPastTarget(char c, int p1, int p2)
    {
        if (c == 'E')
        {
            if (p1 <= p2)
            {
                return true;
            }
        }
        else
        if (c == 'W' && p1 >= p2)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the x at which a platform ends in the given direction: column 2 for 'E', column 0
     * for 'W'. When the connects chain from this platform yields a segment, that id is used as the
     * platform row instead, so connects ids and platform rows share one numbering. Any direction
     * other than 'E' or 'W' gives -1.
     */
    public int getPlatformExitX(int platform, char direction, int nearX, int y)
    {
        int result = -1;
        int topSeg = findNestedSegment(platform, direction, nearX, y);
        if (topSeg >= 0)
        {
            if (direction == 'E')
            {
                result = world.platforms[topSeg][2];
            }
            else
            if (direction == 'W')
            {
                result = world.platforms[topSeg][0];
            }
        }
        else
        if (direction == 'E')
        {
            result = world.platforms[platform][2];
        }
        else
        if (direction == 'W')
        {
            result = world.platforms[platform][0];
        }
        return result;
    }

    /**
     * Returns the last id reached by following blocking segments from group to group, or -1 if the
     * first group has none.
     */
    public int findNestedSegment(int iPlatfIdx, char direction, int currX, int inY)
    {
        int deeper = -1;
        int id = findBlockingSegment(iPlatfIdx, direction, currX, inY);
        if (id >= 0)
        {
            // The id found is reused as the next group index into world.connects, so the chain is
            // followed until no blocking segment is left. The deepest id wins. The chain must end:
            // an id that leads back to an earlier group recurses until the stack overflows.
            deeper = findNestedSegment(id, direction, currX, inY);
            if (deeper >= 0)
            {
                id = deeper;
            }
        }
        return id;
    }

    /**
     * Y on the line from (column 0, column 1) to (column 2, column 3) at pointX. Row (0, 10, 20,
     * 30) at pointX 5 gives 5 * 20 / 20 + 10 = 15. Multiplying before dividing keeps precision,
     * the division truncates toward zero, and a row whose x ends are equal throws
     * ArithmeticException.
     */
    public int interpolateY(int[][] wallData, int segIdx, int pointX)
    {
        return (pointX - wallData[segIdx][0]) * (wallData[segIdx][3] - wallData[segIdx][1]) / (wallData[segIdx][2] - wallData[segIdx][0]) + wallData[segIdx][1];
    }

    /**
     * X on the same line at pointY. Row (0, 10, 20, 30) at pointY 20 gives 10 * 20 / 20 + 0 = 10;
     * a row whose y ends are equal throws ArithmeticException.
     */
    public int interpolateX(int[][] wallData, int segIdx, int pointY)
    {
        return (pointY - wallData[segIdx][1]) * (wallData[segIdx][2] - wallData[segIdx][0]) / (wallData[segIdx][3] - wallData[segIdx][1]) + wallData[segIdx][0];
    }

    /**
     * Decides whether an obstacle row is counted at all: true when the body's feet at posY are
     * below the platform surface plus the row's height in column 4. Platform column 10 selects the
     * surface: 1 slopes along x between heights in columns 8 and 9, 0 is flat at column 8, and any
     * other value makes every row false.
     */
    public boolean canStandOn(int iPlatfIdx, char direction, int iData[])
    {


        // On a sloped platform N and S tests always count the row; W and E count it only for row
        // types 2 and 3, and other row types give false.
        if (world.platforms[iPlatfIdx][10] == 1)
        {
            if (direction == 'N' || direction == 'S')
            {
                return true;
            }
            if (direction == 'W' || direction == 'E')
            {
                int val1 = world.platforms[iPlatfIdx][8];
                int val2 = world.platforms[iPlatfIdx][9];
                int val3 = world.platforms[iPlatfIdx][0];
                int val4 = world.platforms[iPlatfIdx][2];
                int px = iData[0];
                int py = 0;
                if (iData[5] == 2 || iData[5] == 3)
                {
                    // Surface height under the row's x1. With platform x from 0 to 100, heights 10
                    // to 30 and x1 50: 10 + 20 * 50 / 100 = 20; with row height 16 the row counts
                    // while posY is below 36.
                    py = val1 + (val2 - val1) * (px - val3) / (val4 - val3);
                    int h = iData[4];
                    if (posY < py + h)
                    {
                        return true;
                    }
                }
            }
        }
        else
        if (world.platforms[iPlatfIdx][10] == 0)
        {
            // Flat platform: with surface 40 and row height 16 the row counts for posY 50 (50 <
            // 56) but not for posY 60.
            int py = world.platforms[iPlatfIdx][8];
            int h = iData[4];
            if (posY < py + h)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the step against the view edges viewLeft and viewRight of world. nextSpeed is a
     * forward step, so it is added facing 'E' and subtracted facing 'W'. A body already outside an
     * edge also counts as blocked, whatever the step.
     */
    public boolean isBlockedByWall(char direction, int nextSpeed)
    {
        if (direction == 'W')
        {
            if (facing == 'E')
            {
                if (getNearX() < world.viewLeft || getNearX() + nextSpeed < world.viewLeft)
                {
                    return true;
                }
            }
            else
            if (facing == 'W' && (getNearX() < world.viewLeft || getNearX() - nextSpeed < world.viewLeft))
            {
                return true;
            }
        }
        else
        if (direction == 'E')
        {
            if (facing == 'E')
            {
                if (getFarX() > world.viewRight || getFarX() + nextSpeed > world.viewRight)
                {
                    return true;
                }
            }
            else
            if (facing == 'W' && (getFarX() > world.viewRight || getFarX() - nextSpeed > world.viewRight))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the step is stopped by a view edge or by any counted obstacle in the
     * wallsPositive group for the platform. N and S test the depth change moveDepth against
     * horizontal and sloped rows; W and E test the forward step nextSpeed against upright and
     * sloped rows at the current depth.
     */
    public boolean isBlockedBySegment(int iPlatfIdx, char direction, int nextSpeed, int moveDepth)
    {
        // -1 means no platform, so only the view edges are tested and the wallsPositive group is
        // never read.
        if (iPlatfIdx == -1)
        {
            return isBlockedByWall(direction, nextSpeed);
        }
        // The view edges win before any obstacle is read.
        if (isBlockedByWall(direction, nextSpeed))
        {
            return true;
        }
        int segment[][] = (int[][])world.wallsPositive.elementAt(iPlatfIdx);
        if (segment != null)
        {
            int segCount = segment.length;
            int nearX = getNearX();
            int farX = getFarX();
            for (int j = 0; j < segCount; j++)
            {
                // Bounds come before the canStandOn test, but only rows that pass it are used.
                int left = getBoundLeft(segment[j]);
                int right = getBoundRight(segment[j]);
                int top = getBoundTop(segment[j]);
                int bottom = getBoundBottom(segment[j]);
                if (!canStandOn(iPlatfIdx, direction, segment[j]))
                {
                    continue;
                }
                // Every break here, including the default's, only leaves the switch. The for loop
                // then goes on to the next obstacle, exactly as continue does.
                switch (direction)
                {
                case 'N':
                    // Type 0 is a horizontal edge at its bottom. It blocks when the x spans
                    // overlap and depth rises from below it to or past it: bottom 50, depth 46 and
                    // moveDepth 5 block.
                    if (segment[j][5] == 0)
                    {
                        if (farX >= left && nearX <= right && depth < bottom && depth + moveDepth >= bottom)
                        {
                            return true;
                        }
                        break;
                    }
                    // Type 4 is a sloped edge tested at nearX. Below the slope the step blocks if
                    // it reaches the slope's bottom while nearX is still west of the slope at the
                    // new depth; inside the slope it blocks if the new depth reaches the slope's
                    // depth at nearX. Above the top nothing blocks.
                    if (segment[j][5] == 4)
                    {
                        if (farX < left || nearX > right)
                        {
                            continue;
                        }
                        if (depth < bottom)
                        {
                            if (depth + moveDepth >= bottom && nearX < interpolateX(segment, j, depth + moveDepth))
                            {
                                return true;
                            }
                            continue;
                        }
                        if (depth >= bottom && depth < top)
                        {
                            if (depth + moveDepth >= interpolateY(segment, j, nearX))
                            {
                                return true;
                            }
                            continue;
                        }
                        if (depth >= top)
                        {
                            continue;
                        }
                        break;
                    }
                    // Type 5 is the slope leaning the other way, with top and bottom swapped by
                    // getBoundTop, and it is tested with farX instead of nearX.
                    if (segment[j][5] != 5 || farX < left || nearX > right)
                    {
                        continue;
                    }
                    if (depth < bottom)
                    {
                        if (depth + moveDepth >= bottom && farX > interpolateX(segment, j, depth + moveDepth))
                        {
                            return true;
                        }
                        continue;
                    }
                    if (depth >= bottom && depth < top)
                    {
                        if (depth + moveDepth >= interpolateY(segment, j, farX))
                        {
                            return true;
                        }
                        continue;
                    }
                    if (depth >= top)
                    {
                        continue;
                    }
                    break;

                case 'S':
                    // S mirrors N for a falling depth: type 1 blocks when depth drops from above
                    // its top to or below it, type 6 uses nearX and type 7 uses farX.
                    if (segment[j][5] == 1)
                    {
                        if (farX >= left && nearX <= right && depth > top && depth + moveDepth <= top)
                        {
                            return true;
                        }
                        break;
                    }
                    if (segment[j][5] == 6)
                    {
                        if (farX < left || nearX > right)
                        {
                            continue;
                        }
                        if (depth > top)
                        {
                            if (depth + moveDepth <= top && nearX < interpolateX(segment, j, depth + moveDepth))
                            {
                                return true;
                            }
                            continue;
                        }
                        if (depth <= top && depth > bottom)
                        {
                            if (depth + moveDepth <= interpolateY(segment, j, nearX))
                            {
                                return true;
                            }
                            continue;
                        }
                        if (depth <= bottom)
                        {
                            continue;
                        }
                        break;
                    }
                    if (segment[j][5] != 7 || farX < left || nearX > right)
                    {
                        continue;
                    }
                    if (depth > top)
                    {
                        if (depth + moveDepth <= top && farX > interpolateX(segment, j, depth + moveDepth))
                        {
                            return true;
                        }
                        continue;
                    }
                    if (depth <= top && depth > bottom)
                    {
                        if (depth + moveDepth <= interpolateY(segment, j, farX))
                        {
                            return true;
                        }
                        continue;
                    }
                    if (depth <= bottom)
                    {
                        continue;
                    }
                    break;

                case 'W':
                    // Only upright type 2 and sloped types 4 and 6 block westward, and only while
                    // depth lies within the row's range, both ends included.
                    if (segment[j][5] != 2 && segment[j][5] != 4 && segment[j][5] != 6 || depth < bottom || depth > top)
                    {
                        continue;
                    }
                    // For a slope the wall's x is taken where the slope meets the current depth;
                    // an upright row uses its right edge.
                    int westWallX = segment[j][5] != 2 ? interpolateX(segment, j, depth) : right;
                    if (facing == 'E')
                    {
                        // Crossing: facing 'E' with nearX 104, nextSpeed -6 and a wall at 100 the
                        // west edge would end at 98, so the step is blocked.
                        if (nearX >= westWallX && nearX + nextSpeed < westWallX)
                        {
                            return true;
                        }
                        // Already overlapping: the wall lies between the west edge and the centre,
                        // so any step is blocked.
                        if (nearX < westWallX && getCenterX() > westWallX)
                        {
                            return true;
                        }
                    }
                    else
                    if (facing == 'W')
                    {
                        if (nearX >= westWallX && nearX - nextSpeed < westWallX)
                        {
                            return true;
                        }
                        if (nearX < westWallX && getCenterX() > westWallX)
                        {
                            return true;
                        }
                    }
                    break;

                case 'E':
                    // Eastward mirror of the W case: upright type 3 uses its left edge, sloped
                    // types 5 and 7 their x at the current depth, and the tests use farX.
                    if (segment[j][5] != 3 && segment[j][5] != 5 && segment[j][5] != 7 || depth < bottom || depth > top)
                    {
                        continue;
                    }
                    int eastWallX = segment[j][5] != 3 ? interpolateX(segment, j, depth) : left;
                    if (facing == 'E')
                    {
                        if (farX <= eastWallX && farX + nextSpeed > eastWallX)
                        {
                            return true;
                        }
                        if (farX > eastWallX && getCenterX() < eastWallX)
                        {
                            return true;
                        }
                        break;
                    }
                    if (facing != 'W')
                    {
                        continue;
                    }
                    if (farX <= eastWallX && farX - nextSpeed > eastWallX)
                    {
                        return true;
                    }
                    if (farX > eastWallX && getCenterX() < eastWallX)
                    {
                        return true;
                    }
                    break;

                default:
                    break;
                }
            }

        }
        return false;
    }

    /**
     * Runs the same tests as isBlockedBySegment, case for case, but returns the index of the first
     * blocking row within the wallsPositive group, or -1. Changing a test in one without the other
     * makes them disagree. It skips the view edge tests and has no case for -1, so iPlatfIdx must
     * be a valid group index.
     */
    public int findBlockingIndex(int iPlatfIdx, char direction, int nextSpeed, int moveDepth)
    {
        int id = -1;
        int segment[][] = (int[][])world.wallsPositive.elementAt(iPlatfIdx);
        if (segment != null)
        {
            int segCount = segment.length;
            int nearX = getNearX();
            int farX = getFarX();
            for (int j = 0; j < segCount; j++)
            {
                int left = getBoundLeft(segment[j]);
                int right = getBoundRight(segment[j]);
                int top = getBoundTop(segment[j]);
                int bottom = getBoundBottom(segment[j]);
                if (!canStandOn(iPlatfIdx, direction, segment[j]))
                {
                    continue;
                }
                switch (direction)
                {
                case 'N':
                    if (segment[j][5] == 0)
                    {
                        if (farX >= left && nearX <= right && depth < bottom && depth + moveDepth >= bottom)
                        {
                            return j;
                        }
                        break;
                    }
                    if (segment[j][5] == 4)
                    {
                        if (farX < left || nearX > right)
                        {
                            continue;
                        }
                        if (depth < bottom)
                        {
                            if (depth + moveDepth >= bottom && nearX < interpolateX(segment, j, depth + moveDepth))
                            {
                                return j;
                            }
                            continue;
                        }
                        if (depth >= bottom && depth < top)
                        {
                            if (depth + moveDepth >= interpolateY(segment, j, nearX))
                            {
                                return j;
                            }
                            continue;
                        }
                        if (depth >= top)
                        {
                            continue;
                        }
                        break;
                    }
                    if (segment[j][5] != 5 || farX < left || nearX > right)
                    {
                        continue;
                    }
                    if (depth < bottom)
                    {
                        if (depth + moveDepth >= bottom && farX > interpolateX(segment, j, depth + moveDepth))
                        {
                            return j;
                        }
                        continue;
                    }
                    if (depth >= bottom && depth < top)
                    {
                        if (depth + moveDepth >= interpolateY(segment, j, farX))
                        {
                            return j;
                        }
                        continue;
                    }
                    if (depth >= top)
                    {
                        continue;
                    }
                    break;

                case 'S':
                    if (segment[j][5] == 1)
                    {
                        if (farX >= left && nearX <= right && depth > top && depth + moveDepth <= top)
                        {
                            return j;
                        }
                        break;
                    }
                    if (segment[j][5] == 6)
                    {
                        if (farX < left || nearX > right)
                        {
                            continue;
                        }
                        if (depth > top)
                        {
                            if (depth + moveDepth <= top && nearX < interpolateX(segment, j, depth + moveDepth))
                            {
                                return j;
                            }
                            continue;
                        }
                        if (depth <= top && depth > bottom)
                        {
                            if (depth + moveDepth <= interpolateY(segment, j, nearX))
                            {
                                return j;
                            }
                            continue;
                        }
                        if (depth <= bottom)
                        {
                            continue;
                        }
                        break;
                    }
                    if (segment[j][5] != 7 || farX < left || nearX > right)
                    {
                        continue;
                    }
                    if (depth > top)
                    {
                        if (depth + moveDepth <= top && farX > interpolateX(segment, j, depth + moveDepth))
                        {
                            return j;
                        }
                        continue;
                    }
                    if (depth <= top && depth > bottom)
                    {
                        if (depth + moveDepth <= interpolateY(segment, j, farX))
                        {
                            return j;
                        }
                        continue;
                    }
                    if (depth <= bottom)
                    {
                        continue;
                    }
                    break;

                case 'W':
                    if (segment[j][5] != 2 && segment[j][5] != 4 && segment[j][5] != 6 || depth < bottom || depth > top)
                    {
                        continue;
                    }
                    int westWallX = segment[j][5] != 2 ? interpolateX(segment, j, depth) : right;
                    if (facing == 'E')
                    {
                        if (nearX >= westWallX && nearX + nextSpeed < westWallX)
                        {
                            return j;
                        }
                        if (nearX < westWallX && getCenterX() > westWallX)
                        {
                            return j;
                        }
                    }
                    else
                    if (facing == 'W')
                    {
                        if (nearX >= westWallX && nearX - nextSpeed < westWallX)
                        {
                            return j;
                        }
                        if (nearX < westWallX && getCenterX() > westWallX)
                        {
                            return j;
                        }
                    }
                    break;

                case 'E':
                    if (segment[j][5] != 3 && segment[j][5] != 5 && segment[j][5] != 7 || depth < bottom || depth > top)
                    {
                        continue;
                    }
                    int eastWallX = segment[j][5] != 3 ? interpolateX(segment, j, depth) : left;
                    if (facing == 'E')
                    {
                        if (farX <= eastWallX && farX + nextSpeed > eastWallX)
                        {
                            return j;
                        }
                        if (farX > eastWallX && getCenterX() < eastWallX)
                        {
                            return j;
                        }
                        break;
                    }
                    if (facing != 'W')
                    {
                        continue;
                    }
                    if (farX <= eastWallX && farX - nextSpeed > eastWallX)
                    {
                        return j;
                    }
                    if (farX > eastWallX && getCenterX() < eastWallX)
                    {
                        return j;
                    }
                    break;

                default:
                    break;
                }
            }

        }
        return id;
    }

    /**
     * Scans one ladders group for a row of type 3 going 'E' or type 2 going 'W' whose column 1 to
     * column 3 range holds depth. The row blocks when newX lies past column 1 in the direction of
     * travel; any other direction gives false.
     */
    public boolean isBlockedVertically(int iSegIdx, int newX, char direction)
    {
        int ladder[][] = (int[][])world.ladders.elementAt(iSegIdx);
        if (ladder != null)
        {
            int iLen = ladder.length;
            if (direction == 'E')
            {
                for (int i = 0; i < iLen; i++)
                {
                    if (ladder[i][5] != 3)
                    {
                        continue;
                    }
                    if (depth >= ladder[i][1] && depth <= ladder[i][3] && newX > ladder[i][1])
                    {
                        return true;
                    }
                }

            }
            else
            if (direction == 'W')
            {
                for (int i = 0; i < iLen; i++)
                {
                    if (ladder[i][5] != 2)
                    {
                        continue;
                    }
                    if (depth >= ladder[i][1] && depth <= ladder[i][3] && newX < ladder[i][1])
                    {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Tells whether the step leaves the bounds of the current platform: depth against columns 5
     * and 1 for N and S, and the centre against columns 0 and 2 for W and E.
     */
    public boolean isBeyondPlatform(char direction, int nextSpeed, int moveDepth)
    {
        // platformIndex is used as an index into world.platforms. A negative value disables this
        // test. reset() sets it to 0, which makes it point at platform 0.
        if (platformIndex < 0)
        {
            return false;
        }
        if (direction == 'N')
        {
            // Strictly greater, so ending exactly on column 5 still counts as on the platform.
            if (depth + moveDepth > world.platforms[platformIndex][5])
            {
                return true;
            }
        }
        else
        if (direction == 'S')
        {
            if (depth + moveDepth < world.platforms[platformIndex][1])
            {
                return true;
            }
        }
        else
        if (direction == 'W')
        {
            if (facing == 'E')
            {
                // Centre 112 with a step of -20 ends at 92, which is outside a platform starting
                // at 95.
                if (getCenterX() + nextSpeed < world.platforms[platformIndex][0])
                {
                    return true;
                }
            }
            else
            if (facing == 'W' && getCenterX() - nextSpeed < world.platforms[platformIndex][0])
            {
                return true;
            }
        }
        else
        if (direction == 'E')
        {
            if (facing == 'E')
            {
                if (getCenterX() + nextSpeed > world.platforms[platformIndex][2])
                {
                    return true;
                }
            }
            else
            if (facing == 'W' && getCenterX() - nextSpeed > world.platforms[platformIndex][2])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Surface height of a platform at a point. Column 10 selects the shape: 0 is flat at column 8,
     * 1 slopes along x from column 0 to 2, and 2 slopes along depth from column 1 to 5, between
     * heights in columns 8 and 9. An unknown shape gives 0.
     */
    public int getPlatformHeight(int gridIndex, int dataX1, int dataX2)
    {
        int result = 0;


        try {
            switch (world.platforms[gridIndex][10])
            {
            case 0:
                result = world.platforms[gridIndex][8];
                break;
            case 1:
                // Platform x 0 to 100, heights 10 to 30, dataX1 50: 20 * 50 / 100 + 10 = 20.
                result = (world.platforms[gridIndex][9] - world.platforms[gridIndex][8]) * (dataX1 - world.platforms[gridIndex][0]) / (world.platforms[gridIndex][2] - world.platforms[gridIndex][0]) + world.platforms[gridIndex][8];
                break;
            case 2:
                // Same interpolation with dataX2 between the depth columns 1 and 5.
                result = (world.platforms[gridIndex][9] - world.platforms[gridIndex][8]) * (dataX2 - world.platforms[gridIndex][1]) / (world.platforms[gridIndex][5] - world.platforms[gridIndex][1]) + world.platforms[gridIndex][8];
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            // Any failure, such as a bad index or a zero-length slope, is printed and the method
            // returns 0, because result is assigned only after a whole case completes.
            e.printStackTrace();
            System.out.println("iIndex:" + gridIndex);
        }
        return result;
    }

    /**
     * Ceiling heights follow the same column 10 rules as getPlatformHeight, but exceptions here
     * propagate to the caller.
     */
    public int getCeilingHeight(int gridIndex, int dataX1, int dataX2)
    {
        int result = 0;
        switch (world.ceilings[gridIndex][10])
        {
        case 0:
            result = world.ceilings[gridIndex][8];
            break;
        case 1:
            result = (world.ceilings[gridIndex][9] - world.ceilings[gridIndex][8]) * (dataX1 - world.ceilings[gridIndex][0]) / (world.ceilings[gridIndex][2] - world.ceilings[gridIndex][0]) + world.ceilings[gridIndex][8];
            break;
        case 2:
            result = (world.ceilings[gridIndex][9] - world.ceilings[gridIndex][8]) * (dataX2 - world.ceilings[gridIndex][1]) / (world.ceilings[gridIndex][5] - world.ceilings[gridIndex][1]) + world.ceilings[gridIndex][8];
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Returns the highest platform under the point whose surface is at most getMidY() and no more
     * than |height| below posY, or -1. inY is the depth, used both for the inside test and as
     * dataX2. Ties go to the later index because the comparison is at most.
     */
    public int findNearestPlatformBelow(int inX, int inY, int height)
    {
        int result = -1;
        // The sign of height is dropped, so -20 and 20 search the same window.
        int minDiff = Math.abs(height);
        try
        {
            int nLen = world.platforms.length;
            for (int i = 0; i < nLen; i++)
            {
                if (!isInsidePlatform(i, inX, inY))
                {
                    continue;
                }
                int platformHeight = getPlatformHeight(i, inX, inY);
                // Platforms above the body's middle are skipped, but one between the feet and the
                // middle is kept with a negative difference.
                if (platformHeight > getMidY())
                {
                    continue;
                }
                // minDiff shrinks to each match, so the smallest posY - height wins. With posY 50,
                // height 20 and bodyHeight 40 (middle 70), surfaces 45, 35, 60, 80 and 20 give 60:
                // 80 is above the middle and 20 is 30 below.
                if (posY - platformHeight <= minDiff)
                {
                    result = i;
                    minDiff = posY - platformHeight;
                }
            }

        }
        catch (Exception e)
        {
            // On failure the message is stored in world, and the index found before the exception
            // is returned.
            world.errorMessage = "getNearestPlatformBelow error";
            System.out.println("getNearestPlatformBelow error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the lowest ceiling under the point at or above the head (posY + bodyHeight) and at
     * most height above it, or -1; ties go to the later index. A negative height leaves no room
     * between the two bounds, so it gives -1.
     */
    public int findNearestCeilingAbove(int inX, int inY, int height)
    {
        int result = -1;
        int minDiff = Math.abs(height);
        try
        {
            int nLen = world.ceilings.length;
            for (int i = 0; i < nLen; i++)
            {
                if (!isInsideCeiling(i, inX, inY))
                {
                    continue;
                }
                int ceilingHeight = getCeilingHeight(i, inX, inY);
                // Ceilings below the head are skipped, then ceilings more than height above it.
                if (ceilingHeight < posY + bodyHeight)
                {
                    continue;
                }
                if (ceilingHeight > posY + bodyHeight + height)
                {
                    continue;
                }
                // Head at 90 and height 30: ceilings at 100 and 95 give 95, while 130 is skipped.
                if (ceilingHeight - (posY + bodyHeight) <= minDiff)
                {
                    result = i;
                    minDiff = ceilingHeight - (posY + bodyHeight);
                }
            }

        }
        catch (Exception e)
        {
            world.errorMessage = "getNearestCeilingAbove error";
            System.out.println("getNearestCeilingAbove error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inclusive rectangle test: x between columns 0 and 2, depth between columns 1 and 7; an
     * out-of-range index throws.
     */
    public boolean isInsidePlatform(int iIndex, int inX, int inY)
    {
        if (inX < world.platforms[iIndex][0] || inX > world.platforms[iIndex][2] || inY < world.platforms[iIndex][1] || inY > world.platforms[iIndex][7])
        {
            return false;
        }
        return true;
    }

    public boolean isInsideCeiling(int iIndex, int inX, int inY)
    {
        if (inX < world.ceilings[iIndex][0] || inX > world.ceilings[iIndex][2] || inY < world.ceilings[iIndex][1] || inY > world.ceilings[iIndex][7])
        {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the point lies in any area of the unreachedAreas group for the index. Column
     * 8 selects the shape; rows of other shapes are ignored, and a null group gives false.
     */
    public boolean isPointOnSurface(int iPlaIdx, int wx, int wy)
    {
        int pData[][] = (int[][])world.unreachedAreas.elementAt(iPlaIdx);
        if (pData != null)
        {
            int segLen = pData.length;
            for (int j = 0; j < segLen; j++)
            {
                switch (pData[j][8])
                {
                case 0:
                    // Shape 0 is the rectangle from column 0 to column 2 in x and from column 1 to
                    // column 7 in y, both ends included.
                    if (wx >= pData[j][0] && wx <= pData[j][2] && wy >= pData[j][1] && wy <= pData[j][7])
                    {
                        return true;
                    }
                    break;

                case 2:
                    // Shape 2 is a full rectangle from column 0 to column 6 in x, then a part from
                    // column 6 to column 2 cut by a slanted line.
                    if (wx >= pData[j][0] && wx <= pData[j][6] && wy >= pData[j][1] && wy <= pData[j][7])
                    {
                        return true;
                    }
                    // In the slanted part wy must be at most the line through (column 2, column 3)
                    // and (column 6, column 7). With those at (100, 0) and (80, 20), wx 90 gives
                    // -10 * 20 / -20 + 0 = 10, so wy up to 10 is inside.
                    if (wx >= pData[j][6] && wx <= pData[j][2] && wy >= pData[j][1] && wy <= pData[j][7] && wy <= (wx - pData[j][2]) * (pData[j][7] - pData[j][3]) / (pData[j][6] - pData[j][2]) + pData[j][3])
                    {
                        return true;
                    }
                    break;

                case 4:
                    if (wx >= pData[j][0] && wx <= pData[j][2] && wy >= pData[j][1] && wy <= pData[j][7])
                    {
                        return true;
                    }
                    // Shape 4 adds a part west of column 0, from column 4 to column 0, where wy
                    // must be at least the line through (column 0, column 1) and (column 4, column
                    // 5).
                    if (wx >= pData[j][4] && wx <= pData[j][0] && wy >= pData[j][1] && wy <= pData[j][7] && wy >= (wx - pData[j][0]) * (pData[j][5] - pData[j][1]) / (pData[j][4] - pData[j][0]) + pData[j][1])
                    {
                        return true;
                    }
                    break;
                }
            }

        }
        return false;
    }



    /**
     * Records the animation row in frame, turns around if mirror is set, then applies the step in
     * the new facing. Facing 'E' at posX 100 with mirror and stepX 6 ends facing 'W' at posX 94.
     */
    public void move(int lvIdx, int stepX, int stepD, int stepY, boolean mirror)
    {
        frame = lvIdx;
        // Turning comes before stepping, so stepX always moves the body forward in the facing it
        // ends with.
        if (mirror)
        {
            if (facing == 'E')
            {
                facing = 'W';
            }
            else
            if (facing == 'W')
            {
                facing = 'E';
            }
        }
        // stepX counts forward along facing; depth and posY are never mirrored. With a facing
        // other than E or W nothing moves, but frame is still set.
        if (facing == 'E')
        {
            posX += stepX;
            depth += stepD;
            posY += stepY;
        }
        else
        if (facing == 'W')
        {
            posX -= stepX;
            depth += stepD;
            posY += stepY;
        }
    }

    /**
     * Same step as move, then refreshes the hit and attack boxes from the new position and facing.
     */
    public void moveWithData(int lvIdx, int stepX, int stepD, int stepY, boolean mirror, byte stateData[][])
    {
        frame = lvIdx;
        if (mirror)
        {
            if (facing == 'E')
            {
                facing = 'W';
            }
            else
            if (facing == 'W')
            {
                facing = 'E';
            }
        }
        if (facing == 'E')
        {
            posX += stepX;
            depth += stepD;
            posY += stepY;
        }
        else
        if (facing == 'W')
        {
            posX -= stepX;
            depth += stepD;
            posY += stepY;
        }
        // Columns 4 to 11 of the frame's row are the hit box x, y, width and height, then the
        // attack box; the byte values are widened with their sign, so they range from -128 to 127.
        // lvIdx must be a valid row when stateData is given.
        if (stateData != null)
        {
            setHitBoxes(stateData[lvIdx][4], stateData[lvIdx][5], stateData[lvIdx][6], stateData[lvIdx][7], stateData[lvIdx][8], stateData[lvIdx][9], stateData[lvIdx][10], stateData[lvIdx][11]);
        }
    }

    public void render(Graphics g)
    {
    }

    /**
     * Draws one region of img at an offset from the body. Screen y starts from stageOffset plus
     * the bottom edge and rises with depth, posY and bodyHeight, shifted by the camera. Facing 'W'
     * mirrors both the x offset and the drawing direction code. Exceptions are printed and the
     * draw is skipped.
     */
    public void drawPart(Graphics g, Image img, int x, int y, int width, int height, int inx, int iny, char direction)
    {
        try
        {
            if (facing == 'E')
            {
                // With stageOffset 10, bottomEdge 200, depth 20, posY 0, bodyHeight 40, cameraY 0
                // and iny 0 the region's top is at 10 + 200 - 60 = 150.
                world.drawImageRegion(g, img, x, y, width, height, posX + inx - world.cameraX, world.stageOffset + world.bottomEdge - ((depth + posY + bodyHeight) - world.cameraY) + iny, direction);
            }
            else
            if (facing == 'W')
            {
                // Swap the drawing direction code to its mirrored counterpart
                char reverseDirection = '*';
                if (direction == 'A')
                {
                    reverseDirection = 'B';
                }
                else
                if (direction == 'B')
                {
                    reverseDirection = 'A';
                }
                else
                if (direction == 'C')
                {
                    reverseDirection = 'D';
                }
                else
                if (direction == 'D')
                {
                    reverseDirection = 'C';
                }
                else
                if (direction == 'E')
                {
                    reverseDirection = 'F';
                }
                else
                if (direction == 'G')
                {
                    reverseDirection = 'H';
                }
                // Subtracting width puts the region's right edge at posX - inx, so an offset of 10
                // and width 20 covers posX - 30 to posX - 10. Codes other than the six listed, F
                // and H among them, become '*'.
                world.drawImageRegion(g, img, x, y, width, height, posX - inx - width - world.cameraX, world.stageOffset + world.bottomEdge - ((depth + posY + bodyHeight) - world.cameraY) + iny, reverseDirection);
            }
        }
        catch (Exception e)
        {
            System.out.println("drawPartOfImg error!");
            e.printStackTrace();
        }
    }

    /**
     * 0 checks the hit box and 1 the attack box; a box counts as clear only when both width and
     * height are 0, and any other boxType gives false.
     */
    public boolean isHitBoxClear(int boxType)
    {
        if (boxType == 0)
        {
            if (hitBox[2] == 0 && hitBox[3] == 0)
            {
                return true;
            }
        }
        else
        if (boxType == 1)
        {
            if (attackBox[2] == 0 && attackBox[3] == 0)
            {
                return true;
            }
        }
        return false;
    }

    public void update()
    {
    }

    /**
     * Places both boxes from offsets measured forward from posX. Facing 'W' the offset is mirrored
     * and the width subtracted: posX 100, hitX 10 and width 20 give x 110 to 130 facing 'E' and 70
     * to 90 facing 'W'. With any other facing the boxes keep their old values.
     */
    public void setHitBoxes(int hitX, int hitY, int hitWidth, int hitHeight, int atkX, int atkY, int atkWidth, int atkHeight)
    {
        if (facing == 'E')
        {
            hitBox[0] = posX + hitX;
            // Box y sits in ground space, counted down from groundY to the top of the body. Unlike
            // drawPart it leaves out stageOffset, cameraY and cameraX.
            hitBox[1] = world.bottomEdge - depth - posY - bodyHeight + hitY;
            hitBox[2] = hitWidth;
            hitBox[3] = hitHeight;
            attackBox[0] = posX + atkX;
            attackBox[1] = world.bottomEdge - depth - posY - bodyHeight + atkY;
            attackBox[2] = atkWidth;
            attackBox[3] = atkHeight;
        }
        else
        if (facing == 'W')
        {
            hitBox[0] = posX - hitX - hitWidth;
            hitBox[1] = world.bottomEdge - depth - posY - bodyHeight + hitY;
            hitBox[2] = hitWidth;
            hitBox[3] = hitHeight;
            attackBox[0] = posX - atkX - atkWidth;
            attackBox[1] = world.bottomEdge - depth - posY - bodyHeight + atkY;
            attackBox[2] = atkWidth;
            attackBox[3] = atkHeight;
        }
    }

    /**
     * Places the bounds box by the same rules as setHitBoxes, mirrored for 'W' and untouched for
     * any other facing.
     */
    public void setBounds(int boundX, int boundY, int boundWidth, int boundHeight)
    {
        if (facing == 'E')
        {
            bounds[0] = posX + boundX;
            bounds[1] = world.bottomEdge - depth - posY - bodyHeight + boundY;
            bounds[2] = boundWidth;
            bounds[3] = boundHeight;
        }
        else
        if (facing == 'W')
        {
            bounds[0] = posX - boundX - boundWidth;
            bounds[1] = world.bottomEdge - depth - posY - bodyHeight + boundY;
            bounds[2] = boundWidth;
            bounds[3] = boundHeight;
        }
    }


}
