/*
 * Drives a falling piece that moves down on each update while its state is 0 and checks on each
 * step whether it strikes the player. init sets the size from the type, starts the fall and adds
 * the piece to the world's actor list. On each update, update either calls land, once the piece
 * has passed the view edge on its facing side, or calls keepFalling. keepFalling moves the piece,
 * resets its hit box and scans the actor list for the player. A hit plays the strike sound, unless
 * a chop or thrust sound is already running.
 */
package syririx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class FallingPiece extends Hand
{
   final static byte TYPE_SMALL = 20;
   final static byte TYPE_MEDIUM = 21;
   final static byte TYPE_LARGE = 22;
   
   final static int STATE_IDLE = 0;
   final static int STATE_ACTIVE = 1;
    
   public FallingPiece(GameView world)
   {
      this.world = world;
      phase = 1;
   }
   
   public void init(byte type, Image currentImage, int startOffset, int z, int height, char facing, int physicsState)
   {
      this.type = type;
      this.currentImage = currentImage;
      posX = startOffset;
      depth = z;
      posY = height;
      this.facing = facing; 
      phase = physicsState;
      
      kind = 2;
      
      // Any other type keeps the previous frontWidth and bodyHeight, so the size and hit box come
      // from earlier values.
      if (this.type == TYPE_SMALL)
      {
         frontWidth = 28;
         bodyHeight = 6;
      }
      else if (this.type == TYPE_MEDIUM)
      {
         frontWidth = 22;
         bodyHeight = 15;
      }
      else if (this.type == TYPE_LARGE)
      {
         frontWidth = 44;
         bodyHeight = 70;
      }
      
      // beginFall makes the first move and hit test straight away, before the piece is added to
      // the actor list.
      beginFall();
      
      world.actors.addElement(this);
   }   
   
   public void beginFall()
   {
      state = 0; //fall
      startFall();
   }
   
   public void keepFalling()
   {
      // No shown code sets state to anything but 0, so each update where the piece is not off
      // screen makes one more step.
      if (state == 0) //fall
         startFall();
   }
   
   public void land()
   {
      // The state stays 0 here; only phase changes.
      if (state == 0) //fall
         phase = 1;
   }
   
   public void startFall()
   {
      // Each step passes 20 as move's second argument. The hit box is then reset to the full
      // frontWidth by bodyHeight, so for example a TYPE_LARGE piece tests a 44 by 70 box.
      move(0, 20, 0, 0, false);
            
      setHitBoxes(0, 0, frontWidth, bodyHeight, 0, 0, 0, 0);
      hitPlayer("fall");  
   }
   
   /**
    * For example, with viewRight 300 an 'E' piece counts as out past 330. Any facing other than 'E'
    * or 'W' never counts as out.
    */
   public boolean isOffScreen()
   { 
      if (facing == 'E')
      {
         if (posX > world.viewRight + 30)
            return true;
      }
      else if (facing == 'W')
      {
         if (posX < world.viewLeft - 30)
            return true;
      }
      return false;
   }

   public void update()
   { 
      // Once the piece is off screen, land is called on each later update, and that update makes
      // no move.
      if (this.state == 0) //fall
         if (isOffScreen())
            land();
         else
            keepFalling();
   }

   public void render(Graphics g)
   {    
      drawPart(g, currentImage, 0, 0,
            frontWidth, bodyHeight, 0, 0, 'A');      
   }

   /**
    * Returns the last actor with kind 0, or null if there is none. The cast expects that
    * actor to be a Fighter.
    */
   public Fighter findPlayer()
   { 
      Fighter player = null;        
      int charCount = world.actors.size();
      for (int i = 0; i < charCount; i++)
      {
         Hand ch = (Hand)world.actors.elementAt(i);
         if (ch.kind == 0)
            player = (Fighter)ch;         
      }
      return player;
   }
   
   public void playStrikeSound()
   {
      // Nothing plays when the screen is small or the sound is off.
      if (world.smallScreen == false)
         if (world.soundOn)
         { 
            // Returning early while either player is started stops a new strike sound from cutting
            // into a running one.
            if (world.chopSound.getState() == Player.STARTED)
               return;
            
            if (world.thrustSound.getState() == Player.STARTED)
               return;
            
            // Prefetched players are deallocated before playSound(0), which frees their resources.
            if (world.chopSound.getState() == Player.PREFETCHED)
               world.chopSound.deallocate();
            
            if (world.thrustSound.getState() == Player.PREFETCHED)
               world.thrustSound.deallocate();
            
            world.playSound(0);
         }
   }

   public boolean hitPlayer(String reaction)
   {
      Fighter player = findPlayer();
      if (player == null)
         return false;
      
      boolean isHit = false;
      
      // The piece can hit only a player exactly one depth layer behind it, so for example depth 4
      // strikes a player at depth 5 but never one at depth 4.
      if (this.depth + 1 == player.depth)
         if (this.isHitBoxClear(0) == false && player.isHitBoxClear(1) == false)
            if (world.boxesOverlap(hitBox[0], hitBox[1], hitBox[2], hitBox[3], 
                                   player.attackBox[0], player.attackBox[1], player.attackBox[2], player.attackBox[3]))
            {
               player.reactTo(reaction);
               playStrikeSound();
               isHit = true;
            }
      
      return isHit;
   }
}
