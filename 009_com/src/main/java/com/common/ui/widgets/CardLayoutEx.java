package com.common.ui.widgets;

import java.awt.CardLayout;
import java.awt.Container;

/**
 * Card layout that remembers which card is shown.
 */
public class CardLayoutEx extends CardLayout {

    private String currentCard;

    public void show(Container parent, String name) {
        currentCard = name;
        super.show(parent, name);
    }

    public String getCurrentCard() {
        return currentCard;
    }
}
