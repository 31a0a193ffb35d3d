package org.zenvador.zip.extra;

import java.util.zip.CRC32;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.UnixStat;
import org.apache.commons.compress.archivers.zip.ZipLong;
import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * Extra field holding the file mode, owner ids and symbolic link target,
 * prefixed by a CRC of its data.
 */
public class PermissionsExtraField implements Cloneable, ZipExtraField {

	private static final ZipShort HEADER_ID = new ZipShort(0x756E);

	// file permissions
	private int mode = 0;

	// owner user id
	private int uid = 0;

	// owner group id
	private int gid = 0;

	// symbolic link target
	private String linkTarget = "";

	private boolean directory = false;

	private CRC32 crc = new CRC32();

	/**
	 * The Header-ID.
	 *
	 */
	@Override
	public ZipShort getHeaderId() {
		return HEADER_ID;
	}

	/**
	 * Set the file permissions.
	 */
	public void setMode(int mode) {
		this.mode = withTypeBits(mode);
	}

	/**
	 * Indicate whether this entry is a directory.
	 */
	public void setDirectory(boolean dir) {
		this.directory = dir;
		this.mode = withTypeBits(this.mode);
	}

	/**
	 * Parse extra field data and set it.
	 */
	@Override
	public void parseFromLocalFileData(byte[] data, int offset, int length)
			throws ZipException {
		// Needs at least 14 bytes: CRC 4, mode 2, link length 4, uid 2, gid 2.
		if (length < 14 || offset < 0 || length > data.length - offset) {
			throw new ZipException("bad extra field length " + length);
		}
		long givenChecksum = ZipLong.getValue(data, offset);
		// The CRC covers everything after its own 4 bytes.
		byte[] tmp = new byte[length - 4];
		System.arraycopy(data, offset + 4, tmp, 0, length - 4);

		// reset is required because crc is reused across calls. Without it the checksum would
		// include earlier data.
		crc.reset();
		crc.update(tmp);
		long realChecksum = crc.getValue();
		if (givenChecksum != realChecksum) {
			throw new ZipException("bad CRC checksum "
					+ Long.toHexString(givenChecksum) + " instead of "
					+ Long.toHexString(realChecksum));
		}

		int newMode = ZipShort.getValue(tmp, 0);
		long rawLinkLength = ZipLong.getValue(tmp, 2);
		// The link must fit after the 10 fixed bytes. With length 17, tmp holds 13 bytes, so the
		// link can be at most 3.
		if (rawLinkLength < 0 || rawLinkLength > tmp.length - 10) {
			throw new ZipException("bad symbolic link length " + rawLinkLength);
		}
		int linkLength = (int) rawLinkLength;
		byte[] linkArray = new byte[linkLength];
		uid = ZipShort.getValue(tmp, 6);
		gid = ZipShort.getValue(tmp, 8);
		if (linkLength == 0) {
			linkTarget = "";
		} else {
			System.arraycopy(tmp, 10, linkArray, 0, linkLength);
			linkTarget = (new String(linkArray));
		}

		// linkTarget is already set at this point, and setDirectory runs first, so the type bits
		// setMode computes reflect both the parsed link and the parsed directory flag.
		setDirectory((newMode & UnixStat.DIR_FLAG) != 0);
		setMode(newMode);
	}

	/**
	 * Keeps the permission bits 07777 and replaces the type bits. A symlink takes priority over a
	 * directory, and anything else is a regular file. A directory with 0755 gives 040755.
	 */
	protected int withTypeBits(int mode) {
		int perm = mode & UnixStat.PERM_MASK;
		int type = UnixStat.FILE_FLAG;
		if (isSymbolicLink()) {
			type = UnixStat.LINK_FLAG;
		} else if (isDirectory()) {
			type = UnixStat.DIR_FLAG;
		}
		return perm | type;
	}

	/**
	 * Length of the extra field in byteform.
	 *
	 */
	@Override
	public ZipShort getLocalFileDataLength() {
		// 14 fixed bytes plus the link bytes in the default charset, the same encoding parse
		// decodes with.
		return new ZipShort(4 + 2 + 4 + 2 + 2 + getLinkTarget().getBytes().length);
	}

	/**
	 * Length of the extra field in byteform.
	 *
	 */
	@Override
	public ZipShort getCentralDirectoryLength() {
		return getLocalFileDataLength();
	}

	/**
	 * The actual data to put into local file data - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public byte[] getLocalFileDataData() {
		byte[] data = new byte[getLocalFileDataLength().getValue() - 4];

		// CRC will go here later
		System.arraycopy(ZipShort.getBytes(getMode()), 0, data, 0, 2);
		// The length field counts encoded bytes, not chars.
		byte[] linkArray = getLinkTarget().getBytes();
		System.arraycopy(ZipLong.getBytes(linkArray.length), 0, data, 2, 4);
		System.arraycopy(ZipShort.getBytes(getUid()), 0, data, 6, 2);
		System.arraycopy(ZipShort.getBytes(getGid()), 0, data, 8, 2);
		System.arraycopy(linkArray, 0, data, 10, linkArray.length);

		crc.reset();
		crc.update(data);
		long dataChecksum = crc.getValue();

		// The CRC is prepended last because it covers the bytes written above.
		byte[] result = new byte[data.length + 4];
		System.arraycopy(ZipLong.getBytes(dataChecksum), 0, result, 0, 4);
		System.arraycopy(data, 0, result, 4, data.length);
		return result;
	}

	/**
	 * The actual data to put into central directory - without Header-ID or
	 * length specifier.
	 *
	 */
	@Override
	public byte[] getCentralDirectoryData() {
		return getLocalFileDataData();
	}

	public int getUid() {
		return uid;
	}

	public int getGid() {
		return gid;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public boolean isSymbolicLink() {
		return getLinkTarget().length() != 0;
	}

	public int getMode() {
		return mode;
	}

	public boolean isDirectory() {
		return directory && !isSymbolicLink();
	}
}
