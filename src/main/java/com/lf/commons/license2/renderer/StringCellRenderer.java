package com.lf.commons.license2.renderer;

import com.lf.commons.license2.Appearance;
import com.lf.commons.license2.SelectionSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell value as text and marks the cells the search of the table found. The search
 * rules come through {@link Appearance}: the search text, the match mode (padding 1: plain text, 2:
 * regular expression), case sensitivity (editable), whole words (selectable) and marking of every
 * accepted value while typing (bold). Subclasses only turn their value type into text.
 */
public class StringCellRenderer extends DefaultTableCellRenderer implements Appearance {

    private static final long serialVersionUID = 1L;

    /**
     * The table asked whether a value was found by its last search; with null, only on-the-fly
     * matching marks cells.
     */
    protected SelectionSource listener = null;

    protected Color highlight = Color.YELLOW;

    protected Color highlightText = null;

    /**
     * Only 2 means regular expression; any other value matches plain text.
     */
    protected int mode = 1;

    protected boolean caseSensitive = false;

    protected boolean wholeWords = false;

    protected boolean onTheFly = false;

    protected String searchText = null;

    public StringCellRenderer() {
        super();
    }

    /**
     * The text shown for a value.
     */
    protected String format( Object value ) {
        return value == null ? "" : value.toString();
    }

    /**
     * The tool tip shown for a value.
     */
    protected String formatToolTip( Object value ) {
        String text = format(value);
        // An empty cell gets no tool tip at all rather than an empty one.
        return text.length() == 0 ? null : text;
    }

    /** {@code true} while the cell is being built: label texts and colours then go to the label. */
    protected boolean rendering = false;

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        // The base renderer calls setBackground, setForeground and setText; the flag routes them
        // to the label, and finally clears it even if format throws.
        rendering = true;
        try {
            // the colours of a found cell must not stay for the next cells
            setBackground(null);
            setForeground(null);
            // The formatted text, not the value, goes to the base renderer, so subclasses decide
            // what is shown.
            super.getTableCellRendererComponent(table, format(value), isSelected, hasFocus, row, column);
        }
        finally {
            rendering = false;
        }
        setToolTipText(formatToolTip(value));
        // Null values are never marked; otherwise a value is marked if the last search listed it,
        // or, in on-the-fly mode, if its text matches now.
        boolean found = value != null && ((listener != null && listener.containsKey(value)) || (onTheFly && accepts(value)));
        // Selected cells keep the selection colours so the selection stays visible.
        if (found && !isSelected) {
            rendering = true;
            setBackground(highlight);
            if (highlightText != null)
                setForeground(highlightText);
            rendering = false;
        }
        // One renderer draws all cells, so unmarked cells are set back to plain explicitly.
        setFont(found ? getFont().deriveFont(Font.BOLD) : getFont().deriveFont(Font.PLAIN));
        return this;
    }

    @Override
    public void setListener( final SelectionSource listener ) {
        this.listener = listener;
    }

    /**
     * Outside rendering this sets the colour of found cells; look and feel colours and colours
     * set while rendering go to the label.
     */
    @Override
    public void setBackground( final Color background ) {
        // Null and look and feel colours are meant for the label; any other colour given outside
        // rendering becomes the mark colour.
        if (rendering || background == null || background instanceof javax.swing.plaf.UIResource)
            super.setBackground(background);
        else
            highlight = background;
    }

    @Override
    public void setForeground( final Color foreground ) {
        super.setForeground(foreground);
    }

    @Override
    public void setPadding( final int padding ) {
        this.mode = padding;
    }

    @Override
    public void setEditable( final boolean editable ) {
        this.caseSensitive = editable;
    }

    @Override
    public void setSelectable( final boolean selectable ) {
        this.wholeWords = selectable;
    }

    @Override
    public void setBold( final boolean bold ) {
        this.onTheFly = bold;
    }

    /**
     * Outside rendering this sets the search text; while rendering it sets the label text.
     */
    @Override
    public void setText( final String text ) {
        // The base renderer sets the label text through this method while rendering.
        if (rendering)
            super.setText(text);
        else
            this.searchText = text;
    }

    /**
     * Sets the search text the values are matched against.
     */
    public void setSearchText( final String text ) {
        this.searchText = text;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Tells whether the text of the value matches the search text.
     */
    @Override
    public boolean accepts( final Object object ) {
        // No search text matches nothing, so on-the-fly mode then marks no cell.
        if (object == null || searchText == null || searchText.length() == 0)
            return false;
        String text = format(object);
        // UNICODE_CASE makes case folding work beyond ASCII letters.
        int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        // Plain text is quoted, so "a.b" matches only "a.b", not "axb".
        String expression = mode == 2 ? searchText : Pattern.quote(searchText);
        if (wholeWords)
            expression = "\\b(?:" + expression + ")\\b";
        try {
            // find, so a match anywhere in the text counts; the pattern is compiled for every
            // call.
            return Pattern.compile(expression, flags).matcher(text).find();
        }
        catch (Exception e) {
            // an incomplete regular expression matches nothing
            return false;
        }
    }
}
