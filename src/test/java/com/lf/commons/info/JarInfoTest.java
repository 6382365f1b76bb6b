package com.lf.commons.info;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.docking.GuiSupport;

/** JarInfo shows the jar it was loaded from: a jar made of its own classes. */
@Timeout(60)
class JarInfoTest {

	@TempDir
	Path dir;
	File jar;

	@BeforeEach
	void makeJar() throws Exception {
		File classes = new File(JarInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File pkg = new File(classes, "com/lf/commons/info");
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, JarInfo.class.getName());
		mf.getMainAttributes().putValue("Implementation-Title", "JarInfo test jar with a rather long title that the manifest writer wraps onto a continuation line");
		jar = dir.resolve("info-test.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
			for (File f : pkg.listFiles()) {
				if (f.isFile()) {
					out.putNextEntry(new JarEntry("com/lf/commons/info/" + f.getName()));
					out.write(Files.readAllBytes(f.toPath()));
					out.closeEntry();
				}
			}
		}
	}

	private Process start(boolean headless) throws Exception {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=" + headless, "-cp",
				jar.getPath(), JarInfo.class.getName()).redirectErrorStream(true).start();
	}

	@Test
	void headlessPrintsTheJarAndItsManifest() throws Exception {
		Process p = start(true);
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(out.contains(jar.getAbsolutePath()), out);
		assertTrue(out.contains("Main-Class: com.lf.commons.info.JarInfo"), out);
		// continuation lines are joined
		assertTrue(out.contains("wraps onto a continuation line"), out);
	}

	/** The texts of the labels and text components below the container. */
	private static void collectTexts(Container c, StringBuilder texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts.append(((JLabel) child).getText()).append('\n');
			if (child instanceof JTextComponent)
				texts.append(((JTextComponent) child).getText()).append('\n');
			if (child instanceof Container)
				collectTexts((Container) child, texts);
		}
	}

	@Test
	void showsTheWindowWithADisplay() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// JarInfo loaded from the jar alone, as "java -cp info-test.jar" does, but in this JVM so that its window can be seen
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
			Class<?> main = loader.loadClass(JarInfo.class.getName());
			assertNotSame(JarInfo.class, main);
			main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			JFrame frame = null;
			for (long end = System.currentTimeMillis() + 20000; frame == null && System.currentTimeMillis() < end; Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof JFrame && w.isShowing() && "JarInfo".equals(((JFrame) w).getTitle()))
						frame = (JFrame) w;
			assertNotNull(frame, "JarInfo showed no window");
			try {
				StringBuilder texts = new StringBuilder();
				JFrame shown = frame;
				GuiSupport.onEdt(() -> collectTexts(shown.getContentPane(), texts));
				assertTrue(texts.indexOf(jar.getAbsolutePath()) >= 0, texts.toString());
				assertTrue(texts.indexOf("Main-Class: com.lf.commons.info.JarInfo") >= 0, texts.toString());
				assertTrue(texts.indexOf("com/lf/commons/info/JarInfo.class") >= 0, texts.toString());
			} finally {
				frame.dispose();
			}
		}
	}
}
