/*
 * Loads the game once and then checks, person by person, that the tables the loading step built
 * agree with one another. Every frame index named in a state list must fall inside that person's
 * box table. Each location row it points at must have a positive body box, strike states must
 * carry a strike box, and weapon pose indices must stay inside the weapon's pose table. No
 * distance from 0 to 127 may fall inside more than five attack ranges.
 */
package syririx;

import static org.junit.Assert.*;
import static syririx.Harness.*;

import java.util.Vector;

import org.junit.Test;

public class DataTest
{
   /** Every person file fits the frame tables that GameView builds and carries the boxes that hits need. */
   @Test
   public void personFilesFitTheFrameTablesAndCarryTheHitBoxes() throws Exception
   {
      GameView game = menu();
      press(FIRE);
      await("loading", () -> game.isLoad);
      for (int p = 0; p < game.personNames.length; p++)
      {
         String who = game.personNames[p];
         // The box table's outer length is the person's frame count, and the location table must
         // have exactly one row per frame.
         int frames = ((byte[][][]) game.characterBoxes.elementAt(p)).length;
         byte[] types = (byte[]) game.stateTable.elementAt(p);
         Vector lists = (Vector) game.stateTransitions.elementAt(p);
         byte[][] locations = (byte[][]) game.weaponLocations.elementAt(p);
         short weapon = game.personStats[p][2];
         assertEquals(who, frames, locations.length);
         for (int s = 0; s < types.length; s++)
         {
            byte[] list = (byte[]) lists.elementAt(s);
            for (int f = 0; f < list.length; f++)
            {
               assertTrue(who, list[f] >= 0 && list[f] < frames);
               byte[] row = locations[list[f]];
               assertTrue(who + " body box", row[10] > 0 && row[11] > 0);
               // Only state types of 4 and above, other than 6, must have positive bytes 6 and 7;
               // every other type is checked for the body box alone.
               if (types[s] >= 4 && types[s] != 6)
                  assertTrue(who + " strike box in state " + types[s], row[6] > 0 && row[7] > 0);
               // A weapon index of -1 requires byte 0 of every row to be -1 too. Any other index
               // makes byte 0 a pose index that must fit that weapon's pose frames.
               if (weapon == -1)
                  assertEquals(who, -1, row[0]);
               else
                  assertTrue(who, row[0] >= 0 && row[0] < ((byte[][]) game.poseFrames.elementAt(weapon)).length);
            }
         }
         byte[][] attacks = (byte[][]) game.attackTable.elementAt(p);
         // Bytes 1 and 2 of an attack row bound an inclusive distance range. For example, rows
         // spanning 10..40 and 30..60 both match distance 35, giving a count of 2.
         for (int distance = 0; distance < 128; distance++)
         {
            int matching = 0;
            for (int a = 0; a < attacks.length; a++)
               if (distance >= attacks[a][1] && distance <= attacks[a][2])
                  matching++;
            assertTrue(who + " attack rows at " + distance, matching <= 5);
         }
      }
   }
}
