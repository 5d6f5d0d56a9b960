/*
 * Lets the user pick one of three alarm choices with radio-style checkboxes, and keeps the pick in
 * static fields that outlive the dialog. Each box's item listener writes its index (0, 1 or 2)
 * into Selected as soon as that box is checked. Timer.DispTime reads ConfigDialog.Selected to
 * choose the alarm sound when time runs out. OK copies Selected into okSelected, and Cancel copies
 * it back and rechecks the matching box, so a pick survives Cancel only after OK has confirmed it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class ConfigDialog extends Dialog {
	/**
	 * Assigned in the constructor only after initComponents returns, so the setCheckboxGroup calls
	 * inside initComponents pass null and the boxes are grouped by the constructor's own calls.
	 */
	CheckboxGroup	cbg;
	/**
	 * Static and public so Timer can read it without holding the dialog; only the three item
	 * listeners and Cancel write it, always with 0, 1 or 2.
	 */
	public static int Selected = 0;
	// The choice at the last OK, which Cancel restores.
	static int okSelected = 0;

    /**
     * modal is passed straight to Dialog; Timer opens the dialog non-modal, while main opens it
     * modal.
     */
    public ConfigDialog (Frame parent, boolean modal) {
        super(parent, modal);
        initComponents ();
        cbg = new CheckboxGroup();
        checkbox0.setCheckboxGroup(cbg);
        checkbox1.setCheckboxGroup(cbg);
        checkbox2.setCheckboxGroup(cbg);
        panelCheckboxGroup.add(checkbox0);
        panelCheckboxGroup.add(checkbox1);
        panelCheckboxGroup.add(checkbox2);
        pack ();
    }

    private void initComponents() {
        labelConfig = new Label ();
        panelCheckboxGroup = new Panel ();
        checkbox0 = new Checkbox ();
        checkbox1 = new Checkbox ();
        checkbox2 = new Checkbox ();
        panelButton = new Panel ();
        buttonOK = new Button ();
        buttonCancel = new Button ();

        setTitle (java.util.ResourceBundle.getBundle("resources/Timer").getString("TITLE_config"));
        addWindowListener (new java.awt.event.WindowAdapter () {
            public void windowClosing (java.awt.event.WindowEvent evt) {
                closeDialog (evt);
            }
        });

        labelConfig.setText (java.util.ResourceBundle.getBundle("resources/Timer").getString("LABEL_conf_Alarm"));
        add (labelConfig, BorderLayout.NORTH);


        panelCheckboxGroup.setLayout (new GridLayout (3, 1));

        checkbox0.setCheckboxGroup (cbg);
        checkbox0.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("CONFIG_alarm0"));
        // checkbox0 starts checked, matching the initial 0 in Selected and okSelected; when it
        // joins cbg, this checked box becomes the group's selection.
        checkbox0.setState (true);
        checkbox0.addItemListener (new java.awt.event.ItemListener () {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                checkbox0ItemStateChanged (evt);
            }
        });

        panelCheckboxGroup.add (checkbox0);

        checkbox1.setCheckboxGroup (cbg);
        checkbox1.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("CONFIG_alarm1"));
        checkbox1.addItemListener (new java.awt.event.ItemListener () {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                checkbox1ItemStateChanged (evt);
            }
        });

        panelCheckboxGroup.add (checkbox1);

        checkbox2.setCheckboxGroup (cbg);
        checkbox2.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("CONFIG_alarm2"));
        checkbox2.addItemListener (new java.awt.event.ItemListener () {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                checkbox2ItemStateChanged (evt);
            }
        });

        panelCheckboxGroup.add (checkbox2);

        add (panelCheckboxGroup, BorderLayout.CENTER);

        buttonOK.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Ok"));
        buttonOK.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                buttonOKActionPerformed (evt);
            }
        });

        panelButton.add (buttonOK);

        buttonCancel.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Cancel"));
        buttonCancel.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                buttonCancelActionPerformed (evt);
            }
        });

        panelButton.add (buttonCancel);

        add (panelButton, BorderLayout.SOUTH);

        pack ();
    }

    private void checkbox2ItemStateChanged (java.awt.event.ItemEvent evt) {
		// Acts only when the source box is now checked, so the box being turned on sets the index.
		if (((Checkbox)evt.getSource()).getState() == true) {
			Selected = 2;
		}
    }

    private void checkbox1ItemStateChanged (java.awt.event.ItemEvent evt) {
		if (((Checkbox)evt.getSource()).getState() == true) {
			Selected = 1;
		}
    }

    private void checkbox0ItemStateChanged (java.awt.event.ItemEvent evt) {
		if (((Checkbox)evt.getSource()).getState() == true) {
			Selected = 0;
		}
    }

    private void buttonCancelActionPerformed (java.awt.event.ActionEvent evt) {
        Selected = okSelected;
        // okSelected holds only values copied from Selected, so the index stays within this
        // three-element array. Setting the group's selection from code fires no item event, so
        // Selected has to be assigned directly on the line before.
        cbg.setSelectedCheckbox(new Checkbox[] {checkbox0, checkbox1, checkbox2}[Selected]);
        setVisible (false);
    }

    private void buttonOKActionPerformed (java.awt.event.ActionEvent evt) {
	    // The choice already took effect when a box changed. OK keeps it for Cancel, prints it
	    // and hides the dialog.
	    okSelected = Selected;
	    System.out.println(Selected);
        setVisible (false);
    }

    /** Closes the dialog */
    final void closeDialog (java.awt.event.WindowEvent evt) {
        setVisible (false);
    }

    public static void main (String args[]) {
        // Opens the dialog on its own, modal, over a new Frame that is never shown.
        new ConfigDialog (new Frame (), true).show ();
    }

    private Label labelConfig;
    private Button buttonCancel;
    private Checkbox checkbox0;
    private Checkbox checkbox1;
    private Checkbox checkbox2;
    private Button buttonOK;
    private Panel panelCheckboxGroup;
    private Panel panelButton;
}
