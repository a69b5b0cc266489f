/*
 * Runs both directions of a SyncML session over WBXML. beginSession opens an outgoing message,
 * commands go in through emitCommand or beginCommand/endCommand, item data through sendItem, and
 * sendMessage closes the message and sends it through the Transport. Incoming messages go through
 * receiveMessage: the parser calls createElement to build elements and set to check header values
 * and pass finished commands to processInbound. A response queue pairs each written element that
 * awaits a Status with the peer's Status elements, first in, first out. An inbound queue holds
 * commands that arrive before the header status, so drainInbound can replay them. Item data too
 * large for a message are sent in chunks, and incoming chunks collect in a shared buffer or, past
 * a size threshold, in a temp file.
 */
package com.pelrara.sync.syncml4j;

import auth.Authenticator;
import auth.AuthenticatorFactory;
import auth.ChallengeAuthenticator;
import auth.Credentials;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as the root element in both directions. The writer is given this object for the SyncML and
 * SyncHdr tags and for the header's Status, and get() supplies their content. The parser receives
 * this object for the SyncML tag.
 */
public abstract class SyncSessionBase extends SyncElement implements Runnable, ElementFactory, SyncListener, ItemListener {
   /**
    * Elements awaiting a Status from the peer. addResponse appends, sendMessage puts the session
    * itself at the front for the header's Status, and createElement(STATUS) pops the head. The
    * order of entries must therefore match the order in which the peer answers.
    */
   private final Vector responseQueue = new Vector(20, 20);
   /**
    * Inbound commands not handled yet. processInbound appends while aborted is set, and
    * drainInbound replays them from the head.
    */
   private final Vector inboundQueue = new Vector(20, 20);
   protected boolean allowChunking = true;
   protected int statusCode = -1;
   protected int responseStatus = -1;
   /**
    * CmdID counter for the message being built. beginSession resets it to 1, and get() increments
    * it for each CmdID written.
    */
   int messageId = 1;
   /**
    * Shared receive buffer for the item being reassembled. readItem grows it on demand, and
    * dispatchItem hands it to items that have no chunk handler of their own.
    */
   private byte[] buffer = new byte[100];
   private long bytesReceived = 0L;
   protected final boolean isClient;
   public final DeviceInfo settings;
   public final Hashtable params;
   protected final WbxmlTable[] codecs;
   /**
    * Initial size of the parse buffer and of the writer's buffer.
    */
   private int bufferSize;
   protected final Loc localLocation;
   protected final Loc remoteLocation;
   /**
    * Size limit given to the writer. It starts at the device's limit and is only lowered, by a
    * peer Meta value smaller than that limit.
    */
   private int maxMessageSize;
   /**
    * Size taken from the peer's Meta precision; -1 until one arrives.
    */
   protected int peerMaxSize;
   protected boolean aborted;
   protected boolean forceReply;
   /**
    * Number of messages opened by beginSession. It is written as MsgID, and the peer's MsgRef must
    * match it.
    */
   protected int cycleCount;
   protected int retryCount;
   protected Credentials activeRequest;
   protected Authenticator authenticator;
   protected boolean abortRequested;
   /**
    * The peer's last MsgID, echoed back as MsgRef.
    */
   protected int peerCount;
   protected int authRetries;
   protected Credentials pendingRequest;
   protected Authenticator activeAuthenticator;
   protected int pendingBytes;
   private WbxmlParser parser;
   private Vector listeners;
   private boolean stopped;
   /**
    * Item whose data is being received across elements or messages. It stays set until
    * completeItem or dispatchItem finishes or abandons it.
    */
   private Item pendingItem;
   protected String expectedUri;
   protected Transport transport;
   /**
    * True between beginSession and sendMessage, while a message is open in the encoder.
    */
   protected boolean active;
   protected WbxmlWriter encoder;

   protected SyncSessionBase(boolean isClient, DeviceInfo settings, WbxmlTable[] codecs, Hashtable params) {
      super(SyncMLDTD.SYNCML);
      this.isClient = isClient;
      this.settings = settings;
      if (params == null) {
         params = new Hashtable();
      }

      this.params = params;
      this.codecs = codecs;
      // With no BUFFER_SIZE and a device limit of 50000, the buffer becomes 10000; a limit of 4000
      // is kept as is, and -1 also gives 10000.
      Integer bufferSizeParam = (Integer)params.get("BUFFER_SIZE");
      if (bufferSizeParam != null) {
         this.bufferSize = bufferSizeParam;
      } else {
         int msgSize = settings.getMaxMsgSize();
         this.bufferSize = msgSize;
         if (-1 == msgSize || msgSize > 10000) {
            this.bufferSize = 10000;
         }
      }

      // get() writes Target from localLocation and Source from remoteLocation. A RespURI from the
      // peer replaces localLocation's URI.
      this.localLocation = new Loc(SyncMLDTD.TARGET);
      this.remoteLocation = new Loc(SyncMLDTD.SOURCE);
      this.maxMessageSize = settings.getMaxMsgSize();
      this.peerMaxSize = -1;
   }

   /**
    * Answers a command by writing one Results element per requested item into the open message.
    * Items whose context is not yet an Item are resolved through resolveContext, and any whose
    * status is not 200 are dropped. If sendItem throws because the message is full, the command is
    * flagged 128 and, when the item was split, queued itself as the response. The exception is
    * then rethrown to processInbound.
    */
   private void sendItems(SyncCommand cmd) {
      int idx;
      Item item;
      if (cmd.children != null) {
         // Walks backwards so that removing an element does not shift the indices still to be
         // visited.
         for(idx = cmd.children.size() - 1; idx >= 0; --idx) {
            item = (Item)cmd.children.elementAt(idx);
            if (!(item.getContext() instanceof Item)) {
               Item source = this.resolveContext(item);
               if (200 != item.status) {
                  cmd.children.removeElementAt(idx);
               } else {
                  item.setContext(source);
               }
            }
         }
      }

      // The command is detached and then marked as having data, so a second run after a full
      // message does not detach it again.
      if (!cmd.hasData) {
         cmd.detach();
         cmd.hasData = true;
      }

      if (cmd.children != null) {
         // The command object is reused as the Results element, so its id switches from the
         // request type to RESULTS.
         cmd.id = SyncMLDTD.RESULTS;

         while(!cmd.children.isEmpty()) {
            item = (Item)cmd.children.elementAt(0);
            // Each child stands for a stored item through its context; the stored item is what
            // gets written.
            item = (Item)item.getContext();
            this.encoder.writeContent(SyncMLDTD.RESULTS, cmd);

            try {
               this.sendItem(cmd, item);
               // The child is removed, and an empty placeholder queued, only after a successful
               // write, keeping one response entry per written Results element.
               cmd.children.removeElementAt(0);
               this.addResponse(SyncMLDTD.RESULTS, SyncElement.EMPTY);
               this.encoder.writeContent(0, null);
            } catch (SyncRuntimeException e) {
               // A split item keeps status -1 so it stays open, and the command itself is queued
               // as the response so the continuation can be matched when the peer answers.
               if (item.moreData) {
                  item.status = -1;
                  this.addResponse(SyncMLDTD.RESULTS, cmd);
                  cmd.setFlag(128);
               }

               // The Results element is closed before rethrowing, so the writer's nesting stays
               // balanced.
               this.encoder.writeContent(0, null);
               throw e;
            }
         }

         cmd.children = null;
      }

   }

   /**
    * Handles one completed inbound command, or queues it while the session is aborted; flag 128 on
    * the command forces the aborted state. Without flag 4 the command is answered through
    * sendItems. With flag 4, only a command whose hasData is false is detached, and flag 1 is
    * cleared afterwards. A SyncRuntimeException from a full message sets aborted, so the command
    * goes to the inbound queue for drainInbound to retry.
    */
   private void processInbound(SyncNode msg) {
      this.aborted |= msg.hasFlag(128);
      if (!this.aborted) {
         msg.setFlag(1);

         try {
            if (!msg.hasFlag(4)) {
               this.beginSession();
               this.sendItems((SyncCommand)msg);
            } else if (!msg.hasData) {
               this.beginSession();
               msg.detach();
            }
         } catch (SyncRuntimeException e) {
            this.aborted = true;
         }

         if (msg.hasFlag(4)) {
            msg.clearFlag(1);
         }
      }

      if (this.aborted) {
         this.inboundQueue.addElement(msg);
      }

   }

   /**
    * The list is created lazily; hasListeners reports false until the first listener is added, so
    * callers can skip building Result objects.
    */
   public synchronized void addListener(ResultListener listener) {
      if (this.listeners == null) {
         this.listeners = new Vector(5, 5);
      }

      this.listeners.addElement(listener);
   }

   /**
    * Only sets the flag; inbound commands are then queued instead of handled until drainInbound
    * clears it.
    */
   public final void abort() {
      this.aborted = true;
   }

   /**
    * When closing the element returns false for a command whose hasData is false, the last queue
    * entry (the one endCommand just added) is removed, so the queue keeps matching the written
    * commands.
    */
   public final void discardResponse(SyncNode msg) {
      if (!this.encoder.writeContent(0, null) && !msg.hasData) {
         this.responseQueue.removeElementAt(this.responseQueue.size() - 1);
      }

   }

   /**
    * Writes one item into the open message. An item without a chunk handler is written whole.
    * Otherwise the space left decides whether its data fit, or must be split with the total size
    * announced in meta and a MoreData marker. A split item is replaced by a linked copy, and
    * SyncRuntimeException is thrown so the caller stops filling this message.
    */
   public final void sendItem(SyncCommand cmd, Item item) {
      if (item.chunkHandler == null) {
         if ((item.getFlags() & 8) > 0) {
            this.encoder.writeContent(SyncMLDTD.SFTDEL, null);
         }

         this.encoder.writeContent(SyncMLDTD.ITEM, item);
         item.makeRef();
      } else {
         // -1 from the writer means no check is made. Otherwise 300 bytes (client) or 150
         // (server), plus the lengths of the URIs, MIME type and parent names, are reserved. For
         // example, 2000 remaining on a client with a 20-character source URI and no other strings
         // leaves 1680.
         int remaining = this.encoder.getRemaining();
         if (-1 != remaining) {
            remaining += this.isClient ? -300 : -150;
            String uri = item.getSourceURI();
            if (uri != null) {
               remaining -= uri.length();
            }

            uri = item.getTargetURI();
            if (uri != null) {
               remaining -= uri.length();
            }

            uri = item.getMimeType();
            if (uri != null) {
               remaining -= uri.length();
            }

            uri = item.sourceParent;
            if (uri != null) {
               remaining -= uri.length();
            }

            uri = item.targetParent;
            if (uri != null) {
               remaining -= uri.length();
            }

            // With no room left even for the wrapper, the caller treats the exception as a full
            // message.
            if (remaining <= 0) {
               throw new SyncRuntimeException();
            }
         }

         // The item's own meta is saved and restored after writing, because the code below may
         // borrow the command's meta, or create a property, only to announce the full size.
         WbxmlProperty saveSize = item.meta;
         if (!item.moreData) {
            int length = item.getDataLength();
            // On the client, format 5 is rewritten to format 2 before sizing. The length used is
            // the converted one; 10 bytes count as (10+3-1)/3*4 = 16.
            if (this.isClient && 5 == item.getFormat()) {
               item.setFormat(2);
               if (length > 0) {
                  // size after base64 encoding
                  length = (length + 3 - length % 3) / 3 * 4;
               }
            }

            if (length > 0) {
               // Data that fit are sent whole. Otherwise chunking must be allowed, or the message
               // is treated as full.
               if (length > remaining) {
                  if (!this.allowChunking) {
                     throw new SyncRuntimeException();
                  }

                  // too large for this message: send it in chunks and announce the full size
                  item.moreData = true;
                  if (item.meta == null) {
                     item.meta = cmd.meta;
                  }

                  // The property is switched to, or created with, id 205070 so that its maxLength
                  // carries the total size of the chunked data.
                  WbxmlProperty meta = item.meta;
                  if (meta == null) {
                     item.meta = new WbxmlProperty(205070);
                  } else {
                     meta.id = 205070;
                  }

                  item.meta.maxLength = length;
               }
            } else if (length != 0) {
               item.moreData = true;
            }

            // Client format 4 is converted to 2 only when the item is chunked; the announced total
            // is then recomputed by the same rule as for format 5.
            if (this.isClient && 4 == item.getFormat() && item.moreData) {
               item.setFormat(2);
               if (length > 0) {
                  length = (length + 3 - length % 3) / 3 * 4;
                  item.meta.maxLength = length;
               }
            }
         }

         this.encoder.writeContent(SyncMLDTD.CMDITEM, item);
         // The pending mark pushed here (11 on the client, 1 on the server) is removed right after
         // the data, bracketing the item's content.
         this.encoder.addPending(this.isClient ? 11 : 1);
         if (item.getDataLength() != 0) {
            // CDATA is used only for formats 8 and 0, and the data element is skipped when there
            // is no data.
            this.encoder.useCdata = 8 == item.getFormat() || item.getFormat() == 0;
            this.encoder.writeContent(6159, item);
         }

         this.encoder.removePending(this.isClient ? 11 : 1);
         if (item.meta != null) {
            // The announced size is cleared before the saved meta is restored, because the
            // property may be the command's shared meta and must not carry this size into later
            // items.
            item.meta.maxLength = -1;
         }

         item.meta = saveSize;
         // A split item gets a MoreData marker, and the command records a copy linked back to the
         // original through its context.
         if (item.moreData) {
            this.encoder.writeContent(SyncMLDTD.MOREDATA, null);
            Item tmp = new Item(item);
            tmp.moreData = true;
            tmp.setContext(item);
            item = tmp;
         } else {
            item.makeRef();
         }

         this.encoder.writeContent(0, null);
      }

      if (!cmd.hasData) {
         cmd.items.addElement(item);
      }

      // Throwing for a split item stops the caller from adding more to this message.
      if (item.moreData) {
         throw new SyncRuntimeException();
      }
   }

   /**
    * Writes cmd into the open message. hasData becomes true when forceReply is set, when the
    * command's session is a SyncNode with hasData set, or when it was already true. A command left
    * with hasData false gets a response-queue entry to be matched with the peer's Status.
    */
   public final void emitCommand(SyncNode msg) {
      boolean hadData = msg.hasData;
      if (this.forceReply) {
         msg.hasData = true;
      } else {
         SyncListener listener = msg.session;
         msg.hasData = listener instanceof SyncNode && ((SyncNode)listener).hasData;
      }

      msg.hasData |= hadData;
      this.encoder.writeContent(msg.id, msg);
      if (!msg.hasData) {
         this.addResponse(msg.id, msg);
      }

      msg.setFlag(1);
   }

   /**
    * Undoes the element just written and, if emitCommand queued a response for it, removes that
    * entry. It must follow the matching emitCommand with no other addResponse in between, since
    * the last entry is the one removed.
    */
   public final void completeCommand(SyncNode cmd) {
      this.encoder.pop();
      this.encoder.rollback();
      if (!cmd.hasData) {
         this.responseQueue.removeElementAt(this.responseQueue.size() - 1);
      }

   }

   /**
    * Replays queued inbound commands in order once the peer's header status is parsed. If handling
    * the head sets aborted again, processInbound has appended that command once more; the last
    * entry is removed so the head stays queued for a later call.
    */
   public final void drainInbound() {
      this.aborted = false;

      while(!this.inboundQueue.isEmpty()) {
         this.processInbound((SyncNode)this.inboundQueue.elementAt(0));
         if (this.aborted) {
            this.inboundQueue.removeElementAt(this.inboundQueue.size() - 1);
            return;
         }

         this.inboundQueue.removeElementAt(0);
      }

   }

   /**
    * Returns the context as is; subclasses can override this to look the stored item up.
    */
   protected Item resolveContext(Item item) {
      return (Item)item.getContext();
   }

   public final Transport getTransport() {
      return this.transport;
   }

   public synchronized boolean hasListeners() {
      return this.listeners != null;
   }

   /**
    * Notifies from the last listener to the first.
    */
   public synchronized void notifyListeners(Result msg) {
      if (this.listeners != null) {
         for(int idx = this.listeners.size() - 1; idx >= 0; --idx) {
            ((ResultListener)this.listeners.elementAt(idx)).update(msg);
         }
      }

   }

   /**
    * Reads one message from the transport and parses it, with this session as element factory and
    * callback. responseStatus is primed to 200, or to 407 when an authenticator is set, and an
    * earlier error statusCode (300 or more) is cleared. Socket and I/O failures become
    * SyncMLException code 5, and other exceptions except SyncMLException become code 36.
    */
   protected final void receiveMessage() {
      try {
         boolean abort = false;
         this.abortRequested = false;
         this.responseStatus = null == this.authenticator ? 200 : 407;
         if (this.statusCode >= 300) {
            this.statusCode = -1;
         }

         if (this.parser == null) {
            this.parser = new WbxmlParser(this.isClient, this.codecs);
         }

         if (this.hasListeners()) {
            this.notifyListeners(new Result(this, -26));
         }

         // Set before parsing so that commands arriving ahead of the header's Status are queued;
         // drainInbound clears it once that status is parsed.
         this.aborted = true;
         // The parser's own buffer is reused when present; whichever array the transport returns
         // is parsed, up to readMessageSize bytes.
         byte[] msgBytes = this.parser.getBuffer();
         if (msgBytes == null) {
            msgBytes = new byte[this.bufferSize];
         }

         byte[] buffer = this.transport.readMessage((byte[])msgBytes, this.settings.getMaxMsgSize());
         int msgLen = this.transport.readMessageSize();
         if (this.transport.getAttribute("HMAC") != null) {
            java.util.Objects.requireNonNull(this.authenticator);
            throw new NullPointerException();
         } else {
            this.parser.parse(buffer, 0, msgLen, this, 0);
            if (this.hasListeners()) {
               this.notifyListeners(new Result(this, -27));
            }

            // A 401 or 407 header status takes back one retryCount step.
            abort = 401 == this.statusCode || 407 == this.statusCode;
            if (abort) {
               --this.retryCount;
            }

         }
      } catch (SyncMLException e) {
         throw e;
      } catch (SocketException e) {
         AppLogger.trace(e);
         throw SyncMLException.create(5, 0, this, e);
      } catch (IOException e) {
         AppLogger.trace(e);
         throw SyncMLException.create(5, 0, this, e);
      } catch (Exception e) {
         AppLogger.trace(e);
         throw SyncMLException.create(36, 0, this, e);
      }
   }

   /**
    * Closes and sends the open message, and does nothing unless beginSession opened one. With
    * markPending set and not aborted, a Final element is written, and retryCount grows unless the
    * response status is 401 or 407. After sending, a 401 or 407 response status takes back one
    * authRetries step. Send failures become SyncMLException code 4.
    */
   protected final void sendMessage(boolean markPending) {
      if (this.active) {
         this.pendingBytes -= this.encoder.getOffset();
         this.active = false;
         // The session goes first in the queue, so the peer's Status for our header is matched to
         // it by createElement.
         this.responseQueue.insertElementAt(this, 0);
         // Removes the pending mark added in beginSession (8 client, 1 server).
         this.encoder.removePending(this.isClient ? 8 : 1);
         if (markPending && !this.aborted) {
            this.encoder.writeContent(SyncMLDTD.FINAL, null);
            if (401 != this.responseStatus && 407 != this.responseStatus) {
               ++this.retryCount;
            }
         }

         // Closes the root and flushes, so encoder.buf holds the complete message up to
         // getOffset().
         this.encoder.writeContent(0, null);
         this.encoder.flushBuffer();

         try {
            int buffer = this.encoder.getOffset();
            this.transport.sendMessage(this.encoder.buf, 0, buffer);
            if (this.hasListeners()) {
               this.notifyListeners(new Result(this, -29));
            }

            if (401 == this.responseStatus || 407 == this.responseStatus) {
               --this.authRetries;
            }

         } catch (IOException e) {
            throw SyncMLException.create(4, 0, this, e);
         }
      }
   }

   /**
    * Opens a new outgoing message if none is open. CmdIDs restart at 1, cycleCount (the MsgID)
    * advances, the HMAC attribute is cleared, and the encoder is created once, then reset with the
    * current maxMessageSize. After the root, a Status for the peer's header is written unless
    * responseStatus is -1 or the peer sent NoResp.
    */
   protected final void beginSession() {
      if (!this.active) {
         this.active = true;
         this.messageId = 1;
         ++this.cycleCount;
         this.transport.setAttribute("HMAC", null);
         if (this.encoder == null) {
            this.encoder = new WbxmlWriter(this.codecs, this.isClient, this.bufferSize, this.maxMessageSize, null);
         } else {
            this.encoder.reset(this.maxMessageSize, null);
         }

         if (this.hasListeners()) {
            this.notifyListeners(new Result(this, -28));
         }

         this.encoder.writeContent(SyncMLDTD.SYNCML, this);
         this.encoder.addPending(this.isClient ? 8 : 1);
         if (-1 != this.responseStatus && !this.abortRequested) {
             this.id = SyncMLDTD.STATUS;
             this.encoder.writeContent(SyncMLDTD.STATUS, this);
         }

         // Records the offset right after the header.
         this.pendingBytes = this.encoder.getOffset();
         if (this.hasListeners()) {
            this.notifyListeners(new Result(this, -28));
         }
      }

   }

   /**
    * Call this before beginSession or receiveMessage, which use the transport without a null
    * check.
    */
   public final void setTransport(Transport transport) {
      this.transport = transport;
      transport.setAttribute("MIMEType", (String)this.params.get("MIME_TYPE"));
   }

   /**
    * Takes a chunk of data for the pending item. Bytes gather in the shared buffer until the
    * pending length plus the chunk reaches 11000; then a temp file is attached and the buffered
    * bytes are written first. For example, 10500 buffered plus 600 new puts all 11100 bytes in the
    * file. Once a stream is open, later chunks go straight to it. A write failure closes and
    * deletes the file, then raises code 20.
    */
   @Override
   public final void readItem(byte[] data, int off, int len, Item item) {
      this.bytesReceived += (long)len;
      OutputStream out = item.fos;
      // small payloads stay in memory, larger ones go to a temp file
      if (out != null || this.pendingItem.length + len >= 11000) {
         try {
            if (out == null) {
               TempFileType.INBOUND.attachOutputStream(item);
               if (this.pendingItem.length > 0) {
                  item.fos.write(this.pendingItem.data, 0, this.pendingItem.length);
                  this.pendingItem.length = 0;
               }
            }

            item.fos.write(data, off, len);
            return;
         } catch (Exception e) {
            this.onItemRemoved(item);
            throw SyncMLException.create(20, 0, e.getLocalizedMessage(), e);
         }
      } else {
         // The buffer grows to exactly the needed size, keeping the bytes already held, and the
         // pending item is pointed at the new array because it shares this buffer.
         if (this.buffer.length < this.pendingItem.length + len) {
            byte[] tmp = this.buffer = new byte[this.pendingItem.length + len];
            if (this.pendingItem.data != null) {
               System.arraycopy(this.pendingItem.data, 0, tmp, 0, this.pendingItem.length);
            }

            this.pendingItem.data = this.buffer;
         }

         System.arraycopy(data, off, this.buffer, this.pendingItem.length, len);
      }

   }

   /**
    * Supplies up to len bytes of an outgoing item, never more than item.length. In-memory data
    * advance the offset; file data come from a temp file opened on first use. For example, length
    * 500 and len 1024 copy 500 bytes, leaving length 0 and moreData false. An exhausted or
    * prematurely ended file is closed and deleted through onItemAdded.
    */
   @Override
   public final int readItemLength(byte[] data, int off, int len, Item item) {
      if (len > item.length) {
         len = item.length;
      }

      if (item.dataFilePath == null) {
         System.arraycopy(item.data, item.offset, data, off, len);
         item.offset += len;
         item.moreData = (item.length -= len) > 0;
         return len;
      } else {
         int bytesRead;
         try {
            if (item.fis == null) {
               TempFileType.OUTBOUND.attachInputStream(item);
               if (item.fis == null) {
                  throw new Exception("Temp sync file not found");
               }
            }

            bytesRead = item.fis.read(data, off, len);
         } catch (Exception e) {
            throw SyncMLException.create(20, 0, e.getLocalizedMessage(), e);
         }

         if (bytesRead >= 0) {
            item.moreData = (item.length -= bytesRead) > 0;
            if (item.length == 0) {
               this.onItemAdded(item);
            }

            return bytesRead;
         } else {
            item.moreData = false;
            this.onItemAdded(item);
            throw SyncMLException.create(20, 0, "unexpected end of temporary file", null);
         }
      }
   }

   /**
    * Parser factory mapping each tag to the element to fill. Bits 8-10 select the codec table.
    * Table-1 tags other than 209166 become a property with id 205070, unless src is itself a
    * property. STATUS takes the head of the response queue, so the peer's status lands on the
    * element it answers. Command tags build a SyncCommand with src as listener, and unknown tags
    * raise code 16.
    */
   @Override
   public SyncElement createElement(SyncElement src, int tag) {
      if (!(src instanceof WbxmlProperty) && 209166 != tag && (tag & 1792) >> 8 == 1) {
         return new WbxmlProperty(205070);
      }

      switch(tag) {
      case 4358:
      case 6159:
      case 78093:
      case 143621:
      case 274711:
      case SyncMLDTD.SYNCHDR:
      case SyncMLDTD.FIELD:
      case SyncMLDTD.RECORD:
      case SyncMLDTD.SOURCEPARENT:
      case SyncMLDTD.TARGETPARENT:
      case 469774379:
         return src;
      case 209166:
         return new WbxmlProperty(tag);
      case SyncMLDTD.CHAL:
         return new DataElement();
      case SyncMLDTD.CRED:
         return new ValueElement();
      case SyncMLDTD.ITEM:
      case SyncMLDTD.MAPITEM:
      case SyncMLDTD.CMDITEM:
         return new Item(tag);
      case SyncMLDTD.TARGET:
      case SyncMLDTD.SOURCE:
         return new Loc(tag);
      case SyncMLDTD.STATUS:
         SyncElement ret = (SyncElement)this.responseQueue.firstElement();
         this.responseQueue.removeElementAt(0);
         return ret;
      case SyncMLDTD.SYNCML:
         return this;
      case SyncMLDTD.FILTER:
         return new MergeElement();
      case SyncMLDTD.ADD:
      case SyncMLDTD.COPY:
      case SyncMLDTD.REPLACE:
      case SyncMLDTD.MOVE:
      case SyncMLDTD.DELETE:
      case SyncMLDTD.GET:
      case SyncMLDTD.PUT:
      case SyncMLDTD.RESULTS:
      case SyncMLDTD.ALERT:
         return new SyncCommand(tag, this, (SyncListener)src);
      default:
         throw SyncMLException.create(16, 0, "Could not create Element for " + new String(this.codecs[(tag & 1792) >> 8].getTagName(tag)), null);
      }
   }

   @Override
   public final void onItemAdded(Item item) {
      // Closes an item's input stream and deletes its temp file; a second call does nothing
      // because fis is then null.
      if (item.fis != null) {
         try {
            item.fis.close();
            (new File(item.dataFilePath)).delete();
         } catch (IOException e) {
            e.printStackTrace();
         }

         item.fis = null;
      }

   }

   @Override
   public final void onItemRemoved(Item item) {
      // Closes an item's output stream and deletes its temp file; a second call does nothing
      // because fos is then null.
      if (item.fos != null) {
         try {
            item.fos.close();
            (new File(item.dataFilePath)).delete();
         } catch (IOException e) {
            e.printStackTrace();
         }

         item.fos = null;
      }

   }

   /**
    * Writer callback that fills header content as the encoder reaches each tag; it always returns
    * false. CmdID takes the next counter value, MsgID the cycleCount and MsgRef the peer's last
    * MsgID. CmdRef 0 and Data (the current responseStatus) form the Status of the peer's header.
    * SessionID writes expectedUri, the value the parser requires back.
    */
   @Override
   protected boolean get(WbxmlWriter dst, int attr) {
      Authenticator auth;
      switch(dst.currentTag) {
      case SyncMLDTD.NORESP:
         dst.endIf(this.forceReply);
         break;
      case SyncMLDTD.CMD:
         dst.useCdata = false;
         dst.writeOpaque(this.codecs[0].getTagName(SyncMLDTD.SYNCHDR));
         break;
      case SyncMLDTD.CMDID:
         dst.writeInt(this.messageId++);
         break;
      case SyncMLDTD.CMDREF:
         dst.writeInt(0);
         break;
      case SyncMLDTD.DATA:
         dst.writeInt(this.responseStatus);
         break;
      case SyncMLDTD.META:
         this.id = 205070;
         dst.startTagOf(205070, this);
         break;
      case SyncMLDTD.MSGID:
         dst.writeInt(this.cycleCount);
         break;
      case SyncMLDTD.MSGREF:
         dst.writeInt(this.peerCount);
         break;
      case SyncMLDTD.SESSIONID:
         dst.writeString(this.expectedUri);
         break;
      case SyncMLDTD.SOURCEREF:
         dst.writeString(this.localLocation.uri);
         break;
      case SyncMLDTD.TARGETREF:
         dst.writeString(this.remoteLocation.uri);
         break;
      case SyncMLDTD.VERDTD:
         dst.useCdata = false;
         dst.writeOpaque(this.codecs[0].getVersion());
         break;
      case SyncMLDTD.VERPROTO:
         dst.useCdata = false;
         dst.writeOpaque((byte[])this.params.get("VER_PROTO"));
         break;
      case 4364:
         dst.writeInt(this.settings.getMaxMsgSize());
         break;
      case 4373:
         dst.writeInt(this.settings.getMaxObjSize());
         break;
      // The authenticator's credential is attached to activeRequest. After a 212 status the
      // authenticator is dropped, so later messages write no credential here.
      case SyncMLDTD.CHAL:
         if (this.authenticator != null) {
            this.authenticator.prepare();
            Authenticator alt = this.authenticator;
            this.activeRequest.authenticator = this.authenticator;
            if (212 == this.responseStatus) {
               this.authenticator = null;
            }

            dst.startTag(alt.createCred(this.isClient));
         }
         break;
      case SyncMLDTD.CRED:
         // A challenge is written only inside the header, and only when the active authenticator
         // is a ChallengeAuthenticator.
         if (SyncMLDTD.SYNCHDR == this.id) {
            auth = this.activeAuthenticator;
            if (auth instanceof ChallengeAuthenticator) {
               dst.startTag(((ChallengeAuthenticator)auth).createChallenge(this.isClient, this.pendingRequest));
            }
         }
         break;
      case 469774379:
      case SyncMLDTD.SYNCHDR:
         this.id = dst.currentTag;
         dst.startTag(this);
         break;
      case SyncMLDTD.TARGET:
         dst.startTag(this.localLocation);
         break;
      case SyncMLDTD.SOURCE:
         auth = this.activeAuthenticator;
         // The location name carries the pending user name only when the challenge authenticator
         // asks for it; otherwise any earlier name is cleared.
         if (auth instanceof ChallengeAuthenticator && ((ChallengeAuthenticator)auth).needsLocName()) {
            this.remoteLocation.name = this.pendingRequest.userName;
         } else {
            this.remoteLocation.name = null;
         }

         dst.startTag(this.remoteLocation);
         break;
      default:
         break;
      }

      return false;
   }

   /**
    * Finishes an incoming item that is still open (status -1). With no more data, the file stream
    * is closed, the length is checked, and the pending item goes to the session's onAdd. Otherwise
    * status 213 marks that more is expected. Commands whose hasData is false record the item.
    */
   final void completeItem(SyncCommand cmd, Item item) {
      if (-1 == item.status) {
         if (!item.moreData) {
            if (item.fos != null) {
               try {
                  item.fos.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }

               item.fos = null;
            }

            // When a total size was announced, the received length must equal it, using the base64
            // rule when flag 32 is set (10 bytes count as 16). A mismatch discards the data and
            // marks the item 424.
            if (this.pendingItem.meta != null && -1 != this.pendingItem.meta.maxLength) {
               int len = this.pendingItem.getDataLength();
               if ((this.pendingItem.getFlags() & 32) != 0) {
                  len = (len + 3 - len % 3) / 3 * 4;
               }

               if (len != this.pendingItem.meta.maxLength) {
                  this.pendingItem.chunkHandler.onItemRemoved(this.pendingItem);
                  this.pendingItem.setStatus(424);
               }
            }

            cmd.session.onAdd(cmd, this.pendingItem);
            item = this.pendingItem;
            this.pendingItem = null;
         } else {
            // Status 213 goes on a copy, so the pending item itself keeps -1 and stays open.
            if (item == this.pendingItem) {
               item = new Item(item);
            }

            item.status = 213;
         }
      }

      if (!cmd.hasData) {
         cmd.items.addElement(item);
      }

   }

   /**
    * Routes an incoming item. It either continues the pending item, abandons that item in favour
    * of this one, or starts this one as the new pending item.
    */
   final void dispatchItem(SyncCommand cmd, Item item) {
      item.command = cmd;
      SyncCommand prev;
      if (this.pendingItem != null) {
         // A continuation must come in a command with the same id and an equal item; a status
         // already on that command ends the pending item with 500.
         if (this.pendingItem.command.id == cmd.id && this.pendingItem.equals(item)) {
            if (-1 != cmd.status) {
               this.pendingItem.status = 500;
            } else {
               item.setContext(this.pendingItem);
            }
         } else {
            // Any other item interrupts the pending one. An Alert with code 223 carrying a copy of
            // the pending item is written, opening a message if needed, and an empty placeholder
            // is queued for its Status.
            if (!this.active) {
               this.beginSession();
            }

            prev = new SyncCommand(SyncMLDTD.ALERT, this, this);
            prev.statusCode = 223;
            this.encoder.writeContent(SyncMLDTD.ALERT, prev);
            Item copy = new Item(this.pendingItem);
            this.encoder.writeContent(SyncMLDTD.ITEM, copy);
            this.encoder.writeContent(0, null);
            this.addResponse(SyncMLDTD.ALERT, SyncElement.EMPTY);
            this.pendingItem.status = 500;
         }

         // An abandoned item has its partial data removed by its chunk handler and is still
         // delivered to its command's session.
         if (500 == this.pendingItem.status) {
            this.pendingItem.chunkHandler.onItemRemoved(this.pendingItem);
            SyncNode msg = this.pendingItem.command;
            msg.session.onAdd(msg, this.pendingItem);
            this.pendingItem = null;
         }
      }

      // A status on the command applies to the item. Otherwise the item takes the command's meta,
      // merging defaults when it has its own.
      if (-1 != cmd.status) {
         item.status = cmd.status;
      } else {
         if (item.meta == null) {
            item.meta = cmd.meta;
         } else if (cmd.meta != null) {
            item.meta.mergeDefaults(cmd.meta);
         }

         // The new item goes to the session only when nothing is pending. If it stays at -1 it
         // becomes pending, and without a handler it gets data through readItem into the shared
         // buffer.
         if (this.pendingItem == null) {
            cmd.session.onDelete(cmd, item);
            if (-1 == item.status) {
               this.pendingItem = item;
               if (item.chunkHandler == null) {
                  item.setData(this.buffer, 0, 0);
                  item.chunkHandler = this;
               }
            }
         }

      }
   }

   /**
    * Synchronized so the flag one thread sets is seen by the thread running the session.
    */
   public final synchronized void stop() {
      this.stopped = true;
   }

   public final synchronized boolean isStopped() {
      return this.stopped;
   }

   /**
    * Parser callback per element id. For command nodes, a Status without hasData goes back to the
    * head of the response queue; otherwise its session's onBegin runs. Ids with bit 0x8000 run
    * onEnd, after copying an error responseStatus, and other ids run onCancel. Both can then reach
    * processInbound. Other ids check or record header values.
    */
   @Override
   protected void set(int id, WbxmlParser parser, int attr) {
      SyncElement dst = parser.currentNode;
      if (dst instanceof SyncNode) {
         SyncNode msg = (SyncNode)dst;
         if (SyncMLDTD.STATUS == id) {
            if (!msg.hasData) {
               this.responseQueue.insertElementAt(msg, 0);
            } else if (msg.session != null) {
               msg.session.onBegin(msg);
            }
         } else if ((id & 0x8000) != 0) {
            if (this.responseStatus > 299) {
               msg.status = this.responseStatus;
            }

            msg.hasData |= this.abortRequested;
            msg.session.onEnd(msg);
            if (msg instanceof SyncListener) {
               this.processInbound(msg);
            }
         } else {
            msg.session.onCancel(msg);
            if (!(msg instanceof SyncListener)) {
               this.processInbound(msg);
            }
         }
      } else {
         Authenticator auth;
         switch(id) {
         case SyncMLDTD.FINAL:
            // Final counts one authRetries step unless the header status was 401 or 407.
            if (401 != this.statusCode && 407 != this.statusCode) {
               ++this.authRetries;
            }
            break;
         case SyncMLDTD.NORESP:
            this.abortRequested = true;
            break;
         case SyncMLDTD.CMD:
            // Cmd must name SyncHdr and CmdRef must be 0, so the status answers our header;
            // otherwise code 10 or 8 with 500.
            if (!parser.contentEquals(this.codecs[0].getTagName(SyncMLDTD.SYNCHDR))) {
               throw SyncMLException.create(10, 500, this, null);
            }
            break;
         case SyncMLDTD.CMDREF:
            if (parser.getInt() != 0) {
               throw SyncMLException.create(8, 500, this, null);
            }
            break;
         // The header status sets the session state. 200 adopts the pending request's
         // authenticator unless 212 was already seen. 401 or 407 need a pending authenticator and
         // fail with code 2 when, after the first cycle, it has the active one's name. 417 and 500
         // are recorded, other codes raise code 2, then queued commands are replayed.
         case SyncMLDTD.DATA:
            int status = parser.getInt();
            switch(status) {
            case 200:
               if (212 != this.statusCode) {
                  if (this.pendingRequest != null) {
                     this.activeAuthenticator = this.pendingRequest.authenticator;
                  }

                  this.statusCode = status;
               }
               break;
            case 212:
            case 401:
            case 407:
               if (401 == status || 407 == status) {
                  if (this.pendingRequest == null || this.pendingRequest.authenticator == null) {
                     throw SyncMLException.create(2, 401, this, null);
                  }

                  if (this.activeAuthenticator != null && 1 != this.cycleCount && this.activeAuthenticator.getName().equals(this.pendingRequest.authenticator.getName())) {
                     throw SyncMLException.create(2, 401, this, null);
                  }

                  this.activeAuthenticator = this.pendingRequest.authenticator;
               }

               this.statusCode = status;
               break;
            default:
               if (417 != status && 500 != status) {
                  throw SyncMLException.create(2, status, this, null);
               }

               this.statusCode = status;
               break;
            }

            this.drainInbound();
            break;
         case SyncMLDTD.META:
            WbxmlProperty property = (WbxmlProperty)dst;
            if (property == null) {
               break;
            }

            // A peer scale below the local limit lowers maxMessageSize for the next encoder reset;
            // a larger value is ignored.
            if (-1 != property.scale && property.scale < this.settings.getMaxMsgSize()) {
               this.maxMessageSize = property.scale;
            }

            if (-1 != property.precision) {
               this.peerMaxSize = property.precision;
            }
            break;
         case SyncMLDTD.MSGID:
            this.peerCount = parser.getInt();
            break;
         case SyncMLDTD.MSGREF:
            int peerSession = parser.getInt();
            // MsgRef must echo our last MsgID (cycleCount); otherwise code 9.
            if (peerSession != this.cycleCount) {
               throw SyncMLException.create(9, 500, this, null);
            }
            break;
         case SyncMLDTD.RESPURI:
            this.localLocation.uri = parser.getString();
            this.transport.setAttribute("RespURI", this.localLocation.uri);
            break;
         case SyncMLDTD.SESSIONID:
            // SessionID must equal expectedUri, except when CommonUtil reports a mock-server test.
            if (!CommonUtil.isTestingWithMockServer() && !this.expectedUri.equals(parser.getString())) {
               throw SyncMLException.create(0, 500, this, null);
            }
            break;
         case SyncMLDTD.VERDTD:
            // A different DTD or protocol version fails with status 505.
            if (!parser.contentEquals(this.codecs[0].getVersion())) {
               throw SyncMLException.create(-1, 505, this, null);
            }
            break;
         case SyncMLDTD.VERPROTO:
            if (!parser.contentEquals((byte[])this.params.get("VER_PROTO"))) {
               throw SyncMLException.create(-1, 505, this, null);
            }
            break;
         case SyncMLDTD.CHAL:
            // A challenge from the peer picks the authenticator for the pending request.
            if (this.pendingRequest != null) {
               this.pendingRequest.authenticator = AuthenticatorFactory.fromCred((DataElement)dst, this.isClient);
            }
            break;
         case SyncMLDTD.CRED:
            // A ChallengeAuthenticator checks the peer's credentials; the result, 212 or 401,
            // becomes the Data of the Status sent back.
            auth = this.authenticator;
            if (auth instanceof ChallengeAuthenticator) {
               if (((ChallengeAuthenticator)auth).verify((ValueElement)dst, this.isClient, this.activeRequest)) {
                  this.responseStatus = 212;
               } else {
                  this.responseStatus = 401;
               }
            }
            break;
         default:
            break;
         }
      }

   }

   /** Opens cmd in the outgoing message; its children follow until endCommand. */
   public final void beginCommand(SyncNode cmd) {
      if (!this.active) {
         this.beginSession();
      }

      this.encoder.writeContent(cmd.id, cmd);
      // sent: the peer's Status refers to it (as emitCommand marks its commands)
      cmd.setFlag(1);
   }

   /** Closes cmd and waits for the peer's status of it. */
   public final void endCommand(SyncNode cmd) {
      // Only a command whose hasData is false gets a queue entry, and discardResponse removes it
      // again when closing returns false.
      if (!cmd.hasData) {
         this.addResponse(cmd.id, cmd);
      }
      this.discardResponse(cmd);
   }

   /** Closes cmd after the message ran full; the writer has already dropped what did not fit. */
   public final void abortCommand(SyncNode cmd) {
      this.encoder.writeContent(0, null);
   }

   /**
    * Appends to the tail. createElement pops from the head when a Status arrives, so calls must
    * follow the order of the elements written.
    */
   protected void addResponse(int id, SyncElement msg) {
      this.responseQueue.addElement(msg);
   }
}
