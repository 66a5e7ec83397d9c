/*
 * Runs CoreAssetExample's main end to end against a BTSStandIn that answers from
 * example/bts-replies.xml, then searches everything it printed for the login, the licence count,
 * one feature line and one licence-file line. System.out is swapped for a UTF-8 buffer during the
 * run. The finally block restores it and stops the BTS, so a failing main cannot leave later tests
 * writing into the buffer.
 */
package com.nokia.em.bts.coreasset.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.BTSStandIn;
import testsupport.BTSStandIns;

public class CoreAssetExampleTest {

    @Test
    public void examplePrintsTheLicencesOfTheStandInsReply() throws Exception {
        final BTSStandIn bts = BTSStandIns.start(
                new String(Files.readAllBytes(Paths.get("example/bts-replies.xml")), StandardCharsets.UTF_8));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // The port is the one the BTSStandIn reports after starting, so main reaches it on
            // localhost.
            CoreAssetExample.main(new String[] {"localhost", Integer.toString(bts.getPort()), "admin", "secret"});
        } finally {
            System.setOut(console);
            bts.stop();
        }
        final String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("Login granted"));
        assertTrue(printed, printed.contains("Licences: 2"));
        assertTrue(printed, printed.contains("Feature 1234 Carrier capacity, capacity used 4 of 12"));
        assertTrue(printed, printed.contains("Licence file L0002.xml, capacity 1"));
    }
}
