/*
 * Binds a list of Premio objects to RecyclerView rows inflated from premio_list_row, with one row
 * per list entry. Each row puts the description in one TextView and the value, formatted as
 * Brazilian currency, in the other. The adapter reads the list it was given on every bind and
 * count, so changes to that list show only after the RecyclerView is told to refresh.
 */
package com.norderia.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderia.app.R;
import com.norderia.app.model.Premio;
import com.norderia.app.utils.MascaraMonetaria;

import java.util.List;

/** Rows of a draw's prizes: the description and the value in reais. */
public class PremioAdapter extends RecyclerView.Adapter<PremioAdapter.MyViewHolder> {

    private List<Premio> premioLista;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView descricao, valor;

        public MyViewHolder(View view) {
            super(view);
            descricao = view.findViewById(R.id.premioDescricao);
            valor = view.findViewById(R.id.premioValor);
        }
    }

    public PremioAdapter(List<Premio> premioLista) {
        this.premioLista = premioLista;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.premio_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Premio premio = premioLista.get(position);
        holder.descricao.setText(premio.getDescricao());
        holder.valor.setText(MascaraMonetaria.formatTextPrice(premio.getValor()));
    }

    @Override
    public int getItemCount() {
        return premioLista.size();
    }
}
