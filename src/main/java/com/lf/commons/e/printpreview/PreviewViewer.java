package com.lf.commons.e.printpreview;

import java.io.File;
import java.util.Locale;

import javax.swing.JButton;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The JasperReports viewer of {@link PrintPreviewPanel}, giving the panel access to the
 * viewer's buttons and saving the shown report as PDF.
 */
public class PreviewViewer extends JRViewer {

    private static final long serialVersionUID = 1L;

    /** the report shown */
    protected final JasperPrint report;

    /**
     * Creates a viewer for the report.
     * @param report the report
     * @param locale the locale of the viewer's texts
     */
    public PreviewViewer(JasperPrint report, Locale locale) {
        super(report, locale);
        // Kept so savePDF exports the same report this viewer was created with.
        this.report = report;
    }

    /**
     * These expose the protected buttons of JRViewer so the panel can reach them.
     */
    public JButton getButtonPrevious() {
        return btnPrevious;
    }

    public JButton getButtonNext() {
        return btnNext;
    }

    public JButton getButtonReload() {
        return btnReload;
    }

    public JButton getButtonSave() {
        return btnSave;
    }

    public JButton getButtonPrint() {
        return btnPrint;
    }

    /**
     * Saves the shown report as a PDF file.
     * @param pdf the target file
     * @return true if the file was written
     */
    public boolean savePDF(File pdf) {
        // Any export failure is printed and reported as false instead of being thrown.
        try {
            JasperExportManager.exportReportToPdfFile(report, pdf.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
