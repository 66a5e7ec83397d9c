package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;

import java.io.File;

/**
 * Sends the commissioning file to the BTS and reads where the BTS keeps it.
 */
public interface CommissioningManager {

    /**
     * @return the commissioning file location last read from the BTS
     */
    FTPTransferInfo getFTPTransferInfo();

    /**
     * Serves the file to the BTS, then asks the BTS to parse it when sendParseRequest is true.
     */
    void updateCommissioningFile(CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, File comFile, boolean sendParseRequest);

    /**
     * Serves the file to the BTS and asks the BTS to parse it.
     */
    void updateCommissioningFile(CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, File comFile);

    /**
     * Serves the file whose local path is the file id of ftpTransferInfo, and asks the BTS to
     * parse it.
     */
    void updateCommissioningFile(CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, FTPTransferInfo ftpTransferInfo);

    /**
     * Serves the file whose local path is the file id of ftpTransferInfo, then asks the BTS to
     * parse it when sendParseRequest is true.
     */
    void updateCommissioningFile(CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, FTPTransferInfo ftpTransferInfo,
            boolean sendParseRequest);

    /**
     * Reads from the BTS where it keeps its commissioning files.
     */
    void updateCommissioningInformation(CommissioningListener commissioningListener);
}
