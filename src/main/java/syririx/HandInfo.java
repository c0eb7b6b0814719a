/*
 * Holds a name and a version that the setters fill in, and returns them through the interface
 * methods, together with the fixed tag "handinfo" and an empty string.
 */
package syririx;

public class HandInfo implements a.a.b
{
   String name = "";
   String version = "";
   
   public String do_()
   {
      return name;
   }

   public String for_()
   {
      return "handinfo";
   }

   public String if_()
   {
      return version;
   }

   public String a()
   {
      return "";
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setVersion(String version)
   {
      this.version = version;
   }
}
