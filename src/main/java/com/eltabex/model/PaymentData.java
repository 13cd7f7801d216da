/*
 * A Gson-mapped plan item with a setter for every field, so items can be built in code as well as
 * read from JSON. PlanData holds a list of them, and PlansActivity returns a list of them as JSON.
 * Only currency_symbol and transaction_id are renamed; the other fields use their own names as
 * keys.
 */
package com.eltabex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a payment plan.
 */
public class PaymentData {

    private Integer id;
    private String title;
    private String description;
    /**
     * A boxed number that stays null until set, unlike the typed price text that PaymentModelData
     * keeps; that text has to be converted before it can go here.
     */
    private Double amount;
    private String currency;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    @SerializedName("transaction_id")
    private String transactionId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
