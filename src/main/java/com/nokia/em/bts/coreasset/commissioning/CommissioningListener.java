package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.List;

/**
 * Hears the outcome of the CommissioningManager's requests. Failure reasons are the library's
 * integer result codes.
 */
public interface CommissioningListener {

    /**
     * The BTS has fetched the commissioning file.
     */
    void fileSent();

    /**
     * @param reason the reason code
     */
    void fileSendingFailed(int reason);

    /**
     * The BTS has parsed the commissioning file.
     */
    void fileDistributed();

    /**
     * @param reason the reason code
     */
    void fileDistributionFailed(int reason);

    /**
     * @param ftpTransferInfos where the BTS keeps its commissioning files, null when it has none
     */
    void commissioningInformationUpdated(List<FTPTransferInfo> ftpTransferInfos);

    /**
     * @param reason the reason code
     */
    void commissioningInformationUpdateFailed(int reason);
}
