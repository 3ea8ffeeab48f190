package com.ibm.fmi.client.properties;

import com.ibm.fmi.client.ui.ClientUiPlugin;

import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Helpers for the template compile options kept as property-group settings.
 */
public class FMIPropertyGroupUtils
{
	/**
	 * Registers the defaults of FMIDefaultPropertyValueProvider as the default values of the
	 * client plug-in's preference store.
	 */
	public static void registerDefaultValues()
	{
		Properties defaults = new Properties();
		new FMIDefaultPropertyValueProvider().getDefaultValues(defaults);
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		for (Map.Entry<Object, Object> entry : defaults.entrySet())
		{
			store.setDefault((String) entry.getKey(), (String) entry.getValue());
		}
	}

	/**
	 * The COBOL compile options as the server's SETC command, e.g.
	 * "SETC SYSLIB=(A.COPYLIB) REPLACE=('FROM','TO') DBCS=YES MAXRC=4"; only options that are set
	 * are named; with none set it is empty. Null options give null.
	 */
	public static String getCobolCompilationOptionsCommand(Properties options)
	{
		if (options == null)
			return null;
		StringBuilder command = new StringBuilder("SETC"); //$NON-NLS-1$
		syslib(command, options, "COBOL_COMPILE_SYSLIB"); //$NON-NLS-1$
		StringBuilder replace = new StringBuilder();
		for (int i = 1; i <= 5; i++)
		{
			String from = options.getProperty(FMIPropertyGroupConstants.COBOL_COMPILE_REPLACE_FROM01.replace("01", two(i))); //$NON-NLS-1$
			String to = options.getProperty(FMIPropertyGroupConstants.COBOL_COMPILE_REPLACE_TO01.replace("01", two(i)), ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (from != null && from.length() > 0)
				replace.append(replace.length() == 0 ? "" : ",").append('\'').append(from).append("','").append(to).append('\''); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (replace.length() > 0)
			command.append(" REPLACE=(").append(replace).append(')'); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.COBOL_COMPILE_DBCS, "DBCS"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.COBOL_COMPILE_DECIMALPOINT_IS_COMMA, "DPC"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.COBOL_COMPILE_ARITH_EXTEND, "ARITHEXT"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.COBOL_COMPILE_MIXED_CASE_FIELD_NAMES, "MIXED"); //$NON-NLS-1$
		return maxRC(command, options, FMIPropertyGroupConstants.COBOL_COMPILE_MAX_RETURN_CODE);
	}

	/** The PL/I compile options as the server's SETP command (see getCobolCompilationOptionsCommand). */
	public static String getPLICompilationOptionsCommand(Properties options)
	{
		if (options == null)
			return null;
		StringBuilder command = new StringBuilder("SETP"); //$NON-NLS-1$
		syslib(command, options, "PLI_COMPILE_SYSLIB"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.PLI_COMPILE_GRAPHIC, "GRAPHIC"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.PLI_COMPILE_UNALIGNED, "UNALIGNED"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.PLI_COMPILE_63BIT_BINARY, "BIN63"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.PLI_COMPILE_31DIGIT_DECIMAL, "DEC31"); //$NON-NLS-1$
		return maxRC(command, options, FMIPropertyGroupConstants.PLI_COMPILE_MAX_RETURN_CODE);
	}

	/** The assembler compile options as the server's SETA command (see getCobolCompilationOptionsCommand). */
	public static String getHLASMCompilationOptionsCommand(Properties options)
	{
		if (options == null)
			return null;
		StringBuilder command = new StringBuilder("SETA"); //$NON-NLS-1$
		syslib(command, options, "HLASM_COMPILE_SYSLIB"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.HLASM_COMPILE_DBCS, "DBCS"); //$NON-NLS-1$
		flag(command, options, FMIPropertyGroupConstants.HLASM_COMPILE_NOALIGN, "NOALIGN"); //$NON-NLS-1$
		return maxRC(command, options, FMIPropertyGroupConstants.HLASM_COMPILE_MAX_RETURN_CODE);
	}

	private static String two(int i)
	{
		return i < 10 ? "0" + i : Integer.toString(i); //$NON-NLS-1$
	}

	private static void syslib(StringBuilder command, Properties options, String prefix)
	{
		StringBuilder libs = new StringBuilder();
		for (int i = 1; i <= 10; i++)
		{
			String lib = options.getProperty(prefix + two(i));
			if (lib != null && lib.trim().length() > 0)
				libs.append(libs.length() == 0 ? "" : ",").append(lib.trim().toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (libs.length() > 0)
			command.append(" SYSLIB=(").append(libs).append(')'); //$NON-NLS-1$
	}

	private static void flag(StringBuilder command, Properties options, String key, String name)
	{
		if (Boolean.parseBoolean(options.getProperty(key)))
			command.append(' ').append(name).append("=YES"); //$NON-NLS-1$
	}

	private static String maxRC(StringBuilder command, Properties options, String key)
	{
		String rc = options.getProperty(key);
		if (rc != null && rc.trim().length() > 0)
			command.append(" MAXRC=").append(rc.trim()); //$NON-NLS-1$
		// a command naming no option is left out
		return command.indexOf(" ") < 0 ? "" : command.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
