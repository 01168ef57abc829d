/*
 * Plain RecyclerView holder for one inflated row. Binders reach its views through itemView.
 */
package com.cyteno.dialog.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListHolder extends RecyclerView.ViewHolder {
    public ListHolder(@NonNull View itemView) {
        super(itemView);
    }
}
