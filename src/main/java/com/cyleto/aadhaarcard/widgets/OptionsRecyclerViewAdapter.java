/*
 * Binds each option string to a row inflated from option_view_item and shows a separator under
 * every row except the last. Each bound row gets a click listener that reports its label and
 * position back to the owning OptionsBottomSheetFragment through setOnOptionSelected.
 */
package com.cyleto.aadhaarcard.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyleto.aadhaarcard.R;

import java.util.ArrayList;

public class OptionsRecyclerViewAdapter extends RecyclerView.Adapter<OptionsRecyclerViewAdapter.ViewHolder> {
    private final OptionsBottomSheetFragment mOptionsBottomSheetFragment;
    private final ArrayList<String> mOptionsList;

    public OptionsRecyclerViewAdapter(ArrayList<String> optionsList, OptionsBottomSheetFragment optionsBottomSheetFragment) {
        this.mOptionsList = optionsList;
        this.mOptionsBottomSheetFragment = optionsBottomSheetFragment;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.option_view_item, viewGroup, false);
        return new ViewHolder(rootView);

    }

    @Override
    public void onBindViewHolder(ViewHolder optionViewHolder, int i) {
        optionViewHolder.updateData(mOptionsList.get(i), i);
        // With 3 options, positions 0 and 1 show the separator and position 2 hides it. The else
        // branch sets VISIBLE again because a recycled holder may last have been bound as the
        // final row.
        if((getItemCount()-1) == i){
            optionViewHolder.hideSeparator();
        } else {
            optionViewHolder.mSeprator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing when the adapter is counted.
        return (mOptionsList == null) ? 0 : mOptionsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mItemTv;
        private final View mSeprator;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemTv = itemView.findViewById(R.id.item_tv);
            mSeprator = itemView.findViewById(R.id.seprator);
        }

        public void updateData(final String data, final int position) {
            mItemTv.setText(data);
            // The listener is replaced on each bind, so a recycled holder reports its current
            // label and position rather than ones from an earlier bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOptionsBottomSheetFragment.setOnOptionSelected(position, data);
                }
            });
        }

        public void hideSeparator() {
            // INVISIBLE keeps the separator's space, so the last row stays the same height as the
            // others.
            mSeprator.setVisibility(View.INVISIBLE);
        }
    }
}
