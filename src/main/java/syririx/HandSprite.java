package syririx;

import javax.microedition.lcdui.Graphics;

public class HandSprite extends Hand
{
   static final int POSE_FIRST = 0;
   static final int POSE_SECOND = 1;
   static final int POSE_THIRD = 2;
   
   int frameIndex;
   
   /**
    * One entry per swing frame; update restarts at frameIndex 6, so swingFrame only ever reads
    * indices 0 to 5.
    */
   byte[] frameSequence = {1, 1, 2, 2, 3, 3};
   
   public HandSprite(GameView world)
   {
      this.world = world;
      phase = 1;
      ceilingIndex = 4;
   }
   
   public void spawn(int levelIndex, int frontOffset, int z, int baseLineOffset)
   {
      this.levelIndex = levelIndex;
      this.posX = frontOffset;
      this.depth = z;
      this.posY = baseLineOffset;
      this.facing = 'E';
      phase = 0;
      ceilingIndex = 4;
            
      world.actors.addElement(this);
      
      reset2();
   }   
   
   public void reset2()
   {
      platformIndex = 0; //wait
      initPose();
   }
   
   public void waitStep()
   {
      platformIndex = 1; //swing
   }
   
   public void beginRise()
   {
      platformIndex = 2; //rise
      rise();
   }
   
   public void advance()
   {
      if (platformIndex == 0)
      {
         waitStep();         
      }
      else if (platformIndex == 1)
      {
         swingFrame();         
      }
   }
   
   public void restart()
   {
      if (platformIndex == 1)
      {
         frameIndex = 0;
         beginRise();
      }
   }
   
   public void initPose()
   {
      levelIndex = 0;
      frontWidth = 90;
      bodyHeight = 90;
      // Sets the wait-state size to 90 by 90 and pose column 0 before any drawing.
      setHitBoxes(0, 0, 0, 0, 30, 0, 30, 90);
   }
      
   public void swingFrame()
   { 
      setOffsets();
           
      // The frame's entry is read before the index is bumped, so after the sixth frame frameIndex
      // is 6.
      move(frameSequence[frameIndex], reach, ledgeOffset, gripOffset, false);
      
      ++frameIndex;
   }
   
   public void rise()
   { 
      // Rise moves the sprite 35 forward and shrinks the drawn region to 18 by 24.
      posX += 35;
      frontWidth = 18;
      bodyHeight = 24;
   }
   
   public void setOffsets()
   {      
      ledgeOffset = 0;
      reach = 0;
      // Frames 0 to 2 grip at +10 and frames 3 to 5 at -10, which gives the swing.
      if (frameIndex < 3)
         gripOffset = 10;
      else
         gripOffset = -10;   
   }
   
   /**
    * Only the swing state steps here, and it switches to rise once after six frames.
    */
   public void update()
   {
      if (platformIndex == 1)
      {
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
      if (platformIndex == 0) //wait
         drawPart(g, world.stoneCaseImage, levelIndex * frontWidth, 0,
                  frontWidth, bodyHeight, 0, 0, 'A');
      else if (platformIndex == 1) //swing
      {
         drawPart(g, world.bloodCaseImage, 0, 0,
               10, 20, 35, 30, 'A');  
         drawPart(g, world.stoneCaseImage, levelIndex * frontWidth, 0,
               frontWidth, bodyHeight, 0, 0, 'A');
      }
      else if (platformIndex == 2) //rise
         drawPart(g, world.bloodCaseImage, 0, 0,
                  frontWidth, bodyHeight, 0, 0, 'A'); 
   }
}
