package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.pelrara.android.common.storage.db.ManagedDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InlineAttachmentDbTest {

    @Test
    public void rowsOutliveTheCloseThatFollowsTheLastReference() {
        InlineAttachmentDbHelper helper = new InlineAttachmentDbHelper(ApplicationProvider.getApplicationContext(), "test_inline");
        ManagedDatabase db = helper.getWritableDatabaseManaged();
        ContentValues values = new ContentValues();
        values.put("_luid", 42L);
        values.put("_cId", "part1@x");
        db.insert("INLINE_ATTACHMENTS", null, values);

        Cursor cursor = db.query("INLINE_ATTACHMENTS", new String[] {"_cId"}, "_luid = ?", new String[] {"42"}, null, null, null);
        helper.tryClose();
        // the open cursor still holds the database
        assertTrue(helper.anyReferences());
        assertTrue(cursor.moveToFirst());
        assertEquals("part1@x", cursor.getString(0));
        cursor.close();
        assertFalse(helper.anyReferences());
        assertFalse(db.getDatabase().isOpen());

        ManagedDatabase again = helper.getReadableDatabaseManaged();
        assertEquals(InlineAttachmentDbHelper.DB_VER_Inlines_2_INDEX, again.getDatabase().getVersion());
        Cursor count = again.rawQuery("select count(*) from INLINE_ATTACHMENTS", null);
        count.moveToFirst();
        assertEquals(1, count.getInt(0));
        count.close();
        helper.tryClose();
    }
}
