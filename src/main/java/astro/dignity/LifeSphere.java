/*
 * Four life-sphere categories; all() returns a new array of each.
 */
package astro.dignity;

public enum LifeSphere {
   Personal,
   Society,
   Spiritual,
   Undefined;
   
   public static LifeSphere[] all() {
      return new LifeSphere[] { Personal, Society, Spiritual, Undefined };
   }

}
