package org.zenvador.zip.extra;

import java.util.Vector;
import java.util.zip.ZipEntry;

/**
 * A version of java.util.zip.ZipEntry that keeps its extra data as a list of
 * ZipExtraField objects.
 * <p>
 * Extra data passed to setExtra() is parsed into extra fields; a
 * RuntimeException is thrown if it cannot be parsed. Changing the extra
 * fields updates the extra data of the underlying ZipEntry.
 *
 * @see org.zenvador.zip.extra.ZipExtraField
 */
public class ExtendedZipEntry extends ZipEntry implements Cloneable {

	/**
	 * The compression method of this entry.
	 */
	private int compressionMethod = ZipEntry.STORED;

	/**
	 * The internal file attributes
	 */
	private int internalAttributes = 0;

	/**
	 * The external file attributes
	 */
	private long externalAttributes = 0L;

	/**
	 * These are the "extra fields".
	 */
	private Vector extraFields = null;

	/**
	 * This is the name of the zip entry, used instead of the one in
	 * java.util.zip.ZipEntry when set.
	 */
	private String name = null;

	/**
	 * Creates a new zip entry.
	 */
	protected ExtendedZipEntry() {
		// ZipEntry rejects a null name. Once setName is called, the name field overrides this "".
		super("");
	}

	/**
	 * Gets the compression method.
	 *
	 */
	public int getCompressionMethod() {
		return compressionMethod;
	}

	/**
	 * Sets the compression method.
	 */
	public void setCompressionMethod(int method) {
		this.compressionMethod = method;
	}

	/**
	 * Sets the external file attributes.
	 */
	public void setExternalAttributes(long attr) {
		this.externalAttributes = attr;
	}

	/**
	 * Sets the filename.
	 */
	protected void setName(String newName) {
		this.name = newName;
	}

	/**
	 * Sets the extra fields.
	 */
	public void setExtraFields(ZipExtraField[] fields) {
		// A null array throws NullPointerException. Replaces all fields, then rebuilds the
		// ZipEntry extra bytes.
		extraFields = new Vector();
		for (int i = 0; i < fields.length; i++) {
			extraFields.addElement(fields[i]);
		}
		updateExtra();
	}

	/**
	 * Retrieves the external file attributes.
	 *
	 */
	public long getExternalAttributes() {
		return externalAttributes;
	}

	/**
	 * Sets the internal file attributes.
	 */
	protected void setInternalAttributes(int attr) {
		this.internalAttributes = attr;
	}

	/**
	 * Retrieves the internal file attributes.
	 *
	 */
	public int getInternalAttributes() {
		return internalAttributes;
	}

	/**
	 * Creates a copy of this extended zip entry.
	 *
	 */
	@Override
	public Object clone() {
		// super.clone copies name and attributes. The extra fields are rebuilt so the copy's
		// ZipEntry extra matches. The field objects are shared, not cloned.
		ExtendedZipEntry result = (ExtendedZipEntry) super.clone();
		result.extraFields = (extraFields != null) ? (Vector) extraFields
				.clone() : null;
		result.setCompressionMethod(this.getCompressionMethod());
		result.setExternalAttributes(this.getExternalAttributes());
		result.setExtraFields(this.getExtraFields());
		return result;
	}

	/**
	 * Retrieves a copy of all extra fields as an array of ZipExtraField
	 * objects.
	 *
	 */
	public ZipExtraField[] getExtraFields() {

		// Returns a new array on each call, but the field objects inside it are shared.
		ZipExtraField[] result = null;
		if (extraFields == null) {
			result = new ZipExtraField[0];
		} else {
			result = new ZipExtraField[extraFields.size()];
			extraFields.copyInto(result);
		}
		return result;
	}

	/**
	 * Updates the extra data from the extra fields.
	 */
	protected void updateExtra() {
		// Calls super.setExtra directly, because the override here would parse the merged bytes
		// back into fields. ZipEntry rejects extra data over 0xFFFF bytes.
		super.setExtra(ExtraFieldUtils.mergeLocalFileDataData(getExtraFields()));
	}

	/**
	 * Entries are only equal to themselves.
	 *
	 */
	@Override
	public boolean equals(Object o) {
		// Equality is by identity. hashCode by name stays consistent, since equal entries are the
		// same object.
		return this == o;
	}

	/**
	 * Retrieves the raw composite byte array of all extra-data headers, suitable for
	 * writing to the centraldirectory.
	 *
	 */
	public byte[] getExtraBytes() {
		// Central directory form; updateExtra stores the local form in ZipEntry.
		return ExtraFieldUtils.mergeCentralDirectoryData(getExtraFields());
	}

	/**
	 * Returns the name set on this entry, or the ZipEntry name if none is set.
	 *
	 */
	@Override
	public String getName() {
		return (name == null) ? super.getName() : name;
	}

	/**
	 * Returns a hash code value based on the name.
	 *
	 */
	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * Returns the directory flag.
	 *
	 */
	@Override
	public boolean isDirectory() {
		// Decided only by a trailing slash in getName, regardless of any extra fields.
		return getName().endsWith("/");
	}

	/**
	 * Splits the extra data into multiple ZipExtraFields.
	 */
	@Override
	public void setExtra(byte[] data) {
		try {
			setExtraFields(ExtraFieldUtils.parse(data));
		} catch (Exception e) {
			// Parse failures surface as a RuntimeException carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
	}
}
