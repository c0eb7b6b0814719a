/*
 * Stand-in for the operator's code-verification SDK (obfuscated package a.a): the answer to one
 * verification request.
 */
package a.a;

public class c
{
   int code;

   public c(int code)
   {
      this.code = code;
   }

   /** 0 paid and verified, -1 wrong code, -2 billing failed (unpaid). */
   public int do_()
   {
      return code;
   }
}
