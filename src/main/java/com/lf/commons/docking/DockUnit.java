package com.lf.commons.docking;

import com.lf.commons.swing.NodeSource;

import java.awt.Component;

import javax.swing.ImageIcon;

/***
 * Représente une fenêtre interne d'un gestionnaire de fenêtres de type MDI ou une barre d'outils
 * (WindowBar).
 */
public interface DockUnit {

	/**
	 * Renvoie le nom de la fenêtre.
	 * En général, ceci est le titre par défaut de la fenêtre.
	 * 
	 * @return le nom de la fenêtre
	 */
	public String getName2();	
	
	/**
	 * Renvoie le titre appliqué à cette fenêtre.
	 * En général, ceci est une valeur dynamique qui peut changer durant l'exécution de l'application.
	 * 
	 * @return le titre de la fenêtre ou la valeur null si non défini.
	 */
	public String getTitle();
	
	/**
	 * Renvoie l'info-bulle (tooltip) de la fenêtre.
	 * 
	 * @return le tooltip de la fenêtre
	 */
	public String getTooltip();
	
	/**
	 * Renvoie l'icône appliquée à cette fenêtre.
	 * En général, ceci est une valeur dynamique qui peut changer durant l'exécution de l'application.
	 * 
	 * @return l'icone de la fenêtre ou null si pas d'icone applicable
	 */
	public ImageIcon getIcon();
	
	/**
	 * Renvoie le composant associé à cette fenêtre.
	 * 
	 * @return le composant de la fenêtre
	 */
	public Component getComponent();
	
	/**
	 * Renvoie la largeur de la fenêtre, en pixels.
	 * 
	 * @return la largeur de la fenêtre
	 */
	public int getUnitWidth();
	
	/**
	 * Définit la largeur de la fenêtre, en pixels.
	 * 
	 * @param value la largeur de la fenêtre
	 */
	public void setUnitWidth(int value);
	
	/**
	 * Renvoie la hauteur de la fenêtre, en pixels.
	 * 
	 * @return la hauteur de la fenêtre
	 */
	public int getUnitHeight();
	
	/**
	 * Définit la hauteur de la fenêtre, en pixels.
	 * 
	 * @param value la hauteur de la fenêtre
	 */
	public void setUnitHeight(int value);
	
	/**
	 * Renvoie la position horizontale de la fenêtre dans son gestionnaire.
	 * 
	 * @return la position horizontale de la fenêtre
	 */
	public int getUnitX();
	
	/**
	 * Définit la position horizontale de la fenêtre dans son gestionnaire.
	 * 
	 * @param value la position horizontale de la fenêtre
	 */
	public void setUnitX(int value);
	
	/**
	 * Indique si la fenêtre est visible à l'intérieur du gestionnaire de fenêtres.
	 * 
	 * @return true si la fenêtre est visible, false sinon
	 */
	public boolean isUnitVisible();

	/**
	 * Modifie la visibilité de la fenêtre.
	 * 
	 * @param value true si la fenêtre est visible, false si invisible
	 */
	public void setUnitVisible(boolean value);

	/**
	 * Indique si la fenêtre est fermable à l'aide du bouton fermer quand applicable.
	 * 
	 * @return true si la fenêtre est fermable, false si non
	 */
	public boolean isClosable();

	/**
	 * Définit si la fenêtre peut être fermée à l'intérieur du gestionnaire de fenêtres.
	 * 
	 * @param value true si la fenêtre est fermable, false sinon
	 */
	public void setClosable(boolean value);

	/**
	 * Indique si la fenêtre peut être agrandie sur la totalité de son gestionnaire de fenêtres.
	 * 
	 * @return true si la fenêtre est agrandissable, false sinon
	 */
	public boolean isMaximizable();

	/**
	 * Définit si la fenêtre peut être agrandie à l'intérieur du gestionnaire de fenêtres.
	 * 
	 * @param value true si la fenêtre est maximisable, false sinon
	 */
	public void setMaximizable(boolean value);

	/**
	 * indique si la fenêtre peut être minimisée dans son gestionnaire de fenêtres.
	 * 
	 * @return true si la fenêtre est minimisable, false sinon
	 */
	public boolean isMinimizable();

	/**
	 * Définit si la fenêtre peut être minimisée à l'intérieur du gestionnaire de fenêtres.
	 * 
	 * @param value true si la fenêtre est minimisable, false sinon
	 */
	public void setMinimizable(boolean value);
	
	/**
	 * Indique si la fenêtre peut être détachée (undocked) dans une fenêtre non modale et 
	 * à tout le moins déplacée à l'intérieur d'un gestionnaire de fenêtres.
	 * 
	 * @return true si la fenêtre est modifiable quant à sa position, false si non
	 */
	public boolean isDockable();

	/**
	 * Définit si la fenêtre peut être détachée (undocked), soit déplacée à l'intérieur d'un gestionnaire
	 * de fenêtres multiples (multiple document interface).
	 * 
	 * @param value true si la fenêtre est modifiable, false sinon
	 */
	public void setDockable(boolean value);

	/**
	 * Renvoie le rang de positionnement de la fenêtre à l'intérieur de son conteneur.
	 * 
	 * @return la position de la fenêtre dans sa barre
	 */
	public int getDockRow();
	
	/**
	 * Définit le rang de positionnement de la fenêtre à l'intérieur de son conteneur.
	 * 
	 * @param value la position de la fenêtre dans sa barre
	 */
	public void setDockRow(int value);
	
	/**
	 * Renvoie la colonne de positionnement de la fenêtre à l'intérieur de son conteneur.
	 * 
	 * @return le rang de la fenêtre
	 */
	public int getDockColumn();
	
	/**
	 * Définit la colonne de positionnement de la fenêtre à l'intérieur de son conteneur.
	 * 
	 * @param value le rang de la fenêtre
	 */
	public void setDockColumn(int value);
	
	/**
	 * Renvoie la mesure relative de poids pour l'espace occupé par la fenêtre à l'intérieur de
	 * son conteneur.
	 * 
	 * @return la mesure relative de poids
	 */
	public int getDockWeight();
	
	/**
	 * Définit la mesure relative de poids pour l'espace occupé par la fenêtre à l'intérieur de son
	 * conteneur.
	 * 
	 * @param value la mesure relative de poids
	 */
	public void setDockWeight(int value);
	
	/**
	 * Renvoie l'index de la fenêtre parmi les fenêtres de son groupe de layout.
	 * 
	 * @return l'index parmi les fenêtres de son groupe de layout
	 */
	public int getDockIndex();
	
	/**
	 * Définit l'index de la fenêtre parmi les fenêtres de son groupe de layout.
	 * 
	 * @param value l'index parmi les fenêtres de son groupe de layout
	 */
	public void setDockIndex(int value);
	
	/**
	 * Renvoie le niveau de layout où est placé la fenêtre.
	 * 
	 * @return le niveau de layout
	 */
	public int getDockLevel();
	
	/**
	 * Définit le niveau de layout où est placé la fenêtre.
	 * 
	 * @param value le niveau de layout
	 */
	public void setDockLevel(int value);
		
	/**
	 * Renvoie l'état flottant de la fenêtre.
	 * 
	 * @return true si la fenêtre est flottante, false si non
	 */
	public boolean isFloating();

	/**
	 * Définit l'état flottant de la fenêtre.
	 * 
	 * @param value true si la fenêtre est flottante, false si non
	 */
	public void setFloating(boolean value);
	
	/**
	 * Renvoie le modèle de fenêtre (WindowBar) associé à la fenêtre.
	 * 
	 * @return le modèle de fenêtre ou null si aucun
	 */
	public WindowBar getModel();
	
	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre est greffée au gestionnaire.
	 * 
	 * @param windowBar le gestionnaire du groupe de fenêtres où est greffée la fenêtre
	 * @param index la position où est greffée la fenêtre
	 */
	public void dockTo(WindowBar windowBar, int index);
	
	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre est décrochée (undock) du gestionnaire.
	 * 
	 * @param windowBar le gestionnaire du groupe de fenêtres d'où la fenêtre est décrochée
	 * @param index la position d'où est décrochée la fenêtre
	 */
	public void undockFrom(WindowBar windowBar, int index);
	
	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre et déplacée d'un endroit à un autre.
	 * 
	 * @param index la nouvelle position où est déplacée la fenêtre
	 */
	public void onMoved(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre et redimensionnée.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onResized(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre et fermée.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onClosed(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre et ouverte.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onOpened(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre est minimisée.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onMinimized(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre est maximisée.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onMaximized(int index);

	/**
	 * Méthode appelée par le gestionnaire du groupe de fenêtres (WindowBar)
	 * lorsque la fenêtre est restaurée.
	 * 
	 * @param index la position de la fenêtre à l'intérieur de son gestionnaire
	 */
	public void onRestored(int index);
		
	/**
	 * Ferme la fenêtre.
	 */
	public void close();
	
	/**
	 * Renvoie le gestionnaire d'événements (Node Source) attaché à cette fenêtre.
	 * 
	 * @return le gestionnaire d'événements ou la valeur null si aucun d'associé
	 */
	public NodeSource getHandler();
	
	/**
	 * Renvoie l'état de la fenêtre.
	 * 
	 * @return l'état de la fenêtre
	 */
	public int getState();
	

	/**
	 * Indicates whether the window is in exclusive mode (mode 3, set through setUnitX), where it
	 * fills its side of the dock panel.
	 */
	public default boolean isExclusive() {
		return getUnitX() == 3;
	}

	/**
	 * Called when the window's button is pressed or released; a window can be minimized exactly
	 * while its button is pressed.
	 */
	public default void setPressed(boolean pressed) {
		setMinimizable(pressed);
	}

	/** Called when the window becomes the selected one of its manager */
	public default void onActivated(int index) {
	}

	/** Called when the window stops being the selected one of its manager */
	public default void onDeactivated(int index) {
	}

	/** Called to refresh the window's content when it is selected again */
	public default void refresh() {
	}
}
