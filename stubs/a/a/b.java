/*
 * Stand-in for the operator's code-verification SDK (obfuscated package a.a): the description of the
 * game that a verification request carries. HandInfo implements it.
 */
package a.a;

public interface b
{
   /** The application id. */
   public String do_();

   /** The fixed kind of the request. */
   public String for_();

   /** The code the user typed. */
   public String if_();

   public String a();
}
