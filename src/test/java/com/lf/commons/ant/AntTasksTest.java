/*
 * Drives the example Ant build from JUnit and checks what its targets write into a temporary
 * folder. load builds a fresh Project before each test, gives it user properties for the task
 * classes, their dependencies and the work folder, and parses build.xml; each test then runs
 * targets in order and reads the files and properties they leave. The last test writes a second
 * build that imports the example's task definitions and expects each task, lacking a required
 * attribute, to fail with its own message.
 */
package com.lf.commons.ant;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.DirSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs the targets of examples/ant/build.xml, with the tasks taken from the compiled classes. */
@Timeout(120)
class AntTasksTest {

	/**
	 * JUnit creates a new empty folder for each test, so every test starts from nothing.
	 */
	@TempDir
	Path dir;
	Project project;
	File work;

	@BeforeEach
	void load() throws Exception {
		// The folder the targets write to, handed to the build as the property work.
		work = dir.resolve("build").toFile();
		project = new Project();
		// Points lf.jar at the folder or jar that the compiled task classes were loaded from.
		project.setUserProperty("lf.jar", new File(ClasspathTask.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		// The tasks' dependencies come from the test's own class path.
		project.setUserProperty("lf.deps", System.getProperty("java.class.path"));
		project.setUserProperty("work", work.getPath());
		// Surefire sets the system property basedir (the Maven project), which Project.init would take
		project.setUserProperty("basedir", new File("examples/ant").getAbsolutePath());
		DefaultLogger logger = new DefaultLogger();
		// Build messages up to info level are shown on the console.
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// init has to come before configureProject, which reads the build file into the prepared
		// project.
		project.init();
		ProjectHelper.configureProject(project, new File("examples/ant/build.xml"));
	}

	private String read(String name) throws Exception {
		// Reads a file under the work folder as UTF-8 text.
		return new String(Files.readAllBytes(new File(work, name).toPath()), "UTF-8");
	}

	@Test
	void propertyTasks() throws Exception {
		project.executeTarget("classpath");
		// The jar paths appear with backslash separators, as lib\a-1.0.jar; on failure the message
		// shows the whole property.
		assertTrue(project.getProperty("jars").contains("lib\\a-1.0.jar"), project.getProperty("jars"));
		assertTrue(project.getProperty("jars").contains("lib\\b-2.0.jar"), project.getProperty("jars"));
		project.executeTarget("filesize");
		assertEquals(2048, new File(work, "random.bin").length());
		// A file of 2048 bytes is reported as 2 KB.
		assertEquals("2 KB", project.getProperty("random.size"));
		project.executeTarget("passphrase");
		Properties pp = new Properties();
		try (FileInputStream in = new FileInputStream(new File(work, "passphrase.properties"))) {
			pp.load(in);
		}
		// The stored passphrase must be exactly 32 hex digits.
		assertTrue(pp.getProperty("passphrase").matches("[0-9a-fA-F]{32}"), String.valueOf(pp));
	}

	@Test
	void fileTasks() throws Exception {
		project.executeTarget("deleteemptydirs");
		// Empty folders are removed while a folder holding a file stays.
		assertFalse(new File(work, "tree/empty1").exists());
		assertTrue(new File(work, "tree/full/keep.txt").exists());

		project.executeTarget("jhminimize");
		// The PNG is gone and a GIF 20 pixels wide takes its place; the map and the HTML are
		// rewritten to name the GIF, and an image in another folder is converted as well.
		assertFalse(new File(work, "help/images/toolbar.png").exists());
		BufferedImage gif = ImageIO.read(new File(work, "help/images/toolbar.gif"));
		assertEquals(20, gif.getWidth());
		assertTrue(read("help/map.jhm").contains("images/toolbar.gif"));
		assertEquals(30, ImageIO.read(new File(work, "help/extra/banner.gif")).getWidth());
		assertTrue(read("help/intro.html").contains("<img src=\"images/toolbar.gif\"><img src=\"extra/banner.gif\">"));

		project.executeTarget("jwsresource");
		// The expected names carry 1.x and 2.x where the source jars carry 1.0 and 2.0.
		assertTrue(new File(work, "jws/lib/a-1.x.jar").exists());
		assertTrue(read("jws/resources-new.txt").contains("b-2.x.jar"));
	}

	@Test
	void jhminimizeTakesADirsetOverAllHelpFolders() throws Exception {
		// the dirset of the task's own example, every folder: images/toolbar.png is also named in the map
		project.executeTarget("prepare");
		// The task is set up by hand instead of from the build file so it can be given a DirSet.
		JHMinimizeTask task = new JHMinimizeTask();
		task.setProject(project);
		task.setMapFile(new File(work, "help/map.jhm").getPath());
		task.setFailOnError(true);
		DirSet dirs = new DirSet();
		dirs.setProject(project);
		dirs.setDir(new File(work, "help"));
		dirs.setIncludes("**/");
		task.addConfiguredDirset(dirs);
		task.execute();
		assertTrue(read("help/map.jhm").contains("images/toolbar.gif"));
		assertTrue(read("help/intro.html").contains("<img src=\"images/toolbar.gif\"><img src=\"extra/banner.gif\">"));
	}

	@Test
	void conversionTasks() throws Exception {
		project.executeTarget("messagecodes");
		String html = read("messages.html");
		// The generated page has to hold the anchor for the code and the user text, but not the
		// internal note.
		assertTrue(html.contains("<a name=\"DEMO-0001\"></a>"), html);
		assertTrue(html.contains("Check the path and the access rights."), html);
		assertFalse(html.contains("internal note"), html);

		project.executeTarget("convertnotes");
		assertTrue(read("release_notes.html").contains("Demo 1.1 (2014-06-30)"));

		project.executeTarget("mergenotes");
		String merged = read("release_notes.xml");
		assertTrue(merged.contains("faster directory listing"), merged);
		// The merged notes must hold the new entry and must not hold the old one.
		assertFalse(merged.contains("an old fix"), merged);
	}

	@Test
	void aMissingRequiredAttributeFailsWithTheTasksMessage() throws Exception {
		// a build of the user's that imports the example's task definitions, each task without a required attribute
		String[][] cases = {
				{ "<lfclasspath jardirs='lib' mode='relative' property='p' failonerror='true'/>", "Basedir null is not valid" },
				{ "<filesize file='build.xml' failonerror='true'/>", "Property null is not valid" },
				{ "<filesize property='p' failonerror='true'/>", "Target file null is not valid" },
				{ "<deleteemptydirs failonerror='true'/>", "Target dir null is not valid" },
				{ "<jhminimize failonerror='true'/>", "Map file null does not exist" },
				{ "<messagecodes locale='eng_US' domain='DEMO' format='cms_html' failonerror='true'/>", "Input directory null is not valid" },
				{ "<convertnotes outfile='notes.html' format='cms_html' failonerror='true'/>", "Input file null is not valid" },
				{ "<mergenotes mergefile='files/release_notes_library.xml' overwrite='true'/>", "Input file null is not valid" },
				{ "<mergenotes file='files/release_notes.xml' overwrite='true'/>", "Merge file null is not valid" },
				{ "<passphrase file='${work}/p.properties' failonerror='true'/>", "Passphrase could not be extracted from file null" },
				{ "<random failonerror='true'/>", "File null could not be created" } };
		// Made absolute so the import works from the folder of the generated build.
		File build = new File("examples/ant/build.xml").getAbsoluteFile();
		StringBuilder xml = new StringBuilder("<project><import file='" + build + "'/>");
		// One target per case, case0 to case10, all written on a single line of XML, so every
		// error location ends in :1:.
		for (int i = 0; i < cases.length; i++)
			xml.append("<target name='case").append(i).append("'>").append(cases[i][0]).append("</target>");
		File user = dir.resolve("user-build.xml").toFile();
		Files.write(user.toPath(), xml.append("</project>").toString().getBytes("UTF-8"));
		Project userProject = new Project();
		userProject.setUserProperty("lf.jar", project.getProperty("lf.jar"));
		userProject.setUserProperty("lf.deps", project.getProperty("lf.deps"));
		userProject.setUserProperty("work", work.getPath());
		// basedir is the example's folder, so relative paths such as files/release_notes.xml
		// resolve there.
		userProject.setUserProperty("basedir", build.getParent());
		userProject.init();
		ProjectHelper.configureProject(userProject, user);
		for (int i = 0; i < cases.length; i++) {
			// A new variable on each pass gives the lambda an effectively final value to capture.
			String target = "case" + i;
			String message = assertThrows(BuildException.class, () -> userProject.executeTarget(target)).getMessage();
			// The location prefix, the build file path followed by :1:, is stripped before
			// comparing; the case's XML serves as the failure message.
			assertEquals(cases[i][1], message.replace(user + ":1: ", ""), cases[i][0]);
		}
		// without overwrite the merge logs the missing file and the build goes on
		NotesMergeTask merge = new NotesMergeTask();
		// The project is set so the task has somewhere to log.
		merge.setProject(userProject);
		merge.setMergefile("files/release_notes_library.xml");
		// With overwrite unset and no input file, execute logs the problem and returns normally.
		assertDoesNotThrow(merge::execute);
	}
}
