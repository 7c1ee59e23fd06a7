package com.welneria.framework.gui.expansion;

/**
 * Popup that displays the cell at the effected table row overlapping
 * the current boundaries of the table.
 */
class TableExpansionPopup extends ExpansionPopup {

    /**
     * Constructs the table popup.
     */
    public TableExpansionPopup(ExpansionTable.ExpansionProviderImpl provider) {
        super(provider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ExpansionPopupContent createContent() {
    	// The constructor accepts only a table provider, so this cast always matches the inherited
    	// provider.
    	return new TableExpansionPopupContent((ExpansionTable.ExpansionProviderImpl) provider);
    }
}
