package syririx;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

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

   interface Step
   {
      void run() throws Exception;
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

   /** From the main menu through loading and the level select into the first mission. */
   static GameView play() throws Exception
   {
      GameView game = menu();
      press(FIRE);
      await("the level select", () -> game.screenState == 10);
      press(FIRE);
      await("play", () -> game.screenState == 9 && enemies(game).size() > 0);
      return game;
   }

   /** From the trial menu into the options screen. */
   static GameView options() throws Exception
   {
      GameView game = menu();
      press(DOWN, 2);
      press(FIRE);
      assertEquals(6, game.screenState);
      return game;
   }

   static void type(String digits) throws Exception
   {
      for (int i = 0; i < digits.length(); i++)
         press(digits.charAt(i));
   }

   /** The enemy fighters on stage. */
   static Vector enemies(GameView game)
   {
      Vector found = new Vector();
      for (int i = 0; i < game.actors.size(); i++)
         if (((Hand) game.actors.elementAt(i)).kind == 1)
            found.addElement(game.actors.elementAt(i));
      return found;
   }

   /**
    * Runs a job on the emulator's event thread, between two frames of the game, after the keys
    * delivered before it; a MIDlet that has ended runs none.
    */
   static void inGame(Runnable job) throws Exception
   {
      betweenFrames("the event thread", () -> {
         job.run();
         return true;
      });
   }

   /**
    * Checks the condition on the event thread between every two frames until it holds, or the
    * MIDlet has ended.
    */
   static void betweenFrames(String what, Condition condition) throws Exception
   {
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      AtomicBoolean done = new AtomicBoolean();
      Display display = display().getDisplay();
      display.callSerially(new Runnable()
      {
         public void run()
         {
            if (condition.holds())
               done.set(true);
            else
               display.callSerially(this);
         }
      });
      await(what, () -> done.get() || MIDletBridge.getCurrentMIDlet() != midlet);
   }

   /** Pages right, then left, past both ends: the page stops on the last and on the first. */
   static void pageThrough(IntSupplier count, IntSupplier page) throws Exception
   {
      press(RIGHT, count.getAsInt() + 1);
      assertEquals(count.getAsInt() - 1, page.getAsInt());
      press(LEFT, count.getAsInt() + 1);
      assertEquals(0, page.getAsInt());
   }

   /** Waits until the code check has answered: its thread has shown the message and ended. */
   static void answered(GameView game) throws Exception
   {
      await("the answer", () -> game.screenState == 611 && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AuthThread));
   }

   /** Puts the enemy right in front of the player, facing it, at the player's depth. */
   static void faceOff(GameView game, Fighter enemy, int distance) throws Exception
   {
      inGame(() -> {
         Fighter player = game.playerFighter;
         enemy.facing = player.facing == 'E' ? 'W' : 'E';
         int half = (enemy.backExtent + enemy.frontExtent) / 2;
         enemy.posX = player.facing == 'E' ? player.getCenterX() + distance + half : player.getCenterX() - distance - half;
         enemy.depth = player.depth;
         enemy.resetTarget();
         if (enemy.state == 0 || enemy.state == 1)
            enemy.resetState(true);
      });
   }

   static void clearEnemies(GameView game) throws Exception
   {
      inGame(() -> {
         Vector all = enemies(game);
         for (int i = 0; i < all.size(); i++)
            game.actors.removeElement(all.elementAt(i));
      });
   }

   /** Knocks every enemy down with its hp gone, as the player's knockdown does. */
   static void knockOut(GameView game) throws Exception
   {
      inGame(() -> {
         Vector all = enemies(game);
         for (int i = 0; i < all.size(); i++)
         {
            Fighter enemy = (Fighter) all.elementAt(i);
            enemy.hp = 0;
            enemy.reactTo("fall");
         }
      });
   }

   /** Knocks enemies out until the stage is cleared, or on the boss stage the boss is beaten. */
   static void clearStage(GameView game) throws Exception
   {
      repeat("the stage cleared", () -> game.isBossStage() ? game.bossMoveDone : game.stageCleared, () -> {
         knockOut(game);
         Thread.sleep(300);
      });
   }

   /** Walks east until the next stage begins. */
   static void walkOn(GameView game) throws Exception
   {
      int stage = game.currentStage;
      hold(RIGHT);
      await("the next stage", () -> game.currentStage > stage);
      release(RIGHT);
   }

   /** Clears the current mission's three stages. */
   static void clearStages(GameView game) throws Exception
   {
      clearStage(game);
      walkOn(game);
      clearStage(game);
      walkOn(game);
      clearStage(game);
   }

   static DisplayAccess display()
   {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /** Presses and releases the key, and waits until the game has handled both. */
   static void press(int key) throws Exception
   {
      display().keyPressed(key);
      display().keyReleased(key);
      inGame(() -> {});
   }

   static void press(int key, int times) throws Exception
   {
      for (int i = 0; i < times; i++)
         press(key);
   }

   static void hold(int key) throws Exception
   {
      display().keyPressed(key);
      inGame(() -> {});
   }

   static void release(int key) throws Exception
   {
      display().keyReleased(key);
      inGame(() -> {});
   }

   /** Takes the step again and again until the condition holds. */
   static void repeat(String what, Condition condition, Step step) throws Exception
   {
      long end = System.currentTimeMillis() + 60000;
      while (!condition.holds())
      {
         if (System.currentTimeMillis() > end)
            throw new AssertionError("timed out waiting for " + what);
         step.run();
      }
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
