package com.calvivan.merchant.ui.store;

import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.repository.StoreRepository;
import com.calvivan.merchant.ui.common.CustomScrollBarUI;
import com.calvivan.merchant.ui.common.ShimmerPanel;
import com.calvivan.merchant.ui.home.HomePage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Store picker window. Stores load off the event thread; choosing one opens HomePage and disposes
 * this frame.
 */
public class StoreListPanel extends JFrame implements StoreItemClick {
    private final StoreRepository storeRepository = new StoreRepository();
    private final JPanel storePanel;
    private final JScrollPane storeScrollPane;

    public StoreListPanel() {
        // Set window title and size
        setTitle("OrderE Printing System " + Constant.APP_VERSION);
        setSize(800, 600);
        // Closing this window ends the JVM. The dispose() in onStoreItemClick does not trigger
        // this close operation, so moving to HomePage does not exit.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        setLayout(new BorderLayout());
        setBackground(new Color(255, 87, 34));

        // Create store panel and its scroll pane
        this.storePanel = createStoresPanel();
        this.storeScrollPane = createScrollPane(storePanel);

        // Create the main panel and layout
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBackground(Color.WHITE);

        // Add title label above the store list
        final JLabel titleLabel = new JLabel("Select your store", JLabel.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 24));
        titleLabel.setForeground(new Color(255, 87, 34)); // Match the orange theme
        titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); // Padding
        mainPanel.add(titleLabel, BorderLayout.NORTH);

        // Add store list below the title
        mainPanel.add(storeScrollPane, BorderLayout.CENTER);

        // Add main panel to the frame
        add(mainPanel, BorderLayout.CENTER);

        buildShimmerEffect();
        loadStores();

        setVisible(true);
    }

    public void buildShimmerEffect() {
        // Show shimmer effect while loading data
        showShimmerEffect(storeScrollPane);
    }

    private JScrollPane createScrollPane(JPanel panel) {
        final JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(255, 87, 34)));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(Color.WHITE);

        // Set custom UI for scrollbar
        scrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
        scrollPane.getHorizontalScrollBar().setUI(new CustomScrollBarUI());

        return scrollPane;
    }

    private JPanel createStoresPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Replaces the viewport view, which detaches storePanel until renderStoreList sets it back.
     */
    private void showShimmerEffect(final JScrollPane scrollPane) {
        final ShimmerPanel shimmerPanel = new ShimmerPanel();
        scrollPane.setViewportView(shimmerPanel);
    }

    /**
     * getStoreDetails runs on the common ForkJoin pool. If it throws, or the answer holds no store
     * list, the user is told and may try again.
     */
    public void loadStores() {
        // Show shimmer effect
        buildShimmerEffect();

        // Fetch store data asynchronously
        CompletableFuture.supplyAsync(() -> {
            try {
                return storeRepository.getStoreDetails(); // Fetch stores from the repository
            } catch (Exception ex) {
                Logger.getLogger(StoreListPanel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }).thenAccept(stores -> {
            if (stores != null && stores.getData() != null) {
                // thenAccept runs on a pool thread, and Swing components may only be changed on
                // the event dispatch thread.
                SwingUtilities.invokeLater(() -> renderStores(stores));
            } else {
                SwingUtilities.invokeLater(() -> {
                    int choice = JOptionPane.showConfirmDialog(this, "Failed to load stores. Try again?", "Error",
                            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                    if (choice == JOptionPane.YES_OPTION) {
                        loadStores();
                    }
                });
            }
        });
    }

    /**
     * getData() must not be null. An empty list shows the "No stores found" message instead.
     */
    private void renderStores(StoreRepository.StoreResponse storeResponse) {
        // Render stores
        renderStoreList(storeResponse.getData(), storePanel, storeScrollPane);
    }

    private void renderStoreList(List<StoreRepository.StoreResponse.Restaurant> stores, JPanel panel, JScrollPane scrollPane) {
        // Clear the store content panel
        panel.removeAll();
        // showNoStoresMessage switches this panel to BorderLayout, so every render restores the
        // BoxLayout first.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.revalidate();
        panel.repaint();

        // Check if there are stores
        if (stores.isEmpty()) {
            showNoStoresMessage(panel);
        } else {
            for (final StoreRepository.StoreResponse.Restaurant store : stores) {
                final StoreItemPanel storeItemPanel = new StoreItemPanel(store, this);
                // Set maximum size to avoid stretching
                storeItemPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, storeItemPanel.getPreferredSize().height));
                panel.add(storeItemPanel);
            }
            panel.setAlignmentY(Component.TOP_ALIGNMENT);
        }
        // Revalidate and repaint the panel for changes to take effect
        panel.revalidate();
        panel.repaint();

        // Set the view port of the scroll pane to the store panel
        scrollPane.setViewportView(panel);
    }

    private void showNoStoresMessage(final JPanel panel) {
        panel.removeAll(); // Clear existing components

        final JLabel noStoresLabel = new JLabel("No stores found", SwingConstants.CENTER);
        noStoresLabel.setFont(new Font("Arial", Font.BOLD, 18));
        noStoresLabel.setForeground(Color.GRAY);

        panel.setLayout(new BorderLayout()); // Center the message
        panel.add(noStoresLabel, BorderLayout.CENTER);

        panel.revalidate();
        panel.repaint();
    }

    @Override
    public void onStoreItemClick() {
        SwingUtilities.invokeLater(HomePage::new);
        // Dispose the current window
        this.dispose();
    }
}
