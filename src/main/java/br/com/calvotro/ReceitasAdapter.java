/*
 * Shows a list of Receita objects in a RecyclerView, one inflated row per item with name, terms,
 * site and a Glide-loaded image. The list is held by reference, so the owner changes it and then
 * calls the adapter's notify methods. Row clicks go to the Listener with the row's current adapter
 * position.
 */
package br.com.calvotro;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ReceitasAdapter extends RecyclerView.Adapter<ReceitasAdapter.ReceitaViewHolder> {

    /**
     * Same list object the caller passed in, with no copy, so additions and removals made by the
     * owner show up here once notified.
     */
    List<Receita> receitas;
    Listener listener;

    ReceitasAdapter(List<Receita> receitas, Listener listener) {
        this.receitas = receitas;
        this.listener = listener;
    }

    @Override
    public ReceitaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false lets the RecyclerView attach the row itself while the parent still
        // supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_receita, parent, false);
        return new ReceitaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReceitaViewHolder holder, int position) {

        // Only recorded here; clicks read getAdapterPosition instead, which stays correct after
        // items are removed without a full rebind.
        holder.posicao = position;

        holder.nome.setText(receitas.get(position).getNome());
        holder.termos.setText(receitas.get(position).getTermos());
        holder.site.setText(receitas.get(position).getSite());

        // The listener doubles as the Glide context, so it must be an Activity or this cast throws
        // ClassCastException; the placeholder shows until the image arrives.
        Glide.with((Activity)listener)
                .load(receitas.get(position).getUrlImagem())
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imagem);
    }

    @Override
    public int getItemCount() {
        return receitas.size();
    }

    class ReceitaViewHolder extends RecyclerView.ViewHolder {

        int posicao;
        TextView nome;
        TextView termos;
        TextView site;
        ImageView imagem;

        public ReceitaViewHolder(View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.receita_nome);
            termos = itemView.findViewById(R.id.receita_termos);
            site = itemView.findViewById(R.id.receita_site);
            imagem= itemView.findViewById(R.id.receita_imagem);

            // Set once per holder, not per bind, because the position is looked up at click time
            // and a recycled holder always reports its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the list is being updated.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        notifyListener(v, getAdapterPosition());
                }
            });

        }
    }

    /**
     * Funnels all row clicks to the single listener given at construction.
     */
    private void notifyListener(View v, int position) {
        listener.onItemSelected(v, position);
    }

    public interface Listener {
        void onItemSelected(View v, int position);
    }
}
