package com.lf.commons.android;

import com.lf.commons.fileinfo.StreamPumper;

import java.beans.Beans;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.apache.tools.ant.Task;

/**
 * Android application starter.
 * 
 */
public class AppStarter extends Task {

	/**
	 * Design-time constructor; fails when used at runtime.
	 */
	@SneakyThrows
	public AppStarter() {
		// Ant may need a no-argument constructor at design time, so this one is allowed only when
		// Beans reports design time.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Constructor.
	 * @param as_Args the app command line arguments
	 */
	public AppStarter(String[] as_Args) {
		// Stays -1 when exec or waitFor throws, so a failed start still ends the JVM with a
		// nonzero status.
		int li_RetVal = -1;
		try {
			Process lp_Process = Runtime.getRuntime().exec(as_Args);
			String ls_Charset = Charset.defaultCharset().name();
			StreamPumper lsp_StdOutPumper = new StreamPumper(lp_Process.getInputStream(), System.out, ls_Charset);
			StreamPumper lsp_ErrOutPumper = new StreamPumper(lp_Process.getErrorStream(), System.err, ls_Charset);
			lsp_StdOutPumper.start();
			lsp_ErrOutPumper.start();
			li_RetVal = lp_Process.waitFor();
			lsp_StdOutPumper.join();
			lsp_ErrOutPumper.join();
		} catch (Exception e) {
			// nothing to do
		}

		// Exits the whole JVM even when the process ran normally.
		System.exit(li_RetVal);
	}
	/**
	 * The entry point.
	 * @param as_Args the arguments
	 */
	public static void main(String[] as_Args) {
		new AppStarter(as_Args);
	}	
}
