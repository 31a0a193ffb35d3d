/*
 * Tests the zip extra-field classes in three ways: a round trip through the JDK zip streams,
 * keeping an unknown field as raw bytes, and rejecting malformed or corrupted data with exact
 * messages. Each input follows the layout of a little-endian header id, a little-endian data
 * length, then the data. Inputs are built by hand or through ExtraFieldUtils, and each test checks
 * what parsing returns or throws.
 */
package org.zenvador.zip.extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ExtraFieldsTest {

	@Test
	public void fieldsRoundTripThroughZip() throws Exception {
		PermissionsExtraField perms = new PermissionsExtraField();
		perms.setDirectory(true);
		perms.setMode(0755);
		ExtendedZipEntry entry = new ExtendedZipEntry();
		entry.setExtraFields(new ZipExtraField[] {new JarMarkerField(), perms});

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			ZipEntry zipEntry = new ZipEntry("bin/");
			zipEntry.setExtra(entry.getExtra());
			out.putNextEntry(zipEntry);
		}
		ZipEntry read;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			read = in.getNextEntry();
		}
		ExtendedZipEntry back = new ExtendedZipEntry();
		// ZipInputStream reads entries from their local file headers, so this parses the
		// local-data form that getExtra wrote.
		back.setExtra(read.getExtra());

		ZipExtraField[] fields = back.getExtraFields();
		assertEquals(2, fields.length);
		assertTrue(fields[0] instanceof JarMarkerField);
		PermissionsExtraField p = (PermissionsExtraField) fields[1];
		// The literal is octal: after setDirectory(true), the getter reports 0755 with the
		// directory type bits 040000 added.
		assertEquals(040755, p.getMode());
		assertTrue(p.isDirectory());
		assertArrayEquals(entry.getExtraBytes(), back.getExtraBytes());
	}

	@Test
	public void unknownHeaderIdKeptAsRawBytes() throws Exception {
		// The header id 0x1234 in little-endian order, then a length of 3, then the three data
		// bytes.
		byte[] extra = {0x34, 0x12, 3, 0, 7, 8, 9};
		ZipExtraField[] fields = ExtraFieldUtils.parse(extra);

		assertEquals(1, fields.length);
		assertTrue(fields[0] instanceof RawExtraField);
		assertEquals(0x1234, fields[0].getHeaderId().getValue());
		assertArrayEquals(new byte[] {7, 8, 9}, fields[0].getLocalFileDataData());
		// Merging back must reproduce the input byte for byte, with the id and length included.
		assertArrayEquals(extra, ExtraFieldUtils.mergeCentralDirectoryData(fields));
	}

	@Test
	public void jarMarkerWithDataRejected() {
		// The header id 0xCAFE, written as bytes FE CA, declares one data byte, which the jar
		// marker refuses.
		assertRejected(new byte[] {(byte) 0xFE, (byte) 0xCA, 1, 0, 0}, "JarMarker doesn't expect any data");
	}

	@Test
	public void fieldRunningPastTheEndRejected() {
		// The field declares nine data bytes, but only two follow, so it runs past the end of the
		// array.
		assertRejected(new byte[] {0x34, 0x12, 9, 0, 7, 8}, "data starting at 0 is in unknown format");
	}

	@Test
	public void permissionsWithBadCrcRejected() {
		PermissionsExtraField perms = new PermissionsExtraField();
		perms.setMode(0644);
		byte[] extra = ExtraFieldUtils.mergeLocalFileDataData(new ZipExtraField[] {perms});
		// Flipping the lowest bit of the last byte must be reported as a CRC mismatch. It arrives
		// unchecked because this test method declares no checked exception.
		extra[extra.length - 1] ^= 1;
		try {
			new ExtendedZipEntry().setExtra(extra);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("bad CRC checksum"));
		}
	}

	private static void assertRejected(byte[] extra, String message) {
		try {
			ExtraFieldUtils.parse(extra);
			fail();
		} catch (ZipException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
