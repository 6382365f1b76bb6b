/*
 * Shows the read-only properties of one data source and the editor chosen for it. The first titled
 * panel has nine fixed caption/value rows, created in initComponents. The second titled panel gets
 * one row per format property, built in showResource, or is hidden when there are none. Each value
 * label also uses its text as tooltip, so long values can still be read. Layouts use TableLayout,
 * where -1.0 means fill the remaining space and -2.0 means preferred size.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.h.editor.ResourceEditor;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ResourcePropertiesPanel extends JPanel {
    /**
     * Stacks the base panel in row 0 and the format panel in row 1.
     */
    protected JPanel mainPanel;
    protected JPanel panelBaseProps_I18N;
    /**
     * Captions go in column 0 and values in column 1.
     */
    protected JPanel basePropsGrid;
    /**
     * Each caption/value pair shares a row in basePropsGrid: name 0, path 1, size 2, date 3, type
     * 4, encoding 5, action 6, data source 7, editor 8.
     */
    protected JLabel labelName_I18N;
    protected JLabel nameValue;
    protected JLabel labelPath_I18N;
    protected JLabel pathValue;
    protected JLabel labelSize_I18N;
    protected JLabel sizeValue;
    protected JLabel labelDate_I18N;
    protected JLabel dateValue;
    protected JLabel labelType_I18N;
    protected JLabel typeValue;
    protected JLabel labelEncoding_I18N;
    protected JLabel encodingValue;
    protected JLabel labelAction_I18N;
    protected JLabel actionValue;
    protected JLabel labelDataSource_I18N;
    protected JLabel dataSourceValue;
    protected JLabel labelEditor_I18N;
    protected JLabel editorValue;
    /**
     * Hidden by showResource when the source has no format properties.
     */
    protected JPanel panelFormatProps_I18N;
    /**
     * Starts with one preferred row; showResource resets its rows to one per property and adds the
     * labels.
     */
    protected JPanel formatPropsGrid;

    public ResourcePropertiesPanel() {
        // The components are built before the design-time return, so a GUI builder still sees the
        // full layout.
        this.initComponents();
        // In a GUI builder the constructor stops here and skips the context logging.
        if (Beans.isDesignTime()) {
            return;
        }
        CommonsContext.logObject(this, ResourcePropertiesPanel.class);
    }

    /**
     * Copies each base property into its value label, then fills or hides the format panel. Both
     * arguments are dereferenced without checks, so neither may be null.
     */
    public void showResource(DataSource dataSource, ResourceEditor resourceEditor) {
        long l = dataSource.getSize();
        String string = null;
        // A size of -1 leaves the size label empty; e.g. 2048 gives the formatted size followed by
        // "  (2048 Bytes)".
        if (l != -1) {
            string = CommonUtils.formatSize(l) + "  (" + String.valueOf(l) + " Bytes)";
        }
        this.nameValue.setText(dataSource.getName());
        this.nameValue.setToolTipText(this.nameValue.getText());
        this.pathValue.setText(dataSource.getPath());
        this.pathValue.setToolTipText(this.pathValue.getText());
        this.sizeValue.setText(string);
        this.sizeValue.setToolTipText(this.sizeValue.getText());
        // A missing date leaves the label empty instead of being formatted.
        this.dateValue.setText(dataSource.getDate() != null ? ResourcePropertiesPanel.formatDate(dataSource.getDate()) : null);
        this.dateValue.setToolTipText(this.dateValue.getText());
        this.typeValue.setText(dataSource.getContentType());
        this.typeValue.setToolTipText(this.typeValue.getText());
        this.encodingValue.setText(dataSource.getEncoding());
        this.encodingValue.setToolTipText(this.encodingValue.getText());
        this.actionValue.setText(dataSource.getAction(""));
        this.actionValue.setToolTipText(this.actionValue.getText());
        this.dataSourceValue.setText(dataSource.getDataSourceType());
        this.dataSourceValue.setToolTipText(dataSource.getDataSourceType());
        this.editorValue.setText(resourceEditor.getDisplayName());
        this.editorValue.setToolTipText(resourceEditor.getDisplayName());
        // Collects the components whose preferred widths are equalized at the end; each format
        // caption is appended to them.
        Component[] arrayOfComponent = new Component[]{this.labelName_I18N, this.labelPath_I18N,
                this.labelSize_I18N, this.labelDate_I18N, this.labelType_I18N, this.encodingValue,
                this.editorValue};
        PropertyTable propertyTable = dataSource.getFormatProperties();
        if (propertyTable != null && !propertyTable.isEmpty()) {
            int i = propertyTable.size();
            TableLayout tableLayout = (TableLayout) this.formatPropsGrid.getLayout();
            // Every row gets preferred height; e.g. three properties give the rows {-2, -2, -2} at
            // indexes 0 to 2.
            double[] arrayOfDouble = new double[i];
            int j = 0;
            while (j < arrayOfDouble.length) {
                arrayOfDouble[j] = -2.0;
                ++j;
            }
            tableLayout.setRow(arrayOfDouble);
            // j is reused as the grid row index. It advances once per property, in the order that
            // keys() yields them.
            j = 0;
            Enumeration enumeration = propertyTable.keys();
            while (enumeration.hasMoreElements()) {
                String string2 = (String) enumeration.nextElement();
                Object object = propertyTable.get(string2);
                String string3 = string2;
                // keys of the form "className:textKey" are resolved to localized text
                try {
                    // A key without a colon makes the index 1 access throw, as does an unknown
                    // class name, so both keep the raw key.
                    String[] arrayOfString = string2.split(":");
                    string3 = CommonsContext.getTextForClass(Class.forName(arrayOfString[0]), arrayOfString[1]);
                } catch (Exception exception) {
                    // keep the raw key as label
                }
                JLabel jLabel = new JLabel(string3 + ':');
                // OR-ing 1 adds Font.BOLD to the current style, matching the fixed captions.
                jLabel.setFont(jLabel.getFont().deriveFont(jLabel.getFont().getStyle() | 1));
                JLabel jLabel2 = new JLabel();
                // Date values use the same full date-time format as the base date; other values go
                // through String.valueOf.
                String string4 = object instanceof Date ? ResourcePropertiesPanel.formatDate((Date) object) : String.valueOf(object);
                // A null value turns into the text "null" above and is shown empty here; a value
                // whose text is literally "null" is shown empty too.
                jLabel2.setText(string4.equals("null") ? null : string4);
                jLabel2.setToolTipText(jLabel2.getText());
                // The caption fills its cell (alignment 2 both ways) in column 0; the value is
                // left aligned (0) in column 1 of the same row.
                this.formatPropsGrid.add(jLabel, new TableLayoutConstraints(0, j, 0, j, 2, 2));
                this.formatPropsGrid.add(jLabel2, new TableLayoutConstraints(1, j, 1, j, 0, 2));
                // The returned array replaces the old one, so the next append and the final
                // equalize see every caption.
                arrayOfComponent = (Component[]) CommonUtils.appendToArray(arrayOfComponent, jLabel);
                ++j;
            }
            // Passes the fixed components and all format captions to equalizePreferredWidths as
            // one group.
            GuiUtils.equalizePreferredWidths(arrayOfComponent);
        } else {
            // With no format properties, the whole titled panel is hidden rather than shown empty.
            this.panelFormatProps_I18N.setVisible(false);
        }
    }

    /**
     * Style 0 is DateFormat.FULL for both date and time. The locale's language code is read from
     * the StatusBar text DATE_TIME_LOCALE, and a new formatter is built on each call.
     */
    protected static String formatDate(Date date) {
        return DateFormat.getDateTimeInstance(0, 0, new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE")))
                .format(date);
    }

    /**
     * Builds the fixed component tree with English default captions; after this, only showResource
     * changes it.
     */
    private void initComponents() {
        this.mainPanel = new JPanel();
        this.panelBaseProps_I18N = new JPanel();
        this.basePropsGrid = new JPanel();
        this.labelName_I18N = new JLabel();
        this.nameValue = new JLabel();
        this.labelPath_I18N = new JLabel();
        this.pathValue = new JLabel();
        this.labelSize_I18N = new JLabel();
        this.sizeValue = new JLabel();
        this.labelDate_I18N = new JLabel();
        this.dateValue = new JLabel();
        this.labelType_I18N = new JLabel();
        this.typeValue = new JLabel();
        this.labelEncoding_I18N = new JLabel();
        this.encodingValue = new JLabel();
        this.labelAction_I18N = new JLabel();
        this.actionValue = new JLabel();
        this.labelDataSource_I18N = new JLabel();
        this.dataSourceValue = new JLabel();
        this.labelEditor_I18N = new JLabel();
        this.editorValue = new JLabel();
        this.panelFormatProps_I18N = new JPanel();
        this.formatPropsGrid = new JPanel();
        this.setLayout(new BorderLayout());
        // One filling column and two preferred-height rows, 15 px apart.
        this.mainPanel.setLayout(new TableLayout(new double[][]{{-1.0}, {-2.0, -2.0}}));
        ((TableLayout) this.mainPanel.getLayout()).setVGap(15);
        // In TitledBorder, justification 4 is LEADING and position 2 is TOP.
        this.panelBaseProps_I18N.setBorder(new TitledBorder(null, "Resource Properties", 4, 2));
        this.panelBaseProps_I18N.setLayout(new TableLayout(new double[][]{{-1.0}, {-2.0}}));
        ((TableLayout) this.panelBaseProps_I18N.getLayout()).setVGap(2);
        this.basePropsGrid.setBorder(new EmptyBorder(5, 10, 10, 10));
        // Column 0 takes the widest caption's preferred width and column 1 takes the rest; nine
        // rows hold the nine fixed properties.
        this.basePropsGrid.setLayout(new TableLayout(new double[][]{{-2.0, -1.0}, {-2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0}}));
        ((TableLayout) this.basePropsGrid.getLayout()).setHGap(15);
        ((TableLayout) this.basePropsGrid.getLayout()).setVGap(8);
        this.labelName_I18N.setText("Name:");
        // OR-ing 1 makes captions bold; AND-ing -2 on the value fonts below clears the bold bit.
        this.labelName_I18N.setFont(this.labelName_I18N.getFont().deriveFont(this.labelName_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelName_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
        this.nameValue.setFont(this.nameValue.getFont().deriveFont(this.nameValue.getFont().getStyle() & -2));
        this.basePropsGrid.add(this.nameValue, new TableLayoutConstraints(1, 0, 1, 0, 0, 2));
        this.labelPath_I18N.setText("Full Path:");
        this.labelPath_I18N.setFont(this.labelPath_I18N.getFont().deriveFont(this.labelPath_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelPath_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
        this.pathValue.setFont(this.pathValue.getFont().deriveFont(this.pathValue.getFont().getStyle() & -2));
        this.basePropsGrid.add(this.pathValue, new TableLayoutConstraints(1, 1, 1, 1, 0, 2));
        this.labelSize_I18N.setText("Size:");
        this.labelSize_I18N.setFont(this.labelSize_I18N.getFont().deriveFont(this.labelSize_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelSize_I18N, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));
        this.sizeValue.setFont(this.sizeValue.getFont().deriveFont(this.sizeValue.getFont().getStyle() & -2));
        this.basePropsGrid.add(this.sizeValue, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));
        this.labelDate_I18N.setText("Date:");
        this.labelDate_I18N.setFont(this.labelDate_I18N.getFont().deriveFont(this.labelDate_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelDate_I18N, new TableLayoutConstraints(0, 3, 0, 3, 2, 2));
        this.dateValue.setFont(this.dateValue.getFont().deriveFont(this.dateValue.getFont().getStyle() & -2));
        this.basePropsGrid.add(this.dateValue, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));
        this.labelType_I18N.setText("MIME Type:");
        this.labelType_I18N.setFont(this.labelType_I18N.getFont().deriveFont(this.labelType_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelType_I18N, new TableLayoutConstraints(0, 4, 0, 4, 2, 2));
        // The type, encoding, action, data source and editor values keep their default font; only
        // name, path, size and date have the bold bit cleared.
        this.basePropsGrid.add(this.typeValue, new TableLayoutConstraints(1, 4, 1, 4, 0, 2));
        this.labelEncoding_I18N.setText("Encoding:");
        this.labelEncoding_I18N.setFont(this.labelEncoding_I18N.getFont().deriveFont(this.labelEncoding_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelEncoding_I18N, new TableLayoutConstraints(0, 5, 0, 5, 2, 2));
        this.basePropsGrid.add(this.encodingValue, new TableLayoutConstraints(1, 5, 1, 5, 0, 2));
        this.labelAction_I18N.setText("Action:");
        this.labelAction_I18N.setFont(this.labelAction_I18N.getFont().deriveFont(this.labelAction_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelAction_I18N, new TableLayoutConstraints(0, 6, 0, 6, 2, 2));
        this.basePropsGrid.add(this.actionValue, new TableLayoutConstraints(1, 6, 1, 6, 0, 2));
        this.labelDataSource_I18N.setText("Type:");
        this.labelDataSource_I18N.setFont(this.labelDataSource_I18N.getFont().deriveFont(this.labelDataSource_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelDataSource_I18N, new TableLayoutConstraints(0, 7, 0, 7, 2, 2));
        this.basePropsGrid.add(this.dataSourceValue, new TableLayoutConstraints(1, 7, 1, 7, 0, 2));
        this.labelEditor_I18N.setText("Editor:");
        this.labelEditor_I18N.setFont(this.labelEditor_I18N.getFont().deriveFont(this.labelEditor_I18N.getFont().getStyle() | 1));
        this.basePropsGrid.add(this.labelEditor_I18N, new TableLayoutConstraints(0, 8, 0, 8, 2, 2));
        this.basePropsGrid.add(this.editorValue, new TableLayoutConstraints(1, 8, 1, 8, 0, 2));
        this.panelBaseProps_I18N.add(this.basePropsGrid, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
        this.mainPanel.add(this.panelBaseProps_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
        this.panelFormatProps_I18N.setBorder(new TitledBorder(null, "Format Properties", 4, 2));
        // The columns are preferred width, a 5 px spacer, then fill; the grid occupies only column
        // 0.
        this.panelFormatProps_I18N.setLayout(new TableLayout(new double[][]{{-2.0, 5.0, -1.0}, {-2.0}}));
        ((TableLayout) this.panelFormatProps_I18N.getLayout()).setVGap(2);
        this.formatPropsGrid.setBorder(new EmptyBorder(5, 10, 10, 10));
        // The single preferred row is a placeholder until showResource sets one row per property.
        this.formatPropsGrid.setLayout(new TableLayout(new double[][]{{-2.0, -1.0}, {-2.0}}));
        ((TableLayout) this.formatPropsGrid.getLayout()).setHGap(15);
        ((TableLayout) this.formatPropsGrid.getLayout()).setVGap(8);
        this.panelFormatProps_I18N.add(this.formatPropsGrid, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
        this.mainPanel.add(this.panelFormatProps_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
        // "Center" is BorderLayout.CENTER, so the main panel takes the whole area of this panel.
        this.add(this.mainPanel, "Center");
    }
}
