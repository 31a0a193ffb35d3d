package org.zenvador.zip.extra;

import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * Each implementation keeps every length equal to the byte count of the matching data array.
 * Neither counts the Header-ID or the length specifier.
 */
public interface ZipExtraField {

	/**
	 * The Header-ID.
	 *
	 */
	abstract public ZipShort getHeaderId();

	/**
	 * Parse extra field data and set it.
	 */
	public abstract void parseFromLocalFileData(byte[] data, int offset,
			int length) throws ZipException;

	/**
	 * Length of the extra field in the local file data.
	 *
	 */
	public abstract ZipShort getLocalFileDataLength();

	/**
	 * Length of the extra field in the central directory.
	 *
	 */
	public abstract ZipShort getCentralDirectoryLength();

	/**
	 * The actual data to put into local file data - without Header-ID or
	 * length specifier.
	 *
	 */
	public abstract byte[] getLocalFileDataData();

	/**
	 * The actual data to put into central directory - without Header-ID or
	 * length specifier.
	 *
	 */
	public abstract byte[] getCentralDirectoryData();
}
