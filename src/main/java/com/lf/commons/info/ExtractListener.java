package com.lf.commons.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The "Extract All" button of {@link JarInfo}: asks for a target folder and extracts every entry
 * of the jar into it, outside the event thread.
 */
class ExtractListener implements ActionListener {

  final JarInfo owner;
  final ResourceBundle bundle;
  final JFrame frame;
  final String jarFileName;

  ExtractListener(JarInfo owner, ResourceBundle bundle, JFrame frame, String jarFileName) {
    this.owner = owner;
    this.bundle = bundle;
    this.frame = frame;
    this.jarFileName = jarFileName;
  }

  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(bundle.getString("JarInfo.btnExtract.text"));
    // A cancelled or closed dialog leaves everything as it was.
    if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
    final File targetDir = chooser.getSelectedFile();
    // The extraction runs off the event thread so the window stays responsive. Each click starts
    // its own thread.
    new Thread(new Runnable() {
      public void run() {
        owner.extractAll(frame, new File(jarFileName), targetDir, bundle);
      }
    }, "JarInfo Extract").start();
  }
}
