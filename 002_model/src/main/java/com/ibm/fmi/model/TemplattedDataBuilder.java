package com.ibm.fmi.model;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FileUtilities;
import com.ibm.fmi.model.displayline.record.DefaultRecordLayout;
import com.ibm.fmi.model.displayline.record.IRecordLayoutBuilder;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldIterator;
import com.ibm.fmi.model.fm.FMRecordLayoutBuilder;
import com.ibm.fmi.model.key.KSDSKey;

import java.io.File;
import java.util.ArrayList;

public class TemplattedDataBuilder
{

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Software, 5724-T07, Copyright Acme Software 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    /**
     * Builds a model from the raw content of a file.
     * 
     * Note: that the same file may require different models based on instances, as such no "view generation" is done here.
     * 
     * @param dataFile
     *            name of the local data file
     * @param hiddenSets
     *            Shadow line hidden fields
     * @param editSessionProperties
     *            properties of the edit session
     * @param zosResource
     *            the remote resource the data belongs to
     * @return model that can generate view that represents this file instance
     * @throws FMIConversionException
     * @throws FMIParseException
     * @throws FMIModelException
     * @throws FMIKeyException
     */
    public static TemplattedData buildModel(String dataFile, ShadowLine[] hiddenSets, FMIEditSessionProperties editSessionProperties, Object zosResource)
            throws FMIConversionException, FMIParseException, FMIModelException, FMIKeyException

    {
        TemplattedData fileData = new TemplattedData(dataFile);

        /* Set up the edit session, and the connection info through the model */

        fileData.setEditSessionProperties(editSessionProperties);

        fileData.setZosResource(zosResource);

        /* Build layouts */

        String templateFileName = FMIClientUtilities.getLocalTemplateName(dataFile);

        // buildLayouts returns the same object it was given, with layouts added.
        fileData = buildLayouts(fileData, templateFileName, editSessionProperties.getMaxRECL());

        /* Build the enclosed data */

        return TemplattedDataBuilder.buildModelContent(dataFile, hiddenSets, fileData);
    }

    /**
     * Build all the data into the data model
     * 
     * @param dataFile
     * @param hiddenSets
     * @param fileData
     * @return
     * @throws FMIConversionException
     * @throws FMIParseException
     * @throws FMIKeyException
     * @throws FMIModelException
     */
    private static TemplattedData buildModelContent(String dataFile, ShadowLine[] hiddenSets, TemplattedData fileData) throws FMIConversionException,
            FMIParseException, FMIKeyException, FMIModelException
    {
        /* Model building can just abort if errors occur */
        byte[] fileContents = FileUtilities.getRawContents(dataFile);
        // Missing contents give an empty model. windowInitialized is still called on every path.
        if (fileContents != null)
        {
            ParseRecordsResults results = FMRecordParser
                    .parseRecords(fileData, FileUtilities.getRawContents(dataFile), hiddenSets, fileData.getLayouts(), 0, null);
            if (results.displayLines == null)
            {
                // An Error occurred during the parse process
                fileData.setEmpty();
            }
            else
            {
                fileData.addDisplayLines(results.displayLines, true);
            }
        }
        else
        {
            // No file contents
            fileData.setEmpty();
        }

        fileData.windowInitialized();
        return fileData;
    }

    /**
     * <p>
     * Loads the templates records for the specified fileData, assumes fileData properties such as "editSessionProperties", and "zosResource" are set.
     * </p>
     * 
     * @param data
     * @param templateFileName
     * @param maxRECL
     * @return fileData, which now has some layouts defined.
     * @throws FMIModelException
     * @throws FMIParseException
     * @throws FMIConversionException
     * @throws FMIKeyException
     */
    private static TemplattedData buildLayouts(TemplattedData data, String templateFileName, int maxRECL) throws FMIModelException, FMIParseException,
            FMIConversionException, FMIKeyException
    {
        /* Model building can just abort if errors occur */
        File templateFile = new File(templateFileName);
        // Without a local template file, one default layout sized by maxRECL is used, with start
        // symbol 0.
        if (!templateFile.exists())
        {
            data.addRecordLayout(new DefaultRecordLayout(data, maxRECL));
            /* Set the layout symbol value to the default layout value */
            data.setStartLayoutSymbol(0);
            return data;
        }

        IRecordLayoutBuilder layoutBuilder = new FMRecordLayoutBuilder();

        ArrayList<RecordLayout> layouts = layoutBuilder.buildLayouts(FileUtilities.getRawContents(templateFile), data);

        // ---------------------------------------------------------------------------------------
        // If document has no layouts, then it is unmanaged and the default layout is used
        // ---------------------------------------------------------------------------------------

        if (layouts.size() == 0)
        {
            System.out.println(Messages.getString("TemplattedDataBuilder.Info.NoLayouts")); //$NON-NLS-1$
            data.addRecordLayout(new DefaultRecordLayout(data, maxRECL));

            /* Set the layout symbol value to the default layout value */
            data.setStartLayoutSymbol(0);
        }
        else
        {

            // ---------------------------------------------------------------------------------------
            // 1.) Add layouts to the model; 2.) Set the start layout symbol from the first layout.
            // 3.) Set has unsupported data type
            // ---------------------------------------------------------------------------------------

            data.addRecordLayout(layouts);
            // The model's start symbol comes from the first layout in the list.
            data.setStartLayoutSymbol(layouts.get(0).getSymbol());
            data.setContainsUnsupportedDatatype(layoutBuilder.unsupportedDatatypeFound());
        }

        // ---------------------------------------------------------------------------------------
        // mark fields that have keys as such.
        //
        // For this, have to consider the key information; we expect in the VB world that the key
        // value exists in EBCDIC, but that it has been translated into the client machine code
        // page, so we expect there may be lost data. As such, all that can be done to allow the
        // user to recreate the same key is to include fields that have data in the key, at least in
        // part.
        // ---------------------------------------------------------------------------------------

        if (data.getKey() != null)
        {
            KSDSKey key = data.getKey();
            // endKeyIndex is exclusive. For example, a key at offset 4 with length 8 ends at 12.
            int endKeyIndex = key.getOffset() + key.getLength();

            for (RecordLayout layout : layouts)
            {
                FieldIterator fIter = layout.getFieldIterator();
                int curOffset = 0;
                // curOffset sums the field widths, so iteration stops once the running width
                // passes the end of the key.
                while (fIter.hasNext() && curOffset <= endKeyIndex)
                {
                    Field f = fIter.next();

                    // Any overlap with the key range is enough to mark a field, because the
                    // translated key may have lost data. With key 4 to 12, a field at 10 with
                    // width 6 is marked (10 < 12 and 16 > 4), but a field starting at 12 is not.
                    if (f.getRecordOffset() < endKeyIndex && f.getRecordOffset() + f.getMaxEbcdicWidth() > key.getOffset())
                    {
                        f.setIsKeyField(true);
                    }

                    curOffset += f.getMaxEbcdicWidth();
                }
            }
        }

        return data;
    }

    /**
     * Builds an FMTemplateModel from the contents of the local file with the specified name.
     * 
     * @param dataFile
     *            the filename of a local file containing the template record contents.
     * @return
     * @throws FMIParseException
     * @throws FMIModelException
     */
    public static FMTemplate buildFMTemplateModel(String dataFile, Object zosResource) throws FMIParseException, FMIModelException
    {
        FMTemplate model = null;
        byte[] byteRep = FileUtilities.getRawContents(dataFile);
        FMRecordLayoutBuilder builder = new FMRecordLayoutBuilder();
        model = builder.buildTemplate(dataFile, byteRep);
        return model;
    }

    /**
     * Moves either the high or the low nibble of a byte to an ASCII hex character.
     * 
     * @param curByte
     *            the byte to process
     * @param nibble
     *            0 for the low nibble, 1 for the high nibble
     * @return 0 - F ASCII
     */
    private static char curHexChar(byte curByte, int nibble)
    {
        // A nibble value other than 0 or 1 yields '0'.
        char[] hex = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$
        int b = 0;
        if (nibble == 0)
        {
            b = curByte & 0x0F;
        }
        else if (nibble == 1)
        {
            // Masking before the shift keeps sign extension out for negative bytes. For example,
            // 0xC3 gives 0xC0 >> 4 = 12, which is 'C'.
            b = (curByte & 0xF0) >> 4;
        }

        return hex[b];
    }
}
