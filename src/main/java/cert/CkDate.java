package cert;

import com.elvatra.CkDateTime;

/**
 * A date of the certificate library (CkDateTime) as the S/MIME code compares and sets it.
 */
public final class CkDate {
   private CkDateTime dateTime = new CkDateTime();

   public final void setDateTime(CkDateTime value) {
      this.dateTime = value;
   }

   /**
    * Seconds from other to this date: positive when this date is later.
    */
   public final int compare(CkDate other) {
      return this.dateTime.DiffSeconds(other.dateTime);
   }

   public final boolean setFromCurrentTime() {
      return this.dateTime.SetFromCurrentSystemTime();
   }

   /**
    * Takes a date as mail headers write it; false when the text is no such date.
    */
   public final boolean setFromRfc822(String text) {
      return this.dateTime.SetFromRfc822(text);
   }

   public final void setFromUnixTime(boolean local, long seconds) {
      this.dateTime.SetFromUnixTime(local, seconds);
   }
}
