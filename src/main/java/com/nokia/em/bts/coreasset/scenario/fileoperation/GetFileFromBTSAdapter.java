/*
 * Implements each GetFileFromBTSListener method with an empty body, so a subclass overrides only
 * the file or fileset events it needs. Both fileTransferSucceeded overloads, with and without a
 * cause, do nothing.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * A GetFileFromBTSListener that ignores every event.
 */
public class GetFileFromBTSAdapter implements GetFileFromBTSListener {

    public void fileTransferStarted(String fileName) {
    }

    public void fileTransferSucceeded(String fileId, String fileName) {
    }

    public void fileTransferSucceeded(String fileId, String fileName, int cause) {
    }

    public void fileTransferFailed(String fileName) {
    }

    public void filesetTransferFinished() {
    }

    public void filesetTransferFailed(int reason) {
    }
}
