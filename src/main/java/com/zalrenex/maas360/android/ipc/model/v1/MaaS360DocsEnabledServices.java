/*
 * Records which document sources are available in the UI, as booleans moved through a byte array
 * with Java object streams. There are six plain sources and four gateway variants. writeToString
 * always writes all ten flags in declaration order. readFromString reads the first six when
 * clientApiVersion is at least 510 and the other four at 515 or above. The class also implements
 * Serializable with a fixed serialVersionUID, but its own byte format uses only primitive
 * booleans.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import app.common.core.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MaaS360DocsEnabledServices implements IMaaS360Parcelable, Serializable
{
    /**
     * Static logger name
     */
    private static final String LOG_TAG = MaaS360DocsEnabledServices.class
            .getSimpleName();

    /**
     * Pinned so Java serialization does not compute an id from the class shape; changing it stops
     * previously serialized instances from being read.
     */
    private static final long serialVersionUID = -6419647349519785009L;

    private boolean mCorpDocsAvailableForUI;
    private boolean mPublicCloudDocsAvailableForUI;
    private boolean mSharepointDocsAvailableForUI;
    private boolean mWFSDocsAvailableForUI;
    private boolean mCMISDocsAvailableForUI;
    private boolean mIBMConnDocsAvailableForUI;

    /**
     * The Meg flags occupy the last four positions and are read only from version 515.
     */
    private boolean mMegWfsDocsAvailableForUI;
    private boolean mMegIspDocsAvailableForUI;
    private boolean mMegCmisDocsAvailableForUI;
    private boolean mMegIbmConnDocsAvailableForUI;

    @Override
    public void readFromString(byte[] serializedString, int clientApiVersion)
            throws Exception
    {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
                serializedString);
        // Only booleans are read after the header the constructor consumes, so no objects are
        // deserialized from this stream.
        ObjectInputStream objStream = new ObjectInputStream(byteInputStream);

        if (clientApiVersion >= 510)
        {
            mCorpDocsAvailableForUI = objStream.readBoolean();
            mPublicCloudDocsAvailableForUI = objStream.readBoolean();
            mSharepointDocsAvailableForUI = objStream.readBoolean();
            mWFSDocsAvailableForUI = objStream.readBoolean();
            mCMISDocsAvailableForUI = objStream.readBoolean();
            mIBMConnDocsAvailableForUI = objStream.readBoolean();
        }
        // Below 515 these four flags keep their current values.
        if (clientApiVersion >= 515) {
            mMegWfsDocsAvailableForUI = objStream.readBoolean();
            mMegIspDocsAvailableForUI = objStream.readBoolean();
            mMegCmisDocsAvailableForUI = objStream.readBoolean();
            mMegIbmConnDocsAvailableForUI = objStream.readBoolean();
        }
    }

    @Override
    public byte[] writeToString()
    {
        try
        {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(outStream);

            objStream.writeBoolean(mCorpDocsAvailableForUI);
            objStream.writeBoolean(mPublicCloudDocsAvailableForUI);
            objStream.writeBoolean(mSharepointDocsAvailableForUI);
            objStream.writeBoolean(mWFSDocsAvailableForUI);
            objStream.writeBoolean(mCMISDocsAvailableForUI);
            objStream.writeBoolean(mIBMConnDocsAvailableForUI);
            objStream.writeBoolean(mMegWfsDocsAvailableForUI);
            objStream.writeBoolean(mMegIspDocsAvailableForUI);
            objStream.writeBoolean(mMegCmisDocsAvailableForUI);
            objStream.writeBoolean(mMegIbmConnDocsAvailableForUI);

            // Flushing moves the block data into outStream before toByteArray is called.
            objStream.flush();

            return outStream.toByteArray();
        }
        catch (Exception e)
        {
            // The failure is logged and null is returned.
            Logger.error(LOG_TAG, e);
        }

        return null;
    }
}
