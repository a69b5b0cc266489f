/*
 * Supplies the token tables that a WBXML reader and writer use for device-information elements on
 * code page 0: a header, a public identifier, child token lists, tag codes and their matching
 * names. getTagName and getTagCode index the parallel tokenNames and tagCodes arrays by a token
 * number offset by 5. findTagCode does the reverse lookup with a linear scan over the names. All
 * tables are static, so every instance shares them.
 */
package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlTable;

/** Token set for DevInf. */
public class DevInfTokens implements WbxmlTable {
  /**
   * getHeader returns this array itself, not a copy, so any change to its contents would affect
   * every later caller.
   */
  private static final byte[] namespaceUri = {
    115, 121, 110, 99, 109, 108, 58, 100, 101, 118, 105, 110, 102, 
  };
  private static final byte[] publicId = {
    45, 47, 47, 83, 89, 78, 67, 77, 76, 47, 47, 68, 84, 68, 32, 68, 101, 118, 
    73, 110, 102, 32, 49, 46, 50, 47, 47, 69, 78, 
  };
  /**
   * getTagChildren returns this array as is. Entry 0 is null, and each other entry lists token
   * codes.
   */
  private static final int[][] childTokens = {
    null,  
    { 
      20998, 21028, 563, 586283,  
    },  
    { 
      21021, 4620, 4626, 422426, 438809, 422434, 438817, 127493, 274957,  
      564, 487967, 438832, 700977,  
    },  
    { 
      21029, 21009, 21013, 4630, 21007, 21022, 21008, 21001, 21003,  
      552, 554, 553, 193031, 373262,  
    },  
    { 
      539, 4628, 4627,  
    },  
    { 
      21030, 37415,  
    },  
    { 
      20998, 21028,  
    },  
    { 
      53792,  
    },  
    { 
      21016, 4616, 4653, 4636, 558, 37411, 4620, 635436,  
    },  
    { 
      21015, 4616, 37411, 4620,  
    },  
    { 
      20998, 21028, 37426, 37400,  
    },  
    { 
      586283,  
    },  
  };
  /**
   * Parallel to tokenNames: both have 48 entries, entry i is the code for the name at index i, and
   * index 42 holds 0 here and null there. The index is the token number minus 5, so token 5 maps
   * to 78341.
   */
  private static final int[] tagCodes = { 
    78341, 4614, 143879, 
    4616, 4617, 209418, 
    4619, 4620, 274957, 
    340494, 4623, 4624, 4625, 
    4626, 4627, 4628, 
    4629, 4630, 4631, 4632, 
    406041, 406042, 539, 4636, 
    4637, 4638, 471583, 
    4640, 406049, 406050, 4643, 
    4644, 4645, 4646, 4647, 
    552, 553, 554,
    537131, 602668, 4653, 558, 
    0, 406064, 668209, 4658, 563,
    564, 
  };
  /**
   * Names are kept as raw bytes so findTagCode can compare them directly against the parser's
   * input buffer without building strings.
   */
  private static final byte[][] tokenNames = {
    {  
      67, 84, 67, 97, 112,  
    },  
    {  
      67, 84, 84, 121, 112, 101,  
    },  
    {  
      68, 97, 116, 97, 83, 116, 111, 114, 101,  
    },  
    {  
      68, 97, 116, 97, 84, 121, 112, 101,  
    },  
    {  
      68, 101, 118, 73, 68,  
    },  
    {  
      68, 101, 118, 73, 110, 102,  
    },  
    {  
      68, 101, 118, 84, 121, 112,  
    },  
    {  
      68, 105, 115, 112, 108, 97, 121, 78, 97, 109, 101,  
    },  
    {  
      68, 83, 77, 101, 109,  
    },  
    {  
      69, 120, 116,  
    },  
    {  
      70, 119, 86,  
    },  
    {  
      72, 119, 86,  
    },  
    {  
      77, 97, 110,  
    },  
    {  
      77, 97, 120, 71, 85, 73, 68, 83, 105, 122, 101,  
    },  
    {  
      77, 97, 120, 73, 68,  
    },  
    {  
      77, 97, 120, 77, 101, 109,  
    },  
    {  
      77, 111, 100,  
    },  
    {  
      79, 69, 77,  
    },  
    {  
      80, 97, 114, 97, 109, 78, 97, 109, 101,  
    },  
    {  
      80, 114, 111, 112, 78, 97, 109, 101,  
    },  
    {  
      82, 120,  
    },  
    {  
      82, 120, 45, 80, 114, 101, 102,  
    },  
    {  
      83, 104, 97, 114, 101, 100, 77, 101, 109,  
    },  
    {  
      77, 97, 120, 83, 105, 122, 101,  
    },  
    {  
      83, 111, 117, 114, 99, 101, 82, 101, 102,  
    },  
    {  
      83, 119, 86,  
    },  
    {  
      83, 121, 110, 99, 67, 97, 112,  
    },  
    {  
      83, 121, 110, 99, 84, 121, 112, 101,  
    },  
    {  
      84, 120,  
    },  
    {  
      84, 120, 45, 80, 114, 101, 102,  
    },  
    {  
      86, 97, 108, 69, 110, 117, 109,  
    },  
    {  
      86, 101, 114, 67, 84,  
    },  
    {  
      86, 101, 114, 68, 84, 68,  
    },  
    {  
      88, 78, 97, 109,  
    },  
    {  
      88, 86, 97, 108,  
    },  
    {  
      85, 84, 67,  
    },  
    {  
      83, 117, 112, 112, 111, 114, 116, 78, 117, 109, 98, 101, 114, 79, 102, 67, 104,  
      97, 110, 103, 101, 115,
    },  
    {
      83, 117, 112, 112, 111, 114, 116, 76, 97, 114, 103, 101, 79, 98, 106, 115,  
    },  
    {
      80, 114, 111, 112, 101, 114, 116, 121,  
    },  
    {
      80, 114, 111, 112, 80, 97, 114, 97, 109,  
    },  
    {
      77, 97, 120, 79, 99, 99, 117, 114,  
    },  
    {
      78, 111, 84, 114, 117, 110, 99, 97, 116, 101,  
    },  
    null,  
    {
      70, 105, 108, 116, 101, 114, 45, 82, 120,  
    },  
    {
      70, 105, 108, 116, 101, 114, 67, 97, 112,  
    },  
    {
      70, 105, 108, 116, 101, 114, 75, 101, 121, 119, 111, 114, 100,  
    },  
    {
      70, 105, 101, 108, 100, 76, 101, 118, 101, 108,
    },  
    {
      83, 117, 112, 112, 111, 114, 116, 72, 105, 101, 114, 97, 114, 99, 104, 105, 99,  
      97, 108, 83, 121, 110, 99,
    },
  };
  /**
   * Returned by getPublicIdCode.
   */
  private static int tokenBase = 0x00001203;
  
  @Override
  public int[][] getTagChildren() {
    return childTokens;
  }
  
  /**
   * Only the low byte of token is used, so 0x0105 and 0x05 both give index 0. Low bytes from 5
   * through 52 are valid, and any other value falls outside the array and throws.
   */
  @Override
  public byte[] getTagName(int token) {
    return tokenNames[(token & 0xff) - 0x05];
  }

  /**
   * No mask is applied here, unlike getTagName, so tagNumber must already be between 5 and 52. For
   * example, 5 gives 78341 and 47 gives 0.
   */
  @Override
  public int getTagCode(int tagNumber) {
    return tagCodes[tagNumber - 0x05];
  }

  @Override
  public int getCodePage() { return 0x0000; }
  @Override
  public int getPublicIdCode() { return tokenBase; }
  @Override
  public byte[] getHeader() { return namespaceUri; }
  @Override
  public byte[] getPublicId() { return publicId; }
  @Override
  public byte[] getVersion() { return VERSION_12; }

  /**
   * Returns the code of the first name equal to the length bytes starting at pos in name, scanning
   * in array order. Returns 0 when nothing matches.
   */
  @Override
  public int findTagCode(byte[] name, int pos, int length) {
    for (int i = 0; i < tokenNames.length; ++i) {
      if (SyncElement.compare(tokenNames[i], name, pos, length)) {
        return tagCodes[i];
      }
    }
    return 0;
  }
  
  /**
   * Masks to the range 0 to 255, so a signed byte value of -1 becomes 255.
   */
  @Override
  public int unsignedByte(int value) {
    return value & 0xff;
  }
}
