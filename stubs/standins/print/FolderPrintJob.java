/*
 * Stand-in printer for runs and tests (not part of the product): the print job of
 * {@link FolderPrintService}; renders each page of a Pageable or Printable document at 72 dpi and
 * writes it as <folder>/<job>-<n>.png, n counting from 1.
 */
package standins.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public class FolderPrintJob implements DocPrintJob {

	private static int counter = 0;

	private final PrintService service;
	private final java.util.List<PrintJobListener> listeners = new java.util.ArrayList<>();

	FolderPrintJob(PrintService service) {
		this.service = service;
	}

	@Override
	public PrintService getPrintService() {
		return service;
	}

	@Override
	public PrintJobAttributeSet getAttributes() {
		// Gives null, where the DocPrintJob contract returns an unmodifiable set of the job's
		// printing attributes.
		return null;
	}

	@Override
	public void addPrintJobListener(PrintJobListener listener) {
		if (listener != null) listeners.add(listener);
	}

	@Override
	public void removePrintJobListener(PrintJobListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Registers nothing, so attribute listeners never get an event, unlike the DocPrintJob
	 * contract, under which a registered listener is told of changes to the attributes it asked
	 * for.
	 */
	@Override
	public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
	}

	@Override
	public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
	}

	@Override
	public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
		try {
			File folder = FolderPrintService.getFolder();
			folder.mkdirs();
			String name;
			synchronized (FolderPrintJob.class) {
				name = "job" + (++counter);
			}
			JobName jobName = (attributes != null) ? (JobName) attributes.get(JobName.class) : null;
			if (jobName != null) name = jobName.getValue().replaceAll("[^A-Za-z0-9._-]", "_") + '-' + name;

			Object data = doc.getPrintData();
			int pages = 0;
			if (data instanceof Pageable) {
				Pageable pageable = (Pageable) data;
				int count = pageable.getNumberOfPages();
				for (int i = 0; count == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < count; i++) {
					if (!printPage(pageable.getPrintable(i), pageable.getPageFormat(i), i, new File(folder, name + '-' + (i + 1) + ".png"))) break;
					pages++;
				}
			} else if (data instanceof Printable) {
				PageFormat format = new PageFormat();
				while (printPage((Printable) data, format, pages, new File(folder, name + '-' + (pages + 1) + ".png"))) pages++;
			} else {
				throw new PrintException("Unsupported document: " + doc.getDocFlavor());
			}
			for (PrintJobListener l : listeners) {
				l.printDataTransferCompleted(new PrintJobEvent(this, PrintJobEvent.DATA_TRANSFER_COMPLETE));
				l.printJobCompleted(new PrintJobEvent(this, PrintJobEvent.JOB_COMPLETE));
				l.printJobNoMoreEvents(new PrintJobEvent(this, PrintJobEvent.NO_MORE_EVENTS));
			}
		} catch (PrintException e) {
			throw e;
		} catch (Exception e) {
			for (PrintJobListener l : listeners) l.printJobFailed(new PrintJobEvent(this, PrintJobEvent.JOB_FAILED));
			throw new PrintException(e);
		}
	}

	/** Renders one page; returns false if the printable has no such page. */
	private static boolean printPage(Printable printable, PageFormat format, int index, File file) throws Exception {
		int w = (int) Math.ceil(format.getWidth());
		int h = (int) Math.ceil(format.getHeight());
		BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			if (printable.print(g, format, index) != Printable.PAGE_EXISTS) return false;
		} finally {
			g.dispose();
		}
		ImageIO.write(image, "png", file);
		return true;
	}
}
