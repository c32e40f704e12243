package com.norvevo.inventoryapp.helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Lineas ubicadas o tomadas de un documento, con sus totales por producto, ubicacion y lote.
 */
public class AprDetail implements Serializable {
    private ArrayList<AprProduct> detail;

    public AprDetail() {
        detail = new ArrayList<>();
    }

    public ArrayList<AprProduct> getDetail() {
        return detail;
    }

    public double getTotal() {
        return sum(null, null, null);
    }

    public double getTotal(String ubicacion) {
        return sum(null, ubicacion, null);
    }

    public double getTotal(String ubicacion, String lote) {
        return sum(null, ubicacion, lote);
    }

    public double getTotal(int index, String ubicacion) {
        return sum(index, ubicacion, null);
    }

    public double getTotal(int index, String ubicacion, String lote) {
        return sum(index, ubicacion, lote);
    }

    public double getItemCount(int index) {
        return sum(index, null, null);
    }

    public void cleanItem(int index) {
        detail.removeIf(p -> p.getIndex() == index);
    }

    public AprDetail getItemsByProductIndex(int index) {
        AprDetail items = new AprDetail();
        for (AprProduct p : detail) {
            if (p.getIndex() == index)
                items.getDetail().add(p);
        }
        return items;
    }

    /**
     * Suma las cantidades de las lineas que coinciden con cada filtro dado; un filtro null no filtra.
     */
    private double sum(Integer index, String ubicacion, String lote) {
        double total = 0;
        for (AprProduct p : detail) {
            if ((index == null || p.getIndex() == index)
                    && (ubicacion == null || ubicacion.equals(p.getUbicacion()))
                    && (lote == null || lote.equals(Objects.toString(p.getLote(), ""))))
                total += p.getCantidad();
        }
        return total;
    }
}
