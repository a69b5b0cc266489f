/*
 * Holds one property's attributes and moves them between WBXML and fields. set stores each parsed
 * tag's value by tag code, get writes the field matching the writer's current tag, and
 * mergeDefaults fills unset fields from another instance. Unset means null, -1 for the numeric
 * fields, or 8 for typeIndex, which points at the trailing null in TYPE_NAMES.
 */
package com.pelrara.sync.syncml4j;

public class WbxmlProperty extends SyncElement {
  public String label;
  public String key;
  public String path;
  public String source;
  public String contentType;
  public String encoding;
  public String mimeType;
  public byte[] data;
  public String name;
  /**
   * -1 marks an absent size; get writes size only when it is positive, so zero is skipped too.
   */
  public int size = -1;
  public int typeIndex = 8;
  public int scale = -1;
  public int precision = -1;
  public int maxLength = -1;

  public boolean empty;

  /**
   * Indexed by typeIndex; the last entry is null, so index 8 stands for no type.
   */
  public static final String[] TYPE_NAMES = {"chr",  "bool", "b64",  "int", "xml", "bin", "null", "node", null};

  public WbxmlProperty(int encVersion) { super(encVersion); }

  @Override protected boolean get(WbxmlWriter w, int depth) {
    switch (w.currentTag) {
      case 4363:
        if (this.label != null) w.writeString(this.label);
        break;
      case 4368:
        w.writeOpaque(this.data);
        break;
      case 4378:
        w.writeString(this.path);
        break;
      case 4372:
        w.writeString(this.source);
        break;
      case 4373:
        w.writeInt(this.precision);
        break;
      case 4358:
        w.writeString(this.name);
        break;
      case 4371:
        w.writeString(this.mimeType);
        break;
      case 4377:
        if (this.size > 0) w.writeInt(this.size);
        break;
      case 4359:
        // With the default typeIndex of 8 this passes null to writeString.
        w.writeString(TYPE_NAMES[this.typeIndex]);
        break;
      case 4370:
        w.writeInt(this.maxLength);
        break;
      case 4367:
        w.writeString(this.contentType);
        break;
      case 4376:
        w.writeString(this.key);
        break;
      case 4364:
        w.writeInt(this.scale);
        break;
      case 278:
        // empty is set when the empty-marker tag was parsed, and is handed back to the writer
        // here.
        w.endIf(this.empty);
        break;
      case 143621:
        // nested element, written only when it has content
        if (this.contentType != null || this.encoding != null) {
          w.startTag(this);
        }
        break;
      case 274711:
        // nested element, written only when it has content
        if (this.size > -1 || (this.key != null || this.path != null)) {
          w.startTag(this);
        }
        break;
      case 4362:
        w.writeString(this.encoding);
    }

    return false;
  }

  /**
   * Fields already set win, and only unset ones take ds's value; label, key, path and size are
   * never copied.
   */
  public void mergeDefaults(WbxmlProperty ds) {
    if (this.source == null) this.source = ds.source;
    if (this.contentType == null) this.contentType = ds.contentType;
    if (this.encoding == null) this.encoding = ds.encoding;
    if (this.mimeType == null) this.mimeType = ds.mimeType;
    if (this.data == null) this.data = ds.data;
    if (8 == this.typeIndex) this.typeIndex = ds.typeIndex;
    if (-1 == this.scale) this.scale = ds.scale;
    if (-1 == this.precision) this.precision = ds.precision;
    if (-1 == this.maxLength) this.maxLength = ds.maxLength;
    if (this.name == null) this.name = ds.name;
  }

  @Override protected void set(int tag, WbxmlParser p, int depth) {
    switch (tag) {
      case 278:
        // The tag's presence alone sets the flag; no content is read.
        this.empty = true;
        break;
      case 4367:
        this.contentType = p.getString();
        break;
      case 4362:
        this.encoding = p.getString();
        break;
      case 4368:
        this.data = p.getContentBytes();
        break;
      case 4364:
        this.scale = p.getInt();
        break;
      case 4358:
        this.name = p.getString();
        break;
      case 4376:
        this.key = p.getString();
        break;
      case 4377:
        this.size = p.getInt();
        break;
      case 4370:
        this.maxLength = p.getInt();
        break;
      case 4373:
        this.precision = p.getInt();
        break;
      case 4363:
        this.label = p.getString();
        break;
      case 4378:
        this.path = p.getString();
        break;
      case 4371:
        this.mimeType = p.getString();
        break;
      case 4372:
        this.source = p.getString();
        break;
      case 4359:
        String typeName = p.getString();
        // Starting at 7, the last real name, means the null entry at 8 is never compared.
        int i = 7;

        // search the type table backwards for the received type name
        do {
          this.typeIndex = i;
          // A failed match at index 0 resets typeIndex to 8; for example, "int" stops at i=3,
          // while an unknown name walks from 7 down to 0 and then falls back.
          if (i < 0) { this.typeIndex = 8; break; }
          if (typeName.equals(TYPE_NAMES[this.typeIndex])) break;
          i = this.typeIndex - 1;
        }
        while (true);
    }
  }
}
