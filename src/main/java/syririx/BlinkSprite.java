/*
 * Draws a 30 by 30 frame that is cut from a horizontal strip, with the frame chosen by the
 * sprite's type. init registers the sprite with the world's actor list. After that, each update
 * counts ticks and sets the phase back to 1 on every second call.
 */
package syririx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlinkSprite extends Hand
{ 
   int tick;
   
   static final byte POSE_A = 30;
   static final byte POSE_B = 31;
   static final byte POSE_C = 32;
   static final byte POSE_D = 33;
   static final byte POSE_E = 34;
   
   public BlinkSprite(GameView world)
   {
      this.world = world;
      phase = 1;
   }
   
   public void init(byte type, Image currentImage, int startOffset, int z, int height, char facing, int physicsState)
   {
      this.type = type;
      this.currentImage = currentImage;
      this.posX = startOffset;
      this.depth = z;
      this.posY = height;
      this.facing = facing;
      frontWidth = 30;
      bodyHeight = 30;
      phase = physicsState;
      tick = 0;
               
      // FallingPiece uses kind 2 and HandSprite uses kind 4, and findPlayer treats kind 0 as the
      // player.
      kind = 3;
      
      world.actors.addElement(this);      
   }
   
   public void update()
   {     
      // The tick only ever reaches 2 and then drops to 0, so phase is rewritten on every other
      // update, for example on updates 2, 4 and 6.
      tick += 1;
      if (tick == 2)
      {
         tick = 0;
      
         phase = 1;
      }         
   }
   
   public void render(Graphics g)
   {
      // Source x is (type - 30) * 30, so POSE_A to POSE_E pick columns 0 to 120 of the strip.
      drawPart(g, currentImage, (this.type - POSE_A) * frontWidth, 0,
         frontWidth, bodyHeight, 0, 0, 'A');
   }
}
