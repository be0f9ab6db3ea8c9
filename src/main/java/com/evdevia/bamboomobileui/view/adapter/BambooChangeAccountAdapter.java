/*
 * Shows a list of account names in a RecyclerView and reports a tapped name through Callback.
 * getFilter narrows the shown names by a case-insensitive substring match against a copy taken at
 * construction. It does this by rewriting the displayed list in place. Each row's colors and
 * optional custom font come from config when its view holder is created.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.ArrayList;
import java.util.List;

public class BambooChangeAccountAdapter extends RecyclerView.Adapter<BambooChangeAccountAdapter.ViewHolder>
        implements Filterable {

    public interface Callback {

        void onAccountClick(String accountName);
    }

    /**
     * This is the caller's own list object: filtering clears and refills it, so the caller sees
     * those changes.
     */
    private List<String> accountList;
    /**
     * Snapshot of the names at construction; every filter pass starts from it, so names added to
     * the caller's list later are never matched.
     */
    private List<String> accountListFull;
    private Callback callback;
    private Context context;
    private PvpColors pvpColors;

    public BambooChangeAccountAdapter(Context context, List<String> accountList, Callback callback) {
        this.context = context;
        this.accountList = accountList;
        this.accountListFull = new ArrayList<>(accountList);
        this.callback = callback;
        pvpColors = PvpColors_.getInstance_(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_switch_account, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds from the currently filtered list, not from the full snapshot.
        holder.bind(accountList.get(position));
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android runs this method on a worker thread, so it reads only the snapshot and
                // builds a new list.
                FilterResults results = new FilterResults();
                List<String> filteredList = new ArrayList<>();
                if(constraint != null && constraint.length() != 0) {
                    // The pattern is lowercased and trimmed, so " ann" matches "Joanna".
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for(String account : accountListFull) {
                        if(account.toLowerCase().contains(filterPattern)) {
                            filteredList.add(account);
                        }
                    }
                } else{
                    // A null or empty constraint restores every account from the snapshot.
                    filteredList.addAll(accountListFull);
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the displayed list's contents before
                // refreshing every row.
                accountList.clear();
                accountList.addAll((ArrayList<String>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Results are plain account strings, so the string form is the value itself.
                return (String) resultValue;
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAccountName;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            setupViews(itemView);
        }

        private void setupViews(View itemView) {

            // Colors are applied once per holder here, not on each bind.
            RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            tvAccountName = (TextView) itemView.findViewById(R.id.tv_account_name);
            rootLayout.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
            tvAccountName.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            setCustomFontsIfNeed(tvAccountName);
        }

        public void bind(final String account) {

            tvAccountName.setText(account);

            // Each bind replaces the click listener, so a recycled row reports its current
            // account.
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAccountClick(account);
                }
            });
        }

        private void setCustomFontsIfNeed(TextView textView) {
            PvpHelper pvpHelper = PvpHelper_.getInstance_(context);

            if (pvpHelper.isCustomFontsEnabled()) {
                // Weight "400" is passed as the custom font to use for account names.
                textView.setTypeface(pvpHelper.getCustomFont("400"));
            }
        }
    }
}
