package app.wbxml;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlTable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WbxmlTagTable implements WbxmlTable {
    public static final Companion companion = new Companion(null);
    private static final int[][] tagTable = new int[][]{null, new int[]{4869, 4870, 4871, 4872, 4873, 4874, 4875}, new int[]{4879, 37648}, new int[]{4865, 4866, 4867, 4868, 78617, 4876, 6925, 4878, 176922}, new int[]{4865, 4866, 4867, 4868, 78617, 4881, 176922}, new int[]{4882, 4883, 4884, 4885, 4866, 4867, 4886, 4887, 6936, 176922}};
    // Tag names, matched by index with tagCodes
    private static final byte[][] tagNames = new byte[][]{new byte[]{110, 97, 109, 101}, new byte[]{99, 114, 101, 97, 116, 101, 100}, new byte[]{109, 111, 100, 105, 102, 105, 101, 100}, new byte[]{97, 99, 99, 101, 115, 115, 101, 100}, new byte[]{104}, new byte[]{115}, new byte[]{97}, new byte[]{100}, new byte[]{119}, new byte[]{114}, new byte[]{120}, new byte[]{99, 116, 116, 121, 112, 101}, new byte[]{98, 111, 100, 121}, new byte[]{115, 105, 122, 101}, new byte[]{88, 110, 97, 109}, new byte[]{88, 118, 97, 108}, new byte[]{114, 111, 108, 101}, new byte[]{114, 101, 97, 100}, new byte[]{102, 111, 114, 119, 97, 114, 100, 101, 100}, new byte[]{114, 101, 112, 108, 105, 101, 100}, new byte[]{114, 101, 99, 101, 105, 118, 101, 100}, new byte[]{100, 101, 108, 101, 116, 101, 100}, new byte[]{102, 108, 97, 103, 103, 101, 100}, new byte[]{101, 109, 97, 105, 108, 105, 116, 101, 109}, new byte[]{97, 116, 116, 114, 105, 98, 117, 116, 101, 115}, new byte[]{69, 120, 116}, new byte[]{70, 105, 108, 101}, new byte[]{70, 111, 108, 100, 101, 114}, new byte[]{69, 109, 97, 105, 108}};
    private static final int[] tagCodes = new int[]{4865, 4866, 4867, 4868, 4869, 4870, 4871, 4872, 4873, 4874, 4875, 4876, 4877, 4878, 4879, 4880, 4881, 4882, 4883, 4884, 4885, 4886, 4887, 4888, 78617, 144154, 209691, 275228, 340765};

    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public int findTagCode(byte[] tag, int offset, int count) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        int length = tagNames.length;
        for (int index = 0; index < length; index++) {
            if (SyncElement.compare(tagNames[index], tag, offset, count)) {
                return tagCodes[index];
            }
        }
        return 0;
    }

    @Override
    public int[][] getTagChildren() {
        return tagTable;
    }

    @Override
    public byte[] getHeader() {
        return null;
    }

    @Override
    public byte[] getPublicId() {
        return null;
    }

    @Override
    public int getPublicIdCode() {
        return -1;
    }

    @Override
    public byte[] getTagName(int tagCode) {
        return tagNames[(tagCode & 255) - 1];
    }

    @Override
    public byte[] getVersion() {
        byte[] version = WbxmlTable.VERSION_10;
        Intrinsics.checkNotNullExpressionValue(version, "VERDTD_1_0");
        return version;
    }

    @Override
    public int unsignedByte(int code) {
        return -1;
    }

    @Override
    public int getTagCode(int code) {
        return -1;
    }

    @Override
    public int getCodePage() {
        return -1;
    }
}
