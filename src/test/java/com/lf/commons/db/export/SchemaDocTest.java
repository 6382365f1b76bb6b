package com.lf.commons.db.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.MainRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 6: SchemaDoc.main (Oracle only) without an Oracle server reports the failed connection
 * and exits with 1.
 */
@Timeout(120)
class SchemaDocTest {

	@Test
	void reportsMissingOracleServer() throws Exception {
		List<String> output = new ArrayList<>();
		int exit = MainRunner.run(output, SchemaDoc.class.getName(), "--host", "127.0.0.1", "--schema", "HR", "--dbuser", "hr", "--dbpwd", "hr");
		String text = String.join("\n", output);
		// Exit code 1 is the failure exit; the output is part of the message so a wrong code shows
		// what main printed.
		assertEquals(1, exit, text);
		// the Oracle driver's connect failure is printed by OracleConnector.resolveVendorType
		assertTrue(text.contains("SQLRecoverableException") || text.contains("IO Error"), text);
	}
}
