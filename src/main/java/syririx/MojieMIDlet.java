/*
 * Starts the app by showing one GameView canvas. It also keeps itself in a static field so that
 * the static exit can destroy the app and give notice from anywhere.
 */
package syririx;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MojieMIDlet extends MIDlet
{
   static MojieMIDlet instance;
   GameView canvas = new GameView(this);
   
   public MojieMIDlet()
   {
      instance = this;
   }
   
   public void startApp()
   {
      Display.getDisplay(this).setCurrent(canvas);
   }
   
   public void pauseApp()
   {      
   }
   
   public void destroyApp(boolean b)
   {
   }   
   
   public static void exit()
   {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      // The field is cleared after notifyDestroyed, so exit works only once.
      instance = null;
   }
}
