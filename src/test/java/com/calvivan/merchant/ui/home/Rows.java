package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;

import com.calvivan.merchant.StandIns;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/** Reads the rows the home page's order and booking tabs show. */
final class Rows {
    private Rows() {
    }

    /** The one home page of the test run, opened by choosing a store or here. */
    static HomePage home() throws Exception {
        StandIns.signedInAtStore();
        if (Arrays.stream(Frame.getFrames()).noneMatch(f -> f instanceof HomePage && f.isDisplayable())) {
            onEdt(HomePage::new);
        }
        return window(HomePage.class, w -> true);
    }

    private static Container view(Container panel, String tab) {
        JTabbedPane tabs = all(panel, JTabbedPane.class).get(0);
        return (Container) ((JScrollPane) tabs.getComponentAt(tabs.indexOfTab(tab))).getViewport().getView();
    }

    /** The ids of a tab's rows, read from their "#id name" labels. */
    static List<Integer> ids(Container panel, String tab) {
        List<List<Integer>> ids = new ArrayList<>();
        try {
            onEdt(() -> ids.add(all(view(panel, tab), JLabel.class).stream().map(JLabel::getText)
                    .filter(text -> text != null && text.startsWith("#"))
                    .map(text -> Integer.parseInt(text.substring(1, text.indexOf(' '))))
                    .collect(Collectors.toList())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ids.get(0);
    }

    /** The clickable part of the row for this id, once the tab shows it. */
    static Component row(Container panel, String tab, int id) throws InterruptedException {
        return await(() -> all(view(panel, tab), JPanel.class).stream()
                .filter(p -> p.getParent() instanceof OrderItemPanel || p.getParent() instanceof BookingItemPanel)
                .filter(p -> all(p, JLabel.class).get(0).getText().startsWith("#" + id + " "))
                .findFirst().orElse(null), p -> p != null);
    }
}
