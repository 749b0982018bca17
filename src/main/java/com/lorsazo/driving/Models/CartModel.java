/*
 * One cart line holds a menu item id, a quantity and a note, and works out the line's price from
 * the attached menu.
 */
package com.lorsazo.driving.Models;

public class CartModel{
    int idMenu;

    int amount;

    String note;

    MenuModel menu;

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Never returns null; an unset note reads as an empty string.
     */
    public String getNote() {
        return note != null ? note : "";
    }

    public void setNote(String note) {
        this.note = note;
    }

    public MenuModel getMenu() {
        return menu;
    }

    public void setMenu(MenuModel menu) {
        this.menu = menu;
    }

    /**
     * Menu price times amount, e.g. 15000 × 2 = 30000; with no menu attached the result is 0.
     */
    public double getTotalPrice() {
        return menu != null ? menu.getPrice() * amount : 0;
    }
}
