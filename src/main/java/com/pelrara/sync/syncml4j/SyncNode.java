/*
 * Base for SyncML commands that writes and reads their common child fields. get is called for each
 * child tag the writer emits, and set for each child tag the parser finishes. When writing, CmdID
 * takes the session's next message id and records it with the cycle count; when reading, it
 * records the peer's id and count. MsgRef and CmdRef are then written from, or checked against,
 * those records. A challenge authenticator on handler feeds the Chal and Cred fields and can force
 * status 407 or 403.
 */
package com.pelrara.sync.syncml4j;

import java.util.Vector;

public abstract class SyncNode extends SyncElement {
    public WbxmlProperty meta;
    public auth.Credentials handler;
    public int status;
    public boolean hasData;
    protected Vector children;
    protected SyncSessionBase context;
    public SyncListener session;

    private int flags;
    /**
     * Command id recorded at CmdID. It is written back as CmdRef and compared with an incoming
     * CmdRef.
     */
    private String idString;
    /**
     * Cycle count (when writing) or peer count (when reading) recorded at CmdID, used the same way
     * for MsgRef.
     */
    private int anchorValue;

    /**
     * Every node starts with status -1. Flag 4 is set for every tag except Get.
     */
    public SyncNode(int t, SyncSessionBase b, SyncListener l) {
        super(0);
        id = t;
        status = -1;
        context = b;
        session = l;
        if (SyncMLDTD.GET != t)
            setFlag(4);
    }

    public void clearFlag(int m) {
        flags &= ~m;
    }

    /**
     * Clears meta before ending the Status tag, so this node writes no meta after that point.
     */
    public void detach() {
        meta = null;
        context.encoder.writeContent(SyncMLDTD.STATUS, this);
    }

    public boolean hasFlag(int m) {
        return (0 != (m & flags));
    }

    protected boolean get(WbxmlWriter e, int i) {
        switch (e.currentTag) {
            case SyncMLDTD.META:
                if (null != meta)
                    e.startTagOf(meta.id, meta);
                break;

            case SyncMLDTD.ITEM:
                // Get writes no items. Any other command writes one child per call and returns
                // true while more remain, so the writer asks for the next index. E.g. three
                // children give true for 0 and 1, and false for 2.
                if (SyncMLDTD.GET == id)
                    return false;
                if (null != children) {
                    e.startTag((SyncElement) children.elementAt(i));
                    return (i + 1) < children.size();
                }
                break;

            case SyncMLDTD.CMDID:
                if (!hasFlag(1)) {
                    // E.g. with messageId 5, idString becomes "5", 5 is written and messageId
                    // becomes 6, so each CmdID written uses up one id.
                    idString = Integer.toString(context.messageId);
                    anchorValue = context.cycleCount;
                }
                e.writeInt(context.messageId++);
                break;

            case SyncMLDTD.CMDREF:
                e.writeString(idString);
                break;

            case SyncMLDTD.CMD:
                // The command's own tag name, taken from the first codec, is written as opaque
                // content with useCdata off.
                e.useCdata = false;
                e.writeOpaque(context.codecs[0].getTagName(id));
                break;

            case SyncMLDTD.MSGREF:
                e.writeInt(anchorValue);
                break;

            case SyncMLDTD.CHAL:
                if (null != handler && handler.authenticator instanceof auth.ChallengeAuthenticator) {
                    handler.authenticator.prepare();
                    e.startTag(handler.authenticator.createCred(context.isClient));
                    // On status 212 the authenticator is dropped after this write, so no later
                    // Chal is written.
                    if (212 == status)
                        handler.authenticator = null;
                }
                break;

            case SyncMLDTD.CRED:
                if (null != handler && handler.authenticator instanceof auth.ChallengeAuthenticator) {
                    e.startTag(((auth.ChallengeAuthenticator) handler.authenticator).createChallenge(context.isClient, handler));
                }
                break;

            case SyncMLDTD.DATA:
                e.writeInt(status);
                break;

            case SyncMLDTD.NORESP:
                e.endIf(hasData);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Creates the children vector on first use.
     */
    public void addItem(Item i) {
        if (null == children)
            children = new Vector(1, 3);
        children.addElement(i);
    }

    /**
     * Reads one child field. MsgRef and CmdRef must echo what CmdID recorded, except on ids
     * Status and Results.
     */
    protected void set(int t, WbxmlParser r, int i) {
        switch (t) {
            case SyncMLDTD.CHAL:
                if (null != handler) {
                    // A parsed challenge replaces the authenticator; without a handler the
                    // challenge is not kept.
                    handler.authenticator =
                            auth.AuthenticatorFactory.fromCred((DataElement) r.currentNode, context.isClient);
                    return;
                }
                break;

            case SyncMLDTD.MSGREF:
                // Status and Results are exempt. Any other command must echo the recorded value,
                // or error 9 (MsgRef) or error 8 (CmdRef) is thrown with status 500.
                if (!(SyncMLDTD.STATUS == id || SyncMLDTD.RESULTS == id)) {
                    if (r.getInt() != anchorValue)
                        throw SyncMLException.create(
                                9, 500,
                                this, null);
                }
                break;

            case SyncMLDTD.CMDREF:
                if (!(SyncMLDTD.STATUS == id || SyncMLDTD.RESULTS == id)) {
                    if (!idString.equals(r.getString()))
                        throw SyncMLException.create(8,
                                500, this, null);
                }
                break;

            case SyncMLDTD.CMD:
                // Throws error 10 when the content differs from this node's own tag name.
                if (!r.contentEquals(context.codecs[0].getTagName(id)))
                    throw SyncMLException.create(10, 500, this, null);
                break;

            case SyncMLDTD.CMDID:
                if (!hasFlag(1)) {
                    idString = r.getString();
                    anchorValue = context.peerCount;

                    // While a challenge authenticator is pending, this command is answered with
                    // 407.
                    if (null != handler && null != handler.authenticator &&
                            handler.authenticator instanceof auth.ChallengeAuthenticator) {
                        status = 407;
                        return;
                    }
                }
                break;

            case SyncMLDTD.META:
                meta = (WbxmlProperty) r.currentNode;
                return;

            case SyncMLDTD.ITEM:
                // Parsed items are kept only when flag 1 is set.
                if (hasFlag(1))
                    addItem((Item) r.currentNode);
                return;

            case SyncMLDTD.CRED:
                // A failed verification of the parsed credential sets 403.
                if (null != handler && null != handler.authenticator &&
                        handler.authenticator instanceof auth.ChallengeAuthenticator &&
                        !((auth.ChallengeAuthenticator) handler.authenticator).verify((ValueElement) r.currentNode, context.isClient, handler)) {

                    status = 403;
                    return;
                }
                break;

            case SyncMLDTD.DATA:
                status = r.getInt();
                hasData = true;
                return;

            case SyncMLDTD.NORESP:
                hasData = true;
                return;

            default:
                // A nested node inherits hasData when the tag has bit 0x8000 set, and the context
                // then handles it; any other node is ignored.
                if (r.currentNode instanceof SyncNode) {
                    if ((0x8000 & t) != 0)
                        ((SyncNode) r.currentNode).hasData |= hasData;
                    context.set(t, r, i);
                    return;
                }
                break;
        }
    }

    public void setFlag(int f) {
        flags |= f;
    }
}
