package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for DatabaseFileCreated messages.
 * 
 */
public class DatabaseFileCreated extends BTSInboundMessage {

    /**
     * Stays null when built with FTP info; holds "Coreasset_Unknown" when parsed from XML without
     * a _fileId.
     */
    private String myFileId; 
    /**
     * One of 10 alarm, 11 config, 43 eacs, 54 user, or -1 when not recognised in parsed XML.
     */
    private int myDBType; 
    /**
     * Stays null when built with a file id, or when the XML has no non-empty FTPTransferInfo
     * element.
     */
    private FTPTransferInfo myFTPTransferInfo;
    
    private static final String DATABASE_TYPE_NODENAME        = "_dbType";  
    private static final String DATABASE_TYPE_ALARM_NODEVALUE = "alarmDb";  
    private static final String DATABASE_TYPE_CONFIG_NODEVALUE = "configDb";  
    private static final String DATABASE_TYPE_EACS_NODEVALUE  = "eacsDb";  
    private static final String DATABASE_TYPE_USER_NODEVALUE = "userDb"; 
    private static final String FTP_TRANSFER_INFO_NODENAME    = "FTPTransferInfo";
    private static final String FILE_ID_NODENAME            = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME     = "_serverAddress";
    private static final String USER_NAME_NODENAME          = "_userName";
    private static final String PASSWORD_NODENAME          = "_password";
    
    /**
     * Constructor for DatabaseFileCreated message
     * @param intSeqNbr The sequence number for this message
     * @param intDbType the database type for this message 
     * @param strFileId in case a FTP server is NOT used
     */
    public DatabaseFileCreated(int intSeqNbr,int intDbType,String strFileId) {
        super(intSeqNbr);
        myDBType = intDbType;
        myFileId = strFileId;
    }

    /**
     * Constructor for DatabaseFileCreated message
     * @param intSeqNbr The sequence number for this message
     * @param intDbType the database type for this message 
     * @param ftpTransferInfo in case a FTP server is used
     */
    public DatabaseFileCreated(int intSeqNbr,int intDbType,FTPTransferInfo ftpTransferInfo) {
        super(intSeqNbr);
        myDBType = intDbType;
        myFTPTransferInfo = ftpTransferInfo;
    }    
    
    /**
     * 
     * Constructor for DatabaseFileCreated message
     * @param intSeqNbr The sequence number for this message
     * @param node node containing DB data
     * @throws Exception assure that an exception  situation (missing mandatory parameter) occurs during parameters 'parsing'
     */
    public DatabaseFileCreated(int intSeqNbr, Node node) throws Exception {
      super(intSeqNbr);
      myDBType = -1; 
      myFileId = "Coreasset_Unknown";
      myFTPTransferInfo = null;
  
      NodeList nList = node.getChildNodes();
      for(int i = 0; i < nList.getLength(); i++) {
        // Element names and database type values are matched case-sensitively, unlike in
        // DataChangeNotif.
        if(nList.item(i).getNodeName().compareTo(DATABASE_TYPE_NODENAME)==0) {
          if(nList.item(i).getFirstChild() != null) {
            // If the first child is an element rather than text, getNodeValue returns null and
            // trim throws NullPointerException.
            String temp = nList.item(i).getFirstChild().getNodeValue().trim();
            if(temp.compareTo(DATABASE_TYPE_ALARM_NODEVALUE) == 0) {
                myDBType = 10;
            } else 
              if(temp.compareTo(DATABASE_TYPE_CONFIG_NODEVALUE) == 0) {
                myDBType = 11;
            } else 
              if(temp.compareTo(DATABASE_TYPE_EACS_NODEVALUE) == 0) {
                myDBType = 43;
            } else
              if(temp.compareTo(DATABASE_TYPE_USER_NODEVALUE) == 0) {
                myDBType = 54;
            }
          }    
        } else
          if(nList.item(i).getNodeName().compareTo(FILE_ID_NODENAME)==0) {
            if(nList.item(i).getFirstChild() != null) {
              myFileId = nList.item(i).getFirstChild().getNodeValue().trim();        
          }    
        } else
          if(nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME)==0) {
            if(nList.item(i).getFirstChild() != null) {
              myFTPTransferInfo = getFTPTransferInfo(nList.item(i).getChildNodes());      
          }    
        }          
      }
    }

    /**
     * Returns type of database
     * @return type of database
     */
    public final int getDBType() { return myDBType; }

    /**
     * Returns File Id
     * @return File Id
     */
    public final String getFileId() { return myFileId; }    
    
    /**
     * Returns FTP transfer info
     * @return FTP transfer info
     */
    public final FTPTransferInfo getFTPTransferInfo() { return myFTPTransferInfo; }    
    
    private FTPTransferInfo getFTPTransferInfo(NodeList trInfoNodeList) {
        Node trInfoNode;
        // The file name starts null and stays so unless a _fileId child with text is present.
        FTPTransferInfo ftpInfo = new FTPTransferInfo();
        ftpInfo.setFileName(null);
        for(int j = 0; j < trInfoNodeList.getLength(); j++) {
            trInfoNode = trInfoNodeList.item(j);
            // Children without text, such as whitespace-only nodes' missing children or nested
            // elements, are skipped.
            if((trInfoNode.getFirstChild() != null) && (trInfoNode.getFirstChild().getNodeValue() != null)) {
                if(trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
                    ftpInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
                } else
                  if(trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
                    ftpInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                } else     
                  if(trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
                    ftpInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                } else     
                  if(trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
                    // The password is passed as a char array rather than a String.
                    ftpInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
                } 
            }
          }
        return ftpInfo;    
    }    
}
