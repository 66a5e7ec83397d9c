package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for data change notification messages
 */
public class DataChangeNotif extends BTSInboundMessage {

    // This is BTS internal ID of the reconfigured MO
    private int myConfigObjectId;   
    /**
     * Holds a numeric type code, or -1 when parsed from XML with no recognised _configObjectType
     * or _objectData child.
     */
    private int myConfigObjectType;
    /**
     * Numeric operation code: 22 insert, 23 update, 24 delete, or -1 when the XML value is missing
     * or unrecognised.
     */
    private int myOperationType;   
    /**
     * Children of the single typed element inside _objectData, not the _objectData children
     * themselves, when built from XML.
     */
    private NodeList myObjectDataNodeList;  // This field contains configuration change notification.
    // ObjectData will contain List of MOs
    private static final String CONFIG_OPERATION_TYPE_NODENAME  = "_configOperationType";
    private static final String CONFIG_OPERATION_TYPE_INSERT_NODEVALUE = "insert";
    private static final String CONFIG_OPERATION_TYPE_UPDATE_NODEVALUE = "update";
    private static final String CONFIG_OPERATION_TYPE_DELETE_NODEVALUE = "delete";
    private static final String CONFIG_OBJECT_ID_NODENAME       = "_configObjectId";
    private static final String CONFIG_OBJECT_TYPE_NODENAME     = "_configObjectType";
    private static final String CONFIG_OBJECT_TYPE_BS_NODEVALUE = "BS";
    private static final String CONFIG_OBJECT_TYPE_UNIT_NODEVALUE = "Unit";
    private static final String CONFIG_OBJECT_TYPE_CABINET_NODEVALUE = "Cabinet";
    private static final String CONFIG_OBJECT_TYPE_LINK_NODEVALUE = "Link";
    private static final String CONFIG_OBJECT_TYPE_SUBUNIT_NODEVALUE = "Subunit";
    private static final String CONFIG_OBJECT_TYPE_CELL_NODEVALUE = "Cell";
    private static final String CONFIG_OBJECT_TYPE_EACINPUT_NODEVALUE  = "EACInput";
    private static final String CONFIG_OBJECT_TYPE_EACOUTPUT_NODEVALUE  = "EACOutput";
    private static final String CONFIG_OBJECT_TYPE_OBJECT_RELATION_NODEVALUE = "ObjectRelation";
    private static final String CONFIG_OBJECT_TYPE_CELLGROUP_NODEVALUE = "CellGroup";
    private static final String OBJECT_DATA_NODENAME       = "_objectData";
    
    /**
     * Constructor for DataChangeNotif message
     * @param intSeqNbr The sequence number for this message
     * @param  intConfigObjectId BTS Internal ID of MO
     * @param  intConfigObjectType Type of MO which is reconfigured (Unit, Cell...)
     * @param  intOperationType Type of operation (Added, changed, removed...)
     * @param  objectDataNodeList List of Nodes (Or leaf node) which contain data for MO
     */
    public DataChangeNotif(int intSeqNbr,int intConfigObjectId,int intConfigObjectType
            , int intOperationType,NodeList objectDataNodeList) {
        super(intSeqNbr);
        myConfigObjectId = intConfigObjectId;
        myConfigObjectType = intConfigObjectType;
        myOperationType = intOperationType;
        myObjectDataNodeList = objectDataNodeList;
    }
    
    /**
     * Constructor for DataChangeNotif message
     * @param intSeqNbr The sequence number for this message
     * @param xmlNode Message that should be parsed to get configuration change notification for BTS-TM.
     * @throws Exception - Possible exception		
     */
    public DataChangeNotif(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
        // Defaults of -1 and null stay in place for any child element that is absent or carries an
        // unrecognised value.
        myConfigObjectId = -1;
        myConfigObjectType = -1;
        myOperationType = -1;         
        myObjectDataNodeList = null;
            
        NodeList nodeList = xmlNode.getChildNodes();
        for(int i=0; i<nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Empty elements are skipped entirely, so an empty _objectData leaves the data list
            // null.
            if(node.hasChildNodes()) {
              String nodeName = node.getNodeName();
              // Only the first child is read; if it is an element rather than text its node value
              // is null and the simple fields are not set.
              String nodeValue = node.getFirstChild().getNodeValue();
              if (nodeValue != null) {
                  nodeValue = nodeValue.trim();
                  // The operation type name matches case-insensitively, while _configObjectId and
                  // _configObjectType must match case exactly.
                  if(nodeName.compareToIgnoreCase(CONFIG_OPERATION_TYPE_NODENAME) == 0) {
                      setOperationType(nodeValue); 
                  } else if(nodeName.compareTo(CONFIG_OBJECT_ID_NODENAME) == 0) {
                      // A non-numeric id throws NumberFormatException out of the constructor.
                      myConfigObjectId = Integer.parseInt(nodeValue);
                  } else if(nodeName.compareTo(CONFIG_OBJECT_TYPE_NODENAME) == 0) {
                      setObjectType(nodeValue);
                  }                  
              }
              // Checked outside the null-value test because _objectData normally starts with an
              // element child whose node value is null.
              if(nodeName.compareToIgnoreCase(OBJECT_DATA_NODENAME) == 0) {
                  // This can overwrite the object type already set from _configObjectType, so the
                  // element name inside _objectData wins.
                  setObjectData(node.getChildNodes());   
              }              
            }   
        }        
    }    

    /**
     * Returns BTS internal ID of configuration object for which this notification is sent
     * @return BTS internal ID
     */
    public int getConfigObjectId() { return myConfigObjectId; }

    /**
     * Returns type of MO that is reconfigured 
     * @return Type of MO that is reconfigured
     */
    public final int getConfigObjectType() { return myConfigObjectType; }    

    /**
     * Returns type of operation that was done on MO
     * @return type of operation that was done on MO
     */
    public final int getOperationType() { return myOperationType; } 
    
    /**
     * Returns data that was changed
     * @return data that was changed
     */
    public final NodeList getConfigObjectData() { return myObjectDataNodeList; } 

    /**
     * Matching is case-insensitive; an unknown value leaves the operation type unchanged.
     */
    private void setOperationType(String nodeValue) {
        if(nodeValue.compareToIgnoreCase(CONFIG_OPERATION_TYPE_UPDATE_NODEVALUE) == 0) {
            myOperationType = 23;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OPERATION_TYPE_INSERT_NODEVALUE) == 0) {
            myOperationType = 22;
        }  else if(nodeValue.compareToIgnoreCase(CONFIG_OPERATION_TYPE_DELETE_NODEVALUE) == 0) {
            myOperationType = 24;
        }          
    }

    /**
     * Codes here must stay equal to those in setObjectData, since either method may set the type
     * last.
     */
    private void setObjectType(String nodeValue) {
        if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_UNIT_NODEVALUE) == 0) {
            myConfigObjectType = 10;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_CABINET_NODEVALUE) == 0) {
            myConfigObjectType = 4;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_LINK_NODEVALUE) == 0) {
            myConfigObjectType = 13;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_BS_NODEVALUE) == 0) {
            myConfigObjectType = 3;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_SUBUNIT_NODEVALUE) == 0) {
            myConfigObjectType = 14;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_EACINPUT_NODEVALUE) == 0) {
            myConfigObjectType = 11;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_EACOUTPUT_NODEVALUE) == 0) {
            myConfigObjectType = 12;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_CELL_NODEVALUE) == 0) {
            myConfigObjectType = 5;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_OBJECT_RELATION_NODEVALUE) == 0) {
            myConfigObjectType = 48;
        } else if(nodeValue.compareToIgnoreCase(CONFIG_OBJECT_TYPE_CELLGROUP_NODEVALUE) == 0) {
        	myConfigObjectType = 78;
        }        
    }

    // typical data for this message is Objects added to configuration
    //<_msgType>DataChangeNotif</_msgType>
    //<_seq>395</_seq>
    //<_configOperationType>insert</_configOperationType>
    //<_configObjectId>268435973</_configObjectId>
    //<_configObjectType>Subunit</_configObjectType>
    //<_objectData><Subunit><_subUnitType>OMU_SIG</_subUnitType>
    //</Subunit></_objectData>
    private void setObjectData(NodeList objNodeList) {
        // If several typed elements are present, the last matching one decides both the type and
        // the data list.
        for(int j=0; j<objNodeList.getLength(); j++) {
            Node objNode = objNodeList.item(j);
 
            if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_UNIT_NODEVALUE)) {
                myConfigObjectType = 10;
                myObjectDataNodeList = objNode.getChildNodes();                      
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_SUBUNIT_NODEVALUE)) {
                myConfigObjectType = 14;
                myObjectDataNodeList = objNode.getChildNodes();                                          
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_CELL_NODEVALUE)) {
                myConfigObjectType = 5;
                myObjectDataNodeList = objNode.getChildNodes();                      
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_CABINET_NODEVALUE)) {
                myConfigObjectType = 4;
                myObjectDataNodeList = objNode.getChildNodes();                      
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_BS_NODEVALUE)) {
                myConfigObjectType = 3;
                myObjectDataNodeList = objNode.getChildNodes();                      
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_EACINPUT_NODEVALUE)) {
                myConfigObjectType = 11;
                myObjectDataNodeList = objNode.getChildNodes();  
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_EACOUTPUT_NODEVALUE)) {
                myConfigObjectType = 12;
                myObjectDataNodeList = objNode.getChildNodes();  
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_LINK_NODEVALUE)) {
                myConfigObjectType = 13;
                myObjectDataNodeList = objNode.getChildNodes();      
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_OBJECT_RELATION_NODEVALUE)) {
                myConfigObjectType = 48;
                myObjectDataNodeList = objNode.getChildNodes();                                  
            } else if(objNode.getNodeName().equalsIgnoreCase(CONFIG_OBJECT_TYPE_CELLGROUP_NODEVALUE)) {
            	myConfigObjectType = 78;
                myObjectDataNodeList = objNode.getChildNodes();                      
            }
        }        
    }
}
