/*
 * Carries the file load prepare message in both directions. The constructors taking transfer
 * details, a file type and an optional checksum supply getContent, which writes the message as XML
 * text. The constructor taking a DOM node instead fills a list of transfer infos, a cause and a
 * last-file flag for the getters. The two sets of fields never overlap, so a parsed object gives
 * an empty string from getContent, and a built one returns null from getFTPTransferInfo, -1 from
 * getCause and true from isLastFile.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**<code><pre>
 * CLASS: FileLoadPrepare
 *
 * DESCRIPTION:
 * This class represents the data of the file load prepare message.
 * FTP transfer information is included in the message.
 * </pre></code>
 */
public class FileLoadPrepare extends BTSMessage
{


public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType, long checksum)
{
	super(seqNbr);
	// myFtpInfo is read only by getContent; when it is null, getContent returns an empty string
	// instead of failing.
	myFtpInfo = ftpInfo;
	myFileType = fileType;
	myChecksum = checksum;
}
public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType)
{
	// Passes -1 as the checksum, the value getContent treats as absent, so the FileInfo block is
	// left out.
	this(seqNbr, ftpInfo, fileType, -1);
}

    /**<code><pre>
     * CONSTRUCTOR FileLoadPrepare::FileLoadPrepare
     *
     * DESCRIPTION:
     * Constructor for FileLoadPrepare
     *
     * ARGUMENTS:
     *    - intSeqNbr : sequence number
     *    - node : XML node of the message
     *
     * RETURNS:
     *    None
     * </pre></code>
     */

    public FileLoadPrepare(int intSeqNbr, Node node)
        throws Exception
    {
        super(intSeqNbr);
        // The list is created only here, so only parsed objects have one; each FTPTransferInfo
        // child adds one entry in document order, and none leaves it empty.
        myFTPTransferInfos = new ArrayList<FTPTransferInfo>();
        NodeList nList = node.getChildNodes();
        for(int i = 0; i < nList.getLength(); i++)
        {
            Node n = nList.item(i);
            // Only direct children of the message node are examined; whitespace text nodes and
            // elements with unknown names fall through both branches and are ignored, not
            // rejected.
            if( nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0)
            {
            	FTPTransferInfo ftpTransferInfo = new FTPTransferInfo();
            	NodeList trInfoNodeList = nList.item(i).getChildNodes();
            	for(int j = 0; j < trInfoNodeList.getLength(); j++)
                {
                    Node trInfoNode = trInfoNodeList.item(j);
                    // A child is read only when its first child carries a value, such as text; an
                    // empty element skips its setter, and unknown names are ignored.
                    if(trInfoNode.getFirstChild() != null && trInfoNode.getFirstChild().getNodeValue() != null){
                    	if(trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0)
                        {
                    		ftpTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
                        }
                        else
                        if(trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0)
                        {
                        	ftpTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                        }
                        else
                        if(trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0)
                        {
                        	ftpTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                        }
                        else
                        if(trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0)
                        {
                        	ftpTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
                        }
                    }
                }
            	myFTPTransferInfos.add( ftpTransferInfo );
            }
            else
            if(n.hasChildNodes() && n.getFirstChild()!=null && n.getFirstChild().getNodeValue()!=null)
            {
                if(n.getNodeName().equals(CAUSE_NODENAME))
                {
                    // Cause text is matched exactly and case-sensitively after trimming; text
                    // matching none of the six keeps the earlier cause, -1 unless a previous
                    // _cause set one, so with duplicates the last recognized value wins.
                    String v = n.getFirstChild().getNodeValue().trim();
                    if(v.equals(CAUSE_SUCCESSFUL_NODEVALUE))
                    {
                        // Each recognized cause word maps to a fixed integer code, e.g.
                        // "fileNotFound" becomes 66, which getCause returns.
                        myCause = 36;
                    } else
                    if(v.equals(CAUSE_FAILED_NODEVALUE))
                    {
                        myCause = 37;
                    } else
                    if(v.equals(CAUSE_FILENOTFOUND_NODEVALUE))
                    {
                        myCause = 66;
                    } else
                    if(v.equals(CAUSE_VALIDATIONFAILURE_NODEVALUE))
                    {
                        myCause = 88;
                    } else
                    if(v.equals(CAUSE_FILEACTIVATIONFAILURE_NODEVALUE))
                    {
                        myCause = 89;
                    } else
                    if(v.equals(CAUSE_BUSY_NODEVALUE))
                    {
                        myCause = 27;
                    }
                } else
                if(n.getNodeName().equals(LAST_FILE_NODENAME))
                {
                    // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or
                    // "1" sets false; with no _lastFile element the flag keeps its default true.
                    myLastFile = Boolean.valueOf(n.getFirstChild().getNodeValue().trim()).booleanValue();
                }
            }

 

        }
    }

    /**<code><pre>
     * PUBLIC FileLoadPrepare::getFTPTransferInfo
     *  
     * DESCRIPTION:
     * Gives the ftp transfer infos.
     *   
     * ARGUMENTS: 
     *    None
     *
     * RETURNS: 
     *    - list of ftp transfer infos
     * </pre></code>
     */

    public List<FTPTransferInfo> getFTPTransferInfo()    {
        return myFTPTransferInfos;
    }

    public int getCause()    {
        return myCause;
    }

    public boolean isLastFile()    {
        return myLastFile;
    }

    /**
     * Writes the FTPTransferInfo block first, then _fileType, then the optional FileInfo block,
     * using only the values given to the first two constructors.
     */
    @Override
    public String getContent()    {
    	StringBuilder s = new StringBuilder();
        if (myFtpInfo != null){
        	
            s.append("<" + "FileLoadPrepare" + ">");
            s.append("<" + FTP_TRANSFER_INFO_NODENAME + ">");
            s.append("<" + FILE_ID_NODENAME + ">");
            s.append(myFtpInfo.getFileId());
            s.append("</" + FILE_ID_NODENAME + ">");
            s.append("<" + SERVER_ADDRESS_NODENAME + ">");
            s.append(myFtpInfo.getServerAddress());
            s.append("</" + SERVER_ADDRESS_NODENAME + ">");
            s.append("<" + USER_NAME_NODENAME + ">");
            s.append(myFtpInfo.getUserName());
            s.append("</" + USER_NAME_NODENAME + ">");
            s.append("<" + PASSWORD_NODENAME + ">");
            // String.valueOf with a char array writes its characters, not an array reference.
            s.append(String.valueOf(myFtpInfo.getPassword()));
            s.append("</" + PASSWORD_NODENAME + ">");
            s.append("</" + FTP_TRANSFER_INFO_NODENAME + ">");
            s.append("<" + "_fileType" + ">");
            s.append(valueOf(myFileType));
            s.append("</" + "_fileType" + ">");
            
            // With a checksum of 1234 a FileInfo element follows _fileType, repeating the file id
            // and holding a _checksum element of 1234; because -1 means absent, a checksum that is
            // itself -1 is never written.
            if(myChecksum != -1){
	            	
	            	s.append("<" + "FileInfo" + ">");
	            	s.append("<" + FILE_ID_NODENAME + ">");
	            	s.append(myFtpInfo.getFileId());
	            	s.append("</" + FILE_ID_NODENAME + ">");
	            	s.append("<" + "_checksum" + ">");
	            	s.append(myChecksum);
	            	s.append("</" + "_checksum" + ">");
	            	s.append("</" + "FileInfo" + ">");
            }
            s.append("</" + "FileLoadPrepare" + ">");
        }
        return s.toString();
    }

    private FTPTransferInfo myFtpInfo;
    private int myFileType;
    private long myChecksum;

    /**
     * Defaults kept when the parsed message has no recognized _cause or no _lastFile element.
     */
    private int myCause = -1;
    private boolean myLastFile = true;
    private List<FTPTransferInfo> myFTPTransferInfos;
    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
    private static final String USER_NAME_NODENAME = "_userName";
    private static final String PASSWORD_NODENAME = "_password";
    private static final String LAST_FILE_NODENAME = "_lastFile";
    private static final String CAUSE_NODENAME = "_cause";
    private static final String CAUSE_SUCCESSFUL_NODEVALUE = "successful";
    private static final String CAUSE_FAILED_NODEVALUE = "failed";
    private static final String CAUSE_FILENOTFOUND_NODEVALUE = "fileNotFound";
    private static final String CAUSE_VALIDATIONFAILURE_NODEVALUE = "validationFailure";
    private static final String CAUSE_FILEACTIVATIONFAILURE_NODEVALUE = "fileActivationFailure";
    private static final String CAUSE_BUSY_NODEVALUE = "busy";


}
