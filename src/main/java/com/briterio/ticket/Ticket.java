/*
 * A stored ticket. Each new instance starts with a random UUID string as its id, so tickets built
 * separately have different ids until one is assigned.
 */
package com.briterio.ticket;

import java.util.List;
import java.util.UUID;

/** A stored ticket. */
public class Ticket {

    public String id = UUID.randomUUID().toString();
    public String code;
    public String identifier;
    public String orderNumber;
    public String email;
    public boolean hideBarcode;
    public boolean showCustomDescription;
    public boolean shouldRefresh;
    public TicketMetaDataList customDataList;
    public TicketMetaDataList customDataDetail;
    private TicketType type;
    /**
     * Answers given in the validation dialog, e.g. ["1990-05-17"] for a single date-of-birth
     * prompt.
     */
    private List<String> validationFields;

    public TicketType getType() {
        return type;
    }

    public void setType(TicketType type) {
        this.type = type;
    }

    public List<String> getValidationFields() {
        return validationFields;
    }

    public void setValidationFields(List<String> validationFields) {
        this.validationFields = validationFields;
    }
}
