/*
 * Stand-in printer for runs and tests (not part of the product): a javax.print PrintService that
 * accepts pageable and printable documents (what java.awt.print.PrinterJob hands to a third-party
 * print service) and writes every page as a PNG file into the folder named by the system property
 * standins.print.dir (default <java.io.tmpdir>/standin-printer).
 */
package standins.print;

import java.io.File;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintServiceAttributeListener;

public class FolderPrintService implements PrintService {

	public static final String NAME = "Folder Printer";

	private static final DocFlavor[] FLAVORS = {
		DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

	/** @return the folder the pages are written to */
	public static File getFolder() {
		String dir = System.getProperty("standins.print.dir");
		return (dir != null) ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "standin-printer");
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new FolderPrintJob(this);
	}

	/**
	 * Empty, so the listener is dropped and never told of attribute changes, whereas PrintService
	 * notifies a registered listener when its service attributes change.
	 */
	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		PrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
		set.add(new PrinterName(NAME, null));
		return set;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		if (category == PrinterName.class) return (T) new PrinterName(NAME, null);
		return null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		for (DocFlavor f : FLAVORS) if (f.equals(flavor)) return true;
		return false;
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return false;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return false;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}

	@Override
	public String toString() {
		return NAME;
	}
}
