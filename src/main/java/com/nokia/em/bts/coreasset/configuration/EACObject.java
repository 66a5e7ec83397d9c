package com.nokia.em.bts.coreasset.configuration;

/**
 * Environment alarm circuit line: an input or an output.
 */
public interface EACObject extends BTSConfigObject
{
    String getName();

    /**
     * @return 7 on, 8 off
     */
    int getState();

    /**
     * Unit id and line id together place the line; EACComparator orders by them.
     */
    int getUnitId();

    int getLineId();
}
