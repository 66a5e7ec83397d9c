package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the CreateDatabaseFile CCSS message.
 * 
 */
public class CreateDatabaseFile extends BTSMessage
{
    /**
     * Default Constructor for the CreateDatabaseFile object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param intDbType
     *            type of database (10 alarm, 11 config, 43 eacs, 54 user)
     * @param strFileId
     *            database file Id
     */
    public CreateDatabaseFile(int intSeqNbr, int intDbType, String strFileId)
    {
        super(intSeqNbr);

        myFileId = strFileId;

        // Database type codes map to wire text as follows: 10 alarmDb, 11 configDb, 43 eacsDb, 54
        // userDb.
        if (intDbType == 10)
        {
            myDBType = DATABASE_TYPE_ALARM_NODEVALUE;
        }
        else if (intDbType == 11)
        {
            myDBType = DATABASE_TYPE_CONFIG_NODEVALUE;
        }
        else if (intDbType == 43)
        {
            myDBType = DATABASE_TYPE_EACS_NODEVALUE;
        }
        else if (intDbType == 54)
        {
            myDBType = DATABASE_TYPE_USER_NODEVALUE;
        }
        else
        {
            // An unknown code is sent with a placeholder value rather than rejected.
            myDBType = "Coreasset_Unknown";
        }
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder s = new StringBuilder();
        s.append("<CreateDatabaseFile><_dbType>");
        s.append(myDBType);
        s.append("</_dbType><_fileId>");
        // The file id is inserted without XML escaping; a null id becomes the text "null".
        s.append(myFileId);
        s.append("</_fileId></CreateDatabaseFile>");
        return s.toString();
    }

    /**
     * Type of database.
     */
    private String myDBType;

    /**
     * Database file Id
     */
    private String myFileId;

    private static final String DATABASE_TYPE_ALARM_NODEVALUE  = "alarmDb";
    private static final String DATABASE_TYPE_CONFIG_NODEVALUE = "configDb";
    private static final String DATABASE_TYPE_EACS_NODEVALUE   = "eacsDb";
    private static final String DATABASE_TYPE_USER_NODEVALUE   = "userDb";
}
