/*
 * Fills a settings area with the PL/I compile-options editor. The parent gets a one-column grid
 * and a context-help id, then a single PLICompileOptionsComposite, built from the helper fields
 * this class inherits, stretches to fill it.
 */
package com.ibm.fmi.ui.properties.formpages;

import com.ibm.fmi.ui.composites.template.PLICompileOptionsComposite;
import com.ibm.ftt.ui.properties.formpages.core.FormPageContent;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class PLISettingsFormPageContent extends FormPageContent {

        public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved." +
        "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

        public void createContent(Composite parent) {


                // The grid layout must be set first, so that the GridData given to the child later
                // has effect.
                parent.setLayout(new GridLayout(1, false));
                // The help id goes on the parent composite, so context help covers the whole PL/I
                // section.
                PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.fmi.cshelp.pli_settings");


                // create the composite and add it to the container
                PLICompileOptionsComposite compileOptionsComposite = new PLICompileOptionsComposite(parent, this.instanceHelper, this.toolkitHelper, false);
                // FILL_BOTH makes the options composite grow with the section in both directions
                // instead of keeping its preferred size.
                compileOptionsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        }

}
