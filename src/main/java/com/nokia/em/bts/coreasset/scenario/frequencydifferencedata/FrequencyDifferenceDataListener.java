package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Hears the fetching of the BTS clock's frequency history.
 */
public interface FrequencyDifferenceDataListener {

    /** The BTS accepted the request and sends the data files. */
    void frequencyDifferenceDataStarted();

    /**
     * The failure codes below differ from the other listeners here; for example, a timeout is 6,
     * not 68.
     */
    void frequencyDifferenceDataReceived(FrequencyData[] data);

    /**
     * @param reason 0 invalid reply, 1 no data, 2 aborted or connection lost, 3 file transfer,
     *            5 Nack or unpacking, 6 timeout, 117 unauthorized
     */
    void frequencyDifferenceDataFailed(int reason);
}
