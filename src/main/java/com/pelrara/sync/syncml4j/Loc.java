/*
 * A SyncML location: a URI, an optional name and an optional filter, emitted and filled through
 * the same tag callbacks that Item uses. Null fields are passed to the writer unchanged.
 */
package com.pelrara.sync.syncml4j;

public class Loc extends SyncElement {
  public String uri;
  public String name;
  public MergeElement filter;

  public Loc(int id, String uri, String name) {
    super(id);
    this.uri = uri;
    this.name = name;
  }

  public Loc(int id) {
    super(id);
  }

  /**
   * The writer's current tag picks the field to write; FILTER nests the filter element only when
   * one is set, and the method always returns false.
   */
  protected boolean get(WbxmlWriter serializer, int tokenNumber) {
	  switch(serializer.currentTag) {
	  case SyncMLDTD.LOCURI:
		  serializer.writeString(uri);
		  break;

	  case SyncMLDTD.LOCNAME:
		  serializer.writeString(name);
		  break;

      case SyncMLDTD.FILTER: {
        if (filter!=null) {
          serializer.startTag(filter);
        }
      }
	  }
	  return false;
  }

  protected void set(int tokenNumber, WbxmlParser parser, int target) {
	  switch (tokenNumber) {
	  case SyncMLDTD.LOCURI:
	  {
		  uri = parser.getString();
		  break;
	  }
	  case SyncMLDTD.LOCNAME:
	  {
		  name = parser.getString();
		  break;
	  }
      case SyncMLDTD.FILTER: {
       // The parser supplies the already-built filter node, which is cast to MergeElement.
       filter=(MergeElement)parser.currentNode;
      }
	  }
  }
}
