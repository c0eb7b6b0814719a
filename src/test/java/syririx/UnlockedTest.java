/*
 * Runs in name order on the emulator's shared in-memory record store. A verified code sets the
 * unlock flag, and the flag then widens the menu and the mission list. A new MIDlet reads the flag
 * back on start, and the second test plays every mission with it set.
 */
package syririx;

import static org.junit.Assert.*;
import static syririx.Harness.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first test unlocks the emulator's record store; the second plays on it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnlockedTest
{
   @Test
   public void aVerifiedCodeUnlocksTheFullGameForGood() throws Exception
   {
      // The stub answers paid only for this one check and is set back to unpaid right after, while
      // the unlock stays in the record store.
      a.a.a.c.reply(0);
      GameView game = options();
      press(DOWN);
      press(FIRE);
      type("123456789012");
      press(FIRE);
      answered(game);
      a.a.a.c.reply(-2);
      assertEquals("验证成功！", game.messageText);
      assertTrue(game.maskEnabled);
      // The unlock is stored as byte 0 of record 1 with the value 1.
      assertEquals(1, game.maskStore.getRecord(1)[0]);
      press(BACK);
      assertEquals(3, game.screenState);
      // With the unlock the menu has five rows and the level select offers missions 0 to 6. Eight
      // presses hit each bound.
      press(DOWN, 8);
      assertEquals("five rows in the full menu", 4, game.menuCursor);
      press(UP, 8);
      press(FIRE);
      await("the level select", () -> game.screenState == 10);
      press(DOWN, 8);
      assertEquals("seven missions", 6, game.missionSelect);
      press(UP, 8);
      press(FIRE);
      await("play", () -> game.screenState == 9 && enemies(game).size() > 0);
      clearStages(game);
      await("the next mission", () -> game.missionIndex == 1 && game.screenState == 9);

      // start builds a new MIDlet on the same record store, so the flag it reads must come from
      // storage.
      GameView again = start();
      assertNotSame(game, again);
      assertTrue("a new start reads the flag back", again.maskEnabled);
   }

   @Test
   public void everyMissionLoadsAndPlaysAndTheLastEndsOnTheFinishScreen() throws Exception
   {
      GameView game = menu();
      assertTrue(game.maskEnabled);
      press(FIRE);
      await("the level select", () -> game.screenState == 10);
      for (int mission = 0; mission < 7; mission++)
      {
         // Each pass starts from mission 0 because the test resets missionSelect below, so mission
         // presses of DOWN select that mission.
         press(DOWN, mission);
         press(FIRE);
         int loaded = mission;
         await("mission " + mission, () -> game.missionIndex == loaded && game.screenState == 9 && enemies(game).size() > 0);
         // Each mission's first platform takes its byte 2 from column 0 of that mission's stage
         // size row.
         assertEquals(game.stageSizes[mission][0], game.platforms[0][2]);
         assertTrue(game.actors.contains(game.handSprite));
         int x = game.playerFighter.posX;
         hold(RIGHT);
         // The wait also ends if the player leaves the standing and walking states, such as when
         // an enemy's blow lands.
         await("walking", () -> game.playerFighter.posX > x + 30 || game.playerFighter.state > 1);
         release(RIGHT);
         Thread.sleep(300);
         assertEquals("mission " + mission, "", game.errorMessage);
         if (mission < 6)
         {
            // Pause row 2 leads back to the level select. The last mission is kept and played to
            // the finish screen.
            press(BACK);
            press(UP, 5);
            press(DOWN, 2);
            press(FIRE);
            assertEquals(10, game.screenState);
            game.missionSelect = 0;
         }
      }
      clearStages(game);
      await("the finish screen", () -> game.screenState == 13);
   }
}
