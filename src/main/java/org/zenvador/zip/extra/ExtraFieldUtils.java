/*
 * Converts between a ZIP entry's extra bytes and ZipExtraField objects. parse walks the bytes
 * block by block, each block being a 4-byte header (id, length) plus its data. It rejects input
 * that does not end exactly on a block boundary. The merge methods do the reverse for either the
 * local or the central form: they size one buffer from the declared lengths, then copy id, length
 * and data for each field in array order.
 */
package org.zenvador.zip.extra;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * Splits extra data into ZipExtraField objects and merges them back, each field
 * as Header-ID (2 bytes), length (2 bytes) and data, little-endian.
 */
public class ExtraFieldUtils {

	private static final int WORD = 4;

	/**
	 * Splits the extra data into fields: the known header ids give their field
	 * classes, any other id a RawExtraField keeping the bytes.
	 */
	public static ZipExtraField[] parse(byte[] data) throws ZipException {
		// Empty data never enters the loop and gives an empty array.
		List<ZipExtraField> fields = new ArrayList<ZipExtraField>();
		int start = 0;
		// Loops while a full 4-byte header fits. Example: with 10 bytes holding a length-2 block
		// at 0, the next header is read at 6, and a zero-length block there ends exactly at 10.
		while (start <= data.length - WORD) {
			int headerId = ZipShort.getValue(data, start);
			int length = ZipShort.getValue(data, start + 2);
			// A declared length that runs past the end fails at once rather than reading beyond
			// the array.
			if (start + WORD + length > data.length) {
				throw new ZipException("data starting at " + start + " is in unknown format");
			}
			ZipExtraField field;
			if (headerId == 0x756E) {
				field = new PermissionsExtraField();
			} else if (headerId == 0xCAFE) {
				field = new JarMarkerField();
			} else {
				RawExtraField raw = new RawExtraField();
				raw.setHeaderId(new ZipShort(headerId));
				field = raw;
			}
			// Each field parses only its own data slice of the shared array, after the header.
			field.parseFromLocalFileData(data, start + WORD, length);
			fields.add(field);
			start += WORD + length;
		}
		// Fewer than 4 trailing bytes cannot form a header and are rejected. For example, 8 bytes
		// holding one length-2 block leave start at 6.
		if (start != data.length) {
			throw new ZipException("data starting at " + start + " is in unknown format");
		}
		return fields.toArray(new ZipExtraField[fields.size()]);
	}

	/**
	 * Merges the local file data of the fields.
	 */
	public static byte[] mergeLocalFileDataData(ZipExtraField[] fields) {
		return merge(fields, false);
	}

	/**
	 * Merges the central directory data of the fields.
	 */
	public static byte[] mergeCentralDirectoryData(ZipExtraField[] fields) {
		return merge(fields, true);
	}

	private static byte[] merge(ZipExtraField[] fields, boolean central) {
		// Four header bytes per field plus each declared length: fields of 3 and 0 bytes need 11
		// bytes. A field's declared length must equal its data array's length, because the buffer
		// is sized by one and filled from the other.
		int sum = WORD * fields.length;
		for (ZipExtraField field : fields) {
			sum += length(field, central).getValue();
		}
		byte[] result = new byte[sum];
		int start = 0;
		for (ZipExtraField field : fields) {
			byte[] data = central ? field.getCentralDirectoryData() : field.getLocalFileDataData();
			System.arraycopy(field.getHeaderId().getBytes(), 0, result, start, 2);
			System.arraycopy(length(field, central).getBytes(), 0, result, start + 2, 2);
			System.arraycopy(data, 0, result, start + WORD, data.length);
			start += WORD + data.length;
		}
		return result;
	}

	private static ZipShort length(ZipExtraField field, boolean central) {
		return central ? field.getCentralDirectoryLength() : field.getLocalFileDataLength();
	}
}
