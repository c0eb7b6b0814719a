/*
 * Checks the options screen's code entry and verification against the stub connection in a.a.a.c.
 * The stub answers with whatever the test set through reply or fail, and its answer is static, so
 * it carries over between tests. The tests cover row navigation, the buy row's platform request,
 * digit entry limits, refusal of short codes, and the message shown for each service answer. In
 * every case the full game stays locked.
 */
package syririx;

import static org.junit.Assert.*;
import static syririx.Harness.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class RegistrationTest
{
   /** Types a full code again and answers the message that its check ends on. */
   static String verify(GameView game) throws Exception
   {
      // The verify helper starts from the message screen, where back returns to entry with the
      // code cleared, so all twelve digits are typed again.
      press(BACK);
      type("123456789012");
      press(FIRE);
      answered(game);
      assertFalse(game.maskEnabled);
      return game.messageText;
   }

   @After
   public void unpaid()
   {
      // The stub's answer is static, so it is reset to unpaid after each test and later tests
      // start from the default.
      a.a.a.c.reply(-2);
   }

   @Test
   public void optionsCursorOpensEachRowAndBackReturnsToMenu() throws Exception
   {
      GameView game = options();
      press(UP);
      assertEquals(0, game.purchaseCursor);
      // Rows 0 to 3 open screens 60 to 63, and back returns to the options screen, state 6.
      int[] screens = {60, 61, 62, 63};
      for (int row = 0; row < screens.length; row++)
      {
         press(FIRE);
         assertEquals(screens[row], game.screenState);
         press(BACK);
         assertEquals(6, game.screenState);
         press(DOWN);
      }
      press(DOWN);
      assertEquals(4, game.purchaseCursor);
      press(FIRE);
      assertEquals(3, game.screenState);
      // FIRE on the menu's current row reopens options, which shows the menu cursor still rests on
      // that row.
      press(FIRE);
      assertEquals(6, game.screenState);
      press(BACK);
      assertEquals(3, game.screenState);
   }

   @Test
   public void buyAsksTheHostToOpenTheStore() throws Exception
   {
      Vector shown = new Vector();
      Message.addListener((level, title, text, error) -> shown.addElement(text));
      GameView game = options();
      press(FIRE);
      assertEquals(60, game.screenState);
      press(FIRE);
      await("the platform request", () -> shown.size() > 0);
      assertTrue(((String) shown.elementAt(0)).endsWith("http://wap.game-store.example/buy"));
      press(BACK);
      assertEquals(6, game.screenState);
   }

   @Test
   public void codeEntryTakesTwelveDigitsStarClearsShortCodeIsRefused() throws Exception
   {
      GameView game = options();
      press(DOWN);
      press(FIRE);
      assertEquals(61, game.screenState);
      type("12345");
      assertEquals("12345", game.inputCode);
      press(STAR);
      assertEquals("", game.inputCode);
      // Entry stops at twelve digits, so the thirteenth is dropped.
      type("1234567890123");
      assertEquals("123456789012", game.inputCode);
      press(BACK);
      assertEquals(6, game.screenState);
      press(FIRE);
      assertEquals("", game.inputCode);
      type("123");
      press(FIRE);
      assertEquals(611, game.screenState);
      assertEquals("您输入的认证码位数不够，请重新输入", game.messageText);
      press(BACK);
      assertEquals(61, game.screenState);
   }

   @Test
   public void verificationShowsWhatTheServiceAnswers() throws Exception
   {
      GameView game = options();
      press(DOWN);
      press(FIRE);
      type("123456789012");
      press(FIRE);
      // The check runs on its own AuthThread, so right after FIRE the screen may still be waiting
      // (610) or may already show the answer (611).
      assertTrue(game.screenState == 610 || game.screenState == 611);
      answered(game);
      assertEquals("unpaid by default", "计费验证失败，请给您的钱包充值后再次验证！", game.messageText);
      // The registry keeps the typed code and a fixed id, which the stub request is built from.
      assertEquals("123456789012", game.registry.if_());
      assertEquals("600001", game.registry.do_());
      assertFalse(game.maskEnabled);

      // A code of -1, an unknown 7 and a thrown IOException each give their own message. The
      // unknown answer and the failure share one text.
      a.a.a.c.reply(-1);
      assertEquals("认证码错误！", verify(game));
      a.a.a.c.reply(7);
      assertEquals("an unknown answer", "网络故障，请稍后再试！", verify(game));
      a.a.a.c.fail();
      assertEquals("网络故障，请稍后再试！", verify(game));
      press(BACK);
      assertEquals(61, game.screenState);
   }

   @Test
   public void purchaseAndCodeHelpPageWithinBounds() throws Exception
   {
      GameView game = options();
      press(DOWN, 2);
      press(FIRE);
      assertEquals(62, game.screenState);
      pageThrough(() -> game.purchasePageCount, () -> game.purchasePage);
      press(BACK);
      assertEquals(6, game.screenState);
      press(DOWN);
      press(FIRE);
      assertEquals(63, game.screenState);
      pageThrough(() -> game.authPageCount, () -> game.authPage);
      press(BACK);
      assertEquals(6, game.screenState);
   }
}
