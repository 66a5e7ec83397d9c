package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the changeDACWordRequest CCSS message.
 * 
 */
public class ChangeDACWordRequest extends BTSMessage
{
    /**
     * Default Constructor for the ChangeDACWordRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param intDACWord
     *            DAC word to set to Asset
     */
    public ChangeDACWordRequest(int intSeqNbr, int intDACWord)
    {
        // The DAC word goes out as a plain decimal integer, with no range check here.
        super(intSeqNbr);
        myDACWord = intDACWord;
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<ChangeDACWordRequest>");

        sb.append("<_dacWord>");
        // StringBuilder.append(int) writes the decimal form, including a minus sign for negative
        // values.
        sb.append(myDACWord);
        sb.append("</_dacWord>");

        sb.append("</ChangeDACWordRequest>");

        return sb.toString();
    }

    /**
     * DAC word to set to Asset
     */
    private int myDACWord;
}
