package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;

import com.ibm.fmi.client.ChangeResult;
import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.SearchResult;
import com.ibm.fmi.client.operation.FMICreateNewTemplateXML;
import com.ibm.fmi.client.operation.FMICreateNewTemplateXMLSimple;
import com.ibm.fmi.client.operation.FMIFindOperation;
import com.ibm.fmi.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.fmi.client.operation.FMISaveDataset_SAVE_14_Operation;
import com.ibm.fmi.client.operation.FMIUpdate_PUTRECX_33_Operation;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;
import com.ibm.fmi.model.util.StreamUtils;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import host.standin.FileResource;
import host.standin.StandInHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * The client's jobs against the stand-in host: each test works on a fresh copy of the sample
 * catalog shipped with the stand-in (the setting fmi.host.root points at the copy).
 */
public class StandInHostTest
{
	static final String CP = "IBM-037"; //$NON-NLS-1$
	static final String CUSTREC = "USER.TEMPLIB(CUSTREC)"; //$NON-NLS-1$
	static final String ACCTREC = "USER.TEMPLIB(ACCTREC)"; //$NON-NLS-1$

	private File root;

	/** A fresh copy of the sample catalog, made the stand-in's catalog. */
	private void freshCatalog() throws Exception
	{
		root = Files.createTempDirectory("standin").toFile(); //$NON-NLS-1$
		StandInHost.copySample(root);
		System.setProperty(StandInHost.ROOT, root.getPath());
		check(new File(root, "USER.CUST.DATA").isFile(), "sample not copied to " + root); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static ZOSResourceImpl find(String dsn)
	{
		ZOSResourceIdentifier id = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		id.setSystem(StandInHost.systemName());
		id.setDataSetName(dsn);
		ZOSResourceImpl res = (ZOSResourceImpl) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(id);
		check(res != null, dsn + " not found"); //$NON-NLS-1$
		return res;
	}

	/** Opens an edit session with the template through the client; returns {session id, records}. */
	private static Object[] open(ZOSResourceImpl ds, String template) throws Exception
	{
		FMIOpenEditXMLSessionOperation op = new FMIOpenEditXMLSessionOperation(ds, ds.getMvsResource(), template, "GETREC"); //$NON-NLS-1$
		op.run(new NullProgressMonitor());
		try (InputStream in = new FileInputStream(op.getFile().getLocation().toFile()))
		{
			EditType edit = EditorDataSerializeUtils.load(in, CP, URI.createFileURI(op.getFile().getLocation().toString()));
			return new Object[] { op.getSessionID(), edit };
		}
	}

	/** Uploads the records as the editor does (count, then the records without fields) and saves. */
	private static void putAndSave(ZOSResourceImpl ds, String template, String session, RecType... recs) throws Exception
	{
		EditType upload = FMNXEDITFactory.eINSTANCE.createEditType();
		for (RecType r : recs)
		{
			RecType copy = r.copy();
			copy.getField().clear();
			upload.getRec().add(copy);
		}
		byte[] xml = StreamUtils.getBytes(EditorDataSerializeUtils.save(upload, CP));
		byte[] bytes = ByteBuffer.allocate(4 + xml.length).putInt(recs.length).put(xml).array();
		new FMIUpdate_PUTRECX_33_Operation(ds.getMvsResource(), template, session, bytes, "PUTRECX ").run(new NullProgressMonitor()); //$NON-NLS-1$
		new FMISaveDataset_SAVE_14_Operation(ds, session).run(new NullProgressMonitor());
	}

	private static String field(RecType rec, int seq)
	{
		FieldType f = rec.getSeqenceField(seq);
		return f == null ? null : f.getValue();
	}

	private static byte[] unhex(String hex)
	{
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xFF)); //$NON-NLS-1$
		return sb.toString();
	}

	/** The job: open with a template, change one record, upload it, save, find it in the data set's file. */
	public void testEditSessionSavesChangedRecord() throws Exception
	{
		freshCatalog();
		ZOSResourceImpl ds = find("USER.CUST.DATA"); //$NON-NLS-1$
		Object[] opened = open(ds, CUSTREC);
		EditType edit = (EditType) opened[1];
		check(edit.getRec().size() == 6, "records: " + edit.getRec().size()); //$NON-NLS-1$
		RecType rec = edit.getRec().get(1);
		check(rec.getRecno() == 2 && "JONES MARY".equals(field(rec, 2).trim()), "record 2: " + field(rec, 2)); //$NON-NLS-1$ //$NON-NLS-2$
		check("100002".equals(field(rec, 1)) && "-45.50".equals(field(rec, 3)) && "3".equals(field(rec, 4)), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"fields: " + field(rec, 1) + " " + field(rec, 3) + " " + field(rec, 4)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		byte[] data = unhex(rec.getHex());
		System.arraycopy(String.format("%-20s", "JONES MARIE").getBytes(CP), 0, data, 6, 20); //$NON-NLS-1$ //$NON-NLS-2$
		rec.setHex(hex(data));
		rec.setChg(true);
		putAndSave(ds, CUSTREC, (String) opened[0], rec);
		FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, ds.getMvsResource(), (String) opened[0], CUSTREC);

		byte[] file = Files.readAllBytes(new File(root, "USER.CUST.DATA").toPath()); //$NON-NLS-1$
		check(file.length == 240, "file length " + file.length); //$NON-NLS-1$
		check(Arrays.equals(data, Arrays.copyOfRange(file, 40, 80)), "record 2 in the file: " + new String(file, 40, 40, CP)); //$NON-NLS-1$
		check(new String(file, 6, 20, CP).trim().equals("SMITH JOHN"), "record 1 changed"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A window that reaches past the end ends with the last record; a larger one gives the records from its start. */
	public void testRecordWindowStaysInsideDataSet() throws Exception
	{
		freshCatalog();
		ZOSResourceImpl ds = find("USER.CUST.DATA"); //$NON-NLS-1$
		try
		{
			ds.setPersistentProperty("fmi.numRec", "4"); //$NON-NLS-1$ //$NON-NLS-2$
			ds.setPersistentProperty("fmi.startPosition", "5"); //$NON-NLS-1$ //$NON-NLS-2$
			List<RecType> recs = ((EditType) open(ds, CUSTREC)[1]).getRec();
			check(recs.size() == 2 && recs.get(0).getRecno() == 5 && recs.get(1).getRecno() == 6, "window: " + recs.size() + " from " + recs.get(0).getRecno()); //$NON-NLS-1$ //$NON-NLS-2$

			ds.setPersistentProperty("fmi.numRec", "100"); //$NON-NLS-1$ //$NON-NLS-2$
			recs = ((EditType) open(ds, null)[1]).getRec();
			check(recs.size() == 2 && recs.get(0).getRecno() == 5, "window: " + recs.size()); //$NON-NLS-1$
			check(recs.get(0).getField().isEmpty() && recs.get(0).getHex().length() == 80, "no template: " + recs.get(0).getHex()); //$NON-NLS-1$
		} finally
		{
			ds.setPersistentProperty("fmi.numRec", null); //$NON-NLS-1$
			ds.setPersistentProperty("fmi.startPosition", null); //$NON-NLS-1$
		}
	}

	/** Find moves on from its last hit and reports the records searched; change counts strings and records. */
	public void testFindAndChangeCounts() throws Exception
	{
		freshCatalog();
		ZOSResourceImpl ds = find("USER.CUST.DATA"); //$NON-NLS-1$
		String session = (String) open(ds, CUSTREC)[0];
		SearchResult hit = find(ds, session, "BROWN", true); //$NON-NLS-1$
		check(hit.matchFound() && hit.numRecsSearched() == 3 && !hit.endReached(), "first find: " + hit.numRecsSearched()); //$NON-NLS-1$
		SearchResult none = find(ds, session, "BROWN", true); //$NON-NLS-1$
		check(!none.matchFound() && none.numRecsSearched() == 3 && none.endReached(), "second find: " + none.numRecsSearched()); //$NON-NLS-1$
		check(find(ds, session, "SMITH", false).matchFound(), "find backwards"); //$NON-NLS-1$ //$NON-NLS-2$

		ChangeResult changed = FMIClientUtilities.changeRecord(ds, CUSTREC, session, "C 'ER' 'EX' ALL"); //$NON-NLS-1$
		check(changed.numStringsChanged() == 2 && changed.inRecords() == 2 && changed.recordsTraversed() == 6, //
				"change: " + changed.numStringsChanged() + " in " + changed.inRecords()); //$NON-NLS-1$ //$NON-NLS-2$
		new FMISaveDataset_SAVE_14_Operation(ds, session).run(new NullProgressMonitor());
		String text = new String(Files.readAllBytes(new File(root, "USER.CUST.DATA").toPath()), CP); //$NON-NLS-1$
		check(text.contains("BROWN PETEX") && text.contains("MILLEX ANNA") && !text.contains("PETER"), "saved: " + text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static SearchResult find(ZOSResourceImpl ds, String session, String text, boolean forward) throws Exception
	{
		FMIFindOperation op = new FMIFindOperation(ds, session, text, forward);
		op.run(new NullProgressMonitor());
		check(op.getSearchResult() != null, "no search result"); //$NON-NLS-1$
		return op.getSearchResult();
	}

	/** A KSDS is saved in key order; a duplicate key is refused. */
	public void testKsdsSaveKeepsKeyOrder() throws Exception
	{
		freshCatalog();
		ZOSResourceImpl ds = find("USER.ACCOUNT.KSDS"); //$NON-NLS-1$
		Object[] opened = open(ds, ACCTREC);
		List<RecType> recs = ((EditType) opened[1]).getRec();
		check(recs.get(0).getSeqenceField(1).isKey() && !recs.get(0).getSeqenceField(2).isKey(), "key fields"); //$NON-NLS-1$
		RecType added = recs.get(4).copy();
		byte[] data = unhex(added.getHex());
		System.arraycopy("A0000150".getBytes(CP), 0, data, 0, 8); //$NON-NLS-1$
		added.setHex(hex(data));
		added.setNew(true);
		putAndSave(ds, ACCTREC, (String) opened[0], added);
		byte[] file = Files.readAllBytes(new File(root, "USER.ACCOUNT.KSDS").toPath()); //$NON-NLS-1$
		check(file.length == 180 && new String(file, 30, 8, CP).equals("A0000150"), "key order: " + new String(file, CP)); //$NON-NLS-1$ //$NON-NLS-2$

		System.arraycopy("A0000100".getBytes(CP), 0, data, 0, 8); //$NON-NLS-1$
		added.setHex(hex(data));
		try
		{
			putAndSave(ds, ACCTREC, (String) opened[0], added);
			check(false, "duplicate key saved"); //$NON-NLS-1$
		} catch (InvocationTargetException e)
		{
			check(String.valueOf(e.getCause().getMessage()).contains("A0000100"), "refused with: " + e.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		check(Files.readAllBytes(new File(root, "USER.ACCOUNT.KSDS").toPath()).length == 180, "file changed by a refused save"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A copybook that does not compile fails the open with the compiler listing as detail. */
	public void testCompileErrorBringsListing() throws Exception
	{
		freshCatalog();
		Files.writeString(new File(root, "USER.COPYLIB/BADREC.cpy").toPath(), //$NON-NLS-1$
				"       01  BAD-RECORD.\n           05  BAD-FIELD  PIC Z(5).\n"); //$NON-NLS-1$
		ZOSResourceImpl ds = find("USER.CUST.DATA"); //$NON-NLS-1$
		try
		{
			open(ds, "USER.COPYLIB(BADREC)"); //$NON-NLS-1$
			check(false, "a bad copybook compiled"); //$NON-NLS-1$
		} catch (InvocationTargetException e)
		{
			check(e.getCause() instanceof CoreException, "failed with " + e.getCause()); //$NON-NLS-1$
			IStatus status = ((CoreException) e.getCause()).getStatus();
			check(status.getMessage().contains("FMNBE046") && status.getChildren().length == 1, "status: " + status); //$NON-NLS-1$ //$NON-NLS-2$
			String listing = status.getChildren()[0].getMessage();
			check(listing.contains("Z(5)") && listing.contains("1 error"), "listing: " + listing); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/** A template compiled from a copybook, and one uploaded, are saved as template members. */
	public void testTemplatesFromCopybookAndUpload() throws Exception
	{
		freshCatalog();
		ZOSPartitionedDataSetImpl templates = (ZOSPartitionedDataSetImpl) find("USER.TEMPLIB"); //$NON-NLS-1$
		ZOSDataSetMemberImpl copybook = ((ZOSPartitionedDataSetImpl) find("USER.COPYLIB")).findMember("CUSTREC"); //$NON-NLS-1$ //$NON-NLS-2$
		new FMICreateNewTemplateXMLSimple(templates, "CUST2", copybook, "").run(new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
		TemplateType compiled = template("USER.TEMPLIB/CUST2"); //$NON-NLS-1$
		Symboltype balance = compiled.getLayout().get(0).getSymbol().get(3);
		check(compiled.getLayout().get(0).getSymbol().size() == 6 && balance.getName().equals("CUST-BALANCE") //$NON-NLS-1$
				&& balance.getType() == TypeType.PD && balance.getStart() == 27 && balance.getLength() == 5, "compiled: " + balance.getName()); //$NON-NLS-1$

		balance.setName("BALANCE"); //$NON-NLS-1$
		byte[] xml = StreamUtils.getBytes(TemplateSerializeUtils.save(compiled, CP));
		new FMICreateNewTemplateXML(templates, "CUST3", xml, "").run(new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
		check(template("USER.TEMPLIB/CUST3").getLayout().get(0).getSymbol().get(3).getName().equals("BALANCE"), "uploaded template not saved"); //$NON-NLS-1$ //$NON-NLS-2$
		check(((EditType) open(find("USER.CUST.DATA"), "USER.TEMPLIB(CUST3)")[1]).getRec().get(0).getField().size() == 5, "template not usable"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private TemplateType template(String member) throws Exception
	{
		File f = new File(root, member + ".tmpl"); //$NON-NLS-1$
		f = f.exists() ? f : new File(root, member);
		check(f.isFile(), member + " not written"); //$NON-NLS-1$
		return TemplateSerializeUtils.load(new java.io.ByteArrayInputStream(Files.readString(f.toPath()).getBytes(CP)), CP);
	}

	/** Copy, clone, generate, rename and delete change the catalog as asked; the VSAM information names the key. */
	public void testDataSetUtilities() throws Exception
	{
		freshCatalog();
		FileResource cust = new FileResource(find("USER.CUST.DATA")); //$NON-NLS-1$
		FMIClientUtilities.copyDataset(cust, "USER.CUST.COPY", CUSTREC); //$NON-NLS-1$
		check(Arrays.equals(Files.readAllBytes(new File(root, "USER.CUST.COPY").toPath()), Files.readAllBytes(new File(root, "USER.CUST.DATA").toPath())), "copy differs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		FMIClientUtilities.cloneDataset(cust, "USER.CUST.NEW"); //$NON-NLS-1$
		check(new File(root, "USER.CUST.NEW").length() == 0, "clone not empty"); //$NON-NLS-1$ //$NON-NLS-2$
		FMIClientUtilities.genericFMCall(cust, "USER.CUST.NEW", "GENERATE", "NLRECS=3,FILLCHAR=C'*',TEMPLATE=" + CUSTREC); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String generated = new String(Files.readAllBytes(new File(root, "USER.CUST.NEW").toPath()), CP); //$NON-NLS-1$
		check(generated.length() == 120 && generated.substring(40, 46).equals("000002") && generated.substring(73, 80).equals("*******"), "generated: " + generated); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try
		{
			FMIClientUtilities.genericFMCall(cust, "USER.CUST.NEW", "GENERATE", "RECORDS=3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check(false, "unknown keyword accepted"); //$NON-NLS-1$
		} catch (FMIClientException e)
		{
			// refused
		}

		FileResource ksds = new FileResource(find("USER.ACCOUNT.KSDS")); //$NON-NLS-1$
		FMIClientUtilities.renameVSAMCluster(ksds, "USER.ACCOUNT.RENAMED"); //$NON-NLS-1$
		ksds.setName("USER.ACCOUNT.RENAMED"); //$NON-NLS-1$
		check(!new File(root, "USER.ACCOUNT.KSDS").exists() && new File(root, "USER.ACCOUNT.RENAMED.properties").exists(), "not renamed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] info = FMIClientUtilities.pullVsamProperties(((ZOSResourceImpl) ksds.getZOSResource()).getMvsResource());
		check(info != null && info[1].equals("USER.ACCOUNT.RENAMED") && info[11].equals("KSDS") && info[59].equals("8"), "VSAM info"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		FMIClientUtilities.deleteVSAMCluster(ksds);
		check(!new File(root, "USER.ACCOUNT.RENAMED").exists(), "not deleted"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The client's 10.1/7.6 gate passes the stand-in's versions and refuses older ones. */
	public void testVersionGate() throws Exception
	{
		freshCatalog();
		ZOSResourceImpl ds = find("USER.CUST.DATA"); //$NON-NLS-1$
		try
		{
			check(FMIClientUtilities.actionsAvailableSpecificVersion(ds.getMvsResource(), "10.1", "7.6") == null, "current versions refused"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			System.setProperty(StandInHost.FM_VERSION, "9.1.0"); //$NON-NLS-1$
			check(FMIClientUtilities.actionsAvailableSpecificVersion(ds.getMvsResource(), "10.1", "7.6") != null, "old version passed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			System.clearProperty(StandInHost.FM_VERSION);
			System.setProperty(StandInHost.SERVER_VERSION, "7.5.2"); //$NON-NLS-1$
			check(FMIClientUtilities.actionsAvailableSpecificVersion(ds.getMvsResource(), "10.1", "7.6") != null, "old server passed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally
		{
			System.clearProperty(StandInHost.FM_VERSION);
			System.clearProperty(StandInHost.SERVER_VERSION);
		}
	}
}
