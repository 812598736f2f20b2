/*
 * Binds shopping-cart bet entries to list rows, showing each guess, its bet type label, draw and
 * amount, with a remove button per row. Removing a row deletes the stored entry through the Sqlite
 * helper, drops it from the list shared with the creator, refreshes the whole list and then calls
 * back into the hosting CarrinhoActivity.
 */
package com.norderia.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderia.app.R;
import com.norderia.app.model.Carrinho;
import com.norderia.app.utils.Sqlite;
import com.norderia.app.views.CarrinhoActivity;

import java.text.DecimalFormat;
import java.util.List;

public class CarrinhoAdapter extends RecyclerView.Adapter<CarrinhoAdapter.MyViewHolder> {

    /**
     * Used both to open the Sqlite helper and, on removal, cast to CarrinhoActivity; any other
     * Context type makes the remove click throw ClassCastException.
     */
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView palpite, tipo, sorteio, valorApostado;
        public ImageView imageViewRemover;

        public MyViewHolder(View view){
            super(view);
            palpite = view.findViewById(R.id.palpite);
            valorApostado = view.findViewById(R.id.valorApostado);
            tipo = view.findViewById(R.id.tipo);
            sorteio = view.findViewById(R.id.sorteio);
            imageViewRemover = view.findViewById(R.id.imageViewRemover);
        }
    }

    private Sqlite mydb;
    /**
     * Held by reference, not copied, so removals here also change the caller's list.
     */
    private List<Carrinho> palpiteLista;

    public CarrinhoAdapter(Context context, List<Carrinho> palpiteLista){
        this.palpiteLista = palpiteLista;
        this.context = context;
        mydb = new Sqlite(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.carrinho_list_row, parent, false);
        return (new MyViewHolder(itemView));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Carrinho carrinho = palpiteLista.get(position);

        holder.palpite.setText("Palpite: " + carrinho.getPalpite());

        String variacaoNome = buscaNomeVariacao(carrinho.getTipo());
        holder.tipo.setText(variacaoNome);
        holder.tipo.setTypeface(null, Typeface.BOLD_ITALIC);

        // The click removes by the position captured at bind time, deleting the database row first
        // and the list entry second; notifyDataSetChanged then rebinds the visible rows, so each
        // listener captures its current position again.
        holder.imageViewRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydb.limparTabela(carrinho.getId());
                palpiteLista.remove(position);
                notifyDataSetChanged();

                ((CarrinhoActivity)context).updateData();
            }
        });

        holder.sorteio.setText(carrinho.getSorteio());

        // The pattern forces exactly two decimals and at least one integer digit, e.g. 0.5 shows
        // as R$0.50 and 1234.567 as R$1234.57, with no thousands separator.
        DecimalFormat df = new DecimalFormat("####0.00");
        // Converts the stored amount through its string form, so that form must parse as a decimal
        // or parseDouble throws NumberFormatException.
        double valorFormatado = Double.parseDouble(String.valueOf(carrinho.getValorApostado()));
        holder.valorApostado.setText("R$"+df.format(valorFormatado));

    }

    /**
     * Maps a numeric type code from "20" to "37" to its short display label, e.g. "23" gives
     * "Milhar"; any other code yields an empty label, and a null code throws NullPointerException
     * from the String switch.
     */
    public String buscaNomeVariacao(String variacao){
        String variacaoNome = "";
        switch (variacao) {
            case "20":
                variacaoNome = "Grupo";
                break;
            case "21":
                variacaoNome = "Dezena";
                break;
            case "22":
                variacaoNome = "Centena";
                break;
            case "23":
                variacaoNome = "Milhar";
                break;
            case "24":
                variacaoNome = "MC";
                break;
            case "25":
                variacaoNome = "MCD";
                break;
            case "26":
                variacaoNome = "GC";
                break;
            case "27":
                variacaoNome = "DG";
                break;
            case "28":
                variacaoNome = "DD";
                break;
            case "29":
                variacaoNome = "TD";
                break;
            case "30":
                variacaoNome = "TG";
                break;
            case "31":
                variacaoNome = "CD";
                break;
            case "32":
                variacaoNome = "CI";
                break;
            case "33":
                variacaoNome = "GCI";
                break;
            case "34":
                variacaoNome = "MCI";
                break;
            case "35":
                variacaoNome = "MSI";
                break;
            case "36":
                variacaoNome = "P";
                break;
            case "37":
                variacaoNome = "PVV";
                break;
            default:
                break;
        }
        return variacaoNome;
    }

    /**
     * Deletes only the stored row for the id, leaving the list and the displayed rows unchanged.
     */
    private void excluirAposta(String palpite_id, int posicao){
        mydb.limparTabela(palpite_id);
    }

    @Override
    public int getItemCount() {
        return palpiteLista.size();
    }
}
