/*
 * Holds a cart as two parallel lists, where the menu id and the quantity at the same index belong
 * to one cart entry.
 */
package com.lorsazo.driving.Models.Containers;

import java.util.List;

public class DecodedCartModel {
    List<Integer> idMenus;
    List<Integer> qtys;

    public DecodedCartModel(List<Integer> idMenus, List<Integer> qtys) {
        this.idMenus = idMenus;
        this.qtys = qtys;
    }

    public List<Integer> getIdMenus() {
        return idMenus;
    }

    public List<Integer> getQtys() {
        return qtys;
    }
}
