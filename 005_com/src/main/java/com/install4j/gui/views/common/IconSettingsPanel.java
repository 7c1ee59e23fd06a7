/*
 * Edits launcher icon settings in a Swing panel: a master checkbox, two PNG paths shared by all
 * platforms, a choice between generating a Windows ICO and using an ICO file, and a choice between
 * a standard Mac icon and an ICNS file. Subclasses supply the model through the abstract getters
 * and setters. init copies model values into the widgets, checkCompleted validates them, and save
 * copies them back. Every button, checkbox and radio event goes through actionPerformed, which
 * refreshes enablement or opens a file chooser and then calls onSettingsChanged. With live
 * validation on, each text field also gets a RevertingKeyAdapter that marks the project modified
 * and offers to revert on Escape.
 */
package com.install4j.gui.views.common;

import com.common.gui.dialogs.UiFactory;
import com.common.util.swing.WindowIcons;
import com.framework.core.swing.text.DefaultTextField;
import com.common.util.html.HtmlEscape;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.launcher.wizard.ExecutableStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class IconSettingsPanel extends JPanel implements ActionListener {

  /**
   * Extension filters for the PNG and ICNS chooser dialogs; the ICO filter comes from
   * ExecutableStep instead.
   */
  private static final String[] PNG_FILTER = new String[]{"png"};
  private static final String[] ICNS_FILTER = new String[]{"icns"};

  private JCheckBox iconCheckBox;
  private JTextField png16Field;
  private JButton png16Button;
  private JTextField png32Field;
  private JButton png32Button;
  private JRadioButton generateRadio;
  private JRadioButton icoRadio;
  private ButtonGroup icoGroup;
  private JTextField icoField;
  private JButton icoButton;
  private JRadioButton standardIconRadio;
  private JRadioButton icnsRadio;
  private ButtonGroup icnsGroup;
  private JTextField icnsField;
  private JButton icnsButton;
  private MainWindow context;

  /**
   * Appends label/value rows for an HTML report: the checkbox row always, the four path rows only
   * when icons are enabled. Paths are HTML-escaped. A blank ICO or ICNS path, such as "  ", trims
   * to empty and is shown as the generate or standard-icon note instead.
   */
  public static void addIconToHTMLOptions(List<String[]> list, boolean iconEnabled, String iconCheckboxTest, String png16Path, String png32Path, String icoPath, String icnsPath) {
    list.add(new String[]{iconCheckboxTest, HtmlReportExporter.formatBoolean(iconEnabled)});
    if (iconEnabled) {
      list.add(new String[]{"16x16 PNG file", HtmlEscape.escape(png16Path)});
      list.add(new String[]{"32x32 PNG file", HtmlEscape.escape(png32Path)});
      list.add(new String[]{"Windows icon file", icoPath.trim().length() > 0 ? HtmlEscape.escape(icoPath) : "(generate from PNG files)"});
      list.add(new String[]{"Mac OS X icon file", icnsPath.trim().length() > 0 ? HtmlEscape.escape(icnsPath) : "(use standard icon)"});
    }
  }

  /**
   * Components must exist before layout and listeners use them, hence this order. createComponents
   * calls the abstract getIconCheckBoxText and addListeners calls isLiveValidation from this
   * superclass constructor, so subclass overrides run before the subclass constructor body and
   * must not depend on fields it sets.
   */
  public IconSettingsPanel(MainWindow context) {
    this.context = context;
    createComponents();
    layoutComponents();
    addListeners();
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Checkbox and radio changes only alter which controls are enabled; the selections themselves
    // are read later by save and checkCompleted.
    if (source == iconCheckBox || source == generateRadio || source == icoRadio || source == standardIconRadio || source == icnsRadio) {
      updateEnablementStates();
    } else if (source == png16Button) {
      choosePngFile("16x16", png16Field);
    } else if (source == png32Button) {
      choosePngFile("32x32", png32Field);
    } else if (source == icoButton) {
      chooseIcoFile();
    } else if (source == icnsButton) {
      chooseIcnsFile();
    }
    // Runs after every handled event, including a chooser closed without a pick, so subscribers
    // may be told of changes that changed nothing.
    onSettingsChanged();
  }

  /**
   * Copies model values into the widgets. The radio choice is derived from the path: a non-blank
   * ICO path selects the file radio, while a blank or whitespace-only one selects generation, and
   * likewise ICNS versus the standard icon.
   */
  public void init() {
    iconCheckBox.setSelected(isIconEnabled());
    png16Field.setText(getPng16Path());
    png32Field.setText(getPng32Path());
    icoField.setText(getIcoPath());
    if (icoField.getText().trim().length()>0) {
      icoRadio.setSelected(true);
    } else {
      generateRadio.setSelected(true);
    }
    icnsField.setText(getIcnsPath());
    if (icnsField.getText().trim().length()>0) {
      icnsRadio.setSelected(true);
    } else {
      standardIconRadio.setSelected(true);
    }
    // Needed because setSelected does not fire action events, so actionPerformed would not refresh
    // enablement here.
    updateEnablementStates();
  }

  /**
   * Model accessors implemented by subclasses; paths are plain strings, and an empty ICO or ICNS
   * path stands for generate or standard icon.
   */
  protected abstract boolean isIconEnabled();

  protected abstract String getPng16Path();
  protected abstract String getPng32Path();
  protected abstract String getIcoPath();
  protected abstract String getIcnsPath();

  protected abstract void setIconEnabled(boolean iconEnabled);
  protected abstract void setPng16Path(String path);
  protected abstract void setPng32Path(String path);
  protected abstract void setIcoPath(String path);
  protected abstract void setIcnsPath(String path);

  protected abstract String getIconCheckBoxText();
  /**
   * Returns false to block completion; prefix is the description passed for that field, such as
   * "Windows ICO file".
   */
  protected abstract boolean validateFile(JTextField field, String prefix);
  /**
   * Read once at construction by addListeners, so a later change in its answer has no effect.
   */
  protected abstract boolean isLiveValidation();
  protected abstract void onSettingsChanged();

  /**
   * Writes trimmed paths. When the generate or standard radio is selected, the matching path is
   * stored as empty even if the field still holds text, and init reads that back as the same radio
   * choice.
   */
  public void save() {
    setIconEnabled(iconCheckBox.isSelected());
    setPng16Path(png16Field.getText().trim());
    setPng32Path(png32Field.getText().trim());
    setIcoPath(icoRadio.isSelected() ? icoField.getText().trim() : "");
    setIcnsPath(icnsRadio.isSelected() ? icnsField.getText().trim() : "");
  }

  /**
   * Always true while icons are disabled. Otherwise both PNG fields are validated, the ICO field
   * only when its file radio is chosen, and the ICNS field only when the standard icon is not
   * chosen. The || chain stops at the first failing field, so later fields are not validated in
   * that pass.
   */
  public boolean checkCompleted() {
    if (iconCheckBox.isSelected()) {
      if (!validateFile(png16Field, "16x16 PNG image for the icon") || !validateFile(png32Field, "32x32 PNG image for the icon") ||
              !generateRadio.isSelected() && !validateFile(icoField, "Windows ICO file") || !standardIconRadio.isSelected() && !validateFile(icnsField, "Mac OS X ICNS file")) {
        return false;
      }
    }
    return true;
  }

  protected MainWindow getContext() {
    return context;
  }

  private void createComponents() {
    iconCheckBox = new JCheckBox(getIconCheckBoxText());
    png16Field = new DefaultTextField(" ");
    png16Button = UiFactory.createBrowseButton();
    png32Field = new DefaultTextField(" ");
    png32Button = UiFactory.createBrowseButton();
    generateRadio = new JRadioButton("Generate from PNG files");
    icoRadio = new JRadioButton("Use ICO file:");
    // Each ButtonGroup makes its two radios mutually exclusive, so after init exactly one of
    // generate/ICO and one of standard/ICNS is selected.
    icoGroup = new ButtonGroup();
    icoGroup.add(generateRadio);
    icoGroup.add(icoRadio);
    icoField = new DefaultTextField(" ");
    icoButton = UiFactory.createBrowseButton();
    standardIconRadio = new JRadioButton("Use standard icon");
    icnsRadio = new JRadioButton("Use ICNS file:");
    icnsGroup = new ButtonGroup();
    icnsGroup.add(standardIconRadio);
    icnsGroup.add(icnsRadio);
    icnsField = new DefaultTextField(" ");
    icnsButton = UiFactory.createBrowseButton();
  }

  private void layoutComponents() {
    // One column: the checkbox, then the cross-platform, Windows and Mac sections. The single
    // constraints object can be reused because GridBagLayout copies constraints on add.
    setLayout(new GridBagLayout());
    GridBagConstraints gbConstraints = new GridBagConstraints();
    gbConstraints.gridx = 0;
    gbConstraints.gridy = 0;
    gbConstraints.anchor = GridBagConstraints.WEST;
    gbConstraints.fill = GridBagConstraints.NONE;
    gbConstraints.weightx = 0;
    add(iconCheckBox, gbConstraints);
    gbConstraints.fill = GridBagConstraints.HORIZONTAL;
    gbConstraints.weightx = 1.0;
    gbConstraints.gridy++;
    // Indents every section under the checkbox; the added inset stays in place for all following
    // rows.
    gbConstraints.insets.left += WindowIcons.CHECKBOX_INDENT;
    add(createCrossPlatformPanel(), gbConstraints);
    gbConstraints.gridy++;
    add(createPlatformPanel("Windows", generateRadio, icoRadio, icoField, icoButton), gbConstraints);
    gbConstraints.gridy++;
    add(createPlatformPanel("Mac OS X", standardIconRadio, icnsRadio, icnsField, icnsButton), gbConstraints);
    gbConstraints.gridy++;
  }

  private void addListeners() {
    iconCheckBox.addActionListener(this);
    png16Button.addActionListener(this);
    png32Button.addActionListener(this);
    generateRadio.addActionListener(this);
    icoRadio.addActionListener(this);
    icoButton.addActionListener(this);
    standardIconRadio.addActionListener(this);
    icnsRadio.addActionListener(this);
    icnsButton.addActionListener(this);

    // Each adapter asks the model getter only when Escape is pressed, so it reverts to the last
    // value save stored.
    if (isLiveValidation()) {
      png16Field.addKeyListener(new RevertingKeyAdapter(context) {
        @Override
        public String getSavedValue() {
          return getPng16Path();
        }
      });
      png32Field.addKeyListener(new RevertingKeyAdapter(context) {
        @Override
        public String getSavedValue() {
          return getPng32Path();
        }
      });
      icoField.addKeyListener(new RevertingKeyAdapter(context) {
        @Override
        public String getSavedValue() {
          return getIcoPath();
        }
      });
      icnsField.addKeyListener(new RevertingKeyAdapter(context) {
        @Override
        public String getSavedValue() {
          return getIcnsPath();
        }
      });
    }
  }

  private JPanel createCrossPlatformPanel() {
    JPanel crossPlatformPanel = createTitledPanel("Cross Platform", new GridBagLayout(), 3);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // -1 is GridBagConstraints.RELATIVE, so each box lands on the row below the previous one.
    gridBagConstraints.gridy = -1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    Box pngBox = Box.createHorizontalBox();
    pngBox.add(new JLabel("16x16 PNG file: "));
    pngBox.add(context.createTextFieldComponent(png16Field));
    pngBox.add(png16Button);
    crossPlatformPanel.add(pngBox, gridBagConstraints);
    pngBox = Box.createHorizontalBox();
    pngBox.add(new JLabel("32x32 PNG file: "));
    pngBox.add(context.createTextFieldComponent(png32Field));
    pngBox.add(png32Button);
    // Extra top gap only between the two PNG rows, on platforms where WindowIcons asks for it.
    if (WindowIcons.isExtraSpacingNeeded()) {
      gridBagConstraints.insets.top = 3;
    }
    crossPlatformPanel.add(pngBox, gridBagConstraints);
    return crossPlatformPanel;
  }

  /**
   * Shared by the Windows and Mac sections; despite the parameter names, the Mac call passes the
   * standard/ICNS radios and the ICNS field and button. The two radios span both columns, then the
   * stretching field and the browse button share the third row.
   */
  private JPanel createPlatformPanel(String title, JRadioButton generateRadio, JRadioButton icoRadio, JTextField icoField, JButton icoButton) {
    JPanel windowsPanel = createTitledPanel(title, new GridBagLayout(), 3);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    windowsPanel.add(generateRadio, gridBagConstraints);
    gridBagConstraints.gridy++;
    windowsPanel.add(icoRadio, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridwidth = 1;
    // Indents the field under its radio; this is undone right after so the browse button is not
    // indented.
    gridBagConstraints.insets.left += WindowIcons.RADIO_INDENT;
    windowsPanel.add(context.createTextFieldComponent(icoField), gridBagConstraints);
    gridBagConstraints.insets.left -= WindowIcons.RADIO_INDENT;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.gridx = 1;
    windowsPanel.add(icoButton, gridBagConstraints);
    return windowsPanel;
  }

  /**
   * Titled border with an empty inner margin of border pixels on each side; a null layoutManager
   * keeps JPanel's default layout.
   */
  private JPanel createTitledPanel(String title, LayoutManager layoutManager, int border) {
    JPanel jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(border, border, border, border)));
    if (layoutManager != null) {
      jPanel.setLayout(layoutManager);
    }
    return jPanel;
  }

  /**
   * The local boolean shadows the field of the same name. PNG controls and all radios follow the
   * checkbox. A file field and its button are enabled only when the checkbox is on and its file
   * radio is selected; for example, checkbox on with generate selected leaves the ICO field
   * disabled.
   */
  private void updateEnablementStates() {
    boolean iconCheckBox = this.iconCheckBox.isSelected();
    boolean winEnabled = iconCheckBox && this.icoRadio.isSelected();
    boolean macEnabled = iconCheckBox && this.icnsRadio.isSelected();
    png16Field.setEnabled(iconCheckBox);
    png16Button.setEnabled(iconCheckBox);
    png32Field.setEnabled(iconCheckBox);
    png32Button.setEnabled(iconCheckBox);
    generateRadio.setEnabled(iconCheckBox);
    icoRadio.setEnabled(iconCheckBox);
    standardIconRadio.setEnabled(iconCheckBox);
    icnsRadio.setEnabled(iconCheckBox);
    icoField.setEnabled(winEnabled);
    icoButton.setEnabled(winEnabled);
    icnsField.setEnabled(macEnabled);
    icnsButton.setEnabled(macEnabled);
  }

  /**
   * A null result means the chooser was cancelled, and the field is left as it was.
   */
  private void choosePngFile(String label, JTextField field) {
    File chosen = UiFactory.chooseFile(getParentWindow(), getIconDirectory(), "Choose " + label + " PNG image file", PNG_FILTER, "PNG files");
    if (chosen!=null) {
      setIconDirectory(chosen.getParentFile());
      field.setText(chosen.toString());
    }
  }

  private void chooseIcoFile() {
    File chosen = UiFactory.chooseFile(getParentWindow(), getIconDirectory(), "Choose ICO file", ExecutableStep.ICO_EXTENSIONS, "Icon files");
    if (chosen!=null) {
      setIconDirectory(chosen.getParentFile());
      icoField.setText(chosen.toString());
    }
  }

  /**
   * Null when the panel is not inside a window.
   */
  private Window getParentWindow() {
    return (Window)SwingUtilities.getAncestorOfClass(Window.class, this);
  }

  private void chooseIcnsFile() {
    File chosen = UiFactory.chooseFile(getParentWindow(), getIconDirectory(), "Choose ICNS file", ICNS_FILTER, "ICNS files");
    if (chosen!=null) {
      setIconDirectory(chosen.getParentFile());
      icnsField.setText(chosen.toString());
    }
  }

  /**
   * Choosers start from context.getProjectFile(). Each successful pick stores the chosen file's
   * parent directory back through setProjectFile, so the next chooser of any of the three kinds
   * opens there.
   */
  private File getIconDirectory() {
    return context.getProjectFile();
  }

  private void setIconDirectory(File iconDirectory) {
    context.setProjectFile(iconDirectory);
  }

}
