/*
 * Groups unrelated helpers: styleable attribute id arrays, a Base64 and repeating-key XOR decoder,
 * zip header lookup and flag building, CardView shadow padding, charset conversions, a
 * SharedPreferences accessor, an input hint lookup and a size formatter. findFileHeader retries
 * getFileHeader with separators swapped. encodeHeader takes its first byte from
 * buildEncryptionFlags and sets a charset bit in the second. applyRadius writes new values into
 * the card background, then reads them back through getRadius and getInset to size the padding, so
 * the background update must come first.
 */
package zip.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.cardview.widget.CardView;

import com.belnono.net2vip.R;

import d0.ViewAnimatorListener;

import i.HintProvider;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import m.CardBackground;
import m.CardMath;
import m.CardViewDelegate;
import m.CardViewImpl;

import o.BitUtils;

import o2.AesExtraDataRecord;
import o2.FileHeader;
import o2.ZipModel;
import o2.ZipParameters;

import k2.ZipException;

import a.StringUtils;

import f2.Translator;

import s2.Charsets;

import v0.Base64Utils;

public class ZipHelper implements ViewAnimatorListener, CardViewImpl {
    /**
     * Each attribute id array lists ids in a fixed order, so a reader indexing into it relies on
     * that position and must not reorder entries.
     */
    public static final int[] ColorStateListItem = {
            android.R.attr.color,
            android.R.attr.alpha,
            R.attr.alpha
    };
    public static final int[] FontFamily = {
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery
    };
    public static final int[] FontFamilyFont = {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex
    };
    public static final int[] GradientColor = {
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY
    };
    public static final int[] GradientColorItem = {
            android.R.attr.color,
            android.R.attr.offset
    };

    // Base64-decodes both arguments and XORs the first with the repeating second
    public static String xorDecode(String encoded, String key) {
        // The flag 0 is passed to Base64Utils.decode for both the data and the key.
        byte[] encodedBytes = Base64Utils.decode(encoded, 0);
        byte[] keyBytes = Base64Utils.decode(key, 0);
        // The output length always equals the decoded input length, because each byte is XORed
        // with exactly one key byte.
        byte[] decodedBytes = new byte[encodedBytes.length];
        int keyIndex = 0;
        for (int i = 0; i < encodedBytes.length; i++) {
            // The key index wraps before each use. For a 5-byte input and a 2-byte key, the key
            // bytes used are 0, 1, 0, 1, 0.
            if (keyIndex >= keyBytes.length) {
                keyIndex = 0;
            }
            decodedBytes[i] = (byte) (encodedBytes[i] ^ keyBytes[keyIndex]);
            keyIndex++;
        }
        // The XORed bytes are read as UTF-8, so results that are not valid UTF-8 come back with
        // replacement characters.
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Checks inputs in a fixed order, throwing for a missing model, empty name, missing central
     * directory or missing header list. It returns null only when the list exists but no header
     * matches.
     */
    public static FileHeader getFileHeader(ZipModel zipModel, String fileName) throws ZipException {
        if (zipModel == null) {
            throw new ZipException(Strings.concat("zip model is null, cannot determine file header with exact match for fileName: ", fileName));
        } else if (!StringUtils.isNotEmpty(fileName)) {
            throw new ZipException(Strings.concat("file name is null, cannot determine file header with exact match for fileName: ", fileName));
        } else if (zipModel.centralDirectory == null) {
            throw new ZipException(Strings.concat("central directory is null, cannot determine file header with exact match for fileName: ", fileName));
        } else if (zipModel.centralDirectory.fileHeaders == null) {
            throw new ZipException(Strings.concat("file Headers are null, cannot determine file header with exact match for fileName: ", fileName));
        } else if (zipModel.centralDirectory.fileHeaders.size() == 0) {
            return null;
        } else {
            for (FileHeader fileHeader : zipModel.centralDirectory.fileHeaders) {
                String headerName = fileHeader.fileName;
                // Headers with empty names are skipped, and matching ignores case, so "A.TXT"
                // finds "a.txt". The first match in central directory order is returned.
                if (StringUtils.isNotEmpty(headerName) && fileName.equalsIgnoreCase(headerName)) {
                    return fileHeader;
                }
            }
            return null;
        }
    }

    public static long getDataOffset(ZipModel zipModel) {
        // The zip64 flag picks which end record supplies the offset, so the record matching that
        // flag must be populated.
        return zipModel.zip64Format ? zipModel.zip64EndRecord.offset : zipModel.endRecord.offset;
    }

    public AesExtraDataRecord createAesExtraData(ZipParameters zipParameters) throws ZipException {
        AesExtraDataRecord aesExtraDataRecord = new AesExtraDataRecord();
        int aesVersion = zipParameters.aesVersion;
        // An aesVersion of 0 leaves the record's own default version in place.
        if (aesVersion != 0) {
            aesExtraDataRecord.aesVersion = aesVersion;
        }
        int aesKeyStrength = zipParameters.aesKeyStrength;
        // Only strengths 1, 2 and 3 are accepted and copied. Any other value, including 0, throws.
        if (aesKeyStrength != 1) {
            if (aesKeyStrength != 2) {
                if (aesKeyStrength != 3) {
                    throw new ZipException("invalid AES key strength");
                }
                aesExtraDataRecord.aesKeyStrength = 3;
            } else {
                aesExtraDataRecord.aesKeyStrength = 2;
            }
        } else {
            aesExtraDataRecord.aesKeyStrength = 1;
        }
        aesExtraDataRecord.compressionMethod = zipParameters.compressionMethod;
        return aesExtraDataRecord;
    }

    // Bit 0: encrypted, bits 1-2: compression level, bit 3: data descriptor
    public byte buildEncryptionFlags(boolean encrypted, ZipParameters zipParameters) {
        byte flags = 0;
        if (encrypted) {
            flags = StringUtils.setBit((byte) 0, 0);
        }
        // Bits 1 and 2 change only under the compression method test. Level 6 clears both, 8 sets
        // bit 1 only, 4 sets bit 2 only, and 2 or 10 sets both; any other level leaves them as
        // they were.
        if (BitUtils.matches(2, zipParameters.compressionMethod)) {
            if (BitUtils.matches(6, zipParameters.compressionLevel)) {
                flags = StringUtils.clearBit(flags, 1);
            } else if (BitUtils.matches(8, zipParameters.compressionLevel)) {
                flags = StringUtils.setBit(flags, 1);
            } else if (BitUtils.matches(4, zipParameters.compressionLevel)) {
                flags = StringUtils.clearBit(flags, 1);
            } else if (BitUtils.matches(2, zipParameters.compressionLevel) || BitUtils.matches(10, zipParameters.compressionLevel)) {
                flags = StringUtils.setBit(flags, 1);
            }
            flags = BitUtils.matches(6, zipParameters.compressionLevel) ? StringUtils.clearBit(flags, 2) : BitUtils.matches(8, zipParameters.compressionLevel) ? StringUtils.clearBit(flags, 2) : BitUtils.matches(4, zipParameters.compressionLevel) ? StringUtils.setBit(flags, 2) : (BitUtils.matches(2, zipParameters.compressionLevel) || BitUtils.matches(10, zipParameters.compressionLevel)) ? StringUtils.setBit(flags, 2) : flags;
        }
        // Bit 3 follows the dataDescriptor flag regardless of encryption or compression.
        return zipParameters.dataDescriptor ? StringUtils.setBit(flags, 3) : flags;
    }

    public CardBackground getCardBackground(CardViewDelegate cardViewDelegate) {
        // Only works when the delegate is a CardView.Delegate whose background is a
        // CardBackground; anything else fails the cast.
        return (CardBackground) ((CardView.Delegate) cardViewDelegate).cardBackground;
    }

    public float getRadius(CardViewDelegate cardViewDelegate) {
        return getCardBackground(cardViewDelegate).radius;
    }

    /**
     * Both animation callbacks do nothing, so this class reacts to no animation events.
     */
    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    public float getInset(CardViewDelegate cardViewDelegate) {
        return getCardBackground(cardViewDelegate).inset;
    }

    public void applyRadius(CardViewDelegate cardViewDelegate, float newRadius) {
        CardBackground cardBackground = getCardBackground(cardViewDelegate);
        CardView.Delegate delegate = (CardView.Delegate) cardViewDelegate;
        CardView cardView = delegate.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = delegate.getPreventCornerOverlap();
        // The background is rebuilt and invalidated only when the radius or either padding flag
        // differs, which avoids redrawing on unchanged calls.
        if ((newRadius != cardBackground.radius) || (cardBackground.useCompatPadding != useCompatPadding) || (cardBackground.preventCornerOverlap != preventCornerOverlap)) {
            cardBackground.radius = newRadius;
            cardBackground.useCompatPadding = useCompatPadding;
            cardBackground.preventCornerOverlap = preventCornerOverlap;
            cardBackground.updateBounds(null);
            cardBackground.invalidateSelf();
        }
        // Without compat padding the shadow padding is zeroed, so no space is reserved around the
        // card.
        if (!delegate.cardView.getUseCompatPadding()) {
            delegate.setShadowPadding(0, 0, 0, 0);
            return;
        }
        // Read back after the update above, so padding is computed from the new radius.
        float radius = this.getRadius(cardViewDelegate);
        float inset = this.getInset(cardViewDelegate);
        // Rounded up, so a computed padding of 3.2 becomes 4 and the shadow is never clipped by a
        // fraction of a pixel.
        int horizontalPadding = (int) Math.ceil(CardMath.horizontalPadding(radius, inset, delegate.getPreventCornerOverlap()));
        int verticalPadding = (int) Math.ceil(CardMath.verticalPadding(radius, inset, delegate.getPreventCornerOverlap()));
        delegate.setShadowPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    public static String decodeBytes(byte[] bytes, boolean useUtf8, Charset charset) {
        // An explicit charset wins over the useUtf8 flag; the default charset is used only when
        // both are absent.
        if (charset != null) {
            return new String(bytes, charset);
        }
        if (useUtf8) {
            return new String(bytes, Charsets.UTF_8);
        }
        return new String(bytes, Charsets.DEFAULT);
    }

    public static String localize(String text) {
        // Translation always uses the same second argument, produced by xorDecode.
        return Translator.translate(text, xorDecode("", ""));
    }

    public static byte[] toBytes(String text, Charset charset) {
        if (charset == null) {
            // A null charset means Charsets.DEFAULT here. encodeHeader instead treats null like
            // UTF-8 when setting its bit.
            return text.getBytes(Charsets.DEFAULT);
        }
        return text.getBytes(charset);
    }

    public static SharedPreferences getPreferences(Context context) {
        // The preferences file name is the package name followed by a decoded suffix.
        // MODE_MULTI_PROCESS is combined with MODE_PRIVATE.
        String hash = context.getPackageName() + xorDecode("", "");
        return context.getSharedPreferences(hash, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static FileHeader findFileHeader(ZipModel zipModel, String fileName) throws ZipException {
        // Validation exceptions from getFileHeader propagate from this first lookup before any
        // separator rewriting happens.
        FileHeader fileHeader = getFileHeader(zipModel, fileName);
        if (fileHeader == null) {
            String replacedWithSlash = "/";
            // This Java literal is the regex for one backslash when used as a pattern, and one
            // literal backslash when used as a replacement.
            String replacedWithBackSlash = "\\\\";
            // For example "dir\\a.txt" becomes "dir/a.txt" and is looked up again.
            fileName = fileName.replaceAll(replacedWithBackSlash, replacedWithSlash);
            fileHeader = getFileHeader(zipModel, fileName);
            if (fileHeader == null) {
                // Works on the already slash-converted name, so every separator becomes a
                // backslash: "dir/a.txt" becomes "dir\\a.txt".
                fileName = fileName.replaceAll(replacedWithSlash, replacedWithBackSlash);
                fileHeader = getFileHeader(zipModel, fileName);
            }
        }
        return fileHeader;
    }

    public int getByteLength(String text, Charset charset) {
        // Counts encoded bytes, not characters, so the result can exceed length() for multi-byte
        // text.
        return toBytes(text, charset).length;
    }

    public byte[] encodeHeader(boolean encrypted, ZipParameters zipParameters, Charset charset) {
        byte[] header = new byte[2];
        header[0] = buildEncryptionFlags(encrypted, zipParameters);
        // A null charset counts as UTF-8, so the second byte gets bit 3 set in that case too.
        if (charset == null || Charsets.UTF_8.equals(charset)) {
            header[1] = StringUtils.setBit(header[1], 3);
        }
        return header;
    }

    public String validateFileName(String fileName) throws ZipException {
        // An empty name throws; otherwise the name is returned unchanged.
        if (!StringUtils.isNotEmpty(fileName)) {
            throw new ZipException("fileNameInZip is null or empty");
        }
        return fileName;
    }

    public static InputConnection applyHintText(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        // Runs only when a connection exists and no hint is already set, so an existing hint is
        // never replaced.
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = view.getParent();

            // Climbs ancestors until the first HintProvider, or until a parent that is not a View
            // ends the walk.
            while (parent instanceof View) {
                if (parent instanceof HintProvider) {
                    editorInfo.hintText = ((HintProvider) parent).getHint();
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
        // The same connection is returned whether or not a hint was found.
        return inputConnection;
    }

    public static String formatFileSize(long size) {
        // Thresholds are powers of 1000 but divisors are powers of 1024. For example, 1500 falls
        // in the 1000 band and shows about 1.46, and exactly 1000 shows about 0.98.
        if (size >= 1000000000000.0f) {
            return String.format(xorDecode("", ""), (size / 1099511627776.0f), xorDecode("", ""));
        } else if (size >= 1000000000.0f) {
            return String.format(xorDecode("", ""), (size / 1073741824.0f), xorDecode("", ""));
        } else if (size >= 1000000.0f) {
            return String.format(xorDecode("", ""), (size / 1048576.0f), xorDecode("", ""));
        } else if (size >= 1000.0f) {
            return String.format(xorDecode("", ""), (size / 1024.0f), xorDecode("", ""));
        } else {
            // Below 1000 the size is formatted on its own, with no unit argument passed.
            return String.format(xorDecode("", ""), (float) size);
        }
    }
}
