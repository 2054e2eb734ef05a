/*
 * Paints tabs flat: paintTabArea fills each tab rectangle orange when selected and white
 * otherwise, then lets the base class draw text and icons on top, while the background, border and
 * focus painters are emptied so nothing covers the fill.
 */
package com.calvivan.merchant.ui.common;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat tabs in the orange theme: the selected tab is filled orange, the others white.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI {
    private static final Color SELECTED = new Color(252, 98, 3);
    private final int tabPlacement;

    public CustomTabbedPaneUI(int tabPlacement) {
        this.tabPlacement = tabPlacement;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Runs when the UI is installed, so the placement given to the constructor replaces the
        // one already set on the pane.
        tabPane.setTabPlacement(tabPlacement);
    }

    @Override
    protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        // Bounded by both counts, so an entry of rects beyond the current tabs is never painted.
        for (int i = 0; i < rects.length && i < tabPane.getTabCount(); i++) {
            g.setColor(i == selectedIndex ? SELECTED : Color.WHITE);
            g.fillRect(rects[i].x, rects[i].y, rects[i].width, rects[i].height);
        }
        super.paintTabArea(g, tabPlacement, selectedIndex);
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
                                      boolean isSelected) {
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
                                  boolean isSelected) {
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
                                       java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected) {
    }
}
