package com.lf.commons.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6: FieldExtractor.main writes the @DbQuery keys it finds into a properties file.
 */
@Timeout(120)
class FieldExtractorTest {


	/** The test's class lies in a class folder with a dot in its path */
	@Test
	void writesQueryKeys(@TempDir File tmp) throws Exception {
		File file = File.createTempFile("queries", ".properties");
		file.deleteOnExit();
		List<String> output = new ArrayList<>();
		// Copies the query class into a folder named classes.v1, so the class path holds a folder
		// with a dot in its name that the class scan must handle.
		String classPath = MainRunner.classPathWithTestClassesIn(new File(tmp, "classes.v1"), FieldExtractorTestQueries.class);
		// Runs in a second JVM because main ends through System.exit. The -classes value is a
		// regular expression: the dots are escaped, and the alternation selects exactly the test
		// class and DatabaseDataDocument.
		int exit = MainRunner.runOn(classPath, output, FieldExtractor.class.getName(), "-classes", "com\\.lf\\.commons\\.db\\.(FieldExtractorTestQueries|export\\.DatabaseDataDocument)", "-files", file.getPath());
		assertEquals(0, exit, String.join("\n", output));
		// ISO-8859-1 is the properties-file charset, and the properties format is also why the
		// colon in each key appears escaped as \:.
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// keys as <class>:<key>, the form sql.conf holds them in
		assertTrue(written.contains("com.lf.commons.db.FieldExtractorTestQueries\\:COUNT_ITEMS=select count(*) from T_ITEM"), written);
		assertTrue(written.contains("com.lf.commons.db.FieldExtractorTestQueries\\:DELETE_ITEMS=delete from T_ITEM"), written);
		assertTrue(written.contains("com.lf.commons.db.export.DatabaseDataDocument\\:FETCH_ALL=select * from %table% %order%"), written);
	}
}

/** Queries of a class, as FieldExtractor finds them (it skips nested classes). */
@DbQueries(queries = {
		@DbQuery(key = "COUNT_ITEMS", value = "select count(*) from T_ITEM", type = "select", test = "", prepared = "false", pvalues = {},
				replaced = "false", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
		@DbQuery(key = "DELETE_ITEMS", value = "delete from T_ITEM", type = "update", test = "", prepared = "false", pvalues = {},
				replaced = "false", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "") })
class FieldExtractorTestQueries {
}
