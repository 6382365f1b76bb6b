package com.lf.commons.e.printpreview;

import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.dialogs.TaskDialogPanel;
import com.lf.commons.filebrowser2.CollapsiblePanel;
import com.lf.commons.scheduler.Task2;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The collapsible details part of a task dialog: shows the output lines a task collects
 * (each a {@code String[] {line, stream}} as {@link Task2#appendToStream(String, String)} stores them).
 */
public class ExpandCallback implements TaskDialogPanel {

    /** the output lines of the task, read on every {@link #expand()} */
    protected final Vector outputLines;

    protected final CollapsiblePanel panel = new CollapsiblePanel();

    protected final JTextArea textArea = new JTextArea();

    /**
     * Creates the details part for the given output lines.
     * @param outputLines the output lines of the task
     */
    public ExpandCallback(Vector outputLines) {
        this.outputLines = outputLines;
        textArea.setEditable(false);
        JScrollPane scroller = new JScrollPane(textArea);
        scroller.setPreferredSize(new Dimension(300, 120));
        panel.setContent(scroller);
        // Fills the text area at once with any lines already collected.
        expand();
    }

    /** @return the collapsible panel holding the output lines */
    public CollapsiblePanel getPanel() {
        return panel;
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void attach(TaskDialog dialog) {
    }

    @Override
    public void detach(TaskDialog dialog) {
    }

    /** Shows the output lines collected so far. */
    @Override
    public void refresh() {
        expand();
    }

    /** Shows all output lines of the ended task. */
    @Override
    public void complete() {
        expand();
    }

    /**
     * Shows the output lines collected so far, the last one in view.
     */
    public void expand() {
        StringBuilder sb = new StringBuilder();
        // Vector methods lock the vector itself, so holding that lock keeps a concurrent append
        // from breaking the iteration.
        synchronized (outputLines) {
            for (Object o : outputLines) {
                // Lines stored by appendToStream are arrays whose first element is the text; other
                // values are shown in their string form.
                String line = (o instanceof String[]) ? ((String[]) o)[0] : String.valueOf(o);
                sb.append(line);
                // A line that already ends in a newline gets no second one: {"a\n", "b"} becomes
                // "a\nb\n".
                if (!line.endsWith("\n")) sb.append('\n');
            }
        }
        textArea.setText(sb.toString());
        // Moving the caret to the end scrolls the last line into view.
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }
}
