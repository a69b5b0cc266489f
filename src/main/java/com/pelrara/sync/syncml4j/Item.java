/*
 * Models one SyncML item: its target and source locations, optional parent URIs, meta, and a
 * payload that is a byte range, a nested element, or a stream of chunks. A WbxmlWriter calls get
 * once per tag to emit the item, and a WbxmlParser calls set once per token to fill it. Both paths
 * share the flags field: its low byte holds the mask bits and the BASE64 bit, and the bits above
 * it carry Base64 codec state from one chunk to the next. When a chunk handler is set, large data
 * is read or written through it, and Base64 is encoded or decoded in place in the writer's or
 * parser's buffer.
 */
package com.pelrara.sync.syncml4j;

import com.pelrara.android.common.Base64Decoder;
import base64.Base64Encoder;

import java.io.InputStream;
import java.io.OutputStream;

public class Item extends SyncElement {
  /**
   * A set mask bit keeps that location out of serialization and, for target and source, out of
   * equals.
   */
  public static final int MASK_SOURCE    = 1;
  public static final int MASK_TARGET    = 2;
  public static final int MASK_SOURCE_PARENT    = 4;
  public static final int MASK_TARGET_PARENT    = 8;
  
  public static final int UNDO = 0x10;
  /**
   * During get the same bit also chooses which parent URI the LOCURI case writes.
   */
  public static final int BASE64 = 0x20;     // data is base64 encoded

  public SyncCommand   command;               // The parent command

  int status = -1;                    // -1 until a status is set
  public String sourceParent;
  public String targetParent;
  public Loc       target;
  public Loc       source;
  public WbxmlProperty      meta;

  int length;                         // Of data
  int offset;                         // Of data
  /**
   * After set(DATA) this is the parser's own buffer, not a copy; offset and length mark the
   * window.
   */
  byte[] data;
  /**
   * Setting a byte payload clears the element, and setting an element clears the bytes, so at most
   * one is present.
   */
  SyncElement element;
  
  ItemListener chunkHandler;          // Supplies and receives data chunks.

  public InputStream fis;
  OutputStream fos;
  public String dataFilePath;

  boolean moreData;
  private Object context;
  /**
   * Bits 0 to 7 are the public flags; bits 8 and up hold Base64 carry state packed back from the
   * encoder or decoder.
   */
  private int flags;

  /**
   * A null array throws NullPointerException because d.length is read.
   */
  public void setData(byte[] d) { setData(d, 0, d.length); }
  public void setData(SyncElement e) { data = null; offset = length = 0; element = e; }
  public void setData(String str) {
    // A null string clears the payload; otherwise length is the UTF byte count, not the character
    // count.
    if (str != null) length = (data = toUTF(str)).length;
    else {
      data = null;
      length = 0;
    }
    offset = 0;
    element = null;
  }
  public void setData(byte[] d, int off, int len) {
    data = d;
    length = len;
    offset = off;
    element = null; 
  }

  /**
   * Caps output at the first 200 bytes of the window; with length 500 only bytes offset to
   * offset+199 are decoded.
   */
  private String getDataForDebug() {
    String output = null;
    if(data!=null) {
      boolean chunk = length>200;
      int len = chunk?200: length;
      output = fromUTF(data, offset, len);
    }
    return output;
  }

  /**
   * Copies the addressing and the whole flags int, codec bits included, but not the data, meta,
   * status or chunk handler; status starts at -1 again, and the Loc objects are shared, not
   * copied.
   */
  public Item(Item item) {
    super(item.id);
    target = item.target;
    source = item.source;
    targetParent = item.targetParent;
    sourceParent = item.sourceParent;
    flags = item.flags;
  }
  
  public Item(int id) {
    super(id);
  }

  //
  // Set item metadata
  //

  public void setFormat   (int    fmt) { if(meta==null) meta = new WbxmlProperty(205070); meta.typeIndex = fmt; }
  /**
   * Creates meta on first use with the same id as the format and MIME type setters, so all three
   * fill one meta object.
   */
  public void setVersion  (String ver) { if(meta==null) meta = new WbxmlProperty(205070); meta.source  = ver; }
  public void setMimeType (String typ) { if(meta==null) meta = new WbxmlProperty(205070); meta.mimeType= typ; }
  public void setMoreData (boolean more)        { moreData=more;         }
  /**
   * Only the length changes; data and offset are left as they are.
   */
  public void setDataLength (int len) { length = len; }
  public void setStatus(int status) { this.status = status; }
  public void setContext (Object  ctx) { context       = ctx; }

  /**
   * Because the copy constructor shares Loc objects, changing the URI in place here also changes
   * it for any item copied from this one.
   */
  public void setTargetURI(String uri) {
    if (uri == null) {
      target = null;
    }
    else if (target==null) {
      target = new Loc(SyncMLDTD.TARGET, uri, null);
    }
    else {
      target.uri = uri;
    }
  }

  public void setSourceURI(String uri) {
    if (uri == null) {
      source = null;
    }
    else if (source==null) {
      source = new Loc(SyncMLDTD.SOURCE, uri, null);
    }
    else {
      source.uri = uri;
    }
  }
  public void     setChunkHandler(ItemListener handler) { chunkHandler = handler; }
  /**
   * Only ORs bits in and never clears them; the codec bits are untouched. For example, flags 0x21
   * with setFlags(0x102) becomes 0x23.
   */
  public void setFlags(int flags){
    this.flags = (this.flags) | (0xFF & flags);
  }

  //
  // Get item metadata
  //

  public int getFormat()   { if(meta==null||meta.typeIndex==8) return 0;
  					return         meta.typeIndex; }
  public String getVersion()  { return meta==null?null:meta.source;  }
  /**
   * Falls back to text/plain when there is no meta or no MIME type.
   */
  public String getMimeType() { String x; if(meta==null) x=null; else x=meta.mimeType;
    if(x==null)   x = "text/plain";
    return x;
  }
  public String getTargetURI() { return target==null?null:target.uri; }
  public String getSourceURI() { return source==null?null:source.uri; }
  public boolean getMoreData() { return moreData; }
  public int   getDataLength() { return length; }
  public int   getDataOffset() { return offset; }
  public SyncElement getDataElement() { return element; }

  public String getData() {
    String output = null;
    if(data!=null) output = fromUTF(data, offset, length);
    return output;
  }

  public int getStatus() {
	  return status;
  }

  public Object getContext() { return context; }
  public byte[] getRawData() { return data; }
  public ItemListener getChunkHandler() { return chunkHandler; }
  /**
   * Hides the codec state in the upper bits.
   */
  public int getFlags() { return 0xFF & flags; }

  //
  // Chunk access
  //

  protected boolean get(WbxmlWriter writer, int tokenNumber) {

    // The writer's current tag picks what is emitted; only the chunk case can return true, which
    // tells the writer more data follows.
    switch(writer.currentTag) {

      //
      // Emit the MoreData flag, if set
      //

      case SyncMLDTD.MOREDATA: {

        writer.endIf(moreData);
        break;
      }

      //
      // Serialize target and/or parent
      //

      case SyncMLDTD.TARGET: {
        // A set MASK_TARGET bit keeps the target out of the output even when it exists.
        if (target!=null && ((MASK_TARGET&flags)==0)) {
          writer.startTag(target);
        }
        break;
      }

      case SyncMLDTD.TARGETPARENT: {
        // Clearing BASE64 before the nested LOCURI callback makes that callback write
        // targetParent.
        int tmpFlags = flags;
        tmpFlags &= (~ BASE64);
        flags = tmpFlags;
        if (targetParent!=null && ((MASK_TARGET_PARENT&tmpFlags)==0)) {
          // Passing this item makes the writer call back into get for the parent's LOCURI.
          writer.startTag(this);
        }
        break;
      }

      //
      // Serialize source and/or parent
      //

      case SyncMLDTD.SOURCE: {
        if (source!=null && ((MASK_SOURCE&flags)==0)) {
          writer.startTag(source);
        }
        break;
      }

      case SyncMLDTD.SOURCEPARENT: {
        // Setting BASE64 here makes the nested LOCURI write sourceParent.
        flags |= BASE64;
        if (sourceParent!=null && ((MASK_SOURCE_PARENT&flags)==0)) {
          writer.startTag(this);
        }
        break;
      }

      //
      // LocURI of the parent being serialized
      //

      case SyncMLDTD.LOCURI: {
        writer.writeString((flags & BASE64) != 0 ? sourceParent : targetParent);
        break;
      }

      //
      // Serialize Data or MetaInformation
      //

      case SyncMLDTD.DATA: {

        writer.useCdata = (4!=getFormat());

        // A nested element takes precedence over the byte range.
        if (element!=null) {
          writer.startTagOf(element.id, element);
        }
        else {
          writer.writeOpaqueRange(data, offset, length);
        }
        break;
      }

      case SyncMLDTD.META: {
        if (meta!=null) writer.startTagOf(meta.id, meta);
        break;
      }

      //
      // Produce a chunk of data - calling the chunk handler, if necessary.
      //

      case 6159: {

        // Without a handler the chunk is empty and no more data is reported.
        if (chunkHandler!=null) {

          //
          // Base64 translation is performed in place, in the output buffer. The raw chunk is
          // read into the later part of the buffer and encoded to the start of it.
          //

          if (2==getFormat()) {
            // The Base64 output is 4/3 the size of the raw bytes, so the raw read starts about a
            // quarter into the space. With maxChunk 1000, partial is 253; up to 747 raw bytes go
            // to pos+253, and their 996 encoded bytes fit from pos.
            int partial = 3 + writer.maxChunk / 4;
            // A tiny chunk such as maxChunk 4 gives partial 4, leaving no room, so nothing is read
            // and more data is reported.
            if (partial<writer.maxChunk) {
              int rawLength = writer.maxChunk = chunkHandler.readItemLength(writer.buf,
                  writer.pos + partial /*dstOff*/,
                  writer.maxChunk - partial,
                  this);
              // Source and destination share the buffer; the destination lags behind the read
              // position, and the carry state from the previous chunk comes from flags>>8.
              long state =
                  Base64Encoder.encode(
                      writer.buf, writer.pos /*dstOff*/,
                      writer.buf, writer.pos + partial,
                      rawLength,
                      flags>>8, moreData);
              writer.maxChunk = (int)state;
              // The low 32 bits of state are the encoded length; the high 32 bits go back into
              // flags above the low byte, which is kept.
              flags = ((int)(state>>32)<<8) | flags&255;
            }
            else {
              writer.addPending(writer.maxChunk);
              writer.maxChunk = 0;
              moreData = true;
            }
          }
          else {
            // Without Base64, the handler writes raw bytes straight at pos and its return value
            // becomes the chunk length.
            writer.maxChunk = chunkHandler.readItemLength(
                writer.buf, writer.pos,
                writer.maxChunk,
                this);
          }
        }
        else {
          writer.maxChunk = 0;
          moreData = false;
        }
        // The handler receives this item, so the result is whatever moreData holds after the read.
        return moreData;
      }
      default: {
      }
    }
    return(false);
  }

  protected void set(int tokenNumber, WbxmlParser reader, int target) {
    // The parser's token selects which field to fill.
    switch(tokenNumber) {

      case 6159: {

        //
        // Fail on an error status that carries a message
        //

        if (command.status >= 400 && command.status < 508 || command.status > 508) {
          // Status 508 and codes below 400 pass through. Missing or empty data, or a zero first
          // byte, means no message.
          if (data != null && length > 0 && data[offset] != 0) {
            // The message is built from the raw bytes with the platform default charset. For
            // example, status 404 with data "Not found" throws, while 200 or 508 falls through to
            // normal handling.
            String error = new String(data, offset, length);
            throw SyncMLException.create(32, command.status, error, null);
          }
        }

        //
        // Unmarshal data or more-data
        //

        element = reader.currentNode;
        // With a handler, each non-empty chunk is passed on; without one, the chunk is forwarded
        // to the context item, if that is an Item.
        if (chunkHandler!=null) {
          if (reader.dataLength != 0) {
            // Decoding in place works because the Base64 output is never longer than its input;
            // the carry state is stored back into flags as on encode.
            if ((flags&BASE64)!=0) {
              long state =
                  Base64Decoder.decodeBlock(
                      reader.buffer, reader.dataOffset /*dstOff*/,
                      reader.buffer, reader.dataOffset,
                      reader.dataLength,
                      flags>>8);
              reader.dataLength = (int)(state);
              flags = ((int)(state>>32)<<8) | flags&255;
            }
            chunkHandler.readItem(reader.buffer, reader.dataOffset, reader.dataLength, this);
            // Sums the decoded sizes; chunks of 3000 and 1200 bytes add 4200 to the current
            // length.
            length += reader.dataLength;
          }
        } else {
          final Object objectContext = this.context;
          if (objectContext instanceof Item) {
            ((Item) objectContext).set(tokenNumber, reader, target);
          }
        }

        break;
      }

      case SyncMLDTD.LOCURI: {
        // Every parent LOCURI lands here; the SOURCEPARENT case then moves it, which relies on
        // that callback coming after its LOCURI.
        targetParent = reader.getString();
        break;
      }

      case SyncMLDTD.DATA: {
        data      = reader.buffer;
        length = reader.dataLength;
        offset      = reader.dataOffset;
        element     = reader.currentNode;
        break;
      }

      case SyncMLDTD.META: {
        meta = (WbxmlProperty) reader.currentNode;
        // Type 2 is rewritten to 5 and BASE64 is set, so later chunks are decoded and getFormat no
        // longer reports 2.
        if (2==meta.typeIndex) {
          meta.typeIndex = 5;
          flags |= BASE64;
        }
        break;
      }

      case SyncMLDTD.MOREDATA: {
        // Only ever set to true here; clearing it is left to setMoreData.
        moreData = true;
        break;
      }

      case SyncMLDTD.TARGET: {
        this.target = (Loc) reader.currentNode;
        break;
      }

      case SyncMLDTD.SOURCE: {
        source = (Loc) reader.currentNode;
        break;
      }

      case SyncMLDTD.SOURCEPARENT: {
        // Moves the URI just read by LOCURI to sourceParent and leaves targetParent empty.
        sourceParent = targetParent;
        targetParent = null;
        break;
      }
      default: {
      }
    }
  }

  /**
   * Compares only the target and source URIs; a masked side counts as null, so two items with both
   * targets masked and equal sources match. A null on one side and a URI on the other never
   * matches. This overloads equals; it does not override Object.equals.
   */
  boolean equals(Item item) {
    String tt = null,  tr = null, ts = null, sr = null;

    if ((flags&MASK_TARGET)==0) {
      tt = getTargetURI();
    }
    if ((item.flags&MASK_TARGET)==0) {
      tr = item.getTargetURI();
    }
    if ((tt==null&&tr==null)||(tt!=null&&tt.equals(tr))) {
      if ((flags&MASK_SOURCE)==0) {
        ts = getSourceURI();
      }
      if ((item.flags&MASK_SOURCE)==0) {
        sr = item.getSourceURI();
      }
      if ((ts==null&&sr==null)||(ts!=null&&ts.equals(sr))) return true;
    }
    return false;
  }

  /**
   * Data shows at most 200 bytes, and shows null when the payload is an element or a stream of
   * chunks.
   */
  public String toString() {
    String source = "source=";
    String target = "target=";
    String mimeType = "mimeType=";
    String data = "data=";
    String status = "status=";

    source += getSourceURI();
    target += getTargetURI();
    mimeType += getMimeType();
    data += getDataForDebug();
    status += getStatus();

    String strToPrint = source + " | " + target + " | " + mimeType + " | " + data + " | " + status;

    return strToPrint;
  }

  public void makeRef() {
    // Drops the payload, keeping only what identifies the item.
    meta = null;
    // length and offset keep their old values, but getData now returns null.
    data = null;
    element = null;
  }
}
