/*
 * Wraps a native XML node for loading text, counting and reading children by tag, and stepping
 * into a child as a new XmlNode.
 */
package cert;

import com.elvatra.CkXml;

public final class XmlNode {
   private CkXml xml = new CkXml();

   /**
    * The new node's own fresh CkXml is replaced by the native child. When the index has no child,
    * the result is null.
    */
   public final XmlNode getChild(int index) {
      XmlNode child = new XmlNode();
      CkXml rawXml = this.xml.GetChild(index);
      if (rawXml != null) {
         child.xml = rawXml;
         return child;
      }

      return null;
   }

   public final boolean loadXml(String loadXml) {
      return this.xml.LoadXml(loadXml);
   }

   public final int countChildrenWithTag(String tag) {
      return this.xml.NumChildrenHavingTag(tag);
   }

   public final String getChildContent(String tag) {
      return this.xml.getChildContent(tag);
   }

   public final String getLastError() {
      return this.xml.lastErrorText();
   }

   public final void setIndex(int index) {
      this.xml.put_I(index);
   }
}
