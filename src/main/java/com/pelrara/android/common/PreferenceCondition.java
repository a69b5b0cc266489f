/*
 * Checks that one stored preference equals an expected value and can travel as a Parcelable.
 * isSatisfied reads LotusApplication's shared preferences, not the passed context. It compares the
 * value selected by valueType and records what it found in actualValue, which getSummary then
 * places in a mismatch message. writeToParcel and CREATOR write and read the key, the type code
 * and only the one matching value field, in the same order.
 */
package com.pelrara.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a launch condition that the value of a
 * {@link SharedPreferences} entity equals an expected value.
 */
public class PreferenceCondition implements Condition
{

	//**********************************************************************
	// FIELDS
	//**********************************************************************

	/**
	 * Non-null field that is the name of the preference
	 */
	protected String key;
	/**
	 * Non-null {@link TYPE}
	 */
	protected int valueType;
	/**
	 * First of the value fields, selected by {@linkplain #valueType}
	 */
	protected boolean expectedBoolean;

	/**
	 * Second of the value fields, selected by {@linkplain #valueType}
	 */
	protected float expectedFloat;
	/**
	 * Third of the value fields, selected by {@linkplain #valueType}
	 */
	protected int expectedInt;
	/**
	 * Fourth of the value fields, selected by {@linkplain #valueType}
	 */
	protected long expectedLong;
	/**
	 * Last of the value fields, selected by {@linkplain #valueType}
	 */
	protected String expectedString;

	/**
	 * Text of the value seen by the last isSatisfied call, "null" when the key was absent. It is
	 * not parcelled, so it is null before any check and after unparcelling.
	 */
	protected String actualValue;

	/**
	 * Only the boolean form can be built publicly; the other types arrive through CREATOR.
	 */
	public PreferenceCondition(String key, boolean expectedValue)
	{
		this.key = key;
		this.valueType = TYPE.BOOLEAN;
		this.expectedBoolean = expectedValue;
	}

	//**********************************************************************
	// PUBLIC METHODS (OVERRIDES)
	//**********************************************************************

	@Override
	public boolean isSatisfied(Context context)
	{
		boolean result = true;
		SharedPreferences preferences = LotusApplication.getSharedPreferences();

		boolean hasValue = preferences.contains(key);

		// A missing key is compared as if it held false, 0 or null. For example, expectedInt 5
		// with no entry gives 0 == 5, so false, and the summary shows "null".
		if ( !hasValue )
		{
			actualValue = "null";
		}

		switch (valueType)
		{
			case TYPE.BOOLEAN: {
				if ( hasValue )
				{
					// The fallback is the opposite of the expected value, so a fallback can never
					// produce a false match.
					boolean actual = preferences.getBoolean( key, !this.expectedBoolean );
					actualValue = Boolean.toString(actual);
					result = ( actual == this.expectedBoolean );
				}
				else
				{
					result = !this.expectedBoolean;
				}

				break;
			}

			case TYPE.FLOAT: {
				if ( hasValue )
				{
					float actual = preferences.getFloat( key, this.expectedFloat + 1 );
					actualValue = Float.toString(actual);
					result = ( actual == this.expectedFloat );
				}
				else
				{
					result = ( 0 == this.expectedFloat );
				}

				break;
			}

			case TYPE.INT: {
				if ( hasValue )
				{
					// The fallback expected + 1 differs from expected even at Integer.MAX_VALUE,
					// where it wraps to MIN_VALUE.
					int actual = preferences.getInt( key, this.expectedInt + 1 );
					actualValue = Integer.toString(actual);
					result = ( actual == this.expectedInt );
				}
				else
				{
					result = ( 0 == this.expectedInt );
				}

				break;
			}

			case TYPE.LONG: {
				if ( hasValue )
				{
					long actual = preferences.getLong( key, this.expectedLong + 1 );
					actualValue = Long.toString(actual);
					result = ( actual == this.expectedLong );
				}
				else
				{
					result = ( 0 == this.expectedLong );
				}

				break;
			}

			case TYPE.STRING: {
				if ( hasValue )
				{
					String actual = preferences.getString( key, null );
					actualValue = actual;
					result = actual.equals(this.expectedString);
				}
				else
				{
					result = ( null == this.expectedString );
				}

				break;
			}

			default:
				// An unrecognised type code never matches.
				result = false;
				break;
		}

		return result;
	}

	//**********************************************************************
	// PUBLIC METHODS (IMPLEMENTATION)
	//**********************************************************************

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(key);
		out.writeInt( this.valueType );

		// The field order here must match createFromParcel exactly, or later reads pick up the
		// wrong bytes.
		switch ( this.valueType )
		{
			case TYPE.BOOLEAN: {
				// Booleans go out as a byte, 1 for true and 0 for false, which the reader decodes
				// by comparing with 1.
				out.writeByte( (byte) ( this.expectedBoolean ? 1 : 0 ) );
				break;
			}

			case TYPE.FLOAT: {
				out.writeFloat( this.expectedFloat );
				break;
			}

			case TYPE.INT: {
				out.writeInt( this.expectedInt );
				break;
			}

			case TYPE.LONG: {
				out.writeLong( this.expectedLong );
				break;
			}

			case TYPE.STRING: {
				out.writeString( this.expectedString );
				break;
			}
		}
	}

	//**********************************************************************
	// PUBLIC METHODS
	//**********************************************************************

	public String getKey()
	{
		return key;
	}

	public int getValueType()
	{
		return valueType;
	}

	public boolean getExpectedBoolean()
	{
		return expectedBoolean;
	}

	public float getExpectedFloat()
	{
		return expectedFloat;
	}

	public int getExpectedInt()
	{
		return expectedInt;
	}

	public long getExpectedLong()
	{
		return expectedLong;
	}

	public String getExpectedString()
	{
		return expectedString;
	}

	//**********************************************************************
	// NESTED CLASSES
	//**********************************************************************

	/** Enumeration of supported SharedPreferences datatypes */ protected static final class TYPE
	{
		/**
		 * These codes are written into parcels as ints, so changing them breaks values parcelled
		 * with the old codes.
		 */
		protected static final int BOOLEAN = 0;
		protected static final int FLOAT = 1;
		protected static final int INT = 2;
		protected static final int LONG = 3;
		protected static final int STRING = 4;
	}

	//**********************************************************************
	// CONSTRUCTORS
	//**********************************************************************

	protected PreferenceCondition()
	{

	}

	//**********************************************************************
	// PRIVATE METHODS
	//**********************************************************************

	private String describeExpectedValue()
	{
		// Stays null for an unknown type code, and the summary then shows null for the expected
		// value.
		String expectedValue = null;

		switch(this.valueType)
		{
			case TYPE.BOOLEAN:
				expectedValue = Boolean.toString(this.expectedBoolean);
				break;
			case TYPE.FLOAT:
				expectedValue = Float.toString(this.expectedFloat);
				break;
			case TYPE.INT:
				expectedValue = Integer.toString(this.expectedInt);
				break;
			case TYPE.LONG:
				expectedValue = Long.toString(this.expectedLong);
				break;
			case TYPE.STRING:
				expectedValue = this.expectedString;
				break;
		}

		return expectedValue;
	}

	@Override
	public String getSummary(Context context)
	{
		String expectedValue = describeExpectedValue();
		// Uses actualValue from the last isSatisfied call, so that call should come first.
		return context.getString(R.string.launch_preferenceMismatch,
				this.key, this.actualValue, expectedValue);
	}

	public static final Parcelable.Creator<PreferenceCondition> CREATOR = new Parcelable.Creator<PreferenceCondition>()
	{
		@Override
		public PreferenceCondition createFromParcel(Parcel in)
		{
			// The empty constructor leaves every field at its default until the reads below fill
			// them.
			PreferenceCondition result = new PreferenceCondition();
			result.key = in.readString();
			result.valueType = in.readInt();

			switch ( result.valueType )
			{
				case TYPE.BOOLEAN: {
					result.expectedBoolean = ( 1 == in.readByte() );
					break;
				}

				case TYPE.FLOAT: {
					result.expectedFloat = in.readFloat();
					break;
				}

				case TYPE.INT: {
					result.expectedInt = in.readInt();
					break;
				}

				case TYPE.LONG: {
					result.expectedLong = in.readLong();
					break;
				}

				case TYPE.STRING: {
					result.expectedString = in.readString();
					break;
				}
			}

			return result;
		}

		@Override
		public PreferenceCondition[] newArray(int size)
		{
			return new PreferenceCondition[size];
		}
	};
}
