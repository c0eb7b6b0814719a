/*
 * Plays the first mission through emulator key events and checks what the game does. The tests
 * cover loading and the level select, the starting layout, walking against walls with the camera
 * following, fighting and scoring, enemy approach and archer shots, and projectile lifetime. They
 * also cover the stone case's heal, stage progression through the boss to the finish screen, the
 * fail screen, the pause menu and the sound toggle. Every test starts a fresh MIDlet through menu
 * or play. State is changed inside inGame so writes land between two frames on the event thread
 * instead of racing the game loop.
 */
package syririx;

import static org.junit.Assert.*;
import static syririx.Harness.*;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class PlayTest
{
   /**
    * The digit keys are sent as their character codes, so 49 is '1' and 57 is '9'.
    */
   static final int KEY_1 = 49, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_7 = 55, KEY_9 = 57;

   @Test
   public void firstStartLoadsInTenStepsThenOffersOnlyTheFirstMission() throws Exception
   {
      GameView game = menu();
      press(FIRE);
      // Confirming on the menu first shows state 11 while loading runs. The level select, state
      // 10, follows only once all ten load steps are done.
      assertEquals(11, game.screenState);
      await("the level select", () -> game.screenState == 10);
      assertTrue(game.isLoad);
      assertEquals(10, game.loadIndex);
      assertEquals(10, game.stateTable.size());
      assertEquals(10, game.weaponLocations.size());
      assertNotNull(game.effectWitchImage);
      assertNotNull(game.weaponImages[4]);
      // Without the unlock, DOWN cannot leave mission 0.
      press(DOWN);
      assertEquals(0, game.missionSelect);
      assertEquals("", game.errorMessage);
   }

   @Test
   public void missionStartsWithPlayerStoneCaseAndFirstWave() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      assertEquals(0, game.currentStage);
      assertEquals(20, player.posX);
      assertEquals(30, player.depth);
      assertTrue(game.actors.contains(game.handSprite));
      assertEquals(1000, game.handSprite.posX);
      assertEquals(66, game.handSprite.depth);
      await("the first wave", () -> enemies(game).size() >= 2);
      Fighter enemy = (Fighter) enemies(game).elementAt(0);
      boolean onPath = false;
      // The enemy must match a row of the current move table whose column 0 is its type and whose
      // column 1 is 1.
      for (int i = 0; i < game.currentMoves.length; i++)
         onPath |= game.currentMoves[i][0] == enemy.type && game.currentMoves[i][1] == 1;
      assertTrue(onPath);
      // The check passes only when depth minus the platform's byte 1, minus 1, is a multiple of 4.
      // For example, platform value 5 and depth 10 give (10-5-1)%4+2 = 2.
      assertEquals(2, (enemy.depth - game.platforms[0][1] - 1) % 4 + 2);
      assertEquals("", game.errorMessage);
   }

   @Test
   public void movingFollowsTheKeysStopsAtWallsAndTheCameraFollows() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      // Enemies are removed first so no blow interrupts the walk.
      clearEnemies(game);
      hold(RIGHT);
      await("walking east", () -> player.posX >= 300);
      release(RIGHT);
      assertEquals('E', player.facing);
      int[] camera = new int[2];
      // Both camera readings are taken in the same pass between frames, so they come from one
      // frame. The camera position must equal scrollX times xStep.
      inGame(() -> {
         camera[0] = game.cameraX;
         camera[1] = game.scrollX * game.xStep;
      });
      assertTrue(camera[0] > 0);
      assertEquals(camera[1], camera[0]);
      int x = player.posX;
      hold(KEY_4);
      await("walking west", () -> player.posX < x - 60);
      release(KEY_4);
      assertEquals('W', player.facing);
      hold(KEY_1);
      // Key 1 moves the player toward depth 66. The 400 ms wait with the key still held shows the
      // depth does not pass that wall, and keys 7 and 5 are checked the same way for depth 2 and
      // eastward walking.
      await("walking north", () -> player.depth == 66);
      Thread.sleep(400);
      assertEquals("the north wall", 66, player.depth);
      release(KEY_1);
      hold(KEY_7);
      await("walking south", () -> player.depth == 2);
      Thread.sleep(400);
      assertEquals("the south wall", 2, player.depth);
      release(KEY_7);
      int west = player.posX;
      hold(KEY_5);
      await("walking east again", () -> player.posX > west + 30);
      release(KEY_5);
      assertEquals("", game.errorMessage);
   }

   /** Presses the key once the player stands; tries again when an enemy's blow came first. */
   static boolean act(GameView game, int key, int state) throws Exception
   {
      // Up to five tries are made. A press that an enemy's blow overrides leaves the player in
      // another state, so the loop waits for standing again, and false means all five failed.
      for (int i = 0; i < 5; i++)
      {
         await("the player standing", () -> game.playerFighter.state == 0);
         press(key);
         if (game.playerFighter.state == state)
            return true;
      }
      return false;
   }

   @Test
   public void fightingHitsKnocksDownAndKillsForScore() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      Fighter enemy = (Fighter) enemies(game).elementAt(0);
      clearEnemies(game);
      // Only the chosen enemy is put back on stage, so the rest of the wave cannot strike the
      // player during the test.
      inGame(() -> game.actors.addElement(enemy));
      int full = enemy.hp;
      repeat("a hit", () -> enemy.hp < full || enemy.state == 6, () -> {
         if (enemy.state == 0 || enemy.state == 1)
         {
            faceOff(game, enemy, 30);
            assertTrue("3 attacks", act(game, KEY_3, 4));
         }
         Thread.sleep(300);
      });
      // One blow of key 3 takes exactly 5 hp, unless the enemy went into state 6 instead.
      assertTrue(enemy.hp == full - 5 || enemy.state == 6);
      assertSame("the HUD's enemy bar", enemy, game.enemyFighter);
      assertTrue("9 is the combo", act(game, KEY_9, 5));
      // Each round jumps with 6 and presses 3 while the jump is rising. It repeats until the
      // player's knockedDown flag is set.
      repeat("the jump-slash", () -> player.knockedDown, () -> {
         assertTrue("6 jumps", act(game, KEY_6, 2));
         await("the jump rising", () -> player.posY > 0 || player.state != 2);
         press(KEY_3);
      });
      await("landing", () -> player.state == 0);

      int id = enemy.type;
      // With 5 hp left, the next 5-point blow brings the enemy to zero.
      inGame(() -> enemy.hp = 5);
      // The pool may bring the same fighter back at once, so the kill shows in the score that only
      // the removal of a blinking enemy grants.
      repeat("the kill scored", () -> game.score > 0, () -> {
         if (player.state == 0 && (enemy.state == 0 || enemy.state == 1))
         {
            faceOff(game, enemy, 30);
            press(KEY_3);
         }
         Thread.sleep(300);
      });
      // Score is ten times column 9 of the killed type's stats. For example, a value of 30 gives a
      // score of 300.
      assertEquals(game.personStats[id][9] * 10, game.score);
   }

   @Test
   public void enemiesWalkAtThePlayerAttackAndShoot() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      Fighter enemy = (Fighter) enemies(game).elementAt(0);
      int far = Math.abs(enemy.getCenterX() - player.getCenterX());
      await("an enemy walking", () -> enemy.state == 1);
      // The enemy must end at least 20 pixels closer than the gap measured when the mission
      // started.
      await("the enemy closing in", () -> Math.abs(enemy.getCenterX() - player.getCenterX()) < far - 20);
      // The player begins with 70 hp, so any value below that shows a landed blow.
      await("a hit on the player", () -> player.hp < 70);

      Fighter archer = null;
      Vector all = enemies(game);
      for (int i = 0; i < all.size(); i++)
         if (((Fighter) all.elementAt(i)).type == 1)
            archer = (Fighter) all.elementAt(i);
      assertNotNull("mission 0 starts with an archer", archer);
      // Hp is restored so the archer part cannot be cut short by the player going down.
      inGame(() -> player.hp = 70);
      Fighter shooter = archer;
      repeat("the archer shooting", () -> game.actors.contains(game.fallingA), () -> {
         if (player.state == 0 && (shooter.state == 0 || shooter.state == 1))
            faceOff(game, shooter, 100);
         Thread.sleep(100);
      });
      clearEnemies(game);
      int x = game.fallingA.posX;
      // The arrow's x is captured once, and the wait passes when it has moved or has already been
      // removed.
      await("the arrow flying", () -> game.fallingA.posX != x || !game.actors.contains(game.fallingA));
      await("the arrow ending", () -> !game.actors.contains(game.fallingA));
   }

   @Test
   public void projectilesFlyUntilTheyLeaveTheScreen() throws Exception
   {
      GameView game = play();
      clearEnemies(game);
      FallingPiece bullet = game.fallingB;
      int[] last = new int[1];
      // While the bullet is still on stage, the condition records how far it lies past the edge it
      // flies toward: the right edge when facing east, the left when west.
      Condition gone = () -> {
         if (!game.actors.contains(bullet))
            return true;
         last[0] = bullet.posX - (bullet.facing == 'E' ? game.viewRight : game.viewLeft);
         return false;
      };
      inGame(() -> bullet.init((byte) 21, game.weaponGunImage, game.viewRight - 100, 10, 50, 'E', 0));
      betweenFrames("the bullet gone", gone);
      // The last position seen on stage was more than 30 and at most 50 past the edge, so the
      // bullet is dropped soon after crossing +30, not before.
      assertTrue("ends once past the right edge + 30", last[0] > 30 && last[0] <= 50);
      inGame(() -> bullet.init((byte) 21, game.weaponGunImage, game.viewLeft + 40, 10, 50, 'W', 0));
      betweenFrames("the bullet gone west", gone);
      assertTrue("ends once past the left edge - 30", last[0] < -30 && last[0] >= -50);
   }

   @Test
   public void stoneCaseOpensAndItsBloodCaseHeals() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      HandSprite box = game.handSprite;
      clearEnemies(game);
      inGame(() -> {
         // The case is put 30 pixels ahead at the player's depth, and initPose resets it so key 3
         // can open it.
         box.posX = player.posX + 30;
         box.depth = player.depth;
         box.initPose();
         player.hp = 20;
      });
      press(KEY_3);
      await("the case swinging open", () -> box.state >= 1);
      await("the blood case", () -> box.state == 2);
      await("the player standing", () -> player.state == 0);
      hold(RIGHT);
      await("a step toward it", () -> player.getCenterX() >= box.getBackOffsetX() - 10);
      release(RIGHT);
      await("the player standing", () -> player.state == 0);
      press(KEY_3);
      await("the pickup", () -> !game.actors.contains(box));
      // The blood case heals 30: the hp set to 20 reads 50 after the pickup.
      assertEquals(50, player.hp);
   }

   @Test
   public void clearedStagesLeadThroughTheBossToTheFinishScreen() throws Exception
   {
      GameView game = play();
      for (int stage = 0; stage < 2; stage++)
      {
         clearStage(game);
         // Clearing a stage counts one defeat per row of its move table.
         assertEquals(game.currentMoves.length, game.defeatedCount);
         assertTrue("GO shows", game.currentStage != game.stageTable.length - 1);
         int next = stage + 1;
         walkOn(game);
         assertEquals(next, game.currentStage);
         // Each new stage starts at column 0 of its stage table row, and the view never lies left
         // of that start.
         assertEquals(game.stageTable[next][0], game.stageStartX);
         assertTrue(game.viewLeft >= game.stageStartX);
      }
      assertTrue(game.isBossStage());
      // The boss's type is taken from the first row of the boss stage's move table.
      byte boss = (byte) game.currentMoves[0][0];
      await("the boss", () -> {
         Vector all = enemies(game);
         for (int i = 0; i < all.size(); i++)
            if (((Fighter) all.elementAt(i)).type == boss)
               return true;
         return false;
      });
      clearStage(game);
      int[] total = new int[1];
      // Score and time are summed in one pass between frames, so the finish screen must show the
      // same total with the time reduced to 0.
      inGame(() -> total[0] = game.score + game.timeLeft);
      await("the finish screen", () -> game.screenState == 13);
      assertEquals(0, game.timeLeft);
      assertEquals("the time left turned into score", total[0], game.score);
      press(FIRE);
      assertEquals(3, game.screenState);
   }

   @Test
   public void losingAllLivesEndsOnTheFailScreen() throws Exception
   {
      GameView game = play();
      Fighter player = game.playerFighter;
      Fighter enemy = (Fighter) enemies(game).elementAt(0);
      inGame(() -> player.hp = 5);
      // The enemy is held in front of the 5-hp player until the player reaches state 11. The next
      // wait expects the lives to read 2 and hp to be back at 70.
      repeat("the player blinking", () -> player.state == 11, () -> {
         if (player.state == 0 && (enemy.state == 0 || enemy.state == 1))
            faceOff(game, enemy, 30);
         Thread.sleep(300);
      });
      await("a life lost and the hp back", () -> game.livesLeft == 2 && player.hp == 70);
      inGame(() -> {
         // With one life left, knocking the player down with 0 hp leads to the fail screen, state
         // 14.
         game.livesLeft = 1;
         player.hp = 0;
         player.reactTo("fall");
      });
      await("the fail screen", () -> game.screenState == 14);
      press(FIRE);
      assertEquals(3, game.screenState);
   }

   @Test
   public void pauseMenuEntries() throws Exception
   {
      GameView game = play();
      // Pause row 0 resumes play (state 9). Rows 1 to 4 open other screens, from which back
      // returns to the pause screen and the top row resumes.
      int[] screens = {9, 5, 10, 7, 8};
      for (int row = 0; row < screens.length; row++)
      {
         press(BACK);
         assertEquals(4, game.screenState);
         // Five presses up move the cursor to row 0 whatever row it was on, so DOWN row times
         // reaches the intended row.
         press(UP, 5);
         press(DOWN, row);
         press(FIRE);
         assertEquals(screens[row], game.screenState);
         if (row > 0)
         {
            press(BACK);
            assertEquals(4, game.screenState);
            press(UP, 5);
            press(FIRE);
            assertEquals(9, game.screenState);
         }
      }
      hold(RIGHT);
      await("walking", () -> game.playerFighter.posX > 40);
      release(RIGHT);
      press(BACK);
      // Pause row 2 opens the level select, and the second FIRE starts the mission over, which
      // puts the player back at x 20.
      press(DOWN, 2);
      press(FIRE);
      press(FIRE);
      await("the mission again", () -> game.screenState == 9 && game.playerFighter.posX == 20);
      press(BACK);
      // Row 5 of the pause menu ends the MIDlet just as exit does from the main menu.
      press(DOWN, 5);
      press(FIRE);
      assertFalse(game.running);
   }

   @Test
   public void hitsPlaySoundsAndStarSwitchesThemOff() throws Exception
   {
      GameView game = play();
      Fighter enemy = (Fighter) enemies(game).elementAt(0);
      Vector played = new Vector();
      // The listener records each of the three players that reports any event. The first phase
      // expects none while sound is off.
      PlayerListener listener = (Player player, String event, Object data) -> played.addElement(player);
      game.arrowSound.addPlayerListener(listener);
      game.chopSound.addPlayerListener(listener);
      game.thrustSound.addPlayerListener(listener);
      press(STAR);
      assertFalse(game.soundOn);
      int hp = enemy.hp;
      repeat("a hit with sound off", () -> enemy.hp < hp, () -> {
         faceOff(game, enemy, 30);
         press(KEY_3);
         Thread.sleep(500);
      });
      // The extra wait gives any late player event time to arrive before the count is checked.
      Thread.sleep(500);
      assertEquals("sound is off", 0, played.size());
      press(STAR);
      assertTrue(game.soundOn);
      repeat("the hit sound", () -> played.contains(game.chopSound), () -> {
         faceOff(game, enemy, 30);
         press(KEY_3);
         Thread.sleep(500);
      });
   }
}
