package com.welneria.framework.gui;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

/**
* An interface for a class capable of adding components to a
* container.
*/
public interface ComponentBuilder {

  /**
  * Adds a component to a container according to the specified parameters.
  * 
  * @param comp The component to add.
  * @param gbc The constraints for the added component.
  */
  void add (JComponent comp, GridBagConstraints gbc);
}
