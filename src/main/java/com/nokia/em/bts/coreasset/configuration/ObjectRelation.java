package com.nokia.em.bts.coreasset.configuration;

/**
 * Relation between two model objects (cell, unit, subunit, cell group).
 */
public interface ObjectRelation extends BTSConfigObject
{
    /**
     * @return relation type; 2 cell to unit or subunit, 9 a unit contains another
     */
    int getType();

    /**
     * In ObjectRelationImpl every field is -1 until set.
     */
    int getFromId();

    /**
     * @return object type code of the "from" end
     */
    int getFromType();

    int getToId();

    /**
     * @return object type code of the "to" end
     */
    int getToType();
}
