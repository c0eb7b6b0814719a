/*
 * Walks the main menu's screens through key presses alone: the logo and title, the trial menu's
 * cursor bounds, the help pages, the credits, the speed setting and exit. Each test starts a fresh
 * MIDlet through the harness, reads GameView's fields straight after each press, and relies on
 * press returning only once the game has handled the key.
 */
package syririx;

import static org.junit.Assert.*;
import static syririx.Harness.*;

import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
   @Test
   public void startShowsLogoThenTitleAndConfirmOpensTrialMenu() throws Exception
   {
      GameView game = start();
      // Read right after start, before the title wait, so the logo screen is seen as state 0 with
      // its image already loaded.
      assertEquals(0, game.screenState);
      assertNotNull(game.logoImage);
      await("the title", () -> game.screenState == 2);
      press(FIRE);
      assertEquals(3, game.screenState);
      // Eight presses from row 0 overshoot the last row. The cursor stops instead of wrapping, so
      // index 5 proves there are six rows.
      press(DOWN, 8);
      assertEquals("six rows in the trial menu", 5, game.menuCursor);
      press(UP, 8);
      assertEquals(0, game.menuCursor);
   }

   @Test
   public void helpPagesStayWithinBoundsAndReturnToMenu() throws Exception
   {
      GameView game = menu();
      press(DOWN);
      press(OK);
      assertEquals(5, game.screenState);
      pageThrough(() -> game.helpPageCount, () -> game.helpPage);
      press(BACK);
      assertEquals(3, game.screenState);
   }

   @Test
   public void creditsOpenAndGoBack() throws Exception
   {
      GameView game = menu();
      press(DOWN, 3);
      press(FIRE);
      assertEquals(7, game.screenState);
      press(BACK);
      assertEquals(3, game.screenState);
   }

   @Test
   public void speedMovesInStepsWithinBoundsAndOnlyConfirmSetsIt() throws Exception
   {
      GameView game = menu();
      press(DOWN, 4);
      press(FIRE);
      assertEquals(8, game.screenState);
      assertEquals(60, game.speedValue);
      // Speed moves in steps of 20. One right takes 60 to 80, and twelve more would reach 320, but
      // the value stops at 200.
      press(RIGHT);
      assertEquals(80, game.speedValue);
      press(RIGHT, 12);
      assertEquals(200, game.speedValue);
      press(BACK);
      assertEquals(3, game.screenState);
      assertEquals("back keeps the old delay", 60, game.frameDelay);
      // Reopening the screen starts again from the kept 60. Twelve lefts stop at the lower bound
      // of 20, and only the confirming FIRE copies it into frameDelay.
      press(FIRE);
      press(LEFT, 12);
      assertEquals(20, game.speedValue);
      press(FIRE);
      assertEquals(3, game.screenState);
      assertEquals(20, game.frameDelay);
   }

   @Test
   public void exitDestroysTheMidlet() throws Exception
   {
      GameView game = menu();
      press(DOWN, 5);
      press(FIRE);
      // Exit stops the game loop, drops two of the sound players and closes the record store, so
      // getNumRecords must throw.
      assertFalse(game.running);
      assertNull(game.arrowSound);
      assertNull(game.thrustSound);
      try
      {
         game.maskStore.getNumRecords();
         fail("the record store stays open");
      }
      catch (RecordStoreNotOpenException expected)
      {
      }
      await("the emulator's launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MojieMIDlet));
   }
}
