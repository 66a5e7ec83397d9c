/*
 * Checks that LicenceQueryRequest is encoded and LicenceQueryReply is decoded through
 * BTSMessageFactory. The request takes a file id and a feature code but writes only one of them. A
 * null file id with code 1234 gives just the feature code, and file id L1 with -1 gives just the
 * file id. The reply's single LicenceQueryData must yield the licence's file id and capacity, plus
 * the feature's code, name, used capacity, capacity code and status.
 */
package com.nokia.em.bts.coreasset.message;

import static org.junit.Assert.assertEquals;

import com.nokia.em.bts.coreasset.connection.HttpContent;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceFeatureInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceQueryData;

import org.junit.Test;

public class LicenceQueryTest {

    @Test
    public void requestAsksOneCriterionAndReplyGivesTheLicences() throws Exception {
        // The leading 4 is not written into the body, which holds only the chosen criterion.
        assertEquals("<LicenceQueryRequest><_featureCode>1234</_featureCode></LicenceQueryRequest>",
                new LicenceQueryRequest(4, null, 1234L).getContent());
        assertEquals("<LicenceQueryRequest><_fileId>L1</_fileId></LicenceQueryRequest>",
                new LicenceQueryRequest(4, "L1", -1L).getContent());

        String reply = "<BTSMessage><BTSMessageHdr><_seqNumber>4</_seqNumber><_btsId>1</_btsId></BTSMessageHdr>"
                + "<LicenceQueryReply><_licenceOperResult>successful</_licenceOperResult><LicenceQueryData>"
                + "<LicInfo><_fileId>L1</_fileId><_capacity>20</_capacity></LicInfo>"
                + "<LicFeatureInfo><_featureCode>1234</_featureCode><_featureName>MIMO</_featureName>"
                + "<_capacityCode>limited</_capacityCode><_usedCapacity>5</_usedCapacity><_featureStatus>on</_featureStatus>"
                + "</LicFeatureInfo></LicenceQueryData></LicenceQueryReply></BTSMessage>";
        LicenceQueryReply message = (LicenceQueryReply) new BTSMessageFactory()
                .createMessage(new HttpContent(reply, 200, 0L));

        // The text "successful" is expected as operation result 36.
        assertEquals(36, message.getOperationResult());
        LicenceQueryData[] data = message.getData();
        assertEquals(1, data.length);
        LicenceInfo[] licences = data[0].getLicenceInfos();
        assertEquals(1, licences.length);
        assertEquals("L1", licences[0].getFileId());
        assertEquals(20, licences[0].getCapacity());
        LicenceFeatureInfo feature = data[0].getLicenceFeatureInfo();
        assertEquals(1234L, feature.getFeatureCode());
        assertEquals("MIMO", feature.getFeatureName());
        // The capacity code "limited" is expected as 1.
        assertEquals(1, feature.getCapacityCode());
        assertEquals(5L, feature.getUsedCapacity());
        // The feature status "on" is expected as 2.
        assertEquals(2, feature.getFeatureStatus());
    }
}
