/*
 * Stand-in printer for runs and tests (not part of the product): a javax.print PrintServiceLookup,
 * registered in META-INF/services/javax.print.PrintServiceLookup, that lists one printer,
 * {@link FolderPrintService}, which writes each printed page as a PNG file into a folder
 * (system property standins.print.dir, default <java.io.tmpdir>/standin-printer).
 */
package standins.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FolderPrintServiceLookup extends PrintServiceLookup {

	private static final PrintService SERVICE = new FolderPrintService();

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// Attributes are ignored here; the JDK's lookups also filter services by them.
		if (flavor != null && !SERVICE.isDocFlavorSupported(flavor)) return new PrintService[0];
		return new PrintService[] { SERVICE };
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { SERVICE };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return SERVICE;
	}
}
