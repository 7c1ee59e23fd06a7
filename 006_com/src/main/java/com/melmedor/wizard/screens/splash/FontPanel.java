/*
 * Edits a single splash-screen text line: its text, X/Y position, font name, size, weight and
 * colour. initConfig copies a TextElement into the controls and saveConfig writes them back.
 * checkCompleted validates the X, Y, font name and size fields in that order, stopping at the
 * first error. The public getters and setters expose the current control values, so callers can
 * read the font and position and move the line.
 */
package com.melmedor.wizard.screens.splash;

import com.welneria.framework.gui.StatusIcon;
import com.welneria.framework.gui.spinner.PortableSpinner;
import com.welneria.framework.gui.spinner.PortableSpinnerUtil;
import com.melmedor.config.model.TextElement;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.SplashScreenScreen;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FontPanel extends JPanel implements ActionListener {
  /**
   * Bounds of the font-size spinner, also shown in its error message (for example "between 4 and
   * 72").
   */
  private static final int FONT_MIN = 4;
  private static final int FONT_MAX = 72;

  private JColorChooser colorChooser;

  private JTextField txtInitial;
  private PortableSpinner spnX, spnY;
  private JTextField txtFont;
  private PortableSpinner spnFontSize;
  private JLabel lblFontColor;
  private StatusIcon icoFontColor;
  private JButton btnChooseFontColor;
  private JComboBox cmbFontWeight;
  private SplashScreenScreen splashScreenScreen;
  private String initialTextHeader;
  private String lineText;

  /**
   * setupControls must run first, because the layout and the listener wiring both use the controls
   * it creates.
   */
  public FontPanel(SplashScreenScreen splashScreenScreen, String initialTextHeader, String lineText) {
    this.splashScreenScreen = splashScreenScreen;
    this.initialTextHeader = initialTextHeader;
    this.lineText = lineText;
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == btnChooseFontColor) {
      doChooseFontColor();
    }
  }

  public void initConfig(TextElement textElement) {
    txtInitial.setText(textElement.getText(false));
    spnX.setNumber(textElement.getPosX());
    spnY.setNumber(textElement.getPosY());
    txtFont.setText(textElement.getFontName());
    spnFontSize.setNumber(textElement.getFontSize());
    icoFontColor.setFillColor(WizardUtil.parseColor(textElement.getFontColor()));
    // Selects the first listed weight that is at least the stored one. If the stored weight
    // exceeds every entry, the previous selection stays.
    adjustWeightComboBox(cmbFontWeight, textElement.getFontWeight());
  }

  public void saveConfig(TextElement textElement) {
    textElement.setText(txtInitial.getText());
    textElement.setPosX(spnX.getNumber());
    textElement.setPosY(spnY.getNumber());
    textElement.setFontName(txtFont.getText().trim());
    textElement.setFontSize(spnFontSize.getNumber());
    // The colour is stored as the string form from WizardUtil, the counterpart of parseColor used
    // in initConfig.
    textElement.setFontColor(WizardUtil.serializeColor(icoFontColor.getFillColor()));
    // The cast holds because the combo box is filled only from TextElement.FONT_WEIGHTS.
    textElement.setFontWeight(((TextElement.FontWeight) cmbFontWeight.getSelectedItem()).getWeight());
  }

  public boolean checkCompleted() {
    return checkTextLine(lineText, spnX, spnY, txtFont, spnFontSize);
  }

  public String getFontName() {
    return txtFont.getText().trim();
  }

  public int getFontSize() {
    return spnFontSize.getNumber();
  }

  public int getFontStyle() {
    // Weights of 600 and above count as bold, so 700 gives Font.BOLD and 400 gives Font.PLAIN.
    if (((TextElement.FontWeight) cmbFontWeight.getSelectedItem()).getWeight()>=600) {
      return Font.BOLD;
    } else {
      return Font.PLAIN;
    }
  }

  public Color getColor() {
    return icoFontColor.getFillColor();
  }

  public int getLineX() {
    return spnX.getNumber();
  }

  public void setLineX(int i) {
    spnX.setNumber(i);
  }

  public int getLineY() {
    return spnY.getNumber();
  }

  public void setLineY(int i) {
    spnY.setNumber(i);
  }

  /**
   * Toggles each input control and the colour button. The static labels keep their state.
   */
  public void setEnabled(boolean enabled) {
    txtInitial.setEnabled(enabled);
    spnX.getComponent().setEnabled(enabled);
    spnY.getComponent().setEnabled(enabled);
    txtFont.setEnabled(enabled);
    spnFontSize.getComponent().setEnabled(enabled);
    btnChooseFontColor.setEnabled(enabled);
    cmbFontWeight.setEnabled(enabled);
  }

  private void setupControls() {
    colorChooser = new JColorChooser();
    txtInitial = new JTextField();
    // Positions range from 0 to 1000 in steps of 1.
    spnX = PortableSpinnerUtil.createSpinner(0, 1000, 1);
    spnY = PortableSpinnerUtil.createSpinner(0, 1000, 1);
    txtFont = new JTextField(13);
    WizardUtil.makeFixedSize(txtFont);
    spnFontSize = PortableSpinnerUtil.createSpinner(FONT_MIN, FONT_MAX, 1);
    // icoFontColor is assigned inline so that the label displays the same icon that the colour
    // methods later fill and read.
    lblFontColor = new JLabel(icoFontColor = createStatusIcon());
    btnChooseFontColor = WizardUtil.createChooserButton();
    cmbFontWeight = new JComboBox(TextElement.FONT_WEIGHTS);
  }

  private void setupEventHandlers() {
    btnChooseFontColor.addActionListener(this);
  }

  /**
   * Builds a two-column grid: labels sit in column 0 and editors in column 1, across rows for
   * text, position and font. The first row gets a top gap, the last row a bottom gap and the
   * middle row neither, so the rows sit tightly together.
   */
  private void setupComponent() {
    setLayout(new GridBagLayout());
    Insets insets = new Insets(3, 3, 3, 3);
    Insets firstInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets lastInsets = new Insets(0, insets.left, insets.bottom, insets.right);
    Insets middleInsets = new Insets(0, insets.left, 0, insets.right);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;

    gbc.insets = firstInsets;
    gbc.gridy = 0;
    add(new JLabel(initialTextHeader), gbc);
    gbc.insets = middleInsets;
    gbc.gridy = 1;
    add(new JLabel("Position:"), gbc);
    gbc.insets = lastInsets;
    gbc.gridy = 2;
    add(new JLabel("Font:"), gbc);

    gbc.gridx = 1;
    gbc.insets = middleInsets;
    gbc.gridy = 1;
    add(createPositionBox(spnX, spnY), gbc);
    gbc.insets = lastInsets;
    gbc.gridy = 2;
    add(createFontBox(txtFont, spnFontSize, btnChooseFontColor, cmbFontWeight), gbc);
    // Weight and horizontal fill are set only after rows 1 and 2 are added. The shared constraints
    // therefore stretch only the text field in row 0.
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = firstInsets;
    gbc.gridy = 0;
    add(splashScreenScreen.getMelmeDorWizard().wrapTextField(txtInitial), gbc);
  }

  private Box createPositionBox(PortableSpinner spnX, PortableSpinner spnY) {
    Box result = Box.createHorizontalBox();
    JLabel jLabel = new JLabel("X");
    WizardUtil.makeBold(jLabel);
    result.add(jLabel);
    result.add(Box.createHorizontalStrut(3));
    result.add(spnX.getComponent());
    result.add(Box.createHorizontalStrut(5));
    result.add(new JLabel("/"));
    result.add(Box.createHorizontalStrut(5));
    jLabel = new JLabel("Y");
    WizardUtil.makeBold(jLabel);
    result.add(jLabel);
    result.add(Box.createHorizontalStrut(3));
    result.add(spnY.getComponent());
    return result;
  }

  private Box createFontBox(JTextField txtFont, PortableSpinner spnFontSize, JButton btnChooseFontColor, JComboBox cmbFontWeight) {
    Box result = Box.createHorizontalBox();
    result.add(txtFont);
    result.add(cmbFontWeight);
    result.add(Box.createHorizontalStrut(3));
    result.add(new JLabel("Size:"));
    result.add(Box.createHorizontalStrut(3));
    result.add(spnFontSize.getComponent());
    result.add(Box.createHorizontalStrut(3));
    result.add(new JLabel("Color:"));
    result.add(Box.createHorizontalStrut(3));
    result.add(lblFontColor);
    result.add(btnChooseFontColor);
    result.add(Box.createHorizontalStrut(3));
    return result;
  }

  /**
   * Returns false at the first invalid field, after that field's error has been reported. For
   * example, an invalid Y value means the font name and size are never checked.
   */
  private boolean checkTextLine(String lineName,
                                PortableSpinner spnX,
                                PortableSpinner spnY,
                                JTextField txtFont,
                                PortableSpinner spnFontSize) {
    if (!spnX.isValidNumber()) {
      showInvalidMessage("x-position for the " + lineName, spnX);
      return false;
    }
    if (!spnY.isValidNumber()) {
      showInvalidMessage("y-position for the " + lineName, spnY);
      return false;
    }
    // The font-name check is delegated to the screen, tagged with the "splashScreen" phase name,
    // like the spinner checks below.
    if (!splashScreenScreen.checkTextField("splashScreen", txtFont, "font name for the " + lineName)) {
      return false;
    }
    if (!spnFontSize.isValidNumber()) {
      showInvalidMessage("font size for the " + lineName, spnFontSize);
      return false;
    }
    return true;
  }

  /**
   * When the panel is not visible, the screen first switches to the "splashScreen" phase so the
   * spinner being focused can be seen. The message includes the spinner's own range, for example
   * "... font size for the <line> between 4 and 72 .".
   */
  private void showInvalidMessage(String name, PortableSpinner ps) {
    if (!isShowing()) {
      splashScreenScreen.skipToPhase("splashScreen");
    }
    ps.getComponent().requestFocus();
    String message = "Please enter a valid " + name + " between " +
            ps.getMin() + " and " + ps.getMax() + " .";
    Exe4JGUIHelper.showMessage(splashScreenScreen.getParentWindow(), message,
            2);
  }

  private void doChooseFontColor() {
    // The dialog starts from the current swatch colour.
    Color newColor = JColorChooser.showDialog(splashScreenScreen.getParentWindow(),
            "Choose color for the " + lineText,
            icoFontColor.getFillColor());
    // A null result means the dialog was cancelled, so the old colour is kept.
    if (newColor != null) {
      icoFontColor.setFillColor(newColor);
    }
    // Repaints the label so the swatch shows the colour just picked.
    lblFontColor.repaint();
  }

  private StatusIcon createStatusIcon() {
    StatusIcon icon = new StatusIcon(Color.black, Color.black);
    // Makes a square swatch two pixels shorter than a one-line text field, so it lines up with the
    // neighbouring controls.
    int h = new JTextField(" ").getPreferredSize().height - 2;
    icon.setIconWidth(h);
    icon.setIconHeight(h);
    return icon;
  }

  private void adjustWeightComboBox(JComboBox cmbFontWeight, int weight) {
    for (int i=0, length = TextElement.FONT_WEIGHTS.length; i<length; i++) {
      TextElement.FontWeight fw = TextElement.FONT_WEIGHTS[i];
      if (fw.getWeight()>=weight) {
        cmbFontWeight.setSelectedItem(fw);
        return;
      }
    }
  }
}
