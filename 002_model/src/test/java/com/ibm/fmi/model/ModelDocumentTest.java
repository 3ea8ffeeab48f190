/*
 * Loads the test documents, re-encoded in the host code page, through the template and edit
 * serializers and checks that saving gives back the same bytes; it then checks a field's symbol
 * lookup and value validation, and the order RecordComparator gives records.
 */
package com.ibm.fmi.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

/**
 * The template and edit documents load from host code page bytes and save back unchanged, and
 * the records find the symbols of their fields and sort in data set order.
 */
public class ModelDocumentTest {

	private static final String HOST_CP = "IBM-037";

	/** The test document as the host holds it: encoded in the host code page. */
	private static byte[] hostBytes(String name) throws Exception {
		// Reads a class-path resource as ASCII and re-encodes it in the host code page, so the
		// resources must be plain ASCII text.
		try (InputStream in = ModelDocumentTest.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII).getBytes(HOST_CP);
		}
	}

	private static EditType loadEdit() throws Exception {
		EditType edit = EditorDataSerializeUtils.load(new ByteArrayInputStream(hostBytes("edit.xml")), HOST_CP, URI.createURI("edit.tdat"));
		// The template is loaded on its own and attached to the edit model; fieldsFindTheirSymbols
		// resolves the symbol with it attached.
		edit.setTemplate(TemplateSerializeUtils.load(new ByteArrayInputStream(hostBytes("template.xml")), HOST_CP));
		return edit;
	}

	@Test
	public void templateSavesAsLoaded() throws Exception {
		byte[] document = hostBytes("template.xml");
		// Byte-for-byte equality means saving keeps the encoding and the layout of the text
		// exactly as loaded.
		assertArrayEquals(document, TemplateSerializeUtils.save(TemplateSerializeUtils.load(new ByteArrayInputStream(document), HOST_CP), HOST_CP).readAllBytes());
	}

	@Test
	public void editSavesAsLoaded() throws Exception {
		byte[] document = hostBytes("edit.xml");
		assertArrayEquals(document, EditorDataSerializeUtils.save(EditorDataSerializeUtils.load(new ByteArrayInputStream(document), HOST_CP, URI.createURI("edit.tdat")), HOST_CP).readAllBytes());
	}

	@Test
	public void fieldsFindTheirSymbols() throws Exception {
		FieldType balance = loadEdit().getRec().get(1).getSeqenceField(3);
		assertEquals("BALANCE", balance.getSymbol().getName());
		// two decimals (S9(3)V99) in three packed bytes
		assertNull(balance.isFieldValid("-999.99"));
		assertNotNull(balance.isFieldValid("1.234"));
		assertNotNull(balance.isFieldValid("1000"));
	}

	@Test
	public void recordsSortInDataSetOrder() throws Exception {
		// Sorts a copy, so the loaded model keeps its own order.
		List<RecType> records = new ArrayList<RecType>(loadEdit().getRec());
		RecType afterFirst = record(records.get(0).getToken(), 1);
		RecType top = record("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", 1);
		records.add(0, afterFirst);
		records.add(top);
		records.sort(new RecordComparator());
		// Equality with four elements requires the edit document to hold exactly two records; the
		// next two asserts tell them apart by record number.
		assertEquals(Arrays.asList(top, records.get(1), afterFirst, records.get(3)), records);
		assertEquals(1, records.get(1).getRecno());
		assertEquals(2, records.get(3).getRecno());
	}

	private static RecType record(String token, int seq) {
		RecType rec = FMNXEDITFactory.eINSTANCE.createRecType();
		rec.setToken(token);
		rec.setSeq(seq);
		return rec;
	}
}
