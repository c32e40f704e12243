/*
 * Collection of placed or taken lines, each an AprProduct tagged with the row index of its
 * product. Every total is a sum of cantidad over the lines that pass a filter on index, location
 * or lot, so an empty collection or no match gives 0. Lines are added straight into the list
 * returned by getDetail.
 */
package com.norvevo.inventoryapp.helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Lineas ubicadas o tomadas de un documento, con sus totales por producto, ubicacion y lote.
 */
public class AprDetail implements Serializable {
    private ArrayList<AprProduct> detail;

    public AprDetail() {
        detail = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; adding to it is how lines enter the detail.
     */
    public ArrayList<AprProduct> getDetail() {
        return detail;
    }

    public double getTotal() {
        return sum(p -> true);
    }

    public double getTotal(String ubicacion) {
        // Objects.equals makes a null location match lines whose location is also null.
        return sum(p -> Objects.equals(ubicacion, p.getUbicacion()));
    }

    public double getTotal(String ubicacion, String lote) {
        return sum(p -> Objects.equals(ubicacion, p.getUbicacion()) && Objects.equals(lote, p.getLote()));
    }

    public double getTotal(int index, String ubicacion) {
        return sum(p -> p.getIndex() == index && Objects.equals(ubicacion, p.getUbicacion()));
    }

    public double getTotal(int index, String ubicacion, String lote) {
        return sum(p -> p.getIndex() == index && Objects.equals(ubicacion, p.getUbicacion()) && Objects.equals(lote, p.getLote()));
    }

    /**
     * Sums quantities, not lines: two lines for index 3 holding 2.0 and 1.5 give 3.5.
     */
    public double getItemCount(int index) {
        return sum(p -> p.getIndex() == index);
    }

    public void cleanItem(int index) {
        // Drops every line of that product row at once, whatever its location or lot.
        detail.removeIf(p -> p.getIndex() == index);
    }

    public AprDetail getItemsByProductIndex(int index) {
        // The new detail holds the same AprProduct objects, not copies.
        AprDetail items = new AprDetail();
        for (AprProduct p : detail) {
            if (p.getIndex() == index)
                items.getDetail().add(p);
        }
        return items;
    }

    /**
     * Suma las cantidades de las lineas que cumplen la condicion.
     */
    private double sum(Predicate<AprProduct> condicion) {
        // Starts at 0, so a call with no matching line returns 0.
        double total = 0;
        for (AprProduct p : detail) {
            if (condicion.test(p))
                total += p.getCantidad();
        }
        return total;
    }
}
