/*
 * Holds the shared constants of the UI: copybook file extensions per source language, the template
 * extension, the member length, the default host code page, and the scramble types with their
 * display labels. The scramble type values 0 to 4 match the positions of their labels in
 * SCRAMBLELABELS, so a type can index that array directly.
 */
package com.ibm.fmi.ui;

public interface FMIUIConstants
{
	public static enum Language
	{
		COBOL, PLI, ASM, AUTO
	};

	public static final String[] PLI_COPYBOOK_EXTENSIONS = { "inc", "pli", "pl1",
			"plx" };

	public static final String[] COBOL_COPYBOOK_EXTENSIONS = { "cpy", "cbl", "cob" };

	public static final String[] ASM_COPYBOOK_EXTENSIONS = { "asm" };

	public static final String TEMPLATE_EXTENSION = "tmpl";

	public static final int MEMBER_LENGTH = 8;

	public static final String DEFAULT_HOST_CODEPAGE = "IBM-037";

	public static final int SCRAMBLETYPE_NONE = 0;

	public static final int SCRAMBLETYPE_RANDOM = 1;

	public static final int SCRAMBLETYPE_REPEATABLE = 2;

	public static final int SCRAMBLETYPE_TRANSLATE = 3;

	public static final int SCRAMBLETYPE_EXIT = 4;

	/**
	 * The labels are resolved once, when the interface is initialized, through UiPlugin.getString.
	 * If that happens before a UiPlugin has been constructed, the bundle is still null, and each
	 * label stays as "!key!" for the life of the class.
	 */
	public static final String SCRAMBLELABEL_NONE = UiPlugin.getString("FMIUIConstants.ScrambleNone");

	public static final String SCRAMBLELABEL_RANDOM = UiPlugin.getString("FMIUIConstants.ScrambleRandom");

	public static final String SCRAMBLELABEL_REPEATABLE = UiPlugin.getString("FMIUIConstants.ScrambleRepeatable");

	public static final String SCRAMBLELABEL_TRANSLATE = UiPlugin.getString("FMIUIConstants.ScrambleTranslate");

	public static final String SCRAMBLELABEL_EXIT = UiPlugin.getString("FMIUIConstants.ScrambleExit");

	public static final String[] SCRAMBLELABELS = { SCRAMBLELABEL_NONE,
			SCRAMBLELABEL_RANDOM, SCRAMBLELABEL_REPEATABLE, SCRAMBLELABEL_TRANSLATE,
			SCRAMBLELABEL_EXIT };

}
