package com.lf.commons.swing;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import com.lf.commons.render.table.HighlightTableCellRenderer;
import com.lf.commons.support.StringUtils;

/**
 * <p><code>HighlightUtil</code> is a utility that allows highlighting and filtering your components
 * based on the contents that they hold and based on a set of values that you provide. For example
 * if you select to filter a component and the search string was "bar", then all components that
 * DO NOT contain "bar" will not be highlighted and removed from the collection that hold the
 * components to be filtered.</p>
 * <p>The same concept applies to highlighting, components that contain the given values will
 * be highlighted accordingly with the default LookAndFeel highlit color.</p>
 * <p>Components supported:
 * <br><ul>
 * <li>JLabel
 * <li>JCheckBox
 * <li>JComboBox
 * <li>JRadioButton
 * <li>JTable
 * <li>JTextField
 * <li>JTextArea
 * <li>JToggleButton
 * <li>JPanel
 * <li>JTabbedPane
 * </ul>
 * <p><code>JPanel</code> is supported if the panel's border is a <code>TitledBorder</code>.
 * Any other component is rejected with an <code>IllegalArgumentException</code>.
 */
public class HighlightUtil {

    /**
     * Default constructor.
     */
    public HighlightUtil() throws InstantiationException {
        // Outside a GUI builder this constructor always throws, so the class is used only through
        // its static methods.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * <p>Filters out all components that do not have values consistent with the given values</p>
     *
     * @param c the collection that hold the components to be filtered
     * @param values the values to test against
     */
    public static void filterHighlightable(Vector c, String values) {
        // Index-based loop so elements can be removed in place; after each removal i is stepped
        // back so the element that slid into slot i is not skipped.
        for (int i = 0; i < c.size(); i++) {
            try {
                // A component that does not match is dropped from the caller's vector, so on
                // return the vector holds only matching components, each already highlighted.
                if (!highlightComponent((Component) c.elementAt(i), values)) {
                    c.remove(i);
                    i--;
                }
            } catch(Exception e) {
                // An unsupported component type (IllegalArgumentException) or any other failure is
                // treated like a non-match and the component is removed.
                c.remove(i);
                i--;
            }
        }
    }

    /**
     * <p>Clears out all highlighted components that contain the given values</p>
     *
     * @param c the collection that holds the components to be cleared
     * @param values the values to test against
     */
    public static void clearAll(Vector c, String values) {
        // Every component is visited; a failure on one, including an unsupported type, is
        // swallowed so the rest are still cleared.
        for (Iterator i = c.iterator(); i.hasNext();) {
            Component component = (Component) i.next();
            try {
                clearComponent(component, values);
            } catch(Exception e) {
                // do nothing
            }
        }
    }

    /**
     * <p>Decides what the type of the given component is and applies the right highlight mechanism
     * for that component, based upon some given text (<code>String</code>).</p>
     *
     * @param component the component to be highlighted
     * @param text the text to seek inside the component
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightComponent(Component component, String text) {

        // Order matters only where types overlap: JCheckBox and JRadioButton extend JToggleButton,
        // so they are tested before it to reach their own handlers.
        if (component instanceof JLabel) {
            return highlightLabel((JLabel) component, text);
        } else if(component instanceof JTextField) {
            return highlightTextField((JTextField) component, text);
        } else if (component instanceof JTextArea) {
            return highlightTextArea((JTextArea) component, text);
        } else if(component instanceof JPanel) {
            return highlightTitledBorder(component, text);
        } else if(component instanceof JCheckBox) {
            return highlightCheckBox((JCheckBox) component, text);
        } else if(component instanceof JRadioButton) {
            return highlightRadioButton((JRadioButton) component, text);
        } else if(component instanceof JComboBox) {
            return highlightComboBox((JComboBox) component, text);
        } else if(component instanceof JToggleButton) {
            return highlightToggleButton((JToggleButton) component, text);
        } else if (component instanceof JTable) {
            return highlightTable((JTable) component, text);
        } else if (component instanceof JTabbedPane) {
            return highlightTabbedPane((JTabbedPane) component, text);
        }
        // Reached for any type not listed above; filterHighlightable relies on this exception to
        // drop such components.
        throw new IllegalArgumentException("Component "+component.getClass().getName()+" not supported");
    }

    /**
     * <p>Highlights the given component with the LookAndFeel highlight colors if the given value
     * matches the target.</p>
     *
     * @param value the value held by the component
     * @param component the component to be highlighted
     * @param target the text to seek inside the value
     * @return true if the target was found and the component was highlighted, false otherwise
     */
    public static boolean applyHighlight(String value, Component component, String target) {
        // The match test is delegated entirely to StringUtils.matches; nothing is changed unless
        // it returns true.
        boolean b = StringUtils.matches(value, target);
        if (b) {
            // Opaque is forced so the highlight background is actually painted, since labels are
            // not opaque by default.
            if (component instanceof JComponent) {
                ((JComponent) component).setOpaque(true);
            }

            // The colors come from the custom UIManager keys "ui.lf.highlightBackground" and
            // "ui.lf.highlightForeground"; if the look and feel does not define them, getColor
            // returns null.
            UIDefaults defaults = UIManager.getDefaults();

            component.setBackground(defaults.getColor("ui.lf.highlightBackground"));
            component.setForeground(defaults.getColor("ui.lf.highlightForeground"));
        }
        return b;
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JCheckBox</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param checkBox the <code>JCheckBox</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JCheckBox</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightCheckBox(JCheckBox checkBox, String text) {
        return applyHighlight(checkBox.getText(), checkBox, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JLabel</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param label the <code>JLabel</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JLabel</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightLabel(JLabel label, String text) {
        return applyHighlight(label.getText(), label, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JRadioButton</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param radioButton the <code>JRadioButton</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JRadioButton</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightRadioButton(JRadioButton radioButton, String text) {
        return applyHighlight(radioButton.getText(), radioButton, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JToggleButton</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param toggleButton the <code>JToggleButton</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JToggleButton</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightToggleButton(JToggleButton toggleButton, String text) {
        return applyHighlight(toggleButton.getText(), toggleButton, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JTextField</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param textField the <code>JTextField</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JTextField</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightTextField(JTextField textField, String text) {
        return applyHighlight(textField.getText(), textField, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JTextArea</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param textArea the <code>JTextArea</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JTextArea</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightTextArea(JTextArea textArea, String text) {
        return applyHighlight(textArea.getText(), textArea, text);
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JComboBox</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param comboBox the <code>JComboBox</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JComboBox</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightComboBox(JComboBox comboBox, String text) {

        boolean b = false;
        UIDefaults defaults;

        // Only the first matching item is needed to decide; the loop stops there and no item is
        // selected or changed.
        for (int i = 0, size = comboBox.getItemCount(); i < size; i++) {
            // String.valueOf turns a null item into "null", so the match never sees a null value.
            if (StringUtils.matches(String.valueOf(comboBox.getItemAt(i)), text)) {
                b = true;
                break;
            }
        }

        if (b) {
            defaults = UIManager.getDefaults();

            // An editable combo box paints its text through the editor component, so the colors go
            // there and not on the box itself.
            if (comboBox.isEditable()) {

                // This cast assumes the editor component is a JTextComponent, which holds for the
                // standard editor; a custom editor with another component type throws
                // ClassCastException.
                JTextComponent component = (JTextComponent) comboBox.getEditor().getEditorComponent();

                component.setOpaque(true);
                component.setBackground(defaults.getColor("ui.lf.highlightBackground"));
                component.setForeground(defaults.getColor("ui.lf.highlightForeground"));
            } else {

                comboBox.setOpaque(true);
                comboBox.setBackground(defaults.getColor("ui.lf.highlightBackground"));
                comboBox.setForeground(defaults.getColor("ui.lf.highlightForeground"));
            }
        }
        return b;
    }

    /**
     * <p>Attempts to highlight (if necessary) the given <code>JTable</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param table the <code>JTable</code> to be highlighted if necessary
     * @param text the text used to determine contents of this <code>JTable</code>
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightTable(JTable table, String text) {

        boolean b = false;
        TableCellRenderer renderer;
        TableModel model;
        UIDefaults defaults;
        Color bkg;
        Color fgr;
        int rows;
        int cols;

        defaults = UIManager.getDefaults();
        model = table.getModel();
        rows = model.getRowCount();
        cols = model.getColumnCount();

        // The break leaves only the inner loop, so the outer loop still walks the remaining rows;
        // the result is the same, only slower on large models.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                Object obj = model.getValueAt(i, j);

                // Null cells are skipped, unlike in the combo box where null becomes "null".
                if (obj != null && StringUtils.matches(String.valueOf(obj), text)) {
                    b = true;
                    break;
                }
            }
        }

        if (b) {
            bkg = defaults.getColor("ui.lf.highlightBackground");
            fgr = defaults.getColor("ui.lf.highlightForeground");

            // The highlight is applied through each column class's default renderer, so a renderer
            // shared by several columns gets the same settings more than once; columns whose
            // renderer is not a HighlightTableCellRenderer are left unhighlighted.
            for (int i = 0; i < cols; i++) {
                renderer = table.getDefaultRenderer(model.getColumnClass(i));

                if (renderer instanceof HighlightTableCellRenderer) {
                    HighlightTableCellRenderer cellRenderer = (HighlightTableCellRenderer) renderer;

                    cellRenderer.setHighlightBackground(bkg);
                    cellRenderer.setHighlightForeground(fgr);
                    cellRenderer.setHighlightText(text);
                    // Renderer settings: mode 1, not case sensitive, not whole word; the cells
                    // themselves decide at paint time which ones to highlight.
                    cellRenderer.setMatchMode(1);
                    cellRenderer.setCaseSensitive(false);
                    cellRenderer.setWholeWord(false);
                    cellRenderer.setHighlighting(true);
                }
            }
            // The repaint makes the renderer's new settings visible without any change to the
            // model.
            table.repaint();
        }
        return b;
    }

    /**
     * <p>Highlights every tab title of the given <code>JTabbedPane</code> that contains the given
     * text, using HTML colors.</p>
     *
     * @param tabbedPane the <code>JTabbedPane</code> to be highlighted
     * @param text the text to seek inside the component
     * @return true if the given text was found in a tab title, false otherwise
     */
    public static boolean highlightTabbedPane(JTabbedPane tabbedPane, String text) {
        boolean b = false;
        String bkg;
        String fgr;
        String title;
        UIDefaults defaults;

        defaults = UIManager.getDefaults();

        // Unlike the other handlers, every matching tab is marked, not just the first one.
        for(int i = 0, size = tabbedPane.getTabCount(); i < size; i++) {
            if (StringUtils.matches(String.valueOf(tabbedPane.getTitleAt(i)), text)) {
                b = true;
                title = String.valueOf(tabbedPane.getTitleAt(i));
                bkg = GuiUtils.toHexString(defaults.getColor("ui.lf.highlightBackground"));
                fgr = GuiUtils.toHexString(defaults.getColor("ui.lf.highlightForeground"));

                // The title is wrapped in HTML, so it no longer equals the plain text;
                // clearTabbedPane removes the markup again with stripHtml.
                tabbedPane.setTitleAt(i, "<html><font bgcolor='"+bkg+"' color='"+fgr+"'>"+title+"</font></html>");
            }
        }
        return b;
    }

    /**
     * <p>Highlights the borders of the given component using the default LookAndFeel highlighted color.
     * It does that only if the borders of the component are instances of <code>javax.swing.border.TitledBorder</code>.
     *
     * @param component the component to be highlighted according to the contents of its <code>TitledBorder</code>
     * @param text the text to seek
     * @return true if the given text was found in the component and was highlighted, false otherwise
     */
    public static boolean highlightTitledBorder(Component component, String text) {

        boolean b = false;
        TitledBorder tb;

        if (component instanceof JComponent) {
            if (((JComponent) component).getBorder() instanceof TitledBorder) {
                tb = (TitledBorder) ((JComponent) component).getBorder();
                // Only a JComponent whose border is a TitledBorder can match; any other panel
                // returns false without being changed.
                b = StringUtils.matches(tb.getTitle(), text);

                if (b) {
                    // The title text takes the highlight background color, because a titled border
                    // has only a title color and no background.
                    tb.setTitleColor(UIManager.getDefaults().getColor("ui.lf.highlightBackground"));
                }
            }
        }
        return b;
    }

    /**
     * <p>Decides what the type of the given component is and clears all highlighted components
     * that contain the given values</p>
     *
     * @param component dhe component to be cleared
     * @param text the text to seek
     */
    public static void clearComponent(Component component, String text) {
        // A text area is reset to the look and feel's TextArea colors, as a text field is reset to
        // its TextField colors.
        if (component instanceof JLabel) {
            clearLabel((JLabel) component, text);
        } else if(component instanceof JTextField) {
            clearTextField((JTextField) component, text);
        } else if (component instanceof JTextArea) {
            component.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
            component.setForeground(UIManager.getDefaults().getColor("TextArea.foreground"));
        } else if(component instanceof JPanel) {
            clearTitledBorder(component, text);
        } else if(component instanceof JCheckBox) {
            clearCheckBox((JCheckBox) component, text);
        } else if(component instanceof JRadioButton) {
            clearRadioButton((JRadioButton) component, text);
        } else if(component instanceof JComboBox) {
            clearComboBox((JComboBox) component, text);
        } else if(component instanceof JToggleButton) {
            clearToggleButton((JToggleButton) component, text);
        } else if (component instanceof JTable) {
            clearTable((JTable) component, text);
        } else if (component instanceof JTabbedPane) {
            clearTabbedPane((JTabbedPane) component, text);
        } else {
            throw new IllegalArgumentException("Component "+component.getClass().getName()+" not supported");
        }
    }

    /**
     * <p>Clears the highlight of the given <code>JCheckBox</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param checkBox the <code>JCheckBox</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JCheckBox</code>
     */
    public static void clearCheckBox(JCheckBox checkBox, String text) {
        // A null color makes the component inherit its parent's color again instead of keeping a
        // fixed one.
        checkBox.setBackground(null);
        checkBox.setForeground(null);
    }

    /**
     * <p>Clears the highlight of the given <code>JLabel</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param label the <code>JLabel</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JLabel</code>
     */
    public static void clearLabel(JLabel label, String text) {
        label.setBackground(null);
        label.setForeground(null);
    }

    /**
     * <p>Clears the highlight of the given <code>JRadioButton</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param radioButton the <code>JRadioButton</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JRadioButton</code>
     */
    public static void clearRadioButton(JRadioButton radioButton, String text) {
        radioButton.setBackground(null);
        radioButton.setForeground(null);
    }

    /**
     * <p>Clears the highlight of the given <code>JToggleButton</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param toggleButton the <code>JToggleButton</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JToggleButton</code>
     */
    public static void clearToggleButton(JToggleButton toggleButton, String text) {
        toggleButton.setBackground(null);
        toggleButton.setForeground(null);
    }

    /**
     * <p>Clears the highlight of the given <code>JTextField</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param textField the <code>JTextField</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JTextField</code>
     */
    public static void clearTextField(JTextField textField, String text) {

        UIDefaults defaults = UIManager.getDefaults();

        // A text field is reset to the look and feel's TextField colors instead of null; its
        // opaque flag, set during highlighting, is not restored.
        textField.setBackground(defaults.getColor("TextField.background"));
        textField.setForeground(defaults.getColor("TextField.foreground"));
    }

    /**
     * <p>Clears the highlight of the given <code>JComboBox</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param comboBox the <code>JComboBox</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JComboBox</code>
     */
    public static void clearComboBox(JComboBox comboBox, String text) {

        UIDefaults defaults = UIManager.getDefaults();

        // The same target is chosen as in highlightComboBox, and the enabled state decides between
        // the normal and the disabled ComboBox colors.
        if (comboBox.isEditable()) {

            JTextComponent component = (JTextComponent) comboBox.getEditor().getEditorComponent();

            if (comboBox.isEnabled()) {
                component.setBackground(defaults.getColor("ComboBox.background"));
                component.setForeground(defaults.getColor("ComboBox.foreground"));
            } else {
                component.setBackground(defaults.getColor("ComboBox.disabledBackground"));
                component.setForeground(defaults.getColor("ComboBox.disabledForeground"));
            }
        } else {
            if (comboBox.isEnabled()) {
                comboBox.setBackground(defaults.getColor("ComboBox.background"));
                comboBox.setForeground(defaults.getColor("ComboBox.foreground"));
            } else {
                comboBox.setBackground(defaults.getColor("ComboBox.disabledBackground"));
                comboBox.setForeground(defaults.getColor("ComboBox.disabledForeground"));
            }
        }
    }

    /**
     * <p>Clears the highlight of the given <code>JTable</code> using the given
     * text, which represents the target for this component.</p>
     *
     * @param table the <code>JTable</code> to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>JTable</code>
     */
    public static void clearTable(JTable table, String text) {

        TableCellRenderer renderer;
        TableModel model;

        model = table.getModel();

        for (int i = 0, size = model.getColumnCount(); i < size; i++) {
            renderer = table.getDefaultRenderer(model.getColumnClass(i));

            if (renderer instanceof HighlightTableCellRenderer) {
                HighlightTableCellRenderer cellRenderer = (HighlightTableCellRenderer) renderer;

                // Only the highlighting flag is turned off; the color and text set by
                // highlightTable stay on the renderer until the next highlight.
                cellRenderer.setHighlighting(false);
            }
        }
        table.repaint();
    }

    /**
     * <p>Removes the HTML highlight from every tab title that contains the given text.</p>
     *
     * @param tabbedPane the <code>JTabbedPane</code> to be de-highlighted
     * @param text the text used to determine which tab titles to clear
     */
    public static void clearTabbedPane(JTabbedPane tabbedPane, String text) {

        for (int i = 0, size = tabbedPane.getTabCount(); i < size; i++) {
            // The match runs on the current, possibly HTML-wrapped, title; only matching tabs have
            // their markup stripped.
            if (StringUtils.matches(String.valueOf(tabbedPane.getTitleAt(i)), text)) {
                tabbedPane.setTitleAt(i, StringUtils.stripHtml(String.valueOf(tabbedPane.getTitleAt(i))));
            }
        }
    }

    /**
     * <p>Clears the highlight of the given panel and its borders if all of the following conditions
     * are satisfied:<br>
     * <ul>
     * <li> the component is a JComponent</li>
     * <li> the border exists and is a <code>TitledBorder</code></li>
     * </ul></p>
     * <p>The given text escribes what the target of the <code>TitledBorder</code></p>
     *
     * @param c the component to be de-highlighted if necessary
     * @param text the text used to determine contents of the <code>TitledBorder</code>
     */
    public static void clearTitledBorder(Component c, String text) {

        if (c instanceof JComponent) {
            if (((JComponent) c).getBorder() instanceof TitledBorder) {
                ((TitledBorder) ((JComponent) c).getBorder()).setTitleColor(null);
            }
        }
    }

    /**
     * <p>Highlights the given text using HTML colors. HighLit colors are taken from the defaults of the
     * current LookAndFeel.</p>
     *
     * @param text the text to be highlighted
     * @return the highlighted text
     */
    public static String toHighlightedHtml(String text) {

        // Existing markup is stripped first, so wrapping text that is already highlighted does not
        // nest one html block inside another.
        String s = StringUtils.stripHtml(text);
        String back;
        String fore;
        UIDefaults defaults = UIManager.getDefaults();

        back = GuiUtils.toHexString(defaults.getColor("ui.lf.highlightBackground"));
        fore = GuiUtils.toHexString(defaults.getColor("ui.lf.highlightForeground"));

        return new StringBuffer("<html><font bgcolor='").
                append(back).
                append("' color='").
                append(fore).
                append("'>").
                append(s).
                append("</font></html>").toString();
    }
}
