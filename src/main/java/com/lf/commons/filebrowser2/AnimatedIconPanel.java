package com.lf.commons.filebrowser2;

import java.awt.FlowLayout;
import java.security.InvalidParameterException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class displays a set of icons in turns.
 *
 */
public class AnimatedIconPanel extends JPanel {
	///////////////////////////////////////////////////////////////////
	// attributes
	///////////////////////////////////////////////////////////////////

	private Icon[] sequence;
	private int idxSequence;
	private Thread animatorThread;
	/**
	 * Package visible, read by the refresher thread between frames.
	 */
	int timing;
	private JLabel stateLabel;

	///////////////////////////////////////////////////////////////////
	// constructors
	///////////////////////////////////////////////////////////////////

	/** constructor.
	 */
	public AnimatedIconPanel() {
		super();

		// adds a default icon label first, then the label used for the animation
		buildLabel();

		///////////////////////////////////////////////////////////////////
		// instance initializations
		///////////////////////////////////////////////////////////////////

		stateLabel = new JLabel();

		// An empty sequence makes advanceFrame do nothing, so the default icon from buildLabel
		// stays visible.
		sequence = new Icon[0];
		idxSequence = 0;
		timing = 1000;

		///////////////////////////////////////////////////////////////////
		// real work
		///////////////////////////////////////////////////////////////////

		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(stateLabel);
	} // AnimatedIconPanel

	///////////////////////////////////////////////////////////////////
	// finalizer
	///////////////////////////////////////////////////////////////////

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		try {
			// animatorThread may be null here; the catch covers that case.
			animatorThread.interrupt();
		} catch (Exception e) {
			// ignore if not running
		}

		return;
	} // finalize

	///////////////////////////////////////////////////////////////////
	// SET/GET methods
	///////////////////////////////////////////////////////////////////

	/** assigns the sequence images to play animation from.
	 * @param aIcons 
	 */
	public void setIcons(Icon[] aIcons) {
		if (aIcons == null) {
			// Null is replaced by an empty array so sequence.length can always be read.
			aIcons = new ImageIcon[0];
		}
		idxSequence = 0;
		this.sequence = aIcons;
	} // setIcons

	/** retrieves the sequence images.
	 * @return <code>Icon[]</code> the icons used for animation */
	public Icon[] getIcons() {
		return sequence;
	} // getIcons

	/** assigns the delay after showing a frame and before displaying the next.
	 * @param nDelay in ms
	 */
	public void setDelay(int nDelay) {
		// Negative delays are clamped to 0.
		if (nDelay < 0) {
			nDelay = 0;
		}
		timing = nDelay;
	} // setDelay

	/** retrieves the frame delay time.
	 * @return <code>int</code> frame delay in ms */
	public int getDelay() {
		return timing;
	} // getDelay

	///////////////////////////////////////////////////////////////////
	// Business methods
	///////////////////////////////////////////////////////////////////

	/** sets the next frame. */
	final void advanceFrame() {
		// no sequence -> no animation
		if (sequence.length == 0) {
			return;
		}

		stateLabel.setIcon(sequence[idxSequence]);

		// advance
		++idxSequence;
		// Wraps to the first frame, so the animation loops; with 3 icons the indices run 0, 1, 2,
		// 0.
		if (idxSequence >= sequence.length) {
			idxSequence = 0;
		}
	} // advanceFrame

	/**
	 * starts the animation thread
	 */
	public synchronized void startAnimation() {
		// Only one animator thread runs at a time; a second start does nothing.
		if (animatorThread != null) {
			return;
		}

		animatorThread = new Thread(

				new PeriodicRefresher(AnimatedIconPanel.this), "[commons] Animated Panel Updater");
		animatorThread.setPriority(Thread.MIN_PRIORITY);
		animatorThread.start();
	} // startAnimation

	/**
	 * stops the animation thread
	 */
	public synchronized void stopAnimation() {
		try {
			animatorThread.interrupt();
		} catch (Exception e) {
			// ignore if not running
		}
		// Set to null so a later start creates a new thread.
		animatorThread = null;
	} // stopAnimation

	/**
	 * starts/stops the animation
	 */
	public void toggleAnimation() {
		// stop
		if (animatorThread != null) {
			stopAnimation();
		} else {
			startAnimation();
		}
	} // toggleAnimation

	/** show a certain frame.
	 * @param nIndex the index of the frame to show; range: [0..sequence.length-1] */
	public void showFrame(int nIndex) {
		// Out-of-range index throws; an empty sequence rejects every index.
		if (nIndex < 0 || nIndex >= (sequence.length)) {
			throw new InvalidParameterException();
		}

		// Stopped first so the animator does not replace the chosen frame.
		stopAnimation();

		idxSequence = nIndex;
		stateLabel.setIcon(sequence[idxSequence]);
	} // showFrame

	/**
	 * assembles the components
	 */
	private void buildLabel() {
		// This label is replaced by the constructor, so the panel holds this default icon label
		// followed by the animation label.
		stateLabel = new JLabel();

		setLayout(new FlowLayout());

		stateLabel.setIcon(new ImageIcon(
				getClass().getResource("/com/lf/commons/resource/molecule1.gif")));

		add(stateLabel);
	}
}
