package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * Holds information of one logging category.
 * 
 */
public class LoggingCategory {

    /**
     * Neither field is checked for null.
     */
    private String myCategory;
    private Status myStatus;

    /**
     * Enumeration class that represents logging category's current status.
     * Can be ACTIVE, INACTIVE or NOTFOUND.
     * 
     */
    public enum Status {
        ACTIVE, INACTIVE, NOTFOUND;
        /**
         * Gives the lowercase name: ACTIVE becomes "active". Status.valueOf still needs the
         * uppercase constant name.
         */
        public String toString() {
            return super.toString().toLowerCase();
        }
    }

    /**
     * Constructor for LoggingCategory.
     * 
     * @param category String representation of the category.
     * @param status Status of this category.
     */
    public LoggingCategory(String category, Status status) {
        this.setCategory(category);
        this.setStatus(status);
    }

    /**
     * Sets this categories string representation.
     * 
     * @param category String representation of the category.
     */
    public void setCategory(String category) {
        myCategory = category;
    }

    /**
     * Returns this categories string representation.
     * 
     * @return String representation of the category.
     */
    public String getCategory() {
        return myCategory;
    }

    /**
     * Sets category status.
     * 
     * @param status State of the category.
     */
    public void setStatus(Status status) {
        myStatus = status;
    }

    /**
     * Returns category status.
     * 
     * @return Current status of this category.
     */
    public Status getStatus() {
        return myStatus;
    }

}
