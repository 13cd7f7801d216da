/*
 * A mutable holder that HippoPaymentAdapter reads when binding a row and writes as the user types.
 * Its fields hold raw text rather than parsed values. Errors set here appear on the matching
 * fields at the next bind, and a null error clears the mark, as EditText.setError(null) does.
 */
package com.eltabex.model;

/**
 * One editable row of a payment plan: what is typed, the chosen currency's index and the errors
 * shown on the fields.
 */
public class PaymentModelData {

    private String title;
    private String itemDescription;
    /**
     * Kept exactly as typed, e.g. "12.5", or an empty string once the field is cleared; it is
     * rewritten on every edit.
     */
    private String price;
    private String symbol;
    private String currency;
    /**
     * An index into the adapter's currencySymbols; it defaults to 0, so a new row starts on the
     * first symbol.
     */
    private int position;
    private String errorTitle;
    private String errorDesc;
    private String errorPrice;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getErrorPrice() {
        return errorPrice;
    }

    public void setErrorPrice(String errorPrice) {
        this.errorPrice = errorPrice;
    }
}
