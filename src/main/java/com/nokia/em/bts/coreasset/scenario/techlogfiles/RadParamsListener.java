package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.Map;

/**
 * Hears the result of getting, setting and resetting the BTS's rad parameters.
 */
public interface RadParamsListener {

    /**
     * @param params the parameters by id
     */
    void paramsGetSuccessful(Map<Long, Long> params);

    /**
     * @param reason 68 timeout, 85 snapshot, 117 unauthorized, 28 invalid reply
     */
    void paramsGetFailed(int reason);

    /**
     * @param result the BTS's success code, or 28, 68, 85, 86, 117 on failure
     */
    void paramsSet(int result);
}
