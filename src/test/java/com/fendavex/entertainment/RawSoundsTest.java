/*
 * Checks that the numeric resource ids written as literals still name the right raw sound files,
 * and that each file opens as Ogg data.
 */
package com.fendavex.entertainment;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sounds the code names by number (HeroScreenFragment, MyFirebaseMessagingService) are the
 * app's raw resources.
 */
@RunWith(RobolectricTestRunner.class)
public class RawSoundsTest {

    @Test
    public void literalSoundUrisOpenTheRawResources() throws Exception {
        // Each pair is an id written as text and the raw entry it must name.
        String[][] expected = {{"2131623936", "watchlist_removed"}, {"2131623937", "watchlist_added"},
                {"2131623940", "alert"}};
        for (String[] sound : expected) {
            int id = Integer.parseInt(sound[0]);
            assertEquals("raw/" + sound[1], RuntimeEnvironment.getApplication().getResources().getResourceTypeName(id)
                    + "/" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            // Builds an android.resource URI from the number alone, the URI form that names a
            // resource by its id.
            Uri uri = Uri.parse("android.resource://com.fendavex.entertainment/" + sound[0]);
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                // Ogg streams open with the four ASCII bytes "OggS".
                assertEquals("OggS", new String(head, "US-ASCII"));
            }
        }
        // Ties one literal to the generated constant, so renumbered resources fail here.
        assertEquals(2131623940, R.raw.alert);
    }
}
