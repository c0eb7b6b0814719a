/*
 * Runs a hand sprite through three states: wait, swing and rise. In a swing, each update moves it
 * one step from a six-entry frame table. After the sixth step it moves 35 to the east and shrinks
 * to 18 by 24 for the rise. render draws a different image for each state. In this file update
 * acts only in the swing state, so beginSwing has to be called from outside to start the cycle.
 */
package syririx;

import javax.microedition.lcdui.Graphics;

public class HandSprite extends Hand
{
   static final int POSE_FIRST = 0;
   static final int POSE_SECOND = 1;
   static final int POSE_THIRD = 2;
   
   int frameIndex;
   
   /**
    * Each entry is passed as move's first argument for one swing step, and the six entries fix the
    * swing length.
    */
   byte[] frameSequence = {1, 1, 2, 2, 3, 3};
   
   public HandSprite(GameView world)
   {
      this.world = world;
      phase = 1;
      kind = 4;
   }
   
   public void spawn(int frame, int frontOffset, int z, int baseLineOffset)
   {
      this.frame = frame;
      this.posX = frontOffset;
      this.depth = z;
      this.posY = baseLineOffset;
      this.facing = 'E';
      phase = 0;
      kind = 4;
            
      world.actors.addElement(this);
      
      beginWait();
   }   
   
   public void beginWait()
   {
      state = 0; //wait
      initPose();
   }
   
   public void beginSwing()
   {
      state = 1; //swing
   }
   
   public void beginRise()
   {
      state = 2; //rise
      rise();
   }
   
   public void advance()
   {
      if (state == 0)
      {
         beginSwing();         
      }
      else if (state == 1)
      {
         swingFrame();         
      }
   }
   
   public void restart()
   {
      if (state == 1)
      {
         frameIndex = 0;
         beginRise();
      }
   }
   
   public void initPose()
   {
      frame = 0;
      frontWidth = 90;
      bodyHeight = 90;
      // The wait pose gives a 30 by 90 box starting at 30 and leaves the first four box values at
      // zero.
      setHitBoxes(0, 0, 0, 0, 30, 0, 30, 90);
   }
      
   public void swingFrame()
   { 
      setOffsets();
           
      // setOffsets has to run first so that stepY matches the current frameIndex.
      move(frameSequence[frameIndex], stepX, stepD, stepY, false);
      
      ++frameIndex;
   }
   
   public void rise()
   { 
      posX += 35;
      frontWidth = 18;
      bodyHeight = 24;
   }
   
   public void setOffsets()
   {      
      stepD = 0;
      stepX = 0;
      // Frames 0 to 2 step up 10 and frames 3 to 5 down 10, which gives the swing.
      if (frameIndex < 3)
         stepY = 10;
      else
         stepY = -10;   
   }
   
   public void update()
   {
      if (state == 1)
      {
         // frameIndex reaches 6 only after the six swing steps, and restart then resets it to 0
         // before the rise.
         if ( (frameIndex == 6))
         {
            restart();
         }
         else 
            advance();
      }
   }

   public void render(Graphics g)
   { 
      if (state == 0) //wait
         drawPart(g, world.stoneCaseImage, frame * frontWidth, 0,
                  frontWidth, bodyHeight, 0, 0, 'A');
      else if (state == 1) //swing
      {
         // While swinging, the 10 by 20 blood image is drawn at offset 35,30 under the stone
         // frame.
         drawPart(g, world.bloodCaseImage, 0, 0,
               10, 20, 35, 30, 'A');  
         drawPart(g, world.stoneCaseImage, frame * frontWidth, 0,
               frontWidth, bodyHeight, 0, 0, 'A');
      }
      else if (state == 2) //rise
         drawPart(g, world.bloodCaseImage, 0, 0,
                  frontWidth, bodyHeight, 0, 0, 'A'); 
   }
}
