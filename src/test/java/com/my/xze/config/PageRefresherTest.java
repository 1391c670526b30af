/*
 * Checks that PageRefresher keeps one outfit pick per tab and that GlobalSelectionManager reports
 * the same pick. It also checks that clear resets every tab back to -1.
 */
package com.my.xze.config;

import static org.junit.Assert.assertEquals;

import com.my.xze.manager.GlobalSelectionManager;

import org.junit.Test;

public class PageRefresherTest {

    @Test
    public void outfitPicksAreKeptPerTabAndClearedWithThePage() {
        // PageRefresher is a shared singleton, so clearing it first keeps picks left by other
        // tests out of this one.
        PageRefresher.INSTANCE.clear();
        PageRefresher.INSTANCE.select(1, 4);

        // The outfit dialog asks for the pick of its tab; -1 makes it ask the user to choose.
        assertEquals(4, PageRefresher.INSTANCE.findStyleIndex(1));
        assertEquals(-1, PageRefresher.INSTANCE.findStyleIndex(0));
        // The outfit list adapters read the same pick for their highlight.
        assertEquals(4, GlobalSelectionManager.INSTANCE.getSelectedPositionForTab(1));

        PageRefresher.INSTANCE.clear();
        assertEquals(-1, PageRefresher.INSTANCE.findStyleIndex(1));
    }
}
