package syririx;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game the way MicroEmulator's host does, headless, delivers keys as the emulator
 * delivers them, and waits on the canvas's state.
 */
class Harness
{
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, FIRE = -6, BACK = -7, STAR = 42;

   interface Condition
   {
      boolean holds();
   }

   /** A new MIDlet instance on the emulator's record store; the first call starts the emulator. */
   static GameView start() throws Exception
   {
      MojieMIDlet old = MojieMIDlet.instance;
      if (old == null)
         Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "syririx.MojieMIDlet"});
      else
      {
         old.canvas.running = false;
         ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      }
      await("a new MIDlet", () -> MojieMIDlet.instance != null && MojieMIDlet.instance != old);
      return MojieMIDlet.instance.canvas;
   }

   /** Starts the game and opens the main menu from the title screen. */
   static GameView menu() throws Exception
   {
      GameView game = start();
      await("the title", () -> game.screenState == 2);
      press(FIRE);
      await("the menu", () -> game.screenState == 3);
      return game;
   }

   static DisplayAccess display()
   {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   static void press(int key) throws Exception
   {
      display().keyPressed(key);
      display().keyReleased(key);
      Thread.sleep(30);
   }

   static void hold(int key)
   {
      display().keyPressed(key);
   }

   static void release(int key)
   {
      display().keyReleased(key);
   }

   static void await(String what, Condition condition) throws Exception
   {
      long end = System.currentTimeMillis() + 30000;
      while (!condition.holds())
      {
         if (System.currentTimeMillis() > end)
            throw new AssertionError("timed out waiting for " + what);
         Thread.sleep(10);
      }
   }
}
