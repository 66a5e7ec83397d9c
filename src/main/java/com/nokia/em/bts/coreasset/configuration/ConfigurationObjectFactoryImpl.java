/*
 * Builds an in-memory model of a BTS from an XML configuration document: the site, its cabinet,
 * units, subunits, links, cells, cell groups, EAC inputs and outputs, and the relations between
 * them. Each element kind has a create method that walks the element's direct children, maps known
 * child names to setters, turns known text values into integer codes, and keeps every other child
 * as a custom attribute. The document-wide methods fill shared list and set fields, and later
 * steps read what earlier ones left there. createSite builds subunits, then units with their
 * links, then the cabinet, which takes matching units out of the unit list, then the site.
 * createCells and createSite must run before createObjectRelations, which wires cells, subunits,
 * units and cell groups together and hands relations naming absent objects to the configuration
 * manager as pending; createChangedObject rebuilds one object by type code and id.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltage;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataBuilder;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;


/**
 * Factory that creates the model object tree
 * that represents currently used resources.
 *
 */
public final class ConfigurationObjectFactoryImpl {

    /**
     * Text values the document uses for flag elements, "1" for on and "0" for off. The site flags
     * accept them as digits to parse, while a unit's _exist compares against TRUE only, so any
     * other text there means false.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    // The XML-Document object that contains the information
    // needed for the creation of model objects.
    private Document myDocument;

    // Below is the list of different units in the model.
    private List<Cell> myCells;
    /**
     * Starts as every unit read from Unit elements. createCabinet then removes each unit it places
     * in the cabinet, so after createSite this holds only the units whose cabinet id or site id
     * matched no cabinet, which is what getRemainingUnits returns.
     */
    private List<Unit> myUnits;
    /**
     * Set by the no-argument createCabinet from the first Cabinet element; createSite attaches it
     * to the site, and the relation builders reach all units through it.
     */
    private Cabinet myCabinet;
    /**
     * Set by createSite() from the first BS element in the document and returned from it.
     */
    private Site mySite;
    /**
     * Raw synchronized list shared by both EAC kinds. createEACs appends inputs first and then
     * outputs, and an element with no child nodes contributes a null entry, because the EAC create
     * methods return null for it.
     */
    private List myEACs;
    /**
     * Filled by createLinks, which createUnits calls so that each link can be attached to the
     * units whose id or type it matches.
     */
    private List<Link> myLinks;
    /**
     * Must be filled before units are created, because createUnit attaches every subunit in this
     * list whose parent unit id equals the new unit's id.
     */
    private List<SubUnit> mySubUnits;
    /**
     * Filled from ObjectRelation elements by createObjectRelations. The relation builders remove
     * through their iterators some entries whose cell or unit end is absent, after handing them to
     * the configuration manager, so the list can shrink while relations are applied.
     */
    private List<ObjectRelation> myRelations;
    /**
     * Holds groups built from CellGroup elements and placeholder groups made for each cell group
     * id met in a relation. Whether two of them count as one depends on how CellGroupImpl defines
     * equality, since the set relies on it.
     */
    private Set<CellGroup> myCellGroups;
    /**
     * Passed to every model object so it can persist its values, asked for the time zone listener,
     * and given relations whose target is absent; destroy clears it.
     */
    private BTSConfigurationManager myBTSConfigurationManager;

    /**
     * getClass() names the logger after this class; the class is final, so the name never refers
     * to a subclass.
     */
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Creates a factory without a configuration document.
     */
    ConfigurationObjectFactoryImpl(BTSConfigurationManager btsConfMgr) {
        // Stored first because every create method hands this reference to the model objects it
        // builds.
        myBTSConfigurationManager = btsConfMgr;
        // The capacities of 20 only size the backing arrays; the lists grow without limit as
        // elements are added.
        mySubUnits = new ArrayList<SubUnit>(20);
        myUnits = new ArrayList<Unit>(20);
        myCells = new ArrayList<Cell>(20);
        myEACs = Collections.synchronizedList(new ArrayList());
        myLinks = new ArrayList<Link>(20);
        myRelations = new ArrayList<ObjectRelation>(20);
        myCellGroups = new HashSet<CellGroup>();
        // A factory built by this constructor alone has no document, so only the create methods
        // that take a NodeList can run without touching myDocument.
        myDocument = null;
    }


    /**
     * Constructor to create an instance based on a configuration XML-file.
     */
    public ConfigurationObjectFactoryImpl(BTSConfigurationManager btsConfMgr, File file) {
        // Delegates first so all collections exist even when parsing below fails and the handlers
        // return early.
        this(btsConfMgr);
        try {
            // Create a builder factory
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // External entities are not resolved from the configuration file
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Both the general and the parameter entity features are turned off. setFeature throws
            // ParserConfigurationException when the parser does not support a feature, and that
            // exception lands in the Throwable handler below.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // Malformed XML throws SAXParseException carrying a location, and an unreadable file
            // throws IOException; in both cases myDocument stays null. The normalize call that
            // follows merges adjacent text nodes, so each element's first child later holds its
            // whole text.
            myDocument = docBuilder.parse(file);

            // Normalize the document
            myDocument.getDocumentElement().normalize();
        }
        catch (SAXParseException err) {
            // The message combines the parser's line number, the system id of the file and the
            // parser's own text.
            String strError = "** Parsing error, line " + err.getLineNumber()
                    + ", uri " + err.getSystemId() + " "
                    + err.getMessage();
            // Only the log records the failure; the constructor returns normally with myDocument
            // still null, and the methods that search the document all read that field.
            myLogger.error("XML Parsing failed: " + strError);
        }
        catch (SAXException e) {
            // Reached for SAX errors that are not parse errors with a location.
            myLogger.error("SAXException: " + e.toString());
        }
        catch (Throwable t) {
            // Catches everything else, including IOException from reading the file and
            // ParserConfigurationException from setFeature or newDocumentBuilder.
            myLogger.error("instantiation failed: " + t.toString());
        }
    }


    /**
     * Returns a group of <code>Unit</code> objects.
     * @return a group of units
     */
    public final List<Unit> getRemainingUnits() {
        // Returns the live field, not a copy. Before createSite it is empty; afterwards it holds
        // the units that createCabinet did not move into the cabinet.
        return myUnits;
    }


    /**
     * Prepare this object for deletion.
     */
    protected void destroy() {
        // Only the manager reference is cleared and the lists keep their objects. The create
        // methods pass this field to each new model object and several call it directly, so after
        // this they see null.
        myBTSConfigurationManager = null;
    }


    /**
     * Returns the current CellGroup relations.
     *
     * @return Set of CellGroup-objects
     */
    protected final Set<CellGroup> getCellGroupRelations() {
        // Returns the live set, which createCellGroups fills from CellGroup elements and
        // createObjectRelations extends with groups named by relations.
        return myCellGroups;
    }


    /**
     * Creates the cell group relations for units.
     */
    protected final void createCellGroups() {
        // getElementsByTagName searches the whole document in document order, so CellGroup
        // elements nested at any depth are included.
        NodeList nodeList = myDocument.getElementsByTagName("CellGroup");

        if (nodeList.getLength() != 0) {
            //Here for each separate CellGroup element in XML-file is created
            //a new CellGroup object.
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Each group is built from its element's child nodes; HashSet.add leaves the set
                // unchanged when an equal group is already present.
                myCellGroups.add(createCellGroup(nodeList.item(i).getChildNodes()));
            }
        }
    }


    /**
     * Creates the different relations between the objects.
     *
     * @return  List of object relations
     */
    protected final List<ObjectRelation> createObjectRelations() {
        // Every ObjectRelation element becomes a relation before any relation is applied, because
        // the builders called below scan the whole list for each unit, cell or cell group.
        NodeList relsNodeList = myDocument.getElementsByTagName("ObjectRelation");

        if (relsNodeList.getLength() != 0) {
            for (int i = 0; i < relsNodeList.getLength(); i++) {
                // Appends to myRelations without clearing it, so a second call adds the same
                // relations again.
                myRelations.add(createObjectRelation(relsNodeList.item(i).getChildNodes()));
            }
        }

        //Here CellGroup relations are created for cells and units.
        createCellGroupRelations();

        // Here all cell relations are created for cells and units.
        createCellUnitRelations();

        // Also subunit relations need to be created for cells.
        createCellSubUnitRelations();

        //
        // At this point all cells have also had a chance to get a unit relation,
        // so it's safe to proceed to creation of unit relation objects.
        //
        createUnitUnitRelations();

        // The returned list is the field itself, minus the relations the builders above removed as
        // pending.
        return myRelations;
    }


    /**
     * Gets the contained cabinet.
     *
     * @return  Cabinet object model stored in this configuration object.
     */
    protected final Cabinet getCabinet() {
        // Null until createSite finds a Cabinet element; createObjectRelations, its helpers and
        // doesUnitExists all reach the units through this method.
        return myCabinet;
    }


    /**
     * Creates the EAC- objects in the BTS level. The returned List contains both
     * the EACInputs and the EACOutputs related to the BTS.
     *
     * @return  List of EAC objects
     */
    protected final List createEACs() {
        NodeList eacsNodeList = myDocument.getElementsByTagName("EACInput");
        // Declared outside the loops so its value after a loop equals the number of elements
        // found, which makes zero mean that none exist.
        int i;

        for (i = 0; i < eacsNodeList.getLength(); i++) {
            // Each input element yields one object, or null when the element has no child nodes at
            // all.
            myEACs.add(createEACInput(eacsNodeList.item(i).getChildNodes()));
        }

        if (i == 0) {
            myLogger.debug("No input EAC information found!");
        }

        // The same counter is reused for outputs; the loop resets it to zero before counting.
        eacsNodeList = myDocument.getElementsByTagName("EACOutput");

        for (i = 0; i < eacsNodeList.getLength(); i++) {
            myEACs.add(createEACOutput(eacsNodeList.item(i).getChildNodes()));
        }

        if (i == 0) {
            myLogger.debug("No output EAC information found!");
        }

        // Inputs come before outputs in the returned list, each group in document order, after
        // anything an earlier call already appended.
        return myEACs;
    }


    /**
     * Creates <code>Cell</code> objects according to the information in
     * the BTS configuration file.
     *
     * @return  List of created cells
     */
    protected final List<Cell> createCells() {
        // Every Cell element in the document becomes one CellImpl appended to myCells in document
        // order; repeated calls append again.
        NodeList cellsNodeList = myDocument.getElementsByTagName("Cell");

        if (cellsNodeList.getLength() != 0) {
            for (int i = 0; i < cellsNodeList.getLength(); i++) {
                myCells.add(createCell(cellsNodeList.item(i).getChildNodes()));
            }
        }

        // The relation builders look cells up in this list by cell id, so createCells has to run
        // before createObjectRelations.
        return myCells;
    }


    /**
     * Creates the Site node of the BTS hierarchy.
     *
     * @return the Site object creatid and populated with subunits, units and
     * cabinet.
     */
    protected final SiteImpl createSite() {
        //
        // First create remaining subunit objects.
        //
        mySubUnits = (ArrayList)((ArrayList)createSubUnits()).clone();

        // createSubUnits and createUnits each append to their field and return that same list, so
        // each clone replaces the field with a shallow copy of itself; the casts hold because the
        // constructor creates ArrayList instances. Subunits come first because createUnit attaches
        // them as each unit is built.
        myUnits = (ArrayList)((ArrayList)createUnits()).clone();
        // Runs after the units exist because the cabinet takes, and removes from myUnits, every
        // unit whose cabinet id and site id match its own.
        myCabinet = createCabinet();

        // Information for the Site object can be found from
        // "BS" node in the XML-document.
        NodeList sitesNodeList = myDocument.getElementsByTagName("BS");

        // Only the first BS element is used; with none, mySite keeps its previous value, which on
        // the first call is null and is returned as such.
        if (sitesNodeList.getLength() != 0) {
            mySite = createSite(sitesNodeList.item(0).getChildNodes());
        }

        // The cast holds because createSite(NodeList) returns a SiteImpl, and a null mySite casts
        // to null.
        return (SiteImpl)mySite;
    }


    //
    // Protected class methods
    //

    /**
     * Creates a new object from the changed information in the document.
     *
     * @param intConfigObjectId -   unique id of the configuration object
     * @param intConfigObjectType - type of the configuration object (cell, unit, etc)
     * @return                  -   a new <code>BTSConfigObject</code>
     * or <code>null</code> if the object cannot be created.
     */
    protected final BTSConfigObject createChangedObject(int intConfigObjectId, int intConfigObjectType) {
        // The type codes are the same integers createObjectRelation assigns from type names, 5 for
        // Cell, 10 for Unit, 14 for Subunit and 3 for Site; this method also checks 4, 13, 11 and
        // 12 for Cabinet, Link, EACInput and EACOutput.
        NodeList nodeList = null;

        // If the type of the updated information tells that modified object is a Cell object.
        if (intConfigObjectType == 5) {
            // Example: type 5 with id 12 finds the _id element holding 12 whose parent is a Cell
            // element and rebuilds a CellImpl from that Cell's children.
            nodeList = getChangedObjectParameters("Cell", intConfigObjectId);

            if (nodeList != null) {
                return createCell(nodeList);
            }
        } else if (intConfigObjectType == 4) {
            // If the type of the updated information tells that modified object is a Cabinet object.
            nodeList = getChangedObjectParameters("Cabinet", intConfigObjectId);

            if (nodeList != null) {
                // The NodeList overload builds a new CabinetImpl without setting myCabinet, but it
                // still moves every matching unit out of myUnits into the new cabinet.
                return createCabinet(nodeList);
            }
        } else if (intConfigObjectType == 10) {
            //  If the type of the updated information tells that modified object is a Unit object.
            nodeList = getChangedObjectParameters("Unit", intConfigObjectId);

            if (nodeList != null) {
                // The rebuilt unit picks up the subunits from the current mySubUnits whose parent
                // id matches its id.
                return createUnit(nodeList);
            }
        } else if (intConfigObjectType == 13) {
            //  If the type of the updated information tells that modified object is a Link object.
            nodeList = getChangedObjectParameters("Link", intConfigObjectId);

            if (nodeList != null) {
                return createLink(nodeList);
            }
        } else if (intConfigObjectType == 3) {
            //  If the type of the updated information tells that modified object is a Site object.
            nodeList = getChangedObjectParameters("BS", intConfigObjectId);

            if (nodeList != null) {
                // The site element is named BS in the document; the one-argument overload makes
                // the site persistent.
                return createSite(nodeList);
            }
        } else if (intConfigObjectType == 14) {
            // If the type of the updated information tells that modified object is a SubUnit object.
            nodeList = getChangedObjectParameters("Subunit", intConfigObjectId);

            if (nodeList != null) {
                // The tag searched is Subunit, the same tag createSubUnits reads.
                return createSubUnit(nodeList);
            }
        } else if (intConfigObjectType == 11) {
            // If the type of the updated information tells that modified object is a EACInput object.
            nodeList = getChangedObjectParameters("EACInput", intConfigObjectId);

            if (nodeList != null) {
                return createEACInput(nodeList);
            }
        } else if (intConfigObjectType == 12) {
            // If the type of the updated information tells that modified object is a EACOutput object.
            nodeList = getChangedObjectParameters("EACOutput", intConfigObjectId);

            if (nodeList != null) {
                return createEACOutput(nodeList);
            }

        }

        // Reached for an unknown type code and for a known type whose id matches no element. No
        // branch adds the new object to the factory's own lists.
        return null;
    }


    /**
     * Creates the Link- objects in the BTS level.
     *
     * @return  List of Link objects
     */
    protected final List<Link> createLinks() {
        // Links are built in document order and appended to myLinks; createUnits calls this and
        // assigns the same list back.
        NodeList linksNodeList = myDocument.getElementsByTagName("Link");

        if (linksNodeList.getLength() != 0) {
            for (int i = 0; i < linksNodeList.getLength(); i++) {
                myLinks.add(createLink(linksNodeList.item(i).getChildNodes()));
            }
        }

        return myLinks;
    }


    /**
     * Creates a whole new <code>Site</code> object.
     *
     * @param nodeList  -   list of <code>Site</code> information
     * @return  -   a new <code>Site</code> object
     */
    protected final SiteImpl createSite(NodeList nodeList) {
        // Delegates with persistent true, so the site receives the configuration manager.
        return createSite(nodeList, true);
    }


    /**
     * Creates a whole new <code>Site</code> object.
     *
     * @param nodeList  -   list of <code>Site</code> information
     * @param persistent whether the object gets the configuration manager to persist its values
     * @return  -   a new <code>Site</code> object
     */
    protected final SiteImpl createSite(NodeList nodeList, boolean persistent) {
        // flag, strErrMessage and intCounter track unrecognised children that have no text, so
        // they can be reported in one message after the loop.
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        // A non-persistent site gets a null manager, but the _timeZoneLocation handling below
        // still calls myBTSConfigurationManager directly.
        SiteImpl siteImpl = new SiteImpl(persistent ? myBTSConfigurationManager : null);
        // Collects children that no named branch below handles, keyed by element name.
        Hashtable attributes = new Hashtable(10);
        // Lists every child name a site should have; each branch removes its own name, and
        // whatever is left after the loop is logged as missing.
        Vector expectedNodes = new Vector(20);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_activeClockUnit");
        expectedNodes.addElement("_authenticationServer");
        expectedNodes.addElement("_blockingState");
        expectedNodes.addElement("_bsAddress");
        expectedNodes.addElement("_doorSwitchInUse");
        expectedNodes.addElement("_hostAddress");
        expectedNodes.addElement("_hostId");
        expectedNodes.addElement("_mainsPowerAlarmId");
        expectedNodes.addElement("_networkType");
        expectedNodes.addElement("_NTPAddress");
        expectedNodes.addElement("_numberOfLines");
        expectedNodes.addElement("_OMMaster");
        expectedNodes.addElement("_operationalStatus");
        expectedNodes.addElement("_siteName");
        expectedNodes.addElement("_TComMaster");
        expectedNodes.addElement("_timeZone");
        expectedNodes.addElement("_mibbuType");
        expectedNodes.addElement("_swUpdateSource");
        expectedNodes.addElement("_timeZoneLocation");
        expectedNodes.addElement("_smokeAlarmInUse");

        // Iterates direct children in document order, including the whitespace text nodes between
        // elements, which fall through to the #text check at the end.
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            /** the string node value*/
            String nodeValue = null;
            String nodeName = node.getNodeName();

            if (node.hasChildNodes()) {
                // For an element with text the first child is a Text node whose value is that
                // text. An empty element, or one whose first child is an element, leaves nodeValue
                // null.
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                // removeElement removes only the first equal entry, and each name was added once,
                // so a repeated child finds nothing left to remove.
                expectedNodes.removeElement("_id");

                if (nodeValue != null) {
                    // Non-numeric text makes parseInt throw NumberFormatException, which nothing
                    // in this method catches; the same holds for the other integer fields of the
                    // site.
                    siteImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_hostAddress")) {
                expectedNodes.removeElement("_hostAddress");

                if (nodeValue != null) {
                    siteImpl.doSetHostAddress(nodeValue);
                }
            } else

            if (nodeName.equals("_hostId")) {
                expectedNodes.removeElement("_hostId");

                if (nodeValue != null) {
                    siteImpl.doSetHostId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_networkType")) {
                expectedNodes.removeElement("_networkType");

                if (nodeValue != null) {
                    siteImpl.doSetNetworkType(nodeValue);
                }
            } else

            if (nodeName.equals("_siteName")) {
                expectedNodes.removeElement("_siteName");

                if (nodeValue != null) {
                    siteImpl.doSetName(nodeValue);
                }
            } else

            if (nodeName.equals("_bsAddress")) {
                expectedNodes.removeElement("_bsAddress");

                if (nodeValue != null) {
                    siteImpl.doSetAddress(nodeValue);
                }
            } else

            if (nodeName.equals("_operationalStatus")) {
                expectedNodes.removeElement("_operationalStatus");

                if (nodeValue != null) {
                    // Names are matched without case and mapped to fixed codes, for example
                    // "onair" gives 41; unknown text is only logged and leaves the state unset.
                    if (nodeValue.equalsIgnoreCase("NotCommissioned")) {
                        siteImpl.doSetOperationalState(37);
                    } else if (nodeValue.equalsIgnoreCase("Commissioned")) {
                        siteImpl.doSetOperationalState(38);
                    } else if (nodeValue.equalsIgnoreCase("Configured")) {
                        siteImpl.doSetOperationalState(39);
                    } else if (nodeValue.equalsIgnoreCase("IntegratedToRAN")) {
                        siteImpl.doSetOperationalState(40);
                    } else if (nodeValue.equalsIgnoreCase("OnAir")) {
                        siteImpl.doSetOperationalState(41);
                    } else if (nodeValue.equalsIgnoreCase("TestDedicated")) {
                        siteImpl.doSetOperationalState(42);
                    } else if (nodeValue.equalsIgnoreCase("Uncommissioned") ||
                          nodeValue.equalsIgnoreCase("Uncomissioned")) {
                        // Both spellings of this value give the same code, 64.
                        siteImpl.doSetOperationalState(64);
                    } else if (nodeValue.equalsIgnoreCase("Integrated")) {
                        siteImpl.doSetOperationalState(65);
                    } else if (nodeValue.equalsIgnoreCase("Operational")) {
                        siteImpl.doSetOperationalState(66);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_blockingState")) {
                expectedNodes.removeElement("_blockingState");

                if (nodeValue != null) {
                    // Blocking codes are the same for sites, cells, subunits and units: blocked
                    // 55, unblocked 57, deferredBlock 62.
                    if (nodeValue.equalsIgnoreCase("blocked")) {
                        siteImpl.doSetBlockingState(55);
                    } else if (nodeValue.equalsIgnoreCase("unblocked")) {
                        siteImpl.doSetBlockingState(57);
                    } else if (nodeValue.equalsIgnoreCase("deferredBlock")) {
                        siteImpl.doSetBlockingState(62);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_activeClockUnit")) {
                expectedNodes.removeElement("_activeClockUnit");

                if (nodeValue != null) {
                    siteImpl.doSetActiveClockUnit(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_OMMaster")) {
                expectedNodes.removeElement("_OMMaster");

                if (nodeValue != null) {
                    siteImpl.doSetOMMaster(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_TComMaster")) {
                expectedNodes.removeElement("_TComMaster");

                if (nodeValue != null) {
                    siteImpl.doSetTComMaster(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_authenticationServer")) {
                expectedNodes.removeElement("_authenticationServer");

                if (nodeValue != null) {
                    siteImpl.doSetAuthenticationServer(nodeValue);
                }
            } else

            if (nodeName.equals("_doorSwitchInUse")) {
                expectedNodes.removeElement("_doorSwitchInUse");

                if (nodeValue != null) {
                    // Only the strings "0" and "1" are parsed, giving 0 or 1. Anything else, such
                    // as "yes", is logged and stored as -1, unlike the enumerations above, which
                    // leave the value unset.
                    if (nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.FALSE) ||
                        nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.TRUE)) {
                        siteImpl.doSetDoorSwitchInUse(Integer.parseInt(nodeValue));
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                        siteImpl.doSetDoorSwitchInUse(-1);
                    }
                }
            } else

            if (nodeName.equals("_mainsPowerAlarmId")) {
                expectedNodes.removeElement("_mainsPowerAlarmId");

                if (nodeValue != null) {
                    siteImpl.doSetMainsPowerAlarmId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_NTPAddress")) {
                expectedNodes.removeElement("_NTPAddress");

                if (nodeValue != null) {
                    siteImpl.doSetNTPAddress(nodeValue);
                }
            } else

            if (nodeName.equals("_numberOfLines")) {
                expectedNodes.removeElement("_numberOfLines");

                if (nodeValue != null) {
                    siteImpl.doSetNumberOfLines(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_timeZone")) {
                expectedNodes.removeElement("_timeZone");

                if (nodeValue != null) {
                    // The offset is parsed as a float, so a fractional value such as "5.5" is
                    // kept; the argument reads the same text as nodeValue.
                    siteImpl.doSetTimeZoneOffset(Float.parseFloat(node.getFirstChild().getNodeValue()));
                }
            } else

            if (nodeName.equals("_timeZoneLocation")) {
                expectedNodes.removeElement("_timeZoneLocation");

                // An empty _timeZoneLocation element notifies the listener, when one is
                // registered, and logs an error; no time zone is set on the site.
                if (nodeValue == null) {
                    TimeZoneChangeListener timeListener =
                        myBTSConfigurationManager.getTimeListener();
                    if (timeListener != null) {
                        timeListener.timeZoneResolveFailed();
                    }
                    myLogger.error("_timeZoneLocation has no value.");
                } else {
                    boolean blnFound = false;
                    String timeZoneId = node.getFirstChild().getNodeValue();
                    try {
                        // The id must match one of the JVM's available ids exactly, case included.
                        // TimeZone.getTimeZone on its own returns GMT for an unknown id rather
                        // than failing, so the match is checked first.
                        String[] timeZones = TimeZone.getAvailableIDs();
                        for (int i = 0; i < timeZones.length; i++) {
                            String someTimeZoneId = timeZones[i];
                            if (timeZoneId.equals(someTimeZoneId)) {
                                blnFound = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failure while listing the ids leaves blnFound false, so the listener
                        // is notified here and again by the branch below.
                        TimeZoneChangeListener timeListener =
                            myBTSConfigurationManager.getTimeListener();
                        if (timeListener != null) {
                            timeListener.timeZoneResolveFailed();
                        }
                        myLogger.error("Error in parsing time zone.");
                    }

                    if (blnFound) {
                        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                        siteImpl.doSetTimeZone(timeZone);
                        // Besides the site, the resolved zone is handed to PerformanceDataBuilder
                        // through a static call, so it is not limited to this site object.
                        PerformanceDataBuilder.setTimeZone(timeZone);
                    } else {
                        TimeZoneChangeListener timeListener =
                            myBTSConfigurationManager.getTimeListener();
                        if (timeListener != null) {
                            timeListener.timeZoneResolveFailed();
                        }
                        myLogger.error("Warning: TimeZone <" + timeZoneId + "> not recognised.");
                    }
                }
            } else

            if (nodeName.equals("_mibbuType")) {
                expectedNodes.removeElement("_mibbuType");

                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("NotEquipped")) {
                        // Battery names map to codes, NotEquipped 61, 56Ah 59 and 90Ah 60; other
                        // text is only logged.
                        siteImpl.doSetMibbuType(61);
                    } else if (nodeValue.equalsIgnoreCase("56Ah")) {
                        siteImpl.doSetMibbuType(59);
                    } else if (nodeValue.equalsIgnoreCase("90Ah")) {
                        siteImpl.doSetMibbuType(60);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_swUpdateSource")) {
                expectedNodes.removeElement("_swUpdateSource");

                if (nodeValue != null) {
                    // Source names map to the codes 72 to 76 as listed; matching ignores case, so
                    // "NETACT" gives 75.
                    if (nodeValue.equalsIgnoreCase("btsMgr")) {
                        siteImpl.doSetSwUpdateSource(74);
                    } else if (nodeValue.equalsIgnoreCase("internal")) {
                        siteImpl.doSetSwUpdateSource(73);
                    } else if (nodeValue.equalsIgnoreCase("none")) {
                        siteImpl.doSetSwUpdateSource(72);
                    } else if (nodeValue.equalsIgnoreCase("netAct")) {
                        siteImpl.doSetSwUpdateSource(75);
                    } else if (nodeValue.equalsIgnoreCase("swUpdateFailed")) {
                        siteImpl.doSetSwUpdateSource(76);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_smokeAlarmInUse")) {
                expectedNodes.removeElement("_smokeAlarmInUse");

                if (nodeValue != null) {
                    // Accepts both the digit and the word form, matched without case: "1" or
                    // "inuse" give 1, "0" or "notinuse" give 0. Other text is logged and stored as
                    // -1.
                    if (nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.FALSE) ||
                        nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.TRUE)) {
                        siteImpl.doSetSmokeAlarmInUse(Integer.parseInt(nodeValue));
                    } else if (nodeValue.equalsIgnoreCase("notinuse")) {
                        siteImpl.doSetSmokeAlarmInUse(0);
                    } else if (nodeValue.equalsIgnoreCase("inuse")) {
                        siteImpl.doSetSmokeAlarmInUse(1);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Site id " + siteImpl.getId() + " has unrecognized value " + nodeValue);
                        siteImpl.doSetSmokeAlarmInUse(-1);
                    }
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                // Only children without a named branch reach this point. Text is stored as an
                // attribute; an empty element gets the placeholder Coreasset_Unknown and is
                // counted for the grouped warning.
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    // Example: empty _foo and _bar children give the message part "_foo, _bar, "
                    // and a count of 2, which selects the plural wording.
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        // Cabinet -object is created independently of site -object
        if (myCabinet != null) {
            // The cabinet comes from the field, which createSite() fills first; a site rebuilt by
            // createChangedObject gets whatever cabinet the factory holds at that time.
            siteImpl.doSetCabinet(myCabinet);
        }

        if (flag) {
            // The counter only decides between singular and plural wording.
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage + "in Site id " + siteImpl.getId() + " don't have any values.");
            } else {
                myLogger.trace("Warning: node " + strErrMessage + "in Site id " + siteImpl.getId() + " doesn't have any value.");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            String someNodeName = (String)expectedNodes.elementAt(i);
            myLogger.trace("Warning: node " + someNodeName + " is missing in Site with id " + siteImpl.getId() + ".");

            // A missing _timeZoneLocation child is treated like an unresolvable zone and notifies
            // the listener in addition to the trace warning.
            if (someNodeName.equalsIgnoreCase("_timeZoneLocation")) {
                TimeZoneChangeListener timeListener = myBTSConfigurationManager.getTimeListener();
                if (timeListener != null) {
                    timeListener.timeZoneResolveFailed();
                }
            }
        }

        // The site receives a shallow copy of the table, whereas the other create methods hand
        // over their table itself.
        siteImpl.doSetCustomAttributes((Hashtable)attributes.clone());

        return siteImpl;
    }


    /**
     * Creates a whole new <code>Cell</code> object.
     *
     * @param nodeList  -   list of <code>Cell</code> information
     * @return  -   a new <code>Cell</code> object
     */
    protected final CellImpl createCell(NodeList nodeList) {
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        /* A new Cell object */
        CellImpl cellImpl = new CellImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        Vector expectedNodes = new Vector<String>(10);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_cellAvailability");
        expectedNodes.addElement("_state");
        expectedNodes.addElement("_blockingState");
        expectedNodes.addElement("_operationalState");
        expectedNodes.addElement("_concept");
        expectedNodes.addElement("_globalCellId");
        expectedNodes.addElement("_intelligentShutdownTimeout");

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            // Unlike createSite, every child's name is removed here before dispatch, whichever
            // branch handles it; removing a name not in the list, such as #text, changes nothing.
            expectedNodes.remove(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to cell id */
                    cellImpl.doSetCellId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_cellAvailability")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("active")) {
                        // Availability codes, matched without case: active 46, inactive 47, and
                        // the two-word value "Shutting down" 48.
                        cellImpl.doSetAvailability(46);
                    } else if (nodeValue.equalsIgnoreCase("inactive")) {
                        cellImpl.doSetAvailability(47);
                    } else if (nodeValue.equalsIgnoreCase("Shutting down")) {
                        cellImpl.doSetAvailability(48);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Cell id " + cellImpl.getCellId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_state")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("working")) {
                        // State codes shared with subunits and units: working 52, degraded 53,
                        // faulty 54, resetting 58.
                        cellImpl.doSetState(52);
                    } else if (nodeValue.equalsIgnoreCase("degraded")) {
                        cellImpl.doSetState(53);
                    } else if (nodeValue.equalsIgnoreCase("faulty")) {
                        cellImpl.doSetState(54);
                    } else if (nodeValue.equalsIgnoreCase("resetting")) {
                        cellImpl.doSetState(58);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Cell id " + cellImpl.getCellId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_blockingState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("unblocked")) {
                        cellImpl.doSetBlockingState(57);
                    } else if (nodeValue.equalsIgnoreCase("blocked")) {
                        cellImpl.doSetBlockingState(55);
                    } else if (nodeValue.equalsIgnoreCase("deferredBlock")) {
                        cellImpl.doSetBlockingState(62);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Cell id " + cellImpl.getCellId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_operationalState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("enabled")) {
                        // enabled gives 27 and disabled 28, the same codes subunits, units and EAC
                        // inputs use.
                        cellImpl.doSetOperationalState(27);
                    } else if (nodeValue.equalsIgnoreCase("disabled")) {
                        cellImpl.doSetOperationalState(28);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Cell id " + cellImpl.getCellId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_concept")) {
                if (nodeValue != null) {
                    cellImpl.doSetConcept(nodeValue);
                }
            } else

            if (nodeName.equals("_globalCellId")) {
                if (nodeValue != null) {
                    // Non-numeric text throws NumberFormatException out of the method, as it does
                    // for _id and _intelligentShutdownTimeout.
                    cellImpl.doSetGlobalCellId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_intelligentShutdownTimeout")) {
                if (nodeValue != null) {
                    cellImpl.doSetIntelligentShutdownTimeout(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("Allowed.Carriers")) {
                // Allowed.Carriers holds one child element per carrier, so its own first child is
                // not used. The whole block is parsed inside this try, and any bad entry is logged
                // and leaves the allowed carriers unset.
                try {
                    NodeList carriersList = node.getChildNodes();
                    ArrayList allowedCarriers = new ArrayList();
                    for (int i = 0; i < carriersList.getLength(); i++) {
                        Node allowedCarrierNode = carriersList.item(i);
                        // Whitespace text nodes between carrier elements have no children and are
                        // skipped; each carrier's text is trimmed before it is parsed.
                        if ((allowedCarrierNode != null) && allowedCarrierNode.hasChildNodes()) {
                            allowedCarriers.add(allowedCarrierNode.getFirstChild().getNodeValue().trim());
                        }
                    }
                    int[] intCarriers = new int[allowedCarriers.size()];
                    for (int i = 0; i < allowedCarriers.size(); i++) {
                        // Example: carrier elements with the text "1" and " 3 " give the array {1,
                        // 3}; one non-numeric entry throws, and the catch drops the whole list.
                        intCarriers[i] = Integer.parseInt((String)allowedCarriers.get(i));
                    }
                    cellImpl.doSetAllowedCarriers(intCarriers);
                } catch (Exception ex) {
                    myLogger.error("Error in parsing allowed carriers. " + ex.getMessage());
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage +
                    "in Cell with id number - " + cellImpl.getCellId() + ", don't have any values");
            } else {
                myLogger.trace("Warning: node " + strErrMessage +
                    "in Cell with id number - " + cellImpl.getCellId() + ", doesn't have any value");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " in Cell id " + cellImpl.getCellId() + " is missing.");
        }

        // The table is handed over as is, including placeholders for empty unrecognised children.
        cellImpl.doSetCustomAttributes(attributes);

        return cellImpl;
    }


    /**
     * Creates a whole new <code>Link</code> object.
     *
     * @param nodeList  -   list of <code>Link</code> information
     * @return  -   a new <code>Link</code> object
     */
    protected final LinkImpl createLink(NodeList nodeList) {
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        /* A new Link object */
        LinkImpl linkImpl = new LinkImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        Vector expectedNodes = new Vector<String>(10);
        // LinkName is expected without the leading underscore the other link children have.
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_linkType");
        expectedNodes.addElement("_linkState");
        expectedNodes.addElement("_unitId");
        expectedNodes.addElement("LinkName");

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            expectedNodes.removeElement(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to link id */
                    linkImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_linkType")) {
                if (nodeValue != null) {
                    linkImpl.setLinkType(nodeValue);
                }
            } else

            if (nodeName.equals("_linkState")) {
                if (nodeValue != null) {
                    // Only "true" and "false", in any case, change the state; other text is logged
                    // with the link id read so far.
                    if (nodeValue.equalsIgnoreCase("true")) {
                        linkImpl.setLinkState(true);
                    } else if (nodeValue.equalsIgnoreCase("false")) {
                        linkImpl.setLinkState(false);
                    } else {
                        myLogger.debug("Warning: Link with id number - " + linkImpl.getId() + " has unidentified link state: " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("LinkName")) {
                if (nodeValue != null) {
                    linkImpl.setLinkName(nodeValue);
                }
            } else

            if (nodeName.equals("_unitId")) {
                if (nodeValue != null) {
                    // createUnits compares this unit id with each unit's id to decide where the
                    // link is attached.
                    linkImpl.setUnitId(Integer.parseInt(nodeValue));
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage +
                    "in Link with id number - " + linkImpl.getId() + ", don't have any values");
            } else {
                myLogger.trace("Warning: node " + strErrMessage +
                    "in Link with id number - " + linkImpl.getId() + ", doesn't have any value");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " is missing in Link with id " + linkImpl.getId() + ".");
        }

        // The table is handed over as is, with placeholders for empty unrecognised children.
        linkImpl.doSetCustomAttributes(attributes);

        return linkImpl;
    }


    /**
     * Creates a whole new <code>EACInput</code> object.
     *
     * @param nodeList  -   list of <code>EACInput</code> information
     * @return  -   a new <code>EACInput</code> object
     */
    protected final EACInputImpl createEACInput(NodeList nodeList) {
        // The object is constructed before the emptiness check, so its constructor runs even when
        // null is returned.
        EACInputImpl eacInput = new EACInputImpl(myBTSConfigurationManager);

        // Zero child nodes means the element is completely empty, without even whitespace text;
        // createEACs then stores null for it.
        if (nodeList.getLength() == 0) {
            myLogger.error("No information was found in an EAC input node!");
            eacInput = null;
        } else {
            Hashtable<String, String> attributes = new Hashtable<String, String>(10);
            Vector expectedNodes = new Vector<String>(10);
            expectedNodes.addElement("_id");
            expectedNodes.addElement("_enabled");
            expectedNodes.addElement("_inputName");
            expectedNodes.addElement("_inputCurrentState");
            expectedNodes.addElement("_alarmSeverity");
            expectedNodes.addElement("_polarity");
            expectedNodes.addElement("_alarmId");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String nodeName = node.getNodeName();
                String nodeValue = null;
                // _unitId has a branch below but is not in the expected list, so it is handled but
                // never reported as missing.
                expectedNodes.removeElement(nodeName);

                if (node.hasChildNodes()) {
                    nodeValue = node.getFirstChild().getNodeValue();
                }

                if (nodeName.equals("_enabled")) {
                    if (nodeValue != null) {
                        // Matching here is case-sensitive, unlike cells and units, so "Enabled" is
                        // logged as unrecognised.
                        if (nodeValue.equals("enabled")) {
                            eacInput.setEnabledState(27);
                        } else if (nodeValue.equals("disabled")) {
                            eacInput.setEnabledState(28);
                        } else {
                            myLogger.debug("Warning: node " + nodeName +
                                " in EACInput id " + eacInput.getId() + " has unrecognized value " + nodeValue);
                        }
                    }
                } else

                if (nodeName.equals("_unitId")) {
                    if (nodeValue != null) {
                        try {
                            // The numeric fields of EAC inputs catch NumberFormatException and log
                            // it, so bad text leaves that field unset instead of ending the
                            // method.
                            eacInput.setUnitId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as unit Id.");
                        }
                    }
                } else

                if (nodeName.equals("_id")) {
                    if (nodeValue != null) {
                        try {
                            eacInput.doSetId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as Id.");
                        }
                    }
                } else

                if (nodeName.equals("_inputName")) {
                    if (nodeValue != null) {
                        eacInput.setName(nodeValue);
                    }
                } else

                if (nodeName.equals("_inputCurrentState")) {
                    if (nodeValue != null) {
                        if (nodeValue.equals("on")) {
                            // on maps to 7 and off to 8, the same codes EAC outputs use.
                            eacInput.setState(7);
                        } else if (nodeValue.equals("off")) {
                            eacInput.setState(8);
                        } else {
                            myLogger.debug("Warning: node " + nodeName +
                                " in EACInput id " + eacInput.getId() + " has unrecognized value " + nodeValue);
                        }
                    }
                } else

                if (nodeName.equals("_alarmSeverity")) {
                    if (nodeValue != null) {
                        if (nodeValue.equals("degraded")) {
                            // Severity codes, case-sensitive: degraded 53, outOfOrder 32, info 30,
                            // test 29, debug 31, working 52.
                            eacInput.setFaultSeverity(53);
                        } else if (nodeValue.equals("outOfOrder")) {
                            eacInput.setFaultSeverity(32);
                        } else if (nodeValue.equals("info")) {
                            eacInput.setFaultSeverity(30);
                        } else if (nodeValue.equals("test")) {
                            eacInput.setFaultSeverity(29);
                        } else if (nodeValue.equals("debug")) {
                            eacInput.setFaultSeverity(31);
                        } else if (nodeValue.equals("working")) {
                            eacInput.setFaultSeverity(52);
                        } else {
                            myLogger.debug("Warning: node " + nodeName +
                                " in EACInput id " + eacInput.getId() + " has unrecognized value " + nodeValue);
                        }
                    }
                } else

                if (nodeName.equals("_polarity")) {
                    if (nodeValue != null) {
                        if (nodeValue.equals("on_ok")) {
                            // on_ok gives 25 and off_ok 26; other text is logged and leaves the
                            // polarity unset.
                            eacInput.setPolarity(25);
                        } else if (nodeValue.equals("off_ok")) {
                            eacInput.setPolarity(26);
                        } else {
                            myLogger.debug("Warning: node " + nodeName +
                                " in EACInput id " + eacInput.getId() + " has unrecognized value " + nodeValue);
                        }
                    }
                } else

                if (nodeName.equals("_alarmId")) {
                    if (nodeValue != null) {
                        try {
                            // _alarmId supplies the line id; EAC outputs feed the same setter from
                            // _outputId.
                            eacInput.setLineId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as LineId.");
                        }
                    }
                } else

                // Text nodes between the elements are ignored.
                if (!nodeName.equals("#text")) {
                    // Unrecognised children are stored as for other objects, but empty ones are
                    // neither counted nor reported here.
                    if (nodeValue != null) {
                        attributes.put(nodeName, nodeValue);
                    } else {
                        attributes.put(nodeName, "Coreasset_Unknown");
                    }
                }
            }

            for (int i = 0; i < expectedNodes.size(); i++) {
                myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                    " is missing in EACInput id " + eacInput.getId() + ".");
            }

            // Set only in the non-empty branch; the null result for an empty element has no
            // attributes.
            eacInput.doSetCustomAttributes(attributes);
        }

        return eacInput;
    }


    /**
     * Creates a whole new <code>EACOutput</code> object.
     *
     * @param nodeList  -   list of <code>EACOutput</code> information
     * @return  -   a new <code>EACOutput</code> object
     */
    protected final EACOutputImpl createEACOutput(NodeList nodeList) {
        // Same structure as createEACInput: null for an element with no child nodes, and numeric
        // parse errors caught per field.
        EACOutputImpl eacOutput = new EACOutputImpl(myBTSConfigurationManager);

        if (nodeList.getLength() == 0) {
            myLogger.error("No information was found in an EAC output node!");
            eacOutput = null;
        } else {
            Hashtable<String, String> attributes = new Hashtable<String, String>(10);
            Vector expectedNodes = new Vector<String>(10);
            expectedNodes.addElement("_id");
            expectedNodes.addElement("_outputName");
            expectedNodes.addElement("_outputCurrentState");
            expectedNodes.addElement("_outputId");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String nodeName = node.getNodeName();
                String nodeValue = null;
                // _unitId is handled below but not expected, so it is never reported as missing.
                expectedNodes.removeElement(nodeName);

                if (node.hasChildNodes()) {
                    nodeValue = node.getFirstChild().getNodeValue();
                }

                if (nodeName.equals("_id")) {
                    if (nodeValue != null) {
                        try {
                            eacOutput.doSetId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as Id.");
                        }
                    }
                } else

                if (nodeName.equals("_unitId")) {
                    if (nodeValue != null) {
                        try {
                            eacOutput.setUnitId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as Unit Id.");
                        }
                    }
                } else

                if (nodeName.equals("_outputName")) {
                    if (nodeValue != null) {
                        eacOutput.setName(nodeValue);
                    }
                } else

                if (nodeName.equals("_outputCurrentState")) {
                    if (nodeValue != null) {
                        if (nodeValue.equals("on")) {
                            // Case-sensitive: "on" gives 7, "off" gives 8, and "ON" is logged as
                            // unrecognised.
                            eacOutput.setState(7);
                        } else if (nodeValue.equals("off")) {
                            eacOutput.setState(8);
                        } else {
                            myLogger.debug("Warning: node " + nodeName +
                                " in EACOutput id " + eacOutput.getId() + " has unrecognized value " + nodeValue);
                        }
                    }
                } else

                if (nodeName.equals("_outputId")) {
                    if (nodeValue != null) {
                        try {
                            // _outputId supplies the line id.
                            eacOutput.setLineId(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.error("Unable to set " + nodeValue + " as LineId.");
                        }
                    }
                } else

                // Text nodes between the elements are ignored.
                if (!nodeName.equals("#text")) {
                    if (nodeValue != null) {
                        attributes.put(nodeName, nodeValue);
                    } else {
                        attributes.put(nodeName, "Coreasset_Unknown");
                    }
                }
            }

            for (int i = 0; i < expectedNodes.size(); i++) {
                myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                    " is missing in EACOutput with id " + eacOutput.getId() + ".");
            }

            eacOutput.doSetCustomAttributes(attributes);
        }

        return eacOutput;
    }


    /**
     * Creates a whole new <code>SubUnit</code> object.
     *
     * @param nodeList  -   list of <code>SubUnit</code> information
     * @return  -   a new <code>SubUnit</code> object
     */
    protected final SubUnitImpl createSubUnit(NodeList nodeList) {
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        /* A new Sub unit object */
        SubUnitImpl subUnitImpl = new SubUnitImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        Vector expectedNodes = new Vector<String>(10);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_unitId");
        expectedNodes.addElement("_subunitNumber");
        expectedNodes.addElement("_subunitName");
        expectedNodes.addElement("_state");
        expectedNodes.addElement("_blockingState");
        expectedNodes.addElement("_operationalState");
        expectedNodes.addElement("_supportedOperations");

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            expectedNodes.removeElement(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to SubUnit object id */
                    subUnitImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_unitId")) {
                if (nodeValue != null) {
                    // createUnit compares this parent unit id with each new unit's id to attach
                    // the subunit.
                    subUnitImpl.doSetParentUnitId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_subunitNumber")) {
                if (nodeValue != null) {
                    subUnitImpl.doSetNumber(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_subunitName")) {
                if (nodeValue != null) {
                    subUnitImpl.setName(nodeValue);
                }
            } else

            if (nodeName.equals("_state")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("working")) {
                       // Same state codes as cells and units: working 52, degraded 53, faulty 54,
                       // resetting 58.
                       subUnitImpl.doSetState(52);
                    } else if (nodeValue.equalsIgnoreCase("degraded")) {
                        subUnitImpl.doSetState(53);
                    } else if (nodeValue.equalsIgnoreCase("faulty")) {
                        subUnitImpl.doSetState(54);
                    } else if (nodeValue.equalsIgnoreCase("resetting")) {
                        subUnitImpl.doSetState(58);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in SubUnit id " + subUnitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_blockingState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("blocked")) {
                        subUnitImpl.doSetBlockingState(55);
                    } else if (nodeValue.equalsIgnoreCase("unblocked")) {
                        subUnitImpl.doSetBlockingState(57);
                    } else if (nodeValue.equalsIgnoreCase("deferredBlock")) {
                        subUnitImpl.doSetBlockingState(62);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in SubUnit id " + subUnitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_operationalState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("enabled")) {
                        subUnitImpl.doSetOperationalState(27);
                    } else if (nodeValue.equalsIgnoreCase("disabled")) {
                        subUnitImpl.doSetOperationalState(28);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in SubUnit id " + subUnitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_supportedOperations")) {
                // Supported operations are given as child element names, not text: a child whose
                // name starts with _reset adds operation 44 and one starting with _block adds 45,
                // so _resetUnit and _blockAll both count.
                for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                    String supportValue = node.getChildNodes().item(i).getNodeName();

                    if (supportValue.startsWith("_reset")) {
                        subUnitImpl.doAddPermittedOperation(44);
                    }
                    else if (supportValue.startsWith("_block")) {
                        subUnitImpl.doAddPermittedOperation(45);
                    }
                    else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in SubUnit id " + subUnitImpl.getId() + " has unrecognized value " + supportValue);
                    }
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage +
                    "in SubUnit with id number - " + subUnitImpl.getId() + ", don't have any values");
            } else {
                myLogger.trace("Warning: node " + strErrMessage +
                    "in SubUnit with id number - " + subUnitImpl.getId() + ", doesn't have any value");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " is missing in SubUnit with id " + subUnitImpl.getId() + ".");
        }

        // The table is handed over as is, with placeholders for empty unrecognised children.
        subUnitImpl.doSetCustomAttributes(attributes);

        return subUnitImpl;
    }


    /**
     * Creates a whole new <code>CellGroup</code> object.
     *
     * @param nodeList  -   list of <code>CellGroup</code> information
     * @return  -   a new <code>CellGroup</code> object
     */
    protected final CellGroupImpl createCellGroup(NodeList nodeList) {
        myLogger.debug("CellGroup creation in createCellGroup.");
        // Cell groups keep no expected-name list, so no missing-child warnings are logged for
        // them.
        CellGroupImpl cellGroup = new CellGroupImpl(-1);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    myLogger.debug("CellGroup id is '" + nodeValue + "'");
                    // The same _id value is set as both the object id and the cell group id;
                    // createCellGroupRelations compares the cell group id with relation ends.
                    // Non-numeric text throws NumberFormatException.
                    cellGroup.doSetId(Integer.parseInt(nodeValue));
                    cellGroup.doSetCellGroupId(Integer.parseInt(nodeValue));
                }
            } else if (nodeName.equals("CellGroupName")) {
                if (nodeValue != null) {
                    myLogger.debug("CellGroup name is '" + nodeValue + "'");
                    cellGroup.doSetName(nodeValue);
                }
            } else

            // Text nodes between the elements are ignored.
            if (!node.getNodeName().equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                }
            }
        }

        // Unrecognised children, with Coreasset_Unknown for empty ones, become the group's
        // attributes.
        cellGroup.doSetCustomAttributes(attributes);

        return cellGroup;
    }

    /**
     * Creates a whole new <code>Unit</code> object.
     *
     * @param nodeList  -   list of <code>Unit</code> information
     * @return  -   a new <code>Unit</code> object
     */
    protected final UnitImpl createUnit(NodeList nodeList) {
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        /* A new Unit object */
        UnitImpl unitImpl = new UnitImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        // Twenty-one names are expected; _ledColour, FRInputVoltage and unrecognised children are
        // handled without being expected, so their absence is not reported.
        Vector expectedNodes = new Vector<String>(20);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_cabinetId");
        expectedNodes.addElement("_productCode");
        expectedNodes.addElement("_bsId");
        expectedNodes.addElement("_rack");
        expectedNodes.addElement("_shelf");
        expectedNodes.addElement("_slot");
        expectedNodes.addElement("_unitType");
        expectedNodes.addElement("_unitNumber");
        expectedNodes.addElement("_variant");
        expectedNodes.addElement("_unitName");
        expectedNodes.addElement("_manufacturer");
        expectedNodes.addElement("_exist");
        expectedNodes.addElement("_serialNro");
        expectedNodes.addElement("_state");
        expectedNodes.addElement("_blockingState");
        expectedNodes.addElement("_operationalState");
        expectedNodes.addElement("_SWState");
        expectedNodes.addElement("_HWversion");
        expectedNodes.addElement("_subrack");
        expectedNodes.addElement("_commissioned");


        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            expectedNodes.removeElement(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to unit id */
                    unitImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_cabinetId")) {
                if (nodeValue != null) {
                    unitImpl.doSetCabinetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_productCode")) {
                if (nodeValue != null) {
                    unitImpl.doSetProductCode(nodeValue);
                } else {
                    // For the string fields of a unit an empty element stores an empty string
                    // instead of leaving the value unset; the numeric fields have no such
                    // fallback.
                    unitImpl.doSetProductCode("");
                }
            } else

            if (nodeName.equals("_bsId")) {
                if (nodeValue != null) {
                    // _bsId becomes the unit's site id, which createCabinet matches against the
                    // cabinet's site id together with the cabinet id.
                    unitImpl.doSetSiteId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_rack")) {
                if (nodeValue != null) {
                    unitImpl.doSetRack(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_shelf")) {
                if (nodeValue != null) {
                    unitImpl.doSetShelf(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_slot")) {
                if (nodeValue != null) {
                    unitImpl.doSetSlot(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_unitType")) {
                if (nodeValue != null) {
                    // createUnits compares the unit type with CORE_FSM to give that unit every S1
                    // and X2 link.
                    unitImpl.doSetUnitType(nodeValue);
                } else {
                    unitImpl.doSetUnitType("");
                }
            } else

            if (nodeName.equals("_unitNumber")) {
                if (nodeValue != null) {
                    unitImpl.doSetNumber(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_variant")) {
                if (nodeValue != null) {
                    unitImpl.doSetVariant(nodeValue);
                } else {
                    unitImpl.doSetVariant("");
                }
            } else

            if (nodeName.equals("_unitName")) {
                if (nodeValue != null) {
                    unitImpl.doSetUnitName(nodeValue);
                } else {
                    unitImpl.doSetUnitName("");
                }
            } else

            if (nodeName.equals("_manufacturer")) {
                if (nodeValue != null) {
                    unitImpl.doSetManufacturer(nodeValue);
                } else {
                    unitImpl.doSetManufacturer("");
                }
            } else

            if (nodeName.equals("_exist")) {
                if (nodeValue != null) {
                    // Any value other than exactly "1", including "true", sets false.
                    if (nodeValue.equals(ConfigurationObjectFactoryImpl.TRUE)) {
                        unitImpl.doSetExist(true);
                    } else {
                        unitImpl.doSetExist(false);
                    }
                }
            } else

            if (nodeName.equals("_serialNro")) {
                if (nodeValue != null) {
                    unitImpl.doSetSerialNro(nodeValue);
                } else {
                    unitImpl.doSetSerialNro("");
                }
            } else

            if (nodeName.equals("_state")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("working")) {
                       unitImpl.doSetState(52);
                    } else if (nodeValue.equalsIgnoreCase("degraded")) {
                        unitImpl.doSetState(53);
                    } else if (nodeValue.equalsIgnoreCase("faulty")) {
                        unitImpl.doSetState(54);
                    } else if (nodeValue.equalsIgnoreCase("resetting")) {
                        unitImpl.doSetState(58);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_blockingState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("blocked")) {
                        unitImpl.doSetBlockingState(55);
                    } else if (nodeValue.equalsIgnoreCase("unblocked")) {
                        unitImpl.doSetBlockingState(57);
                    } else if (nodeValue.equalsIgnoreCase("deferredBlock")) {
                        unitImpl.doSetBlockingState(62);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_operationalState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("enabled")) {
                        unitImpl.doSetOperationalState(27);
                    } else if (nodeValue.equalsIgnoreCase("disabled")) {
                        unitImpl.doSetOperationalState(28);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_SWState")) {
                if (nodeValue != null) {
                    if (nodeValue.equalsIgnoreCase("NotCommissioned")) {
                        // The first five names and Operational use the site's operational codes 37
                        // to 41 and 66; Configuring gives 67, both spellings of Initializing 36,
                        // Detected 69, NotDetected 68, Lost 70, Rejected 71.
                        unitImpl.doSetSWState(37);
                    } else if (nodeValue.equalsIgnoreCase("Commissioned")) {
                        unitImpl.doSetSWState(38);
                    } else if (nodeValue.equalsIgnoreCase("Configured")) {
                        unitImpl.doSetSWState(39);
                    } else if (nodeValue.equalsIgnoreCase("IntegratedToRAN")) {
                        unitImpl.doSetSWState(40);
                    } else if (nodeValue.equalsIgnoreCase("OnAir")) {
                        unitImpl.doSetSWState(41);
                    } else if (nodeValue.equalsIgnoreCase("Operational")) {
                        unitImpl.doSetSWState(66);
                    } else if (nodeValue.equalsIgnoreCase("Configuring")) {
                        unitImpl.doSetSWState(67);
                    } else if (nodeValue.equalsIgnoreCase("Initializing") ||
                        nodeValue.equalsIgnoreCase("Initialising")) {
                        unitImpl.doSetSWState(36);
                    } else if (nodeValue.equalsIgnoreCase("Detected")) {
                        unitImpl.doSetSWState(69);
                    } else if (nodeValue.equalsIgnoreCase("NotDetected")) {
                        unitImpl.doSetSWState(68);
                    } else if (nodeValue.equalsIgnoreCase("Lost")) {
                        unitImpl.doSetSWState(70);
                    } else if (nodeValue.equalsIgnoreCase("Rejected")) {
                        unitImpl.doSetSWState(71);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() + " has unrecognized value " + nodeValue);
                    }
                }
            } else

            if (nodeName.equals("_HWversion")) {
                if (nodeValue != null) {
                    unitImpl.doSetHWVersion(nodeValue);
                } else {
                    unitImpl.doSetHWVersion("");
                }
            } else

            if (nodeName.equals("_subrack")) {
                if (nodeValue != null) {
                    unitImpl.doSetSubRack(Integer.parseInt(nodeValue));
                }
            } else
            if (nodeName.equals("_ledColour")) {
                if (nodeValue != null) {
                    // Nine colour names are accepted, case-sensitively; anything else stores
                    // Coreasset_Unknown as the colour and is logged.
                    if (nodeValue.equals("green") ||
                        nodeValue.equals("red") ||
                        nodeValue.equals("yellow") ||
                        nodeValue.equals("blinkingGreen") ||
                        nodeValue.equals("blinkingRed") ||
                        nodeValue.equals("blinkingYellow") ||
                        nodeValue.equals("redGreen") ||
                        nodeValue.equals("yellowGreen") ||
                        nodeValue.equals("yellowRed")) {
                        unitImpl.doSetLedColour(nodeValue);
                    } else {
                        unitImpl.doSetLedColour("Coreasset_Unknown");
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() +
                            " has unrecoqnized value " + nodeValue + ".");
                    }
                }
            } else
            if (nodeName.equals("_commissioned")) {
                if (nodeValue != null) {
                    // For each value either the word or the digit is accepted, ignoring case:
                    // "true" or "1" give true, "false" or "0" give false; other text leaves the
                    // status unset.
                    if (nodeValue.equalsIgnoreCase("TRUE") ||
                          nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.TRUE)) {
                        unitImpl.doSetCommissionedStatus(true);
                    } else if (nodeValue.equalsIgnoreCase("FALSE") ||
                          nodeValue.equalsIgnoreCase(ConfigurationObjectFactoryImpl.FALSE)) {
                        unitImpl.doSetCommissionedStatus(false);
                    } else {
                        myLogger.debug("Warning: node " + nodeName +
                            " in Unit with id number - " + unitImpl.getId() +
                            " has unrecoqnized value " + nodeValue + ".");
                    }
                }
            } else
            if (nodeName.equals("FRInputVoltage")) {
                if (nodeValue != null) {
                    // The voltage record takes the unit id set so far, so _id has to come before
                    // FRInputVoltage in the element for the record to carry it.
                    unitImpl.doSetInputVoltage(new InputVoltage(unitImpl.getId(),
                        Float.parseFloat(nodeValue)));
                }
            } else

            // Text nodes between the elements are ignored.
            if (!node.getNodeName().equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        // Adding subUnits to correct parent Unit.
        if (mySubUnits.size() != 0) {
            // Runs after all children are read, so the unit's final id is compared; every subunit
            // in mySubUnits with that parent id is added, which is why subunits must exist before
            // units are built.
            for (int k = 0; k < mySubUnits.size(); k++) {
                SubUnitImpl subUnitImpl = (SubUnitImpl)mySubUnits.get(k);
                if (subUnitImpl.getParentUnitId() == unitImpl.getId()) {
                    unitImpl.doAddSubUnit(subUnitImpl);
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage +
                    "in Unit with id number - " + unitImpl.getId() + ", don't have any values");
            } else {
                myLogger.trace("Warning: node " + strErrMessage +
                    "in Unit with id number - " + unitImpl.getId() + ", doesn't have any value");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " is missing in Unit with id " + unitImpl.getId() + ".");
        }

        // The table is handed over as is, with placeholders for empty unrecognised children.
        unitImpl.doSetCustomAttributes(attributes);

        return unitImpl;
    }


    //
    // Private methods.
    //
    /**
     * Returns the child nodes of the element of the given type whose id
     * matches. If the information cannot be found from the XML-document, a
     * <code>null</code> value is returned.
     *
     * @param strObjectType The type of data that is requested
     * @param intConfigObjectId The id of the requested object
     * @return  -   the child nodes of the matching element
     */
    private NodeList getChangedObjectParameters(String strObjectType, int intConfigObjectId) {
        // This collects every "_id" element of the document. The match returns the children of
        // the matching _id's parent, which is the element of the given type the id belongs to.
        NodeList nodeList = myDocument.getElementsByTagName("_id");

        // The parent-name test runs first and the child test second, so parseInt is reached only
        // for _id elements with content under the requested type; a non-numeric one still throws.
        // The first match in document order wins.
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (strObjectType.equals(nodeList.item(i).getParentNode().getNodeName()) &&
                      nodeList.item(i).hasChildNodes() &&
                      intConfigObjectId == Integer.parseInt(nodeList.item(i).getFirstChild().getNodeValue())) {
                return nodeList.item(i).getParentNode().getChildNodes();
            }
        }

        myLogger.debug("BTS object for information updating cannot be created!");

        // Null makes createChangedObject return null as well.
        return null;
    }


    /**
     * Creates all subunit objects from the XML document.
     *
     * @return  -   the list of subunit objects
     */
    private List<SubUnit> createSubUnits() {
        // Appends to mySubUnits and returns that same list; createSite then replaces the field
        // with a copy.
        NodeList subUnitsNodeList = myDocument.getElementsByTagName("Subunit");

        if (subUnitsNodeList.getLength() != 0) {
            for (int i = 0; i < subUnitsNodeList.getLength(); i++) {
                /* Here remaining subunit objects are created */
                mySubUnits.add(createSubUnit(subUnitsNodeList.item(i).getChildNodes()));
            }
        }

        return mySubUnits;
    }


    /**
     * Creates the <code>Cabinet</code> object according to the
     * information in XML document.
     *
     * @return  -   a new <code>Cabinet</code> object
     */
    private Cabinet createCabinet() {
        NodeList cabinetsNodeList = myDocument.getElementsByTagName("Cabinet");

        // Only the first Cabinet element is used; with none, myCabinet keeps its current value,
        // which is null on a first call.
        if (cabinetsNodeList.getLength() != 0) {
            myCabinet = createCabinet(cabinetsNodeList.item(0).getChildNodes());
        }

        return myCabinet;
    }


    /**
     * Creates a whole new <code>Cabinet</code> object.
     *
     * @param nodeList  -   list of <code>Cabinet</code> information
     * @return  -   a new <code>Cabinet</code> object
     */
    private CabinetImpl createCabinet(NodeList nodeList) {
        boolean flag = false;
        // A StringBuffer collects the empty-child names here; the grouped warning logic is
        // otherwise the same as in the other create methods.
        StringBuffer strErrMessage = new StringBuffer();
        int intCounter = 0;
        /* A new Cabinet object */
        CabinetImpl cabinetImpl = new CabinetImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        Vector expectedNodes = new Vector<String>(10);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_cabinetType");
        expectedNodes.addElement("_productCode");
        expectedNodes.addElement("_bsId");
        expectedNodes.addElement("_serialNro");

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            expectedNodes.removeElement(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to Cabinet */
                    cabinetImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_cabinetType")) {
                if (nodeValue != null) {
                    cabinetImpl.doSetCabinetType(nodeValue);
                }
            } else

            if (nodeName.equals("_productCode")) {
                if (nodeValue != null) {
                    cabinetImpl.doSetProductCode(nodeValue);
                }
            } else

            if (nodeName.equals("_bsId")) {
                if (nodeValue != null) {
                    cabinetImpl.doSetSiteId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_serialNro")) {
                if (nodeValue != null) {
                    cabinetImpl.doSetSerialNro(nodeValue);
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage.append(nodeName + ", ");
                    ++intCounter;
                }
            }
        }

        // Adding units to correct parent Cabinet.
        if (myUnits.size() != 0) {
            int units = myUnits.size();
            // Iterating from the end lets remove drop the current unit without shifting the
            // indexes still to be visited; for example, with three units, removing index 2 leaves
            // indexes 0 and 1 in place.
            for (int k = units-1; k >= 0; k--) {
                UnitImpl unitImpl = (UnitImpl)myUnits.get(k);
                // A unit is taken only when both ids match, so a unit with the right cabinet id
                // but a different site id stays in myUnits and is reported by getRemainingUnits.
                if ((unitImpl.getCabinetId() == cabinetImpl.getId())
                        && (unitImpl.doGetSiteId() == cabinetImpl.doGetSiteId())) {
                    cabinetImpl.doAddUnit(unitImpl);
                    myUnits.remove(unitImpl);
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                myLogger.trace("Warning: nodes " + strErrMessage +
                    "in Cabinet with id number - " + cabinetImpl.getId() + ", don't have any values");
            } else {
                myLogger.trace("Warning: node " + strErrMessage +
                    "in Cabinet with id number - " + cabinetImpl.getId() +  ", doesn't have any value");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " is missing in Cabinet with id " + cabinetImpl.getId());
        }

        // The table is handed over as is, with placeholders for empty unrecognised children.
        cabinetImpl.doSetCustomAttributes(attributes);

        return cabinetImpl;
    }


    /**
     * Creates the units with information from an XML node.
     *
     * @return  -   a group of new <code>Unit</code> objects
     */
    private List<Unit> createUnits() {
        NodeList unitsNodeList = myDocument.getElementsByTagName("Unit");

        if (unitsNodeList.getLength() != 0) {
            for (int i = 0; i < unitsNodeList.getLength(); i++) {
                /* Here remaining unit objects are created */
                myUnits.add(createUnit(unitsNodeList.item(i).getChildNodes()));
            }
        }
        // createLinks appends to myLinks and returns it, so this assignment keeps the same list.
        myLinks = createLinks();

        // Adding links to units.
        for (int j = 0; j < myUnits.size(); j++) {
            UnitImpl unit = (UnitImpl) myUnits.get(j);

            for (int k = 0; k < myLinks.size(); k++) {
                LinkImpl link = (LinkImpl) myLinks.get(k);

                // Every pair of unit and link is compared, so a link is attached to each unit
                // whose id equals the link's unit id.
                if (unit.getId() == link.getUnitId()) {
                    unit.doAddLink(link);
                }

                // Special case for FSM links - both S1 and X2 links are added if unit is FSM.
                if ((link.getLinkType().equals("S1") || link.getLinkType().equals("X2"))
                      && (unit.getUnitType().equals("CORE_FSM"))) {
                    // For a unit of type CORE_FSM every S1 and X2 link is attached, whatever its
                    // unit id.
                    unit.doAddLink(link);
                }
            }
        }

        // The caller replaces myUnits with a copy of this list before the cabinet removes its
        // units.
        return myUnits;
    }


    /**
     * Creates cell- subunit relations for all objects under the site.
     */
    private void createCellSubUnitRelations() {
        // Only subunits of units held by the cabinet are visited, so the cabinet must exist; units
        // left in myUnits get no relation ids in this pass.
        Iterator<Unit> unitIterator = getCabinet().getUnits().iterator();

        while (unitIterator.hasNext()) {
            UnitImpl unitImpl = (UnitImpl)unitIterator.next();
            Iterator subUnitIterator =  unitImpl.getSubUnits().iterator();

            while (subUnitIterator.hasNext()) {
                SubUnitImpl subUnitImpl = (SubUnitImpl)subUnitIterator.next();
                Iterator<ObjectRelation> i = myRelations.iterator();
                while (i.hasNext()) {
                    ObjectRelationImpl relImpl = (ObjectRelationImpl)i.next();
                    // Cell-to-subunit relations are those with fromType 5, toType 14 and relation
                    // type 2; the subunit records the cell id found at the from end.
                    if ((relImpl.getFromType() == 5) &&
                        (relImpl.getToType() == 14) &&
                        (relImpl.getType() == 2) &&
                        (relImpl.getToId() == subUnitImpl.getId())) {
                        subUnitImpl.doAddRelationCellId(relImpl.getFromId());
                    }
                }
            }
        }

        // In this loop the CellSubUnitRelations are added to cells.
        Iterator<ObjectRelation> i = myRelations.iterator();
        // This second pass starts from the relations, so each cell-to-subunit relation is checked
        // once, even if its subunit belongs to no cabinet unit.
        while (i.hasNext()) {
            ObjectRelationImpl relImpl = (ObjectRelationImpl)i.next();
            if ((relImpl.getFromType() == 5) &&
                (relImpl.getToType() == 14) &&
                (relImpl.getType() == 2)) {
                boolean blnCellExists = false;
                for (int k = 0; k < myCells.size(); k++) {
                    CellImpl someCell = (CellImpl)myCells.get(k);
                    /* ..the cells relation object is informed of the subunits id,*/
                    if (someCell.getCellId() == relImpl.getFromId()) {
                        blnCellExists = true;
                        someCell.doAddRelationSubUnitId(relImpl.getToId());
                    }
                }
                // A relation naming no cell in myCells goes to the manager as pending and is
                // removed through the iterator, which keeps the iteration valid; its subunit may
                // already hold the cell id from the first pass.
                if (!blnCellExists) {
                    myLogger.debug("Inconsistent information from BTS.CELL-SUBUNIT -relation for unexisting cell " +
                        relImpl.getFromId() + "  with subunit " + relImpl.getToId() + " defined.");
                    myBTSConfigurationManager.addPendingRelationForMissingUnit(relImpl);
                    i.remove();
                }
            }
        }
    }


    /**
     * In this method the cells relations to units
     * are helt up to date.
     */
    private void createCellUnitRelations() {
        // Runs per cabinet unit, so a cell-to-unit relation whose unit is not in the cabinet is
        // neither applied nor sent to pending.
        Iterator unitIterator= getCabinet().getUnits().iterator();

        while (unitIterator.hasNext()) {
            UnitImpl unitImpl = (UnitImpl)unitIterator.next();
            /* The correct relation objects for the cells are sought by iterating
               through the relation objects present in the BTS */
            Iterator<ObjectRelation> i = myRelations.iterator();
            while (i.hasNext()) {
                ObjectRelationImpl relImpl = (ObjectRelationImpl)i.next();
                /* If the type of relation is right..*/
                if ((relImpl.getFromType() == 5) &&
                    (relImpl.getToType() == 10) &&
                    (relImpl.getType() == 2) &&
                    (relImpl.getToId() == unitImpl.getId())) {

                    // Matching relations have fromType 5, toType 10, relation type 2 and this unit
                    // at the to end; the cell and the unit then record each other's id.
                    boolean blnCellExists = false;
                    for (int k = 0; k < myCells.size(); k++) {
                        CellImpl someCell = (CellImpl)myCells.get(k);
                        /* ..the cells relation object is informed of the units id,
                           and the unit is informed of the cell's id. */
                        if (someCell.getCellId() == relImpl.getFromId()) {
                            blnCellExists = true;
                            someCell.doAddRelationUnitId(unitImpl.getId());
                            unitImpl.doAddRelationCellId(someCell.getCellId());
                        }
                    }
                    if (!blnCellExists) {
                        myLogger.debug("Inconsistent information from BTS.CELL-UNIT -relation for unexisting cell " +
                            relImpl.getFromId() + "  with unit " + unitImpl.getId() + " defined.");
                        myBTSConfigurationManager.addPendingRelationForMissingUnit(relImpl);
                        // Removal through the iterator keeps the loop valid; the relation is then
                        // gone for the subunit and unit-to-unit passes that follow.
                        i.remove();
                    }
                }
            }
        }
    }


    /**
     * Checks if a specific unit exists in the configuration.
     *
     * @param unitId the unit to search for
     * @return true if specified unit exists, otherwise false
     */
    private boolean doesUnitExists(int unitId) {
        // Only cabinet units are searched, so units left in myUnits count as absent.
        myLogger.trace("Searching unit from model." + unitId);

        // Any exception, including one caused by a null cabinet, is logged as a warning and
        // reported as not found.
        try {
            Iterator<Unit> iter = getCabinet().getUnits().iterator();
            while (iter.hasNext()) {
                Unit unit = iter.next();
                if (unit.getId() == unitId) {
                    myLogger.trace("Searching unit " + unitId + ", found in model.");
                    return true;
                }
            }
        } catch (Exception e) {
            myLogger.warn("Searching unit " + unitId + ", intepret as not found, ", e);
            return false;
        }

        myLogger.trace("Searching unit " + unitId + ", not found in model.");
        return false;
    }


    /**
     * In this method the CellGroup relations
     * are loaded into cells and units.
     */
    private void createCellGroupRelations() {
        //
        // First a CellGroupImpl object is reserved for every cell group
        // referred to by a relation. Information about all related units
        // and cells is stored in these objects.
        //
        for (int i=0; i<myRelations.size(); i++) {
            ObjectRelationImpl relImpl = (ObjectRelationImpl)myRelations.get(i);

            // A relation with a cell group at either end makes a placeholder group with that id;
            // when both ends are cell groups, only the from end is used.
            if (relImpl.getFromType() == 78) {
                CellGroupImpl cellGroup = new CellGroupImpl(relImpl.getFromId());
                cellGroup.doSetId(relImpl.getFromId());
                // contains and add rely on CellGroupImpl equality, so whether a placeholder
                // duplicates a group from createCellGroups depends on how that class defines it.
                if (!myCellGroups.contains(cellGroup)) {
                    myLogger.trace("CellGroup " + relImpl.getFromId() + " adding to cellgroups.");
                    myCellGroups.add(cellGroup);
                }
            } else if (relImpl.getToType() == 78) {
                CellGroupImpl cellGroup = new CellGroupImpl(relImpl.getToId());
                cellGroup.doSetId(relImpl.getToId());
                if (!myCellGroups.contains(cellGroup)) {
                    myLogger.trace("CellGroup " + relImpl.getToId() + " adding to cellgroups.");
                    myCellGroups.add(cellGroup);
                }
            }
        }

        // Now when the "reserve" has been created, it can be looked through
        // to check which units and cells are related.
        Iterator cellGroupsIterator = myCellGroups.iterator();

        // Each group scans every relation; it gains unit ids only for units in the cabinet and
        // cell ids only for cells in myCells.
        while (cellGroupsIterator.hasNext()) {
            CellGroupImpl cellGroup = (CellGroupImpl)cellGroupsIterator.next();

            Iterator<ObjectRelation> i = myRelations.iterator();
            while (i.hasNext()) {
                ObjectRelationImpl relImpl = (ObjectRelationImpl)i.next();
                // Checking if the CellGroupImpl matches fromId and fromType.
                if ((relImpl.getFromType() == 78)
                        && (relImpl.getFromId() == cellGroup.getCellGroupId())) {
                    // From a group to a unit: an absent unit sends the relation to pending and
                    // removes it from myRelations.
                    if (relImpl.getToType() == 10) {
                        if (doesUnitExists(relImpl.getToId())) {
                            cellGroup.doAddUnit(relImpl.getToId());
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(relImpl);
                            i.remove();
                        }
                    } else if (relImpl.getToType() == 5) {
                        // The cell id is added once for each cell in myCells with that id;
                        // relations naming no known cell are skipped without a message.
                        Iterator iter = myCells.iterator();
                        while (iter.hasNext()) {
                            Cell cell = (Cell)iter.next();
                            if (cell.getCellId() == relImpl.getToId()) {
                                cellGroup.doAddCell(relImpl.getToId());
                            }
                        }
                    }
                    else {
                        myLogger.debug("Warning: Unsupported toType (" + relImpl.getToType() +
                            ") in CellGroup relation.");
                    }
                }

                // If the target is this CellGroup, the "from" element
                // is added to it according to its type.
                if ((relImpl.getToType() == 78)
                        && (relImpl.getToId() == cellGroup.getCellGroupId())) {
                    // From a unit to a group: an absent unit sends the relation to pending, and in
                    // this branch the relation stays in myRelations.
                    if (relImpl.getFromType() == 10) {
                        if (doesUnitExists(relImpl.getFromId())) {
                            cellGroup.doAddUnit(relImpl.getFromId());
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(relImpl);
                        }
                    } else if (relImpl.getFromType() == 5) {
                        Iterator iter = myCells.iterator();
                        while (iter.hasNext()) {
                            Cell cell = (Cell)iter.next();
                            if (cell.getCellId() == relImpl.getFromId()) {
                                cellGroup.doAddCell(relImpl.getFromId());
                            }
                        }
                    }
                    else {
                        myLogger.debug("Warning: Unsupported toType (" + relImpl.getFromType() +
                            ") in CellGroup relation.");
                    }
                }
            }
        }

        // Now the CellGroups should have received the required updates,
        // so let's put the new CellGroup information to the cells.
        for (int k = 0; k < myCells.size(); k++) {
            // Each cell receives every group whose cell ids include it, so a cell in two groups
            // gets doSetCellGroupRelation twice, in the set's iteration order.
            CellImpl someCell = (CellImpl)myCells.get(k);
            Iterator iter = myCellGroups.iterator();
            while (iter.hasNext()) {
                CellGroup cellGroup = (CellGroup)iter.next();
                Set<Integer> cellsInCellGroup = cellGroup.getCellIds();
                // contains autoboxes the int cell id to an Integer for the lookup.
                if (cellsInCellGroup.contains(someCell.getCellId())) {
                    someCell.doSetCellGroupRelation(cellGroup);
                }
            }
        }
    }


    /**
     * In this method the units self-referencing relations
     * are helt up to date.
     */
    private void createUnitUnitRelations() {
        UnitImpl someUnit = null;
        // Visits cabinet units only. For each it applies containment relations of type 9, then the
        // other unit-to-unit relations, then cell group membership, which createCellGroupRelations
        // has filled by this point.
        Iterator unitIterator = getCabinet().getUnits().iterator();
        while (unitIterator.hasNext()) {
            someUnit = (UnitImpl)unitIterator.next();
            ObjectRelationImpl someRelation = null;

            /*
             * Search containing relations relevant for this unit.
             * Containing relations mean a sub-unit - super-unit relation.
             * A super unit may contain several sub units.
             */
            Iterator<ObjectRelation> i = myRelations.iterator();
            while (i.hasNext()) {
                someRelation = (ObjectRelationImpl)i.next();
                // Example: a type 9 relation from unit 3 to unit 8 gives unit 3 the contained id 8
                // when unit 3 is visited, and unit 8 the parent id 3 when unit 8 is visited.
                if ((someRelation.getFromType() == 10) &&
                    (someRelation.getToType() == 10) &&
                    ((someRelation.getFromId() == someUnit.getId()) || (someRelation.getToId() == someUnit.getId())) &&
                    (someRelation.getType() == 9)) {
                    /* In case this unit was a super unit...*/
                    if (someRelation.getFromId() == someUnit.getId()) {
                        int otherId = someRelation.getToId();
                        // If the other end is not a cabinet unit, the relation goes to pending and
                        // is removed, so the unit at the other end never sees it.
                        if (doesUnitExists(otherId)) {
                            // currentUnit is a super unit,
                            // super unit may have several containing relation objects.
                            someUnit.doAddContainedRelationUnitId(otherId);
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(someRelation);
                            i.remove();
                        }
                    } else {
                        /* Otherwise this unit is a sub unit */
                        int otherId = someRelation.getFromId();
                        if (doesUnitExists(otherId)) {
                            // fromId is an id of a super unit.
                            someUnit.doSetParentUnitId(otherId);
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(someRelation);
                            i.remove();
                        }
                    }
                }
            }

            /*
             * Search the other unit relation types
             * relevant for this unit.
             */
            Iterator<ObjectRelation> i1 = myRelations.iterator();
            while (i1.hasNext()) {
                someRelation = (ObjectRelationImpl)i1.next();
                // Non-containment relations are applied the same way from either end: whichever
                // end is this unit, the other end's id is added as a related unit.
                if ((someRelation.getFromType() == 10) &&
                    (someRelation.getToType() == 10) &&
                    ((someRelation.getFromId() == someUnit.getId()) || (someRelation.getToId() == someUnit.getId())) &&
                    (someRelation.getType() != 9)) {
                    if (someRelation.getToId() == someUnit.getId()) {
                        int otherId = someRelation.getFromId();
                        if (doesUnitExists(otherId)) {
                            someUnit.doAddRelationUnitId(otherId);
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(someRelation);
                            i1.remove();
                        }
                    } else {
                        int otherId = someRelation.getToId();
                        if (doesUnitExists(otherId)) {
                            someUnit.doAddRelationUnitId(otherId);
                        } else {
                            myBTSConfigurationManager.addPendingRelationForMissingUnit(someRelation);
                            i1.remove();
                        }
                    }
                }
            }

            // Adding information about all CellGroups that include this unit.
            Iterator iter = myCellGroups.iterator();
            while (iter.hasNext()) {
                CellGroup cellGroup = (CellGroup)iter.next();
                Set<Integer> cellGroupUnits = cellGroup.getUnitIds();
                // contains autoboxes the unit id; a unit listed in several groups receives each of
                // them.
                if (cellGroupUnits.contains(someUnit.getId())) {
                    someUnit.doAddCellGroupRelation(cellGroup);
                }
            }
        }
    }


    /**
     * Creates a whole new <code>ObjectRelation</code> object.
     *
     * @param nodeList  -   list of <code>ObjectRelation</code> information
     * @return  -   a new <code>ObjectRelation</code> object
     */
    protected final ObjectRelationImpl createObjectRelation(NodeList nodeList) {
        boolean flag = false;
        String strErrMessage = "";
        int intCounter = 0;
        /* A new ObjectRelation object */
        ObjectRelationImpl relImpl = new ObjectRelationImpl(myBTSConfigurationManager);
        Hashtable<String, String> attributes = new Hashtable<String, String>(10);
        // Six children are expected; relations with a missing _fromType or _toType keep whatever
        // default ObjectRelationImpl gives, and the builders compare against 5, 10, 14 and 78.
        Vector expectedNodes = new Vector<String>(10);
        expectedNodes.addElement("_id");
        expectedNodes.addElement("_from");
        expectedNodes.addElement("_to");
        expectedNodes.addElement("_relationType");
        expectedNodes.addElement("_fromType");
        expectedNodes.addElement("_toType");

        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            String nodeName = node.getNodeName();
            String nodeValue = null;
            expectedNodes.removeElement(nodeName);

            if (node.hasChildNodes()) {
                nodeValue = node.getFirstChild().getNodeValue();
            }

            if (nodeName.equals("_id")) {
                if (nodeValue != null) {
                    /* Set a id value to relation object id */
                    relImpl.doSetId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_from")) {
                if (nodeValue != null) {
                        // _from and _to are plain ids; which kind of object they name comes from
                        // _fromType and _toType.
                        relImpl.setFromId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_to")) {
                if (nodeValue != null) {
                    relImpl.setToId(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_relationType")) {
                if (nodeValue != null) {
                    relImpl.setType(Integer.parseInt(nodeValue));
                }
            } else

            if (nodeName.equals("_fromType")) {
                if (nodeValue != null) {
                    // Type names, trimmed and matched without case, map to the codes the relation
                    // builders test: Cell 5, Unit 10, Subunit 14, Site 3, CellGroup 78.
                    if (nodeValue.trim().equalsIgnoreCase("Cell")) {
                        relImpl.setFromType(5);
                    } else if (nodeValue.trim().equalsIgnoreCase("Unit")) {
                        relImpl.setFromType(10);
                    } else if (nodeValue.trim().equalsIgnoreCase("Subunit")) {
                        relImpl.setFromType(14);
                    } else if (nodeValue.trim().equalsIgnoreCase("Site")) {
                        relImpl.setFromType(3);
                    } else if (nodeValue.trim().equalsIgnoreCase("CellGroup")) {
                        relImpl.setFromType(78);
                    } else {
                        try {
                            // Other text is tried as a numeric code without trimming, so "10"
                            // gives 10 while " 10 " falls into the catch and gives -1.
                            relImpl.setFromType(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.debug("Warning: node " + nodeName +
                                " in ObjectRelation id " + relImpl.getId() + " has unrecognized value " + nodeValue);
                            relImpl.setFromType(-1);
                        }
                    }
                }
            } else

            if (nodeName.equals("_toType")) {
                if (nodeValue != null) {
                    // Same mapping as _fromType, applied to the to end of the relation.
                    if (nodeValue.trim().equalsIgnoreCase("Cell")) {
                        relImpl.setToType(5);
                    } else if (nodeValue.trim().equalsIgnoreCase("Unit")) {
                        relImpl.setToType(10);
                    } else if (nodeValue.trim().equalsIgnoreCase("Subunit")) {
                        relImpl.setToType(14);
                    } else if (nodeValue.trim().equalsIgnoreCase("Site")) {
                        relImpl.setToType(3);
                    } else if (nodeValue.trim().equalsIgnoreCase("CellGroup")) {
                        relImpl.setToType(78);
                    } else {
                        try {
                            relImpl.setToType(Integer.parseInt(nodeValue));
                        } catch (NumberFormatException nfe) {
                            myLogger.debug("Warning: node " + nodeName +
                                " in ObjectRelation id " + relImpl.getId() + " has unrecognized value " + nodeValue);
                            relImpl.setToType(-1);
                        }
                    }
                }
            } else

            // Text nodes between the elements are ignored.
            if (!nodeName.equals("#text")) {
                if (nodeValue != null) {
                    attributes.put(nodeName, nodeValue);
                } else {
                    attributes.put(nodeName, "Coreasset_Unknown");
                    flag = true;
                    strErrMessage += nodeName + ", ";
                    ++intCounter;
                }
            }
        }

        if (flag) {
            if (intCounter > 1) {
                // Empty unrecognised children are reported at debug level here, where the other
                // create methods use trace.
                myLogger.debug("Warning: nodes " + strErrMessage +
                    "in ObjectRelation with id " + relImpl.getId() + " don't have any values.");
            } else {
                myLogger.debug("Warning: node " + strErrMessage +
                    "in ObjectRelation with id " + relImpl.getId() + " doesn't have any value.");
            }
        }

        for (int i = 0; i < expectedNodes.size(); i++) {
            myLogger.trace("Warning: node " + expectedNodes.elementAt(i) +
                " is missing in ObjectRelation with id " + relImpl.getId() + ".");
        }

        // The table is handed over as is, with placeholders for empty unrecognised children.
        relImpl.doSetCustomAttributes(attributes);

        return relImpl;
    }

}
