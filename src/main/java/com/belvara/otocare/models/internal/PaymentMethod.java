/*
 * Describes a payment option by name, with either one icon and a type or a list of icons depending
 * on the constructor used.
 */
package com.belvara.otocare.models.internal;

import java.util.List;

public class PaymentMethod {
    public String name;
    public int icon;
    public List<Integer> listIcon;
    public int type;
    /**
     * amount and instalment are boxed and stay null unless they are assigned directly, since no
     * constructor sets them.
     */
    public Double amount;
    public Boolean instalment;

    public PaymentMethod() {
    }

    public PaymentMethod(String name, int icon, int type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public PaymentMethod(String name, List<Integer> listIcon) {
        this.name = name;
        this.listIcon = listIcon;
    }
}
