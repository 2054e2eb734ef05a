/*
 * Builds one clickable row for a restaurant: its name, then street and city, then postcode,
 * stacked in one column of a transparent, bordered inner panel. A click on that inner panel prints
 * the id, domain and currency symbol, and saves those three values under their own LocalStorage
 * keys. It then saves a Store built from the same restaurant as JSON under KEY_STORE_INFO. The
 * StoreItemClick callback runs only after all four writes, so whatever it starts can read the
 * chosen store back from LocalStorage.
 */
package com.calvivan.merchant.ui.store;

import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.repository.StoreRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StoreItemPanel extends JPanel {
    private static final int TITLE_FONT_SIZE = 20;
    private static final int BODY_FONT_SIZE = 16;

    /**
     * Reads the name and address at once, so a restaurant whose getAddress returns null throws a
     * NullPointerException while the row is built; the currency is read only on click.
     */
    public StoreItemPanel(final StoreRepository.StoreResponse.Restaurant restaurant, final StoreItemClick storeItemClick) {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        final JPanel contentPanel = getContentPanel();

        // Stack the labels in a single GridBagLayout column
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // Each label gets 10 px above and below and 20 px at the sides, inside the 10 px padding
        // set in getContentPanel.
        gbc.insets = new Insets(10, 20, 10, 20);

        // Add store name
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        final JLabel labelStoreName = new JLabel(restaurant.getRestaurantName());
        labelStoreName.setFont(new Font("Arial", Font.BOLD, TITLE_FONT_SIZE));
        contentPanel.add(labelStoreName, gbc);

        // Add store address
        gbc.gridy = 1;
        // Shown with a space between street and city; the saved Store joins the address parts with
        // commas instead.
        final JLabel labelAddress = new JLabel(restaurant.getAddress().getStreet() + " " + restaurant.getAddress().getCity());
        labelAddress.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        contentPanel.add(labelAddress, gbc);

        // Add store postcode
        gbc.gridy = 2;
        final JLabel labelPostcode = new JLabel(restaurant.getAddress().getPostcode());
        labelPostcode.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        contentPanel.add(labelPostcode, gbc);

        // Add mouse listener for click events
        contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Update local storage and store information
                System.out.println("DOMAIN: " + restaurant.getPrimaryDomain());
                System.out.println("ID: " + restaurant.getId());
                System.out.println("symbol: " + restaurant.getLocalizationCurrency().getSymbol());

                ServiceLocator.getService(LocalStorage.class).putInt(LocalStorage.KEY_RESTAURANT_ID, restaurant.getId());
                ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_RESTAURANT_DOMAIN, restaurant.getPrimaryDomain());
                ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_CURRENCY_SYMBOL, restaurant.getLocalizationCurrency().getSymbol());

                final Store store = new Store();
                store.setRestaurantName(restaurant.getRestaurantName());
                store.setRestaurantId(restaurant.getId());
                store.setRestaurantDomainName(restaurant.getPrimaryDomain());
                // Joined with bare commas: street "1 Main St", city "Town" and postcode "AB1" give
                // "1 Main St,Town,AB1".
                store.setRestaurantAddress(restaurant.getAddress().getStreet() + "," + restaurant.getAddress().getCity() + "," + restaurant.getAddress().getPostcode());
                store.setCurrencySymbol(restaurant.getLocalizationCurrency().getSymbol());
                try {
                    ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_STORE_INFO, store.toJson());
                } catch (Exception ex) {
                    // toJson declares a checked exception, which is rethrown unchecked on the
                    // event thread, so the callback below is skipped while the three keys above
                    // stay written.
                    throw new RuntimeException(ex);
                }

                // Trigger click event through interface
                storeItemClick.onStoreItemClick();
            }
        });
        add(contentPanel, BorderLayout.CENTER);
    }

    private JPanel getContentPanel() {
        final JPanel contentPanel = new JPanel(new GridBagLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
            }
        };
        // Lets the white background of the enclosing row show through.
        contentPanel.setOpaque(false);  // Set to false to allow transparent backgrounds
        // A 1 px light gray line on top and bottom, then 10 px padding; two stacked rows therefore
        // meet with a 2 px line.
        contentPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(238, 238, 238)),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)
        ));
        return contentPanel;
    }
}
