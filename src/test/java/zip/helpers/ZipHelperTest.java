/*
 * Tests ZipHelper's mixed helpers: finding file headers in a ZipModel, building an entry's flag
 * bytes and AES data, and choosing offsets. It also covers converting text to and from bytes,
 * sizing a card's background and padding, taking an input hint from a parent, and opening the
 * app's preferences. model() builds the smallest ZipModel these calls need: a central directory
 * with one header per given name.
 */
package zip.helpers;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import i.HintProvider;
import k2.ZipException;
import m.CardBackground;
import o2.FileHeader;
import o2.ZipModel;
import o2.ZipParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {

    final ZipHelper helper = new ZipHelper();
    final Context context = RuntimeEnvironment.getApplication();

    static ZipModel model(String... names) {
        ZipModel zip = new ZipModel();
        zip.centralDirectory = new ZipModel.CentralDirectory();
        for (String name : names) {
            FileHeader header = new FileHeader();
            header.fileName = name;
            zip.centralDirectory.fileHeaders.add(header);
        }
        return zip;
    }

    @Test
    public void findFileHeaderMatchesIgnoringCaseAndWithSlashesSwapped() throws Exception {
        ZipModel zip = model("Config/App.json", "other\\data.json");
        // Lookup ignores case and treats / and \ alike, so a name written with either separator
        // finds the header stored with either one.
        assertEquals("Config/App.json", ZipHelper.findFileHeader(zip, "config/app.json").fileName);
        assertEquals("Config/App.json", ZipHelper.findFileHeader(zip, "config\\app.json").fileName);
        assertEquals("other\\data.json", ZipHelper.findFileHeader(zip, "other/data.json").fileName);
        assertNull(ZipHelper.findFileHeader(zip, "missing.json"));
        assertNull(ZipHelper.getFileHeader(model(), "any"));

        ZipModel noHeaders = model();
        noHeaders.centralDirectory.fileHeaders = null;
        // Each case passes the checks before the one it targets, and the message names that check.
        // An empty file name is reported as null.
        assertTrue(assertThrows(ZipException.class, () -> ZipHelper.getFileHeader(null, "a")).getMessage().startsWith("zip model is null"));
        assertTrue(assertThrows(ZipException.class, () -> ZipHelper.getFileHeader(zip, "")).getMessage().startsWith("file name is null"));
        assertTrue(assertThrows(ZipException.class, () -> ZipHelper.getFileHeader(new ZipModel(), "a")).getMessage().startsWith("central directory is null"));
        assertTrue(assertThrows(ZipException.class, () -> ZipHelper.getFileHeader(noHeaders, "a")).getMessage().startsWith("file Headers are null"));
    }

    @Test
    public void headerBytesCarryTheEntrysFlags() throws Exception {
        ZipParameters params = new ZipParameters();
        params.compressionMethod = 2;
        params.compressionLevel = 8;
        params.dataDescriptor = true;
        // With encryption on and no charset, the first byte is 0b1011. Bit 0 marks encryption, bit
        // 1 comes from level 8 under method 2, and bit 3 marks the data descriptor.
        byte[] header = helper.encodeHeader(true, params, null);
        assertEquals(0b1011, header[0]);
        // The second byte holds general-purpose bits 8 to 15. Its bit 3 is bit 11, which ZIP uses
        // to mark UTF-8 names; it is set with no charset and clear for ISO-8859-1.
        assertEquals(0b1000, header[1]);
        assertEquals(0, helper.encodeHeader(false, params, ISO_8859_1)[1]);

        params.dataDescriptor = false;
        params.compressionLevel = 4;
        // Under method 2 the level sets bits 1 and 2: 4 gives 0b100, 10 gives 0b110, and 6 gives
        // neither. Under method 0, no level sets any.
        assertEquals(0b100, helper.buildEncryptionFlags(false, params));
        params.compressionLevel = 10;
        assertEquals(0b110, helper.buildEncryptionFlags(false, params));
        params.compressionLevel = 6;
        assertEquals(0, helper.buildEncryptionFlags(false, params));
        params.compressionMethod = 0;
        params.compressionLevel = 10;
        assertEquals(0, helper.buildEncryptionFlags(false, params));

        params.aesVersion = 2;
        for (int strength = 1; strength <= 3; strength++) {
            params.aesKeyStrength = strength;
            assertEquals(strength, helper.createAesExtraData(params).aesKeyStrength);
        }
        assertEquals(2, helper.createAesExtraData(params).aesVersion);
        params.aesKeyStrength = 4;
        assertEquals("invalid AES key strength", assertThrows(ZipException.class, () -> helper.createAesExtraData(params)).getMessage());

        ZipModel zip = model();
        zip.endRecord = new ZipModel.EndRecord();
        zip.endRecord.offset = 100;
        zip.zip64EndRecord = new ZipModel.EndRecord();
        // The ZIP64 offset of 5,000,000,000 exceeds any int, so the result must stay a long.
        // zip64Format alone picks which end record is read.
        zip.zip64EndRecord.offset = 5_000_000_000L;
        assertEquals(100, ZipHelper.getDataOffset(zip));
        zip.zip64Format = true;
        assertEquals(5_000_000_000L, ZipHelper.getDataOffset(zip));
    }

    @Test
    public void namesAndText() throws Exception {
        assertEquals("a.txt", helper.validateFileName("a.txt"));
        assertThrows(ZipException.class, () -> helper.validateFileName(" "));
        assertEquals("é", ZipHelper.decodeBytes("é".getBytes(UTF_8), true, null));
        assertEquals("é", ZipHelper.decodeBytes("é".getBytes(ISO_8859_1), true, ISO_8859_1));
        assertArrayEquals("é".getBytes(UTF_8), ZipHelper.toBytes("é", UTF_8));
        // é takes two bytes in UTF-8 and one in ISO-8859-1.
        assertEquals(2, helper.getByteLength("é", UTF_8));
        assertEquals(1, helper.getByteLength("é", ISO_8859_1));
    }

    @Test
    public void applyRadiusUpdatesTheBackgroundOnlyOnChangeAndPadsForCompat() {
        CardView card = new CardView(context);
        card.useCompatPadding = true;
        card.preventCornerOverlap = true;
        CardBackground background = new CardBackground(Color.WHITE, 4, 2);
        background.setBounds(0, 0, 100, 50);
        CardView.Delegate delegate = new CardView.Delegate(card, background);

        // With compat padding, radius 10 insets the background by 2 per side. Its 100 by 50 bounds
        // therefore give the rect (2, 2, 98, 48), and the card is expected to get padding of 5
        // left and 6 top.
        helper.applyRadius(delegate, 10);
        assertEquals(10, helper.getRadius(delegate), 0);
        assertEquals(2, helper.getInset(delegate), 0);
        assertTrue(background.useCompatPadding && background.preventCornerOverlap);
        assertEquals(new RectF(2, 2, 98, 48), background.card);
        assertEquals(5, card.getPaddingLeft());
        assertEquals(6, card.getPaddingTop());

        // The rect is emptied by hand and must stay empty after the same radius is applied again,
        // so nothing is recomputed while radius and padding mode are unchanged.
        background.card.setEmpty();
        helper.applyRadius(delegate, 10);
        assertTrue(background.card.isEmpty());

        // Turning compat padding off makes the same radius recompute: the background fills its
        // bounds and the card loses its padding.
        card.useCompatPadding = false;
        helper.applyRadius(delegate, 10);
        assertEquals(new RectF(0, 0, 100, 50), background.card);
        assertEquals(0, card.getPaddingLeft());
    }

    /**
     * Supplies a fixed hint to any view nested inside it, for applyHintText to find by walking
     * parents.
     */
    static class HintLayout extends FrameLayout implements HintProvider {
        HintLayout(Context context) {
            super(context);
        }

        @Override
        public CharSequence getHint() {
            return "hint";
        }
    }

    @Test
    public void applyHintTextTakesTheHintOfTheNearestProviderUpTheParents() {
        HintLayout outer = new HintLayout(context);
        FrameLayout inner = new FrameLayout(context);
        EditText field = new EditText(context);
        outer.addView(inner);
        inner.addView(field);
        InputConnection connection = new BaseInputConnection(field, false);

        EditorInfo info = new EditorInfo();
        // The connection given is returned. The field has no hint of its own, so the nearest
        // HintProvider, two levels up past a plain FrameLayout, supplies one.
        assertSame(connection, ZipHelper.applyHintText(connection, info, field));
        assertEquals("hint", info.hintText);
        // A hint already in EditorInfo is kept. A null connection leaves the info untouched, and a
        // field with no HintProvider ancestor gets no hint.
        info.hintText = "own";
        ZipHelper.applyHintText(connection, info, field);
        assertEquals("own", info.hintText);
        EditorInfo noConnection = new EditorInfo();
        ZipHelper.applyHintText(null, noConnection, field);
        assertNull(noConnection.hintText);
        EditorInfo noProvider = new EditorInfo();
        ZipHelper.applyHintText(connection, noProvider, new EditText(context));
        assertNull(noProvider.hintText);
    }

    @Test
    public void preferencesAndHiddenStrings() {
        // commit writes synchronously, so the read just below sees the value.
        ZipHelper.getPreferences(context).edit().putString("key", "value").commit();
        // the store's name is the package name followed by a hidden string
        assertEquals("value", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("key", null));
        assertEquals("", ZipHelper.xorDecode("", ""));
        assertEquals("", ZipHelper.formatFileSize(2048));
    }
}
