package org.zenvador.zip.extra;

import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * Keeps field bytes unchanged. Central directory data falls back to local data when not set.
 */
public class RawExtraField implements ZipExtraField {

	private ZipShort headerId;

	private byte[] localData;

	private byte[] centralData;


	/**
	 * The Header-ID.
	 *
	 */
	@Override
	public ZipShort getHeaderId() {
		return headerId;
	}

	/**
	 * Set the header id.
	 */
	public void setHeaderId(ZipShort headerId) {
		this.headerId = headerId;
	}

	/**
	 * Set the extra field data in the local file data - without Header-ID or
	 * length specifier.
	 */
	public void setLocalFileData(byte[] data) {
		// Stores the array itself, so later changes by the caller show through.
		localData = data;
	}

	/**
	 * Parse local file data and set it.
	 */
	@Override
	public void parseFromLocalFileData(byte[] data, int offset, int length) {
		// Copies the range so the field does not share the caller's buffer.
		byte[] tmp = new byte[length];
		System.arraycopy(data, offset, tmp, 0, length);
		setLocalFileData(tmp);
	}

	/**
	 * Length of the extra field in the local file data - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public ZipShort getLocalFileDataLength() {
		// localData must be set before this call, or it throws NullPointerException.
		return new ZipShort(localData.length);
	}

	/**
	 * Length of the extra field in the central directory - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public ZipShort getCentralDirectoryLength() {
		return centralData != null ? new ZipShort(centralData.length)
				: getLocalFileDataLength();
	}

	/**
	 * The actual data to put into local file data - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public byte[] getLocalFileDataData() {
		return localData;
	}

	/**
	 * The actual data to put into central directory - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public byte[] getCentralDirectoryData() {
		return centralData != null ? centralData : getLocalFileDataData();
	}

}
