/*
 * Draws a placeholder list of ten grey rows with a light band that sweeps from left to right. A
 * Swing timer moves one shared offset and repaints the panel, and the panel's own paint also asks
 * each row to repaint. Every row reads that offset from its enclosing panel when it paints, so all
 * rows show the band at the same place.
 */
package com.calvivan.merchant.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ShimmerPanel extends JPanel {
    private Timer timer;
    /**
     * Left edge of the gradient in pixels; when painted it stays between -100 and the panel width.
     */
    private int shimmerOffset = 0;

    public ShimmerPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.WHITE);

        // Ten rows of 50 pixels each, separated by 2-pixel struts.
        for (int i = 0; i < 10; i++) {
            add(createShimmerItem());
            add(Box.createVerticalStrut(2));
        }

        startShimmerAnimation();
    }

    /**
     * The animation runs only while the panel is on screen: it stops when the panel is removed and
     * starts again when it is added back.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        timer.start();
    }

    @Override
    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }

    private JPanel createShimmerItem() {
        return new ShimmerItem();
    }

    private void startShimmerAnimation() {
        timer = new Timer(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every 50 ms the band moves 10 pixels. With a width of 400 the offset goes 0, 10,
                // … 400, then 410 is reset to -100, so the band re-enters from beyond the left
                // edge.
                shimmerOffset += 10;
                if (shimmerOffset > getWidth()) {
                    shimmerOffset = -100;
                }
                repaint();
            }
        });
        timer.start();
    }

    private class ShimmerItem extends JPanel {
        public ShimmerItem() {
            // The huge preferred and maximum widths let the vertical BoxLayout stretch each row to
            // the panel's full width, while the height stays 50.
            setPreferredSize(new Dimension(Integer.MAX_VALUE, 50));
            setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        @Override
        protected void paintComponent(Graphics g) {
            try {
                super.paintComponent(g);

            } catch (Exception e) {

            }

            Graphics2D g2d = (Graphics2D) g;
            int width = getWidth();
            int height = getHeight();

            Color shimmerColor = new Color(220, 220, 220);
            Color lightColor = new Color(240, 239, 237);

            // Cyclic gradient: light at the offset, grey 100 pixels to the right, light again at
            // 200, repeating across the whole row.
            GradientPaint shimmerPaint = new GradientPaint(shimmerOffset, 0, lightColor,
                    shimmerOffset + 100, 0, shimmerColor, true);

            g2d.setPaint(shimmerPaint);
            g2d.fillRect(0, 0, width, height);

        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Component component : getComponents()) {
            component.repaint();
        }
    }
}
