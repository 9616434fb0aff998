/*
 * A single player asking for help shows the plug-in starts and answers /clan.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

class SmokeTest extends ServerTest {

    @Test
    void helpIsShownToAPlayer() {
        join("Alice");
        assertHas(clan("Alice", "help"), "[Alice] /clan create");
    }
}
