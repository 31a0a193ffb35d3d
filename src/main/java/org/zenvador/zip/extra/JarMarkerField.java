package org.zenvador.zip.extra;

import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * An extra field indicating that a ZIP archive is a Java archive.
 */
public final class JarMarkerField implements ZipExtraField {
  /**
   * Header ID.
   */
  private static final ZipShort HEADER_ID = new ZipShort(0xCAFE);

  /**
   * Data length.
   */
  private static final ZipShort ZERO_LENGTH = new ZipShort(0);

  /**
   * An empty byte array.
   */
  private static final byte[] EMPTY_DATA = new byte[0];

  /**
   * Shared instance of this class.
   */
  private static final JarMarkerField INSTANCE = new JarMarkerField();

  /**
   * The Header-ID.
   *
   * @return The Header-ID.
   */
  @Override
  public ZipShort getHeaderId() {
    return HEADER_ID;
  }

  /**
   * Does not actually do anything.
   *
   * @param buffer Unused.
   * @param offset Unused.
   * @param length Unused.
   * @throws ZipException if length is not 0.
   */
  @Override
  public void parseFromLocalFileData(byte[] buffer, int offset, int length)
      throws ZipException {
    // The marker carries no payload, so any length other than 0 is rejected.
    if (length != 0) {
      throw new ZipException("JarMarker doesn't expect any data");
    }
  }

  /**
   * Length of the complete extra field in the local file data.
   *
   * @return Length of the complete extra field in the local file data.
   */
  @Override
  public ZipShort getLocalFileDataLength() {
    // Both lengths are 0, so only the header ID and length specifier are written.
    return ZERO_LENGTH;
  }

  /**
   * Length of the complete extra field in the central directory.
   *
   * @return Length of the complete extra field in the central directory.
   */
  @Override
  public ZipShort getCentralDirectoryLength() {
    return ZERO_LENGTH;
  }

  /**
   * The actual data to put into local file data - without Header-ID or
   * length specifier.
   *
   * @return The actual data to put into local file data.
   */
  @Override
  public byte[] getLocalFileDataData() {
    return EMPTY_DATA;
  }

  /**
   * The actual data to put into central directory - without Header-ID or
   * length specifier.
   *
   * @return The actual data to put into central directory.
   */
  @Override
  public byte[] getCentralDirectoryData() {
    return EMPTY_DATA;
  }
}
