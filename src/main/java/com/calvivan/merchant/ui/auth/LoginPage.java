/*
 * Builds a small sign-in form and shows it as soon as it is constructed; the button or Enter runs
 * login, which reads the fields on the event thread, calls AuthRepository on a pool thread and
 * returns to the event thread to act on the boolean result. The button stays disabled while a
 * request is open.
 */
package com.calvivan.merchant.ui.auth;

import com.google.common.io.Resources;
import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.repository.AuthRepository;
import com.calvivan.merchant.ui.store.StoreListPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Sign-in window. The request runs off the event thread; a good account opens the store list and
 * closes this window, anything else shows an error and keeps it open.
 */
public class LoginPage extends JFrame {
    private final JTextField emailField = new JTextField(24);
    private final JPasswordField passwordField = new JPasswordField(24);
    private final JButton loginButton = new JButton("Login");

    public LoginPage() {
        setTitle("OrderE Printing System " + Constant.APP_VERSION);
        // Guava throws IllegalArgumentException here when logo.png is not on the classpath, so the
        // window then fails to build.
        setIconImage(new ImageIcon(Resources.getResource("logo.png")).getImage());
        // Closing the window ends the process; the dispose() after a good sign-in does not.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(500, 350);
        setLocationRelativeTo(null);
        getContentPane().setBackground(Color.WHITE);
        setLayout(new GridBagLayout());

        // One GridBagConstraints object is reused for every cell, so each add must first set or
        // reset gridx, gridy and gridwidth.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel titleLabel = new JLabel("Login", JLabel.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 24));
        titleLabel.setForeground(new Color(255, 87, 34));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        add(titleLabel, gbc);

        // Back to one column after the title, otherwise the Email label would span both columns.
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        add(new JLabel("Email"), gbc);
        gbc.gridx = 1;
        add(emailField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        add(new JLabel("Password"), gbc);
        gbc.gridx = 1;
        add(passwordField, gbc);

        loginButton.setFont(new Font("Arial", Font.BOLD, 16));
        loginButton.setBackground(new Color(255, 87, 34));
        loginButton.setForeground(Color.WHITE);
        loginButton.addActionListener(e -> login());
        // Enter in either field presses this button.
        getRootPane().setDefaultButton(loginButton);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        add(loginButton, gbc);

        setVisible(true);
    }

    private void login() {
        // The email is trimmed but the password is taken exactly as typed.
        String email = emailField.getText().trim();
        String password = new String(passwordField.getPassword());
        loginButton.setEnabled(false);
        CompletableFuture.supplyAsync(() -> {
            try {
                return new AuthRepository().login(email, password);
            } catch (Exception ex) {
                // Any exception, from the network or elsewhere, is logged and counts as a failed
                // sign-in, so the user sees the same message as for a wrong password.
                Logger.getLogger(LoginPage.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }).thenAccept(success -> SwingUtilities.invokeLater(() -> {
            loginButton.setEnabled(true);
            if (success) {
                // The store list opens before this window is disposed.
                new StoreListPanel();
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, "Login failed. Please check your email and password.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }));
    }
}
