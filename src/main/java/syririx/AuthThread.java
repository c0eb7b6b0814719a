/*
 * Runs a one-off check on its own thread and reports the outcome through the owning GameView. The
 * constructor starts the thread right away, and run then sends the owner's registry through a
 * connection object. It shows a message chosen from the numeric code in the reply, and unlocks the
 * owner's mask only on code 0.
 */
package syririx;

import java.io.IOException;

public class AuthThread extends Thread
{
   GameView owner;
    
   public AuthThread(GameView owner)
   {
      this.owner = owner;
      // The owner must be stored before start(), because run reads this.owner once the thread
      // begins.
      start();
   }   
   
   public void run()
   {   
      a.a.a.c con = (a.a.a.c) a.a.a.c.if__2();
      con.a("spi.game.example/spi/auth/auth1.jsp");
      con.a(2);
     
      a.a.c query = null;
      
      try 
      {
         query = con.a(this.owner.registry);        
      }
      catch(IOException e)
      {
         e.printStackTrace();
      }
          
      // A null query means the request threw an IOException; any code other than 0, -1 or -2 gets
      // the same retry message.
      if (query == null)
         this.owner.showMessage("网络故障，请稍后再试！");
      else if (query.do_() == 0)
      {
         this.owner.enableMask();
         this.owner.showMessage("验证成功！");        
      }
      else if (query.do_() == -1)                
         this.owner.showMessage("认证码错误！");
      else if (query.do_() == -2)
            this.owner.showMessage("计费验证失败，请给您的钱包充值后再次验证！");
      else
         this.owner.showMessage("网络故障，请稍后再试！");      
   }   
}
