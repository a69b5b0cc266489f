/*
 * Buffers an InputStream in a growable byte array and hands out decoded lines, folded lines,
 * fixed-size pieces, attachment bytes up to an end tag, or the remainder. Unconsumed bytes lie in
 * buffer[startPos, endPos); readers scan that range and call fillBuffer only when they need more,
 * and fillBuffer first calls growIfNeeded to compact or enlarge the array. Once moreData is false,
 * readers work only on what is left.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.SyncElement;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class to facilitate buffered reads of an InputStream object. IOExceptions thrown while reading are printed and
 * treated as the end of the stream.
 */
public class InputBuffer {
	
	private static final int CHUNK_SIZE = 256*1024;
	private static final String EOL = "\r\n";
	
	InputStream fis;
	/**
	 * Turns false when a read returns a negative count or throws, and is never set back to true.
	 */
	boolean moreData;
	int startPos;
	int endPos;
	byte[] buffer;

	/**
	 * Result holder for fillEOLMarker; position -1 with length 0 means no line end was found.
	 */
	class EOLMarker {
		int position;
		int length;
		
		public EOLMarker() {
			position = -1;
			length = 0;
		}
	}
	
	

	public InputBuffer(InputStream input) {
		fis = input;
		moreData = true;
		buffer = new byte[CHUNK_SIZE];
		endPos = 0;
		startPos = 0;
	}

	int available() {
		return buffer.length - endPos;	
	}

	void fillBuffer() {
		growIfNeeded();
		
		int bytesRead = 0;
		try {
			bytesRead = fis.read(buffer, endPos, available());
		} catch (IOException e) {
			e.printStackTrace();
			bytesRead = -1;
		}

		// A negative read (end of stream) clears moreData, and so does a failed read, which adds
		// nothing.
		if(bytesRead < 0)
			moreData = false;
		else
			endPos += bytesRead;
	}

	/**
	 * The earliest of CRLF, CR or LF wins; on a tie the CRLF entry, tested first, is kept, so
	 * "ab\r\n" gives position 2 and length 2 and the pair is consumed as one break.
	 */
	int fillEOLMarker(EOLMarker eolMark) {
		String eolStrings[] = {"\r\n", "\r", "\n"};
		
		eolMark.position = -1;
		eolMark.length = 0;
		
		for(int i = 0; i < eolStrings.length; i++ ) {
			String eol = eolStrings[i];
			int pos = indexOf(eol);
			if( pos != -1 && (eolMark.position == -1 || pos < eolMark.position)) {
				eolMark.position = pos;
				eolMark.length = eol.length();
			}
		}
		return eolMark.position;
	}

	void growIfNeeded() {
		// With under 128 KiB live and bytes already consumed, the live bytes slide to index 0;
		// otherwise, with under 64 KiB free, the array grows by 256 KiB. E.g. startPos 200000,
		// endPos 250000 moves 50000 bytes to 0.
		if(endPos - startPos < CHUNK_SIZE/2 && startPos > 0) {
			int newLength = endPos-startPos;
			System.arraycopy(buffer, startPos, buffer, 0, newLength);
			startPos=0;
			endPos=newLength;
		} else if(available() < CHUNK_SIZE/4) {
			byte[] newBuffer = new byte[buffer.length+CHUNK_SIZE];
			int newLength = endPos-startPos;
			System.arraycopy(buffer, startPos, newBuffer, 0, newLength);
			buffer=newBuffer;
			startPos=0;
			endPos=newLength;
		}
	}

	int indexOf(String eol) {
		return indexOf(startPos, eol);
	}

	/**
	 * A match must fit wholly before endPos, so a tag cut off by the end of the buffered data
	 * gives -1 until the next fill.
	 */
	int indexOf( int initialPos, String eol) {
		if(initialPos > endPos || initialPos < 0)
			return -1;
		char[] eolArray = eol.toCharArray();
		int i;
		
		eolloop:
		for(i = initialPos; i < endPos; ++i) {
			if(buffer[i] == eolArray[0]) {
				for( int offset = 1; offset < eol.length(); ++offset) { 
					if(i + offset >= endPos || buffer[i + offset] != eolArray[offset])
						continue eolloop;
				}
				return i;
			}
		}
		return -1;
	}

	boolean isEmpty() {
		if(endPos == 0 && !moreData)
			return true;
		return false;
	}

	/**
	 * Makes at most one fill attempt, so fewer bytes than asked can come back.
	 */
	public String read(int bytesToRead) {
		if(endPos-startPos < bytesToRead && moreData)
			fillBuffer();
		bytesToRead = Math.min(bytesToRead, endPos-startPos);
		String result = SyncElement.fromUTF(buffer, startPos, bytesToRead);
		startPos += bytesToRead;
		return result;
	}

	/**
	 * Leaves startPos on the end tag, so the tag itself stays unread; without a tag at end of
	 * stream, all buffered bytes are returned.
	 */
	public byte[] readAttachment(String endTag) {
		byte[] results = null;
		
		boolean outOfMemory = false;
		
		int newofs = startPos;
		int eolTagPos = indexOf(newofs, endTag);
		while( eolTagPos < 0 && moreData) {
			// Overlaps endTag.length()-1 old bytes so a tag split across two reads is still found.
			newofs = Math.max(startPos, endPos - endTag.length() + 1);
			try {
				fillBuffer();
			} catch( OutOfMemoryError oome) {
				endPos = 0;
				startPos = 0;
				fillBuffer();
				outOfMemory = true;
			}
			// fillBuffer moved the live data to index 0, so the old search offset no longer
			// applies.
			if( startPos == 0)
				newofs = 0;
			eolTagPos = indexOf(newofs, endTag);
		}
		int resultSize;
		
		if( eolTagPos >= 0) {
			// count the dashes directly preceding the end tag; they are not part of the attachment
			int dashCount = 0;
			int dashPos = eolTagPos - 1;
			while( dashPos >= startPos && buffer[dashPos] == '-') {
				dashCount += 1;
				dashPos -= 1;
			}
			// E.g. "ABC\r\n--" before a tag at 7 with startPos 0: 7 - 0 - 2 for the EOL - 2 dashes
			// = 3 bytes.
			resultSize = Math.max(0, eolTagPos - startPos - 2 - dashCount); //-2 is EOL marker
		} else {
			resultSize = endPos - startPos;
		}
		if( !outOfMemory) {
			try {
				results = new byte[resultSize];
			} catch( OutOfMemoryError oome) {
				outOfMemory = true;
			}
		}
		if( outOfMemory) {
			results = new byte[0];
			AppLogger.trace("Aborting this attachment due to out of memory");
		} else {
			System.arraycopy(buffer, startPos, results, 0, resultSize);
		}
		if( eolTagPos >= 0) {
			startPos = eolTagPos;
		} else {
			startPos = endPos;
		}
		shrinkBuffer();
		return results;
	}

	/**
	 * Joins following lines that begin with space, tab, vertical tab or form feed, keeping that
	 * byte in the result; an empty first line is consumed and null returned.
	 */
	public String readFoldedLine() {
		EOLMarker eolMarker = new EOLMarker();
		
		String result = "";
		
		while( fillEOLMarker(eolMarker) < 0 && moreData)
			fillBuffer();
		while(eolMarker.position >= 0) {
			result += SyncElement.fromUTF(buffer, startPos, eolMarker.position-startPos);
			startPos = eolMarker.position+eolMarker.length;
			if(result.equals("")) {
				break;
			}
			// A line ending exactly at the end of the buffered data triggers further reads before
			// checking for a folded continuation.
			while(startPos >= endPos && moreData)
				fillBuffer();
			if(startPos >= endPos) {
				return result;	
			}
			byte nextByte = buffer[startPos];
			if(nextByte == 32 ||  //spaces 
			   nextByte == 9 ||   //tabs  
			   nextByte == 11 ||  //Vertical tab
			   nextByte == 12     //Form feed       
			 ) {
				while( fillEOLMarker(eolMarker) < 0 && moreData)
					fillBuffer();
			} else {
				return result;	
			}
		}
		return null;	
	}
	/**
	 * Read a line from the underlying InputStream
	 * @return the line read un-translated, or null if no line end is found
	 */
	public String readLine() {
		EOLMarker eolMarker = new EOLMarker();
		
		while( fillEOLMarker(eolMarker) < 0 && moreData)
			fillBuffer();
		if(eolMarker.position >= 0) {
			String result = SyncElement.fromUTF(buffer, startPos, eolMarker.position-startPos);
			startPos = eolMarker.position+eolMarker.length;
			return result;
		} else {
			return null;	
		}
	}

	/**
	 * startPos is not advanced, so the returned data stays unconsumed.
	 */
	public String readRest() {
		while(moreData)
			fillBuffer();
		
		String result = SyncElement.fromUTF(buffer, startPos, endPos-startPos);

		return result;
	}

	/**
	 * Reached only after the array has grown: startPos above 256 KiB with under 256 KiB live fits
	 * a fresh minimum-size array.
	 */
	void shrinkBuffer() {
		if(startPos > CHUNK_SIZE && endPos-startPos < CHUNK_SIZE) {
			byte[] newBuffer = new byte[CHUNK_SIZE];
			int newLength = endPos-startPos;
			System.arraycopy(buffer, startPos, newBuffer, 0, newLength);
			buffer=newBuffer;
			startPos=0;
			endPos=newLength;
		}
	}
}
