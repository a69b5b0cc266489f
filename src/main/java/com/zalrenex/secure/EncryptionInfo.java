/*
 * Holds the key, padding, algorithm and IV needed for encryption and carries them through two
 * formats: a Java object-serialization byte stream (createByteStream and the byte[] constructor)
 * and an Android Parcel (writeToParcel and CREATOR). Both formats write the key, padding and
 * algorithm ordinal in that order, and the IV only for the two CBC algorithms. Readers set the IV
 * to an empty string for the other algorithms. equals and hashCode use all four fields, and
 * padding is the only one that can change after construction.
 */
package com.zalrenex.secure;

import android.os.Parcel;
import android.os.Parcelable;

import framework.common.app.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class EncryptionInfo implements Parcelable {

    /**
     * Tag passed to AppLogger when createByteStream fails.
     */
    private static final String loggerName = EncryptionInfo.class
	    .getSimpleName();

    /**
     * 128 * 1024 = 131072 bytes.
     */
    public static long KILOBYTES_128 = 128 * 1024;

    /**
     * Algorithms used for Encrypt/Decrypt. The ordinal of each value is
     * written to the byte stream and parcel, so the order matters.
     */
    public enum EncryptionAlgo {
	AES_256_ECB_PKCS5, AES_256_CBC_PCKS7, AES_128_ECB_PKCS5,AES_256_CBC_PCKS7_128KB
    }

    /**
     * Rebuilds instances through the private Parcel constructor, which must read fields in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<EncryptionInfo> CREATOR = new Parcelable.Creator<EncryptionInfo>() {

	public EncryptionInfo createFromParcel(Parcel in) {
	    return new EncryptionInfo(in);
	}

	public EncryptionInfo[] newArray(int n) {
	    return new EncryptionInfo[n];
	}

    };

    private final String mEncodedKey;
    private final EncryptionAlgo mAlgo;
    private final String mInitVector;
    /**
     * Not final because setPadding can change it; it is part of equals and hashCode, so changing
     * it alters both results.
     */
    private int mPadding;

    /**
     * AES encrypts in 16-byte blocks.
     */
    public static final int AES_BLOCK_SIZE = 16;

    /**
     * This creates the Encryption Info with the given IV
     * 
     * @param encodedKey
     * @param padding
     * @param algo
     * @param iv
     */
    public EncryptionInfo(String encodedKey, int padding, EncryptionAlgo algo,
	    String iv) {
	// The IV is kept as given even for ECB algorithms, but neither format writes it for them, so
	// it reads back as "" after a round trip.
	this.mEncodedKey = encodedKey;
	this.mPadding = padding;
	this.mAlgo = algo;
	this.mInitVector = iv;

    }

    /**
     * This is used to create an EncyptionInfo class from the bytestream
     * 
     * @param byteStream
     * @throws ArrayIndexOutOfBoundsException
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public EncryptionInfo(byte[] byteStream)
	    throws ArrayIndexOutOfBoundsException, StreamCorruptedException,
	    IOException, ClassNotFoundException {
	ByteArrayInputStream bis = new ByteArrayInputStream(byteStream);
	// Constructing the stream reads its header at once, so an array not produced by
	// createByteStream can fail here before any field is read.
	ObjectInputStream ois = new ObjectInputStream(bis);

	mEncodedKey = (String) ois.readObject();
	mPadding = ois.readInt();
	int value = ois.readInt();
	// With four algorithms the valid ordinals are 0 to 3; a stored 4 throws with "Max Value
	// Possible: 3".
	if (value < 0 || value >= EncryptionAlgo.values().length) {
	    throw new ArrayIndexOutOfBoundsException(
		    "EncryptionAlgo enum value is out of bound."
			    + " Found Value: " + value + " Max Value Possible: "
			    + (EncryptionAlgo.values().length - 1));
	}
	mAlgo = EncryptionAlgo.values()[value];
	// The IV is read only for the two CBC algorithms, matching what createByteStream writes.
	if (mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7 || mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7_128KB) {
	    mInitVector = (String) ois.readObject();
	} else {
	    mInitVector = "";
	}

    }

    public String getEncodedKey() {
	return mEncodedKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (this.getClass() != obj.getClass())
	    return false;
	EncryptionInfo other = (EncryptionInfo) obj;
	// The key and IV comparisons are null-safe: two null values count as equal.
	if (mEncodedKey == null ? other.mEncodedKey != null : !mEncodedKey.equals(other.mEncodedKey))
	    return false;
	if (mInitVector == null ? other.mInitVector != null : !mInitVector.equals(other.mInitVector)) {
	    return false;
	}
	if (mPadding != other.mPadding) {
	    return false;
	}
	return mAlgo == other.mAlgo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	// Folds each field into the result by multiplying by 31 and adding that field's hash, using
	// the same fields as equals.
	final int prime = 31;
	int result = 1;
	result = prime * result
		+ ((mEncodedKey == null) ? 0 : mEncodedKey.hashCode());
	result = prime * result
		+ ((mInitVector == null) ? 0 : mInitVector.hashCode());
	result = prime * result + ((mAlgo == null) ? 0 : mAlgo.hashCode());
	result = prime * result + mPadding;
	return result;
    }

    /**
     * This method is used to create the byte stream the curresponds to the
     * Object Info
     * 
     * @return the byte stream or null if there is some exception
     */
    public byte[] createByteStream() {
	ByteArrayOutputStream bos;
	try {
	    bos = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(bos);
	    oos.writeObject(mEncodedKey);
	    oos.writeInt(mPadding);
	    // Stores the ordinal, not the name; for example, AES_256_CBC_PCKS7_128KB is written as 3.
	    oos.writeInt(mAlgo.ordinal());
	    if (mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7 || mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7_128KB) {
		oos.writeObject(mInitVector);
	    }
	    oos.flush();
	    return bos.toByteArray();
	} catch (Exception e) {
	    AppLogger.logException(loggerName, e);
	}
	return null;
    }

    public void setPadding(int padding) {
	mPadding = padding;
    }

    public int getPadding() {
	return mPadding;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
	return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
	// This field order must match the private Parcel constructor.
	out.writeString(mEncodedKey);
	out.writeInt(mPadding);
	out.writeInt(mAlgo.ordinal());
	if (mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7 || mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7_128KB) {
	    out.writeString(mInitVector);
	}
    }

    private EncryptionInfo(Parcel in) {
	mEncodedKey = in.readString();
	mPadding = in.readInt();
	// Unlike the byte[] constructor, there is no range check here, so an out-of-range ordinal
	// throws from the array index.
	mAlgo = EncryptionAlgo.values()[in.readInt()];
	if (mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7 || mAlgo == EncryptionAlgo.AES_256_CBC_PCKS7_128KB) {
	    mInitVector = in.readString();
	} else {
	    mInitVector = "";
	}
    }

    public EncryptionAlgo getAlgo() {
	return mAlgo;
    }

    public String getInitVector() {
	// mInitVector is null only when the public constructor received a null iv; callers get ""
	// instead.
	if(mInitVector == null) {
	    return "";
	}
	return mInitVector;
    }
}
