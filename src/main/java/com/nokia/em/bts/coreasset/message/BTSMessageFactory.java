/*
 * Turns the XML body of a received HTTP response into a typed inbound BTS message object. The
 * constructor builds one validating DocumentBuilder. It turns off loading of external entities and
 * DTDs, and its error handler drops parser errors. createMessage reuses that single builder, which
 * is why it is synchronized on the factory instance. It parses the text and reads the sequence
 * number, BTS id and session id from the header element. It then picks a message class by the name
 * of the body element and stamps the header values and the 401 flag onto the result. Failures
 * inside its try block reach the caller as an InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.connection.HttpContent;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BTSMessageFactory {
    /**
     * Not final because it is assigned inside a try. It stays null if builder creation fails, and
     * createMessage then hits a NullPointerException, which the generic catch turns into an
     * InstantiationException.
     */
    private DocumentBuilder   myDocBuilder;
    /**
     * Installed on the builder so that validation errors and warnings are swallowed instead of
     * going to the parser's default handling. Malformed input still makes parse throw a
     * SAXParseException.
     */
    private final ErrorHandler      myErrorHandler;
    private final Logger      myLogger = Logger
            .getLogger(this.getClass());

    /**
     * Header child names start with an underscore. Each name is matched exactly and
     * case-sensitively through compareTo.
     */
    private static final String     SEQ_NUMBER     = "_" + "seqNumber";
    private static final String     BTS_ID         = "_" + "btsId";
    private static final String     SESSION_ID     = "_" + "sessionId";
    /**
     * Name of the header element inside the root. Every other child of the root is treated as a
     * candidate body element.
     */
    private static final String     HEADER         = "BTSMessageHdr";
    /**
     * Required name of the document root. Any other root makes createMessage return null without
     * an error.
     */
    private static final String     MESSAGE        = "BTSMessage";

    /**
     * Builds the shared parser once. Failures to set features or to create the builder are logged
     * rather than thrown, so a factory can exist whose createMessage always fails.
     */
    public BTSMessageFactory() {
        myErrorHandler = new ErrorHandler() {
            @Override
            public void error(final SAXParseException exception) {
                // do not log syntax error
            }

            @Override
            public void fatalError(final SAXParseException exception) {
                // do not log syntax error
            }

            @Override
            public void warning(final SAXParseException exception) {
                // do not log syntax error
            }
        };
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // With validation on, documents are checked against their DTD. Because the error handler
        // ignores non-fatal errors, invalid but well-formed documents are still parsed.
        docBuilderFactory.setValidating(true);
        // do not resolve external entities or external DTDs from received messages
        disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(docBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        try {
            // Secure processing is requested separately. If the implementation refuses it, only a
            // warning is logged and the builder is still created.
            docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        }
        catch(final ParserConfigurationException e) {
            myLogger.warn("Unable to enable secure processing: ", e);
        }
        // With XInclude off, include elements in a message stay ordinary elements and do not pull
        // in other documents.
        docBuilderFactory.setXIncludeAware(false);
        try {
            myDocBuilder = docBuilderFactory.newDocumentBuilder();
            myDocBuilder.setErrorHandler(myErrorHandler);
            // Any entity or DTD that the parser still tries to resolve gets empty input back. A
            // DOCTYPE that names an external DTD therefore reads as an empty DTD and is not
            // fetched.
            myDocBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(final String publicId, final String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        }
        catch(final ParserConfigurationException e) {
            // myDocBuilder stays null here; the failure is only logged.
            myLogger.error("Unable to create DocumentBuilder: ", e);
        }
    }

    /**
     * Turns off one parser feature by its URI. A parser that does not know the feature logs a
     * warning and keeps its default, so the remaining settings still get applied.
     */
    private void disableFeature(final DocumentBuilderFactory factory, final String feature) {
        try {
            factory.setFeature(feature, false);
        }
        catch(final ParserConfigurationException e) {
            myLogger.warn("Unable to disable " + feature + ": ", e);
        }
    }

    // prevent from any other thread sharing the same Document builder
    public synchronized BTSMessage createMessage(final HttpContent content) throws InstantiationException {
        // ret stays null, and null is returned at the end, when the root is not BTSMessage or no
        // child names a known type. The header values stay 0 until the header element is read.
        BTSMessage ret=null;
        int seqNbr = 0;
        int btsId = 0;
        int sessionId = 0;
        String mesType = null;
        // String.getBytes() uses the platform default charset. The parser then decodes those bytes
        // according to the XML declaration or its own default.
        try {
            //parse content(xml) to Document object
            final Document doc = myDocBuilder.parse((new ByteArrayInputStream(content.getContent().getBytes())));
            //retrieve the root of the document, getDocumentElement() returns a reference to the root node
            final Element root = doc.getDocumentElement();
            // Children are scanned in document order, and the check at the bottom of the loop runs
            // after each child. The header must therefore come before the body element. For
            // example, <BTSMessage><Ack/><BTSMessageHdr>… builds the Ack with sequence number 0,
            // which is then rejected.
            if (root.getNodeName().compareTo(MESSAGE)==0)
            {
                //get the child nodes of the message
                final NodeList nList = root.getChildNodes();
                //iterate the child nodes
                for(int i=0;i<nList.getLength();i++)
                {
                    // get type of BTS message
                    if(nList.item(i).getNodeName().compareTo(HEADER) == 0)
                    {
                        // Header fields are read from the first child's text. An empty field such
                        // as <_btsId/> has no child, so getFirstChild() returns null and the
                        // NullPointerException ends up as an InstantiationException.
                        final NodeList n1List = nList.item(i).getChildNodes();
                        // get header params
                        for(int j=0; j<n1List.getLength(); j++)
                        {
                            if(n1List.item(j).getNodeName().compareTo(SEQ_NUMBER) == 0) {
                                // Values are trimmed before parsing, so whitespace around the
                                // digits is accepted. Non-numeric text throws
                                // NumberFormatException, which the generic catch converts. A
                                // repeated field keeps its last value.
                                seqNbr = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());
                            }
                            else if(n1List.item(j).getNodeName().compareTo(BTS_ID) == 0) {
                                btsId = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());
                            }
                            else if (n1List.item(j).getNodeName().compareTo(SESSION_ID) == 0) {
                                // Unrecognized header children, including whitespace text nodes,
                                // are ignored.
                                sessionId = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());
                            }
                        }
                    } else {
                        // Every non-header child lands here, including whitespace text nodes
                        // between elements, whose node name is #text. Those match no type and only
                        // produce the trace message below, which is why it mentions empty lines.
                        mesType = nList.item(i).getNodeName();
                        // The node goes to the chosen constructor, which reads its own fields from
                        // it; a constructor that throws aborts the whole message.
                        // WriteSessionAvailableNotification is the one type built from the
                        // sequence number alone.
                        final Node xmlNode = nList.item(i);
                        //create object based on message type
                        if (mesType.compareTo("Ack")==0)
                            ret = new Ack(seqNbr, xmlNode);
                        else if (mesType.compareTo("AlarmObservation")==0)
                            ret = new AlarmObservation(seqNbr, xmlNode);
                        else if (mesType.compareTo("ClockOperationTerminated")==0)
                            ret = new ClockOperationTerminated(seqNbr, xmlNode);
                        else if (mesType.compareTo("DatabaseFileCreated")==0)
                            ret = new DatabaseFileCreated(seqNbr, xmlNode);
                        else if (mesType.compareTo("SWUpToDate")==0)
                            ret = new SWUpToDate(seqNbr, xmlNode);
                        else if (mesType.compareTo("SWVersionReply")==0)
                            ret = new SWVersionReply(seqNbr, xmlNode);
                        else if (mesType.compareTo("StartTestResponse")==0)
                            ret = new StartTestResponse(seqNbr, xmlNode);
                        else if (mesType.compareTo("TestCompletedNotif")==0)
                            ret = new TestCompletedNotif(seqNbr, xmlNode);
                        else if (mesType.compareTo("StopTestResponse")==0)
                            ret = new StopTestResponse(seqNbr, xmlNode);
                        else if (mesType.compareTo("TestReportResponse")==0)
                            ret = new TestReportResponse(seqNbr, xmlNode);
                        else if (mesType.compareTo("TestStatusResponse")==0)
                            ret = new TestStatusResponse(seqNbr, xmlNode);
                        else if (mesType.compareTo("TestProgressResponse")==0)
                            ret = new TestProgressResponse(seqNbr, xmlNode);
                        else if (mesType.compareTo("CommissioningReply")==0)
                            ret = new CommissioningReply(seqNbr, xmlNode);
                        else if (mesType.compareTo("DataChangeNotif")==0)
                            ret = new DataChangeNotif(seqNbr, xmlNode);
                        else if (mesType.compareTo("DownloadProgressNotif")==0)
                            ret = new DownloadProgressNotif(seqNbr, xmlNode);
                        else if (mesType.compareTo("SWDLPhaseCompletedNotif")==0)
                            ret = new SWDLPhaseCompletedNotif(seqNbr, xmlNode);
                        else if (mesType.compareTo("BlockOperationsCompleted")==0)
                            ret = new BlockOperationsCompleted(seqNbr, xmlNode);
                        else if (mesType.equals("EACInputEnableChangeReply"))
                            ret = new EACInputEnableChangeReply(seqNbr, xmlNode);
                        else if (mesType.equals("EACOutputStateChangeReply"))
                            ret = new EACOutputStateChangeReply(seqNbr, xmlNode);
                        else if (mesType.equals("ReadDACWordReply"))
                            ret = new ReadDACWordReply(seqNbr, xmlNode);
                        else if (mesType.equals("BatteryBackupTimeNotification"))
                            ret = new BatteryBackupTimeNotification(seqNbr, xmlNode);
                        else if (mesType.equals("TestDedicatedStateResponse"))
                              ret = new TestDedicatedStateResponse(seqNbr, xmlNode);
                        else if (mesType.equals("LoginResponse"))
                              ret = new LoginResponse(seqNbr, xmlNode);
                        else if (mesType.equals("ModifyUserResponse"))
                              ret = new ModifyUserResponse(seqNbr, xmlNode);
                        else if (mesType.equals("TestReportResponseBER"))
                              ret = new TestReportResponseBER(seqNbr, xmlNode);
                        else if (mesType.equals("TestReportResponseLTEUL"))
                              ret = new TestReportResponseLTEUL(seqNbr, xmlNode);
                        else if (mesType.equals("ParseCommissionDataReply"))
                              ret = new ParseCommissionDataReply(seqNbr, xmlNode);
                        else if (mesType.equals("ActiveTestListResponse"))
                              ret = new ActiveTestListResponse(seqNbr, xmlNode);
                        else if (mesType.equals("UploadBTSTechLogResponse"))
                              ret = new UploadBTSTechLogResponse(seqNbr, xmlNode);
                        else if (mesType.equals("AlarmStatusReply"))
                              ret = new AlarmStatusReply(seqNbr, xmlNode);
                        else if (mesType.equals("PerformanceDataUpdatedNotif"))
                              ret = new PerformanceDataUpdatedNotif(seqNbr, xmlNode);
                        else if (mesType.equals("PerformanceDataResponse"))
                             ret = new PerformanceDataResponse(seqNbr, xmlNode);
                        else if (mesType.equals("FrequencyHistoryResponse"))
                             ret = new FrequencyHistoryResponse(seqNbr, xmlNode);
                        else if (mesType.equals("LicenceFileDeleteReply"))
                             ret = new LicenceFileDeleteReply(seqNbr, xmlNode);
                        else if (mesType.equals("LicenceQueryReply"))
                             ret = new LicenceQueryReply(seqNbr, xmlNode);
                        else if (mesType.equals("LicenceUpToDate"))
                             ret = new LicenceUpToDate(seqNbr, xmlNode);
                        else if (mesType.equals("ChangeModeResponse"))
                             ret = new ChangeModeResponse(seqNbr, xmlNode);
                        else if (mesType.equals("TestReportNotifCab"))
                             ret = new TestReportNotifCab(seqNbr, xmlNode);
                        else if (mesType.equals("LicencedAck"))
                             ret = new LicencedAck(seqNbr, xmlNode);
                        else if (mesType.equals("RadParamsGetResponse"))
                        	ret = new RadParamsGetResponse(seqNbr, xmlNode);
                        else if (mesType.equals("RadParamsSetResponse"))
                        	ret = new RadParamsSetResponse(seqNbr, xmlNode);
                        else if (mesType.equals("VSWRThresholdTuningStartResponse"))
                            ret = new VSWRThresholdTuningStartResponse(seqNbr, xmlNode);
                        else if (mesType.equals("SWUpdateReportResponse"))
                            ret = new SWUpdateReportResponse(seqNbr, xmlNode);
                        else if (mesType.equals("FileTransferProtocolResponse"))
                            ret = new FileTransferProtocolResponse(seqNbr, xmlNode);
                        
                        //RAML
                        else if (mesType.equals("RAMLResponse"))
                            ret = new RAMLResponse(seqNbr, xmlNode);
                        else if (mesType.equals("RAMLNotification"))
                            ret = new RAMLNotification(seqNbr, xmlNode);
                        else if (mesType.equals("FileLoadCompleted"))
                            ret = new FileLoadCompleted(seqNbr, xmlNode);
                        else if (mesType.equals("FileLoadPrepare"))
                            ret = new FileLoadPrepare(seqNbr, xmlNode);
                        else if (mesType.equals("PlanChangeNotif"))
                            ret = new PlanChangeNotif(seqNbr, xmlNode);
                        else if (mesType.equals("FileActivationAck"))
                            ret = new FileActivationAck(seqNbr, xmlNode);
                        
                        else if (mesType.equals("TRSNotification"))
                            ret = new TRSNotification(seqNbr, xmlNode);
                        else if (mesType.equals("TRSResponse"))
                            ret = new TRSResponse(seqNbr, xmlNode);
                        else if (mesType.equals("BinDataResponse"))
                            ret = new BinDataResponse(seqNbr, xmlNode);
                        else if (mesType.equals("BinDataNotification"))
                            ret = new BinDataNotification(seqNbr, xmlNode);
                        
                        else if (mesType.equals("PowerOperationsCompleted"))
                        	ret = new PowerOperationsCompleted(seqNbr, xmlNode);
                        
                        else if (mesType.equals("ConfigurationChangeNotification"))
                        	ret = new ConfigurationChangeNotification(seqNbr, xmlNode);
                        
                        else if (mesType.equals("ESTModuleTestResultNotif"))
                            ret = new ESTModuleTestResultNotif(seqNbr, xmlNode);
                        
                        else if (mesType.equals("SetEstLevelResponse"))
                            ret = new SetEstLevelResponse(seqNbr, xmlNode);
                        
                        else if (mesType.equals("WriteSessionAvailableNotification"))
                        	ret = new WriteSessionAvailableNotification(seqNbr);
                                              
                        else if (mesType.equals("ExtendedLoggingModeResponse"))
                        	ret = new ExtendedLoggingModeResponse(seqNbr, xmlNode);
                        
                        else if (mesType.equals("ExtendedLoggingModeStatusResponse"))
                        	ret = new ExtendedLoggingModeStatusResponse(seqNbr, xmlNode);
                        
                        else if (mesType.equals("ExtendedLoggingModeStatusUpdate"))
                        	ret = new ExtendedLoggingModeStatusUpdate(seqNbr, xmlNode); 
                        
                        else
                            myLogger.trace("Unknown message type: " + mesType + ". Invalid tag or empty line in BTSMessage.");
                   }
                   // Checked after every child, so the first recognized body element decides the
                   // result and later children are never read.
                   if (ret != null) {
                        //all went well
                    	if (seqNbr>0){
                            // Example: a header with _seqNumber 5, _btsId 12 and _sessionId 3,
                            // followed by an <Ack> body, yields an Ack built with 5 that then gets
                            // BTS id 12 and session id 3.
                            ret.setBtsId(btsId);
                            ret.setSessionId(sessionId);
                            // The HTTP status of the carrying response is recorded on the message;
                            // only exactly 401 marks it unauthorized.
                            ret.setUnauthorized(content.getStatusCode() == 401);
                            return ret;
                        }
                        else{
                            // A recognized body with a sequence number of 0 or less is rejected,
                            // and that includes a body that came before the header. The generic
                            // Exception handler below catches this InstantiationException, so it
                            // is logged again and reaches the caller wrapped in a second one.
                            myLogger.error("Unable to create message: (BTSMesssageHdr fault)");
                            throw new InstantiationException( " instantiation failed: (BTSMesssageHdr fault)");
                        }
                    }
                }
             }
        }
        catch(final SAXParseException e) {
            // Line number and system id come from the parser. The input is a byte stream with no
            // system id set, so the uri part of the message reads null.
            final String strError = "** Parsing error" + ", line " + e.getLineNumber() + ", uri " + e.getSystemId();
            myLogger.error("Unable to create message: " + strError);
            throw new InstantiationException( " instantiation failed: " + "(" + e + ")");
        }
        catch(final SAXException e) {
            // SAX failures other than parse errors are logged with their stack trace and rethrown
            // with their text.
            myLogger.error("Unable to create message: ", e);
            throw new InstantiationException( " instantiation failed: " + "(" + e + ")");
        }
        catch (final Exception e)
        {
            // Catches everything else from the try block. That covers a NullPointerException from
            // a null builder or a missing node, NumberFormatException from header values,
            // exceptions from message constructors, and the header-fault InstantiationException
            // above.
            myLogger.error("Unable to create message: ", e);
            throw new InstantiationException( " instantiation failed: " + "(" + e + ")");
        }
        catch (final Throwable t) {
            // Also turns Errors such as OutOfMemoryError into the checked InstantiationException,
            // so the caller sees a single exception type for any failure.
            myLogger.error("Unable to create message:: ", t);
            throw new InstantiationException( " instantiation failed: " + "(" + t + ")");
        }
        // Reached only when neither a return nor a throw happened, meaning the root was not
        // BTSMessage or no child named a known message type.
        return ret;
    }
}
