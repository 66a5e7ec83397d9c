/*
 * Checks that BTSMessageFactory turns HTTP reply content into typed messages. It reads the element
 * after BTSMessageHdr and copies the header's sequence number, BTS id and session id. A 401 status
 * marks the message unauthorized, an unknown element gives null, and malformed or unusable content
 * throws InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.coreasset.connection.HttpContent;

import org.junit.Test;

public class BTSMessageFactoryTest {

    private final BTSMessageFactory myFactory = new BTSMessageFactory();

    /**
     * The trailing 0L is passed through unchanged; only the XML and the status vary between the
     * cases.
     */
    private BTSMessage read(String xml, int status) throws InstantiationException {
        return myFactory.createMessage(new HttpContent(xml, status, 0L));
    }

    private void assertRefused(String xml) {
        try {
            read(xml, 200);
            fail("accepted: " + xml);
        } catch (InstantiationException expected) {
            // refused as it should be
        }
    }

    @Test
    public void readsTheElementAfterTheHeaderWithTheHeaderValues() throws Exception {
        // A request as construct() writes it, answered the way the BTS answers: same header.
        StopTestRequest request = new StopTestRequest(7, "est");
        request.setBtsId(3);
        request.setSessionId(9);
        request.construct();
        // Keeps the request's own encoded envelope and swaps only its body, so the reply header is
        // exactly what construct() wrote.
        String reply = request.getCodedMessage().replace(request.getContent(),
                "<StopTestResponse><_successCode>ok</_successCode></StopTestResponse>");

        BTSMessage message = read(reply, 200);
        assertTrue(message instanceof StopTestResponse);
        assertEquals(7, message.getSeqNbr());
        assertEquals(3, message.getBtsId());
        assertEquals(9, message.getSessionId());
        assertFalse(message.isUnauthorized());
        // The success code text "ok" is expected to decode to 34.
        assertEquals(34, ((StopTestResponse) message).getSuccessCode());

        // The same content with status 401 is still parsed but reports unauthorized.
        assertTrue(read(reply, 401).isUnauthorized());

        String header = "<BTSMessage><BTSMessageHdr><_seqNumber>%s</_seqNumber><_btsId>1</_btsId></BTSMessageHdr>";
        // An unknown element yields null rather than an exception.
        assertNull(read(String.format(header, 5) + "<NoSuchMessage/></BTSMessage>", 200));
        // A header with sequence number 0 is refused.
        assertRefused(String.format(header, 0) + "<TestProgressResponse><_progressValue>5</_progressValue></TestProgressResponse></BTSMessage>");
        // Content with no BTSMessageHdr at all is refused.
        assertRefused("<BTSMessage><TestProgressResponse><_progressValue>5</_progressValue></TestProgressResponse></BTSMessage>");
        // content a message cannot be built from is refused too
        assertRefused(String.format(header, 5) + "<TestCompletedNotif/></BTSMessage>");
    }
}
