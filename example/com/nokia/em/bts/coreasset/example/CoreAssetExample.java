/*
 * Walks one session against a BTS: it connects, logs in, runs the licence query, then disconnects.
 * Each step finishes in a listener callback on another thread, so main blocks on a CountDownLatch
 * with a timeout before it goes on. A failed connect ends the run early. A login that is not
 * granted skips the query. Every path that gets past connecting ends with a disconnect and a short
 * wait for its callback.
 */
package com.nokia.em.bts.coreasset.example;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.ConnectionInfoAdapter;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceFeatureInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceQueryData;
import com.nokia.em.bts.coreasset.security.AuthenticationAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library in use: connects to a BTS, logs in, asks for its licences and prints what the
 * licence listener heard, then disconnects.
 * Arguments: host port user password.
 */
public final class CoreAssetExample {

    /**
     * Private, so no instance is made; only main is used.
     */
    private CoreAssetExample() {
    }

    public static void main(final String[] args) throws Exception {
        // Each latch starts at 1, so the first matching callback releases the waiting main thread
        // and later calls of the same callback have no effect.
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch disconnected = new CountDownLatch(1);
        final BTSConnection connection = CoreAsset.startBTSConnection();
        // The listener is added before connect is called, so a connect event that comes soon after
        // the call still reaches the latch.
        connection.addConnectionInfoListener(new ConnectionInfoAdapter() {
            public void btsConnected() {
                connected.countDown();
            }

            public void btsDisconnected() {
                disconnected.countDown();
            }
        });
        // args[0] is the host and args[1] the port. Fewer than four arguments throws
        // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
        connection.connect(args[0], Integer.parseInt(args[1]));
        // await returns false when 20 seconds pass with no btsConnected call.
        if (!connected.await(20, TimeUnit.SECONDS)) {
            System.out.println("Cannot connect to the BTS at " + args[0] + ":" + args[1]);
            connection.disconnect();
            return;
        }

        // A one-element array gives the anonymous adapter a slot it can write from the callback
        // thread. The countDown that follows the write, paired with await, makes the write visible
        // to main.
        final String[] login = new String[1];
        final CountDownLatch loggedIn = new CountDownLatch(1);
        // Each of the four outcomes stores its own text and releases the latch, so whichever
        // answer comes first decides the login.
        CoreAsset.startAuthenticationManager(connection).logIn(new AuthenticationAdapter() {
            public void loginGranted() {
                login[0] = "granted";
                loggedIn.countDown();
            }

            public void loginDenied(final int reason) {
                login[0] = "denied, reason " + reason;
                loggedIn.countDown();
            }

            public void loginFailed() {
                login[0] = "failed, no reply";
                loggedIn.countDown();
            }

            public void loginActiveConnectionExist(final String ipAddress, final String userName) {
                login[0] = "refused, " + userName + " at " + ipAddress + " holds the BTS";
                loggedIn.countDown();
            }
        }, args[2], args[3].toCharArray());
        // The timeout result is ignored: if no callback comes, login[0] stays null and "Login
        // null" is printed.
        loggedIn.await(70, TimeUnit.SECONDS);
        System.out.println("Login " + login[0]);

        // The check is written as a call on the constant, so a null login (timeout) just fails it
        // instead of throwing.
        if ("granted".equals(login[0])) {
            final LicencePrinter printer = new LicencePrinter();
            CoreAsset.startScenarioManager(connection).getQueryLicenceScenario(printer).execute();
            // The enclosing class can read the nested class's private latch directly. The latch is
            // released by querySuccessful or queryFailed.
            if (!printer.myDone.await(70, TimeUnit.SECONDS)) {
                System.out.println("No answer to the licence query");
            }
        }
        connection.disconnect();
        // Waits up to 10 seconds for btsDisconnected. main returns whether or not that callback
        // came.
        disconnected.await(10, TimeUnit.SECONDS);
    }

    /** Prints what the licence query reports. */
    private static final class LicencePrinter implements LicenceListener {
        private final CountDownLatch myDone = new CountDownLatch(1);

        /**
         * Prints the licence count, then for each licence its feature line and one line per
         * licence file.
         */
        public void querySuccessful(final LicenceQueryData[] data) {
            System.out.println("Licences: " + data.length);
            for (LicenceQueryData licence : data) {
                final LicenceFeatureInfo feature = licence.getLicenceFeatureInfo();
                // A licence with no feature info just prints no feature line; its licence files
                // are still listed.
                if (feature != null) {
                    System.out.println("Feature " + feature.getFeatureCode() + " " + feature.getFeatureName()
                            + ", capacity used " + feature.getUsedCapacity() + " of " + feature.getMaxCapacity());
                }
                for (LicenceInfo info : licence.getLicenceInfos()) {
                    System.out.println("  Licence file " + info.getFileId() + ", capacity " + info.getCapacity()
                            + ", valid " + info.getStartTime() + " - " + info.getEndTime());
                }
            }
            // Released only after all lines are printed, so main's await returns after the full
            // output.
            myDone.countDown();
        }

        public void queryFailed(final int reason) {
            System.out.println("Licence query failed, reason " + reason);
            myDone.countDown();
        }

        /**
         * The update and delete callbacks do nothing, as only a query is run here.
         */
        public void updateAccepted(final String fileId) {
        }

        public void updateDenied(final String fileId) {
        }

        public void updateSuccessful(final String fileId) {
        }

        public void updateFailed(final String fileId, final int reason) {
        }

        public void deleteSuccessful(final String fileId) {
        }

        public void deleteFailed(final String fileId, final int reason) {
        }
    }
}
