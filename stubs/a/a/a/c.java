/*
 * Stand-in for the operator's code-verification SDK (obfuscated package a.a.a): the connection that
 * sends a code to the billing server. The billing service is not rebuilt: this opens no connection
 * and answers unpaid (-2) to every request. Only a test's own call to reply() or fail() gives
 * another answer.
 */
package a.a.a;

import java.io.IOException;

public class c
{
   static int reply = -2;
   static boolean failing = false;

   String address;

   public static Object if__2()
   {
      return new c();
   }

   /** Sets the answer of later requests: 0 paid, -1 wrong code, -2 unpaid. For tests only. */
   public static void reply(int code)
   {
      reply = code;
      failing = false;
   }

   /** Makes later requests fail as a lost network does. For tests only. */
   public static void fail()
   {
      failing = true;
   }

   public void a(String address)
   {
      this.address = address;
   }

   /** The number of tries; the stand-in sends nothing, so it has none to repeat. */
   public void a(int tries)
   {
   }

   public a.a.c a(a.a.b info) throws IOException
   {
      if (failing || address == null)
         throw new IOException("no connection to " + address);
      return new a.a.c(reply);
   }
}
