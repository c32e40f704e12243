/*
 * Lists products to verify, showing each one's status as a description looked up by code in the
 * estados list. Ids come from each product's transaction id, not its position. Helpers check
 * whether every product has a status and set one status on all of them.
 */
package com.norvevo.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.database.Structures;

import java.util.ArrayList;
import java.util.List;

public class ProductosVerificarAdapter extends BaseAdapter
{
    private List<Structures.ProductoVerificar> productos;
    private LayoutInflater layoutInflater;
    private ArrayList<Structures.Estado> estados;

    public ProductosVerificarAdapter(LayoutInflater layoutInflater, List<Structures.ProductoVerificar> productos, ArrayList<Structures.Estado> estados) {
        this.productos = productos;
        this.layoutInflater = layoutInflater;
        this.estados = estados;
    }

    @Override
    public int getCount() {
        return this.productos.size();
    }

    @Override
    public Structures.ProductoVerificar getItem(int position) {
        return this.productos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the product, not the position, so a row keeps its id if the list is
        // reordered.
        return this.productos.get(position).getDtransacid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = this.layoutInflater.inflate(R.layout.productos_verificar_list_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.txtVerificarItemCodigo)).setText(this.productos.get(position).getCodpro());
        ((TextView) convertView.findViewById(R.id.txtVerificarItemDescripcion)).setText(this.productos.get(position).getDescripcion());
        ((TextView) convertView.findViewById(R.id.txtVerificacionItemEstado)).setText(getEstadoDescripFromCodigo(this.productos.get(position).getEstado()));
        ((TextView) convertView.findViewById(R.id.txtVerificarItemCantidad)).setText("x " + String.valueOf(this.productos.get(position).getCantidad()));

        return convertView;
    }

    public String getEstadoDescripFromCodigo(String codigo)
    {
        // Linear search that returns the description of the first estado whose code equals codigo;
        // no match, or a null codigo, yields an empty string, so the row's status cell is blank.
        String name = "";

        for (int i=0;i<this.estados.size();i++)
        {
            if (this.estados.get(i).getCodigo().equals(codigo))
            {
                name = this.estados.get(i).getDescrip();

                break;
            }
        }

        return name;
    }

    public boolean allProductsHaveEstatusAsigned()
    {
        // A null or empty status on any product makes the result false at the first one found; an
        // empty product list returns true.
        boolean res = true;

        for (int i=0;i<this.productos.size();i++)
        {
            String estado = this.productos.get(i).getEstado();

            if (estado == null || estado.equals(""))
            {
                res = false;

                break;
            }
        }

        return res;
    }

    public void changeAllStatus(String estatus)
    {
        // Overwrites every product's status, including ones already set; the list needs
        // notifyDataSetChanged to show it.
        for (int i=0;i<this.productos.size();i++)
        {
            this.productos.get(i).setEstado(estatus);
        }
    }
}
