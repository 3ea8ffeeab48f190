/*
 * Builds a binary template byte by byte: an 8-byte prefix, a table of block offsets, and one block
 * for the layout header and one per field, each block a chain of length-prefixed segments closed
 * by a 4-byte zero segment. The first test parses it, checks the layout, fields and criteria, and
 * compares the regenerated template with the bytes after the prefix. The other tests store the
 * same template for a three-record data file and edit the records through the built model.
 */
package com.ibm.fmi.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A binary template built from segments (copy member; a layout CUSTREC with CUST-ID, AN 8 with
 * attributes and a heading, and BALANCE, PD 4 with 2 decimals; identification criteria on the
 * layout) parses into the template model and writes back the same bytes, and a data set of three
 * records read through it shows and takes field values; in a KSDS, records sharing a key are
 * marked and block the save.
 */
public class BinaryTemplateTest {

	private static final String CP = "IBM-037";

	@TempDir
	File dir;

	/** The host data set handle: it gives the host code page. */
	private static class HostResource extends ZOSResourceImpl {
		HostResource(String dataSetName) {
			super(dataSetName, null);
		}
	}

	/**
	 * Frames one segment: a 2-byte length that counts the 4-byte header too, a 2-byte type, then
	 * the bodies back to back; seg(0x10, seven name bytes) is 11 bytes long and starts with the
	 * length 11.
	 */
	private static byte[] seg(int type, byte[]... bodies) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] b : bodies)
			body.write(b);
		return ByteBuffer.allocate(4 + body.size()).putShort((short) (4 + body.size())).putShort((short) type)
				.put(body.toByteArray()).array();
	}

	private static byte[] text(String s) throws Exception {
		return ByteBuffer.allocate(2 + s.length()).putShort((short) s.length()).put(s.getBytes(CP)).array();
	}

	/** A field's block: its descriptor, its segments and the closing null segment. */
	private static byte[] field(int symbol, int parent, int child, int sibling, int start, int length, int level,
			int scale, String type, String name, byte[]... associated) throws Exception {
		// The length stored in the descriptor covers the whole block: 4 for the closing null
		// segment, 72 for the descriptor segment (4-byte header plus 68-byte body), the name and
		// every associated segment; for BALANCE that is 4 + 72 + 7 = 83, the size of the array
		// returned.
		int blockLen = 4 + 72 + name.length();
		for (byte[] a : associated)
			blockLen += a.length;
		// The body is a fixed 68 bytes: symbol, block length, parent, child and sibling symbols,
		// start and length at offsets 28 and 32, level and scale at 52 and 54, type at 58 and name
		// length at 64; the type must be two characters or every later field moves.
		ByteBuffer b = ByteBuffer.allocate(68);
		b.putInt(symbol).putShort((short) blockLen).putShort((short) 0).putInt(parent).putInt(child).putInt(sibling);
		b.putInt(0).putInt(0).putInt(start).putInt(length).putInt(0).putInt(0).putInt(0).putInt(0);
		b.putShort((short) level).putShort((short) scale).putShort((short) 0).put(type.getBytes(CP));
		b.put(new byte[4]).putShort((short) name.length()).putShort((short) 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(seg(0x11, b.array(), name.getBytes(CP)));
		for (byte[] a : associated)
			out.write(a);
		out.write(new byte[4]);
		return out.toByteArray();
	}

	private static byte[] template() throws Exception {
		byte[] attributes = seg(0x17, ByteBuffer.allocate(42).putShort(14, (short) 2).putInt(16, 3).put(22, (byte) 0xC1)
				.put(40, "AN".getBytes(CP)).array());
		// Blocks in table order: the layout header, whose null segment follows at once, then
		// CUSTREC, CUST-ID and BALANCE, linked as parent and children through symbols 2, 3 and 4;
		// the criteria name CUST-ID by its absolute symbol 3.
		byte[][] blocks = { concat(seg(0x10, "CUSTREC".getBytes(CP)), new byte[4]),
				field(2, 0, 3, 0, 0, 12, 1, 0, "  ", "CUSTREC", seg(0x16, text("#3 = 'A'"))),
				field(3, 2, 0, 4, 0, 8, 5, 0, "AN", "CUST-ID", attributes, seg(0x1E, text("Customer"))),
				field(4, 2, 0, 0, 8, 4, 5, 2, "PD", "BALANCE") };
		// Offsets count from the start of the table, which itself takes 4 + 4 × 4 = 20 bytes, so
		// the first block is at 20; after the loop the offset is the size of the table plus all
		// blocks.
		ByteBuffer table = ByteBuffer.allocate(4 + 4 * blocks.length).putInt(blocks.length);
		int offset = table.capacity();
		for (byte[] block : blocks) {
			table.putInt(offset);
			offset += block.length;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The prefix holds zero and the length of everything after it; it is the only part missing
		// from the regenerated template.
		out.write(ByteBuffer.allocate(8).putInt(0).putInt(offset).array());
		out.write(table.array());
		for (byte[] block : blocks)
			out.write(block);
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void templateParsesIntoLayoutsAndWritesBackTheSameBytes() throws Exception {
		byte[] bytes = template();
		File file = new File(dir, "CUSTREC.tmpl");
		Files.write(file.toPath(), bytes);
		FMTemplate t = TemplattedDataBuilder.buildFMTemplateModel(file.getPath(), null);
		t.setZOSResource(new HostResource("USER.TEMPLIB"));

		TemplateLayout layout = t.getLayout(0);
		assertEquals(1, t.getLayouts().size());
		assertEquals("CUSTREC", layout.getName());
		assertEquals(List.of("CUSTREC", "CUST-ID", "BALANCE"), layout.getFieldNames());
		// Index 0 of the layout's fields is the layout-level CUSTREC, so CUST-ID is 1 and BALANCE
		// 2.
		TemplateField id = layout.getField(1), balance = layout.getField(2);
		assertEquals("Customer", id.getHeader());
		assertEquals("AN", id.getPattern());
		assertEquals(Character.valueOf('A'), id.getStartChar());
		assertEquals("PD", balance.getType());
		assertEquals(9, balance.getStart());
		// Criteria are shown with the reference inside the layout: absolute symbols start at 2, so
		// symbol 3 becomes 3 - 2 + 1 = 2, and criteriaToDisplay maps '#3' the same way.
		assertEquals("#2 = 'A'", t.getIdentificationCriteria(0));
		assertEquals("'A' = #2", t.criteriaToDisplay(layout, "'A' = #3")); //$NON-NLS-1$ //$NON-NLS-2$


		// Every segment, the table and each block length must come back byte for byte.
		assertArrayEquals(Arrays.copyOfRange(bytes, 8, bytes.length), t.generateTemplateRecord());
	}

	/** Three customer records read through the template, in a data set of the given kind. */
	private TemplattedData readCustomers(FMIEditSessionProperties props) throws Exception {
		File data = new File(dir, "USER.CUST.dat");
		Files.write(new File(FMIClientUtilities.getLocalTemplateName(data.getPath())).toPath(), template());
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		int[] balances = { 0x0012345C, 0x0000750D, 0x0000001C };
		for (int i = 0; i < balances.length; i++) {
			// Each record is a 32-byte header, whose first byte holds the record number 1 to 3,
			// and 12 data bytes: the 8-character id and the 4-byte packed balance, matching the
			// layout length and setMaxRECL(12).
			ByteBuffer header = ByteBuffer.allocate(32);
			header.put(new byte[16]).putInt(0).putInt(2).putInt(0).putInt(12);
			header.put(i, (byte) (i + 1));
			records.write(header.array());
			records.write(("CUST000" + (i + 1)).getBytes(CP));
			records.write(ByteBuffer.allocate(4).putInt(balances[i]).array());
		}
		Files.write(data.toPath(), records.toByteArray());
		props.setMaxRECL(12);
		props.setNumRecords(3);
		return TemplattedDataBuilder.buildModel(data.getPath(), null, props, new HostResource("USER.CUST"));
	}

	private static Field field(Record record, String name) {
		for (Field f : record.getDisplayFields())
			if (f.getName().equals(name))
				return f;
		return null;
	}

	@Test
	public void recordsShowFieldValuesAndTakeChangedValues() throws Exception {
		TemplattedData model = readCustomers(new FMIEditSessionProperties());
		assertEquals(3, model.numDisplayLines());
		Record second = (Record) model.getDisplayLineIterator().getResource(1);
		Field balance = field(second, "BALANCE");
		// With the field's two decimals, the second record's 0x0000750D is shown as -7.50.
		assertEquals("-7.50", balance.getAsciiStr());

		// 12.5 is stored with two decimals as the packed bytes 00 01 25 0C at data offsets 8 to
		// 11, where BALANCE lies.
		balance.setASCIIStr("12.5", true);
		assertArrayEquals(new byte[] { 0, 0x01, 0x25, 0x0C }, Arrays.copyOfRange(second.getRecordEbcdic(), 8, 12));
		assertTrue(second.getHeader().isModified());
	}

	@Test
	public void duplicateKeysAreMarkedAndBlockTheSave() throws Exception {
		FMIEditSessionProperties props = new FMIEditSessionProperties();
		props.setKeyLen(8);
		props.setKeyOffset(1);
		TemplattedData model = readCustomers(props);
		Record first = (Record) model.getDisplayLineIterator().getResource(0);
		Record third = (Record) model.getDisplayLineIterator().getResource(2);

		// CUST-ID is found by its heading Customer; giving the third record the first one's id
		// marks both records as duplicates, not only the edited one.
		field(third, "Customer").setASCIIStr("CUST0001", true);
		assertTrue(first.containsDuplicateKey() && third.containsDuplicateKey());
		assertEquals(Messages.getString("TemplattedData.Error.DupeKeys"), //$NON-NLS-1$
				assertThrows(FMIModelException.class, () -> model.saveToFM(null)).getMessage());

		// A unique id clears the marks on both records, so the check is redone after each change.
		field(third, "Customer").setASCIIStr("CUST0009", true);
		assertFalse(first.containsDuplicateKey() || third.containsDuplicateKey());
	}
}
