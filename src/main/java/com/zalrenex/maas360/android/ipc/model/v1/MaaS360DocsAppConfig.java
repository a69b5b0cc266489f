/*
 * Carries document-app settings and serializes them to a byte array with Java object streams. The
 * settings are per-source enable flags, a URL-sharing restriction ordinal, widget and notification
 * permissions, branding, and four gateway flags. writeToString always writes all sixteen values.
 * readFromString reads the first twelve when clientApiVersion is at least 510 and the four gateway
 * flags when it is at least 515, leaving skipped fields false or null.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import app.common.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class MaaS360DocsAppConfig implements IMaaS360Parcelable
{
    /**
     * Static logger name
     */
    private static final String loggerName = MaaS360DocsAppConfig.class.getSimpleName();

    private boolean mCorpDocsEnabled;
    private boolean mWFSEnabled;
    private boolean mSharePointEnabled;
    private boolean mUserSyncEnabled;
    private boolean mPublicCloudEnabled;
    private boolean mIBMConnectionsEnabled;
    private boolean mCMISEnabled;
    /**
     * Kept as a raw int rather than an enum, so nothing checks its range on read or write.
     */
    private int mDocURLSharingRestrictionOrdinal;
    private boolean mWidgetsAllowed;
    private boolean mNotificationsAllowed;
    private String mBrandedDocsTitle;
    private boolean mBrandedDocsIconAvailable;

    /**
     * These four flags are read only by clientApiVersion 515 and above.
     */
    private boolean mMaaS360GatewayForWFSEnabled;
    private boolean mMaaS360GatewayForISPEnabled;
    private boolean mMaaS360GatewayForCMISEnabled;
    private boolean mMaaS360GatewayForIBMConnEnabled;

    public MaaS360DocsAppConfig()
    {
    }

    public boolean isMaaS360GatewayForCMISEnabled() {
        return mMaaS360GatewayForCMISEnabled;
    }

    public boolean isMaaS360GatewayForIBMConnEnabled() {
        return mMaaS360GatewayForIBMConnEnabled;
    }

    public boolean isMaaS360GatewayForISPEnabled() {
        return mMaaS360GatewayForISPEnabled;
    }

    public boolean isMaaS360GatewayForWFSEnabled() {
        return mMaaS360GatewayForWFSEnabled;
    }

    /**
     * Only java.lang.String class descriptors resolve; any other raises InvalidClassException out
     * of readFromString.
     */
    private static ObjectInputStream newStringObjectInputStream(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                if (!String.class.getName().equals(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @Override
    public void readFromString(byte[] serializedString, int clientApiVersion) throws Exception
    {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializedString);
        ObjectInputStream objStream = newStringObjectInputStream(byteInputStream);

        // Version 512, for instance, reads this block and stops, so the four gateway flags remain
        // false.
        if (clientApiVersion >= 510) {
            mCorpDocsEnabled = objStream.readBoolean();
            mWFSEnabled = objStream.readBoolean();
            mSharePointEnabled = objStream.readBoolean();
            mUserSyncEnabled = objStream.readBoolean();
            mPublicCloudEnabled = objStream.readBoolean();
            mIBMConnectionsEnabled = objStream.readBoolean();
            mCMISEnabled = objStream.readBoolean();
            mDocURLSharingRestrictionOrdinal = objStream.readInt();
            // Notifications come before widgets here and in writeToString, the reverse of the
            // field declarations; both methods must keep the same order.
            mNotificationsAllowed = objStream.readBoolean();
            mWidgetsAllowed = objStream.readBoolean();
            // The only object in the layout; a null title survives the round trip as null.
            mBrandedDocsTitle = (String) objStream.readObject();
            mBrandedDocsIconAvailable = objStream.readBoolean();
        }

        if (clientApiVersion >= 515) {
            mMaaS360GatewayForWFSEnabled = objStream.readBoolean();
            mMaaS360GatewayForISPEnabled = objStream.readBoolean();
            mMaaS360GatewayForCMISEnabled = objStream.readBoolean();
            mMaaS360GatewayForIBMConnEnabled = objStream.readBoolean();
        }
    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeBoolean(mCorpDocsEnabled);
            objStream.writeBoolean(mWFSEnabled);
            objStream.writeBoolean(mSharePointEnabled);
            objStream.writeBoolean(mUserSyncEnabled);
            objStream.writeBoolean(mPublicCloudEnabled);
            objStream.writeBoolean(mIBMConnectionsEnabled);
            objStream.writeBoolean(mCMISEnabled);
            objStream.writeInt(mDocURLSharingRestrictionOrdinal);
            objStream.writeBoolean(mNotificationsAllowed);
            objStream.writeBoolean(mWidgetsAllowed);
            objStream.writeObject(mBrandedDocsTitle);
            objStream.writeBoolean(mBrandedDocsIconAvailable);

            // The gateway flags follow the 510 block, so a reader at 510 stops just before them.
            objStream.writeBoolean(mMaaS360GatewayForWFSEnabled);
            objStream.writeBoolean(mMaaS360GatewayForISPEnabled);
            objStream.writeBoolean(mMaaS360GatewayForCMISEnabled);
            objStream.writeBoolean(mMaaS360GatewayForIBMConnEnabled);

            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            // Failures are logged and the method returns null.
            Logger.error(loggerName, e);
        }

        return null;
    }
}
